/*
 * Handles the result of a login attempt. Both outcomes first dismiss the current screen's popup.
 * Success reloads the server config if the server changed and stores the pending user. An error
 * shows its message as a toast, but only when the message is non-empty.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import core.listener.LoginCallback;

final class ninja_LoginListener implements LoginCallback
{
    final ninja_Game host;

    ninja_LoginListener(final ninja_Game host) {
        this.host = host;
    }
    
    @Override
    public final void onLoginSuccess(final String s, final String s2, final String pendingUser) {
        ninja_Game.getInstance().currentScreen.dismissPopup();
        if (ninja_Game.isServerChanged(s)) {
            ninja_Game.getInstance().parseServerConfig();
        }
        // Stored on the host given to the constructor, while the popup and config calls go through
        // the game singleton.
        this.host.pendingUser = pendingUser;
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            ninja_Platform.onDesktopLogin();
        }
    }
    
    @Override
    public final void onLoginError(final String s) {
        ninja_Game.getInstance().currentScreen.dismissPopup();
        if (s != null && !s.equals("")) {
            ninja_Game.getInstance().currentScreen.showInfoToast(s, -2560);
        }
    }
}
