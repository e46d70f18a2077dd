/*
 * Binds the inherited auto type combo box to one AutoElement. setFormElement casts the element and
 * walks up from the element itself through its parents, passing plain CONTAINER containers, to
 * find the nearest other container. Only when that container is a DOCUMENT does the combo get
 * setBody(true). It then shows the element's auto type, and a combo change comes back through
 * updateAutoType.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.AutoElement;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormContainer;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 * An AutoTypeEditor renders a JComboBox, that allows the user
 * to select different auto types for an AutoElement.
 * 
 */
public class AutoTypeEditor extends AbstractAutoTypeEditor
{

  protected AutoElement element;
  
  public AutoTypeEditor( ResourceBundleFormatter bundle, ChangeListener listener )
  {
    super( bundle, listener );
  }

  protected void updateAutoType( int type )
  {
    // Dereferences element, so it relies on setFormElement having supplied a non-null element.
    element.setAutoType( type );
  }
  
  public String getResourceKey()
  {
    return "editor.autoType";
  }
  
  public void setFormElement( FormElement elem )
  {
    element = (AutoElement)elem;
    if ( elem != null )
    {
      FormElement parent = element;
      // The walk starts at the element itself and stops at the first container of another type;
      // with none found, parent ends null.
      while ( parent != null )
      {
        if ( ( parent != null ) && 
             ( parent.getType() == FormConstants.ElementType.CONTAINER_ELEMENT ) )
        {
          FormContainer con = (FormContainer)parent;
          if ( con.getContainerType() != FormConstants.ContainerType.CONTAINER )
          {
            break;
          }
        }
        parent = parent.getParent();
      }
      // Null or non-container results, like any non-DOCUMENT container, give setBody(false).
      if ( ( parent != null ) && 
           ( parent.getType() == FormConstants.ElementType.CONTAINER_ELEMENT ) )
      {
        FormContainer container = (FormContainer)parent;
        if ( container.getContainerType() == FormConstants.ContainerType.DOCUMENT )
        {
          setBody( true );
        }
        else
        {
          setBody( false );
        }
      }
      else
      {
        setBody( false );
      }
      setAutoType( element.getAutoType() );
      // Constant elements are shown read-only; with no element the combo is disabled, showing
      // type -1.
      component.setEnabled( ! elem.isConstant() );
    }
    else
    {
      setAutoType( -1 );
      component.setEnabled( false );      
    }
  }
}
