/*
 * Base class for calendar view panels. It holds the current view model and a list of
 * ViewPanelListeners, and leaves enabling, selection queries and refresh to subclasses. It
 * subscribes to each model passed to setModel and refreshes when that model reports a change or is
 * replaced. The fire methods deliver range, appointment, key and refresh events to listeners in
 * registration order.
 */
package de.selnotec.calendar.views;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.event.ViewPanelListener;
import de.selnotec.calendar.event.ViewPanelModelListener;
import de.selnotec.calendar.models.DefaultViewPanelModel;
import de.selnotec.calendar.models.ViewPanelModel;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

public abstract class ViewPanel extends JPanel implements ViewPanelModelListener {

  private final List listeners = new LinkedList();

  /**
   * The initial default model is not subscribed to; subscription happens only in setModel.
   * Subclass constructors can already read this field, because it is initialized before their
   * bodies run.
   */
  public ViewPanelModel model = new DefaultViewPanelModel();

  public abstract void setEnabled(boolean b);

  public abstract Calendar getSelectedStartDate();

  public abstract Calendar getSelectedEndDate();
  
  public abstract Appointment getSelectedAppointment();

  public abstract void refreshView();

  public ViewPanelModel getModel() {
    return model;
  }

  /**
   * Unsubscribes from the old model first so it stops triggering refreshes. A null model leaves
   * the panel detached and unrefreshed.
   */
  public void setModel(ViewPanelModel model) {
    if (this.model != null) this.model.removeViewPanelModelListener(this);
    this.model = model;
    if (this.model != null) {
      this.model.addViewPanelModelListener(this);
      refreshView();
    }
  }

  /**
   * Null is ignored. A listener added twice is notified twice, and each remove call drops one
   * occurrence.
   */
  public void addViewPanelListener(ViewPanelListener listener) {
    if (listener != null) listeners.add(listener);
  }

  public void removeViewPanelListener(ViewPanelListener listener) {
    if (listener != null) listeners.remove(listener);
  }

  /**
   * Returns the live list, so changes made by the caller alter who receives events.
   */
  public List getViewPanelListeners() {
    return listeners;
  }

  public void fireViewRefreshed() {
    // A listener that adds or removes listeners during notification makes the iterator throw
    // ConcurrentModificationException.
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      ViewPanelListener vpl = (ViewPanelListener) it.next();
      vpl.viewRefreshed();
    }
  }

  public void fireAppointmentChanged(int appointmentid, Calendar start, Calendar end,boolean allday) {
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      ViewPanelListener vpl = (ViewPanelListener) it.next();
      vpl.appointmentChanged(appointmentid, start, end,allday);
    }
  }

  public void fireAppointmentKeyPressed(KeyEvent e, Appointment app) {
    // Nothing is fired when no appointment is given.
    if (app != null) {
      Iterator it = listeners.iterator();
      while (it.hasNext()) {
        ViewPanelListener vpl = (ViewPanelListener) it.next();
        vpl.appointmentKeyPressed(e, app);
      }
    }
  }

  public void fireAppointmentClicked(MouseEvent e, Appointment app) {
    if (app != null) {
      Iterator it = listeners.iterator();
      while (it.hasNext()) {
        ViewPanelListener vpl = (ViewPanelListener) it.next();
        vpl.appointmentClicked(e, app);
      }
    }
  }

  public void fireRangeClicked(MouseEvent e, Calendar start, Calendar end,boolean allday) {
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      ViewPanelListener vpl = (ViewPanelListener) it.next();
      vpl.rangeClicked(e, start, end,allday);
    }
  }

  public void fireRangeKeyPressed(KeyEvent e, Calendar start, Calendar end,boolean allday) {
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      ViewPanelListener vpl = (ViewPanelListener) it.next();
      vpl.rangeKeyPressed(e, start, end,allday);
    }
  }

  public void modelChanged() {
    refreshView();
  }

}
