/*
 * An abstract template for one kind of form element. It holds an identifier, flags for header,
 * footer and document use (all true by default), serial and mandatory flags, a maximum count, and
 * a description key resolved through a DescriptionMap. Subclasses give the ElementType and build
 * the matching FormElement in createFormElement.
 */
package de.selnotec.form;

import java.io.Serializable;

public abstract class FormElementDefinition implements FormConstants, Serializable
{
	protected String identifier;
	protected boolean headerAllowed = true;
	protected boolean footerAllowed = true;
	protected boolean documentAllowed = true;
	protected boolean serialElement = false;
	protected boolean mandatory = false;
	/**
	 * Starts at -1; setMaxCount stores any value without checking it.
	 */
	protected int maxCount = -1;
	protected String descriptionKey;
	protected DescriptionMap descriptionMap;
	
	public FormElementDefinition(DescriptionMap map)
	{
		descriptionMap = map;
	}
	
	public abstract ElementType getType();
	public abstract FormElement createFormElement();
	
	public String getIdentifier()
	{
		return identifier;
	}
	
	public void setIdentifier(String id)
	{
		identifier = id;
	}
	
	public boolean isHeaderAllowed()
	{
		return headerAllowed;
	}
	
	public boolean isFooterAllowed()
	{
		return footerAllowed;
	}
	
	public boolean isDocumentAllowed()
	{
		return documentAllowed;
	}
	
	public boolean isSerialElement()
	{
		return serialElement;
	}
	
	public void setHeaderAllowed(boolean flag)
	{
		headerAllowed = flag;
	}
	
	public void setFooterAllowed(boolean flag)
	{
		footerAllowed = flag;
	}
	
	public void setDocumentAllowed(boolean flag)
	{
		documentAllowed = flag;
	}
	
	public void setSerialElement(boolean flag)
	{
		serialElement = flag;
	}
	
	public boolean isMandatory()
	{
		return mandatory;
	}
	
	public void setMandatory(boolean flag)
	{
		mandatory = flag;
	}
	
	
	public int getMaxCount()
	{
		return maxCount;
	}

	public void setMaxCount(int max)
	{
		maxCount = max;
	}

	public String getDescriptionKey()
	{
		return descriptionKey;
	}

	public void setDescriptionKey(String key)
	{
		descriptionKey = key;
	}

	/**
	 * A null key gives null. With no map, the key itself is returned. Otherwise the method returns
	 * whatever the map's lookup for the key yields.
	 */
	public String getDescription()
	{
		if (descriptionKey != null)
		{
			if (descriptionMap != null)
				return descriptionMap.get(descriptionKey);
			else
				return descriptionKey;
		
		} else 
			return null;
	}
}
