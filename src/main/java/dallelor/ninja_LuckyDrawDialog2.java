/*
 * A second lucky-draw dialog that lays 15 prizes out in three fixed rows of five over an optional
 * background image whose id comes from the message. Spin once (kind 100) sends packet -85 with no
 * body, and both spin-five buttons (kind 101) send it with byte 5; each clears the previous
 * result. When the outcome arrives, showWinningItems maps each won id, amount and level to a prize
 * index, flags those items and sets win. paint2 then calls set(win) to swap the button sets and
 * fades in an overlay with the won items; close (kind 102) leaves that view. getHitAreas builds
 * the 15 cell boxes and records their corners in arrayXY, which handleAction reads to place item
 * popups, so hit areas must be built before a cell click is handled.
 */
package dallelor;

import java.util.Vector;

public final class ninja_LuckyDrawDialog2 extends BaseDialog
{
	private ninja_gridScroller grid;
	private ninja_Button spinOnceButton;
	private ninja_Button spinFiveButton;
	private ninja_Button spinFiveAgainButton;
	private ninja_Button closeButton;
	public ninja_Item[] items;
	private long startTime;
	private int targetId = -1;
	private int targetQuantity = 0;
	private int targetLevel;
	private int spinSeconds;
	private int spinIcon = -1;

	public ninja_LuckyDrawDialog2(BaseScreen screen, ninja_Message message)
	{
		super();
		this.targetId = -1;
		this.targetQuantity = 0;
		this.spinIcon = -1;

		try
		{
			this.handler = screen;
			setSizeAndCenter(333, 200);
			hasHeader = false;

			// The two upper buttons are shown before a result and the two lower ones after it;
			// spinFiveAgainButton shares kind 101 with spinFiveButton, so both spin five times.
			spinOnceButton = createButton(width / 2 + width / 10 - 50, height - 29, "Quay 1 lần", this, 100, -8);
			spinFiveButton = createButton(width / 2 + width / 10 + 50 - 30, height - 29, "Quay 5 lần", this, 101, -8);
			spinFiveAgainButton = createButton(width / 2 - 65, height - 45, "Quay 5 lần", this, 101, -8);
			closeButton = createButton(width / 2 + 5, height - 45, "Đóng", this, 102, -8);
			items = new ninja_Item[message.reader.readShort()];
			// itemsCopy holds the same item objects as items, so isItemWon set through itemsCopy
			// shows through items as well.
			itemsCopy = new ninja_Item[items.length];
			for (int i = 0; i < items.length; i++)
			{
				ninja_Item item;
				(item = new ninja_Item()).read(message);
				item.index = i;
				items[item.index] = item;
				itemsCopy[item.index] = item;
			}
			// The background id is read in its own try, so if it is absent the dialog is still
			// built and idBg stays 0.
			try
			{
				idBg = message.readInt();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			grid = new ninja_gridScroller((byte)1, 9, this.getHeaderHeight() + 5, 192, 128, 32, 6, 4);

			set(false);

			menuButton.x -= 13;
			menuButton.y -= 10;
		}

		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * getHitAreas fills entries 0 to 14, one per cell, indexed by kind - 5000.
	 */
	public Position[] arrayXY = new Position[50];

	/**
	 * true shows the result view: the menu button is disabled, both spin buttons are hidden and
	 * the again and close buttons are shown; false does the reverse.
	 */
	public void set(boolean ok)
	{
		menuButton.setDisabled(ok);
		spinFiveButton.setHidden(ok);
		spinOnceButton.setHidden(ok);
		spinFiveAgainButton.setHidden(!ok);
		closeButton.setHidden(!ok);
	}

	@Override
	public final void postEventFrom(int eventId, Object data, UiElement source)
	{
	}

	@Override
	public final void postEvent(int eventId, Object data)
	{
	}

	/**
	 * select holds the last clicked cell index, highlighted in paint2; -1 means none.
	 */
	private int select = -1;
	private int countWin;
	private int idVe;
	private int idBg;
	public boolean win = false;
	public int[] data_won = null;

	/**
	 * The three arrays are parallel, and each triple is expected to match a prize. countWin starts
	 * at 100 so the overlay starts fully transparent.
	 */
	public void showWinningItems(int[] ids, int[] amounts, int[] levels)
	{
		countWin = 100;
		data_won = new int[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			data_won[i] = getIndexByIdAndAmountAndHe(ids[i], amounts[i], levels[i]);
			itemsCopy[data_won[i]].isItemWon = true;
		}
		win = true;
	}

	/**
	 * Linear search that returns the first prize matching all three values, or -1.
	 */
	private int getIndexByIdAndAmountAndHe(int id, int amount, int level)
	{
		for (int i = 0; i < items.length; i++)
		{
			if (items[i].templateId == id && items[i].getQuantity() == amount && items[i].upgrade == level)
			{
				return i;
			}
		}
		return -1;
	}

	public ninja_Item[] itemsCopy;

	@Override
	public final void paint2(GameGraphics g)
	{
		GameImage img = null;
		img = ImageCache.get(idBg);
		if (img != null)
		{
			// The offset terms cancel: width / s - width * s / (s * s) is 0 for any scale s, so
			// the image is drawn from the origin at width * s by height * s.
			float temp = width * ninja_Game.getInstance().displayScale;
			float temp2 = height * ninja_Game.getInstance().displayScale;
			g.drawTextureRotated(img, 0, 0, img.width, img.height, 0, (int)(width / ninja_Game.getInstance().displayScale - temp / (ninja_Game.getInstance().displayScale * ninja_Game.getInstance().displayScale)), (int)(height / ninja_Game.getInstance().displayScale - temp2 / (ninja_Game.getInstance().displayScale * ninja_Game.getInstance().displayScale)), (int)temp, (int)temp2, 0);
		}

		// Column 0 sits at width / 2 - size, column 1 at width / 2, and column i at width / 2 + (i
		// - 1) * size. For width 333, size is 33 and the columns fall at 133, 166, 199, 232 and
		// 265; for height 200 the rows fall at 60, 95 and 130.
		int size = width / 10;
		// c runs from 0 to 14 across the three rows, equal to the prize index, so it matches
		// select; items must hold at least 15 entries.
		int c = 0;
		for (int i = 0; i < 5; i++)
		{
			if (i == 0)
			{
				this.drawItemSlotFixed(g, width / 2 - size, height / 2 - height / 10 * 2, items[i], select == c, 1123);
			}
			else if (i == 1)
			{
				this.drawItemSlotFixed(g, width / 2, height / 2 - height / 10 * 2, items[i], select == c, 0);
			}
			else
			{
				this.drawItemSlotFixed(g, width / 2 + (i - 1) * size, height / 2 - height / 10 * 2, items[i], select == c, 0);
			}
			c++;
		}

		for (int i = 0; i < 5; i++)
		{
			if (i == 0)
			{
				this.drawItemSlotFixed(g, width / 2 - size, height / 2 - height / 10 + 15, items[5 + i], select == c, 0);
			}
			else if (i == 1)
			{
				this.drawItemSlotFixed(g, width / 2, height / 2 - height / 10 + 15, items[5 + i], select == c, 0);
			}
			else
			{
				this.drawItemSlotFixed(g, width / 2 + (i - 1) * size, height / 2 - height / 10 + 15, items[5 + i], select == c, 0);
			}
			c++;
		}

		for (int i = 0; i < 5; i++)
		{
			if (i == 0)
			{
				this.drawItemSlotFixed(g, width / 2 - size, height / 2 - height / 10 + 15 + 35, items[10 + i], select == c, 0);
			}
			else if (i == 1)
			{
				this.drawItemSlotFixed(g, width / 2, height / 2 - height / 10 + 15 + 35, items[10 + i], select == c, 0);
			}
			else
			{
				this.drawItemSlotFixed(g, width / 2 + (i - 1) * size, height / 2 - height / 10 + 15 + 35, items[10 + i], select == c, 0);
			}
			c++;
		}
		set(win);
		if (win)
		{
			// fade the result overlay in
			if (countWin > 0)
			{
				countWin -= 5;
			}
			else if (countWin < 0)
			{
				countWin += 5;
			}
			g.drawNested(g, -7, 0, -1000, -1000, ninja_Game.getInstance().screenWidth * 100, ninja_Game.getInstance().screenHeight * 100);
			img = ImageCache.get(1028);
			if (img != null)
			{
				float temp = width * ninja_Game.getInstance().displayScale;
				float temp2 = height * ninja_Game.getInstance().displayScale;
				g.setAlpha((float)(100 - countWin));
				g.drawTextureRotated(img, 0, 0, img.width, img.height, 0, (int)((float)width / ninja_Game.getInstance().displayScale - temp / (ninja_Game.getInstance().displayScale * ninja_Game.getInstance().displayScale)), -30, (int)temp, (int)temp2, 0);
			}

			// One prize is drawn in the centre; otherwise five are drawn 36 pixels apart, with
			// entries 2, 1, 0, 3 and 4 from left to right, so that branch needs at least five
			// entries.
			if (data_won.length == 1)
			{
				this.drawItemSlot(g, width / 2 - 15, (int)(height / 1.7), itemsCopy[data_won[0]], false, 0);
			}
			else
			{
				this.drawItemSlot(g, width / 2 - 15, (int)(height / 1.7), itemsCopy[data_won[0]], false, 0);
				this.drawItemSlot(g, width / 2 - 15 - 36, (int)(height / 1.7), itemsCopy[data_won[1]], false, 0);
				this.drawItemSlot(g, width / 2 - 15 - 36 - 36, (int)(height / 1.7), itemsCopy[data_won[2]], false, 0);
				this.drawItemSlot(g, width / 2 - 15 + 36, (int)(height / 1.7), itemsCopy[data_won[3]], false, 0);
				this.drawItemSlot(g, width / 2 - 15 + 36 + 36, (int)(height / 1.7), itemsCopy[data_won[4]], false, 0);
			}
			g.resetAlpha();
		}
		else
		{
			// Reset outside the result view so the next result fades in from the start.
			countWin = 100;
		}
	}

	@Override
	public final void startWorkers()
	{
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
		if (spinSeconds > 0)
		{
			return;
		}

		// Kinds from 5000 up are cells built by getHitAreas; 5007, for example, is prize 7, the
		// third cell of the second row, and its popup is placed at arrayXY[7].
		if (region.kind >= 5000)
		{
			int temp = region.kind - 5000;
			select = temp;
			this.capturedWidget = createItemButton(this, arrayXY[temp].x, arrayXY[temp].y, 0, items[temp]);
			return;
		}
		switch (region.kind)
		{
			case 100:
			{
				ninja_Message message;
				try
				{
					// The result view is cleared at once, before any reply, and send errors are
					// ignored.
					message = ninja_Message.createPacket123((byte)-85);
					message.sendOrRecycle();
				}

				catch (Exception ex)
				{}
				win = false;
				data_won = null;
				countWin = 100;
				break;
			}

			case 101:
			{
				ninja_Message message;
				try
				{
					message = ninja_Message.createPacket123((byte)-85);
					message.writeByte(5);
					message.sendOrRecycle();
				}

				catch (Exception ex)
				{}
				win = false;
				data_won = null;
				countWin = 100;
				break;
			}
			case 102:
			{
				// Only win is cleared; the next paint2 call applies set(false) and brings back the
				// spin buttons.
				win = false;
				break;
			}

			case 5001:
			{
				int hover = region.owner.hoverIndex;
				ninja_scroller owner = region.owner;
				this.grid.hoverIndex = -1;
				owner.hoverIndex = hover;
				if (region.owner.hoverIndex >= 0)
				{
					ninja_Item item = this.items[region.owner.hoverIndex];
					ninja_gridScroller view;
					Component popup;
					if (item != null && (view = (ninja_gridScroller)region.owner).hoverIndex >= 0 && view.hoverIndex < (view.segmentCount * view.lockLimit))
					{
						view.clampPosition();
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

		regions = super.getHitAreas();

		// In the result view no cell regions are added, so cell clicks are not seen.
		if (win) return regions;

		// The boxes are 30 by 30 at the same corners paint2 uses, and temp, running from 0 to 14,
		// gives both the kind offset and the arrayXY slot.
		int size = width / 10;
		int temp = 0;

		for (int i = 0; i < 5; i++)
		{
			int y = height / 2 - height / 10 * 2;
			int temp_ = 0;
			if (i == 0)
			{
				temp_ = width / 2 - size;
			}
			else if (i == 1)
			{
				temp_ = width / 2;
			}
			else
			{
				temp_ = width / 2 + (i - 1) * size;
			}
			regions.add(new ninja_Hitbox(5000 + temp, temp_, y, temp_ + 30, y + 30, null, this));
			arrayXY[temp] = Position.of(temp_, y);
			temp++;
		}

		for (int i = 0; i < 5; i++)
		{
			int y = height / 2 - height / 10 * 2 + 35;
			int temp_ = 0;
			if (i == 0)
			{
				temp_ = width / 2 - size;
			}
			else if (i == 1)
			{
				temp_ = width / 2;
			}
			else
			{
				temp_ = width / 2 + (i - 1) * size;
			}
			regions.add(new ninja_Hitbox(5000 + temp, temp_, y, temp_ + 30, y + 30, null, this));
			arrayXY[temp] = Position.of(temp_, y);
			temp++;
		}

		for (int i = 0; i < 5; i++)
		{
			int y = height / 2 - height / 10 * 2 + 35 + 35;
			int temp_ = 0;
			if (i == 0)
			{
				temp_ = width / 2 - size;
			}
			else if (i == 1)
			{
				temp_ = width / 2;
			}
			else
			{
				temp_ = width / 2 + (i - 1) * size;
			}
			regions.add(new ninja_Hitbox(5000 + temp, temp_, y, temp_ + 30, y + 30, null, this));
			arrayXY[temp] = Position.of(temp_, y);
			temp++;
		}

		return regions;
	}
}
