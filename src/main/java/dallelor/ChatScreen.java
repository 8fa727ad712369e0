package dallelor;

/**
 * The players nearby that a chat can be addressed to, one row per name; refresh rebuilds the rows
 * when a player moves.
 */
public final class ChatScreen extends RowListPanel {

    public ChatScreen(BaseScreen handler) {
        super(handler, ninja_Text.chatTabs[0]);
        refresh();
    }

    @Override
    public final void refresh() {
        this.rows.clear();
        for (int i = 0; i < GameScr.getInstance().players.size(); ++i) {
            this.rows.addElement(((ninja_Char) GameScr.getInstance().players.elementAt(i)).name);
        }
        setRows();
    }
}
