/*
 * Edits as a boolean whether a table element applies its table style's font, reading the value in
 * setFormElement and writing it back in updateBoolean.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TableApplyFontEditor extends AbstractBooleanEditor {
  protected TableElement element;
  
  
  public TableApplyFontEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener);
  }
  
  protected void updateBoolean(boolean value) {
    element.setApplyTableStyleFont(value);
  }
  
  public String getResourceKey() {
    return "editor.tableStyleApplyFont";
  }

  /**
   * Expects a non-null element: the value is read from it at once, with no null branch.
   */
  public void setFormElement(FormElement formElement) {
    element = (TableElement)formElement;
    setBoolean(element.isApplyTableStyleFont());
  }
}
