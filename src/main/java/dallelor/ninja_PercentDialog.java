/*
 * Shows a small headerless dialog with one number field and one centred button, and sends the
 * entered number when the button is pressed. Painting draws a background slot and label rows, with
 * the percent given at construction shown beside the first label. A press on the button reaches
 * handleAction as kind 100, which puts the field's integer into a packet made with code -94 and
 * sends it. If building or sending fails, an alert toast appears on the current screen.
 */
package dallelor;

import java.util.Vector;

public final class ninja_PercentDialog extends BaseDialog
{
	public ninja_PercentDialog(BaseScreen appState, int percent)
	{
		this.percent = percent;
		this.zOrder = 2;
		this.handler = appState;
		this.hasHeader = false;
		this.setSize(220, 125);
		// The integer read from this field by getValue is the only value the button sends. Adding
		// it as a child puts it inside this dialog.
		this.input2 = new ninja_TextField(95, 50, 100, "", this, 0, 2, 0);
		this.input2.fontId = 12;
		this.addChild(this.input2);
		// The 100 here is the kind that handleAction matches to send the field's value.
		this.addCenterButton(ninja_Text.titleText, 100);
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
		this.drawSlot(g, 0, 0, this.width, this.height, 80, 55, 56);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelQuantity, 90, 20, 1, -1, -16777216);
		// The percent from the constructor is formatted and drawn at x 95, beside the label at x
		// 90.
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(this.percent) + ninja_Text.unitLabel, 95, 20, 0, -1, -16777216);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.percentLabel, 90, 38, 1, -1, -16777216);
		ninja_Font.drawString(ninja_Font.defaultFont, g, "1%", 95, 38, 0, -3089954, -16777216);
		this.drawTextLabel(g, 95, 36, "1%", (byte) 0);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelMax, 90, 56, 1, -1, -16777216);
	}

	@Override
	public final void startWorkers()
	{
	}

	@Override
	public final Vector getHitAreas()
	{
		super.getHitAreas();
		Vector areas = new Vector();
		// The base hit areas are fetched, but the list returned holds only this one area of kind
		// 0, covering the whole dialog.
		areas.addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, this.viewport, this));
		return areas;
	}

	@Override
	public final void handleAction(ninja_Hitbox area, int x, int y)
	{
		// Any exception in the switch, such as one from a null area, is swallowed here.
		try
		{
			switch (area.kind)
			{
				case 100:
				{
					ninja_PercentDialog dialog = this;

					try
					{
						ninja_Message packet;
						(packet = ninja_Message.createPacket123((byte) -94)).writeInt(dialog.input2.getValue());
						packet.sendOrRecycle();
					}
					catch (Exception e)
					{
						ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.errorMessage2, -1);
					}
				}
			}
		}
		catch (Exception ignored)
		{
		}

	}

	private ninja_TextField input2;

	private int percent;
}
