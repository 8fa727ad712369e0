package dallelor;

import java.util.Vector;

/**
 * A timed skill effect on an entity, holding an optional visual and child effects.
 */
public final class ninja_SkillEffect extends GameObject {
	/** Set while the player is away (15 minutes without input, GameScr.update). */
	public static boolean disabled;
	public int skillId;
	public int skillLevel;
	public long startTime;
	public int duration;
	public Vector children=new Vector();
	/** skill effect, placed at the creature's position. */
	public ninja_Trap effect;
	public ninja_Monster subCreature;
	/** Where the effect's icon was last drawn in the HUD row; its tooltip opens there. */
	public int posX;
	public int posY;
	/** Frame id rows of a skill-effect record of the game data (ninja_Game.skillEffects). */
	public short[][] frames = new short[3][];

	/** A skill-effect record, filled by ninja_Game from the game data. */
	public ninja_SkillEffect() {
	}

	public ninja_SkillEffect(int skillId1, int max, long l, int deputeHp2, Entity target) {
		this.skillId = skillId1;// skill mấy
		this.skillLevel = max;// bậc của skill đó
		// Quản lí thời gian duy trì của skill này
		this.startTime = l;// quy về lúc bắt đầu
		this.duration = deputeHp2;// thời gian duy trì tối đa của skill này
		// A visual is made only when requiredLevel is positive, the id is outside 120..127, and
		// price is not 88.
		if (this.getInfo().requiredLevel > 0 && ((this.skillId < 120 || this.skillId > 127))
				&& getInfo().price != 88) {
			this.effect = new ninja_Trap(this.getInfo().requiredLevel, target.x, target.y, -1);
		}
	}

	public final void updateEffects() {
		if (this.effect != null) {
			this.effect.reset();
		}
		for (int i = 0; i < children.size(); i++) {
			if (((ninja_SkillEffect) children.get(i)).effect != null)
				((ninja_SkillEffect) children.get(i)).effect.reset();
		}
	}

	public final boolean isBuff() {
		return this.skillId == 8 || this.skillId == 9 || this.skillId == 10 || this.skillId == 11
				|| this.skillId == 12 || this.skillId == 35 || this.skillId == 36 || this.skillId == 38
				|| this.skillId == 55 || this.skillId == 75 || this.skillId == 101
				|| this.skillId >= 93 && this.skillId <= 96;
	}

	/**
	 * Skills 67 and 70 format their level as an amount and a rate; all others use the plain
	 * number.
	 */
	public final String getDisplayName() {
		switch (this.skillId) {
		case 67: {
			return ninja_Util.format(this.getInfo().description,
					ninja_Util.formatNumber(skillLevel));
		}
		case 70:
			return ninja_Util.format(this.getInfo().description,
					ninja_Util.formatNumber(skillLevel));
		}
		return ninja_Util.format(this.getInfo().description, "" + skillLevel);
	}

	public final void spawnEffect(Entity aoe) {

		if (this.effect != null) {
			this.effect.attachTo(aoe);// gán vị trí hiệu ứng bằng với vị trí
										// của nhân vật
		}
		// Only skills 57 and 62 get a companion mob, so case 64 in the switch is never reached.
		// The entity must be a ninja_Char.
		if (skillId == 57 || skillId == 62) {
			ninja_Char mainChar = ((ninja_Char) aoe);
			if (subCreature == null) {
				subCreature = new ninja_Monster();
				switch (skillId) {
				case 57:
					subCreature.monsterId = 217;
					break;
				case 62:
					subCreature.monsterId = 219;
					break;
				case 64:
					subCreature.monsterId = 220;
					break;
				}
				subCreature.hp = 1;
				subCreature.setPosition2(x, y);
				subCreature.moveStep = (byte) subCreature.getTemplate().priority;
				subCreature.state = (byte) mainChar.direction;
				// Placed 35 pixels ahead of the owner when direction is 3, otherwise 35 pixels
				// behind.
				subCreature.x = (short) (mainChar.x
						+ (mainChar.direction == 3 ? 35 : -35));
				subCreature.y = y;
				subCreature.invincibleTimer = 14;
			}
			short oldX = subCreature.x;
			subCreature.update();
			subCreature.homeX = (short) aoe.getCenterX();
			subCreature.homeY = (short) aoe.getCenterY();
			// Facing follows the step just taken: moving left gives 3, otherwise 2.
			subCreature.state = (byte) (oldX > subCreature.x ? 3 : 2);
			if (mainChar.specialState) {
				if (mainChar.isSpecialStatePrimary())
					subCreature.renderMode = 1;
				else
					subCreature.renderMode = 2;
			} else
				subCreature.renderMode = 0;
			ninja_GameEvent e = new ninja_GameEvent(0);
			if (subCreature.getTemplate().layer == 4) {
				subCreature.state = (byte) mainChar.direction;
				subCreature.x = (short) (mainChar.x
						+ (mainChar.direction == 3 ? 35 : -35));
			}
			e.setPosition(subCreature.x, subCreature.y);
			e.owner = subCreature;
			GameScr.getInstance().addEvent(e);
		}
	}

	/**
	 * Can go negative once the duration has run out.
	 */
	public final int getRemainingTime() {
		return this.duration - (int) (ninja_Util.now() - this.startTime);
	}

	/** True when the own character wears an item of the template this entry stands for (skillId, as handleItemAdd builds it). */
	public final boolean isEquipped() {
		ninja_Item[] worn = ninja_Char.getMyChar().equipment;
		for (int i = 0; i < worn.length; i++) {
			if (worn[i] != null && worn[i].templateId == this.skillId) {
				return true;
			}
		}
		return false;
	}

	public final ninja_SkillEffectTemplate getInfo() {
		return ninja_Game.getInstance().eventTemplates[this.skillId];
	}

	/** Keeps the HUD position of the effect's icon (see posX, posY). */
	public final void drawEffectLabel(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	public final void drawDurationBar(GameGraphics paramInf, int x1, int x2) {
		try {
			short id = this.getInfo().power;
			// Types 42, 47 and 110 swap the icon at level thresholds; e.g. type 42 at level 80
			// uses image 563.
			if (this.getInfo().type == 42) {
				if (skillLevel >= 100) {
					id = 564;
				} else if (skillLevel >= 75)
					id = 563;
			} else if (this.getInfo().type == 47) {
				if (skillLevel >= 300)
					id = 566;
			} else if (getInfo().type == 110
					&& skillLevel == 100)
				id = 455;

			ninja_ImageDrawer.drawImage(paramInf, id, 0, x1, x2, 20);

			int remain = this.duration - (int) (ninja_Util.now() - this.startTime);

			// The ring is drawn in four quarters of 14 pixels each. E.g. duration 4000 gives a
			// slice of 1000; 3500 remaining gives (3500-3000)*14/1000 = 7 pixels in the first
			// quarter.
			int timeSlice = this.duration / 4;// chia thời gian sử dụng kỹ năng
												// này ra làm 4
			if (this.duration == -1 || timeSlice == 0) {
				return;
			}
			if (remain > timeSlice * 3) {
				remain = (remain - timeSlice * 3) * 14 / timeSlice;
				if (remain > 14) {
					remain = 14;
				}
				ninja_ImageDrawer.drawImage(paramInf, 315, 0, x1, x2, 20);
				if (remain > 0) {
					ninja_ImageDrawer.drawImageRegion(paramInf, 315, 90,
							x1 + (14 - remain), x2, remain * ninja_Game.getInstance().displayScale, 1 * ninja_Game.getInstance().displayScale,
							0, 0, 1, remain, 20);
				}
				ninja_ImageDrawer.drawImage(paramInf, 315, -270, x1, x2 + 13, 20);
				ninja_ImageDrawer.drawImage(paramInf, 315, -360, x1 + 13, x2,
						20);
			} else if (remain > timeSlice * 2) {
				remain = (remain - timeSlice * 2) * 14 / timeSlice;
				if (remain > 14) {
					remain = 14;
				}
				ninja_ImageDrawer.drawImage(paramInf, 315, 0, x1, x2, 20);
				ninja_ImageDrawer.drawImage(paramInf, 315, -270, x1, x2 + 13, 20);
				if (remain > 0) {
					ninja_ImageDrawer.drawImageRegion(paramInf, 315, -360, x1 + 13,
							x2 + (14 - remain), 1 * ninja_Game.getInstance().displayScale,
							remain * ninja_Game.getInstance().displayScale, 0, 14 - remain, 1, remain,
							20);
				}
			} else if (remain <= timeSlice) {
				remain = remain * 14 / timeSlice;
				if (remain > 14) {
					remain = 14;
				}
				if (remain > 0) {
					ninja_ImageDrawer.drawImageRegion(paramInf, 315, 0, x1, x2,
							1 * ninja_Game.getInstance().displayScale, remain * ninja_Game.getInstance().displayScale, 0, 0,
							1, remain, 20);
				}
			} else {
				remain = (remain - timeSlice) * 14 / timeSlice;
				if (remain > 14) {
					remain = 14;
				}
				ninja_ImageDrawer.drawImage(paramInf, 315, 0, x1, x2, 20);
				if (remain > 0) {
					ninja_ImageDrawer.drawImageRegion(paramInf, 315, -270, x1, x2 + 13,
							remain * ninja_Game.getInstance().displayScale, 1 * ninja_Game.getInstance().displayScale,
							0, 14 - remain, 1, remain, 20);
				}
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	public final boolean isChargeSkill() {
		return skillId == 123;
	}
}
