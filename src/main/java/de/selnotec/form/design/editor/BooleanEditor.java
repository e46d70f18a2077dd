/*
 * Binds a BooleanElement's value to the checkbox inherited from AbstractBooleanEditor and stores
 * each change back as a Boolean.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.BooleanElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 * A BooleanEditor renders a JCheckBox that allows the user to set
 * the {@link BooleanElement} value.
 * 
 */
public class BooleanEditor extends AbstractBooleanEditor
{

  protected BooleanElement element;
  
  public BooleanEditor( ResourceBundleFormatter bundle, ChangeListener listener )
  {
    super( bundle, listener );
  }

  protected void updateBoolean( boolean bool )
  {
    element.setValue( new Boolean( bool ) );
  }
  
  public String getResourceKey()
  {
    return "editor.boolean";
  }
  
  public void setFormElement( FormElement elem )
  {
    if ( elem != null )
    {
      element = (BooleanElement)elem;
      // A null value is shown as unchecked.
      Boolean b = (Boolean)element.getValue();
      if ( b != null )
      {
        setBoolean( b.booleanValue() );
      }
      else
      {
        setBoolean( false );
      }
      // Constant elements are shown but cannot be edited.
      component.setEnabled( !elem.isConstant() );
    }
    else
    {
      // With no element the box is cleared and disabled, so the user cannot toggle it while there
      // is nothing to write to.
      setBoolean( false );
      component.setEnabled( false );      
    }
  }
  
}
