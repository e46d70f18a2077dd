package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TextAdvanceEditor extends AbstractIntegerEditor {
  
  protected FormElement element;

  public TextAdvanceEditor(ResourceBundleFormatter bundle, ChangeListener listener){
    // Accepted range runs from -1 up to 9999.
    super(bundle, listener, -1, 9999);
  }

  protected void updateInt(int value){
    element.setTextAdvance(value);
  }
  public String getResourceKey(){
    return "editor.textAdvance";
  }
  public void setFormElement(FormElement elem){
    // The field is cleared on null and the component is disabled until a new element is set.
    element = elem;
    if (elem != null){
      setInt(elem.getTextAdvance());
      component.setEnabled(true);
    }
    else {
      component.setEnabled(false);
    }
  }
}
