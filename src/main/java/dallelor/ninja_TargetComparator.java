package dallelor;

import java.util.Comparator;

/**
 * Attackable characters sort before non-attackable ones; the relative order within each group is
 * decided by the sort algorithm.
 */
public final class ninja_TargetComparator implements Comparator {
	@Override
	public final int compare(Object first, Object second) {
		ninja_Character firstChar = (ninja_Character) first;
		ninja_Character secondChar = (ninja_Character) second;
		boolean firstAttackable = GameScr.closePopup().canAttack((ninja_Entity) firstChar);
		boolean secondAttackable = GameScr.closePopup().canAttack((ninja_Entity) secondChar);
		return (secondAttackable ? 1 : 0) - (firstAttackable ? 1 : 0);
	}

	public ninja_TargetComparator(GameScr gameScreen) {
		screen = gameScreen;
	}

	final GameScr screen;
}
