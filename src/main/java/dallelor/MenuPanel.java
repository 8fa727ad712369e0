package dallelor;

/**
 * Tabbed panel of a menu: the tab chosen in it is kept as the world screen's sub-menu index.
 */
public abstract class MenuPanel extends TabbedPanel {

    public MenuPanel(BaseScreen manager) {
        super(manager);
    }
}
