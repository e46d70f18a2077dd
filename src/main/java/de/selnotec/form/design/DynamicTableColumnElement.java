package de.selnotec.form.design;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.DynamicTableElementDefinition;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormDefinition;
import de.selnotec.form.FormElement;
import de.selnotec.form.FormElementDefinition;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This objecttype provides a column field for the FormDesigner, it is only
 * for internal use, so you should not create or add objects of this type
 * manually.
 * 
 */
public class DynamicTableColumnElement extends FormElement implements Serializable {
	protected int column;

	protected DynamicTableElement table;

	protected String name;

	/**
	 * Creates a new DynamicTableColumnElement for the specified table.
	 */
	public DynamicTableColumnElement(DynamicTableElement t, int c,
			FormDefinition def) {
		// Defaults in case the table has fewer selected columns than the index.
		column = -1;
		name = "";

		this.table = t;
		// Column is 1-based: column 1 maps to names[0].
		this.column = c;

		String[] names = this.table.getSelectedColumnNames();
		// An index past the selected columns keeps the empty name; no lower bound is checked, so
		// the column must be at least 1.
		if (this.column - 1 < names.length) {
			this.name = names[this.column - 1];
			if (def != null && this.table.getIdentifier() != null) {
				FormElementDefinition ele = def.get(this.table.getIdentifier());
				if (ele != null
						&& ele.getType() == FormConstants.ElementType.DYNAMICTABLE_ELEMENT) {
					DynamicTableElementDefinition elem = (DynamicTableElementDefinition) ele;

					// If a column definition with the same name exists, its description is shown
					// in place of the raw name; the first match wins.
					Iterator it = elem.getColumns();
					while (it.hasNext()) {
						DynamicTableElementDefinition.Column col = (DynamicTableElementDefinition.Column) it
								.next();

						if (col.getName() != null && col.getName().equals(this.name)) {
							this.name = col.getDescription();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Resets the table header column.
	 */
	public void reset() {
		super.reset();

		// Columns of 0 or less have no header column to reset, and -1 marks an unset column.
		if (this.table != null && this.column > 0) {
			this.table.resetHeaderColumn(this.column - 1);
		}
	}

	/**
	 * Returns the name of the column header.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the column of this DynamicTableColumnElement.
	 */
	public void setColumn(int c) {
		this.column = c;
	}

	/**
	 * Sets the table of this DynamicTableColumnElement.
	 */
	public void setTable(DynamicTableElement t) {
		this.table = t;
	}

	/**
	 * Returns the parent table if there is one.
	 */
	public FormElement getParent() {
		// Returns the owning table, which may be null.
		return this.table;
	}

	/**
	 * Returns the column of this DynamicTableColumnElement.
	 */
	public int getColumn() {
		return this.column;
	}

	/**
	 * Returns the table of this DynamicTableColumnElement.
	 */
	public DynamicTableElement getTable() {
		return this.table;
	}

	/**
	 * Returns the element's type.
	 */
	public FormConstants.ElementType getType() {
		return FormConstants.ElementType.DYNAMICTABLECOLUMN_ELEMENT;
	}

	/**
	 * This element has no children.
	 */
	public List<FormElement> getChildElements() {
		// Returns a new empty list each time, so changes by callers have no effect.
		return new LinkedList<FormElement>();
	}
}
