package dallelor;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/** A server on this machine that the client's connection talks to: it reads what the client sends. */
public final class Loopback implements AutoCloseable {
	private final ServerSocket server;
	private final Socket peer;
	private final DataInputStream in;
	private final OutputStream out;

	public Loopback() throws Exception {
		server = new ServerSocket(0);
		ninja_Connection.getInstance().connect("127.0.0.1", server.getLocalPort());
		peer = server.accept();
		peer.setSoTimeout(3000);
		in = new DataInputStream(peer.getInputStream());
		out = peer.getOutputStream();
		for (int i = 0; i < 300 && !ninja_Connection.getInstance().isConnected(); i++)
			Thread.sleep(10);
	}

	/** The next message the client sent. */
	public ninja_Message receive() throws Exception {
		return ninja_Connection.readMessage(in);
	}

	/** Sends a message to the client; the game thread handles it at the next dispatchAll(). */
	public void send(ninja_Message message) throws Exception {
		out.write(message.toPacketBytes());
		out.flush();
	}

	@Override
	public void close() throws Exception {
		ninja_Connection.getInstance().close();
		peer.close();
		server.close();
	}
}
