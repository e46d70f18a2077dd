package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 * A BackgroundEditor renders a JButton with background color of the
 * FormElement.  If the user presses the button, a ColorDialog is opened, where
 * the user can select a different background color.
 * 
 */
public class BackgroundEditor extends AbstractColorEditor
{
 
  protected FormElement element;
  
  public BackgroundEditor( ResourceBundleFormatter bundle,
                         ChangeListener listener,
                         Component par,
                         Icon icon )
  {
    super( bundle, listener, par, icon);
  }
  
  
  public String getResourceKey()
  {
    return "editor.background";
  }
  
  public void setFormElement( FormElement elem )
  {
    // There is no null check here, so elem must not be null.
    element = elem;
    setColor( elem.getBackground() );
  }
  
  public void updateColor( Color col )
  {
    element.setBackground( col );
  }
  
}
