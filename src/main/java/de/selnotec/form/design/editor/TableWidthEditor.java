package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TableWidthEditor extends AbstractIntegerEditor {
  
  protected TableElement element;

  public TableWidthEditor(ResourceBundleFormatter bundle, ChangeListener listener){
    // Accepted range runs from -1 up to 9999.
    super(bundle, listener, -1, 9999);
  }

  protected void updateInt(int value){
    element.setWidth(value);
  }
  public String getResourceKey(){
    return "editor.tableWidth";
  }
  public void setFormElement(FormElement elem){
    if (elem != null){
      // Only a non-null element is taken over; on null the shown width stays as it was and the
      // component is disabled.
      element = (TableElement)elem;
      setInt(element.getWidth());
      component.setEnabled(true);
    }
    else {
      component.setEnabled(false);
    }
  }
}
