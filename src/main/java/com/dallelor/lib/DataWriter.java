/*
 * Writes big-endian values through a DataOutputStream. The stream is either supplied by the caller
 * or, with the no-argument constructor, backed by an in-memory buffer. toByteArray, reset and save
 * need that in-memory form, because memoryBuffer stays null otherwise. writeUTF packs strings as
 * indexes into ninja_Text.charTable, which DataReader.readUTF reverses. save hands the buffered
 * bytes to ninja_Storage.saveData, then closes and nulls both streams, so the writer cannot be
 * used afterwards.
 */
package com.dallelor.lib;

import dallelor.ninja_Storage;
import dallelor.ninja_Text;
import dallelor.ninja_Util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataWriter {
	private ByteArrayOutputStream memoryBuffer = null;
	private DataOutputStream dataOut = null;

	public DataWriter(DataOutputStream i) {
		dataOut = i;
	}

	public DataWriter() {
		memoryBuffer = new ByteArrayOutputStream();
		dataOut = new DataOutputStream(memoryBuffer);
	}

	public void writeBoolean(boolean b) throws IOException {
		dataOut.writeBoolean(b);
	}

	public void writeChar(char c) throws IOException {
		dataOut.writeChar(c);
	}

	public void writeByte(int c) throws IOException {
		dataOut.writeByte(c);
	}

	/**
	 * Writes an int length prefix and then the raw bytes, the layout DataReader.readBytes expects.
	 * write() below sends the bytes without any prefix.
	 */
	public void writeBytes(byte[] b) throws IOException {
		dataOut.writeInt(b.length);
		dataOut.write(b);
	}

	public void write(byte[] b) throws IOException {
		for (int i = 0; i < b.length; i++)
			dataOut.writeByte(b[i]);
	}

	public void writeShort(int i) throws IOException {
		dataOut.writeShort(i);
	}

	public void writeInt(int i) throws IOException {
		dataOut.writeInt(i);
	}

	public void writeFloat(float f) throws IOException {
		dataOut.writeFloat(f);
	}

	public void writeDouble(double f) throws IOException {
		dataOut.writeDouble(f);
	}

	public void writeLong(long f) throws IOException {
		dataOut.writeLong(f);
	}

	/**
	 * For example, "ab" with both characters in the table becomes the bytes 2, index of a, index
	 * of b. Empty strings and lengths 255..65534 always take the plain path: a 0 marker, then
	 * writeUTF's two-byte length and modified UTF-8.
	 */
	public void writeUTF(String s) throws IOException {
		// Strings made only of table characters are written as table indexes; others fall back to plain UTF.
		if (s.length() > 0 && s.length() < 255) {
			byte[] arr = new byte[s.length()];
			for (int i = 0; i < s.length(); i++) {
				int sIndex = ninja_Text.charTable.indexOf(s.charAt(i));
				if (sIndex < 0) {
					// Nothing from the partly built index array has been written yet, so the
					// stream gets only the 0 marker and the plain string.
					dataOut.writeByte(0);
					dataOut.writeUTF(s);
					return;
				}
				// The cast keeps indexes up to 255, since the reader reads them back unsigned.
				arr[i] = (byte) sIndex;
			}
			// A length of 1..254 fits one byte and never collides with the markers 0 and 255.
			dataOut.writeByte((byte) s.length());
			dataOut.write(arr);
		} else if (s.length() >= 65535) {
			byte[] arr = new byte[s.length()];
			for (int i = 0; i < s.length(); i++) {
				int sIndex = ninja_Text.charTable.indexOf(s.charAt(i));
				if (sIndex < 0) {
					dataOut.writeByte(0);
					dataOut.writeUTF(s);
					return;
				}
				arr[i] = (byte) sIndex;
			}
			// (byte) -1 is written as 0xFF, which readUnsignedByte returns as 255, the marker for
			// an int length.
			dataOut.writeByte((byte) -1);
			dataOut.writeInt(s.length());
			dataOut.write(arr);
		} else {
			dataOut.writeByte(0);
			dataOut.writeUTF(s);
		}
	}

	public void flush() throws IOException {
		dataOut.flush();
	}

	public byte[] toByteArray() {
		return memoryBuffer.toByteArray();
	}

	public void reset() {
		memoryBuffer.reset();
	}

	public void close() {
		try {
			if (dataOut != null)
				dataOut.close();
			if (memoryBuffer != null)
				memoryBuffer.close();
		} catch (Exception ex) {
			ninja_Util.logError(ex);
		}
	}

	public void save(String path) {
		try {
			ninja_Storage.saveData(path, memoryBuffer.toByteArray());
			if (dataOut != null) {
				dataOut.close();
				dataOut = null;
			}
			if (memoryBuffer != null) {
				memoryBuffer.close();
				memoryBuffer = null;
			}

		} catch (Exception ex) {
			ninja_Util.logError(ex);
		}
	}

}
