/*
 * A popup with a single text field of up to 30 characters. Its submit button sends the typed text
 * to the server as a message of type -110.
 */
package dallelor;

public final class ninja_TextInputDialog extends ninja_Popup {
    private ninja_TextField textField;
    private int labelX;
    private int labelY;

    public ninja_TextInputDialog(BaseScreen screen) {
        this.parentScreen = screen;
        this.setSize(210, 120);
        this.textField = this.addTextField(88, 44, 100, "", this, 0);
        byte maxLength = 30;
        // The field accepts at most 30 characters.
        this.textField.maxLength = maxLength;
        this.textField.setText("");
        // The button's action code 1001 is the case that handleAction sends on.
        this.addButton(this.width / 2 - 35, this.height - 28, ninja_Text.submitLabel, this, 1001, 15);
    }

    @Override
    public final void postEvent(int action, Object data) {
    }

    @Override
    public final void postEventFrom(int action, Object data, UiElement source) {
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int x, int y) {

        switch (area.kind) {
            case 1001:
                try {
                    ninja_Message message;
                    (message = ninja_Message.create((byte) -110)).writeString(this.textField.getText());
                    message.sendOrRecycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void paint2(GameGraphics g) {
        paintFrame(g, this.x, this.y, this.width, this.height, ninja_Text.textInputTitle, (byte) 2, false);
        this.labelX = 68;
        this.labelY = 35;
        // The prompt is drawn 55 pixels below the popup's top, beside the field at y 44.
        ninja_Font.drawPlain(ninja_Font.defaultFont, g, ninja_Text.textInputPrompt, 15, this.labelY + 20, 0, -1);
    }

    @Override
    public final void startWorkers() {
    }
}
