/*
 * Form element holding a nullable Boolean value and two child containers, one for true and one for
 * false, each typed as CONTAINER and parented to this element. Queries such as isUsed,
 * findElements, containsSerialElements and removeConstantElements look at this element and then
 * recurse into both containers. Swapping a container through its setter detaches the old one and
 * attaches the new one, keeping type and parent links consistent.
 */
package de.selnotec.form;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class BooleanContainerElement extends FormElement implements Serializable {
    
    protected Boolean       value;
    protected Boolean       defaultValue;
    protected FormContainer trueContainer;
    protected FormContainer falseContainer;
    
    
    /**
     * Both branches exist from construction, so the null checks below matter only after a setter
     * was given null.
     */
    public BooleanContainerElement() {
        super();
        trueContainer = new FormContainer();
        trueContainer.setContainerType(FormConstants.ContainerType.CONTAINER);
        trueContainer.setParent(this);
        falseContainer = new FormContainer();
        falseContainer.setContainerType(FormConstants.ContainerType.CONTAINER);
        falseContainer.setParent(this);
    }
    
    /**
     * A constant element keeps its value across reset; the default value is cleared either way.
     */
    public void reset() {
        super.reset();
        if(!constant)
            value       = null;
        defaultValue    = null;
    }
    
    public FormContainer getTrueContainer() {
        return trueContainer;
    }
    
    /**
     * Clears the old container's type and parent before replacing it, so it no longer points back
     * here; null leaves the true branch empty.
     */
    public void setTrueContainer(FormContainer con) {
        if(trueContainer != null) {
            trueContainer.setContainerType(null);
            trueContainer.setParent(null);
        }
            
        trueContainer = con;
        
        if(trueContainer != null) {
            trueContainer.setContainerType(FormConstants.ContainerType.CONTAINER);
            trueContainer.setParent(this);
        }
    }

    public FormContainer getFalseContainer() {
        return falseContainer;
    }
    
    /**
     * Same detach-then-attach order as setTrueContainer, for the false branch.
     */
    public void setFalseContainer(FormContainer con) {
        if(falseContainer != null) {
            falseContainer.setContainerType(null);
            falseContainer.setParent(null);
        }
            
        falseContainer = con;
        
        if(falseContainer != null) {
            falseContainer.setContainerType(FormConstants.ContainerType.CONTAINER);
            falseContainer.setParent(this);
        }
    }

    public Boolean getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Boolean val) {
        defaultValue = val;
    }

    public Object getValue() {
        return value;
    }
    
    /**
     * A non-null value must be a Boolean; anything else fails the cast with a ClassCastException.
     */
    public void setValue(Object val) {
        if(val != null)
            value = (Boolean)val;
        else
            value = null;
    }
    
    /**
     * True if this element or any element in either branch is marked serial.
     */
    public boolean containsSerialElements() {
        if(isSerialElement())
            return true;
        else if((trueContainer != null) && trueContainer.containsSerialElements())
            return true;
        else if((falseContainer != null) && falseContainer.containsSerialElements())
            return true;
        return false;
    }

    public boolean isUsed(String id) {
        return isUsed(id, false);
    }
    
    /**
     * With fulltext the identifier only has to contain id, e.g. id amount matches total_amount;
     * otherwise it must equal id. If this element doesn't match, both branches are searched.
     */
    public boolean isUsed(String id, boolean fulltext) {
        if(id == null) //fehlerhafte uebergabe
            return false;
        if(fulltext) {
            if((identifier != null) && identifier.contains(id))
                return true;
        }
        else if((identifier != null) && identifier.equals(id))
            return true;
        if((trueContainer != null) && trueContainer.isUsed(id, fulltext))
            return true;
        if((falseContainer != null) && falseContainer.isUsed(id, fulltext))
            return true;
        return false;
    }
    
    /**
     * Collects matches in order: this element, then the true branch, then the false branch; the
     * list is appended to, never cleared.
     */
    void findElements(List<FormElement> list, String id) {
        if(id == null) //fehlerhafte uebergabe
            return;
        if((identifier != null) && identifier.equals(id))
            list.add(this);
        if(trueContainer != null)
            trueContainer.findElements(list, id);
        if(falseContainer != null)
            falseContainer.findElements(list, id);
    }
    
    void findElements(List<FormElement> list, FormConstants.ElementType type) {
        if(getType() == type)
            list.add(this);
        if(trueContainer != null)
            trueContainer.findElements(list, type);
        if(falseContainer != null)
            falseContainer.findElements(list, type);
    }
 
    /**
     * Only the containers are pruned; this element itself stays.
     */
    public void removeConstantElements() {
        if(trueContainer != null)
            trueContainer.removeConstantElements();
        if(falseContainer != null)
            falseContainer.removeConstantElements();
    }

    public FormConstants.ElementType getType() {
        return FormConstants.ElementType.BOOLEAN_CONTAINER_ELEMENT;
    }
    
    /**
     * Returns a new list, false branch first, so edits to it don't change the branches.
     */
    public List<FormElement> getChildElements() {
        List<FormElement>   l = new LinkedList<FormElement>();
        if(falseContainer != null)
            l.add(falseContainer);
        if(trueContainer != null)
            l.add(trueContainer);
        return l;
    }
}
