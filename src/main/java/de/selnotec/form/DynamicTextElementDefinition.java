/*
 * Describes a dynamic text form element as a list of named, typed items and builds a sample
 * DynamicTextElement for it. createFormElement names the element after this definition with index
 * 1. It fills the element with a placeholder value chosen from the first item's type. Item
 * descriptions are resolved through the enclosing definition's descriptionMap when one is set.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DynamicTextElementDefinition extends TextElementDefinition implements Serializable
{

	protected List items = new LinkedList();
	/**
	 * setMaxIndex accepts only 2 to 500 and ignores anything else, so 1 or 501 leave the current
	 * value in place.
	 */
	protected int maxIndex = 50;

	public DynamicTextElementDefinition( DescriptionMap map)
	{
		super( map);
	}

	@Override
	public FormConstants.ElementType getType()
	{
		return FormConstants.ElementType.DYNAMICTEXT_ELEMENT;
	}

	public int getMaxIndex()
	{
		return maxIndex;
	}

	public void setMaxIndex(int max)
	{
		if (max > 1 && max <= 500)
			this.maxIndex = max;
	}

	@Override
	public FormElement createFormElement()
	{
		DynamicTextElement elem = new DynamicTextElement();
		// The "_1" suffix lets DynamicTextElement.setIdentifier split this back into this
		// definition's identifier and index 1.
		elem.setIdentifier(identifier + "_1");
		elem.setConstant(true);
		// Only the first item shapes the element. With no items the element keeps a null value and
		// type, so its text is empty.
		if (items.size() > 0)
		{
			Item item = (Item) items.get(0);
                        elem.setName(item.getName());
			elem.setValueType(item.getType());
			// Numbers get 1234.56 with format 2, which renders as a percent. Dates get today with
			// format 3, the DateFormat short style. Other types show the item's resolved
			// description.
			switch (elem.getValueType())
			{
			case BYTETYPE:
			case INTEGERTYPE:
			case LONGTYPE:
			case SHORTTYPE:
			case DOUBLETYPE:
			case FLOATTYPE:
			case DECIMALTYPE:
				elem.setValue(new BigDecimal("1234.56"));
				elem.setFormat(2);
				break;

			case DATETYPE:
				elem.setValue(new Date());
				elem.setFormat(3);
				break;

			default:
				elem.setValue(item.getDescription());

			}
		}
		return elem;
	}

	public void addItem(String name, String desc, FormConstants.ClassType type)
	{
		if (name != null)
		{
			Item col = new Item(name,desc,type);
			this.items.add( col);
		}
	}
        
        public int getItemCount()
	{
		return items.size();
	}	

	public Iterator getItems()
	{
		return items.iterator();
	}

	/**
	 * No default value is kept, and the setter discards its argument.
	 */
	@Override
	public Object getDefaultValue()
	{
		return null;
	}

	@Override
	public void setDefaultValue(Object val)
	{
	}

	public class Item implements Serializable
	{
		protected String name;
		protected FormConstants.ClassType type;
		protected String description;

		Item( String name, String desc, FormConstants.ClassType type)
		{
			this.name = name;
			this.description = desc;
			this.type = type;
		}

		public String getName()
		{
			return name;
		}

		public FormConstants.ClassType getType()
		{
			return type;
		}

		public String getDescriptionKey() {
			return description;
		}		
		
		
		/**
		 * Descriptions resolve through the enclosing definition's map when present; otherwise the
		 * raw text is returned.
		 */
		public String getDescription() {
			if (description != null) {
				if (descriptionMap != null) {
					return descriptionMap.get(description);
				} else {
					return description;
				}
			} else {
				return null;
			}
		}				
		
	}
}
