/*
 * Shows the texts of a ninja_CustomOption as a scrollable list in a 200 × 200 dialog and reports
 * the picked entry to the handler screen. A click reaches handleAction through the hit area from
 * getHitAreas and arms a short countdown. When startWorkers runs the countdown out, it writes the
 * hovered index into data.flags and sends event -7 followed by data.id. Events posted to the
 * dialog are ignored.
 */
package dallelor;

import java.util.Vector;

public final class ninja_ListDialog extends BaseDialog {

	private ninja_scroller list;
	private byte align;
	private ninja_CustomOption data;
	private int delay;
	private ninja_Hitbox pendingArea;
	private boolean notifyOnSelect;

	public ninja_ListDialog(ninja_CustomOption listData, BaseScreen listener, byte iconSet, boolean hasHeader) {
		handler = listener;
		data = listData;
		this.hasHeader = hasHeader;
		align = 0;
		notifyOnSelect = true;
		setSizeAndCenter(200, 200);

		// Rows are 35 pixels tall, one per text. The scroller sits below a 29-pixel top band and
		// leaves 33 pixels under it.
		list = new ninja_scroller((byte) 1, 3, 29, width - 6, height - 62, 35,
				listData.texts.length);
	}

	@Override
	public final void paint2(GameGraphics g) {
		drawDialog(g, x, y, width, height, ninja_Style.panel, align, hasHeader);

		drawSprite(g, list);

		for (int i = 0; i < data.texts.length; i++) {
			// The hovered row gets a filled highlight 2 pixels shorter than the segment, which
			// leaves a gap for the separator.
			if (i == list.hoverIndex) {
				g.setColorArgb(7173754);
				g.fillRectScaled(0, 2 + i * list.segmentSize,
						list.width, list.segmentSize - 2);
			}

			if (align == 2) {
				// The pressed row is drawn one pixel right and down of its normal place, so it
				// looks pushed in.
				if (i == list.hoverIndexPending) {
					ninja_Font.drawString(ninja_Font.defaultFont, g, data.texts[i], 1 + width / 2,
							1 + i * list.segmentSize + list.segmentSize / 2, 2, -1);
				} else {
					ninja_Font.drawString(ninja_Font.defaultFont, g, data.texts[i], width / 2, i
							* list.segmentSize + list.segmentSize / 2, 2, -1);
				}
			} else if (align == 0) {
				if (i == list.hoverIndexPending) {
					ninja_Font.drawString(ninja_Font.defaultFont, g, data.texts[i], 21,
							1 + i * list.segmentSize + list.segmentSize / 2, 0, -1);
				} else {
					ninja_Font.drawString(ninja_Font.defaultFont, g, data.texts[i], 20, i
							* list.segmentSize + list.segmentSize / 2, 0, -1);
				}
			}

			// Each row ends in a two-line separator, inset 15 pixels on both sides: a dark line on
			// the segment edge and a light one just below it.
			g.setColorArgb(1585983);
			g.fillRectScaled(15, i * list.segmentSize
					+ list.segmentSize, list.width - 30, 1);
			g.setColorArgb(7173754);
			g.fillRectScaled(15, i * list.segmentSize + list.segmentSize
					+ 1, list.width - 30, 1);
		}
		paintBounded(g);
	}

	@Override
	public final void startWorkers() {
		list.startWorkers();
		// the picked entry is committed a few ticks after the click
		if (delay > 0) {
			delay -= 1;
			if (delay == 0) {
				data.flags = pendingArea.owner.hoverIndex;
				if (notifyOnSelect) {
					handler.sendEventFrom(-7, this, this);

					handler.sendEventFrom(data.id, data, this);
				}
				pendingArea = null;
			}
		}
	}

	@Override
	public final void handleAction(ninja_Hitbox event, int gx,
			int gy) {
		// Input is dropped while a pick is pending, so a second click cannot replace pendingArea.
		if (delay > 0) {
			return;
		}
		try {
			switch (event.kind) {
			case -1001:
				// Clicks that land outside any row (hoverIndex below zero) are ignored.
				if (event.owner.hoverIndex >= 0) {
					delay = 4;
					pendingArea = event;
				}
				break;
			case -1000:
				// This path sends the same two events without touching data.flags, so the handler
				// sees the previous selection.
				handler.sendEventFrom(-7, this, this);

				handler.sendEventFrom(data.id, data, this);
				break;
			default:
				super.handleAction(event, gx, gy);
			}

		} catch (Exception e) {
			return;
		}
	}

	@Override
	public final void postEventFrom(int a, Object event, UiElement source) {
	}

	@Override
	public final void postEvent(int a, Object event) {
	}

	@Override
	public final Vector getHitAreas() {
		Vector<ninja_Hitbox> areas = super.getHitAreas();

		// This hit area, of kind -1001 and covering the list bounds, is what makes the first case
		// in handleAction reachable.
		areas.addElement(new ninja_Hitbox(-1001, list.x, list.y, list.x
				+ list.width, list.y + list.height, list, this));

		return areas;
	}

}
