/*
 * Builds a login form with name and password fields and four buttons, filled in with the most
 * recently used saved account. Saved accounts are read once, in the constructor, from "arr_acc"
 * into savedAccounts, and saveAccount rewrites that whole record on each login. Pressing play
 * (event 1001) checks both trimmed fields, saves the pair, pushes a popup and starts the service
 * login on its own thread. The account button (1002) opens the saved-account list, which reports
 * its choice back as event 1014.
 */
package dallelor;

import com.dallelor.lib.DataReader;
import com.dallelor.lib.DataWriter;

import java.util.Vector;

/**
 * Account and password form that the login button opens when no platform user is pending. Accounts
 * that log in are kept in record "arr_acc": a short count, then encoded name and password pairs.
 */
public final class ninja_LoginForm extends BaseScreen {
    public static ninja_LoginForm instance;
    public ninja_TextField usernameField;
    public ninja_TextField passwordField;
    /** Saved {name, password} pairs; the last one is the account that logged in most recently. */
    public Vector savedAccounts = new Vector();

    public ninja_LoginForm() {
        // The static instance is always the form built last.
        instance = this;
        int centerX = width / 2;
        int centerY = height / 2;
        usernameField = addTextField(centerX - 40, centerY - 50, 140, "", this, 0);
        usernameField.setHint(ninja_Text.accountLabels[1]);
        passwordField = addTextField(centerX - 40, centerY - 22, 140, "", this, 0);
        passwordField.setHint(ninja_Text.passwordLabels[1]);
        passwordField.setMasked(true);
        createButton(centerX - 45, centerY + 10, ninja_Text.playGame, this, 1001, 7);
        createButton(centerX - 110, centerY + 45, ninja_Text.account, this, 1002, -8);
        createButton(centerX - 35, centerY + 45, ninja_Text.createAccount, this, 1003, -8);
        createButton(centerX + 40, centerY + 45, ninja_Text.returnText, this, 1004, -8);
        // Loading has to come after the fields exist, because fill writes into them; the last
        // saved pair is the most recent login.
        loadAccounts();
        if (savedAccounts.size() > 0) {
            fill((String[]) savedAccounts.lastElement());
        }
    }

    /**
     * Reads a short count and then that many decoded pairs. A null reader leaves the list empty,
     * and a failure partway through keeps the pairs already read; either way the reader is closed
     * in finally.
     */
    private void loadAccounts() {
        DataReader reader = null;
        try {
            reader = ninja_Storage.openReader("arr_acc");
            if (reader != null) {
                short count = reader.readShort();
                for (int i = 0; i < count; i++) {
                    savedAccounts.addElement(new String[] {ninja_Util.decode(reader.readUTF()), ninja_Util.decode(reader.readUTF())});
                }
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /** Moves the account to the end of the saved list and writes the list to "arr_acc". */
    private void saveAccount(String user, String password) {
        // The loop walks backward so that removing index i never skips an element. Every entry
        // with the same name goes, compared by name only, so a new password replaces the old one;
        // for example, saving a into [a,b,a] removes index 2, then index 0, and leaves [b,a].
        for (int i = savedAccounts.size() - 1; i >= 0; i--) {
            if (((String[]) savedAccounts.elementAt(i))[0].equals(user)) {
                savedAccounts.removeElementAt(i);
            }
        }
        savedAccounts.addElement(new String[] {user, password});
        DataWriter writer = new DataWriter();
        try {
            // The count is written as a short because loadAccounts reads it back with readShort.
            writer.writeShort(savedAccounts.size());
            for (int i = 0; i < savedAccounts.size(); i++) {
                String[] account = (String[]) savedAccounts.elementAt(i);
                writer.writeUTF(ninja_Util.encode(account[0]));
                writer.writeUTF(ninja_Util.encode(account[1]));
            }
            writer.save("arr_acc");
        } catch (Exception e) {
            ninja_Util.logError(e);
        } finally {
            writer.close();
        }
    }

    private void fill(String[] account) {
        // A null account, which the list sends once it is empty, clears both fields.
        usernameField.setText(account == null ? "" : account[0]);
        passwordField.setText(account == null ? "" : account[1]);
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
        ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.account, width / 2, usernameField.y - 20, 2, 0xFF00FFFF, 0xFF0088FF);
        ninja_Font.drawString(g, ninja_Text.accountLabels[0], usernameField.x - 8, usernameField.y + 6, 1, -1);
        ninja_Font.drawString(g, ninja_Text.passwordLabels[0], passwordField.x - 8, passwordField.y + 6, 1, -1);
    }

    @Override
    public final void postEventFrom(int eventId, Object parameter, UiElement sender) {
        switch (eventId) {
            case 1001:
                final String user = usernameField.getText().trim();
                final String password = passwordField.getText().trim();
                // The name and password are trimmed before this check, and the trimmed text is
                // what gets saved and sent.
                if (user.length() == 0 || password.length() == 0) {
                    showAlertToast(ninja_Text.inputIncorrect, -1);
                    return;
                }
                saveAccount(user, password);
                pushPopup();
                // The login runs on a new thread, so postEventFrom returns without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ninja_Service.getInstance().login(user, password);
                    }
                }).start();
                break;
            case 1002:
                if (savedAccounts.size() > 0) {
                    // The list opens on its last index, the account used most recently.
                    push(new ninja_AccountListPopup(savedAccounts, this, savedAccounts.size() - 1));
                }
                break;
            case 1003:
                ninja_Game.getInstance().showRegisterScreen();
                break;
            case 1004:
                ninja_Game.getInstance().setCurrentScreen(ninja_LoginScreen.getInstance());
                break;
            // The saved-account list reports a picked {name, password} pair, or null once emptied.
            case 1014:
                fill((String[]) parameter);
                break;
        }
    }

    @Override
    public final void postEvent(int eventId, Object parameter) {
    }
}
