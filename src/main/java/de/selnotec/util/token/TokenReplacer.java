package de.selnotec.util.token;

import java.util.HashMap;
import java.util.Map;

/**
 * The util functions for replacing tokens in texts are localized in this class.
 */
public class TokenReplacer {

	/**
	 * This function replaces a sample text with their specified tokens and
	 * values.
	 *
	 * @param text              the text, that should be filled
	 * @param replaceJustFirst  should be only the first token replaced
	 * @param tokenIdentifiers  the identifiers for the tokens
	 * @param replacements      the replacement tokens
	 *
	 * @return the filled text
	 */
	public static String getFilledText(String text,
			boolean replaceJustFirst, Map<String, String> tokenIdentifiers,
			Map<String, String> replacements) {
		return getFilledText(text, replaceJustFirst, tokenIdentifiers, replacements, "");
	}

	/**
	 * This function replaces a sample text with their specified tokens and
	 * values.
	 *
	 * @param text              the text, that should be filled
	 * @param replaceJustFirst  should be only the first token replaced
	 * @param tokenIdentifiers  the identifiers for the tokens
	 * @param replacements      the replacement tokens
	 * @param defaultValue default value to use if a replacement value is null
	 *
	 * @return the filled text
	 */
	public static String getFilledText(String text,
			boolean replaceJustFirst, Map<String, String> tokenIdentifiers,
			Map<String, String> replacements, String defaultValue) {
		// Translates identifier keys into the literal token text; replacements whose identifier is
		// unknown are dropped, and a null value is kept for the default-value rule below.
		Map<String, String> realReplacements = new HashMap<String, String>();
		if ( replacements != null && tokenIdentifiers != null) {
			for ( Map.Entry<String, String> replacement : replacements.entrySet() ) {
				String tokenIdentifier = replacement.getKey();
				String value = replacement.getValue();
				String realToken = tokenIdentifiers.get(tokenIdentifier);
				if ( realToken != null ) {
					realReplacements.put(realToken, value);
				}
			}
		}
		return getFilledText(text, replaceJustFirst, realReplacements, defaultValue);
	}



	/**
	 * This function replaces a sample text with their specified tokens and
	 * values.
	 *
	 * @param text              the text, that should be filled
	 * @param replaceJustFirst  should be only the first token replaced
	 * @param replacements      the replacement tokens
	 *
	 * @return the filled text
	 */
	public static String getFilledText(String text,
			boolean replaceJustFirst, Map<String, String> replacements) {
		return getFilledText(text, replaceJustFirst, replacements, "");
	}

	/**
	 * This function replaces a sample text with their specified tokens and
	 * values.
	 *
	 * @param text              the text, that should be filled
	 * @param replaceJustFirst  should be only the first token replaced
	 * @param replacements      the replacement tokens
	 * @param defaultValue default value to use if a replacement value is null
	 *
	 * @return the filled text
	 */
	public static String getFilledText(String text,
			boolean replaceJustFirst, Map<String, String> replacements, String defaultValue) {

		// Blank or null text yields null, not the text itself.
		if (text == null || text.trim().length() <= 0) {
			return null;
		}
		if ( replacements == null || replacements.size() <= 0 ) {
			return text;
		}

		String newText = text;

		// Tokens are applied in map order, so a value that contains another token may or may not
		// be replaced depending on that order.
		for ( Map.Entry<String, String> replacement : replacements.entrySet() ) {
			String token = replacement.getKey();
			String value = replacement.getValue();
			if ( value == null ) {
				// A null defaultValue still turns into an empty string, so null is never inserted.
				value = defaultValue != null ? defaultValue : "";
			}
			
			if (replaceJustFirst) {
				newText = replaceFirst(newText, token, value);
			} else {
				newText = replaceAll(newText, token, value);
			}
		}
		return newText;
	}
	
	/** Replace only the first occurrence of token wit value
	 *  
	 * @param text the text to update
	 * @param token the token to replace
	 * @param value the value to set to the token
	 * @return a value with the replacement performed
	 */
	public static String replaceFirst( String text, String token, String value) {
		return replace(text, token, value, true);
	}


	/** Replace all the occurrences of token wit value
	 *  
	 * @param text the text to update
	 * @param token the token to replace
	 * @param value the value to set to the token
	 * @return a value with the replacement performed
	 */
	public static String replaceAll( String text, String token, String value) {
		return replace(text, token, value, false);
	}
	
	private static String replace( String text, String token, String value, boolean justFirst) {
		StringBuilder textBuffer = new StringBuilder(text);
		char[] substring = new char[token.length()];
		// Naive scan that checks each position against the whole token; an empty token would match
		// at every position.
		for ( int cursor = 0; cursor <= (textBuffer.length() - token.length()); cursor++ ) {
			for ( int i = 0; i < token.length(); i++ ) {
				substring[i] = textBuffer.charAt(cursor + i);
			}
			boolean found = token.equals(new String(substring));
			if ( found ) {
				textBuffer.replace(cursor, cursor + token.length(), value);
				if (justFirst) {
					break;
				}
				// continue searching behind the inserted value
				cursor += value.length() - 1;
			}
		}
		return textBuffer.toString();
	}
}
