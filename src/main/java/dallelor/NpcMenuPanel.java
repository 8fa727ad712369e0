package dallelor;

/**
 * A list an NPC or a stall shows (list answers 51, 52, 55 and 73): the items of the screen's last
 * item list, one a row with its price; selectedIndex is the marked row, set by a tap or by the opener.
 */
public final class NpcMenuPanel extends RowListPanel {

    /** As the opener passes them: the list's mode (0 or 2) and its id (100-102, 300 for a stall). */
    public int mode;
    public int menuId;
    public int selectedIndex = -1;

    public NpcMenuPanel(BaseScreen handler, String title, int mode, int menuId) {
        super(handler, title);
        this.mode = mode;
        this.menuId = menuId;
        for (int i = 0; i < GameScr.getInstance().itemList.size(); ++i) {
            ninja_Item item = (ninja_Item) GameScr.getInstance().itemList.elementAt(i);
            this.rows.addElement(item.name + ": " + ninja_Util.formatNumber(item.price));
        }
        setRows();
    }

    @Override
    protected int markedRow() {
        return this.selectedIndex;
    }

    @Override
    protected void onRow(int index) {
        this.selectedIndex = index;
    }
}
