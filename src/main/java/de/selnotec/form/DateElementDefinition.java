/*
 * Describes a date field with an optional default date and creates the runtime DateElement from
 * it.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.util.Date;

public class DateElementDefinition extends TextElementDefinition implements Serializable {

	protected Date defaultValue;

	
	public DateElementDefinition(DescriptionMap descriptionMap) {
		super(descriptionMap);
	}

	

	@Override
	public FormConstants.ElementType getType() {
		return FormConstants.ElementType.DATE_ELEMENT;
	}

	
	
	@Override
	public FormElement createFormElement() {
		DateElement elem = new DateElement();
		elem.setIdentifier(identifier);
		elem.setSerialElement(serialElement);
		// Without a default, the element starts with the current date and time at the moment of
		// creation.
		elem.setValue(defaultValue != null ? defaultValue : new Date());
		if (identifier != null && identifier.trim().length() > 0)
			elem.setConstant(true);

		return elem;
	}
	
	

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}
	
	
	
	@Override
	public void setDefaultValue(Object val) {
		// A non-Date value throws ClassCastException.
		defaultValue = (Date)val;
	}

	
	
}
