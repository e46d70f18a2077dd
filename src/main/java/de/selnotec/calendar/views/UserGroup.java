/*
 * Builds one day's block in the multi-user day view: one UserDayColumn per calendar resource side
 * by side, plus a header showing the formatted date above each column's user label. setUserList
 * grows or shrinks the columns to the resource count, keeping at least one, then passes each
 * column its presence times, label and the listener list. The dragging model, day index and
 * enabled state are passed on to every column, and appointments are assigned to columns by
 * position.
 */
package de.selnotec.calendar.views;

import de.selnotec.calendar.container.CalendarResource;
import de.selnotec.calendar.event.ViewPanelListener;
import de.selnotec.calendar.models.UserDayDraggingModel;
import de.selnotec.calendar.util.DayInformationWrapper;
import de.selnotec.util.NormalizedDate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UserGroup extends JComponent {

  private Date date = new Date();

  private int dayIndex = -1;

  private List userList = new ArrayList();

  private final List columns = new ArrayList();

  private final ColumnGroup group;
  
  /**
   * Four or more M letters make SimpleDateFormat print the full month name; E prints the short
   * weekday.
   */
  private final SimpleDateFormat sdf = new SimpleDateFormat("E, dd. MMMMMMMMMMMMMM yyyy");

  /**
   * These sizes are used for each new column's preferred cell size and for the date header label.
   */
  private static final int CELL_WIDTH = 250;

  private static final int CELL_HEIGHT = 20;
  
  /**
   * Handed to every column in setUserList; listeners added here reach the columns through that
   * call.
   */
  private final List listeners = new LinkedList();
  
  private final UserGroupHeader ugheader;
  
  private UserDayDraggingModel draggingModel = null;
  

  public UserGroup(ColumnGroup group, int dayindex) {
    super();
    dayIndex = dayindex;
    this.group = group;
    ugheader = new UserGroupHeader(dayindex);
    init();
  }

  
  private void init() {
    
    ugheader.setDateDescription("", false);
    
    // there is always at least one column
    
    setLayout(new GridLayout(1, -1));
    // Column index 0 always exists. The 48 is the same value used when setUserList adds columns.
    UserDayColumn col = UserDayColumn.getColumn(dayIndex, 0, 48, group.getSelectionModel(), group);
    col.setPreferedCellSize(new Dimension(CELL_WIDTH, CELL_HEIGHT));
    col.setUserLabelDescription("");
    // Still null during construction; setDraggingModel later updates every column.
    col.setDraggingModel(draggingModel);
    ugheader.add(col.getUserDayColumnHeader());
    columns.add(col);
    add(col);
  }

  /**
   * The day index is set first so columns created by setUserList get it, and the date before the
   * user list because presence times are looked up for that date.
   */
  public void setGroupInfos(int dayIndex, Date date, List userList) {
    setDayIndex(dayIndex);
    setDate(date);
    setUserList(userList);

  }

  public void setDate(Date date) {
    this.date = date;
    // A null date clears the text and the highlight; otherwise the header is highlighted when the
    // date normalizes to the same day as now.
    ugheader.setDateDescription(date==null?"":sdf.format(date),date==null?false:NormalizedDate.getInstance().equals(NormalizedDate.getInstance(date)));
  }
  
  @Override
  public void setEnabled(boolean b) {
    if (columns != null) {
      Iterator it = columns.iterator();
      while (it.hasNext()) {
        UserDayColumn col = (UserDayColumn) it.next();
        col.setEnabled(b);
      }
    }
  }
  
  public void setDraggingModel(UserDayDraggingModel draggingModel) {
    this.draggingModel = draggingModel;
    synchronized (columns) {
      Iterator it = columns.iterator();
      while (it.hasNext()) {
        UserDayColumn col = (UserDayColumn) it.next();
        col.setDraggingModel(draggingModel);
      }
    }
  }

  
  public void setUserList(List user) {

    userList = user;

    int size = userList == null ? 0 : userList.size();

    // A null or empty list still leaves one blank column.
    if (size < 1) size = 1;

    synchronized (columns) {
      if (columns.size() < size) {
        while (columns.size() < size) {
          // Each new column gets the current count as its index, so indices run 0 to n-1 in list
          // order.
          UserDayColumn col = UserDayColumn.getColumn(dayIndex, columns.size(), 48, group.getSelectionModel(), group);
          col.setPreferedCellSize(new Dimension(CELL_WIDTH, CELL_HEIGHT));
          col.setUserLabelDescription("");
          col.setDraggingModel(draggingModel);
          ugheader.add(col.getUserDayColumnHeader());
          columns.add(col);
          add(col);
        }
      }
      else if (columns.size() > size) {
        while (columns.size() > size) {
          UserDayColumn col = (UserDayColumn) columns.get(columns.size() - 1);
          // Removes the header at the same position as the column, which relies on headers being
          // added in column order.
          ugheader.remove(columns.size() - 1);
          remove(col);
          columns.remove(columns.size() - 1);
        }
      }

      int count = 0;
      Iterator it = columns.iterator();
      while (it.hasNext()) {
        UserDayColumn col = (UserDayColumn) it.next();
        // A column with no matching resource, which happens only for the single column kept for an
        // empty list, gets a blank label.
        if (userList != null && userList.size() > count) {
          CalendarResource u = (CalendarResource) userList.get(count);
          col.setPresenceTime(group.getPresenceStart(date, u), group.getPresenceEnd(date, u));
          col.setUserLabelDescription(u.getDescription());
        }
        else {
          col.setUserLabelDescription("");
        }
        col.setViewPanelListeners(listeners);
        count++;
      }
    }
  }

  public void setAppointments(DayInformationWrapper[] wrap) {
    // Data is applied only when the array length equals the user count; a mismatch or a missing
    // user list is ignored. Null entries leave that column unchanged.
    if (wrap != null && userList != null && wrap.length == userList.size()) {
      for (int i = 0; i < wrap.length; i++) {
        if (wrap[i] != null) {
          // Index i assumes the columns are in the same order as userList, which setUserList
          // guarantees.
          final UserDayColumn col = (UserDayColumn) columns.get(i);
          col.setDayInformation(wrap[i]);
        }
      }
    }
  }
  

  /**
   * Only existing columns are updated; columns created later read the field instead.
   */
  public void setDayIndex(int dayindex) {
    dayIndex = dayindex;
    synchronized (columns) {
      Iterator it = columns.iterator();
      while (it.hasNext()) {
        UserDayColumn col = (UserDayColumn) it.next();
        col.setDayIndex(dayindex);
      }
    }
  }
  
  public UserGroupHeader getHeader() {
    return ugheader;
  }
  
  public void addViewPanelListener(ViewPanelListener listener) {
    if (listener != null) listeners.add(listener);
  }
  
  public void removeViewPanelListener(ViewPanelListener listener) {
    if (listener != null) listeners.remove(listener);
  }
  
  
  /**
   * Places the date label above a one-row grid of user headers. The headers list mirrors the
   * grid's child order so that remove(int) can find the component by position.
   */
  static class UserGroupHeader extends JPanel {
    
    private final List headers= new ArrayList();
    
    private final UserGroupHeaderLabel dateheader = new UserGroupHeaderLabel();
    
    private final JPanel userheaders = new JPanel();
    
    public void setDateDescription(String description,boolean highlight) {
      dateheader.setHighlight(highlight);
      dateheader.setText(description);
    }
    
    public UserGroupHeader(int dayindex) {
      super();
      dateheader.setPreferredSize(new Dimension(CELL_WIDTH,CELL_HEIGHT));
      dateheader.setHorizontalAlignment(SwingConstants.CENTER);
      setLayout(new BorderLayout());        
      // With the row count fixed at one, the grid lays all user headers side by side at equal
      // widths.
      userheaders.setLayout(new GridLayout(1,-1));
      add(dateheader,BorderLayout.NORTH);
      add(userheaders,BorderLayout.CENTER);
    }
    
    public void add(int index, JComponent header) {
      headers.add(index,header);
      userheaders.add(header,index);
    }
    
    public void add(JComponent header) {
      headers.add(header);
      userheaders.add(header);
    }
    
    /**
     * Overrides Container.remove(int) so that removing by index takes a user header out of the
     * grid rather than removing one of this panel's own children.
     */
    @Override
    public void remove(int index) {
      JComponent header = (JComponent)headers.get(index);
      userheaders.remove(header);
      headers.remove(index);
    }
    
    public void remove(JComponent header) {
      userheaders.remove(header);
      headers.remove(header);
    }
    
  }
  


}
