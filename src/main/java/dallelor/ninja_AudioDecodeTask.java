/*
 * Reads one UTF string from a message, decodes it to bytes, turns them into 16-bit little-endian
 * samples and plays them on a new thread.
 */
package dallelor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class ninja_AudioDecodeTask implements Runnable {
	@Override
	public final void run() {
		try {
			String encodedData = packet.reader.readUTF();
			byte data[] = ninja_Util.decodeBytes(encodedData);
			if (data != null) {
				// little-endian 16-bit samples
				short[] shortArray = new short[data.length / 2];
				ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
						.get(shortArray);
				ninja_SoundClip sl = new ninja_SoundClip(shortArray);
				// Playback gets its own thread, so run returns without waiting for it.
				Thread t = new Thread(new ninja_SoundPlayer(sl));
				t.start();
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	ninja_AudioDecodeTask(GameScr gameScreen, ninja_Message m1) {
		screen = gameScreen;
		packet = m1;
	}

	final ninja_Message packet;
	final GameScr screen;
}
