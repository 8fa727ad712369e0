/*
 * Tests that strings written with DataWriter.writeUTF come back unchanged from DataReader.readUTF,
 * both alone and mixed with other values. A string of table characters is packed as a length byte
 * plus one table index per character. The strings in the fallback test are written with a leading
 * 0. The tests also check that the stream stays in step after long or mixed writes.
 */
package com.dallelor.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dallelor.ninja_Text;

import java.io.IOException;

import org.junit.Test;

public class DataWriterTest {

	private static byte[] write(String s) throws IOException {
		DataWriter w = new DataWriter();
		w.writeUTF(s);
		return w.toByteArray();
	}

	@Test
	public void tableStringIsPackedOneBytePerCharacter() throws IOException {
		String s = "Ninja Lv.10 đến";
		byte[] data = write(s);
		// "Ninja Lv.10 đến" has 15 characters, so the packed form is 16 bytes: the count, then one
		// byte per character.
		assertEquals(1 + s.length(), data.length);
		assertEquals(s.length(), data[0]);
		// The mask reads the signed byte as 0–255 so it can be compared with a table index.
		assertEquals(ninja_Text.charTable.indexOf('N'), data[1] & 0xFF);
		assertEquals(s, new DataReader(data).readUTF());
	}

	@Test
	public void stringOutsideTheTableFallsBackToPlainUtf() throws IOException {
		for (String s : new String[] { "price 5€", "", "x".repeat(300) }) {
			byte[] data = write(s);
			assertEquals(0, data[0]);
			DataReader r = new DataReader(data);
			assertEquals(s, r.readUTF());
			// Nothing left over proves the reader used exactly the bytes the writer produced for
			// each form.
			assertEquals(0, r.available());
		}
	}

	@Test
	public void stringsAndBytesFollowEachOtherInOrder() throws IOException {
		DataWriter w = new DataWriter();
		w.writeUTF("abc");
		w.writeBytes(new byte[] { 1, 2, 3 });
		w.writeUTF("€");
		w.writeInt(-7);
		DataReader r = new DataReader(w.toByteArray());
		assertEquals("abc", r.readUTF());
		assertArrayEquals(new byte[] { 1, 2, 3 }, r.readBytes());
		assertEquals("€", r.readUTF());
		assertEquals(-7, r.readInt());
	}

	@Test
	public void aTableStringOf65535CharactersIsReadBackAndTheStreamStaysInStep() throws IOException {
		String s = "a".repeat(65535);
		DataWriter w = new DataWriter();
		w.writeUTF(s);
		w.writeInt(-7);
		DataReader r = new DataReader(w.toByteArray());
		assertEquals(s, r.readUTF());
		// Reading -7 back shows that readUTF used exactly the bytes of the 65535-character string,
		// no more and no fewer.
		assertEquals(-7, r.readInt());
	}
}
