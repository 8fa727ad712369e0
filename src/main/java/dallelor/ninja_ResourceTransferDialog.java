/*
 * Lets the player enter a count for one of four resources, chosen by the kind byte given at
 * construction. The constructor stores four amounts, and painting shows the one that matches the
 * kind with its unit name and a price line. The button reaches handleAction as kind 100. It sends
 * the kind byte and the entered count in a packet made with code -45, then closes the dialog. Kind
 * and amount pair up out of order: kind 0 uses valueC with unit 2, kind 1 uses valueD with unit 3,
 * kind 2 uses valueA with unit 0, and kind 3 uses valueB with unit 1.
 */
package dallelor;

import java.util.Vector;

public final class ninja_ResourceTransferDialog extends BaseDialog
{
	public ninja_ResourceTransferDialog(BaseScreen appState, byte kind, int valueA, int valueB, int valueC, int valueD)
	{
		this.kind4 = kind;
		this.valueA = valueA;
		this.valueB = valueB;
		this.valueC = valueC;
		this.valueD = valueD;
		this.zOrder = 2;
		this.handler = appState;
		this.hasHeader = false;
		this.setSize(220, 125);
		// The kind byte is passed to the text field as its last argument, while the percent dialog
		// passes 0 there.
		this.countInput = new ninja_TextField(85, 40, 100, "", this, 0, 2, kind);
		this.countInput.fontId = 12;
		this.addChild(this.countInput);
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
		// For example, kind 2 draws the prefix, then valueA formatted, then unitNames[0], and a
		// price line with that same unit. A kind outside 0 to 3 draws only the background slot.
		switch (this.kind4)
		{
			case 0:
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.prefixLabel + ninja_Util.formatNumber(this.valueC) + " " + ninja_Text.unitNames[2], 10, 28, 0, -1, -16777216);
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.priceFormat, ninja_Text.unitNames[2]), 10, 50, 0, -1, -16777216);
				break;
			case 1:
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.prefixLabel + ninja_Util.formatNumber(this.valueD) + " " + ninja_Text.unitNames[3], 10, 28, 0, -1, -16777216);
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.priceFormat, ninja_Text.unitNames[3]), 10, 50, 0, -1, -16777216);
				break;
			case 2:
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.prefixLabel + ninja_Util.formatNumber(this.valueA) + " " + ninja_Text.unitNames[0], 10, 28, 0, -1, -16777216);
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.priceFormat, ninja_Text.unitNames[0]), 10, 50, 0, -1, -16777216);
				break;
			case 3:
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.prefixLabel + ninja_Util.formatNumber(this.valueB) + " " + ninja_Text.unitNames[1], 10, 28, 0, -1, -16777216);
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.priceFormat, ninja_Text.unitNames[1]), 10, 50, 0, -1, -16777216);
		}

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
		// The whole dialog is a single hit area of kind 0, and the result of the base call is not
		// used.
		areas.addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, this.viewport, this));
		return areas;
	}

	@Override
	public final void handleAction(ninja_Hitbox area, int x, int y)
	{
		try
		{
			switch (area.kind)
			{
				case 100:
				{
					ninja_ResourceTransferDialog dialog = this;

					try
					{
						ninja_Message packet;
						(packet = ninja_Message.createPacket123((byte) -45)).writeByte(dialog.kind4);
						packet.writeInt(dialog.countInput.getValue());
						packet.sendOrRecycle();
						// close runs only after the send succeeds. If getValue or sendOrRecycle
						// throws, the dialog stays open and the error toast shows.
						dialog.close();
					}
					catch (Exception e)
					{
						ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.errorMessage, -1);
					}
				}
			}
		}
		catch (Exception ignored)
		{
		}

	}

	private byte kind4;

	private ninja_TextField countInput;

	/**
	 * These four public amounts are shown by kind as mapped in paint2. Their letter order does not
	 * follow the unit index order.
	 */
	public int valueA;

	public int valueB;

	public int valueC;

	public int valueD;
}
