/*
 * Describes one choice of an InputRadioButtonGroup: a key that identifies it and a description
 * used as its button label. Description changes are reported through a PropertyChangeSupport under
 * the property name "description". Equality and hashing depend only on the key. Externalization
 * writes the key and then the description and reads them back in that order.
 */
package de.selnotec.swing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class InputRadioButtonGroupValue<E>
implements Externalizable
{
    private final PropertyChangeSupport support;
    private E key;
    private String desc;
    
    public InputRadioButtonGroupValue()
    {
        // Externalizable needs this public no-arg constructor; it also creates the
        // PropertyChangeSupport that readExternal leaves untouched.
        this(null, "");
    }
    
    public InputRadioButtonGroupValue(
        E key, String description)
    {
        this.key = key;
        this.desc = description;
        // A null description is stored as an empty string so toString and the button label never
        // get null.
        if(this.desc == null) {
            this.desc = "";
        }
        support = new PropertyChangeSupport(this);
    }
    
    public void addChangeListener(PropertyChangeListener l)
    {
        support.addPropertyChangeListener(l);
    }
    
    public void removeChangeListener(PropertyChangeListener l)
    {
        support.removePropertyChangeListener(l);
    }
    
    public E getKey()
    {
        return key;
    }
    
    @Override
    public String toString()
    {
        return desc;
    }

    public void setDescription(String s)
    {
        // A null description is ignored and fires no event; PropertyChangeSupport also skips the
        // event when the new text equals the old one.
        if(s == null) { 
            return; 
        }
        String oldValue = desc;
        desc = s;
        support.firePropertyChange("description", oldValue, desc);
    }
    
    /**
     * Throws NullPointerException when this key is null; hashCode is derived from the key to match.
     */
    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof InputRadioButtonGroupValue)) {
            return false;
        }
        return key.equals(((InputRadioButtonGroupValue)o).getKey());
    }
    
    @Override
    public int hashCode()
    {
        return key == null ? 0 : key.hashCode();
    }
    
    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(key);
        out.writeObject(desc);
    }

    @Override
    public void readExternal(ObjectInput in) 
    throws IOException, ClassNotFoundException
    {
        // Reads in the same order writeExternal wrote, key first and then description.
        key = (E)in.readObject();
        desc = (String)in.readObject();
    }
}
