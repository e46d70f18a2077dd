/*
 * Background thread that reads an input stream line by line to its end and discards every line;
 * read errors are printed, and the reader is closed afterwards in every case.
 */
package de.selnotec.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamConsumer extends Thread
{
	private final BufferedReader input;

	public StreamConsumer(InputStream in)
	{
		input = new BufferedReader(new InputStreamReader(in));
	}

	@Override
	public void run()
	{
		try
		{
			String l = input.readLine();
			
			// drain the stream, discarding its lines
			while (l != null)
			{
				l = input.readLine();
			}
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
		finally
		{
			try
			{
				input.close();
			}
			catch (Exception exc)
			{
				exc.printStackTrace();
			}
		}
	}
}
