/*
 * Integer property editor for a table element's row height. setFormElement loads the height and
 * enables the field, and updateInt writes edits back to the element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TableRowHeightEditor extends AbstractIntegerEditor {
  protected TableElement element;
  
  
  public TableRowHeightEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener, 0, 9999);
  }
  
  /**
   * Writes to the element most recently passed in as non-null.
   */
  protected void updateInt(int value) {
    element.setRowHeight(value);
  }
  
  public String getResourceKey() {
    return "editor.tableRowHeight";
  }

  /**
   * A null element keeps the previous value shown and disables the field.
   */
  public void setFormElement(FormElement formElement) {
    if (formElement != null) {
      // The cast needs a TableElement; a later null call keeps this reference.
      element = (TableElement)formElement;
      setInt(element.getRowHeight());
      component.setEnabled(true);
    } else {
      component.setEnabled(false);
    }
  }
}
