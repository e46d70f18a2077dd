/*
 * Exercises the package's small helpers one behaviour at a time: CSV writing and splitting, match
 * codes, phone numbers, date-only arithmetic, natural sort, formats, byte-order mark detection, a
 * whole-string tokenizer, range checks and reading lines from a reader. Each test works on its own
 * fresh objects or static calls, so the tests share no state.
 */
package de.selnotec.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The small text, number and date helpers, called as a host program calls them.
 */
class UtilitiesTest {

	@Test
	void csvWrittenValuesSplitBackUnchanged() {
		// With ; as separator and " as quote, a field containing a quote or the separator is
		// quoted with inner quotes doubled. writeColumnQuoted always quotes, and null becomes an
		// empty field. Every column after the first is preceded by the separator, so the trailing
		// ; splits back into a fourth, empty field.
		StringBuilder line = new StringBuilder();
		CSVUtilities.writeFirstColumn(line, "5\" disk", ";", "\"");
		CSVUtilities.writeColumn(line, "a;b", ";", "\"");
		CSVUtilities.writeColumnQuoted(line, "say \"hi\"", ";", "\"");
		CSVUtilities.writeColumn(line, null, ";", "\"");
		assertEquals("\"5\"\" disk\";\"a;b\";\"say \"\"hi\"\"\";", line.toString());
		assertArrayEquals(new String[] { "5\" disk", "a;b", "say \"hi\"", "" }, CSVUtilities.splitCSVLine(line.toString(), ";", "\""));
	}

	@Test
	void csvMultiCharacterSeparatorKeepsTheLastField() {
		// The separator is two characters and null means no quote character. The text after the
		// last separator is kept as the final field.
		assertArrayEquals(new String[] { "a", "b", "c" }, CSVUtilities.splitCSVLine("a||b||c", "||", null));
		assertArrayEquals(new String[] { "abc", "def" }, CSVUtilities.splitCSVLine("abc||def", "||", null));
	}

	@Test
	void matchCodeAndPhone() {
		StringMatchCode matchCode = new StringMatchCode();
		// The umlaut and its ue spelling give the same code, M460.
		assertEquals("M460", matchCode.generateMatchCode("Müller"));
		assertEquals(matchCode.generateMatchCode("Mueller"), matchCode.generateMatchCode("Müller"));
		// the "(0)" of the named format is not dialled from abroad
		assertEquals("0049123456789", PhoneNumberUtilities.createRAWPhoneNumber("+49 (0) 123 - 456789"));
	}

	@Test
	void dateOnlyValuesAndCalendarDifferences() {
		// 2024 is a leap year, so one day after 28 February is the 29th, the month's last day.
		// toString writes month and day without leading zeros.
		NormalizedDate leap = NormalizedDate.getInstance("2024-02-28").incrementDays(1);
		assertEquals("2024-2-29", leap.toString());
		assertTrue(leap.isLastDayOfMonth());
		// The month argument is zero-based: (2024, 0, 31) is 31 January, which lies 29 days before
		// 29 February.
		assertEquals(29, leap.getDistanceInDays(NormalizedDate.getInstance(2024, 0, 31)));
		// From 15 January to 29 February the month distance comes out as 2.
		assertEquals(2, NormalizedDate.getInstance(2024, 0, 15).getDistanceInMonths(leap));
		// 23:00 on 31 December to 01:00 on 1 January spans two hours but crosses a date, so DAYS
		// gives 1. With the arguments swapped, HOURS still gives a positive 2.
		GregorianCalendar from = new GregorianCalendar(2023, 11, 31, 23, 0);
		GregorianCalendar to = new GregorianCalendar(2024, 0, 1, 1, 0);
		assertEquals(1, CalendarUtils.diff(from, to, CalendarUtils.DAYS));
		assertEquals(2, CalendarUtils.diff(to, from, CalendarUtils.HOURS));
	}

	@Test
	void naturalOrderAndFormats() {
		// Digit runs compare by value and case is ignored, giving file1, File2, file10. Plain
		// string order would put File2 first and file10 before file2.
		List<String> names = new ArrayList<>(Arrays.asList("file10", "File2", "file1"));
		names.sort(new StringNaturalOrderComparator<String>());
		assertEquals(Arrays.asList("file1", "File2", "file10"), names);
		// 2048 bytes shows as 2 KB, so a kilobyte here is 1024 bytes.
		assertEquals("2 KB", new ByteSizeFormat(2048L).toString());
		BooleanFormat yesNo = new BooleanFormat("yes", "no");
		assertEquals("yes", yesNo.format(Boolean.TRUE));
		assertEquals(Boolean.FALSE, yesNo.parseObject("no", null));
	}

	/** Hands out one byte per read, as a slow stream may. */
	private static InputStream slow(byte... bytes) {
		return new ByteArrayInputStream(bytes) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				// Capping len at 1 makes every bulk read return at most one byte. BOMInputStream
				// must therefore keep reading to see a three-byte mark.
				return super.read(b, off, Math.min(len, 1));
			}
		};
	}

	@Test
	void bomIsFoundOnShortReadsAndShortStreams() throws Exception {
		// The three mark bytes arrive one per read, yet UTF-8 is reported and skipBOM leaves A as
		// the next byte.
		BOMInputStream utf8 = new BOMInputStream(slow((byte)0xef, (byte)0xbb, (byte)0xbf, (byte)'A'));
		assertEquals("UTF-8", utf8.getEncoding());
		assertEquals('A', utf8.skipBOM().read());
		// a bare UTF-16LE mark is no UTF-32LE mark padded with zeros
		BOMInputStream utf16 = new BOMInputStream(new ByteArrayInputStream(new byte[] { (byte)0xff, (byte)0xfe }));
		// The stream ends after two bytes, inside what could start a four-byte mark. It is still
		// reported as UTF-16LE, and nothing remains after skipping it.
		assertEquals("UTF-16LE", utf16.getEncoding());
		assertEquals(-1, utf16.skipBOM().read());
		// Text without a mark reports no BOM.
		assertFalse(new BOMInputStream(new ByteArrayInputStream("plain".getBytes())).containsBOM());
	}

	@Test
	void tokenizerSplitsOnWholeDelimiter() {
		// The delimiter is the whole string ::, not a set of characters. Four colons are two
		// delimiters with an empty token between them.
		Tokenizer t = new Tokenizer("a::::b", "::");
		assertEquals("a", t.nextToken());
		assertEquals("", t.nextToken());
		assertEquals("b", t.nextToken());
		assertFalse(t.hasMoreTokens());
		// An empty input has no tokens, and an empty delimiter is refused by the constructor.
		assertFalse(new Tokenizer("", "::").hasMoreTokens());
		assertThrows(IllegalArgumentException.class, () -> new Tokenizer("a", ""));
	}

	/**
	 * The components are named like RangeDetail's getters, so the record's accessors implement
	 * that interface.
	 */
	record Detail(RangeType getRangeType, Integer getFrom, Integer getTo, boolean isIncluded) implements RangeDetail {
	}

	@Test
	void rangeWithOnlyALowerBound() {
		// A range from 100 with no upper end, plus the single value 120 marked not included. 150
		// falls in the open range, 120 is excluded by its own entry, and 50 lies below the lower
		// bound.
		List<Detail> from100 = List.of(new Detail(RangeType.Range, 100, null, true), new Detail(RangeType.Single, 120, null, false));
		assertTrue(RangeType.isAllowed(false, 150, from100));
		assertFalse(RangeType.isAllowed(false, 120, from100));
		assertFalse(RangeType.isAllowed(false, 50, from100));
	}

	@Test
	void standardInputEndsLinesOnLineFeedAndStopsAtEnd() {
		// The whole sequence is stopped after five seconds if reading at the end of input blocks
		// or loops instead of returning.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			InputStreamReader in = new InputStreamReader(new ByteArrayInputStream("first\r\nsecond\n42\n".getBytes()), StandardCharsets.UTF_8);
			assertEquals("first", StandardInputHelper.readLine(in));
			assertEquals("second", StandardInputHelper.readLine(in));
			assertEquals(42, StandardInputHelper.readInt(in));
			assertNull(StandardInputHelper.readLine(in));
			assertThrows(EOFException.class, () -> StandardInputHelper.readInt(in));
		});
	}
}
