package de.selnotec.util;

import java.util.LinkedList;
import java.util.List;

/**
 * Collection of various CSV Utils.
 */
public class CSVUtilities {

	/**
	 * Method to resolve a CSV-String into an String-Array where every String
	 * is an entry of the column.
	 *
	 * @param line         the input-String, which should parsed.
	 * @param sep          the Sequence which separates the column entries (";" if null or empty)
	 * @param textsep      the text seperator sequence ("" if null or empty)
	 * @return a String-Array, where each element represents one column entry.
	 */
	public static String[] splitCSVLine(String line, CharSequence sep,
			CharSequence textsep) {

		// Null input gives null, not an empty array.
		if(line == null) return null;

		String separator = ((sep == null) || (sep.length() < 1)) ? ";" : sep.toString();
		String textseparator = ((textsep == null) || (textsep.length() < 1)) ? ""
				: textsep.toString();

		List<String> list = new LinkedList<String>();
		StringBuilder tmp = new StringBuilder();
		final int READING = 0;
		final int IN_STRING = 1;
		final int STRING_ENDING = 3;
		final int INLINE_STRING = 2;
		int status = READING;
		int seplength = separator.length();
		int i = 0;
		while(i < line.length()) {
			String str = line.substring(i, Math.min(i + seplength, line.length()));
			switch(status) {
			case READING:
				// With an empty text separator this never matches, so quoting is turned off.
				if(str.substring(0, 1).equals(textseparator)) {
					// beginning to read STRING
					status = IN_STRING;
					i++;
				} else {
					if(str.equals(separator)) {
						list.add(tmp.toString());
						i += seplength;
						tmp = new StringBuilder();
					} else {
						status = INLINE_STRING;
						tmp.append(line.charAt(i));
						i++;
					}
				}
				break;
			case IN_STRING:
				if(line.startsWith(textseparator + textseparator, i)) {
					// a doubled quote char stands for one literal quote char
					tmp.append(textseparator);
					i++;
				} else if(str.substring(0, 1).equals(textseparator)) {
					// any chars after the closing quote up to the next separator are skipped
					status = STRING_ENDING;
				} else {
					tmp.append(line.charAt(i));
				}
				i++;
				break;
			case INLINE_STRING:
				if(str.equals(separator)) {
					list.add(tmp.toString());
					i += seplength;
					tmp = new StringBuilder();
					status = READING;
				} else {
					tmp.append(line.charAt(i));
					i++;
				}
				break;
			case STRING_ENDING:
				if(str.equals(separator)) {
					status = READING;
					list.add(tmp.toString());
					i += seplength;
					tmp = new StringBuilder();
				} else {
					i++;
				}
				break;
			}
		}
		// The last field is always added, so "a;b;" gives three entries, the last one empty.
		list.add(tmp.toString());
		String[] split = new String[list.size()];
		int index = 0;
		for(String s : list) {
			split[index] = s;
			index++;
		}
		return split;
	}

	/**
	 * Appends an object as the first column to the buffer
	 * we need to escape the different seperators and newline somehow
	 */
	public static void writeFirstColumn(StringBuilder writer, Object value, String separator,
			String textseparator) {
		if(value != null) {
			String str = value.toString();
			// replace all newlines, tabs
			if(str.contains("\n")) {
				str = str.replace('\n', ' ');
			}
			if(str.contains("\t")) {
				str = str.replace('\t', ' ');
			}
			if(str.contains("\r")) {
				str = str.replace('\r', ' ');
			}
			// A text separator inside the value is doubled, as splitCSVLine reads it.
			if(str.contains(textseparator)) {
				str = str.replace(textseparator, textseparator + textseparator);
			}
			// Quotes are only added when the value holds a separator, and null values leave the
			// column empty.
			if(str.contains(separator) || str.contains(textseparator)) {
				writer.append(textseparator);
				writer.append(str);
				writer.append(textseparator);
			} else {
				writer.append(str);
			}
		}
	}

	/**
	 * Appends an object as a subsequent column to the buffer
	 * we need to escape the different seperators and newline somehow
	 */
	public static void writeColumn(StringBuilder writer, Object value, String separator,
			String textseparator) {
		writer.append(separator);
		if(value != null) {
			String str = value.toString();
			// replace all newlines, tabs
			if(str.contains("\n")) {
				str = str.replace('\n', ' ');
			}
			if(str.contains("\t")) {
				str = str.replace('\t', ' ');
			}
			if(str.contains("\r")) {
				str = str.replace('\r', ' ');
			}
			if(str.contains(textseparator)) {
				str = str.replace(textseparator, textseparator + textseparator);
			}
			if(str.contains(separator) || str.contains(textseparator)) {
				writer.append(textseparator);
				writer.append(str);
				writer.append(textseparator);
			} else {
				writer.append(str);
			}
		}
	}
	
	/**
	 * wraps the text in double quotes, an empty text results in an empty String
	 */
	public static String setdoubleQuote(String myText) {
		
		String quoteText = "";
		
		// A null argument throws.
		if (!myText.isEmpty()) {
			quoteText = "\"" + myText + "\"";
		}

		return quoteText;
	}

	/**
	 * Appends an object as the first column to the buffer, always enclosed
	 * in the text separator
	 */
	public static void writeFirstColumnQuoted(StringBuilder writer, Object value,
			String textseparator) {
		if(value != null) {
			String str = value.toString();
			// replace all newlines, tabs
			if(str.contains("\n")) {
				str = str.replace('\n', ' ');
			}
			if(str.contains("\t")) {
				str = str.replace('\t', ' ');
			}
			if(str.contains("\r")) {
				str = str.replace('\r', ' ');
			}
			if(str.contains(textseparator)) {
				str = str.replace(textseparator, textseparator + textseparator);
			}
			writer.append(textseparator);
			writer.append(str);
			writer.append(textseparator);
		}
	}

	/**
	 * Appends an object as a subsequent column to the buffer, always enclosed
	 * in the text separator
	 */
	public static void writeColumnQuoted(StringBuilder writer, Object value,
			String separator, String textseparator) {
		writer.append(separator);
		if(value != null) {
			String str = value.toString();
			// replace all newlines, tabs
			if(str.contains("\n")) {
				str = str.replace('\n', ' ');
			}
			if(str.contains("\t")) {
				str = str.replace('\t', ' ');
			}
			if(str.contains("\r")) {
				str = str.replace('\r', ' ');
			}
			if(str.contains(textseparator)) {
				str = str.replace(textseparator, textseparator + textseparator);
			}
			writer.append(textseparator);
			writer.append(str);
			writer.append(textseparator);
		}
	}

}
