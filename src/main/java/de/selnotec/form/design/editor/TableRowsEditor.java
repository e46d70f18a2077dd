/*
 * Integer property editor for a static table's row count. setFormElement loads the count and
 * enables the field, updateInt writes edits back, and getFormElement exposes the bound table.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.StaticTableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TableRowsEditor extends AbstractIntegerEditor {
  protected StaticTableElement element;
  
  
  public TableRowsEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener, 1, 99);
  }
  
  /**
   * Writes to the element most recently passed in as non-null.
   */
  protected void updateInt(int value) {
    element.setRowCount(value);
  }
  
  public String getResourceKey() {
    return "editor.tableRows";
  }

  /**
   * A null element keeps the previous value shown and disables the field.
   */
  public void setFormElement(FormElement formElement) {
    if (formElement != null) {
      // The cast needs a StaticTableElement. A null call leaves this reference in place.
      element = (StaticTableElement)formElement;
      setInt(element.getRowCount());
      component.setEnabled(true);
    } else {
      component.setEnabled(false);
    }
  }
  
  /**
   * Still returns the last table after setFormElement(null), and returns null if no table was ever
   * set.
   */
  public FormElement getFormElement() {
    return element;
  }
}
