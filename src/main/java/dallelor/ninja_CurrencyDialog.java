/*
 * A dialog for one currency, chosen by kind, that shows the player's current balance and a numeric
 * input. paint2 maps kind 0 to silver, 1 to bronze, 2 to coins and 3 to gold, using the matching
 * currencyNames entry. Pressing OK sends the kind and the entered number in one message, then
 * closes the dialog.
 */
package dallelor;

import java.util.Vector;

public final class ninja_CurrencyDialog extends BaseDialog
{

    public ninja_CurrencyDialog(BaseScreen parent, byte currencyKind)
    {
        kind = currencyKind;
        zOrder = 2;
        handler = parent;
        hasHeader = false;
        setSize(220, 125);
        // The currency kind is also passed to the text field's constructor. Input mode 12 applies
        // to the entered amount.
        statusBar = new ninja_TextField(85, 40, 100, "", this, 0, 2, currencyKind);
        statusBar.inputMode = 12;
        addChild(statusBar);
        // OK uses id 100, the only action handleAction reacts to.
        addCenterButton(ninja_Text.textOk, 100);
    }

    @Override
    public final void postEventFrom(int id, Object data, UiElement source)
    {
    }

    @Override
    public final void postEvent(int id, Object data)
    {
    }

    @Override
    public final void paint2(GameGraphics g)
    {
        drawSlot(g, 0, 0, width, height, 80, 55, 56);
        // Any kind outside 0..3 draws only the background slot, without balance or prompt lines.
        switch(kind)
        {
        case 0:
            ninja_Font.drawString(ninja_Font.defaultFont, g, (new StringBuilder()).append(ninja_Text.textYouHave).append(ninja_Util.formatNumber(ninja_Char.getMyChar().silver)).append(" ").append(ninja_Text.currencyNames[2]).toString(), 10, 28, 0, -1, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.formatConvert, ninja_Text.currencyNames[2]), 10, 50, 0, -1, -16777216);
            return;

        case 1:
            ninja_Font.drawString(ninja_Font.defaultFont, g, (new StringBuilder()).append(ninja_Text.textYouHave).append(ninja_Util.formatNumber(ninja_Char.getMyChar().bronze)).append(" ").append(ninja_Text.currencyNames[3]).toString(), 10, 28, 0, -1, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.formatConvert, ninja_Text.currencyNames[3]), 10, 50, 0, -1, -16777216);
            break;

        case 2:
            ninja_Font.drawString(ninja_Font.defaultFont, g, (new StringBuilder()).append(ninja_Text.textYouHave).append(ninja_Util.formatNumber(ninja_Char.getMyChar().coins)).append(" ").append(ninja_Text.currencyNames[0]).toString(), 10, 28, 0, -1, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.formatConvert, ninja_Text.currencyNames[0]), 10, 50, 0, -1, -16777216);
            return;

        case 3:
            ninja_Font.drawString(ninja_Font.defaultFont, g, (new StringBuilder()).append(ninja_Text.textYouHave).append(ninja_Util.formatNumber(ninja_Char.getMyChar().gold)).append(" ").append(ninja_Text.currencyNames[1]).toString(), 10, 28, 0, -1, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.formatConvert, ninja_Text.currencyNames[1]), 10, 50, 0, -1, -16777216);
            return;
        }
    }

    @Override
    public final void startWorkers()
    {
    }

    @Override
    public final Vector getHitAreas()
    {
        // The superclass result is discarded. Only a hitbox covering the whole dialog is returned.
        super.getHitAreas();
        Vector vector = new Vector();
        vector.addElement(new ninja_Hitbox(0, 0, 0, width, height, viewport, this));
        return vector;
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int px, int py)
    {
        try
        {
            switch(area.kind)
            {
            case 100: 
                ninja_CurrencyDialog dialog = this;
                try
                {
                    // The packet is built through createPacket123 with -46 and holds the kind byte
                    // followed by the entered value as an int. close runs only after sendOrRecycle
                    // returns. On an exception, a "failed" toast is shown and the dialog stays
                    // open.
                    ninja_Message message = ninja_Message.createPacket123((byte)-46);
                    message.writeByte((int)dialog.kind);
                    message.writeInt(dialog.statusBar.getValue());
                    message.sendOrRecycle();
                    dialog.close();
                }
                catch(Exception exception)
                {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.textFailed, -1);
                    return;
                }
                break;
            }
        }
        catch(Exception ignored)
        {
        }
    }

    private byte kind;
    private ninja_TextField statusBar;
}
