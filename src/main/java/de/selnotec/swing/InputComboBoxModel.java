/*
 * A combo box data model that keeps its items in a List and tracks one selected object. The
 * selected key and the selected item are the same object: the key accessors delegate to the item
 * accessors. Constructors and setItems preselect the first item when one exists. Replacing or
 * clearing the list and changing the selection send a contents-changed event with indices -1,-1.
 * Adding an element sends an interval-added event. Items and then the selection are written and
 * read through Externalizable in that order.
 */
package de.selnotec.swing;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class InputComboBoxModel<E> extends AbstractListModel<E> implements ComboBoxModel<E>, Externalizable
{

    /**
     * In the List constructor this is the caller's own list, so later outside edits show up in the
     * model without any event. setItems and the array constructor use a new ArrayList.
     */
    private List<E> objects;
    private E selectedObject;

    /**
     * Empty model
     */
    public InputComboBoxModel()
    {
        this(new ArrayList<E>(0));
    }

    public InputComboBoxModel(E[] items)
    {
        objects = new ArrayList<E>(items.length);
        Collections.addAll(objects, items);
        if (getSize() > 0)
        {
            selectedObject = getElementAt(0);
        }
    }

    public InputComboBoxModel(List<E> items)
    {
        if (items != null)
        {
            objects = items;
        }
        else
        {
            objects = new ArrayList<E>(0);
        }
        if (getSize() > 0)
        {
            selectedObject = getElementAt(0);
        }
    }

    /**
     * Set the ItemList of the model
     *
     * @param coll the List to be used as ItemList
     */
    public void setItems(Collection<E> coll)
    {
        if (coll != null)
        {
            // Copies the collection, so later changes to coll do not affect the model.
            objects = new ArrayList<E>(coll);
            if (this.getSize() > 0)
            {
                selectedObject = getElementAt(0);
            }
            else
            {
                selectedObject = null;
            }
            fireContentsChanged(this, -1, -1);
        }
        else
        {
            clear();
        }
    }

    public void clear()
    {
        objects.clear();
        selectedObject = null;
        fireContentsChanged(this, -1, -1);
    }

    public void setSelectedItem(Object anObject)
    {
        // Updates only when the new object differs by equals, or when it replaces null. Passing
        // null while something is selected clears the selection. The object does not have to be in
        // the item list.
        if ((selectedObject != null && !selectedObject.equals(anObject)) ||
                selectedObject == null && anObject != null)
        {
            selectedObject = (E) anObject;
            fireContentsChanged(this, -1, -1);
        }
    }

    public E getSelectedItem()
    {
        return selectedObject;
    }

    public Object getSelectedKey()
    {
        return selectedObject;
    }

    public void setSelectedKey(Object anObject)
    {
        setSelectedItem(anObject);
    }

    public int getSize()
    {
        return objects.size();
    }

    public E getElementAt(int index)
    {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < objects.size())
        {
            return objects.get(index);
        }
        else
        {
            return null;
        }
    }

    public void addElement(E object)
    {
        objects.add(object);
        fireIntervalAdded(this, objects.size() - 1, objects.size() - 1);
        // Auto-selects only the first element added to an empty list, and only if it is non-null.
        // Later additions leave the selection alone.
        if (objects.size() == 1)
        {
            if (object != null)
            {
                this.setSelectedItem(object);
            }
        }
    }

    public void addElement(int index, E object)
    {
        // Inserts without changing the selection. An index outside 0..size makes the list's add
        // method throw IndexOutOfBoundsException.
        objects.add(index, object);
        fireIntervalAdded(this, index, index);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Reads the fields in the order writeExternal writes them, and fires no change event.
        objects = (List) in.readObject();
        selectedObject = (E) in.readObject();
    }


    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(objects);
        out.writeObject(selectedObject);
    }
}
