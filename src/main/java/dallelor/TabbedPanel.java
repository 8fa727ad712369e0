/*
 * A full-screen dialog with a strip of titled tabs, each tab owning its own list of components.
 * selectTab swaps the dialog's children to the chosen tab's list. tabScroll supplies the clickable
 * tab region (kind -9997) and the hover position. Hidden tabs take no space and are skipped when a
 * visible position is mapped to a real index. setTabs must run before painting, hit testing or
 * startWorkers, since those read tabs and tabScroll.
 */
package dallelor;

import java.util.Vector;

public abstract class TabbedPanel extends CompactDialog {

    /**
     * texts holds the tab titles, and flags holds the index of the selected tab.
     */
    public ninja_CustomOption tabs;
    private ninja_scroller tabScroll;
    /**
     * Holds one Vector per tab, indexed like tabs.texts. Its items join children only through
     * selectTab.
     */
    protected Vector[] tabItems;
    /**
     * The gap taken off each tab's width when it is drawn. It is 10 by default, and the titles
     * constructor sets it to 4 or 5.
     */
    public int tabMargin;
    public boolean[] tabBadge;
    public boolean[] tabHidden;
    /** The subclass's own bar of sub-tabs, when it has one. */
    public ninja_TabBar tabBar;

    public TabbedPanel(final BaseScreen manager) {
        this.tabMargin = 10;
        this.handler = manager;
        // Sized 20 pixels smaller than the screen in each direction. Tabs still need setTabs
        // afterwards.
        this.setSizeAndCenter(ninja_Game.getInstance().screenWidth - 20, ninja_Game.getInstance().screenHeight - 20);
    }

    /** A panel whose tabs are the given titles, tab 0 chosen; tabs are laid out as in ItemPanel. */
    public TabbedPanel(final BaseScreen manager, final String[] titles) {
        this(manager);
        // With more than three titles, the width is shared out. On a 640-wide screen the panel is
        // 620 wide, so five tabs get (620 - 36) / 5 = 116 each. Otherwise each tab gets a fixed
        // 80.
        if (titles.length > 3) {
            this.setTabs(new ninja_CustomOption(0, titles), 170, (this.width - 36) / titles.length, 4);
            this.tabMargin = 4;
        } else {
            this.setTabs(new ninja_CustomOption(0, titles), 170, 80, 4);
            this.tabMargin = 5;
        }
    }

    public final void setTabs(final ninja_CustomOption tabList, int n, final int n2, int length) {
        // The incoming n is overwritten. The strip width counts at most length tabs, so six tabs
        // of width 100 with length 4 give a 400-wide strip. The scroller still spans all titles.
        n = tabList.texts.length;
        if (n > length) {
            n = length;
        }
        this.tabs = tabList;
        this.tabScroll = new ninja_scroller((byte) 0, 20, -1, n2 * n, 25, n2, tabList.texts.length);
        // All per-tab arrays are replaced, so items and badges added before this call are lost.
        this.tabItems = new Vector[tabList.texts.length];
        this.tabBadge = new boolean[tabList.texts.length];
        this.tabHidden = new boolean[tabList.texts.length];
        for (int i = 0; i < this.tabItems.length; ++i) {
            this.tabItems[i] = new Vector();
        }
    }

    public final int getLastTabIndex() {
        // A single tab gives 0, which paint2 treats as an untabbed dialog.
        return this.tabs.texts.length - 1;
    }

    public final void addItem(final Component widget, final int n) {
        // The item shows only after selectTab picks tab n. n must be a valid tab index.
        this.tabItems[n].addElement(widget);
    }

    @Override
    public void startWorkers() {
        this.tabScroll.startWorkers();
    }

    private void drawTab(final GameGraphics g, final int n, final int n2,
                         final int n3, final String s, final boolean b, final int n4) {
        // Draws a tab background of width n2 - tabMargin at x n. A hovered tab (b) has its title
        // shifted one pixel right and one down.
        ninja_ImageDrawer.drawImage(g, n3, 0, n, 4, n2 - this.tabMargin, 20);
        if (b) {
            ninja_Font.drawString(GameGraphics.getScaledTitleFont(22.5f), g, s,
                    n + (n2 - this.tabMargin) / 2 + 1, 14, 2, n4, 0);
        } else {
            ninja_Font.drawString(GameGraphics.getScaledTitleFont(22.5f), g, s,
                    n + (n2 - this.tabMargin) / 2, 13, 2, n4, 0);
        }
    }

    @Override
    public void paint2(final GameGraphics g) {
        // With one tab, its title goes on the dialog frame in style 2. With more, the frame is
        // untitled (style 20) and the tab strip is drawn.
        if (this.getLastTabIndex() <= 0) {
            this.drawDialog(g, this.x, this.y, this.width, this.height,
                    this.tabs.texts[0], (byte) 2, this.hasHeader);
        } else {
            this.drawDialog(g, this.x, this.y, this.width, this.height,
                    "", (byte) 20, this.hasHeader);
        }
        if (this.getLastTabIndex() > 0) {
            this.drawSprite(g, this.tabScroll);
            // n counts only visible tabs, so hidden ones leave no gap. The hover test compares
            // visible positions.
            int n = 0;
            for (int i = 0; i < this.tabs.texts.length; i++) {
                if (!this.tabHidden[i]) {
                    // The selected tab uses image 78 and its own text colour; every other tab uses
                    // image 76.
                    if (i == this.tabs.flags) {
                        this.drawTab(
                                g,
                                n * this.tabScroll.segmentSize,
                                this.tabScroll.segmentSize,
                                78,
                                this.tabs.texts[i],
                                n == this.tabScroll.hoverIndexPending,
                                -10540032);
                    } else {
                        this.drawTab(
                                g,
                                n * this.tabScroll.segmentSize,
                                this.tabScroll.segmentSize,
                                76,
                                this.tabs.texts[i],
                                n == this.tabScroll.hoverIndexPending,
                                -7369332);
                    }
                    if (this.tabBadge[i]) {
                        // The badge flips between images 713 and 75 every 12 frames. It sits at
                        // the tab's right end: with segment 116 and margin 4, the first tab's
                        // badge is at x 110.
                        ninja_ImageDrawer.drawScaled(
                                g,
                                ninja_Game.getInstance().frameCounter % 24 < 12 ? 713
                                        : 75,
                                0,
                                (n + 1) * this.tabScroll.segmentSize
                                        - this.tabMargin - 2, 6, 3,
                                ninja_Util.scale(100) / 100f);
                    }
                    ++n;
                }
            }
            paintBounded(g);
        }
    }

    /**
     * Maps a visible position to a real tab index. With hidden flags {false, true, false},
     * position 1 maps to 2. A position with no visible match comes back unchanged.
     */
    private int toActualIndex(final int n) {
        int n2 = -1;
        for (int i = 0; i < this.tabHidden.length; i++) {
            if (!this.tabHidden[i] && ++n2 == n) {
                return i;
            }
        }
        return n;
    }

    @Override
    public Vector getHitAreas() {
        final Vector<ninja_Hitbox> vector = new Vector<ninja_Hitbox>();
        // This repeats BaseDialog's drag strips but first adds the tab-strip region, so clicks on
        // tabs reach handleAction as kind -9997.
        vector.addElement(
                this.tabScroll.createRegion(-9997,
                        this));
        if (this.viewport == null) {
            (this.viewport = new ninja_windowDragger((byte) 0, 0, 0, this.width, 28, 1, 1)).target = this;
        }
        vector.addElement(
                new ninja_Hitbox(-9999, 0, 0, this.viewport.width, this.viewport.height, this.viewport,
                        this));
        if (this.hasHeader) {
            vector.addElement(
                    new ninja_Hitbox(-9999, 0, this.height - 32, this.viewport.width, this.height, this.viewport,
                            this));
        }
        return vector;
    }

    @Override
    public void handleAction(final ninja_Hitbox area, final int n, final int n2) {
        try {
            switch (area.kind) {
                default: {
                    super.handleAction(area, n, n2);
                    break;
                }
                case -9997: {
                    // A negative hoverIndex means no tab is under the pointer. A click on the tab
                    // that is already selected changes nothing.
                    if (area.owner.hoverIndex >= 0) {
                        final int tabIndex = this.toActualIndex(
                                area.owner.hoverIndex);
                        if (tabIndex != tabs.flags) {
                            int n3 = area.owner.hoverIndex;
                            // This ends as the last visible position. With four visible tabs it is
                            // 3, and a hover beyond it is ignored.
                            int n4 = -1;
                            for (int i = 0; i < this.tabHidden.length; i++) {
                                if (!this.tabHidden[i]) {
                                    n4++;
                                }
                            }

                            if (area.owner.hoverIndex <= n4) {
                                n3 = toActualIndex(n3);
                                if (this instanceof MenuPanel) {
                                    // A MenuPanel also stores the chosen index in
                                    // GameScr.subMenuIndex, narrowed to a byte.
                                    GameScr.getInstance().subMenuIndex = ((byte) n3);
                                }
                                this.selectTab(n3);
                            }
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception during tab handling ends the call without a change of tab.
            return;
        }
    }

    public final int getSelectedTab() {
        return this.tabs.flags;
    }

    public void selectTab(final int flags) {
        // flags must be a valid index. The items of every tab are removed from children, then the
        // chosen tab's items are appended after the remaining children.
        this.tabs.flags = flags;
        for (int i = 0; i < this.tabItems.length; ++i) {
            for (int j = 0; j < this.tabItems[i].size(); ++j) {
                this.children.removeElement(this.tabItems[i].elementAt(j));
            }
        }
        for (int k = 0; k < this.tabItems[this.tabs.flags].size(); ++k) {
            this.children.addElement(this.tabItems[this.tabs.flags]
                    .elementAt(k));
        }
    }
}
