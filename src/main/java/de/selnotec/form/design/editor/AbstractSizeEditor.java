/*
 * Provides a property-editor widget for a Size value: a panel with a size button in the centre and
 * a remove button on the east edge. Both buttons report to the one actionPerformed, which tells
 * them apart by action command. The size button opens a SizeDialog seeded with the current size.
 * On confirmation, the stored size, the button text and the subclass hook updateSize change
 * together and a state change is fired. The remove button clears the size the same way, but only
 * when one is set, while subclasses load a value through setSize without notifying anyone.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormConstants;
import de.selnotec.form.Size;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * An AbstractSizeEditor renders a JButton showing the size and a button
 * to remove it.  If the user presses the size button, a SizeDialog is opened.
 * 
 */
public abstract class AbstractSizeEditor extends AbstractEditor
    implements ActionListener, FormConstants
{
  
  protected JPanel   component;
  protected JButton sizeButton;
  protected ToolBarButton   removeButton;
  protected Component parent;
  /**
   * Last size loaded or chosen; null means no size and is shown as empty button text.
   */
  protected Size size;
  
  public AbstractSizeEditor( ResourceBundleFormatter bundle, 
                             ChangeListener listener,
                             Component par,
                             Icon icon )
  {
    super( bundle, listener );
    parent = par;
    sizeButton = new JButton();
    sizeButton.addActionListener( this );
    sizeButton.setActionCommand( "size" );
    sizeButton.setFocusPainted( false );
    if ( icon != null )
    {
      removeButton = new ToolBarButton( icon );
    }
    else
    {
      // Without an icon the remove button falls back to a text label.
      removeButton = new ToolBarButton( "*" );
    }
    removeButton.addActionListener( this );
    removeButton.setActionCommand( "remove" );
    removeButton.setFocusPainted( false );
    component = new JPanel( new BorderLayout() );
    component.add( sizeButton, BorderLayout.CENTER );
    component.add( removeButton, BorderLayout.EAST );
  }
  
  public JComponent getComponent()
  {
    return( component );
  }

  /**
   * Loads a value for display only: unlike actionPerformed it neither calls updateSize nor fires a
   * state change.
   */
  protected void setSize( Size si )
  {
    size = si;
    if ( si != null )
    {
      sizeButton.setText( si.toString() );
    }
    else
    {
      sizeButton.setText( "" );
    }
  }
  
  public abstract void updateSize( Size si );
  
  public void actionPerformed( ActionEvent e )
  {
    // Dispatches by the action commands set in the constructor; any other command is ignored.
    if ( e.getActionCommand().equals( "size" ) )
    {
      SizeDialog dlg = new SizeDialog( parent, resourceBundle );
      dlg.setElementSize( size );
      // A cancelled dialog leaves the size untouched, while a confirmed dialog that returns null
      // clears it and still fires a state change.
      if ( dlg.doModal() )
      {
        Size si = dlg.getElementSize();
        if ( si != null )
        {
          sizeButton.setText( si.toString() );
          size = si;
          updateSize( si );
          fireStateChanged();
        }
        else
        {
          sizeButton.setText( "" );
          size = null;
          updateSize( null );
          fireStateChanged();
        }
      }
    }
    else if ( e.getActionCommand().equals( "remove" ) )
    {
      // Removing when no size is set does nothing, so no change event is fired for an already
      // empty editor.
      if ( size != null )
      {
        size = null;
        updateSize( null );
        sizeButton.setText( "" );
        fireStateChanged();
      }
    }
  }

  protected void updateComponentUI()
  {
    if ( component != null )
    {
      component.updateUI();
      sizeButton.updateUI();
      removeButton.updateUI();
    }
  }

}
