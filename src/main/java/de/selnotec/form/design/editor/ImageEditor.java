/*
 * Lets an image element's image be picked or cleared through a panel holding a description button
 * and a remove button, with an image selector doing the picking. The description button asks the
 * selector to choose, starting from the current id. The selector reports back to the same listener
 * under the select command, and only then are the image, id and button text updated and listeners
 * notified. setFormElement must be called before any button is used, because each action reads the
 * stored element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.ImageElement;
import de.selnotec.form.design.ImageSelector;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Editor for an image of an ImageElement.
 * It has a removeButton ('*' or specified icon) to remove the image and
 * a button to select a new image via the image selector.
 */
public class ImageEditor extends AbstractEditor implements ActionListener {

    protected ImageElement element;
    protected JPanel component;
    protected JButton imageButton;
    protected ToolBarButton removeButton;
    protected Component parent;
    
    protected ImageSelector selector;

    public ImageEditor(ResourceBundleFormatter bundle, ChangeListener listener,
            Component par, Icon icon, ImageSelector sel) {
        super(bundle, listener);
        setImageSelector(sel);
        imageButton = new JButton();
        imageButton.addActionListener(this);
        imageButton.setActionCommand("image");
        imageButton.setFocusPainted(false);
        // Remove button
        if (icon!=null) {
            // Without an icon the remove button shows an asterisk as its label.
            removeButton = new ToolBarButton(icon);
        } else {
            removeButton = new ToolBarButton("*");
        }
        removeButton.addActionListener(this);
        removeButton.setActionCommand("remove");
        removeButton.setFocusPainted(false);
        component = new JPanel(new BorderLayout());
        component.add(imageButton, BorderLayout.CENTER);
        component.add(removeButton, BorderLayout.EAST);
    }
    
    /**
     * Rejects null and moves this editor's listener from any earlier selector to the new one, so
     * select events come only from the current selector.
     */
    public void setImageSelector(ImageSelector sel) {
        if (sel==null)
            throw new NullPointerException();
        if (selector!=null)
            selector.removeActionListener(this);
        selector = sel;
        selector.setActionCommand("select");
        selector.addActionListener(this);
    }
    
    @Override
    public String getResourceKey() {
        return "editor.image";
    }

    @Override
    public void setFormElement(FormElement elem) {
        element = (ImageElement) elem;
        // An element with no image id shows empty text instead of asking the selector for a
        // description.
        if (element.getImageId()!=null) {
            imageButton.setText(selector.getDescription(element.getImageId()));
        } else {
            imageButton.setText("");
        }
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("image")) {
            selector.selectImage(element.getImageId());
        } else if (e.getActionCommand().equals("select")) {
            element.setImage(selector.getLastSelectedImage());
            element.setImageId(selector.getLastSelectedImageId());
            imageButton.setText(selector.getDescription(element.getImageId()));
            fireStateChanged();
        } else if (e.getActionCommand().equals("remove") && element.getImage()!=null) {
            imageButton.setText("");
            element.setImage(null);
            element.setImageId(null);
            fireStateChanged();
        }
    }

    @Override
    protected void updateComponentUI() {
        // Skips the refresh while the panel has not yet been built.
        if (component!=null) {
            component.updateUI();
            imageButton.updateUI();
            removeButton.updateUI();
        }
    }

}
