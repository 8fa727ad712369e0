/*
 * A lucky-draw dialog that reads its prize list from a server message and shows it in a scrolling
 * grid. setSelection stores the target item and enables the start button; paint2 blinks a marker
 * over the first grid item that matches the target's template, quantity and upgrade. Start (kind
 * 100) records the time and a random spin length; while spinSeconds is positive, paint2 draws a
 * random prize icon and handleAction skips its own cases. startWorkers ends the spin once enough
 * whole seconds have passed and sends a packet. Reset (kind 101) clears the target, and hovering a
 * grid cell (kind 5001) opens an item popup beside it.
 */
package dallelor;

import java.util.Vector;

public final class ninja_LuckyDrawDialog extends BaseDialog
{
	private ninja_gridScroller grid;
	private ninja_Button startButton;
	private ninja_Button resetButton;
	public ninja_Item[] items;
	private long startTime;
	private int targetId;
	private int targetQuantity;
	private int targetLevel;
	private int spinSeconds;
	private int spinIcon;

	public ninja_LuckyDrawDialog(BaseScreen screen, ninja_Message message)
	{
		super();
		this.targetId = -1;
		this.targetQuantity = 0;
		this.spinIcon = -1;

		try
		{
			this.handler = screen;
			setSizeAndCenter(208, 200);
			hasHeader = false;
			startButton = addLeftButton(ninja_Text.startDrawText, 100);
			resetButton = addRightButton(ninja_Text.resetText, 101);
			resetButton.setDisabled(false);
			// The item count comes from the message; a read failure throws, so no half-built
			// dialog is shown.
			items = new ninja_Item[message.reader.readShort()];
			for (int i = 0; i < items.length; i++)
			{
				ninja_Item item;
				(item = new ninja_Item()).read(message);
				// Each item's index is its position in the array, which is also its grid cell.
				item.index = i;
				items[item.index] = item;
			}
			grid = new ninja_gridScroller((byte)1, 9, this.getHeaderHeight() + 5, 192, 128, 32, 6, 4);
		}

		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Called with the target chosen elsewhere; the values stay until reset, and only paint2 reads
	 * them.
	 */
	public final void setSelection(int itemId, int quantity, int level)
	{
		targetId = itemId;
		targetQuantity = quantity;
		targetLevel = level;
		startButton.setDisabled(false);
		resetButton.setDisabled(true);
	}

	@Override
	public final void postEventFrom(int eventId, Object data, UiElement source)
	{
	}

	@Override
	public final void postEvent(int eventId, Object data)
	{
	}

	@Override
	public final void paint2(GameGraphics g)
	{
		this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.luckyDrawTitle, (byte)2, hasHeader);
		this.drawSprite(g, grid);
		// index counts cells in row-major order, one per column of segmentCount, matching the
		// hover index row * segmentCount + column; cells past the last item are drawn empty.
		int index = 0;
		boolean blinkDrawn = false;
		int row = 0;
		while (true)
		{
			if (row >= grid.lockLimit)
			{
				break;
			}
			int column = 0;
			while (column < grid.segmentCount)
			{
				if (index < items.length)
				{
					this.drawItemSlot(g, column * grid.segmentSize, row * grid.segmentSize, items[index], row * grid.segmentCount + column == grid.hoverIndex, 0);
				}
				else
				{
					this.drawItemSlot(g, column * grid.segmentSize, row * grid.segmentSize, (ninja_Item)null, row * grid.segmentCount + column == grid.hoverIndex, 0);
				}
				// blink a marker over the selected item
				if (!blinkDrawn && index < items.length && items[index].templateId == targetId && items[index].getQuantity() == targetQuantity && items[index].upgrade == targetLevel && ninja_Game.getInstance().frameCounter % 10 > 5)
				{
					blinkDrawn = true;
					g.setTint(-2560);
					ninja_ImageDrawer.drawImage(g, 40, 0, column * grid.segmentSize, row * grid.segmentSize, 0);
					g.resetTint();
				}
				++index;
				column++;
			}
			row++;
		}
		this.paintBounded(g);
		if (spinSeconds > 0)
		{
			if (spinIcon == -1)
			{
				spinIcon = items[0].getTemplate().iconId;
			}
			// show a random item icon while spinning
			spinIcon = items[ninja_Util.random(items.length)].getTemplate().iconId;
			this.drawFrame(g, this.width / 2 - 40, this.height / 2 - 40, 80, 80, -11, 84, 5, 1, 1);
			this.drawItemSlot(g, this.width / 2 - 16, this.height / 2 - 16, (ninja_Item)null, false, spinIcon);
		}
	}

	@Override
	public final void startWorkers()
	{
		// Elapsed time is cut to whole seconds and must exceed spinSeconds, so a 3-second spin
		// ends at 4000 ms or later; a failed send is ignored.
		if (spinSeconds > 0 && (System.currentTimeMillis() - startTime) / 1000L > spinSeconds)
		{
			spinSeconds = 0;
			try
			{
				ninja_Message.createPacket123((byte)-85).sendOrRecycle();
			}

			catch (Exception ex)
			{
			}

		}
	}

	@Override
	public final void handleAction(ninja_Hitbox region, int popupX, int popupY)
	{
		super.handleAction(region, popupX, popupY);
		// While spinning the base class still handles the action, but none of this dialog's cases
		// run.
		if (spinSeconds > 0)
		{
			return;
		}
		switch (region.kind)
		{
			case 100:
			{
				startTime = System.currentTimeMillis();
				spinSeconds = ninja_Util.randomRange(2, 4);
				break;
			}

			case 101:
			{
				targetQuantity = 0;
				targetLevel = 0;
				startButton.setDisabled(true);
				resetButton.setDisabled(false);
				this.targetId = -1;
				break;
			}

			case 5001:
			{
				// grid.hoverIndex is cleared, then the owner's saved hover is written back, so
				// when the owner is the grid the hover survives.
				int hover = region.owner.hoverIndex;
				ninja_scroller owner = region.owner;
				this.grid.hoverIndex = -1;
				owner.hoverIndex = hover;
				if (region.owner.hoverIndex >= 0)
				{
					ninja_Item item = region.owner.hoverIndex < this.items.length ? this.items[region.owner.hoverIndex] : null;
					ninja_gridScroller view;
					Component popup;
					if (item != null && (view = (ninja_gridScroller)region.owner).hoverIndex >= 0 && view.hoverIndex < (view.segmentCount * view.lockLimit))
					{
						view.clampPosition();
						// Column is hoverIndex % segmentCount and row is hoverIndex /
						// segmentCount, with the scroll offset taken off the row, or off the
						// column when orientation is 0. With hoverIndex 8, segmentCount 6, offset
						// 0 and cells of 32, column 2 and row 1 put the popup at view.x + 96,
						// view.y + 32, one cell right of the item.
						popupX = view.hoverIndex % view.segmentCount;
						popupY = view.hoverIndex / view.segmentCount - (view.index >= 0 ? view.index : 0);
						if (view.orientation == 0)
						{
							popupX = view.hoverIndex % view.segmentCount - (view.index >= 0 ? view.index : 0);
							popupY = view.hoverIndex / view.segmentCount;
						}
						popupX = popupX * view.segmentSize + view.segmentSize + view.x;
						popupY = popupY * view.segmentSize + view.y;
						popup = UiElement.createItemButton(this, popupX, popupY, view.segmentSize, item);
					}
					else
					{
						popup = null;
					}
					this.capturedWidget = popup;
					break;
				}
				break;
			}
		}
	}

	@Override
	public final Vector getHitAreas()
	{
		Vector regions;
		(regions = super.getHitAreas()).addElement(this.grid.createRegion(5001, this));
		return regions;
	}
}
