package de.selnotec.form.design.editor;

import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * The <code>AbstractInsetsEditor</code> provides a toolbar button to edit
 * a insets.
 */
public abstract class AbstractInsetsEditor
extends AbstractEditor
implements ActionListener {

    /** The component */
    protected JPanel component;

    /** The insets button. */
    protected JButton insetsButton;

    /** The remove button. */
    protected ToolBarButton removeButton;

    /** The parent component. */
    protected Component parent;

    /** The current insets. */
    protected Insets iinsets;

    /**
     * Constructs a new <code>AbstractInsetsEditor</code>.
     * @param resourceBundle the resource bundle to use for internationalization
     * @param changeListener a {@link ChangeListener}
     * @param parentComponent the parent component for dialog modality
     * @param removeIcon the icon for the remove toolbar button
     */
    public AbstractInsetsEditor(ResourceBundleFormatter resourceBundle,
                                ChangeListener changeListener,
                                Component parentComponent,
                                Icon removeIcon) {
        // updateComponentUI may run from the superclass constructor before the buttons exist,
        // which is why it checks for null.
        super(resourceBundle, changeListener);
        parent = parentComponent;
        insetsButton = new JButton();
        insetsButton.addActionListener(this);
        insetsButton.setActionCommand("insets");
        insetsButton.setFocusPainted(false);
        if (removeIcon != null) {
            removeButton = new ToolBarButton(removeIcon);
        } else {
            // Without an icon, "*" serves as the remove button's text.
            removeButton = new ToolBarButton("*");
        }
        removeButton.addActionListener(this);
        removeButton.setActionCommand("remove");
        removeButton.setFocusPainted(false);
        component = new JPanel(new BorderLayout());
        component.add(insetsButton, BorderLayout.CENTER);
        component.add(removeButton, BorderLayout.EAST);
    }

    public JComponent getComponent() {
        return component;
    }

    protected void setInsets(Insets newInsets) {
        iinsets = newInsets;
        if (newInsets != null) {
            // The order is top, left, bottom, right. For example, Insets(1, 2, 3, 4) is shown as
            // "1; 2; 3; 4".
            insetsButton.setText(newInsets.top + "; " + newInsets.left + "; " +
                                  newInsets.bottom + "; " + newInsets.right);
        } else {
            insetsButton.setText("");
        }
    }

    /**
     * Updates the insets.
     * @param newInsets the new insets
     */
    public abstract void updateInsets(Insets newInsets);

    /**
     * Handles action events from the component.
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        // The two buttons are told apart by the action commands set in the constructor.
        if (e.getActionCommand().equals("insets")) {
            InsetsDialog dlg = new InsetsDialog(parent, resourceBundle);
            dlg.setBoxInsets(iinsets);
            // Cancelling the dialog leaves the insets unchanged and fires nothing.
            if (dlg.doModal()) {
                Insets insets = dlg.getBoxInsets();
                if (insets != null) {
                    insetsButton.setText(
                        insets.top + "; " + insets.left + "; " +
                        insets.bottom + "; " + insets.right);
                    iinsets = insets;
                    updateInsets(insets);
                    fireStateChanged();
                } else {
                    insetsButton.setText("");
                    iinsets = null;
                    updateInsets(null);
                    fireStateChanged();
                }
            }
        } else if (e.getActionCommand().equals("remove")) {
            // Removing when no insets are set fires no event.
            if (iinsets != null) {
                iinsets = null;
                updateInsets(null);
                insetsButton.setText("");
                fireStateChanged();
            }
        }
    }

    protected void updateComponentUI() {
        if (component != null) {
            component.updateUI();
            insetsButton.updateUI();
            removeButton.updateUI();
        }
    }
}
