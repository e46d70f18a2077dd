package de.selnotec.ecaros2.util;

/**
 * Mail text helpers.
 */
public class MessageUtilities
{
	private MessageUtilities()
	{
	}

	/** Wraps a mail body in a whole HTML document, unless it already is one; null gives an empty document. */
	public static String formatHTML(String message)
	{
		if (message == null)
			message = "";
		if (message.trim().toLowerCase().startsWith("<html"))
			return message;
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head><body>"
			+ message + "</body></html>";
	}
}
