package dallelor;

/**
 * The notice that an action is not allowed in the restricted mode; OK closes it.
 */
public final class ninja_NoticeDialog extends ninja_MessageDialog {

    public ninja_NoticeDialog(BaseScreen screen) {
        super(ninja_Text.notAllowedMessage, screen, 0);
    }
}
