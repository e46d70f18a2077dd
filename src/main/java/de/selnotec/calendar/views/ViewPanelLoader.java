/*
 * Hosts one calendar view panel at a time in the centre of a BorderLayout, with an optional label
 * on top, and swaps the panel when a different view type is requested. The loader keeps the model
 * and the registered listeners itself, so each newly built panel gets the same model and listeners
 * the old one had, and the old panel is detached from both. Selection queries, enabling and model
 * changes are forwarded to whichever panel is current.
 */
package de.selnotec.calendar.views;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.event.ViewPanelListener;
import de.selnotec.calendar.models.ViewPanelModel;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ViewPanelLoader extends JComponent {

    
    /**
     * Current panel; after the constructor it is always set, since every branch of loadViewPanel
     * assigns a new one.
     */
    private ViewPanel               view        = null;
    /**
     * Kept here so a panel built later by loadViewPanel can be given the same model; null until
     * setModel is called.
     */
    private ViewPanelModel          model       = null;

    private JLabel                  label       = null;
    
    // view types
    public static final int         DAY_VIEW    = 0;
    public static final int         MONTH_VIEW  = 1;
    public static final int         LIST_VIEW   = 2;
    
    /**
     * Starts at -1, which matches no view type, so the constructor's first loadViewPanel call
     * always builds a panel.
     */
    private int                     viewtype    = -1;
    
    /**
     * Listeners registered on the loader; they are re-added to each new panel, which is how they
     * survive a view switch. Duplicates are kept, and remove drops one entry.
     */
    private final List              listeners   = new LinkedList();
    
    
    public ViewPanelLoader() {
        super();
        setLayout(new BorderLayout());
        loadViewPanel(DAY_VIEW);
    }

    /**
     * Swaps the label in the NORTH slot: the previous label is removed first, and passing null
     * leaves the slot empty.
     */
    public void setLabel(JLabel label) {
        if(this.label != null)
            remove(this.label);
        this.label = label;
        if(this.label != null)
            add(label, BorderLayout.NORTH);
    }
    
    /**
     * Does nothing when the requested type equals the current one, so repeated calls don't rebuild
     * the panel.
     */
    public void loadViewPanel(int viewtype) {
        if(this.viewtype != viewtype) {
            this.viewtype = viewtype;
            // Listeners come off the old panel before it is replaced, so it stops reporting to
            // them.
            removeAllViewPanelListeners(view);
            switch(viewtype) {
                case DAY_VIEW:
                    if(view != null) {
                        remove(view);
                        // The old panel's model link is cleared after it leaves the layout.
                        view.setModel(null);
                    }
                    view = new UserDayViewPanel();
                    add(view, BorderLayout.CENTER);
                    // With no model yet, the new panel stays unbound until setModel supplies one.
                    if(model != null)
                        view.setModel(model);
                    break;
                    
                case MONTH_VIEW:
                    if(view != null) {
                        remove(view);
                        view.setModel(null);
                    }
                    view = new MonthViewPanel();
                    add(view, BorderLayout.CENTER);
                    if(model != null)
                        view.setModel(model);
                    break;
                    
                case LIST_VIEW:
                    if(view != null) {
                        remove(view);
                        view.setModel(null);
                    }
                    view = new ListViewPanel();
                    add(view, BorderLayout.CENTER);
                    if(model != null)
                        view.setModel(model);
                    break;
                    
                // Any other number falls back to a day view, while the stored type keeps the
                // number passed, e.g. loadViewPanel(7) shows a day view and getViewType returns 7.
                default:
                    if(this.viewtype != DAY_VIEW) {
                        if(view != null) {
                            remove(view);
                            view.setModel(null);
                        }
                        view = new UserDayViewPanel();
                        add(view, BorderLayout.CENTER);
                        if(model != null)
                            view.setModel(model);
                    }
                    break;
            }
            
            // Every listener registered on the loader is attached to the new panel before its
            // first refresh.
            if(view != null) {
                addAllViewPanelListeners(view);
                view.refreshView();
            }
            
            // The child component changed, so Swing must lay out and repaint the loader.
            revalidate();
            repaint();
        }
    }
    
    
    private void removeAllViewPanelListeners(ViewPanel viewpanel) {
        if(viewpanel != null) {
            ViewPanelListener listener;
            for(Iterator it = listeners.iterator(); it.hasNext();) {
                listener = (ViewPanelListener)it.next();
                viewpanel.removeViewPanelListener(listener);
            }
        }
    }
    
    private void addAllViewPanelListeners(ViewPanel viewpanel) {
        if(viewpanel != null) {
            ViewPanelListener listener;
            for(Iterator it = listeners.iterator(); it.hasNext();) {
                listener = (ViewPanelListener)it.next();
                viewpanel.addViewPanelListener(listener);
            }
        }
    }

    /**
     * Returns null only when no panel exists; otherwise the current panel answers, as do the two
     * date getters below.
     */
    public Appointment getSelectedAppointment() {
        if(view != null)
            return view.getSelectedAppointment();
        return null;
    }
    
    public Calendar getSelectedEndDate() {
        if(view != null)
            return view.getSelectedEndDate();
        return null;
    }

    public Calendar getSelectedStartDate() {
        if(view != null)
            return view.getSelectedStartDate();
        return null;
    }

    /**
     * Forwards to the current panel only; a panel created later by loadViewPanel isn't given this
     * flag.
     */
    public void setEnabled(boolean b) {
        if(view != null)
            view.setEnabled(b);
    }

    /**
     * Stores the model for future panels and binds it to the current one; null unbinds the current
     * panel.
     */
    public void setModel(ViewPanelModel model) {
        this.model = model;
        if(view != null)
            view.setModel(model);
    }
    
    public int getViewType() {
        return viewtype;
    }
    
    /**
     * Null is ignored; a listener goes into the list for future panels and onto the current panel
     * at once.
     */
    public void addViewPanelListener(ViewPanelListener listener) {
        if(listener != null) {
            listeners.add(listener);
            if(view != null)
                view.addViewPanelListener(listener);
        }
    }
    
    /**
     * Removes from both the list and the current panel, so it won't be re-added on the next view
     * switch.
     */
    public void removeViewPanelListener(ViewPanelListener listener) {
        if(listener != null) {
            listeners.remove(listener);
            if(view != null)
                view.removeViewPanelListener(listener);
        }
    }
    
    public ViewPanel getView() {
        return view;
    }
}
