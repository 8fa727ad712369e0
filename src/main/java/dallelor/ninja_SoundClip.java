package dallelor;

/**
 * A voice clip: 16-bit PCM samples.
 */
public final class ninja_SoundClip {
    public short[] samples;

    public ninja_SoundClip(short[] samples) {
        this.samples = samples;
    }
}
