/*
 * Links a wrapping editor to a form element's wrapping value. setFormElement shows the element's
 * value and enables the control, and updateWrapping writes a chosen value back to the stored
 * element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class WrappingEditor extends AbstractWrappingEditor {
  
  protected FormElement element;

  public WrappingEditor(ResourceBundleFormatter bundle, ChangeListener listener){
    super(bundle, listener);
  }

  protected void updateWrapping(int value){
    element.setWrapping(value);
  }
  public String getResourceKey(){
    return "editor.wrapping";
  }
  public void setFormElement(FormElement elem){
    // Cleared on null; the component is disabled until a new element is set.
    element = elem;
    if (elem != null){
      setWrapping(elem.getWrapping());
      component.setEnabled(true);
    }
    else {
      // Resetting the shown value keeps the previous element's wrapping from staying visible.
      setWrapping(-1);
      component.setEnabled(false);
    }
  }
}
