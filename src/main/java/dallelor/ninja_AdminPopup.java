/*
 * Dialog for changing the server address. The constructor builds the two fields and the confirm
 * (kind 1000) and cancel (kind -7) buttons. paint2 places each label 6 pixels below its field's
 * top. handleAction checks and parses the input before it changes any game or connection state.
 */
package dallelor;

/**
 * Changes the server address by hand. The Ip field takes "key@host" as ninja_Game.checkKey parses
 * it; the host after '@' and the port are applied only when checkKey accepts, and any open
 * connection is closed first.
 */
public final class ninja_AdminPopup extends BaseDialog {
    private final ninja_TextField ipField;
    private final ninja_TextField portField;

    public ninja_AdminPopup(ninja_LoginScreen screen) {
        this.handler = screen;
        setSizeAndCenter(200, 140);
        ipField = addTextField(50, 40, 130, "", this, 0);
        portField = addTextField(50, 68, 130, "", this, 0);
        // Only the port is prefilled, from the current setting; the key field starts empty.
        portField.setText(String.valueOf(ninja_Game.getInstance().serverPort));
        addLeftButton(ninja_Text.confirm, 1000);
        addRightButton(ninja_Text.cancelLabel, -7);
    }

    @Override
    public final void paint2(GameGraphics g) {
        drawDialog(g, x, y, width, height, ninja_Text.changeServerAddress, (byte) 2, hasHeader);
        translateTo(g, x, y);
        ninja_Font.drawString(g, ninja_Text.serverAddressLabels[0], 12, ipField.y + 6, 0, -1);
        ninja_Font.drawString(g, ninja_Text.serverAddressLabels[1], 12, portField.y + 6, 0, -1);
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int x, int y) {
        // Any kind but the confirm button's 1000, including the cancel kind -7, does nothing here.
        if (area.kind != 1000) {
            return;
        }
        String key = ipField.getText().trim();
        if (!ninja_Game.checkKey(key)) {
            handler.showAlertToast(ninja_Text.inputIncorrect, -1);
            return;
        }
        try {
            // The port is parsed before the connection is touched, so a non-numeric port leaves
            // the host, port and connection unchanged.
            int port = Integer.parseInt(portField.getText().trim());
            if (ninja_Connection.getInstance().isConnected()) {
                ninja_Game.getInstance().resetRequested = true;
                ninja_Connection.getInstance().close();
            }
            // The host is the text after the first '@', so "k@host" gives "host"; with no '@'
            // indexOf is -1 and the whole key is kept.
            ninja_Game.getInstance().serverHost = key.substring(key.indexOf('@') + 1);
            ninja_Game.getInstance().serverPort = port;
            // The dialog closes only on success; on bad input it stays open behind the toast.
            close();
        } catch (NumberFormatException e) {
            handler.showAlertToast(ninja_Text.inputIncorrect, -1);
        }
    }

    @Override
    public final void postEventFrom(int eventId, Object parameter, UiElement sender) {
    }

    @Override
    public final void postEvent(int eventId, Object parameter) {
    }
}
