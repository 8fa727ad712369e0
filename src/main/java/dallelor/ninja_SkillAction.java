package dallelor;

import java.util.Vector;

/**
 * A skill a character is using on a monster; tick counts the frames since it started.
 */
public final class ninja_SkillAction {
    public ninja_skill skill;
    public ninja_Char owner;
    public ninja_Monster target;
    public int tick;
    /** The skill's effect trap, started at HIT_TICK. */
    private ninja_Trap trap;
    /** Tick at which the effect starts on the target; the ticks before it are the wind-up. */
    private static final int HIT_TICK = 8;

    public ninja_SkillAction(ninja_skill skill, ninja_Char owner, ninja_Monster target) {
        this.skill = skill;
        this.owner = owner;
        this.target = target;
    }

    /**
     * Plays one tick: at HIT_TICK the owner faces the target and the skill's effect trap
     * (eventTemplates[itemId].requiredLevel, as ninja_SkillEffect builds it) runs one cycle on the
     * target, added to emitters; the owner's action ends when that trap is used up (at once if none).
     */
    public void run(Vector effects, Vector emitters) {
        if (this.tick == HIT_TICK) {
            this.owner.setFacing(this.target);
            int trapId = ninja_Game.getInstance().eventTemplates[this.skill.itemId].requiredLevel;
            if (trapId > 0) {
                this.trap = new ninja_Trap(trapId, this.target.getCenterX(), this.target.getCenterY(), 1);
                this.trap.facingLeft = this.target.x < this.owner.x;
                emitters.addElement(this.trap);
            }
        }
        if (this.tick >= HIT_TICK && (this.trap == null || this.trap.isDisabled())) {
            this.owner.action = null;
        }
    }
}
