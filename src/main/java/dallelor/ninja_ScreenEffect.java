package dallelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

/// <summary>
/// Timed effect: a set of sprites plus optional music that stops once the timeout has passed.
/// </summary>
public final class ninja_ScreenEffect {
    private final short musicId;
    /// <summary>
    /// Time in milliseconds at which the effect started.
    /// </summary>
    private final long startTime;
    /// <summary>
    /// Sprites belonging to this effect.
    /// </summary>
    public final ninja_EffectSprite[] objects;
    private long timeout; // active duration
    private Sound sound;
    private int stage;

    public ninja_ScreenEffect(short musicId, long startTime, ninja_EffectSprite[] spawns, int level) {
        this.musicId = musicId;
        this.startTime = startTime;
        this.objects = spawns;
        // The given startTime is measured against a fixed 5000 ms lifetime.
        this.timeout = 5000L;
        this.stage = level;
        this.playMusic();
    }

    /// <summary>
    /// Decodes the bundled track into an mp3 file, loads it as a Sound and plays it.
    /// </summary>
    public final void playMusic() {
        try {
            // Music plays only when settings flag 0 is set.
            if (ninja_Config.getInstance().isFlagSet(0)) {
                byte track = 26;
                // Stage 7 uses track 28; every other stage uses track 26.
                if (this.stage == 7) {
                    track = 28;
                }

                byte[] data = ninja_Util.decodeBytes(ninja_Util.getFileHandle("music/" + track).readBytes());
                // The decoded track is written as an mp3 cache file because Sound needs a file
                // handle, and the cache files are cleared once the Sound has loaded it.
                ninja_Storage.writeFile("music" + track, data, "mp3");
                this.sound = Gdx.audio.newSound(ninja_Util.localFile(ninja_Storage.getCachePath() + "music" + track + ".mp3"));
                ninja_Storage.clearFiles("music");
                this.sound.play();
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    public final short getMusicId() {
        return this.musicId;
    }

    public final boolean isExpired() {
        boolean expired;
        // Expiry stops and disposes the sound, and it does so on every call after the time has
        // passed.
        if (expired = System.currentTimeMillis() - this.startTime >= this.timeout) {
            this.stopMusic();
        }

        return expired;
    }

    public final void stopMusic() {
        // sound stays null when music was off or failed to load, and it is not cleared after
        // dispose.
        if (this.sound != null) {
            this.sound.stop();
            this.sound.dispose();
        }

    }
}
