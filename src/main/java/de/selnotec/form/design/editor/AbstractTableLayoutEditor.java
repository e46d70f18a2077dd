/*
 * Presents a fixed list of table layout codes as localized labels in a combo box and passes the
 * user's choice to a subclass. Combo index i always holds the label for layouts[i], so
 * actionPerformed turns the selected index back into a code, calls updateLayout and then
 * fireStateChanged. setLayout moves the selection from code, and updateComponentUI rebuilds the
 * labels after a look-and-feel change with this listener detached.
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
 * A TableLayoutEditor renders a JComboBox with all table layouts.
 * Inheriting classes have to implement {@link #updateLayout( int )} to perform
 * the actions, depending on the new selected table layout.
 * 
 */
public abstract class AbstractTableLayoutEditor extends AbstractEditor
  implements FormConstants, ActionListener 
{

  /**
   * Layout codes in combo order; setLayout and actionPerformed both rely on model index i matching
   * layouts[i].
   */
  protected int[] layouts;
  protected JComboBox     component;
  protected DefaultComboBoxModel model;
  protected int             layout;

  public AbstractTableLayoutEditor( ResourceBundleFormatter bundle,
                                    ChangeListener listener )
  {
    super( bundle, listener );
    // Equals layouts[0], matching the first entry that DefaultComboBoxModel selects when it is
    // filled.
    layout = 1;
    layouts = new int[] { 1, 2, 3, 4, 5 };
    model = new DefaultComboBoxModel();
    component = new JComboBox( model );
    fillModel();
    // Registered only after filling, so building the model never calls updateLayout.
    component.addActionListener( this );
  }

  private void fillModel()
  {
    model.removeAllElements();
    for ( int layout : layouts )
    {
      try
      {
        switch ( layout )
        {
          case 1:
            model.addElement( resourceBundle.getString( "tableLayout.tableFitContent" ) );
            break;
          case 2:
            model.addElement( resourceBundle.getString( "tableLayout.tableFitContent1PP" ) );
            break;
          case 3:
            model.addElement( resourceBundle.getString( "tableLayout.tableFitContentPage" ) );
            break;
          case 4:
            model.addElement( resourceBundle.getString( "tableLayout.tableFitPage" ) );
            break;
          case 5:
            model.addElement( resourceBundle.getString( "tableLayout.tableEqualWidth" ) );
            break;
        }
      }
      catch ( Exception exc )
      {
          // A failed lookup still adds one entry, the code as text, so indices stay aligned with
          // layouts.
          model.addElement( String.valueOf( layout ) );
      }
    }    
  }  
  
  public JComponent getComponent()
  {
    return( component );
  }

  protected void setLayout( int lt )
  {
    layout = lt;
    int index = -1;
    for ( int i = 0; ( i < layouts.length ) && ( index < 0 ); i++ )
    {
      if ( layout == layouts[ i ] )
      {
        index = i;
      }
    }
    // An unknown code, e.g. 9, matches nothing and falls back to index 0 and code 1, keeping field
    // and selection in step.
    if ( index < 0 )
    {
      index = 0;
      layout = layouts[ 0 ];
    }
    // layout is set beforehand, so any action event this raises finds no change and skips
    // updateLayout.
    component.setSelectedIndex( index );
  }
  
  public void actionPerformed( ActionEvent e )
  {
    int i = component.getSelectedIndex();
    // Index -1 means no selection; reselecting the current code does nothing.
    if ( ( i >= 0 ) && 
         ( layout != layouts[ i ] ) )
    {
      layout = layouts[ i ] ;
      // The subclass applies the change before change listeners are told.
      updateLayout( layout );
      fireStateChanged();
    }
  }

  protected abstract void updateLayout( int lt );

  protected void updateComponentUI()
  {
    if ( component != null )
    {
      component.updateUI();
      // Detached so refilling and reselecting cannot reach updateWrapping or fireStateChanged.
      component.removeActionListener( this );
      fillModel();
      setLayout( layout );
      component.addActionListener( this );
    }
  }
}
