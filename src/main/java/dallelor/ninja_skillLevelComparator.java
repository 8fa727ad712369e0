/*
 * Orders skills by the level in their skill definitions, lowest first, by subtracting the two
 * levels; equal levels compare as 0.
 */
package dallelor;

import java.util.Comparator;

final class ninja_skillLevelComparator implements Comparator
  {

	@Override
	public final int compare(Object first, Object second)
	{
		ninja_skill skill1 = (ninja_skill)first;
		ninja_skill skill2 = (ninja_skill)second;
		return skill1.getItemDef().level - skill2.getItemDef().level;
	}

  }
