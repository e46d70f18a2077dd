/*
 * Feeds SQL holding JDBC escape clauses through SqlEscapeProcessor and compares the rewritten
 * text. It covers conversions, calls, functions and outer joins, and the errors for a wrong
 * parameter count and for an unknown conversion type.
 */
package peltanex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlEscapeProcessorTest {

	private static String escape(String sql) {
		// Trimming and collapsing whitespace makes the checks ignore the spacing the processor
		// adds.
		return new SqlEscapeProcessor(sql, null).getResult().trim().replaceAll("\\s+", " ");
	}

	@Test
	void translatesTheJdbcEscapes() {
		assertEquals("select CAST (x AS INTEGER) from t", escape("select {fn CONVERT(x, SQL_INTEGER)} from t"));
		assertEquals("call proc(?, ?)", escape("{call proc(?, ?)}"));
		assertEquals("select ((a+1)%(3)) * 2 from t", escape("select {fn MOD(a+1, 3)} * 2 from t"));
		assertEquals("select a left outer join b on a.i=b.i from t", escape("select {oj a left outer join b on a.i=b.i} from t"));
	}

	@Test
	void locateFromAStartKeepsNotFoundAtZero() {
		// SUBSTRING from 4 makes POSITION count from the fourth character, and adding 4 − 1 turns
		// that back into a place in the whole value. For example, 'l' found at 1 in the rest of
		// "hello" becomes 4. The case keeps "not found" at 0 rather than 3.
		String found = "POSITION ('l' IN SUBSTRING (name FROM 4))";
		assertEquals("select (case " + found + " when 0 then 0 else " + found + " + ((4)-1) end) from t",
				escape("select {fn LOCATE('l', name, 4)} from t"));
	}

	@Test
	void refusesWrongEscapes() {
		PeltanexException e = assertThrows(PeltanexException.class, () -> escape("select {fn ABS(1, 2)} from t"));
		assertEquals(30017, e.getErrorCode());
		assertTrue(e.getMessage().endsWith("function ABS called with 2 parameters, needed 1"), e.getMessage());
		assertEquals(30019, assertThrows(PeltanexException.class, () -> escape("select {fn CONVERT(x, SQL_FOO)} from t")).getErrorCode());
	}
}
