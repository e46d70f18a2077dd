/*
 * Shows a fixed list of wrapping codes as labels in a combo box and hands the user's pick to a
 * subclass. The first entry, code -1, is an empty label meaning no value; the others use resource
 * labels. Combo order follows the wrappings array, so index i always maps to wrappings[i].
 * actionPerformed converts a changed selection into updateWrapping plus fireStateChanged, and
 * updateComponentUI refills the labels with the listener removed.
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
 * A WrappingEditor renders a JComboBox with the different
 * wrappings.
 * 
 */
public abstract class AbstractWrappingEditor extends AbstractEditor
    implements FormConstants, ActionListener 
{

  protected int[] wrappings;
  protected JComboBox     component;
  protected DefaultComboBoxModel model;
  protected int             wrapping;

  public AbstractWrappingEditor( ResourceBundleFormatter bundle,
                                    ChangeListener listener )
  {
    super( bundle, listener );
    wrapping = -1;
    // Order here sets combo order: code 5 is listed before 4.
    wrappings = new int[] { -1, 1, 2, 3, 5, 4 };
    model = new DefaultComboBoxModel();
    component = new JComboBox( model );
    fillModel();
    // Added after filling so the initial model build does not trigger updateWrapping.
    component.addActionListener( this );
  }
  
  private void fillModel()
  {
    model.removeAllElements();
    for ( int wrapping : wrappings )
    {
      try
      {
        switch ( wrapping )
        {
          case -1:
            model.addElement( "" );
            break;
          case 1:
            model.addElement( resourceBundle.getString( "wrapping.none" ) );
            break;
          case 2:
            model.addElement( resourceBundle.getString( "wrapping.left" ) );
            break;
          case 3:
            model.addElement( resourceBundle.getString( "wrapping.right" ) );
            break;
          case 4:
            model.addElement( resourceBundle.getString( "wrapping.topBottom" ) );
            break;
          case 5:
            model.addElement( resourceBundle.getString( "wrapping.both" ) );
            break;
        }
      }
      catch ( Exception exc )
      {
          // One entry per code even when the lookup fails, keeping indices aligned.
          model.addElement( String.valueOf( wrapping ) );
      }
    }    
  }

  public JComponent getComponent()
  {
    return( component );
  }

  protected void setWrapping( int wrap )
  {
    // Every value below -1 is clamped to -1, so it shows as the empty first entry.
    if ( wrap < -1 )
    {
      wrap = -1;
    }
    wrapping = wrap;
    int index = -1;
    for ( int i = 0; ( i < wrappings.length ) && ( index < 0 ); i++ )
    {
      if ( wrap == wrappings[ i ] )
      {
        index = i;
      }
    }
    // A code not in the list, e.g. 7, shows the empty entry at index 0 while wrapping keeps 7.
    if ( index < 0 )
    {
      index = 0;
    }
    component.setSelectedIndex( index );
  }
  
  public void actionPerformed( ActionEvent e )
  {
    int i = component.getSelectedIndex();
    // -1 means nothing is selected; the inequality skips re-selections of the current code.
    if ( ( i >= 0 ) && 
         ( wrapping != wrappings[ i ] ) )
    {
      wrapping = wrappings[ i ] ;
      updateWrapping( wrapping );
      fireStateChanged();
    }
  }

  protected abstract void updateWrapping( int wrap );

  protected void updateComponentUI()
  {
    if ( component != null )
    {
      component.updateUI();
      // Removed so the rebuild cannot pass a selection change to updateWrapping or
      // fireStateChanged.
      component.removeActionListener( this );
      fillModel();
      setWrapping( wrapping );
      component.addActionListener( this );
    }
  }

}
