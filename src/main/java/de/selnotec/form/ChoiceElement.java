/*
 * Holds a selected choice number together with the display text for each choice, and turns the
 * selection into text. The current value wins over defaultValue, and both are looked up in the
 * choices map filled by setText.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ChoiceElement extends TextElement implements Serializable {
	protected Integer value;
	protected Integer defaultValue;
	protected Map choices = new HashMap();
	

	/**
	 * A constant element keeps its value; the default and all choice texts are dropped either way.
	 */
	public void reset() {
		super.reset();
		if (!constant)
			value = null;
		defaultValue = null;
		choices.clear();
	}


	public Iterator getChoices() {
		return choices.keySet().iterator();
	}


	public String getText() {
		return getText(Locale.getDefault());
	}
	
	
	/**
	 * Example: with choices {1: yes}, value 2 gives null, value null with default 1 gives yes, and
	 * both null give an empty string. The locale is not consulted.
	 */
	public String getText(Locale locale) {
		if (value != null)
			return (String)choices.get(value);
		else if (defaultValue != null)
			return (String)choices.get(defaultValue);
		else
			return "";
	}


	public String getText(Integer choice) {
		if (choice != null) {
			return (String)choices.get(choice);
		}
		else {
			return null;
		}
	}
	
	
	public String getText(Integer choice, Locale locale) {
		if (choice != null) {
			return (String)choices.get(choice);
		}
		else {
			return null;
		}
	}
	
	
	/**
	 * A null text removes the entry for that choice; a null choice is ignored.
	 */
	public void setText(Integer choice, String txt) {
		if (choice != null && txt != null) 
			choices.put(choice, txt);
		else if (choice != null && txt == null)
			choices.remove(choice);
	}
	
	

	public Integer getDefaultValue() {
		return defaultValue;
	}


	public void setDefaultValue(Integer val) {
		defaultValue = val;
	}


	public Object getValue() {
		return value;
	}


	public void setValue(Object val) {
		if (val != null)
			value = (Integer)val;
		else 
			value = null;
	}

	
	
	public FormConstants.ElementType getType() {
		return FormConstants.ElementType.CHOICE_ELEMENT;
	}
	

}
