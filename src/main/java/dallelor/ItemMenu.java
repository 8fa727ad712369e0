package dallelor;

/**
 * Row of sub-tabs across the top of a dialog's content, 23 high; the widgets added to a tab are
 * shown while it is chosen. Tabs marked hidden drop out of the row once openSubMenu runs.
 */
public class ItemMenu extends ninja_TabBar {

    /** Per tab: badge flags the owner works out; {@link #copyFlags} shows them. */
    public boolean[] flagged;

    public ItemMenu(ninja_CustomOption model, Overlay parent) {
        super(model, 4, 29, parent.width - 8, 23, (parent.width - 8) / model.texts.length, parent);
        // The row is its scroller alone: the owner lays its content out from the bar's width and
        // right edge (EventScreen), which it takes none of.
        this.scroller.setPosition(4, 0);
        setPosition(0, 29);
        setSize(0, 23);
        this.flagged = new boolean[model.texts.length];
    }

    /** Marks the flagged tabs (and unmarks the others). */
    public final void copyFlags() {
        System.arraycopy(this.flagged, 0, this.marked, 0, this.marked.length);
    }

    /** Lays the row out again over the tabs that are not hidden. */
    public final void openSubMenu() {
        int count = 0;
        for (int i = 0; i < this.hidden.length; ++i) {
            if (!this.hidden[i]) {
                ++count;
            }
        }
        this.scroller.configure(this.scroller.stepSize, this.scroller.width / count, count);
    }
}
