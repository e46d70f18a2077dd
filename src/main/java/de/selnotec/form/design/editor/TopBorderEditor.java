/*
 * Links a line editor to the top border of a text box element. setFormElement loads the element's
 * border into the control and enables it, and updateLine writes a chosen value back, so a non-null
 * element must be set before updateLine runs.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TextBoxElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TopBorderEditor extends AbstractLineEditor {
  
  protected TextBoxElement element;

  public TopBorderEditor(ResourceBundleFormatter bundle, ChangeListener listener){
    super(bundle, listener);
  }

  protected void updateLine(int value){
    element.setTopBorder(value);
  }
  public String getResourceKey(){
    return "editor.topBorder";
  }
  public void setFormElement(FormElement elem){
    if (elem != null){
      // The cast throws ClassCastException for any other FormElement type, before the field or
      // control change; on null the field keeps the previous element.
      element = (TextBoxElement)elem;
      setLine(element.getTopBorder());
      component.setEnabled(true);
    }
    else {
      // With no element the line shows -1 and the control is disabled.
      setLine(-1);
      component.setEnabled(false);
    }
  }
}
