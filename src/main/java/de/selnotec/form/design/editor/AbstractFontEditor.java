/*
 * Edits an optional font through a button that previews the font with its size and name and opens
 * a FontChooser, plus a side button that clears it. actionPerformed tells the two apart by the
 * commands set in the constructor. A confirmed choice or a removal updates the font field, calls
 * updateFont and then notifies the change listener. setFont only loads a font for display and
 * fires nothing.
 */
package de.selnotec.form.design.editor;

import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.FontChooser;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * The <code>AbstractFontEditor</code> provides a toolbar button to edit
 * a font.
 */
public abstract class AbstractFontEditor
extends AbstractEditor
implements ActionListener {

    /** The component */
    protected JPanel component;

    /** The font button. */
    protected JButton fontButton;

    /** The remove button. */
    protected ToolBarButton removeButton;

    /** The parent component. */
    protected Component parent;

    /** The current font. */
    protected Font font;

    /**
     * Constructs a new <code>AbstractFontEditor</code>.
     * @param resourceBundle the resource bundle to use for internationalization
     * @param changeListener a {@link ChangeListener}
     * @param parentComponent the parent component for dialog modality
     * @param removeIcon the icon for the remove toolbar button
     */
    public AbstractFontEditor(ResourceBundleFormatter resourceBundle,
                              ChangeListener changeListener,
                              Component parentComponent,
                              Icon removeIcon) {
        super(resourceBundle, changeListener);
        parent = parentComponent;
        fontButton = new JButton();
        fontButton.addActionListener(this);
        // actionPerformed dispatches on this command and on "remove".
        fontButton.setActionCommand("font");
        fontButton.setFocusPainted(false);
        if (removeIcon != null) {
            removeButton = new ToolBarButton(removeIcon);
        } else {
            // With no icon the remove button falls back to the text "*".
            removeButton = new ToolBarButton("*");
        }
        removeButton.addActionListener(this);
        removeButton.setActionCommand("remove");
        removeButton.setFocusPainted(false);
        component = new JPanel(new BorderLayout());
        component.add(fontButton, BorderLayout.CENTER);
        component.add(removeButton, BorderLayout.EAST);
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * The parameter shadows the field, hence this.font.
     */
    protected void setFont(Font font) {
        this.font = font;
        if (font != null) {
            // The button draws in the chosen face at a fixed 12 points whatever the font's size,
            // while the text reports the real size, e.g. a 10 point Serif font reads "10 pt
            // Serif".
            fontButton.setFont(font.deriveFont((float)12));
            String str = font.getSize() + " pt " + font.getName();
            // When the font has no glyph for 'a', its name is not shown. Instead each letter of
            // "abcdef" is shifted up by 0xf000 and those characters are shown.
            if (!font.canDisplay('a')) {
                str = "abcdef";
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < str.length(); i++) {
                    buf.append((char) (str.charAt(i) + 0xf000));
                }
                str = buf.toString();
            }
            fontButton.setText(str);
        } else {
            fontButton.setText("");
        }
    }

    /**
     * Updates the font.
     * @param newFont the new font
     */
    public abstract void updateFont(Font newFont);

    /**
     * Handles action events from the component.
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("font")) {
            // The chooser is tied to parent and preselects the current font, which may be null.
            FontChooser chooser = new FontChooser(parent);
            chooser.setSelectedFont(font);
            if (chooser.doModal()) {
                // This local shadows the field; this.font on the next line assigns the field.
                Font font = chooser.getSelectedFont();
                this.font = font;
                // updateFont runs before the button is refreshed and before listeners hear of the
                // change. A null choice is passed on as null.
                updateFont(font);
                // The same display rules as setFont apply here.
                if (font != null) {
                    fontButton.setFont(font.deriveFont((float)12));
                    String str = font.getSize() + " pt " + font.getName();
                    if (!font.canDisplay('a')) {
                        str = "abcdef";
                        StringBuffer buf = new StringBuffer();
                        for (int i = 0; i < str.length(); i++) {
                            buf.append((char) (str.charAt(i) + 0xf000));
                        }
                        str = buf.toString();
                    }
                    fontButton.setText(str);
                } else {
                    fontButton.setText("");
                }
                // Fires after every confirmed choice, even if the font did not change.
                fireStateChanged();
            }
        } else if (e.getActionCommand().equals("remove")) {
            // Nothing happens when no font is set, so repeated clicks fire no further events.
            if (font != null) {
                // No local variable is in scope here, so this clears the field.
                font = null;
                updateFont(font);
                fontButton.setText("");
                fireStateChanged();
            }
        }
    }

    protected void updateComponentUI() {
        // The null check is needed because the superclass constructor calls this before the panel
        // and buttons exist.
        if (component != null) {
            component.updateUI();
            fontButton.updateUI();
            removeButton.updateUI();
        }
    }
}
