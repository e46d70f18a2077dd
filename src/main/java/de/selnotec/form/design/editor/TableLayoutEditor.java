/*
 * Layout property editor for a table element. setFormElement loads the element's layout into the
 * base editor and enables it. updateLayout writes a changed layout back to the bound element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TableLayoutEditor extends AbstractTableLayoutEditor {
  protected TableElement element;

  
  public TableLayoutEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener);
  }
  
  /**
   * Writes to the element bound by the last non-null setFormElement call.
   */
  protected void updateLayout(int layout) {
    element.setLayout(layout);
  }
  
  public String getResourceKey() {
    return "editor.layout";
  }
  
  public void setFormElement(FormElement formElement) {
    if (formElement != null) {
      // The cast needs a TableElement; the element's layout value is handed to the base editor's
      // setLayout.
      element = (TableElement)formElement;
      setLayout(element.getLayout());
      component.setEnabled(true);
    }
    else {
      // With no element the editor shows -1 and is disabled. The previous element reference is
      // cleared.
      setLayout(-1);
      element = null;
      component.setEnabled(false);
    }
  }
}
