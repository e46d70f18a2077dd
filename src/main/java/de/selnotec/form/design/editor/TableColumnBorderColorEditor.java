/*
 * Edits a table element's column border color through AbstractColorEditor. The parent component
 * and icon go to the superclass; the color is read in setFormElement and written back in
 * updateColor.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class TableColumnBorderColorEditor extends AbstractColorEditor {
  protected TableElement element;
  
  
  public TableColumnBorderColorEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component parent, Icon icon) {
    super(bundle, listener, parent, icon);
  }
  
  public String getResourceKey() {
    return "editor.tableColumnBorderColor";
  }

  /**
   * Expects a non-null element, since the color is read from it immediately.
   */
  public void setFormElement(FormElement formElement) {
    element = (TableElement)formElement;
    setColor(element.getColumnBorderColor());
  }
  
  public void updateColor(Color color) {
    // Writes to the element from the last setFormElement call.
    element.setColumnBorderColor(color);
  }
}
