package de.selnotec.calendar.interfaces;

import de.selnotec.calendar.event.PanelLoadListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * This class is the interface description for implementing panel context with
 * other previews or selection panels that should be able to load new content
 * panels, implemented by PanelLoader objects. An example would be a month
 * preview panel, which loads the corresponding panel for one month view in the
 * main panel. Other imlementors of PanelLoad could provide an Employee panel
 * and load an isoview for the selected Employee, in the main panel the context
 * panel currently presents to the user.
 * 
 * 
 */
public abstract class CalendarPanelContext extends JComponent implements
        PanelLoadListener {
    /**
     * Subclasses host the buttons that trigger PanelLoaders. They show the panels of the chosen
     * loader and react to its PanelLoadEvents, since this class is a PanelLoadListener.
     */
    public CalendarPanelContext() {
        super();
    }
    
    /**
     * Adds a <code>AbstractButton</code>, which the panel context should
     * invoke the <code>AbstractPanelLoader</code> registered and listen for
     * loading.
     * 
     * @param button
     */
    public abstract void addPanelButton(AbstractButton button);
    
    /**
     * Makes the given loader the active one and shows its panels in this context.
     */
    public abstract void loadPanel(PanelLoader loader);
    
    /**
     * Undoes addPanelButton. It should detach the button from its loader and from this context.
     */
    public abstract void removePanelButton(AbstractButton button);
    
    /**
     * Gets the specific panel context properties. These are specific properties
     * for the CalendarPanelContext, used to customize specific options. These
     * preferences differ for each subclass respectively.
     * 
     * @return
     */
    public abstract String getPanelContextProperties();
    
    /**
     * Sets the properties for this panel context.
     * 
     * @see #getPanelContextProperties()
     * @param newproperties
     */
    public abstract void setPanelContextProperties(String newproperties);
    
    /**
     * Get the active PanelLoader for this PanelContext.
     * 
     * @return the active PanelLoader
     */
    public abstract PanelLoader getActivePanelLoader();
}
