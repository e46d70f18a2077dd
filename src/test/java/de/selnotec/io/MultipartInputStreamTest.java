/*
 * Checks that MultipartInputStream splits a form-data body into parts without being given the
 * boundary. Each part's header lines come back as parameters and its body as the stream's bytes up
 * to the next boundary. nextPart advances until the closing boundary and then returns false. A
 * body with no boundary is refused at construction.
 */
package de.selnotec.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class MultipartInputStreamTest {

	private static InputStream form(String body) {
		// a stream without mark support, as a servlet hands it in
		return new java.io.FilterInputStream(new ByteArrayInputStream(body.getBytes(StandardCharsets.ISO_8859_1))) {
			@Override
			public boolean markSupported() {
				return false;
			}
		};
	}

	@Test
	void splitsFieldsAndFile() throws Exception {
		String body = "-----7d6c29371414\r\n"
			+ "Content-Disposition: form-data; name=\"comment\"\r\n\r\n"
			+ "two\r\nlines\r\n"
			+ "-----7d6c29371414\r\n"
			+ "Content-Disposition: form-data; name=\"file\"; filename=\"cases.xml\"\r\n"
			+ "Content-Type: text/xml\r\n\r\n"
			+ "<cases>--not a boundary</cases>\r\n"
			+ "-----7d6c29371414--\r\n";
		MultipartInputStream in = new MultipartInputStream(form(body));
		// toString joins the name and the value with a colon and a space, and the value keeps its
		// own leading space, hence the two spaces.
		assertEquals("Content-Disposition:  form-data; name=\"comment\"", in.getParameters()[0].toString());
		// The CRLF before the next boundary belongs to that boundary, so the body ends at "lines";
		// the CRLF inside the field stays.
		assertEquals("two\r\nlines", new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
		assertTrue(in.nextPart());
		assertEquals(2, in.getParameters().length);
		assertEquals(" text/xml", in.getParameters()[1].getValue());
		// A "--" inside the data is plain content, not the start of a boundary.
		assertEquals("<cases>--not a boundary</cases>", new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
		assertFalse(in.nextPart());
	}

	@Test
	void emptyPartAndLeadingEmptyLineAreKept() throws Exception {
		// The first part's body is empty; the second part's body starts with an empty line, which
		// must survive as "\r\ntext".
		String body = "--b\r\nContent-Disposition: form-data; name=\"file\"\r\n\r\n\r\n"
			+ "--b\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\n\r\ntext\r\n--b--\r\n";
		MultipartInputStream in = new MultipartInputStream(form(body));
		assertEquals(0, in.readAllBytes().length);
		assertTrue(in.nextPart());
		assertEquals(" form-data; name=\"note\"", in.getParameters()[0].getValue());
		assertEquals("\r\ntext", new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
		assertFalse(in.nextPart());
	}

	@Test
	void streamWithoutBoundaryIsRejected() {
		// A body without a boundary line fails in the constructor, before any part is read.
		assertThrows(IOException.class, () -> new MultipartInputStream(form("name=value\r\n")));
	}
}
