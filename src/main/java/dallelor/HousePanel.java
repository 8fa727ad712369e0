package dallelor;

/**
 * The house window of list answer 86: the house's type, size, theme, state and coins, with a row of
 * numbered tab buttons taken from its tabBar; the tab the server names is chosen.
 */
public final class HousePanel extends TabbedPanel {

    /** The house type, copied from the world screen's houseInfo. */
    public int houseType;
    /** One button per tab of tabBar; the chosen tab's button is selected. */
    public ninja_Button[] tabButtons;

    public HousePanel(BaseScreen handler) {
        super(handler, new String[] { ninja_Text.information });
        setSizeAndCenter(260, 200);
        this.tabBar = new ninja_TabBar(new ninja_CustomOption(1000, new String[] { "1", "2" }), 5, getHeaderHeight(), this.width - 10, 22, 60, this);
        this.tabButtons = new ninja_Button[this.tabBar.model.texts.length];
        for (int i = 0; i < this.tabButtons.length; ++i) {
            this.tabButtons[i] = createButton(5 + i * 60, getHeaderHeight(), this.tabBar.model.texts[i], this, 1000 + i, -8);
        }
    }

    @Override
    public void paint2(GameGraphics g) {
        super.paint2(g);
        HouseInfo house = GameScr.getInstance().houseInfo;
        int top = getHeaderHeight() + 30;
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.typeLabel + " " + this.houseType, 10, top, 0, -1, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, house.size + " / " + house.theme, 10, top + 16, 0, -1, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, house.unlocked ? ninja_Text.unlocked : ninja_Text.locked, 10, top + 32, 0, -1, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, String.valueOf(ninja_Char.getMyChar().houseCoin), 10, top + 48, 0, -1, -16777216);
    }

    /** A tab button chooses its tab. */
    @Override
    public void handleAction(ninja_Hitbox area, int x, int y) {
        if (area.kind >= 1000 && area.kind < 1000 + this.tabButtons.length) {
            this.tabBar.model.index = area.kind - 1000;
            for (int i = 0; i < this.tabButtons.length; ++i) {
                this.tabButtons[i].selected = i == this.tabBar.model.index;
            }
            return;
        }
        super.handleAction(area, x, y);
    }
}
