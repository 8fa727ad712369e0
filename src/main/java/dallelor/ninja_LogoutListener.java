/*
 * On logout, clears the game's pending user and returns to login: on desktop it makes the login
 * screen singleton the current screen, on other platforms it calls the game's showLoginScreen.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import core.listener.LogoutCallback;

final class ninja_LogoutListener implements LogoutCallback {

    final ninja_Game app;

    ninja_LogoutListener(ninja_Game var1) {
        this.app = var1;
    }

    @Override
    public final void onLogout() {
        ninja_Game.getInstance().pendingUser = null;
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            ninja_Game.getInstance().setCurrentScreen(ninja_LoginScreen.getInstance());
        } else {
            ninja_Game.getInstance().showLoginScreen();
        }
    }
}
