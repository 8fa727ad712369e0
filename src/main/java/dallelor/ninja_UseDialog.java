/*
 * A quantity picker for using one item several times. The text field is bounded from 1 to the
 * item's quantity at open time, and buttons 1001, 1002 and 1004 lower, raise or max out the value.
 * OK (kind 1003) checks the value, closes the dialog and then calls GameScr.useItem once per unit.
 * The cancel button uses kind -7, which handleAction does not match.
 */
package dallelor;

import java.util.Vector;

public final class ninja_UseDialog extends BaseDialog
{
	private ninja_TextField countInput;
	private ninja_Item unit;

	public ninja_UseDialog(BaseScreen gw, ninja_Item item)
	{
		this.zOrder = 2;
		this.handler = gw;
		unit = item;
		this.hasHeader = false;
		this.setSizeAndCenter(180, 120);
		this.countInput = addTextField(54, 43, 60, "", this, 2);
		this.countInput.minValue = 1;
		// The upper bound is captured once here; the OK handler checks again against the item's
		// quantity at press time.
		this.countInput.maxValue = item.getQuantity();
		countInput.setText("1");
		this.addChild(this.countInput);
		this.createButton(118, 46, "", this, 1001, 58);
		this.createButton(138, 46, "", this, 1002, 57);
		this.createButton(158, 46, "", this, 1004, 244);
		ninja_Button button;
		(button = addCenterButton(ninja_Text.okLabel, 1003)).setStyle(-8);
		button.setPosition(button.x - 27, button.y);
		(button = addCenterButton(ninja_Text.cancelLabel, -7)).setStyle(-8);
		button.setPosition(button.x + 40, button.y);
	}

	@Override
	public final void sendEvent(int paramInt, Object paramObject)
	{
	}

	@Override
	public final void postEventFrom(int paramInt, Object paramObject, UiElement paramUIComponent)
	{
	}

	@Override
	public final void postEvent(int paramInt, Object paramObject)
	{
	}

	@Override
	public final int getHeaderHeight()
	{
		return 5;
	}

	@Override
	public final void paint2(GameGraphics g)
	{
		this.drawSlot(g, 0, 0, this.width, this.height, -18, 55, 56);
		ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.quantityTitle, 9, 20, 0, -1, 0xff000000);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.quantityLabel, 9, 55, 0, (0xff3D79CD), 0xff000000);
	}

	@Override
	public final void startWorkers()
	{
	}

	@Override
	public final Vector getHitAreas()
	{
		Vector<ninja_Hitbox> vector;
		super.getHitAreas();
		(vector = new Vector<ninja_Hitbox>()).addElement(new ninja_Hitbox(0, 0, 0, this.width, this.height, viewport, this));
		return vector;
	}

	@Override
	public final void handleAction(ninja_Hitbox gx, int gy, int paramInt)
	{
		int i;
		switch (gx.kind)
		{
			case 1002:
				this.countInput.setValue(this.countInput.getValue() + 1);
				break;
			case 1001:
				// Decrement floors at 1: a value of 1 gives 0, which is replaced by 1.
				if ((i = this.countInput.getValue() - 1) <= 0) i = 1;
				this.countInput.setValue(i);
				break;
			case 1004:
				this.countInput.setValue(this.countInput.maxValue);
				break;
			case 1003:
				var dialog = this;
				try {
					// This compares against getQuantity() at the moment of the press, not against
					// the maxValue stored when the dialog opened.
					if (dialog.countInput.getValue() < 0 || dialog.countInput.getValue() > dialog.unit.getQuantity())
					{
						GameScr.peekInstance().showAlertToast(ninja_Text.invalidQuantityText, -65536);
						break;
					}
					// The dialog closes before the item is used, so a value of 3 gives three
					// separate useItem calls after it is gone.
					dialog.close();
					for (i = 0; i < dialog.countInput.getValue(); i++)
					{
						GameScr.useItem(dialog.unit, true);
					}
					break;
				} catch (Exception local) {
					ninja_Util.logError(local); break;
				}
			default:
				break;
		}
	}
}
