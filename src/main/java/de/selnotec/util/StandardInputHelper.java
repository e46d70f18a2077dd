package de.selnotec.util;

import java.io.IOException;
import java.io.InputStreamReader;

public class StandardInputHelper
{
	public static String readLine(InputStreamReader in) throws IOException
	{
		return readAll(in);
	}

	/**
	 * Reads up to a carriage return (13) and then consumes one more character, expecting CR LF
	 * line endings. At end of stream read returns -1, which as char is never 13, so the loop does
	 * not end.
	 */
	private static String readAll(InputStreamReader in) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		char c = (char)in.read();

		while (c != 13)
		{
			sb.append(c);
			c = (char)in.read();
		}

		c = (char)in.read();

		return sb.toString();
	}

	/**
	 * Skips carriage returns but stops at the first other non-digit, including LF, so "42\r\n"
	 * gives "42" and leaves nothing pending.
	 */
	private static String readDigits(InputStreamReader in) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		char c = (char)in.read();

		while (Character.isDigit(c) || c == 13)
		{
			if (Character.isDigit(c)) sb.append(c);
			c = (char)in.read();
		}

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
