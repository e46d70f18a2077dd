package de.selnotec.form.design.editor;

import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.FormattedTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Editor for dates.
 *
 */
public abstract class AbstractDateEditor
  extends AbstractEditor
  implements ActionListener {

    /** The component with which the date can be edited. */
    protected FormattedTextField component;
    /** The current date. */
    protected Date date;

    /**
     * Initialization.
     */
    public AbstractDateEditor( ResourceBundleFormatter bundle,
                               ChangeListener listener ) {
      super( bundle, listener );
      component = new FormattedTextField( Date.class );
      component.addActionListener( this );
      // The verifier commits the typed value whenever focus leaves, then always returns true, so
      // focus is never held.
      InputVerifier inver = new InputVerifier() {
        public boolean verify( JComponent input ) {
          // A null event is passed; actionPerformed must not read the event.
          actionPerformed( null );
          return true;
        }
      };
      component.setInputVerifier( inver );
    }

    /**
     * This method is invoked after a new date/time is selected.
     */
    public void actionPerformed( ActionEvent e ) {
      // Both null-to-value and value-to-null count as changes, so clearing the field removes the
      // date.
      Date newValue = (Date) component.getValue();
      Date currentDate = date;
      if ( newValue != null
          && currentDate != null
          && !newValue.equals( currentDate ) ) {
        date = newValue;
        updateDate( date );
        fireStateChanged();
      } else if ( ( newValue != null && currentDate == null )
          || ( newValue == null && currentDate != null ) ) {
        date = newValue;
        updateDate( newValue );
        fireStateChanged();
      }
    }

    /**
     * Returns the component for displaying the date.
     */
    public JComponent getComponent() {
      return component;
    }

    /**
     * Sets the selected value.
     */
    protected void setDate( Date newDate ) {
      date = newDate;
      component.setValue( date );
    }

    /**
     * This method is called after the date has been changed.
     */
    protected abstract void updateDate( Date newDate );

    /**
     * Updates the component after a new <code>LookAndFeel</code> is set.
     */
    protected void updateComponentUI() {
      if ( component != null ) {
        component.updateUI();
      }
    }
}
