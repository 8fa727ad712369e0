package dallelor;

/**
 * A clan task of the clan snapshot: the item it asks for, drawn in the task grid. The first commit
 * has no reader for it; the plainest layout that carries what ClanWindow reads is one item record
 * (ninja_Item.read).
 */
public final class ClanTask {
    public ninja_Item item;

    public final void read(ninja_Message msg) throws java.io.IOException {
        this.item = new ninja_Item();
        this.item.read(msg);
    }
}
