/*
 * A panel that collects items into 16 slots, shown as a 4-column grid, and sends one of them to
 * the server. applySlots appends the unlocked items it is given to slotList, a click on the grid
 * region (kind 5001) captures a widget for the hovered slot, and the submit button (kind 5002)
 * sends the first filled slot. Painting, worker ticks and the grid hit region are used only while
 * tabs.flags is 0; on other tabs paint2 rebuilds the slots each frame instead. Closing the popup
 * hands every slot's item back through InventoryTab.returnAllItems.
 */
package dallelor;

import java.util.Vector;

public final class ninja_ItemSubmitDialog extends ItemPanel
{
	private ninja_Button submitButton;
	private ninja_gridScroller grid;
	public ninja_Item[] items;

	public ninja_ItemSubmitDialog(BaseScreen screen)
	{
		super(screen, new String[] { ninja_Text.submitDialogTitle });
		this.items = new ninja_Item[16];
		this.submitButton = this.createButton(this.width / 2 - 35, this.height - 33, ninja_Text.submitButtonText, this, 5002, -8);
		this.addItem(this.submitButton, 0);
		// ceilDiv(16, 4) gives 4 rows, so the grid holds 4 by 4 cells of 32 pixels, which fills
		// the 128 by 128 area.
		this.grid = new ninja_gridScroller((byte)1, 7, this.getHeaderHeight() + 3, 128, 128, 32, ninja_Util.ceilDiv(this.items.length, 4), 4);
	}

	@Override
	public final void applySlots(ninja_Item[] slots)
	{
		// Null entries and locked items are skipped, and matches are appended, so whatever
		// slotList already held stays in it.
		int i = 0;
		while (i < slots.length)
		{
			if (slots[i] != null)
			{
				if (!slots[i].locked)
				{
					this.slotList.add(slots[i]);
				}
			}
			i++;
		}
	}

	@Override
	public final void handleAction(ninja_Hitbox region, int n, int i)
	{
		// On the last tab a kind-0 region closes the popup before the base class sees the action.
		if (this.tabs.flags == this.getLastTabIndex()) if (region.kind == 0) this.closePopup();
		super.handleAction(region, n, i);
		if (this.tabs.flags != 0) return;
		switch (region.kind)
		{
			case 5001:
			{
				// hoverIndex indexes items directly, and the new widget is kept in capturedWidget.
				this.capturedWidget = UiElement.createGridItem(region, this, this.items[region.owner.hoverIndex]);
				return;
			}

			case 5002:
			{
				ninja_Message message;
				try
				{
					// If every slot is empty the packet is created but never sent; any failure
					// while building or sending is logged.
					message = ninja_Message.createPacket123((byte)-48);
					i = 0;
					// only the first filled slot is sent
					while (i < this.items.length)
					{
						if (this.items[i] != null)
						{
							message.writeByte(this.items[i].location);
							message.writeShort(this.items[i].index);
							message.sendOrRecycle();
							break;
						}
						i++;
					}
					return;
				}

				catch (Exception ex)
				{
					ninja_Util.logError(ex);
					return;
				}

			}
		}
	}

	@Override
	public final void postEvent(int eventId, Object data)
	{
	}

	@Override
	public final void paint2(GameGraphics g)
	{
		super.paint2(g);
		if (this.tabs.flags != 0) {
			this.rebuildSlots();
			return;
		}
		this.drawSprite(g, this.grid);
		int row = 0;
		// Slot index is row * lockLimit + column, so with lockLimit 4 row 2, column 1 is slot 9;
		// the hover highlight uses the same index.
		while (row < this.grid.segmentCount)
		{
			int column = 0;
			while (true)
			{
				if (column >= this.grid.lockLimit)
				{
					break;
				}
				if (!this.grid.isIndexVisible(row))
				{
					column++;
					continue;
				}
				this.drawItemSlotNoCount(g, this.grid.segmentSize * column, this.grid.segmentSize * row, this.items[row * this.grid.lockLimit + column], row * this.grid.lockLimit + column == this.grid.hoverIndex);
				column++;
			}
			row++;
		}
		this.paintBounded(g);
		// The three text lines sit 10 pixels right of the grid, 15 pixels apart.
		this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight());
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.submitInfoText, this.grid.width + 10, 25, 0, -1, -16777216);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.submitAmountFormat, ninja_Util.formatNumber(1000000)), this.grid.width + 10, 40, 0, -1, -16777216);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.submitNoteText, this.grid.width + 10, 55, 0, -2560, -16777216);
	}

	@Override
	public final void startWorkers()
	{
		super.startWorkers();
		if (this.tabs.flags != 0) {
			return;
		}
		this.grid.startWorkers();
	}

	@Override
	public final Vector getHitAreas()
	{
		Vector regions = super.getHitAreas();
		if (this.tabs.flags == 0) {
			regions.addElement(this.grid.createRegion(5001, this));
		}
		return regions;
	}

	@Override
	public final void closePopup()
	{
		super.closePopup();
		InventoryTab.returnAllItems(this.items);
	}
}
