/*
 * A labelled radio button whose group is a shared ninja_Grid: items holds the buttons in creation
 * order and rows holds the chosen index. Clicking a button that is neither selected nor pressed
 * clears the mark on every member, stores its own index in rows, marks itself, notifies the parent
 * with the grid and plays a sound.
 */
package dallelor;

import java.util.Vector;

public final class ninja_RadioButton extends ninja_Button {
	private String text;
	public boolean selected3;
	private ninja_Grid data;
	private short radius = 10;

	public ninja_RadioButton(int gx, int gy, String label, Overlay listener,
			ninja_Grid data) {
		super();
		text = label;
		parent = listener;
		this.data = data;

		// The button added at position data.rows starts marked. For example, with rows 1 the
		// second button created is checked.
		if (data.items.size() == data.rows) {
			selected3 = true;
		}

		data.items.addElement(this);

		setPosition(gx, gy);
		// The width is 18 pixels for the icon and gap plus the label's width, and the height is
		// fixed at 16.
		setSize(18 + ninja_Font.stringWidth(ninja_Font.defaultFont, label), 16);
	}

	@Override
	public final void setPressed(boolean pressed) {
		super.setPressed(pressed);
	}

	public final void setLabel(String label) {
		text = label;
		setSize(18 + ninja_Font.stringWidth(ninja_Font.defaultFont, label), 16);
	}

	@Override
	public final void startWorkers() {
	}

	@Override
	public final void paint2(GameGraphics g) {
		if (!pressed) {
			short r = radius;

			if (!selected && isHovered(0)) {
				g.setMode(30);
			}

			ninja_ImageDrawer.drawImage(g, r, 0, 0, 0, 20);
			g.resetMode();

			// A hovered or dirty label shifts one pixel right and down. A selected button draws
			// its label in a different colour.
			if (!selected && !pressed && (dirty || isHovered(0))) {
				ninja_Font.drawString(ninja_Font.defaultFont, g, text, 21, 8, 0, -1,
						-16777216);
			} else if (selected) {
				ninja_Font.drawString(ninja_Font.defaultFont, g, text, 20, 7, 0, -3089954,
						-16777216);
			} else {
				ninja_Font.drawString(ninja_Font.defaultFont, g, text, 20, 7, 0, -1,
						-16777216);
			}

			if (selected3) {
				// The mark image is drawn inset 4 pixels over the circle.
				ninja_ImageDrawer.drawImage(g, 11, 0, 4, 4, 20);
			}
		}
	}

	@Override
	public final void handleAction(ninja_Hitbox event,
			int pointer, int gy) {
		if (selected || pressed) {
			return;
		}

		int i = 0;
		while (i < data.items.size()) {
			// The cast requires every element of data.items to be a ninja_RadioButton.
			ninja_RadioButton item = (ninja_RadioButton) data.items.elementAt(i);
			item.selected3 = false;

			if (item.equals(this)) {
				data.rows = i;
			}
			i++;
		}

		selected3 = true;

		// The event kind comes from data.columns through the hit area, so every button in a group
		// reports the same kind.
		parent.sendEventFrom(event.kind, data, this);

		ninja_Sound.getInstance().play(0);
	}

	@Override
	public final Vector getHitAreas() {
		Vector areas = new Vector();
		// No hit area is returned while selected or pressed, which matches the early return in
		// handleAction.
		if (!selected && !pressed) {
			areas.addElement(new ninja_Hitbox(data.columns, 0, 0,
					width, height, (ninja_scroller) null, this));
		}

		return areas;
	}

}
