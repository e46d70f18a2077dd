package de.selnotec.form;

import java.io.Serializable;

/**
 * This element can be used to display table cells, e.g. in a TableElement
 */

public class TableCellElementDefinition extends FormElementDefinition implements Serializable {

	public TableCellElementDefinition(DescriptionMap map) {
		super(map);
	}

	public FormConstants.ElementType getType() {
		return FormConstants.ElementType.TABLECELL_ELEMENT;
	}

	/**
	 * Returns a new, empty cell. No values from the description map are applied in this method.
	 */
	public FormElement createFormElement() {
		TableCellElement elem = new TableCellElement();
		
		return elem;
	}


}
