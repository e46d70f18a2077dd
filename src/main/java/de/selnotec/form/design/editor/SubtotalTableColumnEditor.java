/*
 * Binds a subtotal element's table identifier and column name to the chooser inherited from
 * AbstractSubtotalTableColumnEditor. setFormElement pushes the element's current pair into the
 * inherited display, and updateTableColumn writes a chosen pair back to the element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.SubtotalElement;
import de.selnotec.form.design.FormTree;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class SubtotalTableColumnEditor extends AbstractSubtotalTableColumnEditor implements ActionListener {
  protected SubtotalElement element;
  
  
  public SubtotalTableColumnEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component parent, Icon icon, FormTree tree) {
    super(bundle, listener, parent, icon, tree);
  }
  
  /**
   * Writes to the element last given to setFormElement, which must be non-null.
   */
  protected void updateTableColumn(String tableIdentifier, String columnName) {
    element.setTableIdentifier(tableIdentifier);
    element.setColumnName(columnName);
  }
  
  /**
   * For null, the field becomes null and the displayed pair is cleared by passing two nulls.
   */
  public void setFormElement(FormElement formElement) {
    element = (SubtotalElement)formElement;
    if (formElement != null) {
      setTableColumn(element.getTableIdentifier(), element.getColumnName());
    }
    else {
      setTableColumn(null, null);
    }
  }
}
