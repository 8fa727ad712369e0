/*
 * Checks ninja_Connection's framing end to end: messages become bytes with toPacketBytes, a local
 * peer writes them to the connection, and poll returns them with the same type and payload. A
 * large frame is parsed directly with readMessage, and a closed peer must set the lost flag.
 * tearDown closes the singleton connection and the server after each test.
 */
package dallelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

public class ninja_ConnectionTest {

	/**
	 * Set only by connect; stays null in tests that parse bytes directly.
	 */
	private ServerSocket server;

	@After
	public void tearDown() throws Exception {
		ninja_Connection.getInstance().close();
		if (server != null)
			server.close();
	}

	private static ninja_Message message(int type, byte[] payload) throws Exception {
		ninja_Message m = new ninja_Message((byte) type);
		m.writer.write(payload);
		return m;
	}

	private static byte[] payload(ninja_Message m) throws Exception {
		return m.reader.read();
	}

	/**
	 * Port 0 picks a free local port; the connected flag is polled for up to 2 s.
	 */
	private Socket connect() throws Exception {
		server = new ServerSocket(0);
		ninja_Connection.getInstance().connect("127.0.0.1", server.getLocalPort());
		Socket peer = server.accept();
		for (int i = 0; i < 200 && !ninja_Connection.getInstance().isConnected(); i++)
			Thread.sleep(10);
		assertTrue(ninja_Connection.getInstance().isConnected());
		return peer;
	}

	/**
	 * A null from poll means nothing has arrived yet; gives up after about 2 s.
	 */
	private static ninja_Message next() throws Exception {
		for (int i = 0; i < 200; i++) {
			ninja_Message m = ninja_Connection.getInstance().poll();
			if (m != null)
				return m;
			Thread.sleep(10);
		}
		throw new AssertionError("no message arrived");
	}

	@Test
	public void eachFrameFormArrivesAsTheSameMessage() throws Exception {
		byte[] small = "short".getBytes("UTF-8");
		// Zero-filled bytes compress well and random ones do not, so the three payloads take three
		// frame forms, told apart by the first byte.
		byte[] compressible = new byte[3000];
		byte[] random = new byte[500];
		new Random(7).nextBytes(random);
		byte[][] payloads = { small, compressible, random };
		int[] firstBytes = { 33, -80, 35 };
		Socket peer = connect();
		OutputStream out = peer.getOutputStream();
		for (int i = 0; i < payloads.length; i++) {
			byte[] frame = message(33 + i, payloads[i]).toPacketBytes();
			assertEquals(firstBytes[i], frame[0]);
			out.write(frame);
		}
		out.flush();
		for (int i = 0; i < payloads.length; i++) {
			ninja_Message m = next();
			assertEquals(33 + i, m.type);
			assertArrayEquals(payloads[i], payload(m));
		}
		peer.close();
	}

	@Test
	public void largeDeflatedFrameUsesTheFourByteLength() throws Exception {
		// Half constant bytes and half random keeps the deflated frame large; its first byte must
		// be -128.
		byte[] big = new byte[200000];
		new Random(3).nextBytes(big);
		Arrays.fill(big, 0, 100000, (byte) 1);
		byte[] frame = message(12, big).toPacketBytes();
		assertEquals(-128, frame[0]);
		ninja_Message m = ninja_Connection.readMessage(new DataInputStream(new java.io.ByteArrayInputStream(frame)));
		assertEquals(12, m.type);
		assertArrayEquals(big, payload(m));
	}

	@Test
	public void aDroppedConnectionIsReported() throws Exception {
		Socket peer = connect();
		// Closing the peer ends the stream the connection reads.
		peer.close();
		for (int i = 0; i < 200 && !ninja_Connection.getInstance().lost; i++)
			Thread.sleep(10);
		assertTrue(ninja_Connection.getInstance().lost);
	}
}
