/*
 * An ordered container of form elements that keeps each child's parent link in step with its list.
 * Adding a child sets its parent to this container; removing or clearing a child sets it to null.
 * The identifier search, type search, serial check, constant removal and image loading all read
 * each child's ElementType tag and cast to the matching nested class to descend further. A nesting
 * type is reached only if it appears in those branch lists. containerType records a ContainerType
 * role such as DOCUMENT or one of the header and footer variants.
 */
package de.selnotec.form;

import de.selnotec.form.design.ImageProvider;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FormContainer extends FormElement implements Serializable 
{
	/**
	 * Marked transient, so Java serialization skips it and a deserialized container has a null
	 * name.
	 */
	protected transient String name;
	/**
	 * Insertion order is the child order. getChildElements returns this same list, so changes made
	 * through it skip the parent bookkeeping done by add and remove.
	 */
	protected List<FormElement> elements = new LinkedList<FormElement>();
	/**
	 * Stays null unless it is set by the package-private constructor or by setContainerType;
	 * getType reports CONTAINER_ELEMENT either way.
	 */
	protected ContainerType containerType = null;
			
	public FormContainer()
	{
	}
	
	FormContainer(ContainerType t)
	{
		containerType = t;
	}
	
	@Override
	public void reset()
	{
		super.reset();
	}
	
	public void add(FormElement elem)
	{
		elements.add(elem);
		elem.setParent(this);
	}
	
	/**
	 * The index must lie in 0..size(); otherwise LinkedList throws IndexOutOfBoundsException
	 * before the parent is set.
	 */
	public void add(int i, FormElement elem)
	{
		elements.add(i, elem);	
		elem.setParent(this);
	}
	
	/**
	 * Removes the first element equal to elem; the parent link is cleared even if elem was not in
	 * this list.
	 */
	public void remove(FormElement elem)
	{
		elements.remove(elem);
		elem.setParent(null);
	}
	
	public FormElement get(int i)
	{
		return elements.get(i);
	}
	
	public int indexOf(FormElement elem)
	{
		return elements.indexOf(elem);
	}
	
	public int size()
	{
		return elements.size();
	}
	
	/**
	 * Parents are detached first, while the children are still reachable through the list.
	 */
	public void clear()
	{
		for(FormElement elem : elements)
			elem.setParent(null);
		elements.clear();
	}
	
	public Iterator iterator()
	{
		return elements.iterator();
	}
	
	/**
	 * Returns true if this container or any direct child is flagged serial. It also returns true
	 * if a nested text box, table cell, static table, boolean or subtotal boolean container,
	 * choice container or serial container reports serial content. Other child types count only
	 * through their own flag, and the check stops at the first hit.
	 */
	public boolean containsSerialElements()
	{
		if(isSerialElement())
			return true;
		
		for (FormElement elem : elements)
		{
			if (elem.isSerialElement())
				return true;
			
			if (elem.getType() == ElementType.TEXTBOX_ELEMENT)
			{
				if (((TextBoxElement)elem).containsSerialElements())
					return true;
				
			} else if (elem.getType() == ElementType.TABLECELL_ELEMENT)
			{
				if (((TableCellElement)elem).containsSerialElements())
					return true;
				
			} else if (elem.getType() == ElementType.STATICTABLE_ELEMENT)
			{
				if (((StaticTableElement)elem).containsSerialElements())
					return true;
				
			} else if (elem.getType() == ElementType.BOOLEAN_CONTAINER_ELEMENT || elem.getType() == ElementType.SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT)
			{
				if (((BooleanContainerElement)elem).containsSerialElements())
					return true;
				
			} else if (elem.getType() == ElementType.CHOICE_CONTAINER_ELEMENT)
			{
				if (((ChoiceContainerElement)elem).containsSerialElements())
					return true;
				
			}else if (elem.getType() == ElementType.SERIAL_CONTAINER_ELEMENT)
			{
				if (((SerialContainerElement)elem).containsSerialElements())
					return true;					
			}
		}
		return false;
	}
	
	public boolean isUsed(String id)
	{
		return isUsed(id, false);
	}
		
	/**
	 * With fulltext, the identifier only has to contain id, so "name" matches "customer.name";
	 * otherwise the two must be equal. After checking its own identifier, the container asks each
	 * child through that child's own isUsed, so subclasses decide how deep the check goes. A null
	 * id returns false.
	 */
	public boolean isUsed(String id, boolean fulltext)
	{
		if (id == null)
			return false;
		
		if (fulltext)
		{
			if (identifier != null && identifier.contains(id))
				return true;
					
		} else
		{
			if (identifier != null && identifier.equals(id))
				return true;
		}
		for (Object element : elements)
		{
			FormElement elem = (FormElement)element;
			
			if (elem.isUsed(id, fulltext))
				return true;
		}
		return false;
	}
	
	/**
	 * Appends this container if its identifier equals id, then each direct child that matches,
	 * descending into the nested types listed below. The caller supplies the list. A null id adds
	 * nothing.
	 */
	public void findElements(List<FormElement> list, String id)
	{
		if (id == null)
			return;
		
		if (identifier != null && identifier.equals(id))
			list.add(this);
		
		for (FormElement elem : elements)
		{
			if (elem.getIdentifier() != null && elem.getIdentifier().equals(id))
				list.add(elem);
			
			if (elem.getType() == ElementType.TEXTBOX_ELEMENT)
			{
				((TextBoxElement)elem).findElements(list, id);
				
			} else if (elem.getType() == ElementType.TABLECELL_ELEMENT)
			{
				((TableCellElement)elem).findElements(list, id);
				
			} else if (elem.getType() == ElementType.STATICTABLE_ELEMENT)
			{
				((StaticTableElement)elem).findElements(list, id);
				
			} else if (elem.getType() == ElementType.BOOLEAN_CONTAINER_ELEMENT || elem.getType() == ElementType.SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT)
			{
				((BooleanContainerElement)elem).findElements(list, id);
				
			} else if (elem.getType() == ElementType.CHOICE_CONTAINER_ELEMENT)
			{
				((ChoiceContainerElement)elem).findElements(list, id);
				
			} else if (elem.getType() == ElementType.SERIAL_CONTAINER_ELEMENT)
			{
				((SerialContainerElement)elem).findElements(list, id);
			}
		}
	}
	
	/**
	 * Follows the same walk as the identifier search but matches on ElementType. Comparison is by
	 * reference, so a null type simply matches nothing.
	 */
	public void findElements(List<FormElement> list, ElementType type)
	{
		if (getType() == type)
			list.add(this);
		
		for (FormElement elem : elements)
		{
			if (elem.getType() == type)
				list.add(elem);
			
			if (elem.getType() == ElementType.TEXTBOX_ELEMENT)
			{
				((TextBoxElement)elem).findElements(list, type);
				
			} else if (elem.getType() == ElementType.TABLECELL_ELEMENT)
			{
				((TableCellElement)elem).findElements(list, type);
				
			} else if (elem.getType() == ElementType.STATICTABLE_ELEMENT)
			{
				((StaticTableElement)elem).findElements(list, type);
				
			} else if (elem.getType() == ElementType.BOOLEAN_CONTAINER_ELEMENT || elem.getType() == ElementType.SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT)
			{
				((BooleanContainerElement)elem).findElements(list, type);
				
			} else if (elem.getType() == ElementType.CHOICE_CONTAINER_ELEMENT)
			{
				((ChoiceContainerElement)elem).findElements(list, type);
				
			} else if (elem.getType() == ElementType.SERIAL_CONTAINER_ELEMENT)
			{
				((SerialContainerElement)elem).findElements(list, type);
			}
		}
	}
	
	
	/**
	 * Prunes nested elements first, then drops the child itself if it is flagged constant.
	 * Iterator.remove is used because removing from the list inside a for-each loop can throw
	 * ConcurrentModificationException.
	 */
	public void removeConstantElements()
	{
		FormElement elem;
		
		for (Iterator it = elements.iterator(); it.hasNext();)
		{
			elem = (FormElement)it.next();
			
			if (elem.getType() == ElementType.TEXTBOX_ELEMENT)
			{
				((TextBoxElement)elem).removeConstantElements();
				
			} else if (elem.getType() == ElementType.TABLECELL_ELEMENT)
			{
				((TextBoxElement)elem).removeConstantElements();
				
			} else if (elem.getType() == ElementType.STATICTABLE_ELEMENT)
			{
				((StaticTableElement)elem).removeConstantElements();
				
			} else if (elem.getType() == ElementType.BOOLEAN_CONTAINER_ELEMENT || elem.getType() == ElementType.SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT)
			{
				((BooleanContainerElement)elem).removeConstantElements();
				
			} else if (elem.getType() == ElementType.CHOICE_CONTAINER_ELEMENT)
			{
				((ChoiceContainerElement)elem).removeConstantElements();
				
			} else if (elem.getType() == ElementType.SERIAL_CONTAINER_ELEMENT)
			{
				((SerialContainerElement)elem).removeConstantElements();
			}				
			
			if (elem.isConstant())
				it.remove();
		}
	}
	
	public void setContainerType(ContainerType t)
	{
		containerType = t;
	}
	
	public ContainerType getContainerType()
	{
		return containerType;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String n)
	{
		name = n;
	}
	
	public ElementType getType()
	{
		return ElementType.CONTAINER_ELEMENT;
	}
	
	public List<FormElement> getChildElements()
	{
		return elements;
	}
	
	/**
	 * Does nothing when provider is null. An image is fetched by its id only when reload is true
	 * or it has no image yet, so a plain call just fills the gaps. Boolean containers load both
	 * branches, choice containers load the container for each choice key, and serial containers
	 * handle their own children.
	 */
	void loadImages(ImageProvider provider, boolean reload)
	{
		FormElement elem;
		FormContainer fcon;
		ImageElement img;
				
		if (provider != null)
		{
			for (FormElement e : elements)
			{
				elem = (FormElement)e;
					
				if (elem.getType() == ElementType.IMAGE_ELEMENT)
				{
					img = (ImageElement)elem;
						
					if (reload || img.getImage() == null)
						img.setImage(provider.getImage(img.getImageId()));
						
				} else if (elem.getType() == ElementType.BOOLEAN_CONTAINER_ELEMENT || elem.getType() == ElementType.SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT)
				{
					BooleanContainerElement con = (BooleanContainerElement)elem;
						
					if (con.getTrueContainer() != null)
						con.getTrueContainer().loadImages(provider, reload);
						
					if (con.getFalseContainer() != null)
						con.getFalseContainer().loadImages(provider, reload);
						
				} else if (elem.getType() == ElementType.CHOICE_CONTAINER_ELEMENT)
				{
					ChoiceContainerElement con = (ChoiceContainerElement)elem;
					Iterator cit = con.getChoices();
						
					while (cit.hasNext())
					{
						fcon = con.getContainer((Integer)cit.next());
							
						if (fcon != null)
							fcon.loadImages(provider, reload);
					}
							
				} else if (elem.getType() == ElementType.SERIAL_CONTAINER_ELEMENT)
				{
					SerialContainerElement con = (SerialContainerElement)elem;
					con.loadImages(provider, reload);
				}
			}
		}
	}
}
