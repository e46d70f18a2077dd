/*
 * Shows an open-file dialog over the given parent, filtered to jpg, jpeg, gif and png files, with
 * an image preview beside the file list. On approval the chosen path and the previewed picture are
 * passed to selectedImage.
 */
package de.selnotec.form.design;

import de.selnotec.swing.FileChooserFilter;
import de.selnotec.swing.ImageFileView;
import de.selnotec.swing.ImagePreview;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class DefaultImageSelector extends ImageSelector
{
	private final JComponent parent;
	
	public DefaultImageSelector(JComponent par)
	{
		parent = par;
	}	

	public String getDescription(String id) 
	{
		return id;
	}

	public void selectImage(String id) 
	{
		JFileChooser 			chooser = new JFileChooser();		
		FileChooserFilter 		filefilter = new FileChooserFilter();
	
		filefilter.addExtension("jpg");
		filefilter.addExtension("jpeg");
		filefilter.addExtension("gif");
		filefilter.addExtension("png");
		filefilter.setDescription("");
				 
	    
		chooser.setFileFilter(filefilter);
		
		// The accessory panel holds the preview with a small left and right margin.
		JPanel panel = new JPanel(new BorderLayout(0,2));
	
		panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 2));
		
		ImagePreview preview = new ImagePreview(chooser);
		panel.add(preview, BorderLayout.CENTER);
	    
	    chooser.setFileView(new ImageFileView());
	    chooser.setAccessory(panel);
	    
	    int ret = chooser.showOpenDialog(parent);
	    if (ret == JFileChooser.APPROVE_OPTION)
	    {	    	
	    	// The image passed on comes from the preview's picture, not from rereading the file,
	    	// so an approved file that produced no preview is not reported.
	    	if (preview.getPicture() != null)
			{
	    		ImageIcon icon = new ImageIcon(preview.getPicture());
	    		
				this.selectedImage(chooser.getSelectedFile().getPath(),
						icon.getImage());
			}
	    }
	}
}
