package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import core.listener.DialogTextListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * What the game asks of the platform it runs on: the screen, the saved window size, the home page
 * and the launcher's native dialogs.
 */
public final class ninja_Platform
{
    /** The launcher's native dialogs; the desktop launcher sets itself here. */
    public static DialogTextListener listener;

    public static int getScreenWidth() {
        return Gdx.graphics.getWidth();
    }

    public static int getScreenHeight() {
        return Gdx.graphics.getHeight();
    }

    public static boolean isTouchDevice() {
        return Gdx.app.getType() == Application.ApplicationType.Android
                || Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    /** A phone-sized screen, shorter than the 360-pixel base height. */
    public static boolean isSmallScreen() {
        return isTouchDevice() && Gdx.graphics.getHeight() < 360;
    }

    /** The window size saved in "arr_sc" as two shorts, or the launcher's default 1024x600. */
    public static short[] loadScreenSize() {
        try {
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(ninja_Storage.load("arr_sc")));
            return new short[] { in.readShort(), in.readShort() };
        } catch (Exception ex) {
            return new short[] { 1024, 600 };
        }
    }

    public static void saveRecord(String name, byte[] data) {
        ninja_Storage.save(name, data);
    }

    /** Images are kept per quality mode, so a new mode drops them and they load again. */
    public static void applyDisplayMode() {
        ImageCache.clearAll();
    }

    /** After the account SDK's login on desktop, the game logs in with the pending user. */
    public static void onDesktopLogin() {
        ninja_LoginScreen.proccess();
    }

    public static void openHomePage() {
        Gdx.net.openURI(ninja_Game.getInstance().baseUrl);
    }
}
