/*
 * Integer property editor bound to a table element's advance value. setFormElement loads the value
 * and enables the field, and updateInt writes edits back to the bound element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TableAdvanceEditor extends AbstractIntegerEditor {
  protected TableElement element;

  
  public TableAdvanceEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener, -1, 9999);
  }
  
  /**
   * Writes to the element bound by the last setFormElement call.
   */
  protected void updateInt(int value) {
    element.setAdvance(value);
  }
  
  public String getResourceKey() {
    return "editor.tableAdvance";
  }

  /**
   * A null element leaves the previous value as it was and disables the field.
   */
  public void setFormElement(FormElement formElement) {
    // The cast needs a TableElement. The field is assigned even for null, so no element stays
    // bound after a null call.
    element = (TableElement)formElement;
    if (formElement != null) {
      setInt(element.getAdvance());
      component.setEnabled(true);
    } else {
      component.setEnabled(false);
    }
  }
}
