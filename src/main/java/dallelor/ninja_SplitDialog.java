/*
 * Asks how many items to split off a stack, starting at 1, and capped for all and from typing at
 * one less than the stack. One less, one more and all buttons adjust the field, and OK closes the
 * dialog and sends message 118 with the item id and the count.
 */
package dallelor;

import java.util.Vector;

public final class ninja_SplitDialog extends BaseDialog
{
    private ninja_TextField quantityField;
    private ninja_Item item;

    public ninja_SplitDialog(BaseScreen manager, ninja_Item sourceItem)
    {
        zOrder = 2;
        handler = manager;
        item = sourceItem;
        setSizeAndCenter(205, 120);
        addMenuButton();
        quantityField = new ninja_TextField(54, 43, 80, "", this, 1000, 2, -1);
        addChild(quantityField);
        byte setting = 10;
        quantityField.maxLength = setting;
        setting = 1;
        quantityField.inputMode = setting;
        quantityField.setText("1");
        ninja_TextField field = quantityField;
        // With a stack of 5 the cap is 4, so at least one item stays in the source stack.
        int maxValue = sourceItem.getQuantity() - 1;
        field.maxValue = maxValue;
        addChild(quantityField);
        createButton(138, 46, "", this, 1001, 58);
        createButton(158, 46, "", this, 1002, 57);
        createButton(178, 46, "", this, 1004, 244);
        ninja_Button button;
        (button = addCenterButton(ninja_Text.okLabel, 1003)).setStyle(-8);
        button.setPosition(button.x - 27, button.y);
        (button = addCenterButton(ninja_Text.closeLabel, -7)).setStyle(-8);
        button.setPosition(button.x + 40, button.y);
    }

    @Override
    public final void sendEvent(int id, Object data) {}

    @Override
    public final void postEvent(int id, Object data) {}

    @Override
    public final void postEventFrom(int id, Object data, UiElement source) {}

    @Override
    public final int getHeaderHeight()
    {
        return 5;
    }

    @Override
    public final void paint2(GameGraphics g)
    {
        drawSlot(g, 0, 0, width, height, -18, 55, 56);
        ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.quantityTitle, 9, 20, 0, -1, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.quantityPrompt, 9, 55, 0, -12748339, -16777216);
    }

    @Override
    public final void startWorkers() {}

    @Override
    public final Vector getHitAreas()
    {
        Vector areas = super.getHitAreas();
        (areas = new Vector()).addElement(new ninja_Hitbox(0, 0, 0, width, height, viewport, this));
        return areas;
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int touchX, int touchY)
    {
        switch (area.kind) {
            case 1001:
                int quantity = quantityField.getValue() - 1;

                // The field does not go below 1.
                if (quantity <= 0) {
                    quantity = 1;
                }

                quantityField.setValue(quantity);
                return;

            case 1002:
                // Only the minus button clamps here; this adds one to whatever the field holds.
                quantityField.setValue(quantityField.getValue() + 1);
                return;

            case 1003:
                // The dialog is closed before sending, so a failed send is only logged.
                close();

                try {
                    ninja_Message message;
                    (message = new ninja_Message((byte)118)).writeShort(item.id);
                    message.writeInt(quantityField.getValue());
                    // Unlike the sale dialog's 118, no mode byte follows the count.
                    message.sendOrRecycle();
                } catch (Exception e) {
                    ninja_Util.logError(e);
                }

                return;

            case 1004:
                // All sets the field to the cap, one less than the stack.
                quantityField.setValue(quantityField.maxValue);
                break;

            default:
                break;
        }
    }
}
