/*
 * Applies up to 16 material items of one template to a target item in a forge panel. The player
 * puts the target in the first grid cell and materials in the 16-cell stash. Each startWorkers
 * frame on this tab rebuilds a result copy with the option and a preview array. paint2 shows them,
 * and the upgrade button sends them to the server as message -46. Stash items are taken out of the
 * bag and put back by their own index in returnItems, which closePopup and auto-fill call. Tab bar
 * taps replace this panel with another forge screen.
 */
package dallelor;

import java.util.Vector;

public final class ninja_UpgradePanel
extends ninja_ItemContainer {
    /**
     * Extra option slots added to getOptionSlots; 1004 refuses at 2 or more and picks the cost by
     * this value.
     */
    public int tier;
    /**
     * Templates of type 32 from classTemplates, in the same order as the list box entries.
     */
    private Vector recipes;
    /**
     * [0] is the target item. [1] is the result copy, which startWorkers clears each frame and
     * recreates only for a valid upgrade.
     */
    public ninja_Item[] equipped = new ninja_Item[2];
    /**
     * Material cells shown in the 4x4 grid; items here came out of the bag and go back to
     * bag[index] in returnItems.
     */
    public ninja_Item[] stash = new ninja_Item[16];
    /**
     * Set by previewUpgrade. paint2 shows [0] as a classTemplates index, [1] as the current level,
     * [2] as the level reached and [3] as the count needed. Null when there is no valid upgrade.
     */
    private int[] preview;
    /**
     * Sum of getQuantity over the stash, counted up to the first template mismatch.
     */
    private int totalCount = 0;
    private ninja_Button upgradeButton;
    /**
     * Frames of blinking left; set to 100 by a rejected upgrade tap and lowered once per
     * startWorkers.
     */
    public int flashTimer = 0;
    public ninja_ComboBox listBox;
    private ninja_Button confirmButton;
    public ninja_Animation cursorEffect;
    private ninja_Button backButton;
    /**
     * Which grid was tapped last: 1 target, 2 result, 3 stash.
     */
    public int selectedSource;
    /**
     * Grid 0 is the target cell, grid 1 the result cell and grid 2 the stash; hit kinds 1001 to
     * 1003 follow this order.
     */
    private ninja_gridScroller[] slots;
    /**
     * Holds a y coordinate: the header height, then plus 20, the top of the content under the tab
     * bar, used by the layout and paint2.
     */
    private int selectedIndex;
    private ninja_TabBar scroller;

    @Override
    public final void applySlots(ninja_Item[] items) {
        // Null and invalid entries are skipped, so slotList only receives items whose isValid
        // holds.
        int i = 0;
        while (i < items.length) {
            if (items[i] != null && items[i].isValid()) {
                this.slotList.add(items[i]);
            }
            ++i;
        }
    }

    public ninja_UpgradePanel(BaseScreen screen, int tierLevel) {
        super(screen, new String[]{ninja_Text.upgradeTabTitle, ninja_Text.itemText});
        int i;
        this.selectedIndex = this.getHeaderHeight();
        ninja_CustomOption menu = new ninja_CustomOption(1000, ninja_Text.forgeTabs);
        menu.index = 2;
        // Tab bar index 2 marks the upgrade tab as current; handleAction 1000 ignores a tap on it.
        this.scroller = new ninja_TabBar(menu, 5, this.selectedIndex, this.width - 8 - 2, 23, 85, this);
        this.selectedIndex += 20;
        this.tier = tierLevel;
        this.slots = new ninja_gridScroller[3];
        // Target and result are single 30-pixel cells at x 162 and 242. The stash grid at x 14 is
        // 128 pixels square with 32-pixel cells, 4 by 4, matching the 16 stash entries.
        this.slots[0] = new ninja_gridScroller((byte)1, 162, this.selectedIndex + 20, 30, 30, 30, 1, 1);
        this.slots[1] = new ninja_gridScroller((byte)1, 242, this.selectedIndex + 20, 30, 30, 30, 1, 1);
        this.slots[2] = new ninja_gridScroller((byte)1, 14, this.selectedIndex + 20, 128, 128, 32, 4, 4);
        // backButton raises the tier (1004), upgradeButton fires kind 0, and confirmButton
        // auto-fills the stash (2002).
        this.backButton = this.createButton(this.width - 134, this.height - 26, ninja_Text.raiseTierText, this, 1004, -8);
        this.addItem(this.backButton, 0);
        this.upgradeButton = this.createButton(this.width - 70, this.height - 26, ninja_Text.upgradeText, this, 0, -8);
        this.addItem(this.upgradeButton, 0);
        this.confirmButton = this.createButton(100, this.height - 26, ninja_Text.autoFillText, this, 2002, -8);
        this.confirmButton.setSize(this.confirmButton.width + 1, this.confirmButton.height);
        this.addItem(this.confirmButton, 0);
        this.recipes = new Vector();
        // Only type 32 templates become recipes, and their names fill the list box, so the box
        // index equals the recipes index that 2002 reads.
        for (i = 0; i < ninja_Game.getInstance().classTemplates.length; ++i) {
            if (ninja_Game.getInstance().classTemplates[i].type != 32) continue;
            this.recipes.add(ninja_Game.getInstance().classTemplates[i]);
        }
        String[] titles = new String[this.recipes.size()];
        for (i = 0; i < this.recipes.size(); ++i) {
            titles[i] = ((ninja_ItemTemplate)this.recipes.get(i)).name;
        }
        menu = new ninja_CustomOption(2000, titles);
        this.listBox = this.addComboBox(14, this.height - 25, 80, menu.texts.length, menu, this, 1);
        this.listBox.setSelectedIndex(0);
        this.addItem(this.listBox, 0);
    }

    private void setCursor(ninja_scroller source, int index) {
        // Clearing all three grids first keeps at most one hover cursor across target, result and
        // stash.
        int i = 0;
        while (i < this.slots.length) {
            this.slots[i].hoverIndex = -1;
            ++i;
        }
        source.hoverIndex = index;
    }

    public final void returnItems() {
        // Each item goes back to bag[item.index], the slot 2002 took it from; whatever is in that
        // bag slot is overwritten.
        for (int i = 0; i < this.stash.length; ++i) {
            if (this.stash[i] != null) {
                int slot = this.stash[i].index;
                ninja_Char.getMyChar().bag[slot] = this.stash[i];
                this.stash[i] = null;
            }
        }
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        // The upgrade tab recomputes the result from scratch every frame, so any change to target
        // or stash shows at once; the item tab rebuilds its slot list instead.
        if (this.tabs.flags == 0) {
            int typeId;
            int idx;
            this.scroller.update();
            this.equipped[1] = null;
            this.preview = null;
            this.totalCount = 0;
            if (this.equipped[0] != null) {
                boolean ok = true;
                boolean mixed = false;
                // typeId stays -1 when the stash is empty; totalCount then stays 0 and no preview
                // is made.
                typeId = -1;
                idx = 0;
                // Stash items must all share one template; scanning stops at the first mismatch.
                while (idx < this.stash.length) {
                    if (this.stash[idx] == null) {
                        ++idx;
                        continue;
                    }
                    if (typeId == -1) {
                        typeId = this.stash[idx].templateId;
                        this.totalCount += this.stash[idx].getQuantity();
                        ++idx;
                        continue;
                    }
                    if (typeId != this.stash[idx].templateId) {
                        ok = false;
                        mixed = true;
                        break;
                    }
                    this.totalCount += this.stash[idx].getQuantity();
                    ++idx;
                }
                // The option is worked out on a copy, so equipped[0] itself is never changed here.
                this.equipped[1] = this.equipped[0].copy();
                Vector options = new Vector();
                // options is passed to findOption, and its size is then read below as the count of
                // existing options.
                ninja_ItemStat option = this.equipped[1].findOption(options, typeId);
                // If the copy already has this option, canUse returning true marks the upgrade as
                // not allowed.
                if (option != null) {
                    if (option.canUse(this.equipped[1])) {
                        ok = false;
                    }
                } else {
                    // Without the option it is added only if there is room: 3 option slots at tier
                    // 1 allow 4 options, so with 4 present it is refused.
                    int maxCount = this.equipped[1].getOptionSlots() + this.tier;
                    if (options.size() >= maxCount) {
                        ok = false;
                    } else {
                        options = new Vector();
                        ninja_ItemStat[] defs = this.equipped[1].getOptions();
                        for (int j = 0; j < defs.length; ++j) {
                            options.add(defs[j]);
                        }
                        // When hasTrailingOption holds, the new option is inserted before the last
                        // entry; otherwise it goes at the end.
                        if (this.equipped[1].hasTrailingOption()) {
                            options.insertElementAt(ninja_ItemStat.createItem(typeId), options.size() - 1);
                        } else {
                            options.add(ninja_ItemStat.createItem(typeId));
                        }
                        this.equipped[1].options = ninja_Item.encodeOptions(options);
                    }
                }
                if (this.totalCount > 0) {
                    this.preview = this.equipped[1].previewUpgrade(this.totalCount, typeId);
                } else {
                    this.preview = null;
                }
                if (mixed) {
                    this.preview = null;
                }
                // The result copy is kept only for an allowed upgrade with a preview whose level
                // changes; preview[1] equal to preview[2] means no gain.
                if (!ok || this.preview == null || this.preview[1] == this.preview[2]) {
                    this.equipped[1] = null;
                }
            }
            // typeId is reused as the grid loop counter.
            typeId = 0;
            while (typeId < this.slots.length) {
                this.slots[typeId].startWorkers();
                ++typeId;
            }
        } else {
            this.rebuildSlots();
        }
        // The effect plays once and is dropped when finished.
        if (this.cursorEffect != null) {
            this.cursorEffect.advanceFrame();
            if (this.cursorEffect.isFinished()) {
                this.cursorEffect = null;
            }
        }
        if (this.flashTimer > 0) {
            --this.flashTimer;
        }
    }

    @Override
    public final void paint2(GameGraphics g) {
        // With no tab past the first, the panel draws its own titled frame; otherwise the
        // container draws the tabbed one.
        if (this.getLastTabIndex() <= 0) {
            this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.forgeTitle, (byte)2, this.hasHeader);
        } else {
            super.paint2(g);
        }
        if (this.tabs.flags == 0) {
            this.scroller.paint(g);
            ninja_Font.drawString(ninja_Font.smallFont, g, ninja_Text.upgradeHint, 14, this.selectedIndex + 11, 0, -12748339, -16777216);
            this.drawItemSlotNamed(g, this.slots[0].x, this.slots[0].y, this.equipped[0], this.slots[0].hoverIndex >= 0, ninja_Text.itemText);
            this.drawItemSlotNamed(g, this.slots[1].x, this.slots[2].y, this.equipped[1], this.slots[1].hoverIndex >= 0, ninja_Text.resultText);
            // The arrow between target and result steps x through 210, 209 and 208, holding each
            // for 3 frames.
            ninja_ImageDrawer.drawImage(g, 95, 0, 210 - ninja_Game.getInstance().frameCounter / 3 % 3, this.selectedIndex + 25, 20);
            if (this.tier > 0) {
                ninja_Font.drawString(ninja_Font.smallFont, g, "- " + ninja_Util.format(ninja_Text.tierFormat, "" + this.tier), 150, this.selectedIndex + 60, 0, -2560, -16777216);
            }
            if (this.equipped[0] != null) {
                ninja_Font.drawString(ninja_Font.smallFont, g, "- " + ninja_Util.format(ninja_Text.maxOptionsFormat, "" + (this.equipped[0].getOptionSlots() + this.tier)), 150, this.selectedIndex + 74, 0, -1, -16777216);
            }
            if (this.preview != null) {
                // need is the level cap, 16 or 17 for extended items, the same cap the upgrade tap
                // checks.
                byte need = 16;
                // During a flash the text is hidden while flashTimer % 12 is 0 to 2, blinking off
                // 3 of every 12 frames.
                if (this.flashTimer == 0 || this.flashTimer % 12 > 2) {
                    if (this.equipped[0].isExtended()) {
                        need = 17;
                    }
                    // Three cases. At the cap, the panel shows a maxed line. With no level gain,
                    // it shows the next level and its cost from upgradeCosts. With a gain, it
                    // shows the level reached, the current level and the count needed, plus a
                    // warning when more was placed than needed.
                    if (this.preview[1] >= need) {
                        ninja_Font.drawString(ninja_Font.smallFont, g, "- " + ninja_Text.upgradeText + " " + ninja_Game.getInstance().classTemplates[this.preview[0]].name + " " + ninja_Text.maxedText, 150, this.selectedIndex + 102, 0, -2560, -16777216);
                    } else if (this.preview[1] == this.preview[2]) {
                        ninja_Font.drawString(ninja_Font.smallFont, g, "- " + ninja_Text.upgradeText + " " + ninja_Game.getInstance().classTemplates[this.preview[0]].name + " " + ninja_Text.levelWord + " " + (this.preview[1] + 1), 150, this.selectedIndex + 102, 0, -65536, -16777216);
                        ninja_Font.drawString(ninja_Font.smallFont, g, "- " + ninja_Text.requiresText + " " + ninja_Game.getInstance().upgradeCosts[this.preview[1] + 1] + " " + ninja_Text.unitText, 150, this.selectedIndex + 116, 0, -65536, -16777216);
                    } else {
                        ninja_Font.drawString(ninja_Font.smallFont, g, "- " + ninja_Text.upgradeText + " " + ninja_Game.getInstance().classTemplates[this.preview[0]].name + " " + ninja_Text.levelWord + " " + this.preview[2], 150, this.selectedIndex + 88, 0, -1, -16777216);
                        ninja_Font.drawString(ninja_Font.smallFont, g, "- " + ninja_Text.currentLevelText + this.preview[1], 150, this.selectedIndex + 102, 0, -1, -16777216);
                        ninja_Font.drawString(ninja_Font.smallFont, g, "- " + ninja_Text.requiresText + " " + this.preview[3] + " " + ninja_Text.unitText, 150, this.selectedIndex + 116, 0, -1, -16777216);
                        if (this.totalCount > this.preview[3]) {
                            ninja_Font.drawString(ninja_Font.smallFont, g, "- " + ninja_Text.excessWarning, 150, this.selectedIndex + 130, 0, -2560, -16777216);
                        }
                    }
                    // Extra warning once the level reached is 17 or more.
                    if (this.preview[2] >= 17) {
                        ninja_Font.drawString(ninja_Font.smallFont, g, "- " + ninja_Text.highLevelWarning, 150, this.selectedIndex + 144, 0, -2560, -16777216);
                    }
                }
            } else if (this.flashTimer > 0 && this.flashTimer % 14 > 2) {
                // Without a preview, the flash shows this text when flashTimer % 14 is above 2. So
                // 100, 99 and 98 are hidden (remainders 2, 1, 0) and 97 shows.
                ninja_Font.drawString(ninja_Font.smallFont, g, ninja_Text.invalidSelectionText, 150, this.selectedIndex + 130, 0, -2560, -16777216);
            }
            this.drawSprite(g, this.slots[2]);
            // Cells are drawn row by row in grid-local coordinates. slot counts the same index as
            // i * lockLimit + j, so row 1, column 2 of a 4-wide grid is stash[6] and matches the
            // grid's hoverIndex.
            int slot = 0;
            int i = 0;
            while (i < this.slots[2].segmentCount) {
                int j = 0;
                while (j < this.slots[2].lockLimit) {
                    // Even and odd columns take different labels from slotLabels.
                    if (j % 2 == 0) {
                        this.drawItemSlotNamed(g, j * this.slots[2].segmentSize, i * this.slots[2].segmentSize, this.stash[i * this.slots[2].lockLimit + j], slot == this.slots[2].hoverIndex, ninja_Text.slotLabels[2]);
                    } else {
                        this.drawItemSlotNamed(g, j * this.slots[2].segmentSize, i * this.slots[2].segmentSize, this.stash[i * this.slots[2].lockLimit + j], slot == this.slots[2].hoverIndex, ninja_Text.slotLabels[3]);
                    }
                    ++j;
                    ++slot;
                }
                ++i;
            }
            this.paintBounded(g);
            if (this.cursorEffect != null) {
                // The effect is centred on the target cell.
                this.cursorEffect.drawAt(g, this.slots[0].x + this.slots[0].segmentSize / 2, this.slots[0].y + this.slots[0].segmentSize / 2);
            }
        }
    }

    @Override
    public final void closePopup() {
        // After the container closes, equipped goes to InventoryTab.returnFirstItem and the stash
        // items go back to the bag through returnItems.
        super.closePopup();
        InventoryTab.returnFirstItem(this.equipped);
        this.returnItems();
    }

    @Override
    public final Vector getHitAreas() {
        Vector<ninja_Hitbox> regions = super.getHitAreas();
        // The tab bar and the three grids take taps only on the upgrade tab; grid kinds are 1001
        // plus the grid index.
        if (this.tabs.flags == 0) {
            regions.addElement(this.scroller.getHitArea());
            int i = 0;
            while (i < this.slots.length) {
                regions.addElement(this.slots[i].createRegion(1001 + i, this));
                ++i;
            }
        }
        return regions;
    }

    @Override
    public final void handleAction(ninja_Hitbox region, int dx, int dy) {
        // A kind 0 tap on the last tab closes this panel, returning placed items, before the
        // container handles it.
        if (this.tabs.flags == this.getLastTabIndex() && region.kind == 0) {
            this.closePopup();
        }
        super.handleAction(region, dx, dy);
        // Everything below applies to the upgrade tab only.
        if (this.tabs.flags != 0) {
            return;
        }
        switch (region.kind) {
            case 0: {
                try {
                    // dx and dy are reused as the stash item count and the loop index.
                    dx = 0;
                    dy = 0;
                    while (dy < this.stash.length) {
                        if (this.stash[dy] != null) {
                            ++dx;
                        }
                        ++dy;
                    }
                    if (this.equipped[0] == null || dx == 0) {
                        ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.selectItemsFirst, -65536);
                        break;
                    }
                    byte need = 16;
                    if (this.equipped[0].isExtended()) {
                        need = 17;
                    }
                    // Without a preview that gains a level below the cap, a 100-frame blink starts
                    // instead of a send.
                    if (this.preview == null || this.preview[1] >= need || this.preview[1] == this.preview[2]) {
                        this.flashTimer = 100;
                        break;
                    }
                    // Message -46 holds the target's location byte and index short, then the item
                    // count byte, then each stash item's bag index as a short in stash order.
                    ninja_Message packet = new ninja_Message((byte)-46);
                    packet.writeByte(this.equipped[0].location);
                    packet.writeShort(this.equipped[0].index);
                    dx = 0;
                    dy = 0;
                    while (dy < this.stash.length) {
                        if (this.stash[dy] != null) {
                            ++dx;
                        }
                        ++dy;
                    }
                    packet.writeByte(dx);
                    dy = 0;
                    while (dy < this.stash.length) {
                        if (this.stash[dy] != null) {
                            packet.writeShort(this.stash[dy].index);
                        }
                        ++dy;
                    }
                    packet.sendOrRecycle();
                }
                catch (Exception ex) {
                    ninja_Util.logError(ex);
                    return;
                }
                break;
            }
            case 1000: {
                // Taps on no tab or on the current tab (index) do nothing; any other tab replaces
                // this panel.
                if (region.owner.hoverIndex < 0 || region.owner.hoverIndex == this.scroller.model.index) break;
                this.close();
                switch (region.owner.hoverIndex) {
                    case 0: {
                        this.handler.push(new ninja_UpgradeScreen(this.handler));
                        break;
                    }
                    case 1: {
                        this.handler.push(new ninja_DismantleScreen(this.handler));
                        break;
                    }
                    case 2: {
                        this.handler.push(new ninja_UpgradePanel(this.handler, 0));
                        GameScr.getInstance();
                        GameScr.sendSelectSlot(87);
                        break;
                    }
                    case 3: {
                        this.handler.push(new ninja_GemRemovalScreen(this.handler));
                    }
                }
                break;
            }
            case 1001: {
                this.selectedSource = 1;
                this.setCursor(region.owner, region.owner.hoverIndex);
                this.capturedWidget = this.createGridItem(region, this, this.equipped[0]);
                // An empty target switches to tab 2 and shows a hint to pick an item.
                if (this.equipped[0] != null) break;
                this.selectTab(2);
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.chooseItemHint, -1);
                return;
            }
            case 1002: {
                this.selectedSource = 2;
                this.setCursor(region.owner, region.owner.hoverIndex);
                this.capturedWidget = this.createGridItem(region, this, this.equipped[1]);
                return;
            }
            case 1003: {
                this.selectedSource = 3;
                this.setCursor(region.owner, region.owner.hoverIndex);
                // Stash cells map to stash entries by the grid's hover index, 0 to 15.
                this.capturedWidget = this.createGridItem(region, this, this.stash[region.owner.hoverIndex]);
                return;
            }
            case 1004: {
                // No tier past 2, tier 0 needs level 40 and tier 1 needs level 50. The cost shown
                // is 500 at tier 0 and 1000 at tier 1, and confirming returns as 2001. tier itself
                // is not changed here.
                if (this.tier >= 2) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.maxTierReached, -65536);
                    return;
                }
                if (this.tier == 0 && ninja_Char.getMyChar().getLevel() < 40) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.requireLevel40, -1);
                    return;
                }
                if (this.tier == 1 && ninja_Char.getMyChar().getLevel() < 50) {
                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.requireLevel50, -1);
                    return;
                }
                int[] costs = new int[]{500, 1000};
                ninja_Game.getInstance().currentScreen.showMessage(ninja_Util.format(ninja_Text.tierCostFormat, ninja_Util.formatNumber(costs[this.tier])), 2001, this);
                return;
            }
            case 2001: {
                try {
                    // Message -69 carries no data; a failed send is dropped without logging.
                    ninja_Message packet = new ninja_Message((byte)-69);
                    packet.sendOrRecycle();
                }
                catch (Exception ex) {
                    return;
                }
                break;
            }
            case 2002: {
                // Stash items go back first, so the fill starts from an empty stash and no earlier
                // material is lost.
                this.returnItems();
                // The list box's model index is used as the selected recipe index.
                short typeId = ((ninja_ItemTemplate)this.recipes.get(this.listBox.model.index)).typeId;
                // Each matching inventory item fills the first free stash cell and is cleared from
                // the inventory. Once the 16 cells are full, later matches stay in the inventory.
                for (int y = 0; y < ninja_Char.getMyChar().bag.length; ++y) {
                    if (ninja_Char.getMyChar().bag[y] == null || ninja_Char.getMyChar().bag[y].templateId != typeId) continue;
                    ninja_Item item = ninja_Char.getMyChar().bag[y];
                    try {
                        int k = 0;
                        while (k < this.stash.length) {
                            if (this.stash[k] == null) {
                                this.stash[k] = item;
                                ninja_Char.getMyChar().bag[item.index] = null;
                                break;
                            }
                            ++k;
                        }
                    }
                    catch (Exception ex) {
                        ninja_Util.logError(ex);
                    }
                }
            }
        }
    }

}
