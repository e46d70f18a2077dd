/*
 * Edits as a boolean whether a table element sizes its columns automatically, reading the flag in
 * setFormElement and writing it back in updateBoolean.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TableColumnAutoSizeEditor extends AbstractBooleanEditor {
  protected TableElement element;
  
  
  public TableColumnAutoSizeEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener);
  }
  
  protected void updateBoolean(boolean value) {
    element.setColumnAutoSize(value);
  }
  
  public String getResourceKey() {
    return "editor.tableColumnAutoSize";
  }

  /**
   * For null, false is shown but the field keeps the element set before it.
   */
  public void setFormElement(FormElement formElement) {
    if (formElement != null) {
      element = (TableElement)formElement;
      setBoolean(element.isColumnAutoSize());
    }
    else {
      setBoolean(false);
    }
  }
}
