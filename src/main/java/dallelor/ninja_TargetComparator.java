/*
 * Orders characters so that those the game screen can attack come first. Only -1, 0 or 1 is
 * returned.
 */
package dallelor;

import java.util.Comparator;

public final class ninja_TargetComparator implements Comparator {
	@Override
	public final int compare(Object first, Object second) {
		ninja_Char firstChar = (ninja_Char) first;
		ninja_Char secondChar = (ninja_Char) second;
		boolean firstAttackable = GameScr.getInstance().canAttack(firstChar);
		boolean secondAttackable = GameScr.getInstance().canAttack(secondChar);
		// Example: first attackable and second not gives 0 - 1 = -1, so first sorts earlier.
		return (secondAttackable ? 1 : 0) - (firstAttackable ? 1 : 0);
	}

	public ninja_TargetComparator(GameScr gameScreen) {
		screen = gameScreen;
	}

	final GameScr screen;
}
