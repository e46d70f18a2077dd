/*
 * Form element holding a nullable Integer choice and one FormContainer per choice key, each typed
 * as CONTAINER and parented to this element. Containers are created on first lookup by
 * getContainer, or set and removed through setText, which detaches replaced containers. Searches
 * and pruning walk the containers in the map's unspecified order.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChoiceContainerElement extends FormElement implements Serializable {
    
    protected Integer                   value;
    protected Integer                   defaultValue;
    /**
     * Keys are choice numbers; each stored container is attached to this element, and a container
     * is detached when it leaves the map.
     */
    protected Map<Integer, FormContainer>    		choices;
    
    
    public ChoiceContainerElement() {
        super();
        choices = new HashMap<Integer, FormContainer>();
    }

    public void reset() {
        super.reset();
        if(!constant)
            value = null;
        defaultValue = null;
    }
    
    /**
     * Key order follows the HashMap and is unspecified.
     */
    public Iterator getChoices() {
        return choices.keySet().iterator();
    }
    
    /**
     * A lookup creates and stores an empty container for an unseen choice, so it never returns
     * null for a non-null key; e.g. getContainer(3) on a fresh element adds entry 3.
     */
    public FormContainer getContainer(Integer choice) {
        if(choice != null) {
            FormContainer con = choices.get(choice);
            if(con != null)
                return con;
            con = new FormContainer();
            con.setContainerType(FormConstants.ContainerType.CONTAINER);
            con.setParent(this);
            choices.put(choice, con);
            return con;
        }
        return null;
    }
    
    /**
     * A non-null container replaces the existing one for that choice, detaching the old; null
     * removes and detaches it. A null choice is ignored.
     */
    public void setText(Integer choice, FormContainer container) {
        if(choice != null) {
            FormContainer con = choices.get(choice);
            if(container != null) {
                if(con != null) {
                    con.setContainerType(null);
                    con.setParent(null);
                    choices.remove(choice);
                }
                container.setContainerType(FormConstants.ContainerType.CONTAINER);
                container.setParent(this);
                choices.put(choice, container);
            }
            else if(con != null) {
                con.setContainerType(null);
                con.setParent(null);
                choices.remove(choice);
            }
        }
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

    /**
     * Non-Integer input fails the cast.
     */
    public void setValue(Object val) {
        if(val != null)
            value = (Integer)val;
        else
            value = null;
    }

    /**
     * True if this element or any choice container is marked serial.
     */
    public boolean containsSerialElements() {
        if(isSerialElement())
            return true;
        for(FormContainer con : choices.values()) {
            if(con.containsSerialElements())
                return true;
        }
        return false;
    }

    public boolean isUsed(String id) {
        return isUsed(id, false);
    }
    
    /**
     * Searches the choice containers, each with the same fulltext rule, and stops at the first
     * hit.
     */
    public boolean isUsed(String id, boolean fulltext) {
        if(id == null) //fehlerhafte uebergabe
            return false;
        for(FormElement elem : choices.values()) {
            if(elem.isUsed(id, fulltext))
                return true;
        }
        return false;
    }
    
    /**
     * Adds this element on an exact identifier match, then appends each container's matches.
     */
    void findElements(List<FormElement> list, String id) {
        if(id == null) //fehlerhafte uebergabe
            return;
        if((identifier != null) && identifier.equals(id))
            list.add(this);
        for(Iterator it = choices.values().iterator(); it.hasNext();)
        		((FormContainer)it.next()).findElements(list, id);
    }
    
    void findElements(List<FormElement> list, FormConstants.ElementType type) {
        if(getType() == type)
            list.add(this);
        for(Iterator it = choices.values().iterator(); it.hasNext();)
    			((FormContainer)it.next()).findElements(list, type);
    }
    
    /**
     * Only the containers are pruned.
     */
    public void removeConstantElements() {
        for(Iterator it = choices.values().iterator(); it.hasNext();)
        		((FormContainer)it.next()).removeConstantElements();
    }

    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.CHOICE_CONTAINER_ELEMENT;
    }
    
    /**
     * A fresh copy of the containers, so changing the list leaves the map intact.
     */
    public List<FormElement> getChildElements() {
        return new LinkedList<FormElement>(choices.values());
    }
}
