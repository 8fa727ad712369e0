/*
 * Drives the item upgrade screen, where the main slot holds the item to upgrade, a preview slot
 * shows it one level higher, a support slot holds an extra item and a 16-cell stash holds
 * materials whose upgrade points raise the success rate. On each tick, startWorkers moves the
 * tutorial pointer when the tutorial condition holds, then refreshes the preview through
 * updatePreview, which recomputes the fee, required points and rates that paint2 draws. Touches
 * arrive in handleAction as region kinds and lead to slot menus, auto-fill or tryForge, which
 * sends the forge request. closePopup puts the slotted items back into the bag.
 */
package dallelor;

import java.util.Vector;

public final class ninja_UpgradeScreen extends ninja_ItemContainer {

	/**
	 * Fee for the previewed level, read from the game's fee tables by updatePreview; it stays 0
	 * when the item is not armor, jewelry or a weapon.
	 */
	private int cost;
	private long requiredValue;
	/**
	 * Sum of getUpgradePoints over every filled stash cell.
	 */
	private long totalValue;
	private long successPercent;
	/**
	 * Rate ceiling of 80 plus the current upgrade level, capped at 100, so a +5 item gives 85.
	 */
	private long successRate;
	/**
	 * Index 0 is the item to upgrade, 1 is its preview copy and 2 is the support item, which
	 * paint2 draws under the item, result and support labels.
	 */
	public ninja_Item[] slots10;
	public ninja_Item[] stash;
	public int selectedTab;

	/**
	 * Hit regions of the item, result, support and stash grids, in that order; getHitAreas gives
	 * them kinds 1001 to 1004.
	 */
	private ninja_gridScroller[] buttons;

	private ninja_Button closeButton6;
	private ninja_Button autoFillButton;
	private boolean active;
	/**
	 * Counts down once per startWorkers tick; paint2 blinks its messages while it is above zero.
	 */
	public int blinkTimer;
	/**
	 * paint2 shows failure text for 1 and success text for 2 or 3 while blinkTimer runs.
	 */
	public int messageState;

	public ninja_Animation effect;

	/**
	 * Bag items with template type 21, rebuilt by applySlots; the tutorial takes them from the
	 * front one at a time.
	 */
	private Vector candidates;
	private boolean canForge;
	/**
	 * Used as the layout's top y coordinate, not as an index.
	 */
	private int selectedIndex;
	private ninja_TabBar scroller;

	public ninja_UpgradeScreen(BaseScreen stack) {
		super(stack, new String[] { ninja_Text.upgradeTitle, ninja_Text.itemLabel });
		slots10 = new ninja_Item[3];
		stash = new ninja_Item[16];
		totalValue = 0L;
		requiredValue = 0L;
		successPercent = 0L;
		successRate = 0L;
		cost = 0;
		canForge = false;
		blinkTimer = 0;
		messageState = 0;
		selectedIndex = getHeaderHeight();
		ninja_CustomOption info = new ninja_CustomOption(1000, ninja_Text.upgradeTabsCaption);
		info.index = 0;
		scroller = new ninja_TabBar(info, 5, selectedIndex, width - 8 - 2, 23, 85, this);
		// Reassigned after the tab bar used the plain header height, so the grids below sit 20
		// pixels lower.
		selectedIndex = getHeaderHeight() + 20;
		buttons = new ninja_gridScroller[4];
		buttons[0] = new ninja_gridScroller((byte) 1, 162, selectedIndex + 20, 30, 30, 30, 1, 1);
		buttons[1] = new ninja_gridScroller((byte) 1, 242, selectedIndex + 20, 30, 30, 30, 1, 1);
		buttons[2] = new ninja_gridScroller((byte) 1, 202, selectedIndex + 55, 30, 30, 30, 1, 1);
		buttons[3] = new ninja_gridScroller((byte) 1, 14, selectedIndex + 20, 128, 128, 32, 4, 4);
		closeButton6 = createButton(width - 70, height - 26, ninja_Text.actionLabels[1], this, 0, -8);
		addItem(closeButton6, 0);
		// Kind 2002 is handled as auto-fill in handleAction.
		autoFillButton = createButton(12, height - 26, ninja_Text.autoFillLabel, this, 2002, -8);
		addItem(autoFillButton, 0);
		new ninja_CustomOption(2000, new String[] { ninja_Text.cancelLabel });
	}

	@Override
	public final void applySlots(ninja_Item[] items) {
		int i = 0;
		do {
			if (i >= items.length)
				break;
			if (items[i] != null && items[i].isListed())
				slotList.add(items[i]);
			i++;
		} while (true);
		// Arrays inherit identity equals, so the list is rebuilt only when the very array passed
		// in is the character's bag.
		if (items.equals(ninja_Char.getMyChar().bag)) {
			candidates = new Vector();
			i = 0;
			do {
				if (i >= items.length)
					break;
				if (items[i] != null && items[i].getTemplate().type == 21)
					candidates.add(items[i]);
				i++;
			} while (true);
		}
	}

	@Override
	public final void startWorkers() {
		try {
			// Tutorial step: move the pointer to the control the player should use next
			if (GameScr.getInstance().cityLevel == 9 && GameScr.getInstance().currentSlot == 10) {
				// With the item slot empty, the pointer first leads to the last equipment entry of
				// type 1 if it is already upgraded, and then to the first bag slot holding an
				// unupgraded type 1 item.
				if (slots10[0] == null) {
					ninja_Char inv = ninja_Char.getMyChar();
					ninja_Item potion = null;
					int i = ninja_Char.getMyChar().equipment.length - 1;
					do {
						if (i < 0)
							break;
						if (inv.equipment[i] != null && inv.equipment[i].getTemplate().type == 1) {
							potion = inv.equipment[i];
							break;
						}
						i--;
					} while (true);
					ninja_Item potion1 = potion;
					if (potion != null && potion1.upgrade > 0) {
						if (tabs.flags != getLastTabIndex()) {
							int l1 = x + 245;
							ninja_Game.getInstance().screenManager.moveTo(l1, y + 15);
						} else {
							int[] slot = null;
							int j = 0;
							do {
								if (j > slots.length - 1)
									break;
								if (slots[j] != null && slots[j].getTemplate().type == 1 && slots[j].upgrade == 0) {
									// Bag cells are 32 pixels wide with 9 per row, so slot 20 maps
									// to (64, 64).
									slot = (new int[] { (j % 9) * 32, (j / 9) * 32 });
									break;
								}
								j++;
							} while (true);
							int[] coord = slot;
							if (capturedWidget == null && coord != null) {
								// The coordinate is null when no matching bag slot is found, and
								// then the pointer is left where it is.
								int l2 = x + coord[0];
								ninja_Game.getInstance().screenManager.moveTo(l2 + 20, y + 30 + coord[1] + 15);
							}
						}
					} else if (tabs.flags != 1) {
						int l3 = 170 + x;
						ninja_Game.getInstance().screenManager.moveTo(l3, y + 15);
					} else if (capturedWidget == null) {
						int l4 = 270 + x;
						ninja_Game.getInstance().screenManager.moveTo(l4, y + 50);
					}
				} else if (candidates.size() == 0 || successPercent >= 100L) {
					if (tabs.flags != 0) {
						int i1 = x + 85;
						ninja_Game.getInstance().screenManager.moveTo(i1, y + 15);
					} else {
						int j1 = 255 + x;
						int i2 = y + height;
						ninja_Game.getInstance().screenManager.moveTo(j1, i2 - 15);
					}
				} else if (tabs.flags != getLastTabIndex()) {
					int k1 = x + 245;
					ninja_Game.getInstance().screenManager.moveTo(k1, y + 15);
				} else if (capturedWidget == null) {
					ninja_Item target = null;
					int[] coord;
					if (candidates.size() != 0) {
						target = (ninja_Item) candidates.elementAt(0);
						coord = null;
						for (int k = 0; k < slots.length; k++)
							if (slots[k] != null && slots[k].equals(target)) {
								coord = (new int[] { (k % 9) * 32, (k / 9) * 32 });
								// Removing the found candidate lets the next tick point at the
								// next one.
								candidates.removeElementAt(0);
								break;
							}

					} else {
						coord = null;
					}
					// Called before the branch so successPercent reflects the stash as it is now.
					updatePreview();
					if (coord == null && successPercent < 100L) {
						int l2 = x + 85;
						ninja_Game.getInstance().screenManager.moveTo(l2, y + 10);
						ninja_Game.getInstance().screenManager.visible = true;
					} else if (successPercent < 100L) {
						int j2 = x + coord[0] + 15;
						ninja_Game.getInstance().screenManager.moveTo(j2, y + 25 + coord[1] + 15);
					} else {
						int k2 = x + 85;
						ninja_Game.getInstance().screenManager.moveTo(k2, y + 10);
					}
				}
				ninja_Game.getInstance().screenManager.visible = true;
			}
			// Tab 0 keeps the upgrade widgets live, and the other tabs rebuild the bag grid
			// instead.
			super.startWorkers();
			if (tabs.flags == 0) {
				scroller.update();
				updatePreview();
				for (int j = 0; j < buttons.length; j++)
					buttons[j].startWorkers();
			} else {
				rebuildSlots();
			}
			if (effect != null) {
				effect.advanceFrame();
				// Dropping a finished animation stops paint2 from drawing it.
				if (effect.isFinished())
					effect = null;
			}
			if (blinkTimer > 0)
				blinkTimer--;
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	// Recomputes the preview item, fee, required points and success rate from the current slots
        private void updatePreview() {
		// Every value is reset first, so nothing from an earlier slot state survives when the item
		// is removed or unsupported.
		canForge = true;
		cost = 0;
		successPercent = 0L;
		requiredValue = 0L;
		totalValue = 0L;

		int itemCount;
		for (int i = 0; i < stash.length; i++)
			if (stash[i] != null)
				totalValue += stash[i].getUpgradePoints();

		if (slots10[0] != null) {
			slots10[1] = slots10[0].copy();
			slots10[1].preview = true;
			// The preview level is the current level plus one, capped at 18, so a +18 item still
			// previews as +18.
			itemCount = slots10[1].upgrade + 1;
			if (itemCount > 18)
				itemCount = 18;
			slots10[1].upgrade = itemCount;
			if (slots10[0].isArmor() && slots10[1].upgrade <= 18) {
				// The tables are indexed by the new level, so each is read at indexes 1 to 18.
				cost = ninja_Game.getInstance().armorUpgradeFees[slots10[1].upgrade];
				requiredValue = ninja_Game.getInstance().armorUpgradePoints[slots10[1].upgrade];
			} else if (slots10[0].isJewelry() && slots10[1].upgrade <= 18) {
				cost = ninja_Game.getInstance().jewelryUpgradeFees[slots10[1].upgrade];
				requiredValue = ninja_Game.getInstance().jewelryUpgradePoints[slots10[1].upgrade];
			} else if (slots10[0].isWeapon() && slots10[1].upgrade <= 18) {
				cost = ninja_Game.getInstance().weaponUpgradeFees[slots10[1].upgrade];
				requiredValue = ninja_Game.getInstance().weaponUpgradePoints[slots10[1].upgrade];
			}
			if (ninja_Char.getMyChar().money < cost)
				canForge = false;
			// A zero requirement would divide by zero; with 450 points against 300 required, the
			// percent is 150.
			if (requiredValue > 0L)
				successPercent = (totalValue * 100L) / requiredValue;
			successRate = 80 + slots10[0].upgrade;
			if (successRate > 100L)
				successRate = 100L;
			// Unupgradable items get no preview and block forging even when the fee is affordable.
			if (!slots10[0].isUpgradable()) {
				slots10[1] = null;
				canForge = false;
			}
		} else {
			slots10[1] = null;
		}
	}

	@Override
	public final void paint2(GameGraphics g) {
		try {
			// With no tab past the first, a plain titled dialog replaces the tabbed frame.
			if (getLastTabIndex() <= 0)
				drawDialog(g, x, y, width, height, ninja_Text.upgradeDialogTitle,
						(byte) 2, hasHeader);
			else
				super.paint2(g);
			if (tabs.flags == 0) {
				scroller.paint(g);
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.upgradeHeader, 14, selectedIndex + 11, 0, -12748339, -16777216);
				drawItemSlotNamed(g, buttons[0].x, buttons[0].y,
						slots10[0], buttons[0].hoverIndex >= 0, ninja_Text.itemLabel);
				drawItemSlotNamed(g, buttons[1].x, buttons[1].y,
						slots10[1], buttons[1].hoverIndex >= 0, ninja_Text.resultLabel);
				drawItemSlotNamed(g, buttons[2].x, buttons[2].y,
						slots10[2], buttons[2].hoverIndex >= 0, ninja_Text.supportItemLabel);
				// The arrow image steps through 210, 209 and 208, changing every 3 frames.
				ninja_ImageDrawer.drawImage(g, 95, 0, 210 - ninja_Game.getInstance().frameCounter / 3 % 3, selectedIndex + 25, 20);
				if (slots10[0] != null) {
					ninja_Font.drawString(ninja_Font.defaultFont, g, "(+" + slots10[0].upgrade + ")", 169, selectedIndex + 60, 33, -1, -16777216);
					if (slots10[1] != null)
						ninja_Font.drawString(ninja_Font.defaultFont, g, "(+" + slots10[1].upgrade + ")", 249, selectedIndex + 60, 33, -1, -16777216);
					if (!canForge) {
						// While blinking, the warning shows only when blinkTimer % 10 is 6 to 9;
						// at 0 it stays on.
						if (blinkTimer == 0 || blinkTimer % 10 > 5)
							if (slots10[0].isUpgradable())
								ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.notEnoughMoneyPrefix + ninja_Util.formatNumber(cost) + ninja_Text.notEnoughMoneySuffix, 149, selectedIndex + 108, 0, -65536, -16777216);
							else
								ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.cannotUpgradeText, 149, selectedIndex + 108, 0, -2560, -16777216);
					} else if (blinkTimer > 0) {
						// The result text shows only when blinkTimer % 14 is 8 to 13, which gives
						// a slower blink than the warning.
						if (blinkTimer % 14 > 7)
							if (messageState == 1) {
								ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.failureTitle, 149, selectedIndex + 108, 0, -2560, -16777216);
								ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.failureDetail, 149, selectedIndex + 124, 0, -2560, -16777216);
							} else if (messageState == 2) {
								ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.successTitle, 149, selectedIndex + 108, 0, -1, -16777216);
								ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.successDetail, 149, selectedIndex + 124, 0, -1, -16777216);
							} else if (messageState == 3) {
								ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.successTitle, 149, selectedIndex + 108, 0, -1, -16777216);
								ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.successExtraDetail, 149, selectedIndex + 124, 0, -1, -16777216);
							}
					} else if (slots10[0].isUpgradable()) {
						// Rounds up: 300 × 85 = 25500 gives 255, while 301 × 85 = 25585 gives 255
						// plus 1, so 256.
						long l1 = (requiredValue * successRate) / 100L;
						if ((requiredValue * successRate) % 100L != 0L)
							l1++;
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.requiredPointsLabel + " " + ninja_Util.formatNumber(l1), 149, selectedIndex + 94, 0, -1, -16777216);
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.feeLabel + " " + ninja_Util.formatNumber(cost), 149, selectedIndex + 109, 0, -1, -16777216);
						// The displayed rate never exceeds the ceiling, even when the stash
						// overshoots.
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.rateLabel + " " + (successPercent > successRate ? successRate : successPercent) + "%", 149, selectedIndex + 124, 0, -1, -16777216);
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.maxRateFormat, "" + successRate), 149, selectedIndex + 139, 0, -6488, -16777216);
					} else {
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.cannotUpgradeText, 149, selectedIndex + 108, 0, -2560, -16777216);
					}
				}
				drawSprite(g, buttons[3]);
				// Rows go by i and columns by j, so the stash index is i × lockLimit + j, and with
				// 4 per row, row 1 column 2 is cell 6.
				for (int i = 0; i < buttons[3].segmentCount; i++) {
					for (int j = 0; j < buttons[3].lockLimit; j++)
						drawItemSlotNamedNoCount(g, j * buttons[3].segmentSize, i * buttons[3].segmentSize, stash[i * buttons[3].lockLimit + j], i * buttons[3].segmentCount + j == buttons[3].hoverIndex, "");

				}

				paintBounded(g);
				if (effect != null)
					effect.drawAt(g, buttons[0].x + buttons[0].segmentSize / 2, buttons[0].y + buttons[0].segmentSize / 2);
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	@Override
	public final Vector getHitAreas() {
		Vector v = super.getHitAreas();
		if (tabs.flags == 0) {
			// Region kinds are 1001 plus the button index, matching the cases in handleAction.
			v.addElement(scroller.getHitArea());
			for (int i = 0; i < buttons.length; i++)
				v.addElement(buttons[i].createRegion(1001 + i, this));

		}
		return v;
	}

	@Override
	public final void handleAction(ninja_Hitbox region, int gridVal, int event) {
		// On the last tab, kind 0 first returns every slotted item to the bag.
		if (tabs.flags == getLastTabIndex() && region.kind == 0)
			closePopup();
		super.handleAction(region, gridVal, event);
		if (tabs.flags == 0) {
			switch (region.kind) {
			case 0:
				// Kind 0 forges with the fee check enabled.
				tryForge(true);
				break;

			case 1000:
				if (region.owner.hoverIndex >= 0 && region.owner.hoverIndex != scroller.model.index) {
					// Choosing another tab closes this screen and pushes the matching screen;
					// choice 2 also sends slot selection 87.
					close();
					switch (region.owner.hoverIndex) {
					case 0: // '\0'
						handler.push(new ninja_UpgradeScreen(handler));
						break;

					case 1: // '\001'
						handler.push(new ninja_DismantleScreen(handler));
						break;

					case 2: // '\002'
						handler.push(new ninja_UpgradePanel(handler, 0));
						GameScr.getInstance();
						GameScr.sendSelectSlot(87);
						break;

					case 3: // '\003'
						handler.push(new ninja_GemRemovalScreen(handler));
						break;
					}
				}
				break;

			case 1001:
				selectedTab = 1;
				setCursor(region.owner, region.owner.hoverIndex);
				// An empty item slot jumps to tab 2 and shows a hint instead of opening an item
				// menu.
				if (slots10[0] != null)
					capturedWidget = createGridItem(region, this, slots10[0]);
				else {
					selectTab(2);
					ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.selectItemHint, -1);
				}
				break;

			case 1002:
				selectedTab = 2;
				setCursor(region.owner, region.owner.hoverIndex);
				capturedWidget = createGridItem(region, this, slots10[1]);
				break;

			case 1003:
				selectedTab = 3;
				setCursor(region.owner, region.owner.hoverIndex);
				// An empty support slot shows the description of class template 162 in a menu
				// placed 124 pixels left of the slot.
				if (slots10[2] == null) {
					int i = 124;
					capturedWidget = createMenu(
							ninja_Game.getInstance().classTemplates[162].description,
							this, region.owner.x - i, region.owner.y, 100);
					break;
				}
				capturedWidget = createGridItem(region, this, slots10[2]);
				break;

			case 1004:
				selectedTab = 4;
				setCursor(region.owner, region.owner.hoverIndex);
				capturedWidget = createGridItem(region, this, stash[region.owner.hoverIndex]);
				break;

			case 2001:
				// Kind 2001 is the id tryForge gives its confirmation message, so confirming
				// forges without the fee check.
				tryForge(false);
				break;

			case 2002:
				boolean handled = false;
				int count = 0;
				for (int k = 0; k < stash.length; k++)
					if (stash[k] != null)
						count++;
				// Auto-fill moves materials until the 16 stash slots, counting those already
				// filled, are all taken, and stops early once that count is reached.
				for (int k = 0; k < ninja_Char.getMyChar().bag.length && count < 16; k++)
					if (ninja_Char.getMyChar().bag[k] != null
							&& ninja_Char.getMyChar().bag[k].isUpgradeMaterial()) {
						addToStash(ninja_Char.getMyChar().bag[k]);
						count++;
					}

				// Runs a tick at once so the preview and rates take in the new materials.
				startWorkers();
				break;
			}
		}
	}

	/**
	 * Places the item in the first free stash cell, then clears its bag entry by the item's index.
	 */
	private void addToStash(ninja_Item item) {
		try {
			for (int i = 0; i < stash.length; i++)
				if (stash[i] == null) {
					stash[i] = item;
					break;
				}

			// The item leaves the bag even when every stash slot is already taken; auto-fill, the
			// only caller, stops once the stash is full.
			ninja_Char.getMyChar().bag[item.index] = null;
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	/**
	 * Clears hover on all four grids so only the touched cell is highlighted.
	 */
	private void setCursor(ninja_scroller button, int index) {
		for (int b = 0; b < buttons.length; b++)
			buttons[b].hoverIndex = -1;

		button.hoverIndex = index;
	}

	@Override
	public final void selectTab(int state) {
		super.selectTab(state);
		// An item that cannot be upgraded goes back to the bag when the tab changes.
		if (slots10 != null && slots10[0] != null && !slots10[0].isUpgradable())
			InventoryTab.returnFirstItem(slots10);
	}

	@Override
	public final void closePopup() {
		super.closePopup();
		active = false;
		InventoryTab.returnFirstItem(slots10);
		if (slots10[2] != null) {
			// The support item returns to the bag entry at its own index.
			ninja_Char.getMyChar().bag[slots10[2].index] = slots10[2];
			slots10[2] = null;
		}
		InventoryTab.returnAllItems(stash);
	}

	private void tryForge(boolean showWarning) {
		try {
			// Checks run in order: failing the forge check sets a 50-tick blink, while an empty
			// slot or a rate under 10 gives a toast.
			if (!canForge)
				blinkTimer = 50;
			else if (slots10[0] == null)
				ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.noItemText, -65536);
			else if (successPercent < 10L)
				ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.rateTooLowText, -65536);
			else if (showWarning && cost > ninja_Char.getMyChar().money)
				ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.confirmFeeText, 2001, this);
			else {
				// The request has opcode 107 and carries the item's location byte and index, the
				// support index or -1, a count byte, and then one index for each filled stash
				// cell.
				ninja_Message msg = new ninja_Message((byte) 107);
				msg.writeByte(slots10[0].location);
				msg.writeShort(slots10[0].index);
				if (slots10[2] != null)
					msg.writeShort(slots10[2].index);
				else
					msg.writeShort(-1);
				// The count is found first because it is written before the indices it announces.
				int count = 0;
				for (int i = 0; i < stash.length; i++)
					if (stash[i] != null)
						count++;

				msg.writeByte(count);
				for (int i = 0; i < stash.length; i++)
					if (stash[i] != null)
						msg.writeShort(stash[i].index);

				msg.sendOrRecycle();
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}
}
