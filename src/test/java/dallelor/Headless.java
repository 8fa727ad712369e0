/*
 * Gives the tests one shared environment: a temporary record folder, the libGDX headless backend,
 * loaded texts and a 640 x 360 screen at scale 1.
 */
package dallelor;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import java.io.File;
import java.nio.file.Files;

/** Starts libGDX's headless backend once (no GL), with the saved records in a fresh folder. */
public final class Headless {
	private Headless() {
	}

	public static synchronized void start() {
		// Gdx.app is set once the backend runs, so later calls return at once; synchronized keeps
		// two threads from booting it twice.
		if (Gdx.app != null)
			return;
		try {
			ninja_Storage.dataPath = Files.createTempDirectory("records").toString() + File.separator;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		new HeadlessApplication(new ApplicationAdapter() {
		}, new HeadlessApplicationConfiguration());
		ninja_Text.init();
		ninja_Game.getInstance().screenWidth = 640;
		ninja_Game.getInstance().screenHeight = 360;
		ninja_Game.getInstance().displayScale = 1;
		ninja_Game.getInstance().screenManager = new ninja_ScreenManager();
	}
}
