/*
 * A 16-slot item grid dialog where items are placed for a server action. kind3 selects whether a
 * tab bar is shown (60–63, 78), whether a combo box is added (68–71), which hint and fee text is
 * drawn, and which message type OK sends. Painting, updates and hit areas for the grid run only
 * while tabs.flags is 0. Otherwise only the ItemContainer base behaviour applies. Closing the
 * popup returns every placed item to the inventory.
 */
package dallelor;

import java.util.Vector;

public final class ninja_ItemGridDialog extends ninja_ItemContainer
{

    public ninja_ItemGridDialog(BaseScreen parent, String tabNames[], byte gridKind)
    {
        super(parent, tabNames);
        units = new ninja_Item[16];
        kind3 = gridKind;
        // selectedIndex is used as a running y offset. It starts at the header height, grows by 25
        // when a tab bar is added, and sets the grid top at +3.
        selectedIndex = getHeaderHeight();
        if(hasTabBar())
        {
            scroller = new ninja_TabBar(new ninja_CustomOption(1004, ninja_Text.textTabs), 5, selectedIndex, width - 8 - 2, 23, 85, this);
            selectedIndex += 25;
        }
        confirmButton = createButton(width / 2 - 35, height - 26, ninja_Text.textOk, this, 5002, -8);
        addItem(confirmButton, 0);
        // 4 columns and ceilDiv(16, 4) = 4 rows of 32 px cells, one cell for each entry of units.
        grid = new ninja_gridScroller((byte)1, 7, selectedIndex + 3, 128, 128, 32, ninja_Util.ceilDiv(units.length, 4), 4);
        // Kinds 68–71 get a combo box. Its selected index is appended as the last byte of the OK
        // message.
        if(gridKind == 68 || gridKind == 69 || gridKind == 70 || gridKind == 71)
        {
            selectedUnit = addComboBox(142, 72, 100, 5, new ninja_CustomOption(5003, ninja_Text.textSelect), this, 0);
            addItem(selectedUnit, 0);
        }
    }

    private boolean hasTabBar()
    {
        return kind3 == 60 || kind3 == 61 || kind3 == 63 || kind3 == 62 || kind3 == 78;
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int px, int py)
    {
        // On the last tab, an area of kind 0 closes the popup before the superclass handles the
        // action.
        if(this.tabs.flags == getLastTabIndex() && area.kind == 0)
            closePopup();
        super.handleAction(area, px, py);
        // Grid, OK and tab actions are handled only on the first tab (flags 0).
        if(this.tabs.flags != 0)
            return;
        switch(area.kind)
        {
        case 5002: 
            ninja_ItemGridDialog dialog = this;
            try
            {
                ninja_Message message = null;
                // Kind 78 uses message -20 with no kind byte. Kinds 60–63 use -34 and kinds 68–71
                // use -39, both preceded by the kind3 byte.
                if(dialog.kind3 == 78)
                    message = new ninja_Message((byte)-20);
                else
                if(dialog.kind3 == 61 || dialog.kind3 == 60 || dialog.kind3 == 62 || dialog.kind3 == 63)
                {
                    message = new ninja_Message((byte)-34);
                    message.writeByte((int)dialog.kind3);
                } else
                if(dialog.kind3 == 68 || dialog.kind3 == 69 || dialog.kind3 == 70 || dialog.kind3 == 71)
                {
                    message = new ninja_Message((byte)-39);
                    message.writeByte((int)dialog.kind3);
                }
                // The count is written before the entries. Empty slots are skipped, so slots 0 and
                // 5 filled give count 2. Each entry carries the item's own index and templateId
                // rather than its slot position.
                int count = 0;
                for(int index = 0; index < dialog.units.length; index++)
                    if(dialog.units[index] != null)
                        count++;

                message.writeByte(count);
                for(int index = 0; index < dialog.units.length; index++)
                    if(dialog.units[index] != null)
                    {
                        message.writeByte(dialog.units[index].index);
                        message.writeShort(dialog.units[index].templateId);
                    }

                if(dialog.selectedUnit != null)
                    message.writeByte(dialog.selectedUnit.model.index);
                message.sendOrRecycle();
            }
            catch(Exception exception)
            {
                ninja_Util.logError(exception);
            }
            break;

        case 5001: 
            // The grid region's hoverIndex picks the slot passed to createGridItem.
            capturedWidget = createGridItem(area, this, units[area.owner.hoverIndex]);
            return;

        case 1004: 
            // A tab is selected only when the tab region reports a non-negative hover index.
            if(area.owner.hoverIndex >= 0)
            {
                scroller.select(area.owner.hoverIndex);
                return;
            }
            break;
        }
    }

    @Override
    public final void postEvent(int id, Object data)
    {
    }

    @Override
    public final void paint2(GameGraphics g)
    {
        super.paint2(g);
        if(this.tabs.flags != 0)
            return;
        if(scroller != null)
            scroller.paint(g);
        drawSprite(g, grid);
        // Slot index is row × lockLimit + col, and that slot is highlighted when it equals the
        // grid's hoverIndex. Rows the grid reports as not visible are skipped.
        for(int row = 0; row < grid.segmentCount; row++)
        {
            for(int col = 0; col < grid.lockLimit; col++)
                if(grid.isIndexVisible(row))
                    drawItemSlotNoCount(g, col * grid.segmentSize, row * grid.segmentSize, units[row * grid.lockLimit + col], row * grid.lockLimit + col == grid.hoverIndex);

        }

        paintBounded(g);
        // The text below is drawn relative to the dialog body. It starts 25 px lower when a tab
        // bar takes the top row.
        translateTo(g, x + 4, y + getHeaderHeight());
        int textY = 10;
        if(hasTabBar())
            textY = 35;
        int rewardTotal = 0;
        int amount353 = 0;
        int amount565 = 0;
        int amount563 = 0;
        int amount567 = 0;
        // Adds up bonus points from every placed item. For each item it also adds a per-item
        // amount to each of the four tallies the item yields.
        for(int index = 0; index < units.length; index++)
            if(units[index] != null)
            {
                rewardTotal += units[index].getBonusPoints();
                // The amount is level/10 × 100 − 100. For example, level 45 gives 4 × 100 − 100 =
                // 300. Tier 6 (levels 60–69) is fixed at 600 instead of 500, and levels below 10
                // give −100.
                int perItem = units[index].getTemplate().level / 10 * 100 - 100;
                if(units[index].getTemplate().level / 10 == 6)
                    perItem = 600;
                if(units[index].yieldsItem353())
                    amount353 += perItem;
                if(units[index].yieldsItem565())
                    amount565 += perItem;
                if(units[index].yieldsItem563())
                    amount563 += perItem;
                if(units[index].yieldsItem567())
                    amount567 += perItem;
            }

        if(kind3 == 78)
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.hintType78, grid.width + 10, textY, 0, -1, -16777216);
        else
        if(kind3 == 61)
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.hintType61, grid.width + 10, textY, 0, -1, -16777216);
        else
        if(kind3 == 60)
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.hintType60, grid.width + 10, textY, 0, -1, -16777216);
        else
        if(kind3 == 62)
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.hintType62, grid.width + 10, textY, 0, -1, -16777216);
        else
        if(kind3 == 63)
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.hintType63, grid.width + 10, textY, 0, -1, -16777216);
        else
        if(kind3 == 68 || kind3 == 69 || kind3 == 70 || kind3 == 71)
        {
            if(kind3 == 69)
            {
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.hintType69, grid.width + 10, textY, 0, -1, -16777216);
                // Each of kinds 68–71 shows its own hint plus a fee line: "200" for 69, 70 and 71,
                // and "350" for 68. A shared hint follows 24 px lower.
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.formatFee, "200"), grid.width + 10, textY + 12, 0, -1, -16777216);
            } else
            if(kind3 == 71)
            {
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.hintType71, grid.width + 10, textY, 0, -1, -16777216);
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.formatFee, "200"), grid.width + 10, textY + 12, 0, -1, -16777216);
            } else
            if(kind3 == 70)
            {
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.hintType70, grid.width + 10, textY, 0, -1, -16777216);
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.formatFee, "200"), grid.width + 10, textY + 12, 0, -1, -16777216);
            } else
            if(kind3 == 68)
            {
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.hintType68, grid.width + 10, textY, 0, -1, -16777216);
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.formatFee, "350"), grid.width + 10, textY + 12, 0, -1, -16777216);
            }
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.hintTypes68To71, grid.width + 10, textY + 24, 0, -1, -16777216);
        }
        // The reward block appears only when the bonus total is positive. Each line moves textY
        // down 15 px, and each tally line is shown only if that tally is positive.
        if(rewardTotal > 0)
        {
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.textRewards, grid.width + 10, textY += 15, 0, -1, -16777216);
            ninja_Font.drawString(ninja_Font.defaultFont, g, (new StringBuilder()).append("- ").append(ninja_Util.formatNumber(rewardTotal)).append(" ").toString(), grid.width + 10, textY += 15, 0, -1, -16777216);
            // The bonus total is drawn twice, as plain text and then with icon type 5 at the same
            // spot.
            drawTextLabel(g, grid.width + 10, textY, (new StringBuilder()).append("- ").append(ninja_Util.formatNumber(rewardTotal)).append(" ").toString(), (byte)5);
            if(amount353 > 0)
                ninja_Font.drawString(ninja_Font.defaultFont, g, (new StringBuilder()).append("- ").append(ninja_Util.formatNumber(amount353)).append(" ").append(ninja_Game.getInstance().classTemplates[353].name).append(" ").append(ninja_Text.textUnits).toString(), grid.width + 10, textY += 15, 0, -1, -16777216);
            if(amount565 > 0)
                ninja_Font.drawString(ninja_Font.defaultFont, g, (new StringBuilder()).append("- ").append(ninja_Util.formatNumber(amount565)).append(" ").append(ninja_Game.getInstance().classTemplates[565].name).append(" ").append(ninja_Text.textUnits).toString(), grid.width + 10, textY += 15, 0, -1, -16777216);
            if(amount563 > 0)
                ninja_Font.drawString(ninja_Font.defaultFont, g, (new StringBuilder()).append("- ").append(ninja_Util.formatNumber(amount563)).append(" ").append(ninja_Game.getInstance().classTemplates[563].name).append(" ").append(ninja_Text.textUnits).toString(), grid.width + 10, textY += 15, 0, -1, -16777216);
            if(amount567 > 0)
                ninja_Font.drawString(ninja_Font.defaultFont, g, (new StringBuilder()).append("- ").append(ninja_Util.formatNumber(amount567)).append(" ").append(ninja_Game.getInstance().classTemplates[567].name).append(" ").append(ninja_Text.textUnits).toString(), grid.width + 10, textY + 15, 0, -1, -16777216);
        }
    }

    @Override
    public final void startWorkers()
    {
        super.startWorkers();
        if(this.tabs.flags != 0)
            return;
        if(scroller != null)
            scroller.update();
        grid.startWorkers();
    }

    @Override
    public final Vector getHitAreas()
    {
        // Unlike the single-purpose dialogs, this keeps the superclass hit areas and appends the
        // tab bar and grid regions.
        Vector vector = super.getHitAreas();
        if(this.tabs.flags != 0)
            return vector;
        if(scroller != null)
            vector.addElement(scroller.getHitArea());
        vector.addElement(grid.createRegion(5001, this));
        return vector;
    }

    @Override
    public final void closePopup()
    {
        super.closePopup();
        // After the base close, every item placed in units is handed back through
        // InventoryTab.returnAllItems.
        InventoryTab.returnAllItems(units);
    }

    private ninja_gridScroller grid;
    private ninja_Button confirmButton;
    public ninja_Item units[];
    public byte kind3;
    private ninja_ComboBox selectedUnit;
    private int selectedIndex;
    private ninja_TabBar scroller;
}
