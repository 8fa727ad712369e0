/*
 * Sends a message of type -76 carrying the stored user name and two key codes from the game
 * instance, with retries. The task is started on its own thread by ninja_LoginScreen.proccess.
 */
package dallelor;

final class ninja_AutoLoginTask implements Runnable {
	@Override
	public final void run() {
		ninja_Message m = null;
		boolean isSend = false;
		try {
			m = ninja_Message.createPacket123((byte) -76);
			isSend = true;
			m.writeString(ninja_Game.getInstance().pendingUser);
			m.writeInt(ninja_Game.getInstance().primaryKeyCode);
			m.writeInt(ninja_Game.getInstance().secondaryKeyCode);
			m.sendWithRetry();
			isSend = false;
		} catch (Exception e) {
			ninja_Util.logError(e);
			isSend = false;
		} finally {
			if (isSend && m != null)
				m.closeStreams();
		}
		// The streams are closed after the try whether or not the send succeeded.
		if (m != null)
			m.closeStreams();

	}
}
