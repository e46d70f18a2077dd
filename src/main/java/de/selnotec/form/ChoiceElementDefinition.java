/*
 * Describes a single choice field as a default choice number plus numbered choices with their
 * description keys, and creates the runtime ChoiceElement from it. Choices sit in a TreeMap, so
 * getChoices yields them in ascending number order, and their texts are looked up through the
 * inherited descriptionMap only when read.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ChoiceElementDefinition extends TextElementDefinition implements Serializable {
	
	protected Integer defaultValue;
	
	protected Map<Integer, Choice> choices = new TreeMap<>();
	
	
	public ChoiceElementDefinition(DescriptionMap descriptionMap) {
		super(descriptionMap);
	}
	
	
	
	@Override
	public FormConstants.ElementType getType() {
		return FormConstants.ElementType.CHOICE_ELEMENT;
	}

	
	
	/**
	 * Copies only identifier, serial element and default value into the new element; the choices
	 * stay in this definition. A non-blank identifier marks the element constant.
	 */
	@Override
	public FormElement createFormElement() {
		ChoiceElement elem = new ChoiceElement();
		elem.setIdentifier(identifier);
		elem.setSerialElement(serialElement);
		elem.setValue(defaultValue);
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
		// Any non-Integer value throws ClassCastException; null is accepted.
		defaultValue = (Integer)val;
		
	}
	
	
	/**
	 * A null choice number is ignored; adding a number again replaces its earlier description key.
	 */
	public void addChoice(Integer choice, String desc) {
		if (choice != null) {
			choices.put(choice, new Choice(choice, desc));
		}
	}
	
	
	public int getChoiceCount() {
		return choices.size();
	}
	
	
	public Iterator<Choice> getChoices() {
		return choices.values().iterator();
	}
	


	public class Choice implements Serializable {
		private final Integer choice;
		private final String description;
		
		
		public Choice(Integer c, String d) {
			choice = c;
			description = d;
		}
		
		
		public Integer getChoice() {
			return choice;
		}
		
		
		public String getDescriptionKey() {
			return description;
		}
		
		
		public String getDescription() {
			if (description != null) {
				if (descriptionMap != null) {
					String desc = descriptionMap.get(description);
					return desc != null ? desc : description;
				}
				else {
					return description;
				}
			}
			else {
				return null;
			}
		}
	}
	
	
}
