/*
 * Edits a table cell's insets through the insets editor: setFormElement loads the cell's current
 * insets, and updateInsets stores edited insets back on that same cell.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableCellElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class CellInsetsEditor extends AbstractInsetsEditor {
	protected TableCellElement element;

	public CellInsetsEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon) {
		super(bundle, listener, par, icon);
	}

	public String getResourceKey() {
		return "editor.cellInsets";
	}

	public void setFormElement(FormElement elem) {
		// The element must be a TableCellElement, because any other type fails this cast, and a
		// null element fails on the next line.
		element = (TableCellElement) elem;
		setInsets(element.getInsets());
	}

	public void updateInsets(Insets in) {
		element.setInsets(in);
	}
}
