/*
 * Reads big-endian values through a DataInputStream that is either passed in or built over a
 * stream or a byte array. Two formats go beyond the plain stream. readBytes expects an int length
 * prefix followed by that many bytes. readUTF expects the one-byte header that DataWriter.writeUTF
 * produces, and it uses ninja_Text.charTable to turn byte indexes back into characters.
 */
package com.dallelor.lib;

import dallelor.ninja_Text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class DataReader {
	public DataInputStream stream = null;

	public DataReader(DataInputStream dis) {
		stream = dis;
	}

	public DataReader(InputStream i) {
		stream = new DataInputStream(i);
	}

	public DataReader(byte[] data) {
		ByteArrayInputStream baos = new ByteArrayInputStream(data);
		stream = new DataInputStream(baos);
	}

	public int available() throws IOException {
		return stream.available();
	}

	public boolean readBoolean() throws IOException {
		return stream.readBoolean();
	}

	public byte readByte() throws IOException {
		return stream.readByte();
	}

	/**
	 * Widens the unsigned byte, 0..255, into a short.
	 */
	public short readUnsignedByte() throws IOException {
		return (short) stream.readUnsignedByte();
	}

	/**
	 * Reads in chunks of at most 4096 bytes instead of allocating the full length up front, so a
	 * large or corrupt prefix only grows the buffer as data arrives. For example, a length of
	 * 10000 takes reads of 4096, 4096 and 1808 when each read fills. A negative prefix is
	 * rejected, and end of stream before the full length throws EOFException.
	 */
	public byte[] readBytes() throws IOException {
		int length = stream.readInt();
		if (length < 0)
			throw new IOException("Invalid length: " + length);
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
		byte[] buf = new byte[4096];
		int remaining = length;
		while (remaining > 0) {
			int n = stream.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0)
				throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * readFully blocks until exactly len bytes are stored at off, or throws EOFException, and the
	 * same array is handed back.
	 */
	public byte[] readBytes(byte[] arr, int off, int len) throws IOException {
		stream.readFully(arr, off, len);
		return arr;
	}

	/**
	 * The array is sized by available(), so it holds only what can be read without blocking, and
	 * it is empty when nothing is waiting.
	 */
	public byte[] read() throws IOException {
		int length = stream.available();
		byte[] arr = new byte[length];
		stream.read(arr);
		return arr;
	}

	public short readShort() throws IOException {
		return stream.readShort();
	}

	public int readUnsignedShort() throws IOException {
		return stream.readUnsignedShort();
	}

	public char readChar() throws IOException {
		return stream.readChar();
	}

	public double readDouble() throws IOException {
		return stream.readDouble();
	}

	public float readFloat() throws IOException {
		return stream.readFloat();
	}

	public long readLong() throws IOException {
		return stream.readLong();
	}

	public int readInt() throws IOException {
		return stream.readInt();
	}

	public String readUTF() throws IOException {
		// A zero length byte marks a plain UTF string; otherwise each byte indexes the character table.
		int lenD = stream.readUnsignedByte();
		if (lenD == 0)
			return stream.readUTF();
		else {
			// 255 marks a table string of 65535 or more characters, whose length follows as an int.
			if (lenD == 255)
				lenD = stream.readInt();
			String s = "";
			// The length is 1..254, or the int after 255; each character costs exactly one byte.
			for (int i = 0; i < lenD; i++) {
				int sIndex = stream.readUnsignedByte();
				// An index past the end of charTable makes charAt throw
				// StringIndexOutOfBoundsException.
				s += ninja_Text.charTable.charAt(sIndex);
			}
			return s;
		}

	}

	/**
	 * Any failure while closing is ignored.
	 */
	public void close() {
		try {
			if (stream != null)
				stream.close();
		} catch (Exception e) {
		}
	}
}
