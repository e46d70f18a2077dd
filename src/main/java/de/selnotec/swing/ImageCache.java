/*
 * Loads classpath image icons once per path and keeps them in a static map, each with a
 * colour-switched variant built with the look and feel's filter. Every overload passes through the
 * four-argument method, which returns the switched variant only while that look and feel reports
 * it as active.
 */
package de.selnotec.swing;

import de.selnotec.smartlaf.SmartLookAndFeel;

import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class ImageCache
{
    private static class Image {
        public ImageIcon icon;
        public ImageIcon nextlaneIcon;
    }
    
    /**
     * Keyed by resource path only, so the first caller's class loader and nonextlane flag decide
     * what is stored for that path.
     */
    private final static Map<String, Image> cache = new HashMap<String, Image>();

	public static ImageIcon getImageIcon(String iconpath)
	{
		return getImageIcon(null,iconpath,false);
	}

	public static ImageIcon getImageIcon(Object forobject,String iconpath)
	{
		return getImageIcon(forobject,iconpath,false);
	}

    public static ImageIcon getImageIcon(String iconpath,boolean nonextlane)
    {
        return getImageIcon(null,iconpath,nonextlane);
    }

	public static ImageIcon getImageIcon(Object forobject, String iconpath, boolean nonextlane)
	{
		ImageIcon icon = null;

		if (iconpath != null)
		{
            Image img = cache.get(iconpath);

			if (img == null)
			{
                img=new Image();
                // The entry is cached before loading, so a failed load stays cached and is never
                // retried, and later calls return its null icon.
                cache.put(iconpath,img);
				try
				{
					ClassLoader cl = forobject != null ? forobject.getClass().getClassLoader() : FormattedTextField.class.getClassLoader();

					// A class loaded by the bootstrap loader reports a null loader, so the system
					// class loader is asked instead.
					if (cl == null)
                    {
						img.icon = new ImageIcon(ClassLoader.getSystemResource(iconpath));
                    }
					else
                    {
						img.icon = new ImageIcon(cl.getResource(iconpath));
                    }

                    // create the nextlane Icon if an icon at all has been loaded and the creation is not disabled
                    if (!nonextlane && img.icon != null && img.icon.getImage() != null)
                    {
                        // we use the SmartLookAndFeel filter to create the color switched icon
                        SmartLookAndFeel.NextlaneFilter filter = new SmartLookAndFeel.NextlaneFilter();
                        ImageProducer prod = new FilteredImageSource(img.icon.getImage().getSource(), filter);
                        img.nextlaneIcon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(prod));
                    }
				}
				catch (Exception ex)
				{
					System.err.println(iconpath);
					ex.printStackTrace();
				}
			}

            // The icon is chosen on each call, so changing the look and feel setting switches
            // icons without reloading them.
            if (img.nextlaneIcon != null && SmartLookAndFeel.isActiveNextlane())
            {
                icon = img.nextlaneIcon;
            }
            else
            {
                icon = img.icon;
            }
		}

		return icon;
	}
}
