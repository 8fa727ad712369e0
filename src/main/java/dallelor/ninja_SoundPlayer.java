package dallelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;

/**
 * Plays a voice clip (16-bit PCM) once on its own thread (ninja_AudioDecodeTask starts it).
 */
public final class ninja_SoundPlayer implements Runnable {
	/** The code names no rate for the voice clips: 8 kHz mono is assumed. */
	private static final int SAMPLE_RATE = 8000;
	private final ninja_SoundClip clip;

	public ninja_SoundPlayer(ninja_SoundClip clip) {
		this.clip = clip;
	}

	@Override
	public final void run() {
		AudioDevice device = null;
		try {
			device = Gdx.audio.newAudioDevice(SAMPLE_RATE, true);
			device.writeSamples(this.clip.samples, 0, this.clip.samples.length);
		} catch (Exception e) {
			ninja_Util.logError(e);
		} finally {
			if (device != null) {
				device.dispose();
			}
		}
	}
}
