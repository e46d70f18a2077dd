/*
 * Binds the printer choice of the inherited printer editor to a Form's computer-related printer.
 * setFormElement casts the element to Form and loads its printer, or clears the choice when the
 * element is null. updatePrinter writes the changes back, so it needs a non-null element set
 * first.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.Form;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class ComputerRelatedPrinterEditor extends AbstractPrinterEditor {

  protected Form element;

  public ComputerRelatedPrinterEditor(final ResourceBundleFormatter b,
      final ChangeListener l, final Icon icon) {
    super(b, l, icon);
  }

  @Override
  protected void updatePrinter(String printer) {
    element.setComputerRelatedPrinter(printer);
  }

  public String getResourceKey() {
    return "editor.computerrelatedprinter";
  }

  public void setFormElement(FormElement elem) {
    element = (Form) elem;
    if (elem != null) {
      setPrinter(element.getComputerRelatedPrinter());
    } else {
      setPrinter(null);
    }
  }

}
