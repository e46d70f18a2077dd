package de.selnotec.form.design;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * This objecttype provides a row field for the FormDesigner, it is only
 * for internal use, so you should not create or add objects of this type
 * manually.
 * 
 */
public class DynamicTableRowElement extends FormElement implements Serializable {
	/**
	 * True when this element stands for the table's header row.
	 */
	protected boolean header;

	protected DynamicTableElement table;

	/**
	 * Creates a new DynamicTableRowElement for the specified table.
	 */
	public DynamicTableRowElement(DynamicTableElement t, boolean he) {
		this.table = t;
		this.header = he;
	}

	/**
	 * Resets the table header row.
	 */
	public void reset() {
		// Resets the element's own state, then the table's header row when a table is set.
		super.reset();

		// A row without a table only resets its own state.
		if (this.table != null) {
			this.table.resetHeaderRow();
		}
	}

	/**
	 * Sets whether this DynamicTableRowElement is the header row.
	 */
	public void setHeader(boolean b) {
		this.header = b;
	}

	/**
	 * Sets the table of this DynamicTableRowElement.
	 */
	public void setTable(DynamicTableElement t) {
		this.table = t;
	}

	/**
	 * Returns the parent table if there is one.
	 */
	public FormElement getParent() {
		// The parent is the owning table and is null when none is set.
		return this.table;
	}

	/**
	 * Returns whether this DynamicTableRowElement is the header row.
	 */
	public boolean isHeader() {
		return this.header;
	}

	/**
	 * Returns the table of this DynamicTableRowElement.
	 */
	public DynamicTableElement getTable() {
		return this.table;
	}

	/**
	 * Returns the element's type.
	 */
	public FormConstants.ElementType getType() {
		return FormConstants.ElementType.DYNAMICTABLEROW_ELEMENT;
	}

	/**
	 * This element has no children.
	 */
	public List<FormElement> getChildElements() {
		// A new empty list per call; adding to it does not give the row children.
		return new LinkedList<FormElement>();
	}
}
