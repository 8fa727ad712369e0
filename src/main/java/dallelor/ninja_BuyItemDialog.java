/*
 * A purchase dialog for buying a chosen quantity of one item. The constructor picks a currency
 * icon from the first positive price field and builds the quantity field, the minus and plus
 * buttons and the Buy and Close buttons. Each startWorkers call recomputes the total cost, the
 * balance text and whether the player can afford it. paint2 only draws those cached values, so it
 * shows whatever the last startWorkers call produced. handleAction steps the quantity, starts the
 * blinking warning, or sends the purchase message.
 */
package dallelor;

import java.util.Vector;

public final class ninja_BuyItemDialog extends BaseDialog
{

    public ninja_BuyItemDialog(BaseScreen parent,
            ninja_Item item, byte dialogType)
    {
        affordable = true;
        costText = "";
        cooldown = 0;
        type = dialogType;
        zOrder = 2;
        handler = parent;
        target = item;
        hasHeader = false;
        // The price fields are checked in a fixed order: coin, gold, silver, bronze, point, token.
        // The first positive one picks the icon, so an item with both a coin and a gold price
        // shows the coin icon. If no price is positive, iconType keeps its default of 0.
        if(item.coinPrice > 0)
            iconType = 2;
        else
        if(item.goldPrice > 0)
            iconType = 3;
        else
        if(item.silverPrice > 0)
            iconType = 0;
        else
        if(item.bronzePrice > 0)
            iconType = 1;
        else
        if(item.pointPrice > 0)
            iconType = 7;
        else
        if(item.tokenPrice > 0)
            iconType = 4;
        setSize(220, 155);
        // Quantity input with input mode 4, bounded to 1..999 and starting at "1". handleAction
        // and startWorkers read it through getValue.
        amountSlider = addTextField(54, 43, 60, "", this, 2);
        amountSlider.inputMode = 4;
        amountSlider.minValue = 1;
        amountSlider.maxValue = 999;
        amountSlider.setText("1");
        addChild(amountSlider);
        // Ids 1001 and 1002 arrive in handleAction as the minus and plus steps.
        ninja_Button minusButton = createButton(119, 46, "", this, 1001, 58);
        ninja_Button plusButton = createButton(140, 46, "", this, 1002, 57);
        ninja_Button button = addCenterButton(ninja_Text.textBuy, 1003);
        button.setStyle(-8);
        // Both buttons are first centred on the same spot. Shifting Buy 26 px left and Close 40 px
        // right places them side by side.
        button.setPosition(button.x - 26, button.y);
        button = addCenterButton(ninja_Text.textClose, -7);
        button.setStyle(-8);
        button.setPosition(button.x + 40, button.y);
        // A one-cell grid that gives the item slot its position and its hit region (id 1000).
        itemGrid = new ninja_gridScroller((byte)1, 9, 9, 30, 30, 30, 1, 1);
        // For dialog type 40 the step buttons are drawn pressed and the quantity field is
        // disabled.
        if(dialogType == 40)
        {
            minusButton.setPressed(true);
            plusButton.setPressed(true);
            amountSlider.setDisabled(true);
        }
    }

    @Override
    public final void sendEvent(int id, Object data)
    {
    }

    @Override
    public final void postEvent(int id, Object data)
    {
    }

    @Override
    public final void postEventFrom(int id, Object data, UiElement source)
    {
    }

    @Override
    public final int getHeaderHeight()
    {
        return 5;
    }

    /**
     * Draws the name, unit price, quantity labels, total cost and balance. Each amount is drawn as
     * text and then again through drawTextLabel with the currency icon at the same position.
     */
    @Override
    public final void paint2(GameGraphics g)
    {
        drawSlot(g, 0, 0, width, height, -18, 55, 56);
        drawItemSlotNoCount(g, itemGrid.x, itemGrid.y, target, selected);
        ninja_Font.drawString(ninja_Font.defaultFont, g, target.getName(), 44, 15, 0, -1, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.textPrice, 44, 30, 0, -12748339, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(target.price), 64, 30, 0, -1, -16777216);
        drawTextLabel(g, 64, 30, ninja_Util.formatNumber(target.price), iconType);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.textQuantity, 9, 55, 0, -12748339, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.textTotal, 9, 75, 0, -12748339, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(cost), 54, 75, 0, -1, -16777216);
        drawTextLabel(g, 54, 75, ninja_Util.formatNumber(cost), iconType);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.textBalance, 9, 95, 0, -12748339, -16777216);
        // Silver and bronze icon types (0 and 1) draw the balance in light grey. Every other type
        // draws it in yellow.
        int color = 0xfffff600;
        if(iconType == 0 || iconType == 1)
            color = 0xffd0d9de;
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumberText(costText), 54, 95, 0, color, -16777216);
        drawTextLabel(g, 54, 95, ninja_Util.formatNumberText(costText), iconType);
        // While cooldown is positive the warning shows only when cooldown % 10 is 6 to 9. For
        // example, 47 shows it and 43 hides it, which makes it blink. At 0 it stays lit for as
        // long as the item is unaffordable.
        if(!affordable && (cooldown == 0 || cooldown % 10 > 5))
        {
            ninja_Item item = target;
            String currencyName = "";
            // Uses the same price priority as the icon choice, so the named currency matches the
            // balance checked in startWorkers.
            if(item.coinPrice > 0)
                currencyName = ninja_Text.currencyNames[0];
            else
            if(item.goldPrice > 0)
                currencyName = ninja_Text.currencyNames[1];
            else
            if(item.silverPrice > 0)
                currencyName = ninja_Text.currencyNames[2];
            else
            if(item.bronzePrice > 0)
                currencyName = ninja_Text.currencyNames[3];
            else
            if(item.pointPrice > 0)
                currencyName = ninja_Text.currencyNames[5];
            else
            if(item.tokenPrice > 0)
                currencyName = ninja_Text.currencyNames[4];
            ninja_Font.drawString(ninja_Font.defaultFont, g, (new StringBuilder()).append(ninja_Text.textNotEnough).append(" ").append(currencyName).toString(), 9, 113, 0, -65536, -16777216);
        }
    }

    /**
     * Recomputes the cost and affordability each call. The quantity is cast to long before
     * multiplying, so 999 × 3,000,000 = 2,997,000,000 does not wrap the way an int product would.
     * affordable is reset to true first, so an item with no positive price always counts as
     * affordable.
     */
    @Override
    public final void startWorkers()
    {
        affordable = true;
        cost = (long)amountSlider.getValue() * target.price;
        if(target.coinPrice > 0)
        {
            costText = (new StringBuilder()).append("").append(ninja_Char.getMyChar().coins).toString();
            if((long)ninja_Char.getMyChar().coins < cost)
                affordable = false;
        } else
        if(target.goldPrice > 0)
        {
            costText = (new StringBuilder()).append("").append(ninja_Char.getMyChar().gold).toString();
            if((long)ninja_Char.getMyChar().gold < cost)
                affordable = false;
        } else
        if(target.silverPrice > 0)
        {
            costText = (new StringBuilder()).append("").append(ninja_Char.getMyChar().silver).toString();
            if((long)ninja_Char.getMyChar().silver < cost)
                affordable = false;
        } else
        if(target.bronzePrice > 0)
        {
            costText = (new StringBuilder()).append("").append(ninja_Char.getMyChar().bronze).toString();
            if((long)ninja_Char.getMyChar().bronze < cost)
                affordable = false;
        } else
        if(target.pointPrice > 0)
        {
            // The point balance is read from GameScr's hoverIndex field, and the token balance
            // below from its cursorY field.
            costText = (new StringBuilder()).append("").append(GameScr.getInstance().hoverIndex).toString();
            if((long)GameScr.getInstance().hoverIndex < cost)
                affordable = false;
        } else
        if(target.tokenPrice > 0)
        {
            costText = (new StringBuilder()).append("").append(GameScr.getInstance().cursorY).toString();
            if((long)GameScr.getInstance().cursorY < cost)
                affordable = false;
        }
        // The warning countdown drops by one per call and stops at 0.
        if(cooldown > 0)
            cooldown--;
        // Only when cityLevel is 3 and currentSlot is 0: the screen manager is moved to (x+75,
        // y+140) if cost is at least 3, otherwise to (x+150, y+48), and is made visible.
        if(GameScr.getInstance().cityLevel == 3 && GameScr.getInstance().currentSlot == 0)
        {
            if(cost >= 3L)
                ninja_Game.getInstance().screenManager.moveTo(x + 75, y + 140);
            else
                ninja_Game.getInstance().screenManager.moveTo(x + 150, y + 48);
            ninja_Game.getInstance().screenManager.visible = true;
        }
    }

    @Override
    public final Vector getHitAreas()
    {
        // The superclass result is discarded. This dialog exposes only the item cell region and a
        // hitbox covering the whole dialog.
        super.getHitAreas();
        Vector vector = new Vector();
        vector.addElement(itemGrid.createRegion(1000, this));
        vector.addElement(new ninja_Hitbox(0, 0, 0, width, height, viewport, this));
        return vector;
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int px, int py)
    {
        // selected is cleared on every action, so the item slot stays highlighted only after a
        // click on region 1000.
        selected = false;
        switch(area.kind)
        {
        case 1000:
            selected = true;
            capturedWidget = createItemButton(this, 39, 10, 30, target);
            return;

        case 1001: 
            // The minus step is clamped to minValue here. The plus step below adds 1 with no check
            // of its own.
            amountSlider.setValue(amountSlider.getValue() - 1);
            if(amountSlider.getValue() < amountSlider.minValue)
                amountSlider.setValue(amountSlider.minValue);
            return;

        case 1002: 
            amountSlider.setValue(amountSlider.getValue() + 1);
            return;

        case 1003: 
            // cost stays 0 until the first startWorkers call, so a Buy click before then does
            // nothing.
            if(cost < 1L)
                return;
            if(!affordable)
            {
                // An unaffordable purchase sends nothing and starts a 50-call blink of the warning
                // instead.
                cooldown = 50;
                return;
            }
            ninja_BuyItemDialog dialog = this;
            try
            {
                // Message type 121 carries the item id and then the quantity, both as shorts. A
                // failure is only logged, and the dialog stays open either way.
                ninja_Message message = new ninja_Message((byte)121);
                message.writeShort(dialog.target.id);
                message.writeShort(dialog.amountSlider.getValue());
                message.sendOrRecycle();
            }
            catch(Exception exception)
            {
                ninja_Util.logError(exception);
            }
            break;
        }
    }

    private byte iconType;
    private ninja_TextField amountSlider;
    private ninja_gridScroller itemGrid;
    private ninja_Item target;
    private long cost;
    private boolean affordable;
    private String costText;
    private int cooldown;
    public byte type;
    public boolean selected;
}
