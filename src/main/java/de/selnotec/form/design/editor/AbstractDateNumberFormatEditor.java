/*
 * Lets the user pick a date or a number format code from one combo box by switching between two
 * prebuilt models. dateFormats and numberFormats match, position for position, the labels that
 * fillModel puts into dateModel and numberModel. formats refers to whichever array matches type,
 * so combo index i stands for formats[i]. setFormat and setType change the selection or the model
 * with the listener detached, so only user picks reach actionPerformed. actionPerformed passes the
 * chosen code to updateFormat and then fires a change.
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
 * <code>AbstractDateNumberFormatEditor</code> provides a <code>JComboBox</code> to edit
 * a date or number format.
 */
public abstract class AbstractDateNumberFormatEditor
extends AbstractEditor
implements FormConstants, ActionListener {

    /**
     * A date format.
     */
    public final static int DATE = 0;

    /**
     * A number format.
     */
    public final static int NUMBER = 1;

    /**
     * The date formats.
     */
    protected int[] dateFormats = {3, 2, 1, 0, 2002, 2003, 1000};

    /**
     * The number formats.
     */
    protected int[] numberFormats = {3, 1, 2, 5, 6, 4};

    /**
     * The formats of the current type.
     */
    protected int[] formats;

    /**
     * The component.
     */
    protected JComboBox component;

    /**
     * The date model.
     */
    protected DefaultComboBoxModel dateModel;

    /**
     * The number model.
     */
    protected DefaultComboBoxModel numberModel;

    /**
     * The current format.
     */
    protected int format;

    /**
     * The type.
     */
    protected int type;

    /**
     * Creates a new <code>AbstractDateNumberFormatEditor</code>.
     * @param resourceBundle the resource bundle to use for internationalization
     * @param changeListener a {@link ChangeListener}
     * @param newType the type
     */
    public AbstractDateNumberFormatEditor(ResourceBundleFormatter resourceBundle,
                                ChangeListener changeListener,
                                int newType) {
        super(resourceBundle, changeListener);
        dateModel = new DefaultComboBoxModel();
        numberModel = new DefaultComboBoxModel();
        // Both models are filled before type is read, so setType can later swap models without
        // refilling either.
        fillModel();
        type = newType;
        // Any value other than DATE, not only NUMBER, takes the number branch.
        if (type == DATE) {
            // Code 3 is the first entry of both arrays, so either branch agrees with the first
            // item that the filled model selects.
            format = 3;
            formats = dateFormats;
            component = new JComboBox(dateModel);
        } else {
            format = 3;
            formats = numberFormats;
            component = new JComboBox(numberModel);
        }
        // Attached last, after the model already holds its items and initial selection.
        component.addActionListener(this);
    }

    /**
     * Fills the component's model.
     */
    private void fillModel() {
        dateModel.removeAllElements();
        for (int i = 0; i < dateFormats.length; i++) {
            try {
                switch (dateFormats[i]) {
                case 0:
                    dateModel.addElement(
                        resourceBundle.getString("dateFormat.full"));
                    break;
                case 1:
                    dateModel.addElement(
                        resourceBundle.getString("dateFormat.long"));
                    break;
                case 2:
                    dateModel.addElement(
                        resourceBundle.getString("dateFormat.medium"));
                    break;
                case 3:
                    dateModel.addElement(
                        resourceBundle.getString("dateFormat.short"));
                    break;
                // Date code 1000 uses the same label key as number code 4.
                case 1000:
                    dateModel.addElement(
                        resourceBundle.getString("numberFormat.custom"));
                    break;
                case 2002:
                    dateModel.addElement(
                        resourceBundle.getString("dateFormat.dateTimeLong"));
                    break;
                case 2003:
                    dateModel.addElement(
                        resourceBundle.getString("dateFormat.dateTimeShort"));
                    break;
                default:
                    break;
                }
            } catch (Exception exc) {
                // The bare code stands in when a label lookup throws, so the model size still
                // equals the array length.
                dateModel.addElement(String.valueOf(dateFormats[i]));
            }
        }
        numberModel.removeAllElements();
        for (int i = 0; i < numberFormats.length; i++) {
            try {
                // The same code means a different entry in each list: 1 is labeled "long" among
                // date formats but "currency" here.
                switch (numberFormats[i]) {
                case 1:
                    numberModel.addElement(
                        resourceBundle.getString("numberFormat.currency"));
                    break;
                case 2:
                    numberModel.addElement(
                        resourceBundle.getString("numberFormat.percent"));
                    break;
                case 3:
                    numberModel.addElement(
                        resourceBundle.getString("numberFormat.decimal"));
                    break;
                case 4:
                    numberModel.addElement(
                        resourceBundle.getString("numberFormat.custom"));
                    break;
                case 5:
                    numberModel.addElement(
                        resourceBundle.getString("numberFormat.time_long"));
                    break;
                case 6:
                    numberModel.addElement(
                        resourceBundle.getString("numberFormat.time_short"));
                    break;
                default:
                    break;
                }
            } catch (Exception exc) {
                numberModel.addElement(String.valueOf(numberFormats[i]));
            }
        }
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * Example: with type NUMBER, setFormat(5) finds 5 at index 3 of numberFormats; with type DATE,
     * 5 is absent, so index 0 is shown and format stays 5.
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
        // Detached so that a selection made in code neither calls updateFormat nor fires a change.
        component.removeActionListener(this);
        component.setSelectedIndex(index);
        component.addActionListener(this);
    }

    /**
     * Sets the type of this editor
     * @param newType one of <code>DATE</code> or <code>NUMBER</code>
     */
    public void setType(int newType) {
        // Removed before the type check and added back after it, so both paths leave exactly one
        // registration.
        component.removeActionListener(this);
        if (newType != type) {
            type = newType;
            if (type == DATE) {
                component.setModel(dateModel);
                // -1 appears in neither array, so the next action event from the combo counts as a
                // change whatever entry is selected; the new model's current selection is not
                // passed to updateFormat until then.
                format = -1;
                formats = dateFormats;
            } else {
                component.setModel(numberModel);
                format = -1;
                formats = numberFormats;
            }
        }
        component.addActionListener(this);
    }

    /**
     * Handles action events from the component.
     * @param e the event
     */
    public void actionPerformed(ActionEvent e) {
        int i = component.getSelectedIndex();
        // A negative i means no selection; events that keep the current code are ignored.
        if (i >= 0 && format != formats[i]) {
            format = formats[i];
            // The subclass applies the code before listeners are notified.
            updateFormat(format);
            fireStateChanged();
        }
    }

    protected abstract void updateFormat(int newDateNumberFormat);

    protected void updateComponentUI() {
        if (component != null) {
            component.updateUI();
            component.removeActionListener(this);
            // Refilling happens with the listener removed, so the transient selections it causes
            // are not taken as user choices.
            fillModel();
            component.addActionListener(this);
            // Runs after the listener is back, but setFormat detaches it again itself; it restores
            // the selection that refilling reset, and with format at -1 after setType it selects
            // index 0.
            setFormat(format);
        }
    }
}
