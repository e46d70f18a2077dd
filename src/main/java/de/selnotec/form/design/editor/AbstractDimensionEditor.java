/*
 * Edits an optional width and height through a button that shows the value and opens a
 * DimensionDialog, plus a side button that clears it. Both buttons report to actionPerformed,
 * which tells them apart by the action commands set in the constructor. An accepted dialog result
 * or a removal updates the field, the button text, the subclass through updateDimension and then
 * the change listener. setDimension only loads a value for display.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormConstants;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * The <code>AbstractDimensionEditor</code> provides a toolbar button to edit
 * a dimension.
 */
public abstract class AbstractDimensionEditor
extends AbstractEditor
implements ActionListener, FormConstants {

    /**
     * The component.
     */
    protected JPanel component;

    /**
     * The dimension button.
     */
    protected JButton dimensionButton;

    /**
     * The remove button.
     */
    protected ToolBarButton removeButton;

    /**
     * The parent component.
     */
    protected Component parent;

    /**
     * The current dimension.
     */
    protected Dimension dimension;

    /**
     * Constructs a new <code>AbstractDimensionEditor</code>.
     * @param resourceBundle the resource bundle to use for internationalization
     * @param changeListener a {@link ChangeListener}
     * @param parentComponent the parent component
     * @param removeIcon the icon for the remove button
     */
    public AbstractDimensionEditor(ResourceBundleFormatter resourceBundle,
                                   ChangeListener changeListener,
                                   Component parentComponent,
                                   Icon removeIcon) {
        super(resourceBundle, changeListener);
        parent = parentComponent;
        dimensionButton = new JButton();
        dimensionButton.addActionListener(this);
        // actionPerformed compares against these command strings, so changing one here needs the
        // same change there.
        dimensionButton.setActionCommand("dimension");
        dimensionButton.setFocusPainted(false);
        if (removeIcon != null) {
            removeButton = new ToolBarButton(removeIcon);
        } else {
            // With no icon the remove button falls back to the text "*".
            removeButton = new ToolBarButton("*");
        }
        removeButton.addActionListener(this);
        removeButton.setActionCommand("remove");
        removeButton.setFocusPainted(false);
        // BorderLayout gives the dimension button the remaining width while the remove button
        // keeps its preferred width at the east edge.
        component = new JPanel(new BorderLayout());
        component.add(dimensionButton, BorderLayout.CENTER);
        component.add(removeButton, BorderLayout.EAST);
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * Only loads a value for display and fires no change event.
     */
    protected void setDimension(Dimension dim) {
        dimension = dim;
        if (dim != null) {
            // The value is shown as width then height, e.g. 200 by 50 reads "200; 50"; null shows
            // an empty button.
            dimensionButton.setText(dim.width + "; " + dim.height);
        } else {
            dimensionButton.setText("");
        }
    }

    /**
     * Updates the dimension.
     * @param newDimension the new dimension
     */
    public abstract void updateDimension(Dimension newDimension);

    /**
     * Handles action events from the component.
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("dimension")) {
            DimensionDialog dlg = new DimensionDialog(parent, resourceBundle);
            // The dialog starts from the current value, which may be null.
            dlg.setElementDimension(dimension);
            // Nothing changes unless doModal returns true.
            if (dlg.doModal()) {
                Dimension dim = dlg.getElementDimension();
                if (dim != null) {
                    dimensionButton.setText(dim.width + "; " + dim.height);
                    dimension = dim;
                    updateDimension(dim);
                    fireStateChanged();
                } else {
                    dimensionButton.setText("");
                    dimension = dim;
                    updateDimension(null);
                    fireStateChanged();
                }
            }
        } else if (e.getActionCommand().equals("remove")) {
            // Removing when nothing is set does nothing, so no change event is fired for it.
            if (dimension != null) {
                dimension = null;
                updateDimension(null);
                dimensionButton.setText("");
                fireStateChanged();
            }
        }
    }

    protected void updateComponentUI() {
        // The null check is needed because the superclass constructor calls this before the panel
        // and buttons exist.
        if (component != null) {
            component.updateUI();
            dimensionButton.updateUI();
            removeButton.updateUI();
        }
    }
}
