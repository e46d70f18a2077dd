/*
 * Shows a fixed list of date format codes in a combo box and keeps the chosen code in format.
 * fillModel adds one label per entry of formats, in the same order, so combo index i stands for
 * formats[i]. setFormat pushes a code into the selection. actionPerformed takes the user's pick,
 * hands it to the subclass through updateFormat and then fires a change. updateComponentUI
 * rebuilds the labels while the listener is detached.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormConstants;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * <code>AbstractDateFormatEditor</code> provides a <code>JComboBox</code> to edit
 * a date format.
 */
public abstract class AbstractDateFormatEditor
extends AbstractEditor
implements FormConstants, ActionListener {

    /**
     * The date formats.
     */
    protected int[] formats;

    /**
     * The component.
     */
    protected JComboBox component;

    /**
     * The model of the component.
     */
    protected DefaultComboBoxModel model;

    /**
     * The current date format.
     */
    protected int format;

    /**
     * Creates a new <code>AbstractDateFormatEditor</code>.
     * @param resourceBundle the resource bundle to use for internationalization
     * @param changeListener a {@link ChangeListener}
     */
    public AbstractDateFormatEditor(ResourceBundleFormatter resourceBundle,
                                ChangeListener changeListener) {
        super(resourceBundle, changeListener);
        // Starts at code 3, the first entry of formats, so it matches the first item that the
        // filled model selects.
        format = 3;
        // The order of this array fixes the order of the combo entries, and every index lookup
        // below relies on it.
        formats = new int[] {3, 2, 1, 0, 1000};
        model = new DefaultComboBoxModel();
        component = new JComboBox(model);
        // Filled before the listener is attached, so the selection made while items are added
        // cannot reach actionPerformed.
        fillModel();
        component.addActionListener(this);
    }

    /**
     * Fills the component's model.
     */
    private void fillModel() {
        model.removeAllElements();
        for (int formatValue : formats) {
            try {
                switch (formatValue) {
                case 0:
                    model.addElement(
                        resourceBundle.getString("dateFormat.full"));
                    break;
                case 1:
                    model.addElement(
                        resourceBundle.getString("dateFormat.long"));
                    break;
                case 2:
                    model.addElement(
                        resourceBundle.getString("dateFormat.medium"));
                    break;
                case 3:
                    model.addElement(
                        resourceBundle.getString("dateFormat.short"));
                    break;
                case 1000:
                    model.addElement(
                        resourceBundle.getString("numberFormat.custom"));
                    break;
                default:
                    break;
                }
            } catch (Exception exc) {
                // Falls back to the bare code, so the entry count still matches formats when a
                // label lookup throws.
                model.addElement(String.valueOf(formatValue));
            }
        }
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * Stores the code as given, even when formats does not contain it; an unknown code such as 42
     * shows index 0 while format first holds 42.
     */
    protected void setFormat(int newFormat) {
        format = newFormat;
        int index = -1;
        for (int i = 0; i < formats.length && index < 0; i++) {
            if (format == formats[i]) index = i;
        }
        if (index < 0) {
            index = 0;
        }
        // The listener stays attached here, so a changed selection runs actionPerformed, which
        // does nothing more when formats[index] already equals format.
        component.setSelectedIndex(index);
    }

    /**
     * Handles action events from the component.
     * @param e the event
     */
    public void actionPerformed(ActionEvent e) {
        int i = component.getSelectedIndex();
        // A negative i means nothing is selected; the comparison ignores events that keep the same
        // code.
        if (i >= 0 && format != formats[i]) {
            format = formats[i];
            updateFormat(format);
            fireStateChanged();
        }
    }

    protected abstract void updateFormat(int newDateFormat);

    protected void updateComponentUI() {
        if (component != null) {
            component.updateUI();
            // Detached because clearing and refilling the model changes the selection, which would
            // otherwise count as a user change.
            component.removeActionListener(this);
            fillModel();
            // Restores the selection from the stored code, since refilling leaves the first entry
            // selected.
            setFormat(format);
            component.addActionListener(this);
        }
    }
}
