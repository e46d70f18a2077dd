/*
 * Edits how far a table cell spans, held as a Dimension: setFormElement reads the cell's span into
 * the dimension editor, and updateDimension writes the edited value back to the cell.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableCellElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class CellSpanEditor extends AbstractDimensionEditor {
	protected TableCellElement element;

	public CellSpanEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon) {
		super(bundle, listener, par, icon);
	}

	public String getResourceKey() {
		return "editor.cellSpan";
	}

	public void setFormElement(FormElement elem) {
		// Later updateDimension calls write to this cell, so setFormElement must run before them.
		element = (TableCellElement) elem;
		setDimension(element.getSpan());
	}

	public void updateDimension(Dimension dim) {
		element.setSpan(dim);
	}
}
