package peltanex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class LobValueTest {

	@Test
	void streamBackedBlobCanBeReadAgainAndSearched() {
		LobValue lob = new LobValue(13);
		lob.setBinaryStream(new ByteArrayInputStream("aab".getBytes()), 3);
		assertArrayEquals("aab".getBytes(), lob.getBytes());
		assertArrayEquals("aab".getBytes(), lob.getBytes());
		assertArrayEquals("ab".getBytes(), lob.getBytes(2, 2));
		assertEquals(2, lob.position("ab".getBytes(), 1));
		assertEquals(-1, lob.position("ba".getBytes(), 1));
		assertEquals(2, lob.setBytes(2, "XY".getBytes()));
		assertArrayEquals("aXY".getBytes(), lob.getBytes());
		lob.setBytes(1, "0123".getBytes(), 3, 1);
		assertArrayEquals("3XY".getBytes(), lob.getBytes());
		// a write past the end extends the blob
		assertEquals(1, lob.setBytes(4, "Z".getBytes()));
		assertArrayEquals("3XYZ".getBytes(), lob.getBytes());
		// text is stored in the converter's charset
		lob.setString("\u00e9", new CharsetReader("UTF-16BE"));
		assertArrayEquals(new byte[] { 0, (byte) 0xe9 }, lob.getBytes());
	}

	@Test
	void longBinaryValueKeepsItsLength() {
		BinaryValue value = new BinaryValue();
		value.setBytes(new byte[70000]);
		byte[] wire = value.getInternalValue();
		assertEquals(70004, wire.length);
		assertEquals(70000, new BinaryValue(wire).getBytes().length);
	}

	@Test
	@Timeout(10) // a reader that never reports the end would loop forever
	void characterStreamsDecodeToTheEnd() throws Exception {
		// code page 2 passes bytes through with the platform charset
		BufferedReader plain = new BufferedReader(new CharsetReader(2, null).createReader(new ByteArrayInputStream("hi".getBytes())));
		assertEquals("hi", plain.readLine());

		// a code page table maps the bytes 128..255; byte 0x80 is table slot 0
		RowCount[] table = new RowCount[128];
		for (int i = 0; i < 128; i++)
			table[i] = new RowCount(i == 0 ? '\u00e9' : '?');
		BufferedReader mapped = new BufferedReader(new CharsetReader(4, table).createReader(new ByteArrayInputStream(new byte[] {'A', (byte) 0x80})));
		assertEquals("A\u00e9", mapped.readLine());
		assertNull(mapped.readLine());
	}
}
