/*
 * Builds a phonetic match code from one or more strings. Each non-empty input is split on single
 * spaces. Each word is lowercased and cleared of listed punctuation, transliterated through a
 * fixed character table and reduced to ASCII lowercase letters and digits. The Apache Commons
 * Codec Soundex code of each word is then appended in input order, so the result is the
 * concatenated codes of all words.
 */
package de.selnotec.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.codec.language.Soundex;

public class StringMatchCode implements Serializable
{
	/**
	 * One literal substring swap in which from is always exactly one character.
	 */
	private final static class CharReplacement
	{
		private final String from;
		private final String to;

		public CharReplacement(char f, char t)
		{
			this(f, "" + t);
		}

		public CharReplacement(char f, String t)
		{
			this.from = "" + f;
			this.to = t;
		}
	}

	/**
	 * Applied in array order by replaceSpecialCharacters; each entry replaces every occurrence of
	 * one character code with a short ASCII string of one or two letters.
	 */
	private final static CharReplacement REPLACEMENTS[] =
	{
		new CharReplacement((char)228, "ae"),
		new CharReplacement((char)252, "ue"),
		new CharReplacement((char)246, "oe"),
		new CharReplacement((char)223, "ss"),
		new CharReplacement((char)192, 'A'),
		new CharReplacement((char)193, 'A'),
		new CharReplacement((char)194, 'A'),
		new CharReplacement((char)195, 'A'),
		new CharReplacement((char)197, 'A'),
		new CharReplacement((char)224, 'a'),
		new CharReplacement((char)225, 'a'),
		new CharReplacement((char)226, 'a'),
		new CharReplacement((char)227, 'a'),
		new CharReplacement((char)229, 'a'),
		new CharReplacement((char)198, "AE"),
		new CharReplacement((char)230, "ae"),
		new CharReplacement((char)200, 'E'),
		new CharReplacement((char)201, 'E'),
		new CharReplacement((char)202, 'E'),
		new CharReplacement((char)203, 'E'),
		new CharReplacement((char)282, 'E'),
		new CharReplacement((char)232, 'e'),
		new CharReplacement((char)233, 'e'),
		new CharReplacement((char)234, 'e'),
		new CharReplacement((char)235, 'e'),
		new CharReplacement((char)283, 'e'),
		new CharReplacement((char)204, 'I'),
		new CharReplacement((char)205, 'I'),
		new CharReplacement((char)206, 'I'),
		new CharReplacement((char)207, 'I'),
		new CharReplacement((char)236, 'i'),
		new CharReplacement((char)237, 'i'),
		new CharReplacement((char)238, 'i'),
		new CharReplacement((char)239, 'i'),
		new CharReplacement((char)210, 'O'),
		new CharReplacement((char)211, 'O'),
		new CharReplacement((char)212, 'O'),
		new CharReplacement((char)213, 'O'),
		new CharReplacement((char)242, 'o'),
		new CharReplacement((char)243, 'o'),
		new CharReplacement((char)244, 'o'),
		new CharReplacement((char)245, 'o'),
		new CharReplacement((char)268, 'C'),
		new CharReplacement((char)199, 'C'),
		new CharReplacement((char)269, 'c'),
		new CharReplacement((char)231, 'c'),
		new CharReplacement((char)217, 'U'),
		new CharReplacement((char)218, 'U'),
		new CharReplacement((char)219, 'U'),
		new CharReplacement((char)366, 'U'),
		new CharReplacement((char)249, 'u'),
		new CharReplacement((char)250, 'u'),
		new CharReplacement((char)251, 'u'),
		new CharReplacement((char)367, 'u'),
		new CharReplacement((char)221, 'Y'),
		new CharReplacement((char)253, 'y'),
		new CharReplacement((char)270, 'D'),
		new CharReplacement((char)271, 'd'),
		new CharReplacement((char)327, 'N'),
		new CharReplacement((char)328, 'n'),
		new CharReplacement((char)344, 'R'),
		new CharReplacement((char)345, 'r'),
		new CharReplacement((char)352, 'S'),
		new CharReplacement((char)353, 's'),
		new CharReplacement((char)356, 'T'),
		new CharReplacement((char)357, 't'),
		new CharReplacement((char)381, 'Z'),
		new CharReplacement((char)382, 'z')
	};

	/**
	 * One Soundex encoder per instance, reused for every word.
	 */
	private final Soundex soundex = new Soundex();

	/**
	 * Null and empty inputs are skipped. The rest are split on single spaces and all pieces are
	 * kept in order, so two spaces in a row give an empty piece.
	 */
	private List<String> getSplitStrings(String... strings){
		List<String> stringList = new LinkedList<>();
		for (String string:strings){
			if (string == null || string.length() <= 0)continue;

			stringList.addAll(Arrays.asList(string.split(" ")));
		}
		return stringList;
	}

	/**
	 * Example: "Robert" and "Rupert" both encode to R163, so generateMatchCode("Robert Rupert")
	 * returns "R163R163"; with only null or empty inputs the result is an empty string.
	 */
	public String generateMatchCode(String... strings)
	{
		StringBuilder code = new StringBuilder();

		getSplitStrings(strings).forEach(string ->{
			// Punctuation is cleared first; the result is lowercased again before the table and
			// the ASCII filter run.
			String str = replaceUndesireableCharacters(string.toLowerCase());
			str = str.toLowerCase();
			str = replaceSpecialCharacters(str);
			str = replaceRest(str);
			code.append(soundex.soundex(str));
		});

		return code.toString();
	}

	/**
	 * Each listed punctuation sign becomes a space before the string is handed to
	 * StringUtilities.deleteSpaces. This runs per word after splitting, so a sign never splits a
	 * word into two codes.
	 */
	private String replaceUndesireableCharacters(String str)
	{
		str = str.replace('^', ' ').replace('\u00b0', ' ').replace('"', ' ').replace('\u00b2', ' ').replace('\u00a7', ' ').replace('\u00b3', ' ').replace('$', ' ').replace('?', ' ').replace('#', ' ');
		str = str.replace('%', ' ').replace('?', ' ').replace('&', ' ').replace('?', ' ').replace('{', ' ').replace('/', ' ').replace('[', ' ').replace('(', ' ').replace(']', ' ');
		str = str.replace(')', ' ').replace('}', ' ').replace('=', ' ').replace('?', ' ').replace('~', ' ').replace('?', ' ').replace('`', ' ').replace('+', ' ').replace('-', ' ').replace('*', ' ');
		str = str.replace('-', ' ').replace('_', ' ').replace(';', ' ').replace(':', ' ').replace('\u00b5', ' ').replace('|', ' ').replace('>', ' ').replace('<', ' ').replace('*', ' ');
		return StringUtilities.deleteSpaces(str);
	}

	/**
	 * Replacement runs over the whole string one entry after another, so a later entry sees the
	 * output of earlier ones.
	 */
	private String replaceSpecialCharacters(String str)
	{
		for (CharReplacement replacement : REPLACEMENTS)
		{
			str = str.replace(replacement.from, replacement.to);
		}

		return str;
	}

	/**
	 * Keeps only a to z and 0 to 9 (codes 97 to 122 and 48 to 57). Everything else, including
	 * uppercase letters and characters the table did not cover, is dropped; for example "o'neil2"
	 * becomes "oneil2".
	 */
	private String replaceRest(String s)
	{
		StringBuilder sb = new StringBuilder();

		for (char c : s.toCharArray())
		{
			int i = (int)c;

			if ((i >= 97 && i <= 122) || (i >= 48 && i <= 57))
			{
				sb.append(c);
			}
		}

		return sb.toString();
	}
}
