/*
 * Edits a table element's insets through AbstractInsetsEditor, reading them in setFormElement and
 * writing them back in updateInsets. The parent component and icon are passed up to the
 * superclass.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class TableInsetsEditor extends AbstractInsetsEditor {
  protected TableElement element;

  
  public TableInsetsEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component parent, Icon icon) {
    super(bundle, listener, parent, icon);
  }
  
  public String getResourceKey() {
    return "editor.tableInsets";
  }

  /**
   * Expects a non-null element, since the insets are read from it immediately.
   */
  public void setFormElement(FormElement formElement) {
    element = (TableElement)formElement;
    setInsets(element.getInsets());
  }
  
  public void updateInsets(Insets insets) {
    element.setInsets(insets);
  }
}
