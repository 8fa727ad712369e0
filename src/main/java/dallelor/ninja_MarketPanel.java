/*
 * A market panel with three tabs. Tab 0 browses listings fetched from the server page by page. Tab
 * 1 posts a held bag item with a price and a fee choice. Tab 2 pages locally through GameScr's
 * chatMessages array. selectCategory points the shared items, activeList, activeCells and
 * activeButtons fields at the current tab's arrays, and painting, hit testing and action handling
 * all read through those fields. Clicks arrive as hitbox kinds, and each one either builds a
 * ninja_Message and sends it with sendOrRecycle or moves a page index; failures are only logged.
 */
package dallelor;

import java.util.Arrays;
import java.util.Vector;

public final class ninja_MarketPanel extends ItemPanel
{
	/**
	 * Entries of the current tab, holding the same array object as GameScr's itemSlots, skillSlots
	 * or chatMessages as chosen by selectCategory, so sorting that array reorders this view too.
	 */
	public ninja_Notice[] items;
	private ninja_scroller cat0List;
	private ninja_scroller cat1List;
	/**
	 * Scroller of the current tab; the active* fields are always set together in selectCategory
	 * and must stay in step, since rows, cells and buttons are indexed by the same row number.
	 */
	private ninja_scroller activeList;
	private ninja_scroller cat2List;
	private ninja_scroller[] cat0Cells;
	private ninja_scroller[] cat1Cells;
	private ninja_scroller[] activeCells;
	private ninja_scroller[] cat2Cells;
	private ninja_Button[] cat0Buttons;
	private ninja_Button[] cat1Buttons;
	private ninja_Button[] activeButtons;
	private ninja_Button[] cat2Buttons;
	private ninja_scroller dropSlot;
	/**
	 * Visible row of the last row or icon click; it is reset to -1 at every handled action before
	 * the kind ranges set it again.
	 */
	public int selectedIndex = -1;
	/**
	 * Row picked for a tab 2 cancel; it is kept until the 2002 reply arrives, because
	 * selectedIndex is cleared on every action.
	 */
	private int pendingIndex = -1;
	public ninja_TabBar tabBar;
	public ninja_Item heldItem;
	private String[] tabLabels = ninja_Text.marketTabs;
	/**
	 * Fee for each dropdowns[1] option: option 2 costs 30, which is shown on tab 1 and checked
	 * against the character's money before posting.
	 */
	private int[] upgradeCosts = { 10, 20, 30, 60, 100 };
	/**
	 * Slot 0 is the tab 0 category and slot 1 the tab 1 fee choice; this class never fills slot 2.
	 */
	private ninja_ComboBox[] dropdowns = new ninja_ComboBox[3];
	public ninja_TextField amountField;
	/**
	 * Tab 0 page, sent to the server; page2Index below is a local offset into items for tab 2.
	 */
	public int page0Index;
	public int page2Index;
	/**
	 * Rows per tab 2 page; for example, 70 entries give pageCount (70 + 34) / 35 = 2.
	 */
	public int pageSize = 35;
	/**
	 * Set to 1 on a tab 0 row click, 2 on an icon click, and 3 on a drop slot or tab 2 row click.
	 */
	public int mode;
	private ninja_Grid choice;
	private ninja_Grid secondaryChoice;
	private ninja_Notice pendingItem;
	/**
	 * Computed in selectCategory only when tab 2 is selected, and always at least 1.
	 */
	private int pageCount;
	private ninja_Button pageNextA;
	private ninja_Button pageNextB;
	private ninja_Button pagePrevA;
	private ninja_Button pagePrevB;
	private ninja_RadioButton[] actionButtons;

	public ninja_MarketPanel(final BaseScreen parent) {
		super(parent, new String[] { ninja_Text.marketTitle });
		this.setSize(width, height + 30);
		// The three GameScr arrays are emptied first, so the cell builders below create zero rows
		// until new data is applied.
		GameScr.peekInstance().itemSlots = new ninja_Notice[0];
		GameScr.peekInstance().skillSlots = new ninja_Notice[0];
		GameScr.peekInstance().chatMessages = new ninja_Notice[0];
		this.tabBar = new ninja_TabBar(new ninja_CustomOption(1001, this.tabLabels), 4, this.getHeaderHeight(), width - 8, 23, 84, this);
		this.dropdowns[0] = new ninja_ComboBox(10, 73, 85, 7, new ninja_CustomOption(1000, ninja_Text.itemCategories), this, 0, true);
		this.tabBar.addToTab(this.dropdowns[0], 0);
		// Radio group shared by the seven sort buttons below; it starts from GameScr's
		// heightScale, and its rows value goes into paging requests.
		this.choice = new ninja_Grid(1000, GameScr.peekInstance().heightScale);
		this.tabBar.addToTab(new ninja_RadioButton(10, 111, ninja_Text.radioLabelFirst, this, this.choice), 0);
		this.tabBar.addToTab(new ninja_RadioButton(10, 130, ninja_Text.radioLabelSecond, this, this.choice), 0);
		this.tabBar.addToTab(new ninja_RadioButton(10, 149, ninja_Text.radioLabelThird, this, this.choice), 0);
		this.tabBar.addToTab(new ninja_RadioButton(10, 168, ninja_Text.radioLabelFourth, this, this.choice), 0);
		this.tabBar.addToTab(new ninja_RadioButton(10, 187, ninja_Text.radioLabelFifth, this, this.choice), 0);
		this.tabBar.addToTab(new ninja_RadioButton(10, 206, ninja_Text.radioLabelSixth, this, this.choice), 0);
		this.tabBar.addToTab(new ninja_RadioButton(10, 225, ninja_Text.radioLabelSeventh, this, this.choice), 0);
		// Paging buttons on tab 0: kind 1012 goes back one page, 1011 goes to the first page, 1013
		// goes forward one page and 1014 goes to the last page; the first two reuse the sprites of
		// the last two and are given angle -360.
		final ninja_Button prevButton;
		(prevButton = new ninja_Button(171, height - 13, 0, 0, "", this, 1012, 286)).angle = -360;
		this.tabBar.addToTab(prevButton, 0);
		final ninja_Button firstButton;
		(firstButton = new ninja_Button(146, height - 13, 0, 0, "", this, 1011, 287)).angle = -360;
		this.tabBar.addToTab(firstButton, 0);
		this.tabBar.addToTab(new ninja_Button(218, height - 13, 0, 0, "", this, 1013, 286), 0);
		this.tabBar.addToTab(new ninja_Button(243, height - 13, 0, 0, "", this, 1014, 287), 0);
		// Builds tab 0 rows from the itemSlots array that was just emptied, so the list starts
		// with no segments.
		this.buildCat0Cells();
		// Single 28-pixel slot that shows heldItem on tab 1; its region kind 1002 opens a button
		// for the held item.
		this.dropSlot = new ninja_scroller((byte)0, 11, this.getHeaderHeight() + 32, 28, 28, 28, 1);
		final ninja_Button postButton;
		(postButton = new ninja_Button(45, 64, 0, 0, ninja_Text.postLabel, this, 1010, 15)).setSize(45, 22);
		this.tabBar.addToTab(postButton, 1);
		// Price entry for posting; handleAction rejects values of zero or less.
		this.amountField = new ninja_TextField(10, 105, 80, "", this, 0, 2, 0);
		this.tabBar.addToTab(this.amountField, 1);
		final ninja_CustomOption feeSelection;
		(feeSelection = new ninja_CustomOption(200)).texts = ninja_Text.feeOptions;
		// The fee defaults to option 0, the cheapest cost of 10.
		feeSelection.index = 0;
		this.dropdowns[1] = new ninja_ComboBox(10, 165, 80, 5, feeSelection, this, 1, true);
		this.tabBar.addToTab(this.dropdowns[1], 1);
		this.buildCat1Cells();
		boolean flag = false;
		// Adding the tab bar and then selecting tab 0 aims the active fields at tab 0's arrays
		// before the first page request; the opcode 100 message follows it.
		this.addItem(this.tabBar, 0);
		this.selectTab(0);
		this.sendPageRequest();
		sendCloseRequest();
	}
	
	@Override
	public final void applySlots(final ninja_Item[] array) {
		for (int i = 0; i < array.length; ++i) {
			if (array[i] != null && !array[i].locked && array[i].expireTime == -1L) {
				slotList.add(array[i]);
			}
		}
	}
	
	/**
	 * Message 101 carries the category index, GameScr's heightScale and page0Index; event 1000
	 * copies choice.rows into heightScale before calling this.
	 */
	public final void sendPageRequest() {
		try {
			final ninja_Message message;
			(message = new ninja_Message((byte)101)).writeByte(this.dropdowns[0].model.index);
			message.writeByte(GameScr.peekInstance().heightScale);
			message.writeShort(this.page0Index);
			message.sendOrRecycle();
		}
		catch (Exception ex) {
			ninja_Util.logError(ex);
		}
	}
	
	/**
	 * Sends the same message 101 as sendPageRequest, but with choice.rows and the given page
	 * number; page0Index itself is left unchanged here.
	 */
	private void toActualIndex(final int n) {
		try {
			final ninja_Message message;
			(message = new ninja_Message((byte)101)).writeByte(this.dropdowns[0].model.index);
			message.writeByte(this.choice.rows);
			message.writeShort(n);
			message.sendOrRecycle();
		}
		catch (Exception ex) {
			ninja_Util.logError(ex);
		}
	}
	
	/**
	 * Sends an empty message with opcode 100.
	 */
	public static void sendCloseRequest() {
		try {
			new ninja_Message((byte)100).sendOrRecycle();
		}
		catch (Exception ex) {
			ninja_Util.logError(ex);
		}
	}
	
	public final int getTabIndex() {
		return this.tabBar.model.index;
	}
	
	/**
	 * Makes one row per itemSlots entry: a 26x20 button at x 164 and y 6 + i * segmentSize (with a
	 * segment of 30, row 2 sits at y 66), plus a linked cell of the same size. It then calls
	 * selectCategory so the active fields do not keep the old arrays.
	 */
	public final void buildCat0Cells() {
		this.cat0List = new ninja_scroller((byte)1, 100, 72, width - 104, 150, 30, GameScr.peekInstance().itemSlots.length);
		this.cat0Buttons = new ninja_Button[GameScr.peekInstance().itemSlots.length];
		this.cat0Cells = new ninja_linkedScroller[GameScr.peekInstance().itemSlots.length];
		for (int i = 0; i < GameScr.peekInstance().itemSlots.length; ++i) {
			(this.cat0Buttons[i] = new ninja_Button(64 + 100, 0 + 6 + i * this.cat0List.segmentSize, 0, 0, "", this, 1000, -5)).setSize(26, 20);
			this.cat0Cells[i] = new ninja_linkedScroller((byte)1, 0, 0, this.cat0Buttons[i].width, this.cat0Buttons[i].height, this.cat0Buttons[i].height, 1, this.cat0List);
		}
		this.selectCategory();
	}
	
	/**
	 * Mirrors buildCat0Cells, but for the skillSlots entries and the tab 1 arrays.
	 */
	public final void buildCat1Cells() {
		this.cat1List = new ninja_scroller((byte)1, 100, 72, width - 104, 150, 30, GameScr.peekInstance().skillSlots.length);
		this.cat1Buttons = new ninja_Button[GameScr.peekInstance().skillSlots.length];
		this.cat1Cells = new ninja_linkedScroller[GameScr.peekInstance().skillSlots.length];
		for (int i = 0; i < GameScr.peekInstance().skillSlots.length; ++i) {
			(this.cat1Buttons[i] = new ninja_Button(64 + 100, 0 + 6 + i * this.cat1List.segmentSize, 0, 0, "", this, 1000, -5)).setSize(26, 20);
			this.cat1Cells[i] = new ninja_linkedScroller((byte)1, 0, 0, this.cat1Buttons[i].width, this.cat1Buttons[i].height, this.cat1Buttons[i].height, 1, this.cat1List);
		}
		this.selectCategory();
	}
	
	@Override
	public final void startWorkers() {
		try {
			super.startWorkers();
			if (this.tabs.flags != 0) {
				this.rebuildSlots();
				return;
			}
			this.tabBar.update();
			this.activeList.startWorkers();
			for (int i = 0; i < this.activeButtons.length; ++i) {
				this.activeButtons[i].startWorkers();
				this.activeCells[i].startWorkers();
				if (this.activeCells[i].hoverIndexPending != -1) {
					this.activeButtons[i].dirty = true;
				}
				else {
					this.activeButtons[i].dirty = false;
				}
			}
			// On tab 2, the previous buttons are set selected on page 0 and the next buttons on
			// the last page, and all four whenever there are fewer than pageSize entries; with 50
			// entries that last rule applies on every page. An empty list instead presses all
			// four, plus both action buttons.
			if (this.tabBar.model.index == 2) {
				this.pagePrevA.setPressed(false);
				this.pagePrevB.setPressed(false);
				this.pageNextA.setPressed(false);
				this.pageNextB.setPressed(false);
				if (this.items.length != 0) {
					this.pagePrevA.setSelected(this.items.length < this.pageSize || this.page2Index == 0);
					this.pagePrevB.setSelected(this.items.length < this.pageSize || this.page2Index == 0);
					this.pageNextA.setSelected(this.items.length < this.pageSize || this.page2Index == this.pageCount - 1);
					this.pageNextB.setSelected(this.items.length < this.pageSize || this.page2Index == this.pageCount - 1);
					this.actionButtons[0].setPressed(false);
					this.actionButtons[1].setPressed(false);
				}
				else {
					this.pagePrevA.setPressed(true);
					this.pagePrevB.setPressed(true);
					this.pageNextA.setPressed(true);
					this.pageNextB.setPressed(true);
					this.actionButtons[0].setPressed(true);
					this.actionButtons[1].setPressed(true);
				}
			}
		}
		catch (Exception ex) {
			ninja_Util.logError(ex);
		}
	}
	
	@Override
	public final void paint2(final GameGraphics g) {
		try {
			super.paint2(g);
			if (this.tabs.flags != 0) {
				return;
			}
			this.tabBar.paint2(g);
			if (this.tabBar.model.index == 2) {
				try {
					if (this.items.length == 0) {
						// An empty tab 2 shows only the no-listings text, centred in the panel.
						ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.noListingsText, width / 2, this.getHeaderHeight() + height / 2, 2, -6488, -10275328);
						return;
					}
					this.drawSprite(g, this.activeList);
					g.setColorArgb(7049372);
					ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.listingsHeader, 5, -10, 0, -6488, -10275328);
					ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.sortLabel, width - 8 - 84 - 24, -10, 1, -6488, -10275328);
					ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.listingCountPrefix + this.items.length, 5, 146, 0, -6488, -10275328);
					// page2Index is zero-based, so the first of two pages reads "1/2".
					ninja_Font.drawString(ninja_Font.defaultFont, g, this.page2Index + 1 + "/" + this.pageCount, 157, 146, 2, -8765942, -16777216);
					this.drawSprite(g, this.activeList);
					for (int i = 0; i < this.activeList.segmentCount; ++i) {
						// Row i maps to items[page2Index * pageSize + i]: on page 1, row 0 is
						// entry 35. Rows past the end of items are skipped.
						if (this.page2Index * this.pageSize + i < this.items.length && this.activeList.isIndexVisible(i)) {
							this.drawLabelBox(g, 2, i * this.activeList.segmentSize, this.activeList.width - 4, this.activeList.segmentSize - 1);
							this.drawItemSlotNoCount(g, 5, 2 + i * this.activeList.segmentSize, this.items[this.page2Index * this.pageSize + i].owner, this.selectedIndex == i);
							ninja_Font.drawString(ninja_Font.defaultFont, g, this.items[this.page2Index * this.pageSize + i].owner.getTemplate().name, 26 + 12, 10 + 6 + i * this.activeList.segmentSize, 0, -1, -16777216);
							// The graphics offset is saved before each button is translated and
							// painted, then restored, so the shift does not carry into the next
							// row.
							final int offsetX = g.offsetX;
							final int offsetY = g.offsetY;
							this.translateTo(g, offsetX + this.activeButtons[i].x, offsetY + this.activeButtons[i].y);
							this.activeButtons[i].paint2(g);
							this.translateTo(g, offsetX, offsetY);
						}
					}
					this.paintBounded(g);
					this.activeList.drawAt(g, -9, -10);
					return;
				}
				catch (Exception ex) {
					ninja_Util.logError(ex);
					return;
				}
			}
			// The frame is drawn with the primary colour as tint, and the tint is reset so the
			// later text keeps its own colours.
			this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight() + 22);
			g.setTint(ninja_Colors.getPrimaryColor());
			this.drawSlot(g, 0, 5, 94, this.getContentTop() - this.getHeaderHeight() + 7, -12, 380, -12);
			g.resetTint();
			this.drawSidebar(g);
			this.translateTo(g, this.x, this.y);
			switch (this.tabBar.model.index) {
				case 0: {
					this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight());
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.categoryLabel, 6, 35, 0, -6488, -10275328);
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.sortLabel, 6, 35 + 37, 0, -6488, -10275328);
					break;
				}
				case 1: {
					this.drawItemSlotBasic(g, this.dropSlot.x, this.dropSlot.y, this.heldItem, false);
					this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight());
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.itemLabel, 6, 67, 0, -6488, -10275328);
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.priceLabel, 6, 67 + 60, 0, -6488, -10275328);
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.feeLabel, 6, 35 + 132, 0, -6488, -10275328);
					ninja_Font.drawString(ninja_Font.smallFont, g, ninja_Text.feeNoteTop, 6, 24 + 155, 0, -3089954, -16777216);
					ninja_Font.drawString(ninja_Font.smallFont, g, ninja_Text.feeNoteBottom, 6, 36 + 155, 0, -3089954, -16777216);
					// Shows the cost of the fee option chosen in dropdowns[1]: option 3 shows 60.
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(this.upgradeCosts[this.dropdowns[1].model.index]), 16 + 10, 100 + 32 + 35, 0, -3089954, -16777216);
					this.drawTextLabel(g, 16 + 10, 100 + 30 + 35, ninja_Util.formatNumber(this.upgradeCosts[this.dropdowns[1].model.index]), (byte)0);
				}
			}
		}
		catch (Exception ex2) {
			ninja_Util.logError(ex2);
		}
	}
	
	/**
	 * Draws the row list for tabs 0 and 1: list heading, price and time column headers, page
	 * number, then for each visible row its item, title, price and remaining time.
	 */
	private void drawSidebar(final GameGraphics g) {
		try {
			this.drawSprite(g, this.activeList);
			g.setColorArgb(7049372);
			if (this.tabBar.model.index == 0) {
				ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.buyListHeader, 5, -10, 0, -6488, -10275328);
			}
			else {
				ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.sellListHeader, 5, -10, 0, -6488, -10275328);
			}
			ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.priceColumnHeader, 62 + 52, -10, 0, -6488, -10275328);
			ninja_Font.drawString(ninja_Font.headerFont, g, ninja_Text.timeColumnHeader, 76 + 90, -10, 0, -6488, -10275328);
			if (this.tabBar.model.index == 0) {
				ninja_Font.drawString(ninja_Font.defaultFont, g, "" + (this.page0Index + 1), 103, 146 + 17, 2, -8765942, -16777216);
			}
			else if (this.tabBar.model.index == 2) {
				ninja_Font.drawString(ninja_Font.defaultFont, g, "" + (this.page2Index + 1), 103, 146 + 17, 2, -8765942, -16777216);
			}
			this.drawSprite(g, this.activeList);
			for (int i = 0; i < this.activeList.segmentCount; ++i) {
				if (this.activeList.isIndexVisible(i)) {
					this.drawLabelBox(g, 2, i * this.activeList.segmentSize, this.activeList.width - 4, this.activeList.segmentSize - 1);
					// Unlike tab 2, these rows index items directly by row number, with no page
					// offset.
					this.drawItemSlotNoCount(g, 5, 0 + i * this.activeList.segmentSize, this.items[i].owner, this.selectedIndex == i);
					ninja_Font.drawString(ninja_Font.defaultFont, g, this.items[i].title, 38, 0 + 10 + i * this.activeList.segmentSize, 0, -1, -16777216);
					if (this.items[i].owner.getQuantity() > 1) {
						// stacked items also show the price of a single unit
						final int n = this.items[i].x / this.items[i].owner.getQuantity();
						final String string;
						// items[i].x is the total price; its drawn width places the unit price and
						// the icon after it. For example, 1000 for 3 units gives a unit price of
						// 333 by integer division, shown as "333/1".
						final int textWidth = ninja_Font.stringWidth(ninja_Font.smallFont, string = ninja_Text.pricePrefix + " " + ninja_Util.formatNumber(this.items[i].x));
						ninja_Font.drawString(ninja_Font.smallFont, g, string, 38, 13 + 10 + i * this.activeList.segmentSize, 0, -3089954, -16777216);
						ninja_Font.drawString(ninja_Font.smallFont, g, ninja_Util.formatNumber(n) + "/1", 56 + textWidth, 13 + 10 + i * this.activeList.segmentSize, 0, -3089954, -16777216);
						g.setTint(-3089954);
						ninja_ImageDrawer.drawImage(g, 82 + 8 + 8, 90, 11 + 30 + textWidth, 13 + 10 + i * this.activeList.segmentSize, 6);
						g.resetTint();
					}
					else {
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.pricePrefix + " " + ninja_Util.formatNumber(this.items[i].x), 38, 0 + 13 + 10 + i * this.activeList.segmentSize, 0, -3089954, -16777216);
					}
					final int n2;
					// items[i].y minus the current time in seconds gives the seconds left; at 60
					// or more a formatted duration is shown, and below that, including negative
					// values, the two-part expiring-soon text.
					if ((n2 = (int)(this.items[i].y - ninja_Util.now() / 1000L)) >= 60) {
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.remainingPrefix + " " + ninja_Util.formatDuration(n2), 137, 0 + 9 + i * this.activeList.segmentSize, 2, -6488, -10275328);
					}
					else {
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.expiringSoon[0] + " " + ninja_Text.expiringSoon[1], 137, 0 + 9 + i * this.activeList.segmentSize, 2, -6488, -10275328);
					}
					final int offsetX = g.offsetX;
					final int offsetY = g.offsetY;
					this.translateTo(g, offsetX + this.activeButtons[i].x, offsetY + this.activeButtons[i].y);
					this.activeButtons[i].paint2(g);
					this.translateTo(g, offsetX, offsetY);
				}
			}
			this.paintBounded(g);
			this.activeList.drawAt(g, -10, -6);
		}
		catch (Exception ex) {
			ninja_Util.logError(ex);
		}
	}
	
	@Override
	public final Vector getHitAreas() {
		final Vector hitAreas = super.getHitAreas();
		if (this.tabs.flags == 0) {
			hitAreas.addElement(this.tabBar.getHitArea());
			if (this.activeButtons != null) {
				for (int i = 0; i < this.activeButtons.length; ++i) {
					final int n = this.activeList.x + this.activeButtons[i].x;
					final int n2 = this.activeList.y + this.activeButtons[i].y - this.activeList.position;
					if (ninja_Util.containsPoint(this.activeList.x, this.activeList.y, this.activeList.x + this.activeList.width, this.activeList.y + this.activeList.height, n, n2) && ninja_Util.containsPoint(this.activeList.x, this.activeList.y, this.activeList.x + this.activeList.width, this.activeList.y + this.activeList.height, n + this.activeButtons[i].width, n2 + this.activeButtons[i].height)) {
						// Each call moves the cell to the button's current screen position, so the
						// cell's hitbox follows scrolling.
						this.activeCells[i].x = (short)n;
						this.activeCells[i].y = (short)n2;
						// 7000+: row cells, 8000+: item icons left of the row button
						if (this.tabBar.model.index == 2 && this.page2Index * this.pageSize + i < this.items.length) {
							hitAreas.addElement(new ninja_Hitbox(7000 + i, this.activeCells[i].x, this.activeCells[i].y, this.activeCells[i].x + this.activeCells[i].width, this.activeCells[i].y + this.activeCells[i].height, this.activeCells[i], this));
							// The icon box is 28 pixels square, placed 229 pixels left of the
							// button on tab 2 and 161 on other tabs, and 4 pixels up; handleAction
							// repeats these offsets to place the item button.
							hitAreas.addElement(new ninja_Hitbox(8000 + i, n - 229, n2 - 4, n - 229 + 28, n2 - 4 + 28, this.activeList, this));
						}
						else {
							hitAreas.addElement(new ninja_Hitbox(7000 + i, this.activeCells[i].x, this.activeCells[i].y, this.activeCells[i].x + this.activeCells[i].width, this.activeCells[i].y + this.activeCells[i].height, this.activeCells[i], this));
							hitAreas.addElement(new ninja_Hitbox(8000 + i, n - 161, n2 - 4, n - 161 + 28, n2 - 4 + 28, this.activeList, this));
						}
					}
				}
				// Kind 1003 covers the whole list and is added after the row areas.
				hitAreas.addElement(this.activeList.createRegion(1003, this));
			}
			switch (this.tabBar.model.index) {
				case 1: {
					hitAreas.addElement(this.dropSlot.createRegion(1002, this));
					break;
				}
			}
		}
		return hitAreas;
	}
	
	@Override
	public final void handleAction(final ninja_Hitbox region, final int n, final int n2) {
		if (this.tabs.flags == this.getLastTabIndex() && region.kind == 0) {
			this.closePopup();
		}
		super.handleAction(region, n, n2);
		if (this.tabs.flags != 0) {
			return;
		}
		if (region.kind == 2000) {
			// Kind 2000 is the reply to buyItem's confirmation; it must run before the reset
			// below, because it reads selectedIndex from the earlier row click.
			this.buyItem(false, this.items[this.selectedIndex]);
		}
		this.selectedIndex = -1;
		// Kinds 7000 to 7999 hold the row number as an offset: kind 7003 selects row 3.
		if (region.kind >= 7000 && region.kind < 8000) {
			this.selectedIndex = region.kind - 7000;
			if (this.tabBar.model.index == 0) {
				this.mode = 1;
				this.buyItem(true, this.items[this.selectedIndex]);
			}
			else if (this.tabBar.model.index == 2 && this.page2Index * this.pageSize + this.selectedIndex < this.items.length) {
				this.mode = 3;
				this.pendingIndex = this.selectedIndex;
				ninja_Game.getInstance().currentScreen.showOptions(ninja_Text.cancelListingPrompt, 2002, 2003, this);
			}
		}
		else if (region.kind >= 8000 && region.kind < 9000) {
			this.mode = 2;
			this.selectedIndex = region.kind - 8000;
			// Places the item button 30 pixels right of the icon box's left edge from getHitAreas,
			// at the same scroll-adjusted height.
			final int n3 = this.activeList.x + this.activeButtons[this.selectedIndex].x - ((this.tabBar.model.index == 2) ? 229 : 161) + 30;
			final int n4 = this.activeList.y + this.activeButtons[this.selectedIndex].y - this.activeList.position - 4;
			if (this.tabBar.model.index == 2) {
				if (this.page2Index * this.pageSize + this.selectedIndex < this.items.length) {
					this.capturedWidget = this.createItemButton(this, n3, n4, 28, this.items[this.page2Index * this.pageSize + this.selectedIndex].owner);
				}
			}
			else {
				this.capturedWidget = this.createItemButton(this, n3, n4, 28, this.items[this.selectedIndex].owner);
			}
		}
		switch (region.kind) {
			case 1001: {
				// Only a hovered tab (index 0 or above) switches the tab bar and the active
				// arrays.
				if (region.owner.hoverIndex >= 0) {
					this.tabBar.select(region.owner.hoverIndex);
					this.selectCategory();
					return;
				}
				break;
			}
			case 1002: {
				this.mode = 3;
				if (this.heldItem == null) {
					this.selectTab(1);
					ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.selectItemFirst, -1);
					return;
				}
				this.capturedWidget = this.createItemButton(this, region.owner.x + 32, region.owner.y, 28, this.heldItem);
				return;
			}
			case 1010: {
				try {
					// Posting checks, in this order, that an item is held, that the price is
					// positive and that the fee is affordable; any failure shows an alert and
					// sends nothing.
					if (this.heldItem == null) {
						this.selectTab(1);
						ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.selectItemFirst, -1);
						return;
					}
					if (this.amountField.getValue() <= 0) {
						ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.invalidPrice, -65536);
						return;
					}
					if (ninja_Char.getMyChar().money < this.upgradeCosts[this.dropdowns[1].model.index]) {
						ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.notEnoughFee, -65536);
						return;
					}
					final ninja_Message message;
					(message = new ninja_Message((byte)99)).writeShort(this.heldItem.index);
					message.writeByte(this.dropdowns[1].model.index);
					message.writeInt(this.amountField.getValue());
					message.sendOrRecycle();
					return;
				}
				catch (Exception ex) {
					ninja_Util.logError(ex);
				}
				return;
			}
			case 1011: {
				this.resetPage();
				return;
			}
			case 1012: {
				if (this.tabBar.model.index == 0) {
					// On tab 0, the previous page is clamped at 0 before the server is asked; tab
					// 2 only lowers page2Index locally, also clamped at 0.
					final int page = (this.page0Index - 1 < 0) ? 0 : (this.page0Index - 1);
					this.toActualIndex(page);
				}
				else if (this.tabBar.model.index == 2) {
					--this.page2Index;
					if (this.page2Index < 0) {
						this.page2Index = 0;
					}
				}
				return;
			}
			case 1013: {
				if (this.tabBar.model.index == 0) {
					// Tab 0 asks for page0Index + 1 with no upper bound here, while tab 2 clamps
					// at pageCount - 1.
					this.toActualIndex(this.page0Index + 1);
				}
				else if (this.tabBar.model.index == 2) {
					++this.page2Index;
					if (this.page2Index >= this.pageCount) {
						this.page2Index = this.pageCount - 1;
					}
				}
				return;
			}
			case 1014: {
				if (this.tabBar.model.index == 0) {
					// 32767, the largest short, is sent as the page number for the last tab 0
					// page.
					this.toActualIndex(32767);
					return;
				}
				if (this.tabBar.model.index == 2) {
					this.page2Index = this.pageCount - 1;
					return;
				}
				break;
			}
			case 2002: {
				try {
					// Takes the listing at pendingIndex plus the page offset from GameScr's
					// chatMessages and sends its time in message -19; an index out of range is
					// caught and only logged.
					final ninja_Notice listing = GameScr.peekInstance().chatMessages[this.page2Index * this.pageSize + this.pendingIndex];
					final ninja_Message message2;
					(message2 = new ninja_Message((byte)-19)).writeLong(listing.time);
					message2.sendOrRecycle();
					return;
				}
				catch (Exception ex2) {
					ninja_Util.logError(ex2);
				}
				break;
			}
			case 2010: {
				// Kind 2010 is the reply to sellItem's confirmation, and sends the cancel for the
				// stored pendingItem.
				this.sellItem(false, this.pendingItem);
				return;
			}
		}
	}
	
	@Override
	public final void postEventFrom(final int n, final Object o, final UiElement source) {
		super.postEventFrom(n, o, source);
		switch (n) {
			case 1000: {
				this.page0Index = 0;
				GameScr.peekInstance().heightScale = this.choice.rows;
				this.sendPageRequest();
				return;
			}
			case 1001: {
				this.page2Index = 0;
				return;
			}
			case 1002: {
				Arrays.sort(GameScr.peekInstance().chatMessages, new ninja_EntryComparator(this));
				this.resetPage();
			}
		}
	}
	
	@Override
	public final void selectTab(final int n) {
		super.selectTab(n);
		if (this.tabBar != null && this.tabs.flags == 0) {
			this.tabBar.select(this.tabBar.model.index);
			this.selectCategory();
		}
	}
	
	/**
	 * Holds the same array objects rather than copies, so when GameScr's arrays are replaced this
	 * must run again. For tab 2, pageCount is the rounded-up quotient with a floor of 1: 0 entries
	 * give 1 page and 36 give 2.
	 */
	public void selectCategory() {
		if (this.tabBar != null) {
			switch (this.tabBar.model.index) {
				case 0: {
					this.items = GameScr.peekInstance().itemSlots;
					this.activeList = this.cat0List;
					this.activeCells = this.cat0Cells;
					this.activeButtons = this.cat0Buttons;
					return;
				}
				case 1: {
					this.items = GameScr.peekInstance().skillSlots;
					this.activeList = this.cat1List;
					this.activeCells = this.cat1Cells;
					this.activeButtons = this.cat1Buttons;
					return;
				}
				case 2: {
					this.items = GameScr.peekInstance().chatMessages;
					this.activeList = this.cat2List;
					this.activeCells = this.cat2Cells;
					this.activeButtons = this.cat2Buttons;
					this.pageCount = Math.max(1, (this.items.length + this.pageSize - 1) / this.pageSize);
					break;
				}
			}
		}
	}
	
	public final ninja_Notice getSelectedItem() {
		return this.items[this.selectedIndex];
	}
	
	/**
	 * With b true, it only stores the entry and asks for confirmation; the 2010 reply calls back
	 * with b false, which sends message -19 with the entry's time.
	 */
	public final void sellItem(final boolean b, final ninja_Notice pendingItem) {
		try {
			this.pendingItem = pendingItem;
			if (b) {
				ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.confirmCancel, 2010, this);
			}
			else {
				final ninja_Message message;
				(message = new ninja_Message((byte)-19)).writeLong(pendingItem.time);
				message.sendOrRecycle();
			}
		}
		catch (Exception ex) {
			ninja_Util.logError(ex);
		}
	}
	
	/**
	 * listing.x, the price, is checked against money on both the confirm and send steps. With b
	 * true a confirmation is shown, and its 2000 reply calls this again with b false, which sends
	 * message 98 with the listing's time.
	 */
	public final void buyItem(final boolean b, final ninja_Notice listing) {
		try {
			if (ninja_Char.getMyChar().money < listing.x) {
				ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.notEnoughMoney, -65536);
			}
			else if (b) {
				ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.buyConfirmStart + listing.owner.getName() + ninja_Text.buyConfirmMiddle + ninja_Util.formatNumber(listing.x) + ninja_Text.buyConfirmEnd, 2000, this);
			}
			else {
				final ninja_Message message;
				(message = new ninja_Message((byte)98)).writeLong(listing.time);
				message.sendOrRecycle();
			}
		}
		catch (Exception ex) {
			ninja_Util.logError(ex);
		}
	}
	
	@Override
	public final void closePopup() {
		super.closePopup();
		if (this.heldItem != null) {
			ninja_Char.getMyChar().bag[this.heldItem.index] = this.heldItem;
			this.heldItem = null;
		}
	}
	
	/**
	 * Tab 0 returns to page 0 and requests it from the server; tab 2 only resets its local page;
	 * tab 1 does nothing.
	 */
	private void resetPage() {
		if (this.tabBar.model.index == 0) {
			this.page0Index = 0;
			this.toActualIndex(0);
		}
		else if (this.tabBar.model.index == 2) {
			this.page2Index = 0;
		}
	}
	
	static ninja_Grid getSecondaryChoice(final ninja_MarketPanel panel) {
		return panel.secondaryChoice;
	}
}
