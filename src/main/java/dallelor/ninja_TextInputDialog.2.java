package dallelor;

/**
 * Dialog that sends one line of text, up to 30 characters, to the server.
 */
public final class ninja_TextInputDialog extends ninja_Popup {
    private ninja_TextField textField;
    private int labelX;
    private int labelY;

    public ninja_TextInputDialog(ninja_Screen screen) {
        this.parentScreen = screen;
        this.setSize(210, 120);
        this.textField = this.addTextField(88, 44, 100, "", this, 0);
        byte maxLength = 30;
        this.textField.maxLength = maxLength;
        this.textField.setText("");
        this.addButton(this.width / 2 - 35, this.height - 28, ninja_Texts.submitLabel, this, 1001, 15);
    }

    @Override
    public final void postEvent(int action, Object data) {
    }

    @Override
    public final void postEventFrom(int action, Object data, ninja_ActionListener source) {
    }

    @Override
    public final void handleAction(ninja_HitArea area, int x, int y) {

        switch (area.kind) {
            case 1001:
                try {
                    ninja_Message message;
                    (message = ninja_Message.create((byte) -110)).writeString(this.textField.getText());
                    message.sendOrRecycle();
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public final void paint2(ninja_Graphics g) {
        paintFrame(g, this.x, this.y, this.width, this.height, ninja_Texts.textInputTitle, (byte) 2, false);
        // labelX and labelY are reset on every paint; only labelY sets the prompt position (y 55).
        this.labelX = 68;
        this.labelY = 35;
        ninja_FontRenderer.drawPlain(ninja_FontRenderer.defaultFont, g, ninja_Texts.textInputPrompt, 15, this.labelY + 20, 0, -1);
    }

    @Override
    public final void startWorkers() {
    }
}
