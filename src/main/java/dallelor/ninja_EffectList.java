/*
 * Builds effect lists by copying effect templates named in ids and appending them to a caller's
 * Vector. applyEffects is the unfiltered call with zeros, and applyEffectsFiltered sets each
 * copy's state from nightState or driftMode depending on the copy's flag and kind.
 */
package dallelor;

import java.util.Vector;

/**
 * List of effect template ids.
 */
public final class ninja_EffectList {
    public short[] ids;

    /** Adds copies of all effects with default states */
    public final void applyEffects(Vector effs) {
        applyEffectsFiltered(effs, 0, 0, false);
    }

    /**
     * Adds copies of the listed effects (last first), setting their states.
     * @param nightState picks the state of flag 4 and flag 5 effects
     * @param driftMode picks the state of special kinds
     * @param nightOnlyFilter if true, only effects with flag 1 are added
     */
    public final void applyEffectsFiltered(Vector effs, int nightState, int driftMode, boolean nightOnlyFilter) {
        try {
        // Walks ids from the end, so the effect at the last id is appended first and the first id
        // ends up last in effs.
        for (int i = ids.length - 1; i >= 0; i--) {
            short id = ids[i];
            // The copy is changed rather than the template, so templates keep their state; only
            // frames stay shared.
            ninja_Effect eff = ninja_Game.getInstance().skillTemplates[id].copy();
            if (nightOnlyFilter && !eff.isFlagSet())
                continue;
            // nightState picks the state through ranges, e.g. 9 falls in 8-9 and gives -31, and
            // anything below 4 gives -1; so applyEffects, with nightState 0, sets every flag 4
            // copy that is not kind 72 to -1.
            if (eff.flag == 4 && eff.kind != 72)
            {
                if (nightState >= 4 && nightState <= 5)
                    eff.state = 8;
                else if (nightState >= 6 && nightState <= 7)
                    eff.state = 0;
                else if (nightState >= 8 && nightState <= 9)
                    eff.state = -31;
                else if (nightState >= 10 && nightState <= 11)
                    eff.state = -122;
                else if (nightState >= 12 && nightState <= 13)
                    eff.state = 70;
                else if (nightState >= 14 && nightState <= 15)
                    eff.state = 71;
                else if (nightState == 16)
                    eff.state = 72;
                else if (nightState == 17)
                    eff.state = -50;
                else if (nightState >= 18)
                    eff.state = 44;
                else
                    eff.state = -1;
            }
            else if (eff.flag == 5) {
                // Unlike flag 4, a nightState below 10 leaves the copied template state as it was.
                if (nightState >= 10 && nightState <= 11)
                    eff.state = -122;
                else if (nightState >= 12 && nightState <= 13)
                    eff.state = 70;
                else if (nightState >= 14 && nightState <= 15)
                    eff.state = 71;
                else if (nightState == 16)
                    eff.state = 72;
                else if (nightState == 17)
                    eff.state = -50;
                else if (nightState >= 18)
                    eff.state = 44;
                // else: state is left unchanged
            }
            else if (eff.isSpecialKind()) {
                // A driftMode outside 1-6, including applyEffects' 0, keeps the template state.
                switch (driftMode) {
                    case 1: eff.state = 20;
                    break;
                    case 2: eff.state = -77;
                    break;
                    case 3: eff.state = 35;
                    break;
                    case 4: eff.state = -40;
                    break;
                    case 5: eff.state = -20;
                    break;
                    case 6: eff.state = -57;
                    break;
                }
            }
            // Any exception in the loop, such as an id outside skillTemplates, ends it quietly;
            // effects appended before it stay in effs.
            effs.addElement(eff);
        }
        } catch (Exception e) {
        }
    }
}
