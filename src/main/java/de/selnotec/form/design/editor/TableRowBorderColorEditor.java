/*
 * Edits a table element's row border color through AbstractColorEditor. The parent component and
 * icon go to the superclass; the color is read in setFormElement and written back in updateColor.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class TableRowBorderColorEditor extends AbstractColorEditor {
  protected TableElement element;
  
  
  public TableRowBorderColorEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component parent, Icon icon) {
    super(bundle, listener, parent, icon);
  }
  
  public String getResourceKey() {
    return "editor.tableRowBorderColor";
  }

  /**
   * Expects a non-null element, since the color is read from it immediately.
   */
  public void setFormElement(FormElement formElement) {
    element = (TableElement)formElement;
    setColor(element.getRowBorderColor());
  }
  
  public void updateColor(Color color) {
    // Writes to the element from the last setFormElement call.
    element.setRowBorderColor(color);
  }
}
