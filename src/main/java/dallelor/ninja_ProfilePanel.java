/*
 * Shows a 200x120 dialog, centred, with the account name and the selected server's name, and one
 * centre button carrying event -7; this panel's own event methods do nothing with any event.
 */
package dallelor;

/**
 * Profile panel of the login menu: the account name and the selected server.
 */
public final class ninja_ProfilePanel extends BaseDialog {

    public ninja_ProfilePanel(BaseScreen screen) {
        this.handler = screen;
        setSizeAndCenter(200, 120);
        addCenterButton(ninja_Text.returnText, -7);
    }

    @Override
    public final void paint2(GameGraphics g) {
        drawDialog(g, x, y, width, height, ninja_Text.information, (byte) 2, hasHeader);
        translateTo(g, x, y);
        String name = ninja_Game.getInstance().accountName;
        // A null account name is drawn as an empty string after the label, so the label line still
        // appears.
        ninja_Font.drawString(g, ninja_Text.accountLabel + (name == null ? "" : name), 15, 42, 0, -1);
        ninja_Font.drawString(g, ninja_Text.passwordLabels[2] + " " + ninja_Game.getInstance().selectedServer.name, 15, 60, 0, -1);
    }

    @Override
    public final void postEventFrom(int eventId, Object parameter, UiElement sender) {
    }

    @Override
    public final void postEvent(int eventId, Object parameter) {
    }
}
