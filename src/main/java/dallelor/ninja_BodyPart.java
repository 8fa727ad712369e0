package dallelor;

/**
 * A drawn part of a character's body (type is the equipment slot) with its frames.
 */
public final class ninja_BodyPart {
    public int type;
    public ninja_Frame[] frames;

    public ninja_BodyPart(int type, ninja_Frame[] frames) {
        this.type = type;
        this.frames = frames;
    }

    /** The part a worn item shows: one frame of the item's icon in the item's slot. */
    public static ninja_BodyPart forItem(ninja_Item item) {
        return new ninja_BodyPart(item.getTemplate().type, new ninja_Frame[] { new ninja_Frame(item.getTemplate().iconId) });
    }
}
