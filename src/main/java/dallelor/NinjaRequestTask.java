package dallelor;

import java.io.IOException;

/**
 * Shows a request another player sends (onRequest) off the caller's thread. Layout after the
 * sender id and flag that onRequest reads: readUTF text.
 */
public final class NinjaRequestTask implements Runnable {

    private final GameScr screen;
    private final ninja_Message message;

    public NinjaRequestTask(GameScr screen, ninja_Message message) {
        this.screen = screen;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            this.screen.createDialog(this.message.reader.readUTF());
        } catch (IOException e) {
            ninja_Util.logError(e);
        }
    }
}
