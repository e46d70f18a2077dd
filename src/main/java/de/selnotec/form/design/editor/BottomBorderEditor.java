/*
 * Binds the inherited line combo box to the bottom border of a TextBoxElement: setFormElement
 * shows its current border, and a user change comes back through updateLine.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TextBoxElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 * A BottomBorderEditor renders a JComboBox that allows the user to set
 * the {@link TextBoxElement} bottom border.
 * 
 */
public class BottomBorderEditor extends AbstractLineEditor
{

  protected TextBoxElement element;
  
  public BottomBorderEditor( ResourceBundleFormatter bundle, ChangeListener listener )
  {
    super( bundle, listener );
  }
  
  protected void updateLine( int line )
  {
    element.setBottomBorder( line );
  }

  public String getResourceKey()
  {
    return "editor.bottomBorder";
  }
  
  public void setFormElement( FormElement elem )
  {
    if ( elem != null )
    {
      // The cast needs a TextBoxElement.
      element = (TextBoxElement)elem;
      setLine( element.getBottomBorder() );
      component.setEnabled( true );
    }
    else
    {
      // With no element the combo shows -1 and is disabled; element keeps its last value.
      setLine( -1 );
      component.setEnabled( false );      
    }
  }
  
  
}
