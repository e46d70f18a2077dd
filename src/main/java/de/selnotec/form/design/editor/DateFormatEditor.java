package de.selnotec.form.design.editor;

import de.selnotec.form.DateElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class DateFormatEditor extends AbstractDateFormatEditor {

  protected DateElement element;
  
  public DateFormatEditor(final ResourceBundleFormatter b, final ChangeListener l) {
    super(b, l);
  }

  /**
   * Requires a non-null element from setFormElement.
   */
  protected void updateFormat(final int format) {
    element.setFormat(format);
  }

  public String getResourceKey() {
    return "editor.dateFormat";
  }

  /**
   * The element must be a DateElement. With null, -1 is shown as the format. The component is
   * disabled then.
   */
  public void setFormElement(final FormElement elem) {
    element = (DateElement) elem;
    if (elem != null) {
      setFormat(element.getFormat());
      component.setEnabled(true);
    } else {
      setFormat(-1);
      component.setEnabled(false);
    }
  }

}
