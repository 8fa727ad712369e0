package dallelor;

/**
 * The synthesis box (list answer 50): the items of the character's box, one a row; when the
 * answer carries its optional part (panelOpen and four counters), the counters are drawn last.
 */
public final class SynthesisPanel extends RowListPanel {

    /** Set by the answer's optional part; the counters are shown only then. */
    public boolean panelOpen;
    public int herbCount;
    public int scrollCount;
    public int potionCount;
    public int elixirCount;

    public SynthesisPanel(BaseScreen handler) {
        super(handler, ninja_Text.workshopTitle);
        ninja_Item[] items = ninja_Char.getMyChar().boxItems;
        for (int i = 0; i < items.length; ++i) {
            if (items[i] != null) {
                this.rows.addElement(items[i].getName() + " x" + items[i].getQuantity());
            }
        }
        setRows();
    }

    @Override
    public void paint2(GameGraphics g) {
        super.paint2(g);
        if (!this.panelOpen) {
            return;
        }
        translateTo(g, this.x, this.y);
        ninja_Font.drawString(ninja_Font.defaultFont, g, this.herbCount + " / " + this.scrollCount + " / " + this.potionCount + " / " + this.elixirCount, this.width / 2, this.height - 8, 2, -1, -16777216);
    }
}
