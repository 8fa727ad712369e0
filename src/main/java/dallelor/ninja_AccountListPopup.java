/*
 * Shows a scrollable list of saved string pairs in a 200x200 popup, with a remove button on each
 * row. getHitAreas registers one hitbox per fully visible remove button (kind 3000 plus the row)
 * and one for the list itself (kind 1002). handleAction either removes a row and rewrites the
 * whole list under "arr_acc", or records the tapped row. The choice is not delivered at once. A
 * four-call countdown in startWorkers closes the popup and then sends event 1014 to the screen,
 * with the chosen entry or with null when the list was emptied.
 */
package dallelor;

import com.dallelor.lib.DataWriter;

import java.util.Vector;

public final class ninja_AccountListPopup extends ninja_Popup {
	@Override
	public final void startWorkers() {
		// The scroller is advanced each frame, before the countdown and button states are updated.
		listView.startWorkers();
		// A positive delayFrames means a choice is waiting. Example: handleAction sets 4, and the
		// popup closes on the fourth call after that.
		if (delayFrames > 0) {
			delayFrames--;
			if (delayFrames == 0) {
				closePopup();
				// -1 marks an emptied list; any other value is a row index into entries.
				if (pendingAction == -1)
					screen.sendEventFrom(1014,
							null, this);
				else
					screen.sendEventFrom(1014,
							entries.get(pendingAction), this);
			}
		}
		for (int j = 0; j < itemButtons.length; j++) {
			itemButtons[j].startWorkers();
			itemButtons[j].startWorkers();
			// A button is highlighted while its linked slot scroller has a pending hover index.
			if (itemSlots[j].hoverIndexPending != -1)
				itemButtons[j].highlighted = true;
			else
				itemButtons[j].highlighted = false;
		}

	}

	@Override
	public final void postEventFrom(int eventId, Object parameter,
			UiElement sender) {
	}

	@Override
	public final void postEvent(int eventId, Object parameter) {
	}

	@Override
	public final void closePopup() {
		super.closePopup();
	}

	@Override
	public final void handleAction(ninja_Hitbox command, int x,
			int y) {
		// While the countdown runs, taps are ignored, so the pending choice cannot change.
		if (delayFrames > 0)
			return;
		super.handleAction(command, x, y);
		// Remove buttons use kinds 3000 and up, so subtracting 3000 gives the row. Example: kind
		// 3002 removes entries[2].
		if (command.kind >= 3000 & command.kind < 4000) {
			// remove the account and save the remaining list
			entries.remove(command.kind - 3000);
			ninja_AccountListPopup popup = this;

			DataWriter dp = null;
			boolean isSend = false;
			try {
				isSend = true;
				dp = new DataWriter();
				// Saved layout is a short count, then two encoded UTF strings for each entry. An
				// empty list writes just a count of 0.
				dp.writeShort(popup.entries.size());
				for (int i = 0; i < popup.entries.size(); i++) {
					String str[] = (String[]) popup.entries.elementAt(i);
					dp.writeUTF(ninja_Util.encode(str[0]));
					dp.writeUTF(ninja_Util.encode(str[1]));
				}
				dp.save("arr_acc");
				isSend = false;
			} catch (Exception e) {
				// A failed save is only logged; the entry stays removed in memory.
				ninja_Util.logError(e);
				isSend = false;
			} finally {
				if (isSend && dp != null)
					dp.close();
			}

			if (dp != null)
				dp.close();
			// Removing the last entry schedules a close that sends null.
			if (entries.size() == 0) {
				delayFrames = 4;
				pendingAction = -1;
			}

		} else {
			switch (command.kind) {
				case 1002: // '\u03EA'
					// The list scroller's hoverIndex is the tapped row. A negative value means no
					// row was hit, so nothing is scheduled.
					if (command.owner.hoverIndex >= 0) {
						delayFrames = 4;
						pendingAction = command.owner.hoverIndex;
					}
					break;
			}
		}
	}

	@Override
	public final void paint2(GameGraphics g) {
		drawDialog(g, x, y, width, height, ninja_Text.accountListTitle,
				(byte) 2, hasBorder);

		drawSprite(g, listView);

		int offsetX = g.offsetX;
		int offsetY = g.offsetY;

		// Each visible row draws a 24-pixel frame at i * segmentSize + 1.
		for (int i = 0; i < listView.segmentCount; i++)
			if (listView.isIndexVisible(i)) {

				try {
					String[] str = ((String[]) entries.elementAt(i));
					drawFrame(g, 0, i * listView.segmentSize + 1,
							listView.width, 24,
							-13, 84, 5, 1, 1);
					int l = 8;
					int i1 = i * listView.segmentSize + 12;
					// The hovered row's text shifts one pixel right and down as press feedback.
					if (i == listView.hoverIndexPending) {
						l++;
						i1++;
					}
					// The text wraps at listView.width - 60. Only the first line is drawn, with
					// "..." added when it is shorter than the full string.
					String random[] = (String[]) ninja_Font.splitLines(ninja_Font.smallFont, str[0],
							listView.width - 60).toArray(new String[0]);

					if (!random[0].equals(str[0])) {
						ninja_Font.drawString(ninja_Font.smallFont, g, random[0] + "...", l,
								i1, 0, -1);
					} else {
						ninja_Font.drawString(ninja_Font.smallFont, g, random[0], l, i1, 0, -1);
					}
					// The canvas moves to the button's position for painting, then goes back to
					// the saved offsets for the next row.
					translateTo(g, offsetX + itemButtons[i].x,
							offsetY + itemButtons[i].y);

					itemButtons[i].paint2(g);
					translateTo(g, offsetX, offsetY);
				} catch (Exception e) {
				}
			}

		paintBounded(g);
	}

	@Override
	public final Vector getHitAreas() {
		Vector hitAreas = super.getHitAreas();
		for (int i1 = 0; i1 < itemButtons.length; i1++) {
			// Button position in screen terms is the list origin plus the button offset, minus the
			// scroll. Example: listView.y 35, row 1 button y 30, position 10 gives 55.
			int l1 = listView.x + itemButtons[i1].x;
			int j2 = listView.y + itemButtons[i1].y - listView.position;
			// only buttons fully inside the visible list area are clickable
			if (ninja_Util.containsPoint(listView.x, listView.y, 
					listView.x + listView.width, listView.y + listView.height, l1, j2)
					&& ninja_Util.containsPoint(listView.x, listView.y, 
							listView.x + listView.width, listView.y + listView.height, 
							l1 + itemButtons[i1].width, j2
									+ itemButtons[i1].height)) {

				// The slot takes the same rectangle as the hitbox and is passed as its owner.
				itemSlots[i1].x = (short) l1;
				itemSlots[i1].y = (short) j2;
				hitAreas.addElement(new ninja_Hitbox(
						3000 + i1,
						itemSlots[i1].x, itemSlots[i1].y,
						itemSlots[i1].x + itemSlots[i1].width,
						itemSlots[i1].y + itemSlots[i1].height, itemSlots[i1],
						this));

			}
		}

		hitAreas.addElement(listView.createRegion(
				1002, this));
		return hitAreas;
	}

	public ninja_AccountListPopup(Vector vector, BaseScreen gameScreen,
			int selectedIndex) {
		screen = gameScreen;
		// 1014 is not acted on until handleAction replaces it with a row index or -1.
		pendingAction = 1014;
		hasBorder = false;
		setPopupSize(200, 200);
		entries = vector;
		// One 26-pixel segment per entry, in a 156-pixel-high window.
		listView = new ninja_scroller((byte) 1,
				10, 5 + getHeaderHeight(), width - 18,
				 156, 26, vector.size());

		itemButtons = new ninja_Button[vector.size()];
		itemSlots = new ninja_scroller[vector.size()];
		for (int i = 0; i < itemButtons.length; i++) {
			// Row i's button sits at x width - 52, y i * 26 + 4, is resized to 30x18, and fires
			// kind 3000 + i.
			itemButtons[i] = new ninja_Button(
					width - 52, i * listView.segmentSize + 4, 0, 0,
					ninja_Text.removeLabel, this, 3000 + i,
					15);
			itemButtons[i].setSize(30, 18);
			// The linked slot copies the button's rectangle and follows listView.
			itemSlots[i] = new ninja_linkedScroller((byte) 1,
					itemButtons[i].x, itemButtons[i].y,
					itemButtons[i].width, itemButtons[i].height,
					itemButtons[i].height, 1, listView);
		}

	}

	/**
	 * This is the caller's Vector itself, so removals also change the caller's list.
	 */
	private Vector entries;
	private int pendingAction;
	/**
	 * Calls left before closing; 0 when idle.
	 */
	private int delayFrames;
	public ninja_Button itemButtons[];
	private ninja_scroller listView;
	private ninja_scroller itemSlots[];
}
