/*
 * Splits a string on a whole delimiter string rather than on single characters, one token per
 * nextToken call. Adjacent delimiters yield empty tokens: "a,,b" gives "a", "", "b", while a
 * trailing delimiter adds no final empty token.
 */
package de.selnotec.util;

import java.util.NoSuchElementException;

public class Tokenizer {
	private int currentPosition;
	private final String str;
	private final String delim;
	
	public Tokenizer(String str, String delimiter) {
		// An empty string gives no tokens; a null or empty delimiter is rejected.
		if(str == null) {
			throw new NullPointerException();
		}
		if(delimiter == null || delimiter.length() <= 0) {
			throw new IllegalArgumentException("delimiter required");
		}
		this.str = str;
		this.delim = delimiter;
		this.currentPosition = 0;
	}
	
	public boolean hasMoreTokens() {
		return str.indexOf(delim,currentPosition) != -1 || currentPosition < str.length(); 
	}
	
	public String nextToken() {
		int end = str.indexOf(delim,currentPosition);
		
		if(end == -1) {
			if(currentPosition >= str.length()) {
				throw new NoSuchElementException();
			}
			end = str.length();
		} 
		int start = currentPosition;
		// Skips past the whole delimiter, so with "::" on "a::b" the next scan starts at 'b'.
		currentPosition = end + delim.length();
		return str.substring(start, end);
	}
}
