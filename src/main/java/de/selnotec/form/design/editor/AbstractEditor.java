package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.ExtendedLabel;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An <code>AbstractEditor</code> provides an editor to edit a property
 * of a {@link de.selnotec.form.FormElement}.
 */
public abstract class AbstractEditor {

    /** The resource bundle */
    protected ResourceBundleFormatter resourceBundle;

    /** The label */
    protected ExtendedLabel label = new ExtendedLabel();

    /** The change listener. */
    protected ChangeListener changeListener;

    /**
     * Creates a new <code>AbstractEditor</code>.
     * @param resource the resource bundle to use for internationalization
     * @param listener a {@link ChangeListener}
     */
    public AbstractEditor(ResourceBundleFormatter resource, ChangeListener listener) {
        // The resource bundle is required. The listener may be null, in which case
        // fireStateChanged does nothing.
        if (resource == null) throw new NullPointerException();
        resourceBundle = resource;
        changeListener = listener;
        // This calls the subclass's updateComponentUI before the subclass constructor has run, so
        // overrides must handle their own fields still being null.
        updateUI();
    }

    public ExtendedLabel getLabel() {
        return label;
    }

    /**
     * Updates the representation.
     */
    public void updateUI() {
        try {
            if (resourceBundle != null) {
                label.setText(resourceBundle.getString(getResourceKey()));
            }
        } catch (Exception exc) {
            // If the resource key cannot be resolved, the class name is shown as the label instead
            // of leaving it empty.
            label.setText(getClass().getName());
        }
        updateComponentUI();
    }

    /**
     * Updates the representation of the component.
     */
    protected abstract void updateComponentUI();

    /**
     * Fires a state changed.
     */
    protected void fireStateChanged() {
        if (changeListener != null) {
            // A new event is created for each change, with this editor as its source.
            changeListener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Returns <code>true</code> if the label and the component should be
     * displayed.
     * @return <code>true</code> if the label and the component should be
     * displayed
     */
    public boolean display() {
        return true;
    }

    /**
     * Returns the resource key.
     * @return the resource key
     */
    public abstract String getResourceKey();

    /**
     * Returns the component.
     * @return the component
     */
    public abstract JComponent getComponent();

    /**
     * Sets the form element to edit.
     * @param aFormElement the form element
     */
    public abstract void setFormElement(FormElement aFormElement);

}
