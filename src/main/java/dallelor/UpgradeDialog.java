package dallelor;

/**
 * Upgrade dialog: closing it during the guided upgrade step tells the server (see {@link BaseDialog#closePopup}).
 */
public abstract class UpgradeDialog extends BaseDialog {
}
