/*
 * A registry of element definitions keyed by identifier, with an optional global id. createForm
 * builds a new Form that is linked back to this definition.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FormDefinition implements Serializable
{
	private Map<String, FormElementDefinition> elements = new HashMap<String, FormElementDefinition>();
	private Integer globalId;
	
	public FormDefinition()
	{
	}
	
	public void add(FormElementDefinition elem)
	{
		// Any entry with the same identifier is replaced. HashMap also accepts a null identifier
		// as a key.
		elements.put(elem.getIdentifier(), elem);
	}
	
	public FormElementDefinition get(String key)
	{
		return elements.get(key);
	}
	
	public void remove(FormElementDefinition elem)
	{
		// Removes by identifier, so whatever is stored under that key is removed, even if it is a
		// different object.
		elements.remove(elem.getIdentifier());
	}
	
	public int size()
	{
		return elements.size();
	}
	
	public void clear()
	{
		elements.clear();
	}
	
	public Iterator<FormElementDefinition> iterator()
	{
		return elements.values().iterator();
	}
	
	public Integer getGlobalId()
	{
		return globalId;
	}
	
	public void setGlobalId(Integer id)
	{
		globalId = id;
	}
	
	public Form createForm()
	{
		Form form = new Form();
		form.setDefinition(this);
		return form;
	}
}
