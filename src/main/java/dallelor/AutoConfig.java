package dallelor;

import java.util.Vector;

/**
 * Auto-play settings and state read by GameScr's auto pass: what to pick up, which skills to cast,
 * the search range and where to go back to when HP runs low.
 */
public final class AutoConfig {
    private static AutoConfig instance;

    /** Map and place the character walks to when HP is low; -1 when none is set. */
    public static int targetMapId = -1;
    public static int targetX;
    public static int targetY;
    /** The mob the pass prefers; -1 for any. */
    public static int targetMobId = -1;
    /** Set when the player paused auto play with a double tap. */
    public static boolean manualPause;

    /** Whether the auto pass runs (not paused). */
    public boolean autoEnabled;
    /** Map the auto pass is tied to; -1 for any map. */
    public int lockedMapId = -1;
    /** Half-width of the square around the anchor that the pass searches. */
    public int range = 150;
    public boolean autoPickup = true;
    public boolean specialPickup;
    public boolean equipment = true;
    public boolean consumables = true;
    public boolean materials = true;
    public boolean others = true;
    public boolean autoSkill = true;
    public boolean following;
    public boolean skipBosses;
    /** Automatic use of bag items. */
    public boolean autoUse;
    /** Level cap for automatically used items: 0 to 6 give 60, 55, 50, 40 … 10; other values keep 60. */
    public int levelCapMode;
    /** Per-slot automatic settings, -1 for off; slot 6 gates the automatic use of items 265 and 285. */
    public int[] slotValues = {-1, -1, -1, -1, -1, -1, -1};
    /** When set, the search box is the skill range plus extraRange instead of the screen. */
    public boolean useAttackRange;
    public int extraRange;
    /** Ids of skills the pass must not cast. */
    public Vector blockedSkills = new Vector();

    public static AutoConfig getInstance() {
        if (instance == null) {
            instance = new AutoConfig();
        }
        return instance;
    }

    public final void setPaused(boolean paused) {
        this.autoEnabled = !paused;
    }

    public final int getRange() {
        return this.range;
    }

    public final boolean isAutoPickup() {
        return this.autoPickup;
    }

    /** Picks up only plain (not upgraded) items and handles template 223 drops. */
    public final boolean isSpecialPickup() {
        return this.specialPickup;
    }

    public final boolean pickEquipment() {
        return this.equipment;
    }

    public final boolean pickConsumables() {
        return this.consumables;
    }

    public final boolean pickMaterials() {
        return this.materials;
    }

    public final boolean pickOthers() {
        return this.others;
    }

    public final boolean isAutoSkill() {
        return this.autoSkill;
    }

    /** Whether the character follows the player at the head of the action queue. */
    public final boolean isFollowing() {
        return this.following;
    }

    public final boolean isSkipBosses() {
        return this.skipBosses;
    }

    public final boolean isAutoUse() {
        return this.autoUse;
    }

    public final int getExtraRange() {
        return this.extraRange;
    }

    public final boolean isSkillAllowed(ninja_skill skill) {
        return !this.blockedSkills.contains(Integer.valueOf(skill.itemId));
    }
}
