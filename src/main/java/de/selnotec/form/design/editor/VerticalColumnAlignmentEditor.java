/*
 * Edits the vertical cell alignment of one table column. The column element gives a 1-based
 * number, and the owning table stores the alignment under the 0-based index. display() reports
 * whether the current column qualifies.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.form.design.TableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class VerticalColumnAlignmentEditor extends AbstractAlignmentEditor {
  
  protected TableColumnElement element;
  protected boolean display = true;

  public VerticalColumnAlignmentEditor(ResourceBundleFormatter bundle, ChangeListener listener){
    super(bundle, listener, 1);
  }

  protected void updateAlignment(int value){
    // Converts the 1-based number to an index: column 3 writes index 2. Column 0 gives -1, and the
    // edit is dropped.
    int col = element.getColumn() - 1;
    if (col >= 0){
      TableElement table = element.getTable();
      table.setVerticalColumnAlignment(col, value);
    }
  }
  public String getResourceKey(){
    return "editor.columnVerticalCellAlignment";
  }
  public void setFormElement(FormElement elem){
    // The cast needs a TableColumnElement. The element is dereferenced at once, so null is not
    // accepted here.
    element = (TableColumnElement)elem;
    int col = element.getColumn() - 1;
    if (col >= 0){
      TableElement table = element.getTable();
      setAlignment(table.getVerticalColumnAlignment(col));
      display = true;
    }
    else {
      // A column numbered below 1 loads no alignment and hides the editor.
      display = false;
    }
  }
  public boolean display(){
    return display;
  }
}
