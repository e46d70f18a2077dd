package de.selnotec.form.design.editor;

import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Editor for boolean values.
 *
 */
public abstract class AbstractBooleanEditor
  extends AbstractEditor
  implements ActionListener {

    /** The component with which the value can be selected. */
    protected JCheckBox component;
    protected boolean value = false;

    /**
     * Initialization.
     */
    public AbstractBooleanEditor( ResourceBundleFormatter bundle,
                                  ChangeListener listener ) {
      super( bundle, listener );
      component = new JCheckBox();
      component.addActionListener( this );
    }

    /**
     * This method is invoked after a new value is selected.
     */
    public void actionPerformed( ActionEvent e ) {
      // Only a real change from the stored value is reported, so setBoolean does not trigger an
      // update.
      if ( value != component.isSelected() ) {
        value = component.isSelected();
        updateBoolean( value );
        fireStateChanged();
      }
    }

    /**
     * Returns the component for displaying the value.
     */
    public JComponent getComponent() {
      return component;
    }

    /**
     * Sets the selected value.
     */
    protected void setBoolean( boolean selected ) {
      value = selected;
      component.setSelected( selected );
    }

    /**
     * This method is called to e.g. set or unset a flag.
     */
    protected abstract void updateBoolean( boolean selected );

    /**
     * Updates the component after a new <code>LookAndFeel</code> is set.
     */
    protected void updateComponentUI() {
      if ( component != null ) {
        component.updateUI();
      }
    }
}
