package dallelor;

import java.util.Hashtable;

/**
 * Loads the images of a skill's effect ahead of its first use.
 */
public final class ninja_SkillEffects {
    private static ninja_SkillEffects instance;
    /** Skill ids already preloaded. */
    private final Hashtable loaded = new Hashtable();

    public static ninja_SkillEffects getInstance() {
        if (instance == null) {
            instance = new ninja_SkillEffects();
        }
        return instance;
    }

    /**
     * Queues the images of every animation the skill's effect trap (eventTemplates[skillId].requiredLevel)
     * spawns; a skill is queued once unless force is set.
     */
    public void preload(int skillId, boolean force) {
        Integer key = Integer.valueOf(skillId);
        if (!force && this.loaded.containsKey(key)) {
            return;
        }
        this.loaded.put(key, key);
        int trapId = ninja_Game.getInstance().eventTemplates[skillId].requiredLevel;
        if (trapId <= 0) {
            return;
        }
        ninja_RecipeEvent[] events = ninja_Game.getInstance().recipes[trapId].events;
        for (int i = 0; i < events.length; i++) {
            ninja_AnimationTemplate template = ninja_Game.getInstance().missions[events[i].tileId];
            for (int j = 0; j < template.parts.length; j++) {
                ImageCache.load(template.parts[j].imageId);
            }
        }
    }
}
