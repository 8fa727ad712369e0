package dallelor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Sends a recorded voice clip on its own thread: message -30 with the clip as one string, a byte
 * per character, which the server passes on to the channel as message -30 (ninja_AudioDecodeTask).
 */
public final class ninja_AudioTask implements Runnable
{
    private final byte[] clip;

    public ninja_AudioTask(byte[] clip) {
        this.clip = clip;
    }

    public void run() {
        try {
            final ninja_Message message = new ninja_Message((byte) -30);
            message.writeString(new String(this.clip, StandardCharsets.ISO_8859_1));
            message.sendOrRecycle();
        } catch (IOException ex) {
            ninja_Util.logError(ex);
        }
    }
}
