/*
 * Links an alignment editor to the vertical cell alignment of a table element. setFormElement
 * shows the element's value and enables the control, and updateAlignment writes changes back to
 * the element stored there.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class VerticalTableCellAlignmentEditor extends AbstractAlignmentEditor {
  
  protected TableElement element;

  public VerticalTableCellAlignmentEditor(ResourceBundleFormatter bundle, ChangeListener listener){
    super(bundle, listener, 1);
  }

  protected void updateAlignment(int value){
    element.setVerticalCellAlignment(value);
  }
  public String getResourceKey(){
    return "editor.tableVerticalCellAlignment";
  }
  public void setFormElement(FormElement elem){
    if (elem != null){
      // The cast throws ClassCastException for a FormElement that is not a TableElement; on null
      // the previously stored element stays in the field.
      element = (TableElement)elem;
      setAlignment(element.getVerticalCellAlignment());
      component.setEnabled(true);
    }
    else {
      // For null, -1 is shown and the control is disabled.
      setAlignment(-1);
      component.setEnabled(false);
    }
  }
}
