/*
 * Orders skills exactly as the level comparator does: by definition level, lowest first, with
 * equal levels giving 0.
 */
package dallelor;

import java.util.Comparator;

final class ninja_skillOrderComparator implements Comparator
  {

	@Override
	public final int compare(Object first, Object second)
	{
		ninja_skill skill1 = (ninja_skill)first;
		ninja_skill skill2 = (ninja_skill)second;
		return skill1.getItemDef().level - skill2.getItemDef().level;
	}

  }
