/*
 * Edits the vertical alignment of one header column in a dynamic table. The column element gives a
 * 1-based number, and the table stores the alignment under the 0-based index. display() tells
 * callers whether the current column has a header slot.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class VerticalHeaderColumnAlignmentEditor extends AbstractAlignmentEditor {
  
  protected DynamicTableColumnElement element;
  protected boolean display = true;

  public VerticalHeaderColumnAlignmentEditor(ResourceBundleFormatter bundle, ChangeListener listener){
    super(bundle, listener, 1);
  }

  protected void updateAlignment(int value){
    // A column number of 2 maps to header index 1. A number of 0 or less yields a negative index,
    // and the table is not touched.
    int header = element.getColumn() - 1;
    if (header >= 0){
      DynamicTableElement table = element.getTable();
      table.setVerticalHeaderColumnAlignment(header, value);
    }
  }
  public String getResourceKey(){
    return "editor.columnVerticalCellAlignment";
  }
  public void setFormElement(FormElement elem){
    // Needs a DynamicTableColumnElement; the element is read immediately.
    element = (DynamicTableColumnElement)elem;
    int header = element.getColumn() - 1;
    if (header >= 0){
      DynamicTableElement table = element.getTable();
      setAlignment(table.getVerticalHeaderColumnAlignment(header));
      display = true;
    }
    else {
      // The editor is hidden for columns below 1, and the shown alignment keeps its previous
      // value.
      display = false;
    }
  }
  public boolean display(){
    return display;
  }
}
