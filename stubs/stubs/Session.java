package stubs;

import dallelor.ninja_Connection;
import dallelor.ninja_Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.Records.Account;
import stubs.Records.Chr;

/** Stand-in game server's connection: a reader thread that hands requests to the server, and a writer thread. */
final class Session {
	private final GameServer owner;
	private final Socket socket;
	private final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
	Account account;
	Chr chr;

	Session(GameServer owner, Socket socket) {
		this.owner = owner;
		this.socket = socket;
	}

	void start() {
		Thread reader = new Thread(this::read, "game-read");
		reader.setDaemon(true);
		reader.start();
		Thread writer = new Thread(this::write, "game-write");
		writer.setDaemon(true);
		writer.start();
	}

	private void read() {
		try (InputStream in = this.socket.getInputStream()) {
			DataInputStream data = new DataInputStream(in);
			while (true) {
				ninja_Message m = ninja_Connection.readMessage(data);
				try {
					this.owner.handle(this, m);
				} catch (IOException | RuntimeException e) {
					System.out.println("game server: bad request of type " + m.type + ": " + e);
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			this.owner.disconnected(this);
			close();
		}
	}

	private void write() {
		try (OutputStream o = this.socket.getOutputStream()) {
			while (true) {
				byte[] frame = this.out.take();
				if (frame.length == 0) {
					break;
				}
				o.write(frame);
				o.flush();
			}
		} catch (IOException | InterruptedException e) {
			// closed
		}
	}

	void send(ninja_Message m) {
		sendFrame(m.toPacketBytes());
	}

	void sendFrame(byte[] frame) {
		this.out.add(frame);
	}

	/** Ends the writer after what is queued, which then closes the socket. */
	void close() {
		this.out.add(new byte[0]);
	}
}
