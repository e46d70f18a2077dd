package de.selnotec.swing;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Extension of {@link javax.swing.JButton}:
 * The tool tip of the button is equal the text unless customized
 * 
 */
public class ExtendedButton extends JButton {

    /**
     * A width of zero or less means the size from the superclass is used. Only the width is
     * replaced; the height always comes from the superclass.
     */
    protected int prefWidth;
    protected int minWidth;
    protected int maxWidth;
    protected boolean customToolTip;

    /**
     *  Constructor
     */
    public ExtendedButton() {
        super();
    }

    /**
     * Constructor
     *
     * @param icon icon for the button
     */
    public ExtendedButton(Icon icon) {
        super(icon);
    }

    /**
     * Constructor
     *
     * @param text text of the button
     */
    public ExtendedButton(String text) {
        super(text);
    }

    /**
     * Constructor
     *
     * @param action action for the button
     */
    public ExtendedButton(Action action) {
        super(action);
        // Without a description from the action, the tool tip follows the text.
        if (action == null || action.getValue(Action.SHORT_DESCRIPTION) == null) {
            customToolTip = false;
            super.setToolTipText(getText());
        }
    }

    /**
     * Constructor
     *
     * @param text text of the button
     * @param icon icon for the button
     */
    public ExtendedButton(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * Set the text. Same text as tool tip text unless customized
     *
     * @param text the text 
     */
    public void setText(String text) {
        super.setText(text);
        // The text is copied to the tool tip only until setToolTipText has been called once.
        if (!customToolTip)
          super.setToolTipText(text);
    }
    
    /**
     * Set the tool tip text
     *
     * @param text the tool tip text
     */
    public void setToolTipText(String text) {
      // Null or blank text removes the tool tip.
      if (text != null && text.trim().length() > 0)
        super.setToolTipText(text);
      else
        super.setToolTipText(null);
        // Any call marks the tool tip as custom, even with null or blank text, so later setText
        // calls no longer change it.
        customToolTip = true;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // For example, with prefWidth 80 and a superclass size of 60x24, the result is 80x24.
        if (dim != null && prefWidth > 0)
            return new Dimension(prefWidth, dim.height);
        else
            return dim;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension dim = super.getMinimumSize();
        if (dim != null && minWidth > 0)
            return new Dimension(minWidth, dim.height);
        else 
            return dim;
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension dim = super.getMaximumSize();
        if (dim != null && maxWidth > 0)
            return new Dimension(maxWidth, dim.height);
        else 
            return dim;
    }

    /**
     * Set preferred width
     *
     * @param width the preferred width
     */
    public void setPreferredWidth(int width) {
        prefWidth = width;
    }

    /**
     * Set minimum width
     *
     * @param width the minimum width
     */
    public void setMinimumWidth(int width) {
        minWidth = width;
    }

    /**
     * Set maximum width
     *
     * @param width the maximum width
     */
    public void setMaximumWidth(int width) {
        maxWidth = width;
    }


}
