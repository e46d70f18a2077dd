package de.selnotec.util;

import java.util.Comparator;

/**
 * Vergleich von Strings in natürlicher Order. Z.B.:
 * "a3" und "a10": a3 < a10
 * "g" und "ga": g < ga
 */
public class StringNaturalOrderComparator<E> implements Comparator<E> {

	/**
	 * Compares the digit runs that start a and b. A longer run wins whatever its digits are, so
	 * "100" > "99". For runs of equal length, the first differing digit decides, so "123" > "122".
	 */
	int compareRight(String a, String b) {
		int bias = 0;
		int ia = 0;
		int ib = 0;

		// The longest run of digits wins.  That aside, the greatest
		// value wins, but we can't know that it will until we've scanned
		// both numbers to know that they have the same magnitude, so we
		// remember it in BIAS.
		for (; ; ia++, ib++) {
			char ca = charAt(a, ia);
			char cb = charAt(b, ib);

			if (!Character.isDigit(ca)
					&& !Character.isDigit(cb)) {
				return bias;
			} else if (!Character.isDigit(ca)) {
				return -1;
			} else if (!Character.isDigit(cb)) {
				return +1;
			} else if (ca < cb) {
				if (bias == 0) {
					// Only the first differing digit sets bias. Later digits count only when the
					// run lengths turn out equal.
					bias = -1;
				}
			} else if (ca > cb) {
				if (bias == 0)
					bias = +1;
			} else if (ca == 0
					&& cb == 0) {
				// This is reached only when both strings end together. charAt returns 0 past the
				// end, and 0 is not a digit.
				return bias;
			}
		}

	}

	@Override
	public int compare(E o1, E o2) {
		// A null o1 or o2 throws NullPointerException.
		String a = o1.toString();
		String b = o2.toString();

		int ia = 0, ib = 0;
		int nza = 0, nzb = 0;
		char ca, cb;
		int result = 0;

		while (true) {
			// only count the number of zeroes leading the last number compared
			nzb = 0;
			nza = 0;

			ca = charAt(a, ia);
			cb = charAt(b, ib);

			// skip over leading spaces or zeros
			while (ca == ' ' || ca == '0') {
				if (ca == '0') {
					nza++;
				} else {
					// only count consecutive zeroes
					nza = 0;
				}

				ca = charAt(a, ++ia);
			}

			while (cb == ' ' || cb == '0') {
				if (cb == '0') {
					nzb++;
				} else {
					// only count consecutive zeroes
					nzb = 0;
				}
				cb = charAt(b, ++ib);
			}

			// Enter if start loop if both chars of a and b are digits
			// Process run of digits
			if (Character.isDigit(ca)
					&& Character.isDigit(cb)) {
				// Compared as numbers, so "a3" < "a10". If the runs tie, scanning goes on char by
				// char from the same start.
				if ((result = compareRight(a.substring(ia), b.substring(ib))) != 0) {
					return result;
				}
			}

			// break while-loop if end of string was reached for both a and b
			if (ca == '\0'
					&& cb == '\0') {
				// Both strings end equal apart from leading zeros and spaces. The side whose last
				// number had more leading zeros sorts after, so "a01" > "a1".
				return nza - nzb;
			}

			// Letters are compared ignoring case, so "a" and "A" tie here.
			ca = Character.toUpperCase(ca);
			cb = Character.toUpperCase(cb);

			// break while-loop if char of a < char of b
			if (ca < cb) {
				return -1;
			} else if (ca > cb) {
				return +1;
			}

			// step ahead by one character
			++ia;
			++ib;
		}
	}

	/**
	 * Past the end this returns char 0, which the loops treat as end of string. A string that
	 * contains '\0' itself would look like it ends there.
	 */
	private char charAt(String s, int i) {
		if (i >= s.length()) {
			return 0;
		} else {
			return s.charAt(i);
		}
	}
}
