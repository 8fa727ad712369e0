/*
 * Desktop entry point that configures and starts the LWJGL window and acts as the platform
 * listener the game calls back into. main installs a crash handler, sizes the window from a saved
 * file, and registers a listener instance with ninja_Platform and with the game through GameM. It
 * then launches ninja_DesktopApplication. Several SDK callbacks have no desktop counterpart and
 * return empty arrays or do nothing. Text input and error messages go through Swing dialogs that
 * share the static dialog field.
 */
package com.dallelor.ninjaprivate.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.boot.GameM;
import com.dallelor.ninjaprivate.desktop.handler.InputDialogHandler;
import com.dallelor.ninjaprivate.desktop.handler.MyCrashHandler;

import core.listener.AppEventListener;
import core.listener.DellAccCallback;
import core.listener.DialogTextListener;
import core.listener.LoginCallback;
import core.listener.LogoutCallback;
import core.listener.SDKEventListener;
import core.listener.VoiceRecordPermissionCallback;

import dallelor.ninja_AudioTask;
import dallelor.ninja_DesktopApplication;
import dallelor.ninja_Platform;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Port;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.lwjgl.opengl.Display;

public class DesktopLauncher implements AppEventListener, DialogTextListener, SDKEventListener {
	private static JDialog dialog;
	private static DesktopLauncher instance;
	private static Vector pending = new Vector();
	private static LwjglApplicationConfiguration config;
	private static String dataDirectory = "ninjaorigin/";

	public static void main(String[] args) {
		instance = new DesktopLauncher();
		Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler(instance));
		try {
			config = new LwjglApplicationConfiguration();
			ninja_Platform.listener = instance = new DesktopLauncher();
			// Index 0 is the width and index 1 is the height, defaulting to 1024x600.
			short[] scaleSizes = readWindowSize();
			config.width = scaleSizes[0];
			config.height = scaleSizes[1];
			config.addIcon("resource/4.png", Files.FileType.Internal);
			config.addIcon("resource/5.png", Files.FileType.Internal);
			config.addIcon("resource/6.png", Files.FileType.Internal);
			config.title = "Ninja Origin";
			config.resizable = false;
			GameM.setSdkEventListener(instance);
			GameM.setAppEventListener(instance);
			new ninja_DesktopApplication(GameM.isFrozen(), config);
			// Applies the same size through Gdx.graphics once the application has been created.
			Gdx.graphics.setWindowedMode(scaleSizes[0], scaleSizes[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes children depth-first so each subdirectory is empty before its own delete, and keeps
	 * the passed directory itself. If listFiles returns null, the resulting exception is swallowed
	 * and nothing is deleted.
	 */
	public static void deleteRecursively(File deletedFile) {
		try {
			for (File file : deletedFile.listFiles()) {
				if (file.isDirectory())
					deleteRecursively(file);
				file.delete();
			}
		} catch (Exception ex) {
		}
	}

	// Reads the saved window size, falling back to 1024x600.
	private static short[] readWindowSize() {
		DataInputStream dis = null;
		FileInputStream fis = null;
		try {
			// The file lives under the user's home directory, where the game saves its records.
			String path = System.getProperty("user.home") + File.separator
					+ dataDirectory.replace("/", File.separator) + "arr_sc.bin";
			File file = new File(path);
			if (!file.exists())
				return new short[] { 1024, 600 };
			fis = new FileInputStream(file);
			byte[] arr = new byte[(int) file.length()];
			fis.read(arr, 0, arr.length);
			dis = new DataInputStream(new ByteArrayInputStream(arr));
			// Two big-endian shorts, width then height. A file shorter than four bytes makes
			// readShort throw, and the catch leads to the default size.
			return new short[] { dis.readShort(), dis.readShort() };
		} catch (Exception exs) {
		} finally {
			try {
				if (dis != null)
					dis.close();
			} catch (IOException e) {
			}
			try {
				if (fis != null)
					fis.close();
			} catch (Exception ex) {
			}
		}
		return new short[] { 1024, 600 };
	}

	/**
	 * Grants permission at once by calling back immediately.
	 */
	@Override
	public final void requestVoiceRecordPermission(VoiceRecordPermissionCallback sdk) {
		sdk.onPermissionResult();
	}

	/**
	 * Permission means a microphone port is supported, and any exception counts as no permission.
	 */
	@Override
	public final boolean hasVoiceRecordPermission() {
		try {
			if (AudioSystem.isLineSupported(Port.Info.MICROPHONE))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Each call starts a new thread to run ninja_AudioTask on the data.
	 */
	@Override
	public final void sendAudioData(byte[] input) {
		Thread thread = new Thread(new ninja_AudioTask(input));
		thread.start();
	}

	/**
	 * No encoding is done on desktop: the result is always an empty array.
	 */
	@Override
	public final byte[] encodeAudio(byte[] input) {
		return new byte[] {};
	}

	/**
	 * Hides any earlier dialog before queueing a new one; InputDialogHandler then runs later on
	 * the Swing event thread.
	 */
	@Override
	public final void showTextDialog(final Input.TextInputListener li, final String title,
			final String placeHolder, String defText) {
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.setEnabled(true);
		}
		SwingUtilities.invokeLater(new InputDialogHandler(dialog, li, title,
				placeHolder, defText));
	}

	/**
	 * Blocks until the modal error dialog closes. Pressing OK yields 0; when no Integer value
	 * comes back, parsing fails and -1 is returned.
	 */
	@Override
	public final int compareText(String title, String msg) {
		int option = -1;
		ImageIcon ic = new ImageIcon("5.png");
		JOptionPane pane = new JOptionPane(msg, JOptionPane.ERROR_MESSAGE,
				JOptionPane.DEFAULT_OPTION, ic, null, null);
		// Kept in the static field so that showTextDialog can hide it later.
		dialog = pane.createDialog((Component) null, title);
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
		dialog.dispose();
		try {
			option = Integer.parseInt(pane.getValue().toString());
		} catch (Exception e) {
		}
		return option;
	}

	/**
	 * Reports recording whenever the LWJGL Display is not visible.
	 */
	@Override
	public final boolean isVoiceRecording() {
		return !Display.isVisible();
	}

	/**
	 * Always returns an empty array, whatever range is asked for.
	 */
	@Override
	public final byte[] readAudioRange(byte[] pcmData, int approximatePlaybackTime,
			int length) {
		return new byte[] {};
	}

	/**
	 * The login callback is dropped and never called.
	 */
	@Override
	public final void setLoginCallback(LoginCallback sdk) {
	}

	/**
	 * Logs out immediately by calling onLogout as soon as the callback is set.
	 */
	@Override
	public final void setLogoutCallback(LogoutCallback sdk) {
		sdk.onLogout();
	}

	/**
	 * The desktop has no account SDK to delete the account through: nothing is deleted.
	 */
	@Override
	public final void setDellAccCallback(DellAccCallback sdk) {
	}
}
