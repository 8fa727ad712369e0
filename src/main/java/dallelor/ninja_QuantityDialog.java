package dallelor;

import java.util.Vector;

/**
 * Asks how many of the item to sell or post, from 1 to the item's quantity, and sends it with
 * message 118 (writeShort item id, writeInt quantity, writeByte mode). mode is the kind of sale: 6 or 40 from the
 * sell view, the stall's currency (32 coins, 33 gems, 34 gold, 35 points) from the stall; the split
 * dialog's 118 has no mode, which tells a split from a sale.
 */
public final class ninja_QuantityDialog extends BaseDialog {

    public byte mode;
    private ninja_TextField quantityField;
    private ninja_Item item;

    public ninja_QuantityDialog(BaseScreen manager, ninja_Item item, byte mode) {
        this.zOrder = 2;
        this.handler = manager;
        this.item = item;
        this.mode = mode;
        setSizeAndCenter(205, 120);
        addMenuButton();
        quantityField = new ninja_TextField(54, 43, 80, "", this, 1000, 2, -1);
        quantityField.maxLength = 10;
        quantityField.inputMode = 1;
        quantityField.minValue = 1;
        quantityField.maxValue = item.getQuantity();
        quantityField.setText("1");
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
    public final int getHeaderHeight() {
        return 5;
    }

    @Override
    public final void paint2(GameGraphics g) {
        drawSlot(g, 0, 0, width, height, -18, 55, 56);
        ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.quantityTitle, 9, 20, 0, -1, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.quantityPrompt, 9, 55, 0, -12748339, -16777216);
    }

    @Override
    public final Vector getHitAreas() {
        super.getHitAreas();
        Vector areas = new Vector();
        areas.addElement(new ninja_Hitbox(0, 0, 0, width, height, viewport, this));
        return areas;
    }

    /** 1001 one less (not below 1), 1002 one more (not above the quantity), 1004 all, 1003 send. */
    @Override
    public final void handleAction(ninja_Hitbox area, int touchX, int touchY) {
        switch (area.kind) {
            case 1001:
                quantityField.setValue(Math.max(1, quantityField.getValue() - 1));
                return;
            case 1002:
                quantityField.setValue(Math.min(quantityField.maxValue, quantityField.getValue() + 1));
                return;
            case 1004:
                quantityField.setValue(quantityField.maxValue);
                return;
            case 1003:
                // An empty or zero entry is refused and the dialog stays open; more than the
                // quantity is cut to it.
                int count = Math.min(quantityField.getValue(), quantityField.maxValue);
                if (count <= 0) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.invalidQuantityText, -65536);
                    return;
                }
                close();
                try {
                    ninja_Message message = new ninja_Message((byte) 118);
                    message.writeShort(item.id);
                    message.writeInt(count);
                    message.writeByte(mode);
                    message.sendOrRecycle();
                } catch (Exception e) {
                    ninja_Util.logError(e);
                }
                return;
            default:
                break;
        }
    }
}
