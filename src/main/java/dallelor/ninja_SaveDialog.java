/*
 * Shows a save-slot dialog built from a server packet that says whether a save exists, whether
 * overwriting is allowed, and the play time in seconds. It sends overwrite, save, load or delete
 * requests as modes 0, 1, 2 or 3. sendSaveRequest records the character id, the text and the
 * keep-local choice in static fields. The next dialog built from a reply that allows overwriting
 * uses them to store the encoded text under "aupro" plus that id, or to delete the matching .bin
 * entry. restoreSaved reads that stored text back and resends it as a load request, while
 * overwrite, save and delete first go through a confirmation prompt.
 */
package dallelor;

import java.util.Vector;

public final class ninja_SaveDialog extends BaseDialog {

	private ninja_TextField infoLabel;
	private boolean hasSavedGame;
	private boolean canOverwrite;
	private int playSeconds;
	private ninja_CheckBox keepFileCheck;
	/**
	 * The text, slot id and storage choice of the last request are static, so they persist from
	 * one dialog instance to the next.
	 */
	private static String pendingSaveData = "";
	private static int savedSlot = -1;
	/**
	 * Also seeds the keep-local check box, so the last choice is preselected.
	 */
	private static boolean useRecordStore = true;

	/**
	 * Resends the request stored locally for the current account, if any.
	 */
	public static void restoreSaved() {
		// Cleared first so a missing stored entry leaves no stale slot; when an entry exists,
		// sendSaveRequest sets the three fields again.
		pendingSaveData = "";
		savedSlot = -1;
		final String autoProfile;
		if ((autoProfile = ninja_Storage.getString("aupro" + ninja_Char.getMyChar().id)) != null) {
			sendSaveRequest(2, ninja_Util.decode(autoProfile), useRecordStore);
		}
	}

	public ninja_SaveDialog(final BaseScreen parent, final ninja_Message pack) {
		try {
			hasSavedGame = pack.reader.readBoolean();
			canOverwrite = pack.reader.readBoolean();
			playSeconds = pack.reader.readInt();
			zOrder = 2;
			handler = parent;
			setSize(240, 160);
			// Runs only when the reply allows overwriting and savedSlot has been set by a request
			// since the last reset, since it is -1 otherwise.
			if (canOverwrite && savedSlot >= 0) {
				if (useRecordStore) {
					ninja_Storage.saveString("aupro" + savedSlot, ninja_Util.encode(pendingSaveData));
				} else {
					ninja_Storage.delete("aupro" + savedSlot + ".bin");
				}
			}
			infoLabel = addTextField(62, 80, 150, "", this, 1);
			ninja_Button button;
			// With an existing save the right button offers overwrite, disabled when overwriting
			// is allowed; without a save it offers a plain save.
			if (hasSavedGame) {
				button = addRightButton(ninja_Text.overwriteText, 1002);
				if (canOverwrite) {
					button.setDisabled(true);
				}
			} else {
				button = addRightButton(ninja_Text.saveText, 1003);
			}
			button.setPosition(width / 2 - button.width / 2, button.y);
			// Load and delete are usable only when a save exists, and load is also relabelled and
			// disabled when overwriting is allowed.
			button = addLeftButton(ninja_Text.loadText, 1004);
			button.setPosition(button.x - 30, button.y);
			button.setDisabled(!hasSavedGame);
			if (canOverwrite && hasSavedGame) {
				final String str = ninja_Text.loadAltText;
				button.label = str;
				button.setDisabled(true);
			}
			button = addRightButton(ninja_Text.deleteText, 1005);
			button.setPosition(button.x + 30, button.y);
			button.setDisabled(!hasSavedGame);
			keepFileCheck = addCheckBox(10, infoLabel.y + 24, ninja_Text.keepLocalText, 1001);
			final boolean savedFormat = useRecordStore;
			keepFileCheck.checked = savedFormat;
			menuButton.setPosition(width - 10, -10);
		} catch (final Exception _ex) {
		}
	}

	@Override
	public final void sendEvent(final int i, final Object obj) {
	}

	@Override
	public final void postEvent(final int i, final Object obj) {
	}

	@Override
	public final void postEventFrom(final int i, final Object obj, final UiElement dialog1) {
	}

	@Override
	public final int getHeaderHeight() {
		return 5;
	}

	@Override
	public final void paint2(final GameGraphics g) {
		drawSlot(g, 0, 0, width, height, 80, 55, 56);
		// Seconds are multiplied as a long, so 3,000,000 s gives 3,000,000,000 ms, which is above
		// the int maximum of 2,147,483,647.
		if (playSeconds > 0) {
			ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.playTimeCaption
					+ ninja_Util.formatTime(playSeconds * 1000L), 12, 21, 20,
					0xFFFFF600, 0xFF633600);
		}
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.saveInfoText, 12, 37, 20,
				0xFFFFFFFF, 0xFF633600);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.saveRuleText, 12, 53, 20,
				0xFFFFFFFF, 0xFF633600);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.saveWarnText, 12, 69, 20,
				0xFFFFFFFF, 0xFF633600);
		ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.saveInputCaption, 12, 91, 20,
				0xFFFFFFFF, 0xFF633600);
	}

	@Override
	public final void startWorkers() {
	}

	@Override
	public final Vector getHitAreas() {
		Vector vector;
		(vector = super.getHitAreas()).addElement(new ninja_Hitbox(0, 0, 0, width, height, viewport, this));
		return vector;
	}

	@Override
	public final void handleAction(final ninja_Hitbox actionHandler,
			final int mouseX, final int mouseY) {
		switch (actionHandler.kind) {
		// Cases 2012, 2013 and 2015 below match the codes passed with the overwrite, save and
		// delete prompts, and they send modes 0, 1 and 3.
		case 1002:
			ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.confirmOverwriteText, 2012, this);
			return;

		case 1003:
			ninja_Game.getInstance().currentScreen.showMessage(
					ninja_Util.format(ninja_Text.confirmSaveFormat, infoLabel.getText()),
					2013, this);
			return;

		case 1001:
			return;

		// Load needs no prompt and is sent at once as mode 2 with the typed text.
		case 1004:
			sendSaveRequest(2, infoLabel.getText(), keepFileCheck.checked);
			return;

		case 1005:
			ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.confirmDeleteText, 2015, this);
			return;

		case 2012:
			sendSaveRequest(0, infoLabel.getText(), keepFileCheck.checked);
			return;

		case 2013:
			sendSaveRequest(1, infoLabel.getText(), keepFileCheck.checked);
			return;

		case 2015:
			sendSaveRequest(3, infoLabel.getText(), keepFileCheck.checked);
			return;

		default:
			return;
		}
	}

	private static void sendSaveRequest(final int i, final String s,
			final boolean flag) {
		try {
			// State is recorded before sending, so it is kept even when building or sending the
			// packet throws and the error is ignored.
			savedSlot = ninja_Char.getMyChar().id;
			pendingSaveData = s;
			useRecordStore = flag;
			ninja_Message packet;
			(packet = new ninja_Message((byte)-47)).writeByte(i);
			packet.writeString(s);
			packet.sendOrRecycle();
		} catch (final Exception _ex) {
		}
	}
}
