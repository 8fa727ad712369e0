/*
 * Opens a TCP connection in the constructor, using ninja_Util.connectTimeout, and hands out data
 * streams over it. A failed connect is only logged, so callers check isConnect before opening
 * streams. available reads from the stream saved by openDataInputStream and needs that call first.
 */
package com.dallelor.lib;

import dallelor.ninja_Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketConnection {
	private Socket socket = new Socket();
	private InputStream input;

	public SocketConnection(String url, int port) {
		try {
			InetSocketAddress sockaddr = new InetSocketAddress(url, port);
			socket.connect(sockaddr, ninja_Util.connectTimeout);
		} catch (IOException e) {
			ninja_Util.logError(e);
		}
	}

	public boolean isConnect() {
		return socket != null ? socket.isConnected() : false;
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(socket.getOutputStream());
	}

	public DataInputStream openDataInputStream() throws IOException {
		input = socket.getInputStream();
		return new DataInputStream(input);
	}

	public int available() throws IOException {
		return input.available();
	}

	/**
	 * Closes the input before the socket, ignoring any error.
	 */
	public void close() {
		try {
			if (input != null)
				input.close();
			if (socket != null)
				socket.close();
		} catch (Exception e) {
		}
	}

}
