/*
 * Data for a skill effect; the constructor sets only type, narrowed to a byte.
 */
package dallelor;

public final class ninja_SkillEffectTemplate {
	public String name;
	public String description;
	public short power;
	public short price;
	public byte type;
	public short requiredLevel;

	public ninja_SkillEffectTemplate(int t) {
		this.type = (byte) t;
	}
}
