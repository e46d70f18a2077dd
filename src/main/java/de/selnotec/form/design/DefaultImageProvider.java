/*
 * Loads an image from the file whose path is the given id and decodes its bytes through ImageIcon;
 * a null id or any exception yields null.
 */
package de.selnotec.form.design;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.ImageIcon;

public class DefaultImageProvider implements ImageProvider
{
	
	public Image getImage(String id) 
	{
		if (id == null)
		{
			return null;
		}
		
		BufferedInputStream in = null;
		try 
		{
			in = new BufferedInputStream(new FileInputStream(new File(id)));
			
			// The array is sized from available() before any read, and that count bounds the
			// single read call.
			byte[] picture = new byte[in.available()];
			in.read(picture, 0, in.available());
			in.close();
			ImageIcon tmp = new ImageIcon(picture);
			return tmp.getImage();
			
		} 
		catch (Exception ioe) 
		{
			try 
			{
				if (in != null) 
				{
					in.close();
				}
			} 
			catch (IOException e) 
			{
			}
			
			// Any failure, such as a missing file, ends as null once the stream is closed.
			return null;
		}
	}
}
