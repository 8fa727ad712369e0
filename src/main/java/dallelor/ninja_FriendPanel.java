package dallelor;

/**
 * The friend list opened over another window (owner): one row per entry of the screen's buddies;
 * reload rebuilds the rows after the list changed.
 */
public final class ninja_FriendPanel extends RowListPanel {

    /** The window this panel was opened over; it is refreshed after a reload. */
    public Overlay owner;

    public ninja_FriendPanel(BaseScreen handler, Overlay owner) {
        super(handler, ninja_Text.relationTabs[1]);
        this.owner = owner;
        reload();
    }

    public final void reload() {
        this.rows.clear();
        for (int i = 0; i < GameScr.getInstance().buddies.size(); ++i) {
            this.rows.addElement(((ninja_SortOption) GameScr.getInstance().buddies.elementAt(i)).sortKey);
        }
        setRows();
    }
}
