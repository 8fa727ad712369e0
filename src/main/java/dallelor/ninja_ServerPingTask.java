/*
 * Runs on its own thread to check whether one server's host and port answer, and writes the online
 * or offline status text into that server object, which other threads may also hold and read.
 */
package dallelor;

final class ninja_ServerPingTask implements Runnable {
    final ninja_ServerInfo server;
    final ninja_ServerSelectPopup popup;

    ninja_ServerPingTask(final ninja_ServerSelectPopup popup, final ninja_ServerInfo server) {
        this.popup = popup;
        this.server = server;
    }

    @Override
    public final void run() {
        if (ninja_Util.isServerOnline(this.server.host, this.server.port)) {
            this.server.status = ninja_Text.serverOnline;
        }
        else {
            this.server.status = ninja_Text.serverOffline;
        }
    }
}
