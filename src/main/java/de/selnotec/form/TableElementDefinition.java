package de.selnotec.form;

import java.io.Serializable;

/**
 * Abstract class for a table element in a form
 * 
 */
public abstract class TableElementDefinition extends FormElementDefinition implements Serializable {


	/**
	 * The description map is passed on unchanged to FormElementDefinition.
	 */
	public TableElementDefinition(DescriptionMap map) {
		super(map);
	}

}
