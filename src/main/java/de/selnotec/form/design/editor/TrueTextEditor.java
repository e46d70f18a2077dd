/*
 * Edits the text a boolean element uses for its true value. setString loads it, and updateString
 * stores each edit on the element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.BooleanElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class TrueTextEditor extends AbstractStringEditor {

  protected BooleanElement element;

  public TrueTextEditor(ResourceBundleFormatter bundle, ChangeListener listener){
    super(bundle, listener);
  }

  protected void updateString(String value){
    element.setTrueText(value);
  }
  public String getResourceKey(){
    return "editor.trueText";
  }
  public void setFormElement(FormElement elem){
    // The element must be a BooleanElement, or the cast throws. Unlike the other editors, this one
    // never changes the component's enabled state.
    if (elem != null){
      element = (BooleanElement)elem;
      setString(element.getTrueText());
    }
    else {
      // Null clears the shown text and keeps the previously stored element.
      setString(null);
    }
  }
}
