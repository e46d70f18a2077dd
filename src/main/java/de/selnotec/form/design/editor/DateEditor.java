package de.selnotec.form.design.editor;

import de.selnotec.form.DateElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.util.Date;

import javax.swing.event.ChangeListener;

/**
 * Editor for the value of a DateElement.
 */
public class DateEditor extends AbstractDateEditor {

  protected DateElement element;
  
  public DateEditor(final ResourceBundleFormatter b, final ChangeListener l) {
    super(b, l);
  }

  protected void updateDate(final Date date) {
    // Requires a non-null element from setFormElement.
    element.setValue(date);
  }

  public String getResourceKey() {
    return "editor.date";
  }

  public void setFormElement(final FormElement elem) {
    // The element must be a DateElement. Constant elements are shown read-only. With null, the
    // date is cleared and editing is disabled.
    element = (DateElement) elem;
    if (elem != null) {
      setDate((Date) element.getValue());
      component.setEnabled(!elem.isConstant());
    } else {
      setDate(null);
      component.setEnabled(false);
    }
  }

}
