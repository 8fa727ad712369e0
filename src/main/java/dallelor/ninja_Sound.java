package dallelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Plays the short sound effects (files sound/<id>) while settings flag 1 is set, and switches the music of flag 0.
 */
public final class ninja_Sound {
	private static ninja_Sound instance;
	private final Hashtable sounds = new Hashtable();

	public static ninja_Sound getInstance() {
		if (instance == null)
			instance = new ninja_Sound();
		return instance;
	}

	public final void play(int id) {
		if (!ninja_Config.getInstance().isFlagSet(1))
			return;
		try {
			Sound sound = (Sound) this.sounds.get(id);
			if (sound == null) {
				if (!ninja_Util.getFileHandle("sound/" + id).exists())
					return;
				sound = Gdx.audio.newSound(ninja_Util.getFileHandle("sound/" + id));
				this.sounds.put(id, sound);
			}
			sound.play();
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	/** Called once a frame with the effect to play this frame, -1 for none. */
	public final void tick(int id) {
		if (id >= 0)
			play(id);
	}

	/** Switches the sound effects on or off (settings flag 1) and saves it. */
	public final void toggle() {
		boolean on = !ninja_Config.getInstance().isFlagSet(1);
		ninja_Config.getInstance().setFlag(1, on);
		ninja_Config.getInstance().save();
		setSfxEnabled(on);
	}

	/** Turning effects off stops the ones playing. */
	public final void setSfxEnabled(boolean enabled) {
		if (!enabled) {
			for (Enumeration e = this.sounds.elements(); e.hasMoreElements();)
				((Sound) e.nextElement()).stop();
		}
	}

	/** Starts or stops the music of the map's screen effects. */
	public final void setMusicEnabled(boolean enabled) {
		GameScr screen = GameScr.peekInstance();
		if (screen == null || screen.animationList == null)
			return;
		for (int i = 0; i < screen.animationList.size(); i++) {
			if (screen.animationList.elementAt(i) instanceof ninja_ScreenEffect) {
				ninja_ScreenEffect effect = (ninja_ScreenEffect) screen.animationList.elementAt(i);
				effect.stopMusic();
				if (enabled)
					effect.playMusic();
			}
		}
	}
}
