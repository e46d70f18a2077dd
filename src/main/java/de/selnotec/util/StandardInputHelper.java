package de.selnotec.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;

public class StandardInputHelper
{
	public static String readLine(InputStreamReader in) throws IOException
	{
		return readAll(in);
	}

	/**
	 * Reads up to a line feed and drops a carriage return before it; null at end of stream.
	 */
	private static String readAll(InputStreamReader in) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		int c = in.read();

		if (c == -1) return null;
		while (c != -1 && c != 10)
		{
			sb.append((char)c);
			c = in.read();
		}

		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == 13) sb.setLength(sb.length() - 1);

		return sb.toString();
	}

	/**
	 * Skips carriage returns and keeps a leading minus sign but stops at the first other
	 * non-digit, including LF, so "42\r\n" gives "42" and leaves nothing pending. End of stream with no digits throws EOFException.
	 */
	private static String readDigits(InputStreamReader in) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		int c = in.read();

		while (Character.isDigit(c) || c == 13 || (c == '-' && sb.length() == 0))
		{
			if (c != 13) sb.append((char)c);
			c = in.read();
		}

		if (c == -1 && sb.length() == 0) throw new EOFException();

		return sb.toString();
	}

	public static InputStreamReader getInputReader()
	{
		return new InputStreamReader(System.in);
	}

	/**
	 * A non-numeric entry retries through recursion, reading fresh input each time.
	 */
	public static int readInt(InputStreamReader in) throws IOException
	{
		String s = readDigits(in);

		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException nfex)
		{
			System.out.println("Just integers allowed!");
			return readInt(in);
		}
	}
}
