/*
 * Dialog where the player enters an amount and picks a level from ninja_Text.levelOptions, sees
 * the derived cost and bonus, and sends both to the server on confirm. paint2 recomputes the
 * figures every frame from the text field and combo box: cost is amount × (level index + 1) × 100
 * and bonus is (level index + 1) × 50. getHitAreas returns one region covering the whole dialog,
 * and handleAction sends the message when kind 100 arrives from the confirm button.
 */
package dallelor;

import java.util.Vector;

public final class StatRatePanel extends BaseDialog {
	private ninja_TextField inputField;
	private ninja_ComboBox levelSlider;

	/**
	 * Layer 2 dialog of 260 by 200 with an amount field, a level combo box and a centre confirm
	 * button of kind 100.
	 */
	public StatRatePanel(final BaseScreen parami) {
		this.zOrder = 2;
		this.handler = parami;
		this.hasHeader = false;
		this.setSize(260, 200);
		final String[] arrayOfString = ninja_Text.levelOptions;
		ninja_CustomOption refListBox = new ninja_CustomOption(0,
				arrayOfString);
		this.inputField = new ninja_TextField(90, 25, 100, "", this, 0,
				2, 1);
		this.addChild(this.inputField);
		this.levelSlider = this.addComboBox(90, 70, 100, 5, refListBox, this, 0);
		this.addCenterButton(ninja_Text.confirmLabel, 100);
	}
	@Override
	public final void postEventFrom(final int paramInt,
			final Object paramObject,final UiElement parami1) {
	}
	@Override
	public final void postEvent(final int paramInt, final Object paramObject) {
	}
	@Override
	public final void paint2(final GameGraphics paramc) {
		this.drawSlot(paramc, 0, 0, this.width, this.height, 80, 55, 56);
		ninja_Font.drawString(ninja_Font.defaultFont, paramc, ninja_Text.rateHeading, 9, this.getHeaderHeight() - 15, 0,
				-1, -16777216);
		ninja_Font.drawString(ninja_Font.defaultFont, paramc, ninja_Text.amountLabel, 84, this.getHeaderHeight() + 5,
				1, -1, -16777216);
		ninja_Font.drawString(ninja_Font.defaultFont, paramc, ninja_Text.levelLabel, 84, this.getHeaderHeight() + 50,
				1, -1, -16777216);
		ninja_Font.drawString(ninja_Font.defaultFont, paramc, ninja_Text.rateLabel, 84, this.getHeaderHeight() + 70,
				1, -1, -16777216);
		ninja_Font.drawString(ninja_Font.defaultFont, paramc, "50%", 94, this.getHeaderHeight() + 70, 0, -1,
				-16777216);
		ninja_Font.drawString(ninja_Font.defaultFont, paramc, ninja_Text.balanceLabel, 84, this.getHeaderHeight() + 90,
				1, -1, -16777216);
		ninja_Font.drawString(ninja_Font.defaultFont, paramc,
				ninja_Util.formatNumber(ninja_Char.getMyChar().lockedCoins)
						+ ninja_Text.currencySuffix, 94, this.getHeaderHeight() + 90, 0, -1,
				-16777216);
		ninja_Font.drawString(ninja_Font.defaultFont, paramc, ninja_Text.costLabel, 84, this.getHeaderHeight() + 110, 1, -1,
				-16777216);
		// Cost = amount × (level index + 1) × 100, e.g. 20 at index 2 gives 20 × 300 = 6000.
		ninja_Font.drawString(ninja_Font.defaultFont, paramc, ninja_Text.costPrefix
				+ ninja_Util.formatNumber(this.inputField.getValue()
						* ((this.levelSlider.model.index + 1) * 100))
				+ ninja_Text.currencySuffix, 94, this.getHeaderHeight() + 110, 0, -1,
				-16777216);
		// Bonus = (level index + 1) × 50, e.g. index 2 gives 150.
		ninja_Font.drawString(ninja_Font.defaultFont, paramc,
				ninja_Text.bonusPrefix + ninja_Util.formatNumber(((this.levelSlider.model.index + 1) * 50))
						+ ninja_Text.bonusSuffix, 94, this.getHeaderHeight() + 125, 0, -1,
				-16777216);
	}
	@Override
	public final void startWorkers() {
	}
	/**
	 * Discards the inherited regions and returns a single one covering the whole dialog with kind
	 * 0.
	 */
	@Override
	public final Vector getHitAreas() {
		super.getHitAreas();
		Vector localVector = new Vector();
		localVector.addElement(new ninja_Hitbox(0, 0, 0,
				this.width, this.height, (ninja_scroller) null, this));
		return localVector;
	}
	/**
	 * Kind 100, the confirm button, sends the amount and the per-unit price (level index + 1) ×
	 * 100 as two ints, the same figure used in the cost line; on failure the stack trace is
	 * printed.
	 */
	@Override
	public final void handleAction(final ninja_Hitbox paramInt, final int parami1,
			final int paramInt2) {
		switch (paramInt.kind) {
		case 100: {
			StatRatePanel stats = this;
			try {
				ninja_Message h;
				(h=ninja_Message.createPacket123((byte) -89)).writeInt(stats.inputField.getValue());
				h.writeInt((stats.levelSlider.model.index + 1) * 100);
				h.sendOrRecycle();
			} catch (Exception localException) {
				localException.printStackTrace();
				break;
			}
		}
		default:
		}
	}
}
