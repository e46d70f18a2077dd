package de.selnotec.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Accessory panel for JFileChooser that shows the selected file scaled to fit and keeps its raw
 * bytes for getPicture.
 */
public class ImagePreview extends JPanel implements PropertyChangeListener
{
    /** the base size used to compute the preferred size of the preview panel */
    private static final int PREVIEW_SIZE = 128;
    
    /** the preview image, scaled down to fit the panel if necessary */
    private ImageIcon thumbnail = null;
    
    /** the file containing the picture */
    private File file = null;
    
    /** stores the selected picture */
    private byte[] picture;
    
    public ImagePreview(JFileChooser fc)
    {
        // compute the preview size
        this.setPreferredSize(new Dimension(PREVIEW_SIZE+10, PREVIEW_SIZE+100));
        
        // set the border for the prewview panel
        this.setBorder(UIManager.getBorder("TextField.border"));

        // The chooser keeps a reference to this panel for its whole life.
        fc.addPropertyChangeListener(this);
    }

    /**
     * gets the byte array of the loaded picture
     * 
     * @return the byte array representing the loaded picture
     */
    public byte[] getPicture()
    {
        return this.picture;
    }

    /**
     * Reads the whole file into picture and builds a thumbnail. A file that cannot be decoded or
     * read leaves picture null.
     */
    private void loadImage()
    {
        if (this.file == null)
        {
            return;
        }
        BufferedInputStream in = null;

        try 
        {
            in = new BufferedInputStream(new FileInputStream(this.file)); 
            // available() is taken as the file size; the read can return fewer bytes, which is not
            // checked.
            this.picture = new byte[in.available()]; // initialize the array to hold the image
            in.read(this.picture, 0, in.available()); // read the image
            in.close(); // close the input stream

            // ImageIcon from bytes loads synchronously, so the load status is final when checked
            // just below.
            ImageIcon tmpIcon = new ImageIcon(this.picture);

            Dimension dim = this.getSize();
            if (tmpIcon.getImageLoadStatus() == MediaTracker.COMPLETE)
            {
                // we have to keep the image proportions
                double f1 = 1.0*tmpIcon.getIconWidth() / tmpIcon.getIconHeight();
                // An aspect ratio above the panel's means width is the limit, otherwise height.
                // Example: 400x200 (2.0) into 128x256 (0.5) scales to width 128, giving 128x64.
                double f2 = 1.0*dim.width / dim.height;
                
                // check if the picture has to be scaled down
                if (tmpIcon.getIconWidth() <= dim.width && tmpIcon.getIconHeight() <= dim.height)
                {
                    // scale is one
                    this.thumbnail = tmpIcon;
                }
                else if (f1 > f2)
                {
                    // scale to limited width
                    this.thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(dim.width, -1, Image.SCALE_DEFAULT));
                }
                else
                {
                    // scale to limited height
                    this.thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(-1, dim.height, Image.SCALE_DEFAULT));
                }
            }
            else
            {
                // Files that cannot be decoded clear picture too, so getPicture returns null for
                // files that are not images.
                this.thumbnail = null;
                this.picture = null;
            }	            
        } 
        catch (IOException ioe)
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException io)
            {
                // stream already closed
            }
            this.picture = null;
        }
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        String prop = e.getPropertyName();
        
        // Other chooser properties are ignored. The old image is cleared at once so getPicture
        // never returns the previous file's bytes.
        if (prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY))
        {
            this.file = (File) e.getNewValue();
            this.picture = null;
            this.thumbnail = null;
            // A hidden panel defers loading to the next paint.
            if (this.isShowing())
            {
                loadImage();
                repaint();
            }
        }
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        
        // With no thumbnail, each paint loads the file again, so a non-image selection is re-read
        // on every repaint.
        if (this.thumbnail == null)
        {
            this.loadImage();
        }
        
        if (this.thumbnail != null)
        {
            // Centers the image but keeps a 2 pixel margin from the top and left for the border
            // when the image is larger.
            int x = this.getWidth()/2 - this.thumbnail.getIconWidth()/2;
            int y = this.getHeight()/2 - this.thumbnail.getIconHeight()/2;
            if (y < 2)
            {
                y = 2;
            }
            if (x < 2)
            {
                x = 2;
            }
            this.thumbnail.paintIcon(this, g, x, y);
        }
    }    
}
