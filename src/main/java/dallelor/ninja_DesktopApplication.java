/*
 * Opens the game's desktop window by handing the game listener and the window configuration
 * unchanged to the libGDX LWJGL backend.
 */
package dallelor;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * The desktop window that runs the game.
 */
public final class ninja_DesktopApplication extends LwjglApplication
{
    public ninja_DesktopApplication(ApplicationListener listener, LwjglApplicationConfiguration config) {
        super(listener, config);
    }
}
