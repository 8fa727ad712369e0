/*
 * A small modal dialog with two radio options and a confirm button, opened for a given request id.
 * Confirm (kind 1001) sends packet -26 holding the request id and whether choice.rows is 1, then
 * closes the dialog whether or not the send worked; kind 1002 just closes it. getHitAreas drops
 * the base class's regions and returns one region that covers the whole dialog.
 */
package dallelor;

import java.util.Vector;

public final class ninja_OptionDialog extends BaseDialog
{
	private int requestId;
	private ninja_Grid choice;

	public ninja_OptionDialog(BaseScreen screen, int requestId)
	{
		super();
		this.requestId = requestId;
		this.zOrder = 2;
		this.handler = screen;
		this.hasHeader = false;
		this.setSize(190, 137);
		// Both radio buttons are added to this group, and its rows field is what confirm reports.
		this.choice = new ninja_Grid(1000, 0);
		this.addRadioButton(20, 45, ninja_Text.optionLabels[0], this, this.choice);
		this.addRadioButton(20, 70, ninja_Text.optionLabels[1], this, this.choice);
		this.createButton(this.width / 2 - 25, this.height - 35, ninja_Text.confirmText, this, 1001, -8);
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
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.optionPrompt, 15, 30, 0, -1, -16777216);
	}

	@Override
	public final void startWorkers()
	{
	}

	@Override
	public final Vector getHitAreas()
	{
		Vector<ninja_Hitbox> regions;
		super.getHitAreas();
		(regions = new Vector<ninja_Hitbox>()).addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, this.viewport, this));
		return regions;
	}

	@Override
	public final void handleAction(ninja_Hitbox region, int pointerX, int pointerY)
	{
		switch (region.kind)
		{
			case 1001:
			{
				try
				{
					ninja_Message message = ninja_Message.createPacket123((byte)-26);
					message.writeByte(this.requestId);
					// Sends true only when choice.rows is 1.
					message.writeBoolean(this.choice.rows == 1);
					message.sendOrRecycle();
				}

				catch (Exception ex)
				{
				}
				this.close();
				break;
			}

			case 1002:
			{
				this.close();
				break;
			}
		}
	}
}
