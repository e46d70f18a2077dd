/*
 * Wraps a column-based day component in a scroll pane, with the group's time ruler as the row
 * header and its date and user header as the column header. A DayViewModel wraps the panel's view
 * model and is re-pointed whenever the model is replaced. Range clicks fired through this panel
 * are stored as the current selection. Refreshing is delegated to the inner component, and only
 * the first refresh scrolls to the current hour.
 */
package de.selnotec.calendar.views;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.event.ViewPanelAdapter;
import de.selnotec.calendar.models.DayViewModel;
import de.selnotec.calendar.models.UserDaySelectionModel;
import de.selnotec.calendar.models.ViewPanelModel;
import de.selnotec.smartlaf.SmartLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

public class UserDayViewPanel extends ViewPanel {

  private final JScrollPane scroll = new JScrollPane();
  /**
   * This bar is installed as the scroll pane's vertical bar and is also added to this panel's east
   * side, so it is laid out beside the scroll pane rather than inside it.
   */
  private final JScrollBar vscroll = new JScrollBar(JScrollBar.VERTICAL);

  private UserDayViewComponent udvc;

  private DayViewModel dvmodel;

  private Calendar selectedStartDate = null;
  private Calendar selectedEndDate = null;

  private static final int DEFAULT_MIN_COLUMN_WIDTH = 250;
  private static final int DEFAULT_MIN_CELL_HEIGHT = 20;

  /**
   * Cleared after the first refresh so that later refreshes keep the user's scroll position.
   */
  private boolean firstCall = true;

  public UserDayViewPanel() {
    init();
  }
  
  /**
   * After this call udvc is null, so refreshView and setEnabled do nothing.
   */
  public void close() {
    udvc.close();
    udvc = null;
  }

  private void init() {
    // At this point getModel() returns the default model created by ViewPanel's field initializer.
    dvmodel = new DayViewModel(getModel());
    udvc = new UserDayViewComponent(this, dvmodel);
    setLayout(new BorderLayout());
    // A zero preferred size keeps the full content height from feeding into this panel's preferred
    // size.
    scroll.setPreferredSize(new Dimension(0, 0));

    scroll.setVerticalScrollBar(vscroll);
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scroll.setBorder(null);

    add(scroll, BorderLayout.CENTER);
    add(vscroll, BorderLayout.EAST);

    // Once the panel becomes displayable, placing the component in the viewport triggers its
    // addNotify, which installs the headers and corners.
    scroll.getViewport().add(udvc);

    addViewPanelListener(new ViewPanelAdapter() {

      @Override
      public void rangeClicked(MouseEvent e, Calendar start, Calendar end,boolean allday) {
        // The dates are cloned, so later changes to the fired Calendar objects do not alter the
        // stored selection.
        selectedStartDate = (Calendar) start.clone();
        selectedEndDate = (Calendar) end.clone();
      }
    });
  }

  @Override
  public void setEnabled(boolean b) {
    // super is not called, so only the columns change their enabled state while the panel itself
    // does not.
    if (udvc != null) udvc.setEnabled(b);
  }

  @Override
  public void setModel(ViewPanelModel model) {
    super.setModel(model);
    // Re-points the day-view wrapper so the columns read from the new model.
    dvmodel.setModel(model);
  }

  public Calendar getSelectedStartDate() {
    return selectedStartDate;
  }

  public Calendar getSelectedEndDate() {
    return selectedEndDate;
  }

  @Override
  public void refreshView() {
    if (udvc != null) {
      udvc.refreshView();
      revalidate();
      repaint();
      if (firstCall) {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // 40 pixels per hour equals two cells at the default 20-pixel cell height. At 14:xx, for
        // example, the target is y = 560.
        int pos = hour * 40;
        scroll.getViewport().scrollRectToVisible(new Rectangle(0, pos, 1, 1));
        firstCall = false;
      }
    }
  }
  
  
  @Override
  public Appointment getSelectedAppointment() {
    return udvc.getSelectionModel().getSelectedAppointment();
  }
  

  /**
   * Holds the ColumnGroup that builds the columns, time bar and day header, together with the
   * selection model they share.
   */
  private class UserDayViewComponent extends JPanel {

    private ColumnGroup group;

    private final UserDaySelectionModel selectionModel = new UserDaySelectionModel();

    public UserDayViewComponent(ViewPanel vp, DayViewModel model) {
      group = new ColumnGroup(vp, this, model, selectionModel);
      group.setColumnWidth(DEFAULT_MIN_COLUMN_WIDTH);
      group.setCellHeight(DEFAULT_MIN_CELL_HEIGHT);
    }

    public void close() {
      group.close();
      group = null;
    }
    
    public void setEnabled(boolean b) {
      if (group != null) group.setEnabled(b);
    }

    public void refreshView() {
      group.setGroupInfos();
    }

    @Override
    public void addNotify() {
      super.addNotify();
      configureEnclosingScrollPane();
    }
    
    /**
     * Installs the group's time bar and day header as scroll pane headers, and adds corner
     * fillers, but only when this component is the viewport's main view.
     */
    protected void configureEnclosingScrollPane() {
      Container p = getParent();
      if (p instanceof JViewport) {
        Container gp = p.getParent();
        if (gp instanceof JScrollPane) {
          JScrollPane scrollPane = (JScrollPane) gp;
          // Make certain we are the viewPort's view and not, for
          // example, the rowHeaderView of the scrollPane -
          // an implementor of fixed columns might do this.
          JViewport viewport = scrollPane.getViewport();
          if (viewport == null || viewport.getView() != this) return;

          scrollPane.setRowHeaderView(group.getTimeBar());
          scrollPane.setColumnHeaderView(group.getDayHeader());

          scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, new Corner(true));
          scrollPane.setCorner(JScrollPane.LOWER_LEFT_CORNER, new Corner(false));
        }
      }
    }
    
    
    public UserDaySelectionModel getSelectionModel() {
      return selectionModel;
    }

  }

  /**
   * Fills the scroll pane's left corners with the theme's dark control colour, or light gray when
   * the look and feel is inactive. The top corner has bottom and right lines, the bottom corner
   * top and right lines.
   */
  private static class Corner extends JComponent {
    
    boolean top;

    public Corner(boolean top) {
      
      this.top = top;
     
      setOpaque(false);
      
      if (this.top) setBorder(BorderFactory.createMatteBorder(0,0,1,1,SmartLookAndFeel.getTheme().getControlBorderColor()));
      else setBorder(BorderFactory.createMatteBorder(1,0,0,1,SmartLookAndFeel.getTheme().getControlBorderColor()));
    }

    @Override
    public void paint(Graphics g) {
      super.paint(g);
      
      Graphics2D g2 = (Graphics2D)g;
      
      Color oldcolor = g2.getColor();
      
      int w = getWidth();
      int h = getHeight();
      
      g.setColor(SmartLookAndFeel.isActive()?SmartLookAndFeel.getTheme().getControlDarkColor():new Color(232,232,232));
      // The bottom corner fill starts at y = 1 and both fills stop one pixel short, so the matte
      // border lines stay visible.
      g2.fillRect(0,top?0:1,w-1,h-1);
      
      g2.setColor(oldcolor);
    }
  }

}
