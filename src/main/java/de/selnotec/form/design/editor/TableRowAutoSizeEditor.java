/*
 * Edits as a boolean whether a table element sizes its rows automatically, reading the flag in
 * setFormElement and writing it back in updateBoolean.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TableRowAutoSizeEditor extends AbstractBooleanEditor {
  protected TableElement element;
  
  
  public TableRowAutoSizeEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener);
  }
  
  protected void updateBoolean(boolean value) {
    element.setRowAutoSize(value);
  }
  
  public String getResourceKey() {
    return "editor.tableRowAutoSize";
  }

  /**
   * For null, false is shown but the field keeps the element set before it.
   */
  public void setFormElement(FormElement formElement) {
    if (formElement != null) {
      element = (TableElement)formElement;
      setBoolean(element.isRowAutoSize());
    }
    else {
      setBoolean(false);
    }
  }
}
