package dallelor;

import java.util.Vector;

/**
 * Row of tabs over a content area; model.index is the chosen tab and each tab keeps the widgets
 * that are attached to the parent only while that tab is chosen. A tap on a tab comes to the
 * parent as an area of kind model.id whose owner's hoverIndex is the tab.
 */
public class ninja_TabBar extends Component {

    public ninja_CustomOption model;
    public ninja_scroller scroller;
    public Vector[] tabItems;
    public boolean locked;
    /** Per tab: hidden tabs are not drawn and leave no gap. */
    public boolean[] hidden;
    /** Per tab: a marked tab shows icon 713 at its right end. */
    public boolean[] marked;
    /** Per tab: its label wrapped to the tab's width, drawn in lines 10 apart. */
    public String[][] tabLines;

    /** Tabs in a row at (x, y), w wide and h high, each tabWidth wide. */
    public ninja_TabBar(ninja_CustomOption model, int x, int y, int w, int h, int tabWidth, Overlay parent) {
        this.model = model;
        this.parent = parent;
        setPosition(x, y);
        setSize(w, h);
        this.scroller = new ninja_scroller((byte) 0, 0, 0, w, h, tabWidth, model.texts.length);
        init();
    }

    /**
     * Tabs in a column outside the right edge (at parentWidth), tabHeight high each, beside a
     * content area from x 4 to parentWidth - 4 and from y down height. The scroller of either form
     * stands relative to the bar.
     */
    public ninja_TabBar(ninja_CustomOption model, int parentWidth, int columns, int y, int tabWidth, int height, int tabHeight, Overlay parent) {
        this.model = model;
        this.parent = parent;
        setPosition(4, y);
        setSize(parentWidth - 8, height);
        this.scroller = new ninja_scroller((byte) 1, parentWidth - 4, 4, tabWidth * columns, height - 8, tabHeight, model.texts.length);
        init();
    }

    private void init() {
        this.tabItems = new Vector[this.model.texts.length];
        this.hidden = new boolean[this.model.texts.length];
        this.marked = new boolean[this.model.texts.length];
        this.tabLines = new String[this.model.texts.length][];
        final int lineWidth = this.scroller.orientation == 0 ? this.scroller.segmentSize : this.scroller.width;
        for (int i = 0; i < this.tabItems.length; ++i) {
            this.tabItems[i] = new Vector();
            this.tabLines[i] = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, this.model.texts[i], lineWidth).toArray(new String[0]);
        }
        if (this.model.index < 0) {
            this.model.index = 0;
        }
    }

    /** Keeps the widget with the tab: it stays among the parent's children only while the tab is chosen. */
    public final void addToTab(Component widget, int tab) {
        this.tabItems[tab].addElement(widget);
        if (tab == this.model.index) {
            if (!this.parent.children.contains(widget)) {
                this.parent.addChild(widget);
            }
        } else {
            this.parent.removeChild(widget);
        }
    }

    public final void select(int tab) {
        this.model.index = tab;
        reset();
        for (int k = 0; k < this.tabItems[tab].size(); ++k) {
            this.parent.addChild((Component) this.tabItems[tab].elementAt(k));
        }
        this.scroller.setIndex(tab);
    }

    /** Takes the widgets of every tab off the parent. */
    public final void reset() {
        for (int i = 0; i < this.tabItems.length; ++i) {
            for (int j = 0; j < this.tabItems[i].size(); ++j) {
                this.parent.removeChild((Component) this.tabItems[i].elementAt(j));
            }
        }
    }

    /** Keeps every widget of the vector with the tab (see {@link #addToTab}). */
    public final void addWidgets(Vector widgets, int tab) {
        for (int i = 0; i < widgets.size(); ++i) {
            addToTab((Component) widgets.elementAt(i), tab);
        }
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final int getContentX() {
        return this.x;
    }

    public final int getBottom() {
        return this.y + this.height;
    }

    /** The right edge of a row; the content beside a column (which stands beyond it) starts at the left, 0. */
    public final int getRight() {
        return this.scroller.orientation == 0 ? this.x + this.width : 0;
    }

    /** The tabs' touch area in the parent, or an empty one while locked. */
    public final ninja_Hitbox getHitArea() {
        if (this.locked) {
            return new ninja_Hitbox(this.model.id, 0, 0, 0, 0, this.scroller, this.parent);
        }
        final ninja_Hitbox area = this.scroller.createRegion(this.model.id, this.parent);
        area.left += this.x;
        area.right += this.x;
        area.top += this.y;
        area.bottom += this.y;
        return area;
    }

    public final void update() {
        this.scroller.startWorkers();
    }

    public void startWorkers() {
        update();
    }

    /** The tab shown at place n of the row, counting only tabs that are not hidden. */
    public final int toActualIndex(int n) {
        for (int i = 0; i < this.hidden.length; ++i) {
            if (!this.hidden[i] && n-- == 0) {
                return i;
            }
        }
        return -1;
    }

    /** Draws the content frame with the given fill tile, then the tabs. */
    public final void paint(GameGraphics g, int fillTile) {
        paintBackground(g, fillTile);
        paint(g);
    }

    /** Draws the frame with the given fill tile: around the tabs of a row, around the content beside a column. */
    public final void paintBackground(GameGraphics g, int fillTile) {
        if (this.scroller.orientation == 0) {
            drawFrame(g, this.x + this.scroller.x, this.y + this.scroller.y, this.scroller.width, this.scroller.height, fillTile, 84, 5, 1, 1);
        } else {
            drawFrame(g, this.x, this.y, this.width, this.height, fillTile, 84, 5, 1, 1);
        }
    }

    public final void paint(GameGraphics g) {
        final int offsetX = g.offsetX;
        final int offsetY = g.offsetY;
        final int clipX = g.getDrawX();
        final int clipY = g.getDrawY();
        final int clipWidth = g.width;
        final int clipHeight = g.height;
        final int size = this.scroller.segmentSize;
        this.scroller.paint(g, this.parent.getX() + this.x, this.parent.getY() + this.y, this.scroller.width, this.scroller.height);
        int place = 0;
        for (int i = 0; i < this.model.texts.length; ++i) {
            if (this.hidden[i] || !this.scroller.isIndexVisible(place++)) {
                continue;
            }
            final int n = place - 1;
            final boolean chosen = i == this.model.index;
            final int tx = this.scroller.orientation == 0 ? n * size : 0;
            final int ty = this.scroller.orientation == 0 ? 0 : n * size;
            final int tw = this.scroller.orientation == 0 ? size - 2 : this.scroller.width;
            final int th = this.scroller.orientation == 0 ? this.scroller.height : size - 2;
            ninja_ImageDrawer.drawImage(g, chosen ? 78 : 76, 0, tx, ty, tw, th);
            final int top = ty + th / 2 - (this.tabLines[i].length - 1) * 5;
            for (int line = 0; line < this.tabLines[i].length; ++line) {
                ninja_Font.drawString(ninja_Font.defaultFont, g, this.tabLines[i][line], tx + tw / 2, top + line * 10, 2, chosen ? -10540032 : -7369332, 0);
            }
            if (this.marked[i]) {
                ninja_ImageDrawer.drawImage(g, 713, 0, tx + tw - 14, ty + 3, 0);
            }
        }
        translateTo(g, offsetX, offsetY);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
