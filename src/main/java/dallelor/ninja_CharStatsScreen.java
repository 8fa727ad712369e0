package dallelor;

import java.util.Vector;

/**
 * The character stats window (tabs of ninja_Text.characterTabs) that readCharStats and
 * readCharInfo fill: tab 0 the free points and the four base stats with the automatic point
 * switch and its stat choice, tabs 1 and 2 the primary and secondary stats (ninja_Text.attackStats
 * and defenseStats), tab 3 the skill points, tab 4 the info lines.
 */
public final class ninja_CharStatsScreen extends TabbedPanel {

    private static final int ROW_HEIGHT = 15;

    public ninja_Char player;
    public int statPoints;
    public int skillPoints;
    public int skillPointsLeft;
    /** Spend the free points automatically, on the base stat chosen in typeSelector. */
    public ninja_CheckBox autoCheck;
    public ninja_TabBar typeSelector;
    public int strength;
    public int agility;
    public int vitality;
    public int energy;
    public int[] primaryStats = new int[17];
    public int[] secondaryStats = new int[17];
    /** Strength, agility, vitality and energy. */
    public ninja_TextField[] statFields = new ninja_TextField[4];
    /** Set once readCharStats has filled the figures. */
    public boolean statsLoaded;
    public int selectedTab;
    /** The info lines of tab 4. */
    public String[] statDescriptions = new String[0];
    /** One row list per tab. */
    public ninja_scroller[][] listViews = new ninja_scroller[5][1];

    public ninja_CharStatsScreen(BaseScreen handler, ninja_Char player) {
        super(handler);
        this.player = player;
        setTabs(new ninja_CustomOption(1000, ninja_Text.characterTabs), 0, 60, 5);
        int top = getHeaderHeight() + 25;
        for (int i = 0; i < this.statFields.length; ++i) {
            this.statFields[i] = new ninja_TextField(80, top + ROW_HEIGHT + i * 25, 60, "", this, 1100 + i, 1);
            addItem(this.statFields[i], 0);
        }
        this.autoCheck = new ninja_CheckBox(10, top + ROW_HEIGHT + 4 * 25, "", this, 1104);
        addItem(this.autoCheck, 0);
        this.typeSelector = new ninja_TabBar(new ninja_CustomOption(1105, ninja_Text.statNames), 40, top + ROW_HEIGHT + 4 * 25, this.width - 50, 23, 60, this);
        addItem(this.typeSelector, 0);
        for (int i = 1; i < this.listViews.length; ++i) {
            this.listViews[i][0] = new ninja_scroller((byte) 1, 4, top, this.width - 8, this.height - top - 10, ROW_HEIGHT, rowCount(i));
        }
        showTab(0);
    }

    private int rowCount(int tab) {
        switch (tab) {
            case 1:
                return this.primaryStats.length;
            case 2:
                return this.secondaryStats.length;
            case 3:
                return 2;
            case 4:
                return this.statDescriptions.length;
            default:
                return 0;
        }
    }

    private String rowText(int tab, int row) {
        switch (tab) {
            case 1:
                return ninja_Text.attackStats[row] + ": " + this.primaryStats[row];
            case 2:
                return ninja_Text.defenseStats[row] + ": " + this.secondaryStats[row];
            case 3:
                return row == 0 ? ninja_Text.skillPointsLabel + this.skillPoints : ninja_Text.skillPointsLabel + this.skillPointsLeft;
            default:
                return this.statDescriptions[row];
        }
    }

    /** Shows the tab with the figures read so far. */
    public final void showTab(int tab) {
        selectTab(tab);
        if (tab > 0) {
            this.listViews[tab][0].reconfigure(rowCount(tab));
        }
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        if (this.selectedTab > 0) {
            this.listViews[this.selectedTab][0].startWorkers();
        }
    }

    @Override
    public final void paint2(GameGraphics g) {
        super.paint2(g);
        translateTo(g, this.x, this.y);
        if (!this.statsLoaded) {
            return;
        }
        if (this.selectedTab == 0) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.currentPointsPrefix + this.statPoints, 10, getHeaderHeight() + 25 + ROW_HEIGHT / 2, 0, -1, -16777216);
            return;
        }
        ninja_scroller list = this.listViews[this.selectedTab][0];
        drawSprite(g, list);
        for (int i = 0; i < rowCount(this.selectedTab); ++i) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, rowText(this.selectedTab, i), 4, i * ROW_HEIGHT + ROW_HEIGHT / 2, 0, -1, -16777216);
        }
        paintBounded(g);
    }

    @Override
    public final Vector getHitAreas() {
        Vector areas = super.getHitAreas();
        if (this.selectedTab > 0) {
            areas.addElement(this.listViews[this.selectedTab][0].createRegion(1006, this));
        }
        return areas;
    }

    @Override
    public final void selectTab(int tab) {
        super.selectTab(tab);
        this.selectedTab = tab;
    }
}
