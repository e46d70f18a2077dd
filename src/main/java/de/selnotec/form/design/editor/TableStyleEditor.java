/*
 * Edits a table element's style value through AbstractTableStyleEditor, reading it in
 * setFormElement and writing it back in updateStyle.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TableStyleEditor extends AbstractTableStyleEditor {
  protected TableElement element;

  
  public TableStyleEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener);
  }
  
  protected void updateStyle(int style) {
    element.setStyle(style);
  }
  
  public String getResourceKey() {
    return "editor.tableStyle";
  }

  /**
   * Expects a non-null element; the style is read from it straight away.
   */
  public void setFormElement(FormElement formElement) {
    element = (TableElement)formElement;
    setStyle(element.getStyle());
  }
}
