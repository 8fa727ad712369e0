package dallelor;

/**
 * The pet lists (list answers 1, 2, 6, 7, 39, 40): the pets of the screen's last item list, one a
 * row with its level and power, and the period list answer 40 sends.
 */
public final class PetListPanel extends RowListPanel {

    /** The period of list answer 40 (ms); -1 when none came. */
    public long startTime = -1L;
    public long endTime = -1L;

    public PetListPanel(BaseScreen handler) {
        super(handler, ninja_Text.pet);
        setPets((byte) 0, null, null);
    }

    /** Shows the screen's item list again; the tab and the pets' items and flags are not shown. */
    public final void setPets(byte tab, ninja_Item[][] petItems, boolean[] petFlags) {
        this.rows.clear();
        for (int i = 0; i < GameScr.getInstance().itemList.size(); ++i) {
            ninja_Item pet = (ninja_Item) GameScr.getInstance().itemList.elementAt(i);
            this.rows.addElement(pet.name + ", " + ninja_Text.levelLabel + pet.petLevel + ", " + pet.petPower);
        }
        if (this.startTime >= 0L) {
            this.rows.addElement(ninja_Text.periodLabel + ninja_Util.formatDuration((this.endTime - this.startTime) / 1000L));
        }
        setRows();
    }
}
