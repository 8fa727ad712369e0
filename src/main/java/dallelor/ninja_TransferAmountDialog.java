/*
 * Asks for an amount to send to a named user. paint2 draws the name, a fixed 1% rate and an amount
 * caption beside a numeric input field. The OK button, action 100, sends a packet with the name
 * followed by the field's integer value, and a failure while building or sending shows a toast
 * instead.
 */
package dallelor;

import java.util.Vector;

public final class ninja_TransferAmountDialog extends BaseDialog {

	private String title;
	private ninja_TextField inputField;

	public ninja_TransferAmountDialog(final BaseScreen parent, final String userName) {
		title = userName;
		zOrder = 2;
		handler = parent;
		hasHeader = false;
		setSize(220, 125);
		// The input sits at x 85, in line with the values painted by paint2, and is kept in
		// inputField so handleAction can read it.
		inputField = new ninja_TextField(85, 50, 100, "", this, 0, 2, 0);
		inputField.fontId = 12;
		addChild(inputField);
		addCenterButton(ninja_Text.okText, 100);
	}

	@Override
	public final void postEventFrom(int var1, Object var2, UiElement var3) {
	}

	@Override
	public final void postEvent(int var1, Object var2) {
	}

	@Override
	public final void paint2(final GameGraphics g) {
		drawSlot(g, 0, 0, width, height, 80, 55, 56);
		// Captions are drawn at x 80 and values at x 85, one row every 18 pixels at y 20, 38 and
		// 56.
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.nameCaption, 80, 20, 1, -1, 0xFF000000);
		ninja_Font.drawString(ninja_Font.defaultFont, g, title, 85, 20, 0, -1, 0xFF000000);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.rateCaption, 80, 38, 1, -1, 0xFF000000);
		ninja_Font.drawString(ninja_Font.defaultFont, g, "1%", 85, 38, 0, 0xFFD0D9DE, 0xFF000000);
		drawTextLabel(g, 85, 36, "1%", (byte) 0);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.amountCaption, 80, 56, 1, -1, 0xFF000000);
	}

	@Override
	public final void startWorkers() {
	}

	@Override
	public final Vector getHitAreas() {
		super.getHitAreas();
		final Vector vector = new Vector();
		// The returned list holds only this single area spanning the whole dialog.
		vector.addElement(new ninja_Hitbox(0, 0, 0, width, height, viewport, this));
		return vector;
	}

	@Override
	public final void handleAction(final ninja_Hitbox actionHandler, final int x, final int y) {
		final ninja_TransferAmountDialog thisClass = this;
		try {
			switch (actionHandler.kind) {
			case 100:
				ninja_Message pack = null;
				try {
					pack = new ninja_Message((byte) -98);
					pack.writeString(thisClass.title);
					// The value is written as a four-byte int right after the name, in that order.
					int pin = thisClass.inputField.getValue();
					pack.writeInt(pin);
					pack.sendOrRecycle();
				} catch (final Exception ex) {
					ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.sendFailedText, -1);
				}
				return;
			}
		} catch (final Exception _ex) {
			return;
		}
	}
}
