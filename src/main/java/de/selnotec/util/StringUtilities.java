package de.selnotec.util;

/**
 * String helpers shared by the documents, the form writer and the tools.
 */
public class StringUtilities
{
	private StringUtilities()
	{
	}

	/** True for null or "". */
	public static boolean isEmpty(String str)
	{
		return str == null || str.isEmpty();
	}

	/** Removes every whitespace character. */
	public static String deleteSpaces(String str)
	{
		if (str == null)
			return null;
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if (!Character.isWhitespace(c))
				sb.append(c);
		}
		return sb.toString();
	}

	/** Escapes a text for use inside an XML attribute value; null becomes "". */
	public static String encodeXMLStringForAttributes(String str)
	{
		if (str == null)
			return "";
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
