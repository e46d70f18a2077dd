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
 * Editor for alignment of an element.
 *
 */
public abstract class AbstractAlignmentEditor
  extends AbstractEditor
  implements FormConstants, ActionListener {
    /** The alignments available. */
    protected int[] alignments;
    /** The component which shows the alignment. */
    protected JComboBox component;
    /** The model for the combobox */
    protected DefaultComboBoxModel model;
    /** The current alignment. */
    protected int alignment = -1;

    /** Defines the alignments available. Possible values are HORIZONTAL and VERTICAL */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Initialization. Defines the alignments available. Possible values are HORIZONTAL and VERTICAL
     */
    public AbstractAlignmentEditor( ResourceBundleFormatter bundle,
                                    ChangeListener listener,
                                    int align ) {
      super( bundle, listener );
      // -1 = none, 1 = top, 2 = left, 3 = bottom, 4 = right, 5 = center
      if ( align == VERTICAL ) {
        // Combo entries follow this array index for index, so the arrays and fillModel must list
        // the same values in the same order.
        alignments = new int[] {
            -1, 1, 5, 3};
      } else {
        alignments = new int[] {
            -1, 2, 5, 4};
      }
      model = new DefaultComboBoxModel();
      component = new JComboBox( model );

      fillModel();

      component.addActionListener( this );
    }

    private void fillModel() {
      model.removeAllElements();
      for ( int alignment : alignments ) {
        try {
          switch ( alignment ) {
          // The -1 entry shows as an empty string, meaning no alignment.
          case -1:
            model.addElement( "" );
            break;
          case 2:
            model.addElement( resourceBundle.getString( "align.left" ) );
            break;
          case 4:
            model.addElement( resourceBundle.getString( "align.right" ) );
            break;
          case 5:
            model.addElement( resourceBundle.getString( "align.center" ) );
            break;
          case 1:
            model.addElement( resourceBundle.getString( "align.top" ) );
            break;
          case 3:
            model.addElement( resourceBundle.getString( "align.bottom" ) );
            break;
          }
        } catch ( Exception exc ) {
          // When a text cannot be loaded, the raw number is added instead, so the entry count
          // still matches the alignments array.
          model.addElement( String.valueOf( alignment ) );
        }
      }
    }

    /**
     * Returns the component for displaying the alignment.
     */
    public JComponent getComponent() {
      return component;
    }

    /**
     * Sets the selected alignment.
     */
    protected void setAlignment( int align ) {
      // Any negative value is treated as -1, meaning no alignment.
      if ( align < 0 ) align = -1;
      alignment = align;
      int index = -1;
      for ( int i = 0; i < alignments.length && index < 0; i++ ) {
        if ( align == alignments[i] ) {
          index = i;
        }
      }
      // A value that is not listed selects index 0, the empty entry, while the field still keeps
      // the unlisted value.
      if ( index < 0 ) index = 0;
      // Setting the selection fires actionPerformed, but alignment is already assigned, so that
      // call does not report a change.
      component.setSelectedIndex( index );
    }

    /**
     * This method is invoked after a new alignment is selected.
     */
    public void actionPerformed( ActionEvent e ) {
      int i = component.getSelectedIndex();
      // An index of -1 means nothing is selected and is skipped; reselecting the current value
      // does not fire a change.
      if ( i >= 0 && alignment != alignments[i] ) {
        alignment = alignments[i];
        updateAlignment( alignment );
        fireStateChanged();
      }
    }

    /**
     * This method is invoked after a new selction is made. In this method,
     * it should be made sure that all related elements get the changed alignment.
     */
    protected abstract void updateAlignment( int align );

    /**
     * Updates the component after a new <code>LookAndFeel</code> is set.
     */
    protected void updateComponentUI() {
      if ( component != null ) {
        component.updateUI();
        // The models are refilled so their texts reflect the current resource bundle.
        component.removeActionListener( this );
        fillModel();
        setAlignment( alignment );
        component.addActionListener( this );
      }
    }
}
