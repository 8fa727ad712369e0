/*
 * Account registration form. Its fields and buttons are placed from the screen's centre, and the
 * labels are drawn beside each field. Registration (1001) checks, in order, that the terms box is
 * ticked, then that the trimmed name and password are non-empty and the password equals the
 * trimmed confirmation; each failure shows a toast and stops. After that it pushes a popup and
 * calls the service's register on a new thread. Event 1003 shows the terms text and 1004 returns
 * to the login screen.
 */
package dallelor;

/**
 * Account registration form: account name, password twice and the agreement to the terms, which
 * must be ticked before the registration is sent.
 */
public final class ninja_RegisterScreen extends BaseScreen {
    private final ninja_TextField usernameField;
    private final ninja_TextField passwordField;
    private final ninja_TextField confirmField;
    private final ninja_CheckBox termsBox;

    public ninja_RegisterScreen() {
        // The three fields sit 28 pixels apart, at centreY minus 70, 42 and 14, and all start 40
        // pixels left of centre.
        int centerX = width / 2;
        int centerY = height / 2;
        usernameField = addTextField(centerX - 40, centerY - 70, 140, "", this, 0);
        usernameField.setHint(ninja_Text.accountLabels[1]);
        passwordField = addTextField(centerX - 40, centerY - 42, 140, "", this, 0);
        passwordField.setHint(ninja_Text.passwordLabels[1]);
        passwordField.setMasked(true);
        confirmField = addTextField(centerX - 40, centerY - 14, 140, "", this, 0);
        confirmField.setHint(ninja_Text.passwordLabels[1]);
        confirmField.setMasked(true);
        // The checkbox's event 1002 has no case in postEventFrom; its checked flag is read only
        // when registration is pressed.
        termsBox = addCheckBox(centerX - 100, centerY + 14, ninja_Text.agree, this, 1002);
        createButton(centerX + 30, centerY + 12, ninja_Text.terms, this, 1003, -8);
        createButton(centerX - 75, centerY + 45, ninja_Text.registration, this, 1001, -8);
        createButton(centerX + 5, centerY + 45, ninja_Text.returnText, this, 1004, -8);
    }

    @Override
    public final void init() {
    }

    @Override
    public final void tick() {
    }

    @Override
    public final void paint2(GameGraphics g) {
        super.paint2(g);
        // The title is centred on the screen, 20 pixels above the name field.
        ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.accountRegistration, width / 2, usernameField.y - 20, 2, 0xFF00FFFF, 0xFF0088FF);
        // Each label is drawn 8 pixels left of its field's x and 6 below its top.
        ninja_Font.drawString(g, ninja_Text.accountLabels[0], usernameField.x - 8, usernameField.y + 6, 1, -1);
        ninja_Font.drawString(g, ninja_Text.passwordLabels[0], passwordField.x - 8, passwordField.y + 6, 1, -1);
        ninja_Font.drawString(g, ninja_Text.passwordLabels[0], confirmField.x - 8, confirmField.y + 6, 1, -1);
    }

    @Override
    public final void postEventFrom(int eventId, Object parameter, UiElement sender) {
        switch (eventId) {
            case 1001:
                // Both values are final so the anonymous Runnable below can capture them. Trimming
                // makes a name or password of only spaces count as empty.
                final String user = usernameField.getText().trim();
                final String password = passwordField.getText().trim();
                // The terms check comes first, so an empty, unticked form gets the terms toast
                // rather than the input one.
                if (!termsBox.checked) {
                    showAlertToast(ninja_Text.mustAgreeTerms, -1);
                    return;
                }
                // The confirmation is trimmed too, so "abc " and "abc" count as matching.
                if (user.length() == 0 || password.length() == 0 || !password.equals(confirmField.getText().trim())) {
                    showAlertToast(ninja_Text.inputIncorrect, -1);
                    return;
                }
                // The popup is pushed before the thread starts, and register then runs off the
                // thread that handles this event.
                pushPopup();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ninja_Service.getInstance().register(user, password);
                    }
                }).start();
                break;
            case 1003:
                createDialog(ninja_Text.termsOfService);
                break;
            case 1004:
                ninja_Game.getInstance().showLoginScreen();
                break;
        }
    }

    @Override
    public final void postEvent(int eventId, Object parameter) {
    }
}
