/*
 * An abstract Swing Action that keeps its Action properties in a map and tells
 * PropertyChangeListeners about every putValue and every real change of the enabled flag.
 * Registered components each remember their own enabled flag. Disabling the loader disables them
 * all, and enabling it again restores each remembered flag. actionPerformed sends an event whose
 * command equals the NAME value to PanelLoadListeners as a load request, and passes every other
 * event to the subclass's performAction. Subclasses supply the main, plugin and toolbar components
 * and the load, show and remove logic, and call the protected fire methods to report panel, action
 * or printing changes.
 */
package de.selnotec.calendar.interfaces;

import de.selnotec.calendar.event.PanelLoadEvent;
import de.selnotec.calendar.event.PanelLoadListener;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class PanelLoader implements Action {
    /**
     * Action key/value store behind getValue and putValue; a key that was never set reads as null.
     */
    private final Map        map          = new HashMap();
    
    /**
     * Listeners are not checked for duplicates, so a listener added twice is notified twice until
     * it has been removed twice.
     */
    private final List       listeners    = new LinkedList();
    
    private final List       plllisteners = new LinkedList();
    
    /**
     * Maps each registered component to its remembered enabled flag, which setEnabled(true)
     * applies again.
     */
    private final Map        components   = new HashMap();
    
    /*
     * Default is enabled.
     */
    private boolean          enabled      = true;
    
    public void registerComponent(JComponent compt) {
        if (compt != null && !components.containsKey(compt)) {
            components.put(compt, Boolean.TRUE);
            // The remembered flag starts as TRUE, but the component takes the loader's current
            // state. Registered while the loader is disabled, it stays disabled until
            // setEnabled(true) applies TRUE.
            compt.setEnabled(enabled);
        }
    }
    
    public void unregisterComponent(JComponent compt) {
        if (compt != null && components.containsKey(compt)) {
            // The component keeps whatever enabled state it has at this moment; later setEnabled
            // calls simply stop touching it.
            components.remove(compt);
        }
    }
    
    public void unregisterAllComponents() {
        components.clear();
    }
    
    /**
     * The remembered state changes. It takes effect on the next setEnabled(true), or right
     * away if the loader is already enabled.
     */
    public void setComponentEnabled(JComponent compt, boolean enabled) {
        if (compt != null && components.containsKey(compt)) {
            // The flag is stored even while the loader is disabled, so the next setEnabled(true)
            // applies it.
            components.put(compt, new Boolean(enabled));
            if (this.enabled) {
                compt.setEnabled(enabled);
            }
        }
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
    
    public Object getValue(String key) {
        return map.get(key);
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void putValue(String key, Object value) {
        Object old = getValue(key);
        map.put(key, value);
        
        // Fires even when the new value equals the old one, because firePropertyChanged does no
        // comparison.
        firePropertyChanged(key, old, value);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
    
    public void setEnabled(boolean b) {
        // Components are updated even when b equals the current state, so setEnabled(true) on an
        // enabled loader puts back every remembered flag.
        Iterator it = components.keySet().iterator();
        
        while (it.hasNext()) {
            JComponent compt = (JComponent) it.next();
            if (b) {
                // restore the state set per component
                Boolean bool = (Boolean) components.get(compt);
                // For example, a component set to false with setComponentEnabled while the loader
                // was disabled stays disabled here.
                compt.setEnabled(bool.booleanValue());
            } else {
                compt.setEnabled(b);
            }
        }
        
        boolean oldvalue = enabled;
        enabled = b;
        
        if (oldvalue != enabled) {
            // Unlike putValue, this event only goes out on a real change; the booleans are
            // autoboxed into the event.
            firePropertyChanged("enabled", oldvalue, enabled);
        }
    }
    
    private void firePropertyChanged(String key, Object oldvalue, Object newvalue) {
        PropertyChangeEvent e = new PropertyChangeEvent(this, key, oldvalue,
                newvalue);
        
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((PropertyChangeListener) it.next()).propertyChange(e);
        }
    }
    
    public void setIcon(Icon icon) {
        this.putValue(Action.SMALL_ICON, icon);
    }
    
    public void setName(String name) {
        this.putValue(Action.NAME, name);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     * If the action command is the name of this loader a load request is fired
     * to the listeners, otherwise the event is passed to performAction().
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        String action = (String) getValue(Action.NAME);
        // If NAME was never set, equals(null) is false, so every event goes to performAction.
        if (cmd.equals(action)) {
            fireLoadRequested();
        } else {
            performAction(e);
        }
    }
    
    public abstract JComponent getMainPanel();
    
    public abstract JComponent getPluginPanel();
    
    public abstract JComponent getToolbar();
    
    public void addPanelLoadListener(PanelLoadListener listener) {
        if (listener != null) {
            plllisteners.add(listener);
        }
    }
    
    public void removePanelLoadListener(PanelLoadListener listener) {
        if (listener != null) {
            plllisteners.remove(listener);
        }
    }
    
    /**
     * Asks PanelLoadListeners to load this loader's panel; it is triggered by an action command
     * that matches NAME.
     */
    protected void fireLoadRequested() {
        PanelLoadEvent e = new PanelLoadEvent(this, PanelLoadEvent.LOAD_REQUESTED);
        
        Iterator it = plllisteners.iterator();
        while (it.hasNext()) {
            ((PanelLoadListener) it.next()).loadRequested(e);
        }
    }
    
    /**
     * Generic panel change with no part marker; the following methods add MAIN_PANEL, PLUGIN_PANEL
     * or TOOLBAR to name the part that changed.
     */
    protected void firePanelChanged() {
        PanelLoadEvent e = new PanelLoadEvent(this, PanelLoadEvent.PANEL_CHANGED);
        
        Iterator it = plllisteners.iterator();
        while (it.hasNext()) {
            ((PanelLoadListener) it.next()).panelChanged(e);
        }
    }
    
    protected void fireMainPanelChanged() {
        PanelLoadEvent e = new PanelLoadEvent(this,
                PanelLoadEvent.PANEL_CHANGED, PanelLoadEvent.MAIN_PANEL);
        
        Iterator it = plllisteners.iterator();
        while (it.hasNext()) {
            ((PanelLoadListener) it.next()).panelChanged(e);
        }
    }
    
    protected void firePluginPanelChanged() {
        PanelLoadEvent e = new PanelLoadEvent(this,
                PanelLoadEvent.PANEL_CHANGED, PanelLoadEvent.PLUGIN_PANEL);
        
        Iterator it = plllisteners.iterator();
        while (it.hasNext()) {
            ((PanelLoadListener) it.next()).panelChanged(e);
        }
    }
    
    protected void fireToolbarChanged() {
        PanelLoadEvent e = new PanelLoadEvent(this,
                PanelLoadEvent.PANEL_CHANGED, PanelLoadEvent.TOOLBAR);
        
        Iterator it = plllisteners.iterator();
        while (it.hasNext()) {
            ((PanelLoadListener) it.next()).panelChanged(e);
        }
    }
    
    /**
     * Action and printing changes also arrive through panelChanged, so listeners must tell them
     * apart by the event type.
     */
    protected void fireActionChanged() {
        PanelLoadEvent e = new PanelLoadEvent(this, PanelLoadEvent.ACTION_CHANGED);
        
        Iterator it = plllisteners.iterator();
        while (it.hasNext()) {
            ((PanelLoadListener) it.next()).panelChanged(e);
        }
    }
    
    protected void firePrintingChanged() {
        PanelLoadEvent e = new PanelLoadEvent(this, PanelLoadEvent.PRINTING_CHANGED);
        
        Iterator it = plllisteners.iterator();
        while (it.hasNext()) {
            ((PanelLoadListener) it.next()).panelChanged(e);
        }
    }
    
    public abstract void removePanel();
    
    /**
     * Declared to throw any Exception, so whoever calls it must handle load failures.
     */
    public abstract void loadPanel() throws Exception;
    
    public abstract void showPanel();
    
    /**
     * Receives every action event whose command does not equal the NAME value.
     */
    public abstract void performAction(ActionEvent e);
}
