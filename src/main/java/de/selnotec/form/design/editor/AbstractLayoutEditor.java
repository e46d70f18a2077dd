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
 * <code>AbstractLayoutEditor</code> provides a <code>JComboBox</code> to edit
 * a layout value, either non-breakable or breakable.
 */
public abstract class AbstractLayoutEditor
extends AbstractEditor
implements FormConstants, ActionListener {

    /** The layout. */
    protected int[] layouts;

    /** The component. */
    protected JComboBox component;

    /** The model of the component. */
    protected DefaultComboBoxModel model;

    /** The current layout. */
    protected int layout;

    /**
     * Creates a new <code>AbstractLayoutEditor</code>.
     * The default layout value is non-breakable.
     * @param resourceBundle the resource bundle to use for internationalization
     * @param changeListener a {@link ChangeListener}
     */
    public AbstractLayoutEditor(ResourceBundleFormatter resourceBundle,
                                ChangeListener changeListener) {
        // updateComponentUI runs from the superclass constructor while component is still null,
        // which is why it checks for null.
        super(resourceBundle, changeListener);
        // The default layout 1 is layouts[0], so index 0 matches the initial value.
        layout = 1;
        layouts = new int[] {1, 2};
        model = new DefaultComboBoxModel();
        component = new JComboBox(model);
        fillModel();
        component.addActionListener(this);
    }

    /**
     * Fills the component's model.
     */
    private void fillModel() {
        model.removeAllElements();
        // One entry is added per value so combo indices match layouts. The default branch would
        // add nothing and shift later indices.
        for (int layoutValue : layouts) {
            try {
                switch (layoutValue) {
                case 1:
                    model.addElement(
                        resourceBundle.getString("layout.boxNonBreak"));
                    break;
                case 2:
                    model.addElement(
                        resourceBundle.getString("layout.boxBreakable"));
                    break;
                default:
                    break;
                }
            } catch (Exception exc) {
                model.addElement(String.valueOf(layoutValue));
            }
        }
    }

    public JComponent getComponent() {
        return component;
    }

    protected void setLayout(int newDf) {
        layout = newDf;
        int index = -1;
        for (int i = 0; i < layouts.length && index < 0; i++) {
            if (layout == layouts[i]) index = i;
        }
        // Unlike the format editors, an unknown value is replaced by layouts[0], so the listener
        // sees no change and nothing is fired.
        if (index < 0) {
            index = 0;
            layout = layouts[0];
        }
        component.setSelectedIndex(index);
    }

    /**
     * Handles action events from the component.
     * @param e the event
     */
    public void actionPerformed(ActionEvent e) {
        int i = component.getSelectedIndex();
        // The index is -1 when nothing is selected. Re-selecting the current layout is ignored.
        if (i >= 0 && layout != layouts[i]) {
            layout = layouts[i];
            updateLayout(layout);
            fireStateChanged();
        }
    }

    protected abstract void updateLayout(int newLayout);

    protected void updateComponentUI() {
        if (component != null) {
            component.updateUI();
            // The model is refilled so the entry texts follow the resource bundle after a UI
            // refresh.
            component.removeActionListener(this);
            fillModel();
            setLayout(layout);
            component.addActionListener(this);
        }
    }
}
