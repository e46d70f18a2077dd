/*
 * Describes a choice element whose choices each get their own container, and builds the runtime
 * ChoiceContainerElement from that description. Choices are collected through addChoice in a
 * TreeMap keyed by choice number, so createFormElement and getChoices visit them in ascending
 * order. Choice texts are stored as keys and resolved through the inherited descriptionMap only
 * when getDescription is called.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ChoiceContainerElementDefinition extends FormElementDefinition implements Serializable {
	private static final long serialVersionUID = 1L;
	
	protected Integer defaultValue;
	
	/**
	 * Keyed by choice number; adding a number again replaces the earlier Choice.
	 */
	protected Map<Integer, Choice> choices = new TreeMap<>();
	
	
	public ChoiceContainerElementDefinition(DescriptionMap descriptionMap) {
		super(descriptionMap);
	}
	
	
	
	@Override
	public FormConstants.ElementType getType() {
		return FormConstants.ElementType.CHOICE_CONTAINER_ELEMENT;
	}

	
	
	@Override
	public FormElement createFormElement() {
		ChoiceContainerElement elem = new ChoiceContainerElement();
		elem.setIdentifier(identifier);
		elem.setSerialElement(serialElement);
		elem.setValue(defaultValue);
		if (identifier != null && identifier.trim().length() > 0)
			elem.setConstant(true);

		// getContainer is called once per choice in ascending number order and its return value is
		// dropped, so the call is made only for its effect on elem.
		for (Choice choice : choices.values()) {
			elem.getContainer(choice.choice);
		}
		
		return elem;
	}
	
	

	public Object getDefaultValue() {
		return defaultValue;
	}
	
	
	
	public void setDefaultValue(Object val) {
		defaultValue = (Integer)val;
		
	}
	
	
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
	


	/**
	 * Inner (non-static) so that getDescription can reach the enclosing definition's
	 * descriptionMap.
	 */
	public class Choice implements Serializable {
		private static final long serialVersionUID = 1L;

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
		
		
		/**
		 * Resolves the stored key through descriptionMap and falls back to the key itself when no
		 * text is found; a null key yields null.
		 */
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
