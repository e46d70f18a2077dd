package de.selnotec.form.design.editor;

import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.FormattedTextField;
import de.selnotec.swing.text.NumberDocument;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * An <code>AbstractIntegerEditor</code> provides a text field to edit
 * an int property.
 */
public abstract class AbstractIntegerEditor
extends AbstractEditor
implements ActionListener {

    /** The component. */
    protected FormattedTextField component;

    /** The int value. */
    protected int integer;

    /** The minimum value. */
    protected int min;

    /** The maximum value. */
    protected int max;

    /**
     * Constructs a new <code>AbstractIntegerEditor</code>.
     * @param resourceBundle the resource bundle to use for internationalization
     * @param changeListener a {@link ChangeListener}
     * @param minVal the minimum value
     * @param maxVal the maximum value
     */
    public AbstractIntegerEditor(ResourceBundleFormatter resourceBundle,
                                ChangeListener changeListener, int minVal, int maxVal) {
        super(resourceBundle, changeListener);
        // The document is given the same bounds as min and max. actionPerformed checks the range
        // again.
        component = new FormattedTextField(new NumberDocument(Integer.class,
                                              new Integer(minVal),
                                              new Integer(maxVal)));
        // The editor starts at minVal, which is always within the range.
        integer = minVal;
        min = minVal;
        max = maxVal;
        component.setValue(new Integer(minVal));
        component.addActionListener(this);
        component.addActionListener(this);
        // Whenever focus leaves the field, the verifier commits the value. It always returns true,
        // so focus is never held, and an invalid value is reverted rather than blocking the user.
        InputVerifier inver = new InputVerifier() {
            public boolean verify(JComponent input) {
                // The event is not read, so passing null is fine.
                actionPerformed(null);
                return true;
            }
        };
        component.setInputVerifier(inver);
    }

    public void actionPerformed(ActionEvent e) {
        // The value is cast to Integer, so the field must hold Integer values, as set up in the
        // constructor.
        Integer val = (Integer)component.getValue();
        if (val != null) {
            if (integer != val.intValue()) {
                if (val.intValue() >= min && val.intValue() <= max) {
                    integer = val.intValue();
                    updateInt(integer);
                    fireStateChanged();
                } else {
                    Toolkit.getDefaultToolkit().beep();
                    component.setValue(new Integer(integer));
                }
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
            component.setValue(new Integer(integer));
        }
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * This does not call updateInt or fire a change. A later commit of the same value is also
     * ignored, because it equals integer.
     */
    protected void setInt(int newValue) {
        integer = newValue;
        component.setValue(new Integer(newValue));
    }

    /**
     * Updates the int.
     * @param newValue the new value of the integer
     */
    protected abstract void updateInt(int newValue);

    protected void updateComponentUI() {
        if (component != null) {
            component.updateUI();
        }
    }
}
