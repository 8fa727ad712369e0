package dallelor;

/**
 * One effect entry; templates are copied before their state is set.
 */
public final class ninja_Effect {
    public int flag;
    public int state = 0;
    public int kind;
    public ninja_Frame[] frames;

    /**
     * make simple copy of template
     * @return the copy
     */
    public final ninja_Effect copy() {
        // Shallow copy: the frames array stays shared, so changing a copy's frames changes the
        // template's.
        ninja_Effect eff = new ninja_Effect();
        eff.kind = kind;
        eff.flag = flag;
        eff.state = state;
        eff.frames = frames; // frames are shared with the template
        return eff;
    }

    public final boolean isFlagSet() {
        return flag == 1;
    }

    /** Returns true for kinds 2, 3, 9 and 10, whose state follows the drift mode */
    public final boolean isSpecialKind() {
        // applyEffectsFiltered sets the state of these kinds from driftMode.
        return kind == 2 || kind == 3 || kind == 9 || kind == 10;
    }

    @Override
    public final Object clone() {
        return copy();
    }
}
