/*
 * Edits a table element's column border line value through AbstractLineEditor, reading it in
 * setFormElement and writing it back in updateLine.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TableColumnBorderEditor extends AbstractLineEditor {
  protected TableElement element;
  
  
  public TableColumnBorderEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener);
  }
  
  protected void updateLine(int line) {
    element.setColumnBorder(line);
  }
  
  public String getResourceKey() {
    return "editor.tableColumnBorder";
  }

  /**
   * Expects a non-null element; the line value is read from it straight away.
   */
  public void setFormElement(FormElement formElement) {
    element = (TableElement)formElement;
    setLine(element.getColumnBorder());
  }
}
