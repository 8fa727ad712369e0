package dallelor;

/**
 * Account panel of the login menu: shows the signed-in account and lets the player log out to
 * change to another account, or delete it through the account SDK, after confirming.
 */
public final class ninja_AccountPanel extends BaseDialog {

    public ninja_AccountPanel(BaseScreen screen) {
        this.handler = screen;
        setSizeAndCenter(200, 120);
        addLeftButton(ninja_Text.logOut, 1000);
        addRightButton(ninja_Text.returnText, -7);
        addLabel(width / 2 - 65, height - 58, ninja_Text.deleteAccount, 1001);
    }

    @Override
    public final void paint2(GameGraphics g) {
        drawDialog(g, x, y, width, height, ninja_Text.account, (byte) 2, hasHeader);
        translateTo(g, x, y);
        String name = ninja_Game.getInstance().accountName;
        ninja_Font.drawString(g, ninja_Text.accountLabel + (name == null ? "" : name), width / 2, 50, 2, -1);
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int x, int y) {
        switch (area.kind) {
            case 1000:
                handler.showMessage(ninja_Text.confirmLogoutChangeAccount, 2002, this);
                break;
            // The confirmation reports back here; the panel closes and the logout screen opens.
            case 2002:
                close();
                ninja_Game.getInstance().showLogoutScreen();
                break;
            case 1001:
                handler.showMessage(ninja_Text.deleteAccount + "?", 2003, this);
                break;
            // Confirmed, the account SDK gets the deletion with the callback that holds this panel.
            case 2003:
                ninja_Game.getInstance().sdkEventListener.setDellAccCallback(new ninja_DeleteAccountCallback(this));
                break;
        }
    }

    @Override
    public final void postEventFrom(int eventId, Object parameter, UiElement sender) {
    }

    @Override
    public final void postEvent(int eventId, Object parameter) {
    }
}
