/*
 * Tabbed panel that shows the player's bag as a 9-column scrolling grid beside a one-column
 * bag-slot grid, with four currency boxes, a capacity count and close and arrange buttons, and
 * turns clicks into server messages, popups and dialogs. Construction runs initialize, which
 * builds tabs, buttons, slots and grids and reports the bag's item count to the server.
 * getHitAreas registers the grids and boxes as regions whose kinds come back through handleAction,
 * and menu or tooltip choices return through postEventFrom. Bag content is painted and clickable
 * only while the last tab is selected and the panel is not locked. startWorkers rebuilds slots and
 * grids when the character's bag sizes no longer match the grids.
 */
package dallelor;

import java.util.Vector;

public class ItemPanel extends TabbedPanel {
	/**
	 * Built only for unlocked panels and left null otherwise; the close button carries kind 0 and
	 * the arrange button kind 5000, both handled in handleAction.
	 */
	public ninja_Button closeButton, useButton;
	/**
	 * Array painted in the bag grid; after rebuildSlots it is normally the character's bag array
	 * itself, so bag changes show without any copying.
	 */
	public ninja_Item[] slots;
	/**
	 * Items for the fallback copy in rebuildSlots when no bag array was matched; cleared at the
	 * start of every rebuild.
	 */
	public Vector slotList=new Vector();
	/**
	 * Set by applySlots once it is handed the bag array; rebuildSlots reads it to skip the
	 * fallback copy.
	 */
	public boolean slotsLoaded;
	/**
	 * When true no buttons, slots, grids or currency boxes are built, the bag tab is not appended,
	 * and paint2 and getHitAreas skip all bag content.
	 */
	public boolean locked;
	/** 0 while items may be put in; set otherwise while the screen waits on the server. */
	public int state;
	/**
	 * 0 after a bag-grid click, 1 after a bag-slot column click; exposed through getTab.
	 */
	protected int tab;
	/**
	 * Four currency boxes in a 2 by 2 layout at x 7 and 103, on two rows 24 pixels apart; box i is
	 * registered with kind 5003 + i.
	 */
	protected ninja_scroller[] itemButtons = new ninja_scroller[4];

	/**
	 * Index 0 is the bag grid and index 1 the bag-slot column; both stay null until buildGrids,
	 * which locked panels never call.
	 */
	protected ninja_gridScroller[] grids = new ninja_gridScroller[2];

	/**
	 * The size is set before the tabs because the shared tab width is computed from this.width.
	 */
	private void initialize(final String[] tabLabels, final boolean locked) {
		this.locked=locked;
		slots = ninja_Char.getMyChar().bag;
		this.hasHeader=false;
		this.setSize(299, 212);
		ninja_CustomOption tabMenu = new ninja_CustomOption(-1000);
		// Null labels give just the bag tab; unlocked panels append the bag tab after the given
		// labels so it is the last tab; locked panels show only the given labels.
		if (tabLabels == null) {
			tabMenu.texts = new String[] { ninja_Text.bagTitle };
		} else if (!locked) {
			tabMenu.texts = new String[tabLabels.length + 1];
			for (int i = 0; i < tabLabels.length; i++) {
				tabMenu.texts[i] = tabLabels[i];
			}
			tabMenu.texts[tabLabels.length] = ninja_Text.bagTitle;
		} else {
			tabMenu.texts = new String[tabLabels.length];
			for (int i = 0; i < tabLabels.length; i++) {
				tabMenu.texts[i] = tabLabels[i];
			}
		}
		int max;
		// With more than three tabs the width is shared out, e.g. four tabs give (299 - 36) / 4 =
		// 65 pixels each; three or fewer use a fixed 80.
		if ((max = tabMenu.texts.length) > 3) {
			int dx = (this.width - 36) / max;
			setTabs(tabMenu, 170, dx, 4);
			tabMargin = 4;
		} else {
			setTabs(tabMenu, 170, 80, 5 - 1);
			tabMargin = 5;
		}
		if (!locked) {
			this.closeButton = createButton(this.width - 52, this.height- 30,
					ninja_Text.closeLabel, this, 0, -8);
			this.closeButton.setSize(45, this.closeButton.height);
			this.useButton = createButton(this.width - 100, this.height - 30, ninja_Text.arrangeLabel, this, 5000, -8);
			this.useButton.setSize(45, this.useButton.height);
			// Both buttons are added to the last tab, so they appear only with the bag.
			this.addItem(this.closeButton, this.getLastTabIndex());
			this.addItem(this.useButton, this.getLastTabIndex());
			// Must run before buildGrids, whose bag-grid row count reads slots.length.
			this.rebuildSlots();
			this.buildGrids();
			this.itemButtons[0]=new ninja_scroller((byte) 0,7,getHeaderHeight()+4+55+76, 93,21,93,1);
			this.itemButtons[1]=new ninja_scroller((byte) 0,7,getHeaderHeight()+4+55+100, 93,21,93,1);
			this.itemButtons[2]=new ninja_scroller((byte) 0,103,getHeaderHeight()+4+55+76, 93,21,93,1);
			this.itemButtons[3]=new ninja_scroller((byte) 0,103,getHeaderHeight()+4+55+100, 93,21,93,1);
		}
		this.selectTab(tabMenu.flags);
		// Counts occupied bag cells for the -56 message; a cell whose index is past the bag
		// length closes the popup and sends action request 0.
		int itemCount = 0;

		// Any exception while counting or sending is swallowed, so a send failure does not stop
		// the panel from opening.
		try {
			for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++) {
				if (ninja_Char.getMyChar().bag[i] != null) {
					itemCount++;
					if(ninja_Char.getMyChar().bag[i].index>=ninja_Char.getMyChar().bag.length)
					{
						GameScr.getInstance();
						GameScr.sendActionRequest(0);
					}
				}
			}
			// The item count is written as a short.
			ninja_Message h;
			(h=new ninja_Message((byte)-56)).writeShort(itemCount);
			h.sendOrRecycle();
		} catch (Exception refE) {
		}
	}
	public ItemPanel(final BaseScreen owner, final String[] tabLabels,
			boolean locked) {
		super(owner);
		this.initialize(tabLabels,locked);
	}
	public ItemPanel(final BaseScreen owner, final String[] tabLabels) {
		super(owner);
		this.initialize(tabLabels,false);
	}
	public int getTab() {
		return this.tab;
	}
	public int getState() {
		return this.state;
	}
	/** Gives back to the bag the items the panel holds; the plain bag panel holds none. */
	public void returnItems() {
	}
	/**
	 * Points slots at the bag, or failing that fills a new bag-sized array from slotList.
	 * applySlots compares by array identity, since Java arrays inherit Object.equals, so the first
	 * call normally matches the bag and sets slotsLoaded; the three later calls change slots only
	 * if one of those arrays is the bag array itself.
	 */
	public final void rebuildSlots() {
		slotList.clear();
		slotsLoaded=false;
		this.applySlots(ninja_Char.getMyChar().bag);
		if(!slotsLoaded)
		{
			this.slots=new ninja_Item[ninja_Char.getMyChar().bag.length];
			for (int i = 0; i < slotList.size(); i++) {
				slots[i]=(ninja_Item)slotList.get(i);
			}
		}
		this.applySlots(ninja_Char.getMyChar().otherItems);
		this.applySlots(ninja_Char.getMyChar().spareItems);
		this.applySlots(ninja_Char.getMyChar().extraItems);
	}
	/**
	 * Adopts the given array as slots only when it is the very same array object as the bag; any
	 * other array, even one with equal contents, is ignored.
	 */
	public void applySlots(ninja_Item[] list) {
		if (list.equals(ninja_Char.getMyChar().bag)) {
			slots = list;
			slotsLoaded=true;
		}
	}
	/**
	 * Bag grid has 9 columns and ceil(n / 9) rows, e.g. 40 items give 5 rows and 45 cells; the
	 * bag column is one column with one row per bagSlots entry.
	 */
	protected void buildGrids() {
		this.grids[0] = new ninja_gridScroller((byte) 1, 7, this.getHeaderHeight() + 4 + 3, 288, 128, 32, ninja_Util.ceilDiv(this.slots.length, 9), 9);
		this.grids[1] =
			new ninja_gridScroller((byte) 0, 199, getHeaderHeight() + 4 + 130,28,28,28,ninja_Util.ceilDiv(ninja_Char.getMyChar().bagSlots.length,1),1);
	}
	/**
	 * Runs the inherited handling first, then acts only while the bag tab, the last one, is
	 * selected; kinds come from the buttons and from the regions added in getHitAreas.
	 */
	@Override
	public void handleAction(final ninja_Hitbox key, final int x, final int y) {
		super.handleAction(key,x,y);
		if (this.getLastTabIndex() == getSelectedTab()) {
			switch (key.kind) {
			// Kind 0 is the close button.
			case 0:
				GameScr.getInstance();
				GameScr.sendActionRequest(0);
				break;
			// Kind 5000 is the arrange button.
			case 5000:
				GameScr.getInstance();
				GameScr.sendSelectSlot(98);
				break;
			// Click on the bag-slot column: records tab 1, moves the highlight there and opens an
			// item grid panel on this screen's handler.
			case 5002:
				this.tab=1;
				this.setCursor(key.owner,key.owner.hoverIndex);
				this.handler.push(new ItemGridPanel(this.handler));
				break;
			// Click on the bag grid: records tab 0, highlights the cell and opens the item popup
			// only when the hovered index lies inside slots, so a -1 hover or a cell past the end
			// of a partly filled last row opens nothing.
			case 5001:
				this.tab=0;
				this.setCursor(key.owner,key.owner.hoverIndex);
				if(key.owner.hoverIndex>=0&&key.owner.hoverIndex<this.slots.length)
					this.capturedWidget = this.createGridItem(key, this,
							this.slots[key.owner.hoverIndex]);
				break;
			// Currency boxes 0 to 3 arrive as kinds 5003 to 5006 and, on a PotionPanel, become
			// tooltip kinds 10000 to 10003, which postEventFrom turns into currency dialogs.
			case 5003:
				this.setCursor(key.owner,key.owner.hoverIndex);
				if(key.owner.hoverIndex>=0)
				{
					// A PotionPanel gets a one-entry window whose choice posts back a kind; other
					// panels get a plain menu 60 pixels wide beside the box.
					if(this instanceof PotionPanel)
					{
						this.showTooltip(10000,ninja_Text.transferPrefix+" "+ninja_Text.leftActionLabels[0],key.owner);
					}
					else
					{
						this.capturedWidget = this.createMenu(ninja_Text.leftActionLabels[0],
								this, key.owner.x+30, key.owner.y, 30);
						this.capturedWidget.width=60;
					}
				}
				break;
			case 5004:
				this.setCursor(key.owner,key.owner.hoverIndex);
				if(key.owner.hoverIndex>=0)
				{
					if(this instanceof PotionPanel)
					{
						this.showTooltip(10001,ninja_Text.transferPrefix+" "+ninja_Text.rightActionLabels[0],key.owner);
					}
					else
					{
						this.capturedWidget = this.createMenu(ninja_Text.rightActionLabels[0],
								this, key.owner.x+30, key.owner.y, 30);
						this.capturedWidget.width=60;
					}
				}
				break;
			case 5005:
				this.setCursor(key.owner,key.owner.hoverIndex);
				if(key.owner.hoverIndex>=0)
				{
					if(this instanceof PotionPanel)
					{
						this.showTooltip(10002,ninja_Text.transferPrefix+" "+ninja_Text.leftActionLabels[1],key.owner);
					}
					else
					{
						this.capturedWidget = this.createMenu(ninja_Text.leftActionLabels[1],
								this, key.owner.x+30, key.owner.y, 30);
						this.capturedWidget.width=60;
					}
				}
				break;
			case 5006:
				this.setCursor(key.owner,key.owner.hoverIndex);
				if(key.owner.hoverIndex>=0)
				{
					if(this instanceof PotionPanel)
					{
						this.showTooltip(10003,ninja_Text.transferPrefix+" "+ninja_Text.rightActionLabels[1],key.owner);
					}
					else
					{
						this.capturedWidget = this.createMenu(ninja_Text.rightActionLabels[1],
								this, key.owner.x+30, key.owner.y, 30);
						this.capturedWidget.width=60;
					}
				}
				break;
			default:
			}
		}

	}

	/**
	 * Opens a one-entry option window 30 pixels right of the button, whose single entry carries
	 * the given kind, and keeps it in capturedWidget.
	 */
	public void showTooltip(final int kind, String label,
			ninja_scroller button) {
		String[] tips = new String[] {
				label, };
		short[] tipKinds = new short[] { (short) kind, };
		OptionMenu dlg = this.createWindow(this,
				button.x+30, button.y, new ninja_CustomOption(0,
						tipKinds, tips));
		dlg.sizeToItems(70);
		this.capturedWidget = dlg;
	}
	/**
	 * Handles choices from popups: item menu entries become a server message, and tooltip kinds
	 * 10000 to 10003 open a currency dialog; exceptions are logged, not rethrown.
	 */
	@Override
	public void postEventFrom(final int kind, final Object obj,final UiElement sender) {
		try {
			// menu entries built by fillSlot carry 30000 + entry index
			if (kind >= 30000) {
				ninja_CustomOption params2 = (ninja_CustomOption) obj;
				// E.g. the third menu entry arrives as 30002, so 2 is written as the entry byte
				// after the option list's id, followed by its index.
				int _kind = kind - 30000;
				ninja_Message h;
				(h=new ninja_Message((byte)-25)).writeShort(params2.id);
				h.writeByte(_kind);
				h.writeByte(params2.index);
				h.sendOrRecycle();
				// Returning here keeps menu kinds out of the switch below.
				return;
			}
			switch (kind) {
			// Kinds 10000, 10001, 10002 and 10003 open dialog modes 0, 2, 1 and 3, so the middle
			// two are swapped relative to the kind order.
			case 10000:
				GameScr.getInstance().push(
						new ninja_CurrencyDialog(this.handler,
								(byte) 0));
				break;
			case 10001:
				GameScr.getInstance().push(
						new ninja_CurrencyDialog(this.handler,
								(byte) 2));
				break;
			case 10002:
				GameScr.getInstance().push(
						new ninja_CurrencyDialog(this.handler,
								(byte) 1));
				break;
			case 10003:
				GameScr.getInstance().push(
						new ninja_CurrencyDialog(this.handler,
								(byte) 3));
				break;
			}
		} catch (Exception refE) {
			ninja_Util.logError(refE);
		}
	}
	@Override
	public void postEvent(final int kind, final Object obj) {
	}
	@Override
	public void paint2(final GameGraphics g) {
		// More than one tab uses the tabbed frame; a lone bag tab gets a plain dialog titled with
		// the bag title.
		if (this.getLastTabIndex() > 0) {
			super.paint2(g);
		} else {
			this.drawDialog(g, this.x, this.y, this.width, this.height,
					ninja_Text.bagTitle, (byte) 2, this.hasHeader);
		}


		if (getSelectedTab() == this.getLastTabIndex()) {
			if(!locked)
			{
			this.drawSprite(g, this.grids[0]);
			// idx gathers the items in slots and inv the items in the bag; after removeAll, inv
			// keeps only bag items not found in slots, which is nothing when slots is the bag
			// array.
			Vector idx=new Vector();
			Vector inv=new Vector();


			// Cell index is row × columns + column, e.g. row 2, column 3 in a 9-column grid gives
			// 21; the break ends a row at the first index past either array.
			for (int v = 0; v < this.grids[0].segmentCount; v++) {
				for (int h = 0; h < this.grids[0].lockLimit; h++) {
					final int index = v * this.grids[0].lockLimit + h;
					if (index >= this.slots.length || index >= ninja_Char.getMyChar().bag.length) {
						break;
					}
					ninja_Item con1 = this.slots[index];
					if (con1 != null) {
						idx.add(con1);
					}
					con1 = ninja_Char.getMyChar().bag[index];
					if (con1 != null) {
						inv.add(con1);
					}
					// Only rows the scroller reports as visible are drawn, at cell-sized offsets
					// within the grid.
					if (this.grids[0].isIndexVisible(v)) {
						this.drawItemSlotBasic(g, h * this.grids[0].segmentSize, v
								* this.grids[0].segmentSize, this.slots[index],
								index == this.grids[0].hoverIndex);
					}
				}
			}
			inv.removeAll(idx);
			// bag items missing from the slot view fill the empty cells, drawn with an overlay
			for (int v = 0; v < this.grids[0].segmentCount; v++) {
				for (int h = 0; h < this.grids[0].lockLimit; h++) {
					final int index = v * this.grids[0].lockLimit + h;
					if (index >= this.slots.length) {
						break;
					}
					// Each empty slot cell takes the next leftover bag item in order and draws it
					// with an overlay image on top.
					if(this.slots[index] == null) {
						if(inv.size()>0)
						{
							ninja_Item con1 = (ninja_Item) inv.remove(0);
							if (this.grids[0].isIndexVisible(v)) {
								this.drawItemSlotBasic(g, h * this.grids[0].segmentSize, v
										* this.grids[0].segmentSize,con1,
										index == this.grids[0].hoverIndex);
								ninja_ImageDrawer.drawImage(g, -13,
											0,
											h * this.grids[0].segmentSize + 3,
											v * this.grids[0].segmentSize + 3,23,23);
							}
						}
					}
				}
			}
			// Ends the grid's bounded drawing and moves the origin back to the content area, 4
			// pixels in and 4 below the header, before the next element.
			this.paintBounded(g);
			this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight() + 4);
			this.grids[0].drawAt(g, -15, -40);

			this.drawSprite(g, this.grids[1]);
			ninja_ImageDrawer.drawImage(g, 54, 0, 5, 2, 0);
			ninja_ImageDrawer.drawImage(g, 54, 0, 5, 2, 0);


			this.paintBounded(g);
			this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight() + 4);
			g.setColorArgb(0x4c8399);
			// Counts filled bag cells for a used/total label, e.g. 12 filled of 40 shows 12/40.
			int idx2=0;
			for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++) {
				if (ninja_Char.getMyChar().bag[i] != null) {
					idx2++;
				}
			}
			ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.capacityLabel+" "+idx2+"/"+ninja_Char.getMyChar().bag.length, 288, 140, 1, -1, -16777216);
			// Each box is drawn at its own origin; boxes 0 to 3 show money, coins, lockedCoins and
			// gold, formatted by formatNumber.
			for (int i = 0; i < this.itemButtons.length; i++) {
					translateTo(g,this.x+this.itemButtons[i].x,this.y+this.itemButtons[i].y);
					this.drawFrameWithFlag(g,0,0,this.itemButtons[i].width,
							this.itemButtons[i].height,-13,21+63,5,1,1,false);

				switch(i)
				{
				case 0:
					this.drawTextLabel(g, 0, 8, "", (byte) 0);
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(ninja_Char.getMyChar().money), 30, 11, 20, -1, -16777216);
					break;
				case 1:
					this.drawTextLabel(g, 0, 8, "", (byte) 2);
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(ninja_Char.getMyChar().coins), 30, 11, 20, -2560, -16777216);
					break;
				case 2:
					this.drawTextLabel(g, 0, 8, "", (byte) 1);
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(ninja_Char.getMyChar().lockedCoins), 30, 11, 20, -1, -16777216);
					break;
				case 3:
					this.drawTextLabel(g, 0, 8, "", (byte) 3);
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(ninja_Char.getMyChar().gold), 30, 11, 20, -2560, -16777216);
					break;
				}
			}
			}
		}
	}
	/**
	 * Runs the inherited workers, then starts grid workers only while the bag tab is shown.
	 */
	@Override
	public void startWorkers() {
		super.startWorkers();
		GameScr.getInstance();
		// If the bag or bag-column size no longer matches the grids, both are rebuilt before workers
		// start.
		if(!this.locked&&((this.grids[0].segmentCount*this.grids[0].lockLimit)!=ninja_Char.getMyChar().bag.length||(this.grids[1].segmentCount*this.grids[1].lockLimit)!=ninja_Char.getMyChar().bagSlots.length))
		{
			// The check compares rows × columns with the array length, e.g. a 45-slot bag gives 5
			// × 9 = 45 and no rebuild, while a 40-slot bag also gives 45 and so rebuilds.
			this.rebuildSlots();
			this.buildGrids();
		}
		// Grid workers run only while the bag tab is selected.
		if (getSelectedTab() == this.getLastTabIndex()) {
			for (int i = 0; i < this.grids.length; i++) {
				if (this.grids[i] != null) {
					this.grids[i].startWorkers();
				}
			}
		}
	}
	/**
	 * With a lone tab the first inherited region is dropped. On the unlocked bag tab it appends
	 * the bag grid as 5001, the bag-slot column as 5002 and the four boxes as 5003 to 5006, the
	 * kinds handleAction switches on.
	 */
	@Override
	public Vector getHitAreas() {
		Vector A=super.getHitAreas();
		if(this.getLastTabIndex()<=0)
		{
			A.removeElementAt(0);
		}
		if (getSelectedTab() == this.getLastTabIndex() && !this.locked) {
			GameScr.getInstance();
			A.addElement(this.grids[0].createRegion(5001, this));
			A.addElement(this.grids[1].createRegion(5002, this));
			for (int i = 0; i < itemButtons.length; i++) {

				A.addElement(itemButtons[i].createRegion(5003+i, this));
			}
		}
		return A;
	}
	/**
	 * Clears the highlight on both grids, then sets it on the clicked region, which may be a box
	 * rather than a grid; both grids must already be built.
	 */
	private void setCursor(ninja_scroller region,int index) {
		for (int i = 0; i < this.grids.length; i++) {
			this.grids[i].hoverIndex = -1;
		}
		region.hoverIndex = index;
	}
	/**
	 * Highlights a bag-grid cell, clearing the bag-slot column's highlight.
	 */
	public final void selectIndex(int index) {
		setCursor(this.grids[0],index);
	}
	/**
	 * Builds an item menu from a ';'-separated string and opens it next to the item's cell.
	 * Entries get values 30000 + i, e.g. "A;B;C" gives 30000 to 30002, which postEventFrom turns
	 * into a server message.
	 */
	public final void fillSlot(ninja_Item slot,String text) {
		ninja_CustomOption list;
		int index = slot.index;
		(list=new ninja_CustomOption(index)).texts = ninja_Util.split(text, ";");
		list.values = new short[list.texts.length];
		for (int i = 0; i < list.texts.length; i++) {
			list.values[i] = (short) (30000 + i);
		}
		ninja_gridScroller grid = this.grids[0];
		grid.hoverIndex = slot.index;
		// Outside the grid's cells no menu opens, though the highlight has already moved.
		if (grid.hoverIndex >= 0
				&& grid.hoverIndex < grid.segmentCount * grid.lockLimit) {
			grid.clampPosition();
			int ox, oy;
			// For the row-major bag grid, column = index % 9 and row = index / 9 minus grid.index
			// when non-negative, e.g. index 21 with grid.index 1 gives column 3, row 1.
			ox = grid.hoverIndex
					% grid.lockLimit;
			oy = (grid.hoverIndex / grid.lockLimit) - (grid.index >= 0 ? grid.index : 0);
			// Orientation 0 swaps the roles, dividing by segmentCount and taking the offset from
			// the column instead.
			if(grid.orientation==0)
			{
				ox = grid.hoverIndex
						% grid.segmentCount - (grid.index >= 0 ? grid.index : 0);
				oy = (grid.hoverIndex / grid.segmentCount);
			}
			// The menu's left edge lands one cell right of the item: with 32-pixel cells, column 3
			// gives 3 × 32 + 32 = 128 past grid.x.
			ox = ox * grid.segmentSize + grid.segmentSize + grid.x;
			oy = oy * grid.segmentSize + grid.y;
			OptionMenu dlg = this.createWindow(this, ox, oy, list);
			this.capturedWidget = dlg;
		}
	}
}
