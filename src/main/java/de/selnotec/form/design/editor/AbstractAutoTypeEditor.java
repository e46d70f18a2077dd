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
 * Editor for auto elements.
 *
 */
public abstract class AbstractAutoTypeEditor
  extends AbstractEditor
  implements FormConstants, ActionListener {
    /** The types currently available. */
    protected int[] types;
    /** The types available in the body. */
    protected int[] bodyTypes;
    /** All types */
    protected int[] allTypes;
    /** The component which shows the type. */
    protected JComboBox component;
    /** The model for the combobox */
    protected DefaultComboBoxModel model;
    /** The model for the combobox in the body */
    protected DefaultComboBoxModel bodyModel;
    /** The current type. */
    protected int type = 1;
    /**
     * True while bodyModel and bodyTypes are active; the body offers only date, time and custom
     * date/time.
     */
    protected boolean body = false;

    /**
     * Initialization.
     */
    public AbstractAutoTypeEditor( ResourceBundleFormatter bundle,
                                   ChangeListener listener ) {
      super( bundle, listener );
      // 1 = page number, 2 = number of pages, 3 = date, 4 = time, 5 = custom date/time
      allTypes = new int[] {
          1, 2, 3, 4, 5};
      bodyTypes = new int[] {
          3, 4, 5};
      types = allTypes;
      model = new DefaultComboBoxModel();
      bodyModel = new DefaultComboBoxModel();
      component = new JComboBox( model );

      fillModel();

      component.addActionListener( this );
    }

    private void fillModel() {
      model.removeAllElements();
      for ( int alignment : allTypes ) {
        try {
          switch ( alignment ) {
          case 1:
            model.addElement( resourceBundle.getString( "autoType.pageNumber" ) );
            break;
          case 2:
            model.addElement( resourceBundle.getString( "autoType.numberOfPages" ) );
            break;
          case 3:
            model.addElement( resourceBundle.getString( "autoType.date" ) );
            break;
          case 4:
            model.addElement( resourceBundle.getString( "autoType.time" ) );
            break;
          case 5:
            model.addElement( resourceBundle.getString( "autoType.customDateTime" ) );
            break;
          }
        } catch ( Exception exc ) {
          // On a missing text the number is added instead, keeping the entries aligned with
          // allTypes and bodyTypes.
          model.addElement( String.valueOf( alignment ) );
        }
      }
      bodyModel.removeAllElements();
      for ( int alignment : bodyTypes ) {
        try {
          switch ( alignment ) {
          case 3:
            bodyModel.addElement( resourceBundle.getString( "autoType.date" ) );
            break;
          case 4:
            bodyModel.addElement( resourceBundle.getString( "autoType.time" ) );
            break;
          case 5:
            bodyModel.addElement( resourceBundle.getString( "autoType.customDateTime" ) );
            break;
          }
        } catch ( Exception exc ) {
          bodyModel.addElement( String.valueOf( alignment ) );
        }
      }
    }

    /**
     * Returns the component for displaying the type.
     */
    public JComponent getComponent() {
      return component;
    }

    /**
     * Sets the selected type.
     */
    protected void setAutoType( int newType ) {
      // Unlike the alignment editor, an unknown type selects index 0 of the current list instead
      // of being mapped to -1.
      type = newType;
      int index = -1;
      for ( int i = 0; i < types.length && index < 0; i++ ) {
        if ( type == types[i] ) {
          index = i;
        }
      }
      if ( index < 0 ) index = 0;
      component.setSelectedIndex( index );
    }

    /**
     * Defines if the element is inside the body or not.
     */
    public void setBody( boolean isBody ) {
      // The listener is removed so that swapping the model does not fire updateAutoType; the
      // finally block puts it back even if something fails.
      component.removeActionListener( this );
      try {
        if ( isBody != body ) {
          body = isBody;
          if ( isBody ) {
            component.setModel( bodyModel );
            // A type of -1 matches no entry, so the next selection always counts as a change and
            // is reported.
            type = -1;
            types = bodyTypes;
          } else {
            component.setModel( model );
            type = -1;
            types = allTypes;
          }
        }
      } finally {
        component.addActionListener( this );
      }
    }

    /**
     * This method is invoked after a new type is selected.
     */
    public void actionPerformed( ActionEvent e ) {
      int i = component.getSelectedIndex();
      // Index i points into types, which must be the array that belongs to the model currently
      // shown.
      if ( i >= 0 && type != types[i] ) {
        type = types[i];
        updateAutoType( type );
        fireStateChanged();
      }
    }

    /**
     * This method is invoked after a new selction is made. In this method,
     * it should be made sure that all related elements get the changed type.
     */
    protected abstract void updateAutoType( int newType );

    /**
     * Updates the component after a new <code>LookAndFeel</code> is set.
     */
    protected void updateComponentUI() {
      if ( component != null ) {
        component.updateUI();
        component.removeActionListener( this );
        try {
          fillModel();
          setAutoType( type );
        } finally {
          component.addActionListener( this );
        }
      }
    }
}
