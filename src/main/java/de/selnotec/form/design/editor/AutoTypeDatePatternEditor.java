package de.selnotec.form.design.editor;

import de.selnotec.form.AutoElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 * An AutoTypeDatePatternEditor renders a JTextField, that allows the user
 * to enter the pattern for an AutoType of a date-AutoElement.
 * 
 */
public class AutoTypeDatePatternEditor extends AbstractSingleLineStringEditor
{

  protected AutoElement element;
  
  public AutoTypeDatePatternEditor( ResourceBundleFormatter bundle, ChangeListener listener )
  {
    super( bundle, listener );
  }
  
  protected void updateString( String str )
  {
    // Receives null when the text is cleared; ignored while no element is set.
    if ( element != null ) element.setPattern( str );
  }

  public String getResourceKey()
  {
    return "editor.pattern";
  }
  
  public void setFormElement( FormElement elem )
  {
    // The cast happens before the null check, so a null element works but any other kind of
    // element throws.
    element = (AutoElement)elem;
    if ( elem != null )
    {
      setString( element.getPattern() );
    }
    else
    {
      setString( null );
    }
  }
  
  
}
