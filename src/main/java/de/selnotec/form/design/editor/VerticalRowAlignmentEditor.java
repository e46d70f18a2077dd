/*
 * Edits the vertical alignment of one row in a static table. The row element gives a 1-based row
 * number, and the table stores the alignment under the 0-based index. Rows numbered below 1 hide
 * the editor through display().
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.StaticTableElement;
import de.selnotec.form.design.TableRowElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class VerticalRowAlignmentEditor extends AbstractAlignmentEditor {
  
  protected TableRowElement element;
  protected boolean display = true;

  public VerticalRowAlignmentEditor(ResourceBundleFormatter bundle, ChangeListener listener){
    super(bundle, listener, 1);
  }

  protected void updateAlignment(int value){
    // Row 1 writes index 0. A row number of 0 gives -1, so the edit is ignored.
    int row = element.getRow() - 1;
    if (row >= 0){
      StaticTableElement table = element.getTable();
      table.setVerticalRowAlignment(row, value);
    }
  }
  public String getResourceKey(){
    return "editor.rowVerticalCellAlignment";
  }
  public void setFormElement(FormElement elem){
    // Needs a non-null TableRowElement, because getRow is called at once.
    element = (TableRowElement)elem;
    int row = element.getRow() - 1;
    if (row >= 0){
      StaticTableElement table = element.getTable();
      setAlignment(table.getVerticalRowAlignment(row));
      display = true;
    }
    else {
      // For an invalid row, nothing is loaded and display() turns false until a valid row is set.
      display = false;
    }
  }
  public boolean display(){
    return display;
  }
}
