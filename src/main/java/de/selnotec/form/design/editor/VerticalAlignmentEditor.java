/*
 * Links an alignment editor to a form element's vertical alignment. setFormElement reads the value
 * into the control, and updateAlignment writes a chosen value back to the stored element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class VerticalAlignmentEditor extends AbstractAlignmentEditor {
  
  protected FormElement element;

  public VerticalAlignmentEditor(ResourceBundleFormatter bundle, ChangeListener listener){
    super(bundle, listener, 1);
  }

  protected void updateAlignment(int value){
    element.setVerticalAlignment(value);
  }
  public String getResourceKey(){
    return "editor.verticalAlignment";
  }
  public void setFormElement(FormElement elem){
    // The field is set before the null check, so updateAlignment works only after a call with a
    // non-null element.
    element = elem;
    if (elem != null){
      setAlignment(elem.getVerticalAlignment());
      component.setEnabled(true);
    }
    else {
      // Alignment -1 is shown for no element; the control is disabled while the field is null.
      setAlignment(-1);
      component.setEnabled(false);
    }
  }
}
