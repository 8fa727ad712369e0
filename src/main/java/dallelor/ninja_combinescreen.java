/*
 * A screen that combines up to 16 bag items into a higher tier. refill() moves matching bag items
 * into slots and clears their bag entries, and closePopup puts every slotted item back at its bag
 * index. On the combine tab, startWorkers recomputes the item count, the summed score and the
 * reached tier. paint2 uses these to show the next tier, the chance and the cost, and
 * confirmFormation uses them to decide whether to send. The combine button sends message 108. If
 * the slots mix locked and unlocked items, a confirmation with id 2001 comes first, and accepting
 * it resends the request without that check.
 */
package dallelor;

import java.util.Vector;

public final class ninja_combinescreen extends ninja_ItemContainer
{
	public ninja_Item selected;
	public ninja_Item [] slots = new ninja_Item[16];
	private ninja_Button combineButton;
	private ninja_Button refillButton;
	private long totalScore = 0L;
	private int tier = 0, filled = 0;
	private ninja_RadioButton [] tabButtons = new ninja_RadioButton[2];
	private ninja_Grid tabGroup;
	private int cooldown = 0;
	public ninja_Animation popup;
	public ninja_ComboBox levelList;
	private ninja_gridScroller [] grids; // 1 ô chi tiết, 1 ô list
	private ninja_TabBar toolbar;
	private int top;
	/** Set when a refill was asked for before the screen was built; the constructor then refills once. */
	public static boolean pendingRefill;

	public ninja_combinescreen(BaseScreen gw)
	{
		super(gw, new String[]{ninja_Text.combineTitles[0]});
		setSizeAndCenter(299, 222);
		top = getHeaderHeight();
		this.toolbar = new ninja_TabBar(new ninja_CustomOption(1000, ninja_Text.combineToolbarItems), 5, top, this.width - 8 - 2, 23, 87, this);
		top = getHeaderHeight() + 20;
		grids = new ninja_gridScroller[2];
		grids[0] = new ninja_gridScroller((byte)1, 193, top + 20, 30, 30, 30, 1, 1); // 1 ô chi tiết
		grids[1] = new ninja_gridScroller((byte)1, 14, top + 20, 128, 128, 32, 4, 4); // 16 ô list
		combineButton = createButton(this.width - 70, this.height - 26, ninja_Text.combineButton, this, 0, -8);
		addItem(combineButton, 0);
		refillButton = createButton(109, this.height - 26, ninja_Text.refillButton, this, 2002, -8);
		addItem(refillButton, 0);
		ninja_CustomOption lw;
		int count = (lw = new ninja_CustomOption(2000, ninja_Text.levelOptions)).texts.length;
		// On screens 240 pixels high or less, the count passed to the combo box is three smaller
		// than the number of level options.
		if (ninja_Game.getInstance().screenHeight <= 240)
		{
			count-=3;
		}
		levelList = addComboBox(14, this.height - 25, 90, count, lw, this, 1);
		// Config key 7 holds the chosen level; postEventFrom writes it back whenever event 2000
		// fires.
		levelList.setSelectedIndex(ninja_Config.getInstance().getValue(7));
		addItem(levelList, 0);
		// tabGroup.rows is read as the chosen radio button: 0 means unlocked items, and any other
		// value means locked items, both for filtering and in the packet.
		tabGroup = new ninja_Grid(0, 1);
		tabButtons[0] = addRadioButton(149, top + 58, ninja_Text.unlockedLabel, this, tabGroup);
		tabButtons[1] = addRadioButton(149, top + 78, ninja_Text.lockedLabel, this, tabGroup);
		addItem(tabButtons[0], 0);
		addItem(tabButtons[1], 0);
		if (pendingRefill)
		{
			pendingRefill = false;
			refill();
		}
	}
	
	@Override
	public final void applySlots(ninja_Item[] items) {
		for (int i = 0; i < items.length; i++)
		{
			// Only non-null items that pass isValid() are added to slotList.
			if (items[i] != null && items[i].isValid()) this.slotList.add(items[i]);
		}
	}
	
	/**
	 * Slots are not cleared first, so new items fill the free slots after the existing ones. The
	 * scan stops after 16 matches, even though fewer slots may be free; for example, with 10 slots
	 * filled only 6 items move and the rest stay in the bag.
	 */
	private void refill()
	{
		if (selected != null) selectIndex(selected.index);
		selected = null;
		int level = levelList.model.index;
		int count = 0;
		boolean isMage = tabGroup.rows != 0;
		for (int i = 0; ninja_Char.getMyChar().bag.length > i && count < 16; i++)
		{
			if (ninja_Char.getMyChar().bag[i] != null && ninja_Char.getMyChar().bag[i].locked == isMage &&
					ninja_Char.getMyChar().bag[i].isValid() && ninja_Char.getMyChar().bag[i].getTemplate().level <= level)
			{
				addUnit(ninja_Char.getMyChar().bag[i]);
				count++;
			}
		}
		this.startWorkers();
	}
	
	/**
	 * Moves an item out of the bag into the first free slot and clears its bag entry. When all 16
	 * slots are full the item stays in the bag.
	 */
	private void addUnit(ninja_Item unit) {
		try {
			for (int i = 0; i < slots.length; i++)
			{
				if (slots[i] == null)
				{
					slots[i] = unit;
					// The bag entry is cleared by the item's own index, and closePopup restores it
					// at that same index, so index must equal the item's bag position.
					ninja_Char.getMyChar().bag[unit.index] = null;
					break;
				}
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}
	
	@Override
	public final void selectTab(int state)
	{
		super.selectTab(state);
		if (state == 1)
		{
			if (selected != null)
			{
				selectIndex(selected.index);
			}
			selected = null;
		}
	}
	
	@Override
	public final void startWorkers()
	{
		try {
			super.startWorkers();
			// flags 0 is the combine tab; any other tab only rebuilds its slot list.
			if (this.tabs.flags == 0)
			{
				toolbar.update();
				filled = 0;
				tier = 0;
				totalScore = 0;
				for (int i = 0; i < slots.length; i++)
				{
					if (slots[i] != null)
					{
						filled++;
						ninja_Item slot = slots[i];
						// Each item adds the threshold for its grade, so two grade-1 items add
						// tierThresholds[1] twice.
						totalScore += ninja_Game.getInstance().tierThresholds[slot.grade];
					}
				}
				// tìm bậc cao nhất mà tổng giá trị vượt qua
				if (totalScore > 0)
				{
					// Starting at the last tier, the loop steps down while the total is at or
					// below that tier's threshold. For thresholds {10, 30, 60} and a total of 40:
					// at 2, 40 ≤ 60, so it steps down; at 1, 40 ≤ 30 fails, so tier is 1. A total
					// of 10 or less leaves tier at -1.
					tier = ninja_Game.getInstance().tierThresholds.length - 1;
					while (tier >= 0 && totalScore <= ninja_Game.getInstance().tierThresholds[tier])
					{
						tier--;
					}
				}
				for (int i = 0; i < grids.length; i++) grids[i].startWorkers();
			}
			else
			{
				rebuildSlots();
			}
			if (popup != null)
			{
				// The popup advances one frame per tick and is dropped once it reports finished.
				popup.advanceFrame();
				if (popup.isFinished()) popup = null;
			}
			// The cooldown is set to 50 by confirmFormation at max tier, and paint2 reads it to
			// blink the max-tier text.
			if (cooldown > 0) cooldown--;
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}
	
	@Override
	public final void paint2(GameGraphics g)
	{
		try {
			if (this.getLastTabIndex() <= 0) this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.combineTitle, (byte)2, this.hasHeader);
			else super.paint2(g);
			if (this.tabs.flags == 0)
			{
				toolbar.paint(g);
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.combineHint, 14, top + 11, 0, (0xff3D79CD), 0xff000000);
				drawItemSlotNamedNoCount(g, grids[0].x, grids[0].y, selected, grids[0].hoverIndex >= 0, ninja_Text.resultLabel);
				// The arrow shifts between x 158, 157 and 156, changing every three frames.
				ninja_ImageDrawer.drawImage(g, 95, 0, 158 - (ninja_Game.getInstance().frameCounter / 3) % 3, top + 25, 20);
				// Tier information appears only when at least two items are slotted and the score
				// is positive.
				if (totalScore > 0 && filled > 1)
				{
					if (tier + 1 >= ninja_Game.getInstance().tierThresholds.length)
					{
						// While the cooldown runs, the text shows only when cooldown % 10 is 6 to
						// 9, which gives a blink; once the cooldown is 0 it stays visible.
						if (cooldown == 0 || cooldown % 10 > 5)
						{
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.maxTierText, 149, top + 108, 0, (0xffff8700), 0xff000000);
						}
					}
					else
					{
						// The next tier is shown one-based as tier + 2, so tier 1 from the example
						// above reads as 3.
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.nextTierLabel + " " + (tier + 2), 149, top + 108, 0, (0xffff8700), 0xff000000);
						// The chance is the total as a percentage of the next threshold: 40 * 100
						// / 60 gives 66% in integer math. With tier -1, thresholds[0] is the
						// divisor.
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.chanceLabel + " " + totalScore * 100 / ninja_Game.getInstance().tierThresholds[tier + 1] + "%", 149, top + 124, 0, (0xffff8700), 0xff000000);
						ninja_Font.drawString(ninja_Font.defaultFont, g, (tabGroup.rows == 0 ? ninja_Text.unlockedCostLabel : ninja_Text.lockedCostLabel) + " " + ninja_Util.formatNumber(ninja_Game.getInstance().tierCosts[tier + 1]), 149, top + 140, 0, (0xffff8700), 0xff000000);
					}
				}
				this.drawSprite(g, grids[1]);
				for (int i = 0; i < grids[1].segmentCount; i++)
				{
					for (int j = 0; j < grids[1].lockLimit; j++)
					{
						// Row i and column j map to slot i * lockLimit + j.
						if (j % 2 == 0) this.drawItemSlotNamedNoCount(g, j * grids[1].segmentSize, i * grids[1].segmentSize, slots[i * grids[1].lockLimit + j], i * grids[1].segmentCount + j == grids[1].hoverIndex, "");
						else if (j % 2 == 1) this.drawItemSlotNamedNoCount(g, j * grids[1].segmentSize, i * grids[1].segmentSize, slots[i * grids[1].lockLimit + j], i * grids[1].segmentCount + j == grids[1].hoverIndex, "");
						else drawItemSlotNoCount(g, j * grids[1].segmentSize, i * grids[1].segmentSize, slots[i * grids[1].lockLimit + j], i * grids[1].segmentCount + j == grids[1].hoverIndex);
					}
				}
				this.paintBounded(g);
				// The popup is centred on the result cell.
				if (popup != null) this.popup.drawAt(g, grids[0].x + (grids[0].segmentSize / 2), grids[0].y + (grids[0].segmentSize / 2));
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}
	
	@Override
	public final Vector getHitAreas()
	{
		Vector res = super.getHitAreas();
		if (this.tabs.flags == 0)
		{
			res.addElement(toolbar.getHitArea());
			for (int i = 0; i < grids.length; i++)
			{
				// The result cell gets region kind 1001 and the list grid gets 1002, matching the
				// cases in handleAction.
				res.addElement(grids[i].createRegion(1001 + i, this));
			}
		}
		return res;
	}
	
	@Override
	public final void postEventFrom(int eventId, Object eventData, UiElement source)
	{
		if (eventId == 2000)
		{
			ninja_Config.getInstance().setValue(7, levelList.model.index);
		}
	}
	
	@Override
	public final void handleAction(ninja_Hitbox gx, int gy, int action)
	{
		if (this.tabs.flags == this.getLastTabIndex() && gx.kind == 0)
		{
			this.closePopup();
		}
		super.handleAction(gx, gy, action);
		if (this.tabs.flags == 0)
		{
			switch (gx.kind)
			{
			// 2001 is the id given to the mixed-items warning, so accepting it comes back here and
			// sends without the mixed check.
			case 2001:
				confirmFormation(false);
				break;
			case 0:
				confirmFormation(true);
				break;
			case 2002:
				refill();
				break;
			case 1000:
				if (gx.owner.hoverIndex >= 0)
				{
					toolbar.select(gx.owner.hoverIndex);
				}
				break;
			case 1001:
				setCursor(gx.owner, gx.owner.hoverIndex);
				// The result cell shows the selected item; with nothing selected it switches to
				// tab 1 and shows the empty-result toast.
				this.capturedWidget = this.createGridItem(gx, this, selected);
				if (selected == null)
				{
					selectTab(1);
					
					ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.emptyResultText, -1);
				}
				break;
			case 1002:
				setCursor(gx.owner, gx.owner.hoverIndex);
				if (gx.owner.hoverIndex >= 0)
				{
					// The hovered list cell opens its slot item, which may be null for an empty
					// cell.
					this.capturedWidget = this.createGridItem(gx, this, slots[gx.owner.hoverIndex]);
				}
				break;
			}
		}
	}
	
	private void setCursor(ninja_scroller container, int index)
	{
		// Both grids' hover indexes are reset first, so only one cell is ever highlighted.
		for (int i = 0; i < grids.length; i++)
		{
			grids[i].hoverIndex = -1;
		}
		container.hoverIndex = index;
	}
	
	@Override
	public final void closePopup()
	{
		super.closePopup();
		for (int i = 0; i < slots.length; i++)
		{
			if (slots[i] != null)
			{
				int id = slots[i].index;
				ninja_Char.getMyChar().bag[id] = slots[i];
				slots[i] = null;
			}
		}
	}
	
	private void confirmFormation(boolean checkM)
	{
		try {
			// filled comes from the last startWorkers pass, so it reflects the slots as of the
			// previous tick.
			if (filled < 2)
			{
				ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.notEnoughItemsText, -65536);
			}
			else
			{
				if (tier + 1 >= ninja_Game.getInstance().tierThresholds.length)
				{
					// At max tier nothing is sent; only the 50-tick blink of the max-tier text
					// starts.
					cooldown = 50;
				}
				else
				{
					boolean message = false;
					// message becomes true when any slotted item's locked flag differs from the
					// chosen radio button.
					if (tabGroup.rows == 0)
					{
						for (int i = 0; i < slots.length; i++)
						{
							if (slots[i] != null && slots[i].locked)
							{
								message = true;
								break;
							}
						}
					}
					else
					{
						for (int i = 0; i < slots.length; i++)
						{
							if (slots[i] != null && !slots[i].locked)
							{
								message = true;
								break;
							}
						}
					}
					if (checkM && message)
					{
						ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.mixedItemsWarning, 2001, this);
					}
					else
					{
						// The packet layout is a boolean (locked mode), a byte count, then one
						// short bag index per non-null slot in slot order. The count is recounted
						// here, so it always matches the number of indices written.
						ninja_Message packet = new ninja_Message((byte)108);
						packet.writeBoolean(tabGroup.rows != 0);
						int count = 0;
						for (int j = 0; j < slots.length; j++)
						{
							if (slots[j] != null) count++;
						}
						packet.writeByte(count);
						for (int j = 0; j < slots.length; j++)
						{
							if (slots[j] != null) {
								packet.writeShort(slots[j].index);
							}
						}
						packet.sendOrRecycle();
					}
				}
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}	
}
