package de.selnotec.form.design.editor;

import de.selnotec.form.FormMargin;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * The <code>AbstractFormMarginEditor</code> provides a button to edit
 * a form margin.
 */
public abstract class AbstractFormMarginEditor
extends AbstractEditor
implements ActionListener {

    /** The component */
    protected JButton component;

    /** The parent component. */
    protected Component parent;

    /** The current margin. */
    protected FormMargin margin;

    /**
     * Constructs a new <code>AbstractFormMarginEditor</code>.
     * @param resourceBundle the resource bundle to use for internationalization
     * @param changeListener a {@link ChangeListener}
     * @param parentComponent the parent component for dialog modality
     */
    public AbstractFormMarginEditor(ResourceBundleFormatter resourceBundle,
                               ChangeListener changeListener,
                               Component parentComponent) {
        // updateComponentUI may run from the superclass constructor before component exists, which
        // is why it checks for null.
        super(resourceBundle, changeListener);
        parent = parentComponent;
        component = new JButton();
        // The whole editor is this single button, so no action command is needed and any action
        // opens the dialog.
        component.addActionListener(this);
        component.setFocusPainted(false);
    }

    public JComponent getComponent() {
        return component;
    }

    protected void setMargin(FormMargin newMargin) {
        margin = newMargin;
        if (newMargin != null) {
            // The button text relies on FormMargin.toString.
            component.setText(newMargin.toString());
        } else {
            component.setText("");
        }
    }

    /**
     * Updates the margin.
     * @param newMargin the new margin
     */
    public abstract void updateMargin(FormMargin newMargin);

    /**
     * Handles action events from the component.
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        FormMarginDialog dlg = new FormMarginDialog(parent, resourceBundle);
        dlg.setMargin(margin);
        // Cancelling the dialog keeps the current margin and fires nothing.
        if (dlg.doModal()) {
            FormMargin ma = dlg.getMargin();
            if (ma != null) {
                component.setText(ma.toString());
                margin = ma;
                updateMargin(ma);
                fireStateChanged();
            } else {
                component.setText("");
                margin = null;
                updateMargin(null);
                fireStateChanged();
            }
        }
    }

    protected void updateComponentUI() {
        if (component != null) {
            component.updateUI();
        }
    }
}
