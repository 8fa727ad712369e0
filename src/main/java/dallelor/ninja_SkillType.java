package dallelor;

/**
 * A projectile type of the game data (ninja_Game.items), read by ninja_Game in this order: kind
 * byte, spinSpeed byte, level byte, trailOffset byte, subSkillId short, spinHead boolean,
 * spinTrail boolean, trailStep short, y short, width short, hitRadius short (at least 25), tiles
 * and trailImages (byte count, then per row a byte count of short image ids).
 */
public final class ninja_SkillType {
	/** Flight mode of the projectile. */
	public byte kind;
	/** Degrees added to the flight angle and frames added per tick. */
	public byte spinSpeed;
	/** Speed of the projectile. */
	public byte level;
	public byte trailOffset;
	/** Type of the shards it splits into. */
	public short subSkillId;
	/** Whether the head image spins with the animation frame instead of facing its flight. */
	public boolean spinHead;
	/** Whether the trail images spin with the animation frame instead of facing their segment. */
	public boolean spinTrail;
	/** Distance between trail images. */
	public int trailStep;
	/** Radius, rise or shard count, as the mode uses it. */
	public int y;
	/** Side offset or angle step, as the mode uses it. */
	public int width;
	/** Half size of the hit box. */
	public int hitRadius;
	/** Head images by [row][baseType]; row 1 is the held image of tracking types. */
	public short[][] tiles;
	/** Trail images by [segment][baseType]. */
	public short[][] trailImages;
}
