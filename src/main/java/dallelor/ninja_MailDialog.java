/*
 * Builds a mail-composing dialog: paint2 draws the field captions and three underlined text links,
 * and getHitAreas places clickable areas over those same links. handleAction dispatches on the hit
 * area's kind. It can open an item picker, show help, select a slot, or send a packet holding the
 * chosen item id, the title and the message. The item id is looked up in itemIds at the list box's
 * hover index, so itemIds and itemNames must stay in step.
 */
package dallelor;

import java.util.Vector;

public final class ninja_MailDialog extends BaseDialog {

	/**
	 * Empties both text inputs and leaves the item selection as it is.
	 */
	public final void clearFields() {
		titleField.setText("");
		messageField.setText("");
	}

	/**
	 * 事件处理
	 */
	@Override
	public final void postEvent(final int type, final Object data) {
	}

	/**
	 * 事件处理
	 */
	@Override
	public final void postEventFrom(final int type, final Object data, final UiElement dialog) {
	}

	private ninja_TextField titleField;
	private ninja_TextField messageField;
	/**
	 * Holds the id for each entry of itemNames at the same index; the id sent is
	 * itemIds[listBox.hoverIndex].
	 */
	private int[] itemIds;
	private String[] itemNames;
	private int leftX;
	private int rowY;
	private ninja_scroller listBox;

	/**
	 * 事件处理处理
	 */
	@Override
	public final void handleAction(final ninja_Hitbox actionHandler, final int mouseX, final int mouseY) {
		switch (actionHandler.kind) {
		case 1003:
			// The picker lists the item names; the picked index also indexes itemIds.
			handler.push(new ninja_ListDialog(new ninja_CustomOption(1003, itemNames), handler, (byte) 0, true));
			return;
		case 1002:
			// Popup is pushed only after the packet has been sent.
			ninja_Message packet = null;
			try {
				packet = new ninja_Message((byte) -114);
				// Sends the id of the selected list entry; an empty selection or list throws and
				// the failure is shown to the user.
				packet.writeShort(itemIds[listBox.hoverIndex]);
				packet.writeString(titleField.getText());
				packet.writeString(messageField.getText());
				packet.sendOrRecycle();
				handler.pushPopup();
			} catch (final Exception ex) {
				// On failure the exception text replaces the captured widget as a label placed 100
				// left of and 75 above the dialog centre.
				capturedWidget = createLabel(ninja_Text.mailTitle, ex.toString(), this, width / 2 - 100, height / 2 - 75);
			} finally {
				if (packet != null) {
					packet.closeStreams();
				}
			}
			return;
		case 1001:
			capturedWidget = createLabel(ninja_Text.mailHelpTitle, ninja_Text.mailHelpText, this, width / 2 - 100, height / 2 - 75);
			return;
		case 1004:
			// Reached from the hit area over the second link row, y 154 to 164.
			GameScr.getInstance();
			GameScr.sendSelectSlot(58);
			return;
		}
	}

	/** 绘制对话框内容. */
	@Override
	public final void paint2(final GameGraphics g) {
		drawDialog(g, x, y, width, height, ninja_Text.mailTitle, (byte) 2, false);

		// Caption rows advance by pre-increment, so rowY goes from 35 to 45, 75, 100 and 125, and
		// each label lands below the previous one.
		leftX = 68;
		rowY = 35;
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.mailLabels[0], 15, rowY += 10, 0,
				0xFFFFFFFF);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.mailLabels[4], 15, rowY += 30, 0,
				0xFFFFFFFF);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.mailLabels[1], 15, rowY += 25, 0,
				0xFFFFFFFF);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.mailLabels[2], 15, rowY += 25, 0,
				0xFFFFFFFF);

		// underlined links
		leftX = 10;
		rowY = 130;
		// rowY becomes 144 here and then stays fixed: the second link is drawn at rowY + 14 = 158
		// without moving rowY, and the two underlines sit at 148 and 162.
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.mailLabels[3], leftX + 7, rowY += 14, 0,
				0xFFFFF600, 0xFF000000);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.inboxLink, leftX + 7, rowY + 14, 0,
				0xFFFFF600, 0xFF000000);
		g.setColorArgb(0xFFFFF600);
		g.fillRect(leftX + 7, rowY + 4, leftX + 7 + ninja_Font.stringWidth(ninja_Font.defaultFont,
				ninja_Text.mailLabels[3]), rowY + 4);
		g.fillRect(leftX + 7, rowY + 18, leftX + 7 + ninja_Font.stringWidth(ninja_Font.defaultFont,
				ninja_Text.inboxLink), rowY + 18);
		
		// The right link's text starts at width - 31, inside the hit area that spans width - 38 to
		// width - 10.
		leftX = width - 38;
		rowY = 130;
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.pickItemLink, leftX + 7, rowY += 14, 0,
				0xFFFFF600, 0xFF000000);
		g.setColorArgb(0xFFFFF600);
		g.fillRect(leftX + 7, rowY + 4, leftX + 7 + ninja_Font.stringWidth(ninja_Font.defaultFont,
				ninja_Text.pickItemLink), rowY + 4);
	}

	@Override
	public final void startWorkers() {
	}

	/** HitAreas. */
	@Override
	public final Vector getHitAreas() {
		Vector vector;
		vector = super.getHitAreas();
		// Drops the last area the base class added, then appends the three link areas.
		vector.remove(vector.size() - 1);
		// Covers the first link, which is drawn at x 17, y 144.
		vector.addElement(new ninja_Hitbox(1001, 10, 140, 60, 150,
				(ninja_scroller) null, this));

		vector.addElement(new ninja_Hitbox(1004, 10, 154, 60, 164,
				(ninja_scroller) null, this));

		vector.addElement(new ninja_Hitbox(1003, width - 38, 140, width - 10, 150,
				(ninja_scroller) null, this));
		return vector;
	}

}
