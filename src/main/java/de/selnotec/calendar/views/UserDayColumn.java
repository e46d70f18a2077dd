/*
 * Paints one day of one user's calendar as a column of time rows, and turns mouse and key input on
 * it into calendar actions. paint draws the presence and absence background, the selected row
 * band, the grid lines and a busy strip. When the size has changed it also places the appointment
 * labels that setDayInformation created, using the sub-column layout and visible times from the
 * DayInformationWrapper. Presses, drags and clicks update the shared UserDaySelectionModel and
 * UserDayDraggingModel. The dragging model reports back through the DraggingModelListener methods,
 * so every column of the dragged user can show a preview label. Finished clicks, key presses and
 * appointment changes go out to the ViewPanelListeners.
 */
package de.selnotec.calendar.views;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.event.DraggingModelEvent;
import de.selnotec.calendar.event.DraggingModelListener;
import de.selnotec.calendar.event.ViewPanelListener;
import de.selnotec.calendar.models.UserDayDraggingModel;
import de.selnotec.calendar.models.UserDaySelectionModel;
import de.selnotec.calendar.util.DayInformationWrapper;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.util.CalendarUtils;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * Panel, das Termine darstellen kann
 *
 */
public class UserDayColumn extends JRootPane implements MouseListener, MouseMotionListener, DraggingModelListener, KeyListener, ChangeListener{

    /**
     * Der Abstand auf dem die Einträge voneinander getrennt sind 
     */
    private final static int APPOINTMENT_BORDER_BUFFER = 8;
    
    /**
     * Breite der Anzeige der Belegteit
     */
    private final static int BUSY_SPACE_WIDTH = 7;

    /**
     * Farben für die Selection
     */
    private final static Color[] selectionColors = new Color[]{new Color(255, 223, 110)};
    
    /**
     * Der Name der resource bundle, die für diese Spalte verwendet wird
     */
    private static final String BUNDLE = "de.selnotec.calendar.resource.calendarcomponent";

    /**
     * Die Hintergrundfarben der versch. Userspalten
     */
    private static Color[] backgrounds = new Color[]{
            new Color(255, 250, 220),
            new Color(223, 223, 253),
            new Color(240, 255, 240),
            new Color(241, 231, 241)};
            
    /**
     * Die Hintergrundfarben der versch. Userspalten für nicht Anwesenheitszeiten
     */
    private static Color[] absenceBackgrounds = new Color[]{
            new Color(255, 236, 139),
            new Color(185, 211, 238),
            new Color(206, 236, 206),
            new Color(238, 210, 238)};
	
    /**
     * Labels for timed appointments. setAppointments rebuilds them, and paint lays them out on the
     * layered pane. Each label is inserted into the palette layer at the index it gets in this
     * list.
     */
    private final List<AppointmentLabel> appointments = new LinkedList<>();
    /**
     * All-day labels shown in the header panel. They are kept here so their selection listeners
     * can be removed before the panel is refilled.
     */
    private final List<AllDayAppointmentLabel> allDayAppointmentList = new ArrayList<>();
    /**
     * Colour for the whole column after setEnabled(false). It comes from the theme while the smart
     * look and feel is active, otherwise it is a fixed light grey.
     */
    private final Color backgroundDisabled = SmartLookAndFeel.isActive() ? SmartLookAndFeel.getTheme().getControlDarkColor() : new Color(232, 232, 232);
    /**
     * Same colour as the disabled presence background, so a disabled column shows no difference
     * between presence and absence times.
     */
    private final Color absenceBackgroundDisabled = backgroundDisabled;

    /**
     * Header handed out by getUserDayColumnHeader, with the user label on top and the all-day
     * panel below it. This class never adds it to its own component tree.
     */
    private final JPanel userDayHeader = new JPanel();
    private final UserGroupHeaderLabel userLabel = new UserGroupHeaderLabel();
    private final JPanel alldaypanel = new JPanel();
    
    private final GridBagLayout gridbag = new GridBagLayout();
    /**
     * One constraints object reused for every all-day row. setAllDayAppointments resets each field
     * it relies on before using it, because the previous call leaves it at the last row with BOTH
     * fill.
     */
    private final GridBagConstraints constraints = new GridBagConstraints();
    private final UserDaySelectionModel selectionModel;
    private final ColumnGroup group;
    private final ResourceBundleFormatter resourceBundle;
    /**
     * Preview label that follows a drag in this column. It sits in the drag layer from
     * draggingModelStarted until the drag is cancelled or stopped, and is null otherwise.
     */
    private AppointmentLabel draggedAppointmentLabel = null;
    // 1 = Start verschieben, 2 = ganzen Termin verschieben, 3 = Ende verschieben
    private int draggingtype = 0;
    /**
     * Start and end of the dragged appointment as last reported by the dragging model. paint draws
     * the preview only where this range overlaps this column's day.
     */
    private Calendar draggedStart = null;
    private Calendar draggedEnd = null;
    /**
     * User index of the drag this column is following, or -1. The changed, cancelled and stopped
     * handlers act only while it equals this column's userIndex.
     */
    private int draggingUserIndex = -1;
    /**
     * Offset between the pointer time and the appointment start, recorded when a move drag begins.
     * mouseDragged adds it to the pointer time, so the appointment keeps its position relative to
     * the pointer.
     */
    private long startDifference = 0;

    /**
     * Source of the sub-column count, label indices, spans and visible start and end times. It
     * stays null until setDayInformation, and paint skips label layout while it is null.
     */
    private DayInformationWrapper dayInformation = null;
    /**
     * Working-time bounds. Only their hour and minute are used for pixel positions, and either may
     * be null (paint handles each combination).
     */
    private Calendar presenceStart = null;
    private Calendar presenceEnd = null;

    private UserDayDraggingModel draggingModel;

    /**
     * Rows per day. Rows per hour are derived as rowCount / 24 and minutes per row as 1440 /
     * rowCount, so with 48 rows that is 2 rows per hour and 30 minutes per row.
     */
    private int rowCount = -1;
    /**
     * Pixel band of the selected rows within this day, with both values -1 when nothing here is
     * selected. stateChanged computes it and paint fills it.
     */
    private int selectedStart = -1;
    private int selectedEnd = -1;
    private int dayIndex = -1;
    private int userIndex = -1;
    /**
     * Size at which the appointment labels were last laid out. paint repeats the layout only when
     * the current size differs, and setAppointments sets both to -1 to force a new layout.
     */
    private int calculatedWidth = -1;
    private int calculatedHeight = -1;
    /**
     * Receivers of the click, key and appointment-change events fired below. setViewPanelListeners
     * can swap in another list object.
     */
    private List<ViewPanelListener> viewPanelListeners = new LinkedList<>();
    /**
     * Own enabled flag, read by paint to choose between normal and disabled colours.
     */
    private boolean enabled = true;
    
    public UserDayColumn(int day, int user, int rowCount, UserDaySelectionModel selectionModel, ColumnGroup group) {
        super();
        
        this.selectionModel = selectionModel;
        this.dayIndex = day;
        this.userIndex = user;
        this.group = group;
        this.rowCount = rowCount;
        // The content pane is not opaque, so the background drawn in paint stays visible behind
        // it.
        JPanel opaquePanel = new JPanel();
        opaquePanel.setOpaque(false);
        setContentPane(opaquePanel);
        
        resourceBundle = new ResourceBundleFormatter(BUNDLE);
            
        if(resourceBundle == null)
            throw new RuntimeException("resource bundle '"+BUNDLE+"' not found!");
        
        // Every selection change recomputes the highlighted band through stateChanged.
        selectionModel.addChangeListener(this);

        userDayHeader.setLayout(new BorderLayout());
        userDayHeader.add(userLabel, BorderLayout.NORTH);
        userDayHeader.add(alldaypanel, BorderLayout.CENTER);
                
        userLabel.setHorizontalAlignment(SwingConstants.CENTER);
        alldaypanel.setBackground(SmartLookAndFeel.getTheme().getControlDarkColor());
        alldaypanel.setLayout(gridbag);
        alldaypanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, SmartLookAndFeel.getTheme().getControlBorderColor()));
        
        // keyPressed only receives keys while this pane has focus, which mousePressed requests.
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);   
		
    }
	
	/**
	 * Factory that only forwards to the constructor.
	 */
	public static UserDayColumn getColumn(int day, int user, int rowCount, UserDaySelectionModel selectionModel, ColumnGroup group){
		return new UserDayColumn(day, user, rowCount, selectionModel, group);
	}
    
    /**
     * Liefert die Anzahl der darstellbaren Zeilen dieser Spalte
     */
    public int getRowCount(){
        return rowCount;
    }
    
    /**
     * Either bound may be null. paint picks its presence case from which bounds are set and how
     * they compare.
     */
    public void setPresenceTime(Calendar start, Calendar end){
    	this.presenceStart = start;
    	this.presenceEnd = end;
    }
    
    /**
     * Liefert true, wenn das UserLabel sichtbar ist 
     */
    public boolean isUserLabelVisible(){
        return userLabel.isVisible();
    }

    /**
     * Legt fest, ob das UserLabel sichtbar sein soll
     */
    public void setUserLabelVisible(boolean b){
        userLabel.setVisible(b);
    }
    
    public JPanel getUserDayColumnHeader(){
	    return userDayHeader;
    }
    
    /**
     * The label shows the plain name. The tooltip comes from the bundle entry with the name
     * inserted.
     */
    public void setUserLabelDescription(String username){
        String ttdesc = resourceBundle.getString("UserDayColumn.user", username);
        userLabel.setText(username);
        userLabel.setToolTipText(ttdesc);
    }
    
    
    /**
     * size is one cell. The user label takes it directly, and the column's height becomes rowCount
     * cells, so 48 rows of 20 pixels give 960. A null size changes nothing.
     */
    public void setPreferedCellSize(Dimension size){
        
        if(size != null){
            int height = size.height;
            int width = size.width;
            
            userLabel.setPreferredSize(size);
            userLabel.setMinimumSize(size);
            
            height = rowCount * height;
            
            setPreferredSize(new Dimension(width, height));
            setMinimumSize(new Dimension(width, height));
        }
        
    }
    
    /**
     * Paints, in order: the background, the selection, the grid and the busy strip. It then lays
     * out the labels if the size changed and places the drag preview. super.paint comes last, so
     * the content pane and the layered labels draw on top. Nothing is painted when there are no
     * rows, no height or no group, or when the day index lies outside the group's dates.
     */
    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        
        if(rowCount <= 0 || getSize().height <= 0 || group == null || dayIndex >= group.getDateCount()){
            return;
        }
        
        // Integer cell height, so leftover pixels at the bottom belong to no row. 960 pixels over
        // 48 rows give 20.
        int cellheight = getSize().height / rowCount; 
        
        // With neither bound set, the whole column gets the presence colour.
        if(this.presenceStart == null && this.presenceEnd == null) {
        	g.setColor(enabled ? backgrounds[userIndex%backgrounds.length] : backgroundDisabled);
        	g.fillRect(0, 0, getSize().width, getSize().height);
        } else if(this.presenceStart == null) {
        	g.setColor(enabled ? absenceBackgrounds[userIndex%backgrounds.length] : absenceBackgroundDisabled);
        	g.fillRect(0, 0, getSize().width, getSize().height);
        	
        	// Time to pixels is hours × cellheight × rows per hour plus minutes scaled the same
        	// way. With 48 rows and cellheight 20, 09:30 gives 9*20*2 + 30*2*20/60 = 360 + 20 =
        	// 380.
        	int xend = this.presenceEnd.get(Calendar.HOUR_OF_DAY) * cellheight * (rowCount / 24) + (this.presenceEnd.get(Calendar.MINUTE) * (rowCount / 24) * cellheight) / 60;
        	
        	g.setColor(enabled ? backgrounds[userIndex%backgrounds.length] : backgroundDisabled);
       		g.fillRect(0, 0, getSize().width, xend);
        } else if(this.presenceEnd == null) {
           	g.setColor(enabled ? absenceBackgrounds[userIndex%backgrounds.length] : absenceBackgroundDisabled);
           	g.fillRect(0, 0, getSize().width, getSize().height);
            
        	int xstart = this.presenceStart.get(Calendar.HOUR_OF_DAY) * cellheight * (rowCount / 24) + (this.presenceStart.get(Calendar.MINUTE) * (rowCount / 24) * cellheight) / 60;

        	g.setColor(enabled ? backgrounds[userIndex%backgrounds.length] : backgroundDisabled);
        	g.fillRect(0, xstart, getSize().width, getSize().height - xstart);
        } else if(presenceStart.after(presenceEnd)) {
        	g.setColor(enabled ? backgrounds[userIndex%backgrounds.length] : backgroundDisabled);
        	g.fillRect(0, 0, getSize().width, getSize().height);
        	
        	g.setColor(enabled ? absenceBackgrounds[userIndex%backgrounds.length] : absenceBackgroundDisabled);
        	int xstart = this.presenceStart.get(Calendar.HOUR_OF_DAY) * cellheight * (rowCount / 24) + (this.presenceStart.get(Calendar.MINUTE) * (rowCount / 24) * cellheight) / 60;
        	int xend = this.presenceEnd.get(Calendar.HOUR_OF_DAY) * cellheight * (rowCount / 24) + (this.presenceEnd.get(Calendar.MINUTE) * (rowCount / 24) * cellheight) / 60;
        	
        	g.fillRect(0, xend, getSize().width, xstart - xend);
        } else if(presenceStart.before(presenceEnd)) {
        	g.setColor(enabled ? absenceBackgrounds[userIndex%backgrounds.length] : absenceBackgroundDisabled);
        	g.fillRect(0 , 0, getSize().width, getSize().height);
        	
        	g.setColor(enabled ? backgrounds[userIndex%backgrounds.length] : backgroundDisabled);
        	int xstart = this.presenceStart.get(Calendar.HOUR_OF_DAY) * cellheight * (rowCount / 24) + (this.presenceStart.get(Calendar.MINUTE) * (rowCount / 24) * cellheight) / 60;
        	int xend = this.presenceEnd.get(Calendar.HOUR_OF_DAY) * cellheight * (rowCount / 24) + (this.presenceEnd.get(Calendar.MINUTE) * (rowCount / 24) * cellheight) / 60;
        	
        	g.fillRect(0, xstart, getSize().width, xend - xstart);
        } else {
        	g.setColor(enabled ? absenceBackgrounds[userIndex%backgrounds.length] : absenceBackgroundDisabled);
        	g.fillRect(0, 0, getSize().width, getSize().height);
        }
        
        // The selection band goes over the background but under the grid lines and labels.
        if(selectedStart != -1 && selectedEnd != -1){
            g.setColor(selectionColors[userIndex%selectionColors.length]);
            g.fillRect(0, selectedStart, getSize().width, selectedEnd-selectedStart);
        }
        
        Color linecol = SmartLookAndFeel.getTheme().getControlBorderColor();
        g.setColor(linecol);
        
        Stroke orgstroke = g2.getStroke();
        Stroke dotted = new BasicStroke((float)1.0,
				BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER,
				1.0f,
				new float[] {1.0f},
				0.0f);
        
        // Row boundaries are drawn one pixel above each boundary, dotted for odd ones and solid
        // for even ones. With two rows per hour, the solid lines mark whole hours.
        for(int i=1; i<rowCount; i++){
			if(i % 2 == 0){
				g2.setStroke(orgstroke);
			}else{
				g2.setStroke(dotted);
			}
        	g.drawLine(0, i*cellheight - 1, getSize().width, i*cellheight - 1);
        }
        
        g2.setStroke(orgstroke);
        
        // A white strip at the left edge with a line on its right, plus a line along the column's
        // right edge.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, BUSY_SPACE_WIDTH, getSize().height);
        g.setColor(linecol);
        g.drawLine(getSize().width-1, 0, getSize().width-1, getSize().height);
        g.drawLine(BUSY_SPACE_WIDTH, 0, BUSY_SPACE_WIDTH, getSize().height);
                 
        // Midnight and the last millisecond of this column's day. Working on clones leaves the
        // group's calendar untouched. These two clip the appointment labels and the drag preview.
        Calendar daystart = (Calendar) group.getDateAt(dayIndex).clone();
        daystart.set(Calendar.HOUR_OF_DAY, daystart.getActualMinimum(Calendar.HOUR_OF_DAY));
        daystart.set(Calendar.MINUTE, daystart.getActualMinimum(Calendar.MINUTE));
        daystart.set(Calendar.SECOND, daystart.getActualMinimum(Calendar.SECOND));        
        daystart.set(Calendar.MILLISECOND, daystart.getActualMinimum(Calendar.MILLISECOND));               

        Calendar dayend = (Calendar) group.getDateAt(dayIndex).clone();
        dayend.set(Calendar.HOUR_OF_DAY, dayend.getActualMaximum(Calendar.HOUR_OF_DAY));
        dayend.set(Calendar.MINUTE, dayend.getActualMaximum(Calendar.MINUTE));
        dayend.set(Calendar.SECOND, dayend.getActualMaximum(Calendar.SECOND));        
        dayend.set(Calendar.MILLISECOND, dayend.getActualMaximum(Calendar.MILLISECOND));               
        
        // Labels are positioned only when the size changed since the last layout, so repaints at
        // the same size keep their bounds and visibility.
        if(dayInformation != null && rowCount > 0 && ((calculatedWidth != getSize().width) || (calculatedHeight != getSize().height))) {
            
        	calculatedWidth = getSize().width;
        	calculatedHeight = getSize().height;
        	
            int maxsize = dayInformation.getAppointmentColumnCount();
            // Width of one appointment sub-column. A count of zero is treated as one.
            int part = calculatedWidth / (maxsize > 0 ? maxsize : 1);
            
            for(AppointmentLabel label : appointments){
                
                // Labels without an appointment or id keep their previous bounds.
                if(dayInformation != null && label.getAppointment() != null && label.getAppointment().getAppointmentId() != null){
                    
                    // Lookup key is "linkId_appointmentId" for linked appointments and the plain
                    // id otherwise. The span lookup below uses the same key.
                    int i = dayInformation.getAppointmentIndex(label.getAppointment().getLinkId() != null ? label.getAppointment().getLinkId()+"_"+label.getAppointment().getAppointmentId() : String.valueOf(label.getAppointment().getAppointmentId()) );
                    
                    // Der Eintrag soll seine korrekte Breite erhalten
                    int originx = i* part;
                    
                    // Die Hoehe wird mit der Zeit berechent
                    Calendar start = dayInformation.getAppointmentVisibleStart(label.getAppointment());
              
                    // A visible start at or before midnight stays at the top.
                    int originy = 0;
                    if(start.after(daystart)){
                        originy = start.get(Calendar.HOUR_OF_DAY) * cellheight * (rowCount / 24);
                        originy += (start.get(Calendar.MINUTE) * (rowCount / 24) * cellheight) / 60; 
                    }
                    
                    Calendar end = dayInformation.getAppointmentVisibleEnd(label.getAppointment());
                    
                    // A visible end at or after the day's last millisecond reaches the bottom.
                    int endy = getSize().height;
                    if(end.before(dayend)){
                        endy = end.get(Calendar.HOUR_OF_DAY) * (rowCount / 24) * cellheight;
                        endy += (end.get(Calendar.MINUTE) * (rowCount / 24) * cellheight) / 60; 
                    }
                    
                    int height = endy - originy;
                    
                    // Busy marker inside the label. It is offset by the difference from the
                    // visible start to the appointment's own start, and from the visible end to
                    // its own end. Each difference is treated as minutes at the same rate, so 15
                    // minutes at 40 pixels per hour give 10 pixels.
                    int labelstartpos = 0;
                    int labelendpos = height;
                    
                    // Die Position des Labels muss relativ mit Hilfe der Zeiten berechnet werden
                    if(label.getAppointment().getStart().after(daystart)){
                        long minutes = CalendarUtils.diff(start, label.getAppointment().getStart(), 5);
                        labelstartpos += (int) ((minutes * (rowCount / 24) * cellheight) / 60);
                    }
                    if(label.getAppointment().getEnd().before(dayend)){
                        long minutes = CalendarUtils.diff(end, label.getAppointment().getEnd(), 5);
                        labelendpos -= (int) ((minutes * (rowCount / 24) * cellheight) / 60);
                    }
                    
                    
                    // Das Label soll vertikal im zugeordneten Zeitraum gezeigt werden
                    label.setBusyLabelPos(labelstartpos, labelendpos);
                    
                    // x comes from the sub-column index, and the width spans that many sub-columns
                    // minus the gap. With width 300 and three sub-columns, part is 100, so index 1
                    // with span 2 gives x 100 and width 192. One pixel is taken off the height.
                    label.setBounds(originx, originy, (part * dayInformation.getAppointmentSpan(label.getAppointment().getLinkId() != null ? label.getAppointment().getLinkId()+"_"+label.getAppointment().getAppointmentId() : String.valueOf(label.getAppointment().getAppointmentId()))) - APPOINTMENT_BORDER_BUFFER, height - 1);
                    label.revalidate();
                    label.repaint();
                                  
                }
            
                // Welches Label wird verschoben, wird solange unsichtbar gemacht
                if(draggingModel != null && draggingModel.getDraggedAppointment() != null && draggingModel.getDraggedAppointment().getAppointmentId().equals(label.getAppointment().getAppointmentId())){
                    if(label.isVisible()){
                        label.setVisible(false);
                    }
                }else{
                    if(!label.isVisible())
                        label.setVisible(true);
                }
    
            }
        }

        // The preview is placed only after the model reports a change, so before the first move it
        // stays hidden as it was added.
        if(draggingModel != null && draggingModel.isDragging() && draggingModel.hasChanged() && draggedAppointmentLabel != null){
            // Each column whose day the dragged range touches shows its part of the preview. Every
            // other column hides it.
            if(draggedStart != null && draggedEnd != null && draggedStart.before(dayend) && draggedEnd.after(daystart)){
                int originx = 0;
                
                Calendar start = draggedStart;
		      
                int originy = 0;
                if(start.after(daystart)){
                    originy = start.get(Calendar.HOUR_OF_DAY) * cellheight * (rowCount / 24);
                    originy += (start.get(Calendar.MINUTE) * (rowCount / 24) * cellheight) / 60; 
                }
                
                Calendar end = draggedEnd;
                
                int endy = getSize().height;
                if(end.before(dayend)){
                    endy = end.get(Calendar.HOUR_OF_DAY) * (rowCount / 24) * cellheight;
                    endy += (end.get(Calendar.MINUTE) * (rowCount / 24) * cellheight) / 60; 
                }
                
                int height = endy - originy;
                
                
                // The preview takes the full width minus the gap, ignoring the sub-column layout.
                draggedAppointmentLabel.setBounds(originx, originy, getSize().width - APPOINTMENT_BORDER_BUFFER, height);
                draggedAppointmentLabel.revalidate();
                draggedAppointmentLabel.repaint();
                
                if(!draggedAppointmentLabel.isVisible())
                    draggedAppointmentLabel.setVisible(true);
            }else{
                if(draggedAppointmentLabel.isVisible())
                    draggedAppointmentLabel.setVisible(false);
            }
        }
        
        super.paint(g);
    }
    
    public int getDayIndex(){
        return dayIndex;
    }
    
    public void setDayIndex(int dayindex){
        dayIndex = dayindex;
    }

    public int getUserIndex(){
        return userIndex;
    }
    
    /**
     * Rebuilds every label from the wrapper. wrap must not be null, because its lists are read
     * directly.
     */
    public synchronized void setDayInformation(DayInformationWrapper wrap){    	
        dayInformation = wrap;
        setAllDayAppointments(wrap.allDayAppointments);
        setAppointments(wrap.appointments);		

    }
    
    private void setAllDayAppointments(List allday){
        
        // Selection listeners come off first so the model stops notifying discarded labels.
        // removeAll afterwards also drops the filler from the previous call.
        while(allDayAppointmentList.size() > 0){
            AllDayAppointmentLabel label = allDayAppointmentList.get(0);
            selectionModel.removeChangeListener(label);
            alldaypanel.remove(label);
            allDayAppointmentList.remove(0);
        }
        alldaypanel.removeAll();
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(3, 2, 0, 2);
        // A null list leaves only the filler in the panel.
        if(allday!=null){
	        for(Object anAllday : allday) {
	            Appointment app = (Appointment) anAllday;
	            AllDayAppointmentLabel label = new AllDayAppointmentLabel(group.getUserAt(userIndex), app, group.getBusyMarkings());
	            // A fixed height of 20 pixels; the width comes from the horizontal fill.
	            label.setPreferredSize( new Dimension( -1, 20 ) );
	            label.setSelectionModel(selectionModel);
	            label.addMouseListener(this);
	            gridbag.setConstraints(label, constraints);
	            alldaypanel.add(label);
	            allDayAppointmentList.add(label);
	            constraints.gridy++;
	        }
        }
        // The filler takes all extra vertical weight, so the rows stack from the top. Its 10-pixel
        // minimum keeps a gap below the last row.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        
        JLabel buffer = new JLabel();
        buffer.setMinimumSize( new Dimension( -1, 10 ) );
        buffer.setPreferredSize( new Dimension( -1, 10 ) );
        gridbag.setConstraints(buffer, constraints);
        alldaypanel.add(buffer);

        userDayHeader.revalidate();
        userDayHeader.repaint();
    }
    
    private void setAppointments(List apps){
        
        // Old labels leave both the layered pane and the selection model before the list is
        // cleared.
        for(AppointmentLabel lab : appointments){
            selectionModel.removeChangeListener(lab);
            getLayeredPane().remove(lab);
        }
        
        appointments.clear();
        
        if(apps!=null){
        
	        for (Object anApp : apps) {
	            Appointment app = (Appointment) anApp;
	            AppointmentLabel label = new AppointmentLabel(group.getUserAt(userIndex), app, group.getBusyMarkings());
	            
	            label.setSelectionModel(selectionModel);
	            label.addMouseMotionListener(this);
	            label.addMouseListener(this);
	            // Hidden until paint has given them bounds; the layout pass makes them visible.
	            label.setVisible(false);
	
	            // The palette layer sits above the content pane. The drag preview uses the drag
	            // layer above that.
	            getLayeredPane().add(label, JLayeredPane.PALETTE_LAYER, appointments.size());
	            appointments.add(label);
	        }
	       
        }
       
        // Forces a layout on the next paint even if the size is unchanged.
        calculatedWidth = -1;
        calculatedHeight = -1;
        
        repaint();
    }
    
    /**
     * Has two roles. While the dragging model is dragging, moving an appointment label turns the
     * pointer position, in whichever column lies under it, into new times for the model. Dragging
     * on a column instead extends the row range selection.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        Object obj = e.getSource();
        if(obj != null && obj instanceof AppointmentLabel){
        	if((draggingModel != null) && draggingModel.isDragging()){
                AppointmentLabel label = (AppointmentLabel) obj;
                Component cont, comp;
                // The pointer is resolved through two levels: the grandparent's child under it
                // must be a UserGroup, and that group's child a UserDayColumn. Otherwise the event
                // is ignored.
                if(getParent()!=null && getParent().getParent() != null){
                    Point p = SwingUtilities.convertPoint(label, e.getX(), e.getY(), getParent().getParent());
                    comp = getParent().getParent();
                    cont = comp.getComponentAt(p);
                    if(cont instanceof UserGroup){ 
	                    p = SwingUtilities.convertPoint(comp, p, cont);
	                    cont = cont.getComponentAt(p);
	                    if(cont instanceof UserDayColumn){
	                        UserDayColumn col = (UserDayColumn) cont;
	                        comp = col.getContentPane();
	                        // The point is converted from the group it was last mapped into, which
	                        // is the target column's parent.
	                        p = SwingUtilities.convertPoint(col.getParent(), p, comp);
	                        // Midnight of the target column's day. Because times are always built
	                        // on the target's day, a drag can move an appointment to another day.
	                        Calendar date = (Calendar) group.getDateAt(col.getDayIndex()).clone();
	                        date.set(Calendar.HOUR_OF_DAY, date.getActualMinimum(Calendar.HOUR_OF_DAY));
	                        date.set(Calendar.MINUTE, date.getActualMinimum(Calendar.MINUTE));
	                        date.set(Calendar.SECOND, date.getActualMinimum(Calendar.SECOND));
	                        date.set(Calendar.MILLISECOND, date.getActualMinimum(Calendar.MILLISECOND));
	                        int height = col.getSize().height;
	                        int cellheight = height / col.getRowCount();
	                        
	                        int row = col.calculateRowIndex(p.y);
	                        
	                        switch(draggingtype){
	                            case 1:
	                                // Type 1 snaps the start to the top of the pointer row, with
	                                // min = locy*1440/height because the factor 100 cancels. With
	                                // this column 960 pixels high and 20-pixel rows, row 19 gives
	                                // locy 380 and 570 minutes, which is 09:30.
	                                int locy = row * cellheight; 
	                                int min = (locy * 100 * 24 * 60) / (getSize().height * 100);
	                                date.add(Calendar.MINUTE, min);
	                                // The model is called only when the time actually changes, so
	                                // motion within one row sends nothing.
	                                if(date.getTimeInMillis() != draggedStart.getTimeInMillis()){
	                                    
									draggingModel.changeDragging(date, draggedEnd); 
	                                }
	                                break;
	                            case 2:
	                                // Type 2 uses the raw pointer y rather than a row. It adds the
	                                // recorded start offset, then snaps down to the grid.
	                                min = (p.y * 100 * 1440) / (getSize().height * 100);
	                                date.add(Calendar.MINUTE, min);
	                                long duration = CalendarUtils.diff(draggedStart, draggedEnd, 5);
	                                date.add(Calendar.MINUTE, (int)startDifference);
									// Grid minutes per row are 60/(rowCount/24), which is 30 with
									// 48 rows, so a start of 09:47 has rest 17 and becomes 09:30.
									// The end keeps the duration measured before the move.
									int gridline = 60 / (rowCount / 24);
									int rest = date.get(Calendar.MINUTE) % gridline;
									date.add(Calendar.MINUTE, rest * -1);
	                                Calendar end = (Calendar) date.clone();
	                                end.add(Calendar.MINUTE, (int)duration);
	                                if(date.getTimeInMillis() != draggedStart.getTimeInMillis()){
									draggingModel.changeDragging(date, end);
	                                }
	                                break;
	                            case 3:
	                                // Type 3 puts the end at the bottom of the pointer row, so row
	                                // 19 gives 400 pixels and 600 minutes, which is 10:00.
	                                locy = (row * cellheight) + cellheight;
	                                min = (locy * 100 * 24 * 60) / (getSize().height * 100);
	                                date.add(Calendar.MINUTE, min);
	                                if(date.getTimeInMillis() != draggedEnd.getTimeInMillis()){
	                                    draggingModel.changeDragging(draggedStart, date); 
	                                }   
	                                break;
								default:
									break;
	                        }
	                    }
                    }
                }
            }
        }else if(obj != null && obj instanceof UserDayColumn && getParent()!=null && getParent().getParent()!=null){
            // The end row is set only when it differs, so the selection model is not notified on
            // every motion inside one row.
            UserDayColumn renderer = (UserDayColumn) obj;
            Point p = SwingUtilities.convertPoint(renderer, e.getX(), e.getY(), getParent().getParent());
            Component comp = getParent().getParent();
            Component cont = comp.getComponentAt(p);
            if(cont instanceof UserGroup){  
                p = SwingUtilities.convertPoint(comp, p, cont);
                cont = cont.getComponentAt(p);
                if(cont!=null && cont instanceof UserDayColumn){
                	UserDayColumn r = (UserDayColumn) cont;
                    if(!selectionModel.isEndRow(r.getDayIndex(), r.calculateRowIndex(p.y))){
                        selectionModel.setEndRow(r.getDayIndex(), r.calculateRowIndex(p.y));
                    }
                }
            }
        }
    }

    /**
     * Cursor feedback for the press zones: the top three pixels resize the start, the bottom three
     * the end, and the left strip up to the gap width moves the appointment. The checks run in
     * that order, so the edges win over the strip. Unselected or temporary labels get the default
     * cursor.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        Object obj = e.getSource();
        if(obj instanceof AppointmentLabel){
            AppointmentLabel label = (AppointmentLabel) obj;
	        if(label.isSelected() && !label.isTempAppointment()){
	            if(e.getY() >= 0 && e.getY() <= 2){
	                label.setCursor( Cursor.getPredefinedCursor( Cursor.N_RESIZE_CURSOR ) );
	            }else if(e.getY() <= label.getSize().height && e.getY() >= label.getSize().height-2){
	                label.setCursor( Cursor.getPredefinedCursor( Cursor.S_RESIZE_CURSOR ) );
	            }else if(e.getX() >= 0 && e.getX() <= APPOINTMENT_BORDER_BUFFER){
	                label.setCursor( Cursor.getPredefinedCursor( Cursor.MOVE_CURSOR ) );
	            }else{
	                label.setCursor( Cursor.getDefaultCursor() );
	            }
	        }else{
	            label.setCursor( Cursor.getDefaultCursor() );
	        }
        }
    }

    /**
     * A label click is reported only when its appointment is the selected one. A click on the
     * column inside the selected rows reports the whole selected range as start and end times.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        Object obj = e.getSource();
        if( obj != null && obj instanceof AppointmentLabel){
            AppointmentLabel label = (AppointmentLabel) obj;

            if(selectionModel.isAppointmentSelected() && label.getAppointment().getAppointmentId().equals(selectionModel.getSelectedAppointment().getAppointmentId())){
                fireAppointmentClicked(e, label.getAppointment());
            }
		}else if( obj != null && obj instanceof AllDayAppointmentLabel){
            AllDayAppointmentLabel label = (AllDayAppointmentLabel) obj;
            
            if(selectionModel.isAppointmentSelected() && label.getAppointment().getAppointmentId().equals(selectionModel.getSelectedAppointment().getAppointmentId())){
                fireAppointmentClicked(e, label.getAppointment());
            }
        }else if( obj != null && obj instanceof UserDayColumn){
            // Any click on the column ends a running drag without applying it.
            if( draggingModel != null && draggingModel.isDragging()){
                draggingModel.cancelDragging();
            }
            UserDayColumn r = (UserDayColumn) obj;
            if(selectionModel.isRowSelected(getDayIndex(), r.calculateRowIndex(e.getY()))){

                int startindex, endindex, startrowindex, endrowindex;
                int sd = selectionModel.getStartDay();
                int sr = selectionModel.getStartRow();
                int ed = selectionModel.getEndDay();
                int er = selectionModel.getEndRow();
                // Normalises the range. On one day the rows are swapped if needed. Across days
                // each row stays with its own day, and the earlier day supplies the start row.
                if(sd == ed){
                    startindex = sd;
                    endindex = ed;
                    if(sr > er){
                        startrowindex = er;
                        endrowindex = sr;
                    }else{
                        startrowindex = sr;
                        endrowindex = er;
                    }
                }else if(sd < ed){
                    startindex = sd;
                    endindex = ed;
                    startrowindex = sr;
                    endrowindex = er;
                }else{
                    startindex = ed;
                    endindex = sd;
                    startrowindex = er;
                    endrowindex = sr;
                }
                
                // Both start and end begin at midnight of their days, and the row offsets are
                // added below.
                Calendar start = (Calendar) group.getDateAt(startindex).clone();
                start.set(Calendar.HOUR_OF_DAY, start.getActualMinimum(Calendar.HOUR_OF_DAY));
                start.set(Calendar.MINUTE, start.getActualMinimum(Calendar.MINUTE));
                start.set(Calendar.SECOND, start.getActualMinimum(Calendar.SECOND));
                start.set(Calendar.MILLISECOND, start.getActualMinimum(Calendar.MILLISECOND));

                Calendar end = (Calendar) group.getDateAt(endindex).clone();
                end.set(Calendar.HOUR_OF_DAY, end.getActualMinimum(Calendar.HOUR_OF_DAY));
                end.set(Calendar.MINUTE, end.getActualMinimum(Calendar.MINUTE));
                end.set(Calendar.SECOND, end.getActualMinimum(Calendar.SECOND));
                end.set(Calendar.MILLISECOND, end.getActualMinimum(Calendar.MILLISECOND));

                // The start is the top of the first row and the end the bottom of the last. With
                // 48 rows, rows 18 to 21 give 540 and 660 minutes, which is 09:00 to 11:00.
                int startmin = (startrowindex * 1440 / rowCount);
                start.add(Calendar.MINUTE, startmin);
                
                int endmin = ((endrowindex + 1) * 1440 / rowCount);
                end.add(Calendar.MINUTE, endmin);
                
                fireRangeClicked(e, start, end, false);
            }
		}
    }

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {	}

    /**
     * Requests focus so keyPressed receives keys. A left press on a selected label starts a drag
     * whose type depends on the zone used in mouseMoved, and this requires a dragging model to be
     * set. A press on an unselected label selects it instead.
     */
    @Override
    public void mousePressed(MouseEvent e){   
        requestFocus();
        Object obj = e.getSource();
        if(obj != null && obj instanceof AppointmentLabel){
            AppointmentLabel label = (AppointmentLabel) obj;
            // linke Maustaste
            if(e.getButton() == MouseEvent.BUTTON1){
                if(label.isSelected() && !label.isTempAppointment()){
	                if(e.getY() >= 0 && e.getY() <= 2){
	                    
	                    draggingModel.startDragging(label.getAppointment(), 1, getUserIndex()); 
	                }else if(e.getY() <= label.getSize().height && e.getY() >= label.getSize().height-2){
	                    
	                    draggingModel.startDragging(label.getAppointment(), 3, getUserIndex()); 
	                }else if(e.getX() >= 0 && e.getX() <= APPOINTMENT_BORDER_BUFFER){
	                    
	                	draggingModel.startDragging(label.getAppointment(), 2, getUserIndex()); 

	                    // For a move, the pointer is turned into a time on this day like in
	                    // mouseDragged, and its offset to the appointment start is stored. The
	                    // sign is negative when the start lies before the pointer time.
	                    Point p = SwingUtilities.convertPoint(label, e.getX(), e.getY(), getContentPane());
	                    int min = (p.y * 100 * 1440) / (getSize().height * 100);
	                    Calendar date = (Calendar) group.getDateAt(getDayIndex()).clone();
	                    date.set(Calendar.HOUR_OF_DAY, date.getActualMinimum(Calendar.HOUR_OF_DAY));
	                    date.set(Calendar.MINUTE, date.getActualMinimum(Calendar.MINUTE));
	                    date.set(Calendar.SECOND, date.getActualMinimum(Calendar.SECOND));
	                    date.set(Calendar.MILLISECOND, date.getActualMinimum(Calendar.MILLISECOND));
	                    date.add(Calendar.MINUTE, min);
	                    startDifference = CalendarUtils.diff(date, label.getAppointment().getStart(), 5);
	                    if(label.getAppointment().getStart().before(date)) {
	                        startDifference *= -1;
	                    }
	                }
                }else{
                	selectionModel.setSelectedAppointment(label.getAppointment());
                }
        	}
        }else if( obj != null && obj instanceof AllDayAppointmentLabel){
            // All-day labels use the same zones, without the temporary-appointment check.
            AllDayAppointmentLabel label = (AllDayAppointmentLabel) obj;
            if(e.getButton() == MouseEvent.BUTTON1){
                if(label.isSelected()){
                    if(e.getY() >= 0 && e.getY() <= 2){
                        
                        draggingModel.startDragging(label.getAppointment(), 1, getUserIndex()); 
                    }else if(e.getY() <= label.getSize().height && e.getY() >= label.getSize().height-2){
                        
                        draggingModel.startDragging(label.getAppointment(), 3, getUserIndex()); 
                    }else if(e.getX() >= 0 && e.getX() <= APPOINTMENT_BORDER_BUFFER){
                        
                    	draggingModel.startDragging(label.getAppointment(), 2, getUserIndex()); 

                        Point p = SwingUtilities.convertPoint(label, e.getX(), e.getY(), getContentPane());
                        int min = (p.y * 100 * 1440) / (getSize().height * 100);
                        Calendar date = (Calendar) group.getDateAt(getDayIndex()).clone();
                        date.set(Calendar.HOUR_OF_DAY, date.getActualMinimum(Calendar.HOUR_OF_DAY));
                        date.set(Calendar.MINUTE, date.getActualMinimum(Calendar.MINUTE));
                        date.set(Calendar.SECOND, date.getActualMinimum(Calendar.SECOND));
                        date.set(Calendar.MILLISECOND, date.getActualMinimum(Calendar.MILLISECOND));
                        date.add(Calendar.MINUTE, min);
                        startDifference = CalendarUtils.diff(date, label.getAppointment().getStart(), 5);
                        if(label.getAppointment().getStart().before(date)) {
                        	startDifference *= -1;
                        }
                    }
                }else{
                    selectionModel.setSelectedAppointment(label.getAppointment());
                }
            }
        }else if( obj != null && obj instanceof UserDayColumn){
            // A press on the column cancels a running drag. With shift held it extends an existing
            // range or starts one; without shift it always starts a new range.
            if(draggingModel != null && draggingModel.isDragging()){
            	draggingModel.cancelDragging();
            }
            if(e.getButton() == MouseEvent.BUTTON1){ 
	            UserDayColumn renderer = (UserDayColumn) obj;
	            if(e.isShiftDown()){
	                if(selectionModel != null && selectionModel.isRangeSelected()){
	                    selectionModel.setEndRow(renderer.getDayIndex(), renderer.calculateRowIndex(e.getY()));
	                }else if(selectionModel != null){
	                    selectionModel.setStartRow(renderer.getDayIndex(), renderer.calculateRowIndex(e.getY()));
	                }
	            }else{
	                selectionModel.setStartRow(renderer.getDayIndex(), renderer.calculateRowIndex(e.getY()));
	            }
	        }
        }
    }
    
    /**
     * Divides y by the integer cell height, so y 385 with 20-pixel rows gives 19. Returns -1 while
     * the column has no height or is shorter than rowCount pixels. rowCount must be positive.
     */
    public int calculateRowIndex(int y) {
        int height = getSize().height;
        if(height > 0){
	        int cellheight = height / rowCount;
	        if(cellheight > 0){
	            return y / cellheight;
	        }
        }
        return -1;
    }
    
    /**
     * A release on a label ends the drag. If the model reports a change, listeners get the model's
     * times before stopDragging; otherwise the drag is cancelled. A release anywhere else cancels
     * a running drag.
     */
    @Override
    public void mouseReleased(MouseEvent e){
        Object obj = e.getSource();
        
        if(obj != null && obj instanceof AppointmentLabel){
            if(draggingModel != null && draggingModel.isDragging()){
                if(draggingModel.hasChanged()){
                    AppointmentLabel label = (AppointmentLabel) obj;
                    fireAppointmentChanged(label.getAppointment().getAppointmentId(), draggingModel.getStart(), draggingModel.getEnd(), false);
                    draggingModel.stopDragging();
                }else{
                	draggingModel.cancelDragging();
                }
                startDifference = 0;
            }
        }else{
		    if(draggingModel != null && draggingModel.isDragging()){
        	    draggingModel.cancelDragging();
		    }
        }
    }
	
	/**
	 * Stores the given list object itself, so later add and remove calls change the caller's list.
	 * A null argument keeps the current list.
	 */
	public void setViewPanelListeners(List<ViewPanelListener> listeners){
		if(listeners != null) {
			this.viewPanelListeners = listeners;
		}
	}
	
	public void addViewPanelListener(ViewPanelListener l){
		if(l != null) {
			viewPanelListeners.add(l);
		}
	}
	
	public void removeViewPanelListener(ViewPanelListener l){
		if(l != null) {
			viewPanelListeners.remove(l);
		}
	}
	
    /**
     * Notifies listeners in list order. The same holds for the other fire methods below.
     */
    private void fireAppointmentClicked(MouseEvent e, Appointment appointment){
        for(ViewPanelListener vpl : viewPanelListeners) {
            vpl.appointmentClicked(e, appointment);
        }
    }
	
    private void fireRangeClicked(MouseEvent e, Calendar start, Calendar end, boolean allday){
        for(ViewPanelListener vpl : viewPanelListeners) {
            vpl.rangeClicked(e, start, end, allday);
        }
    }
	
    private void fireAppointmentKeyPressed(KeyEvent e, Appointment app){
        for(ViewPanelListener vpl : viewPanelListeners) {
            vpl.appointmentKeyPressed(e, app);
        }
    }
	
    private void fireRangeKeyPressed(KeyEvent e, Calendar start, Calendar end, boolean allday){
        for(ViewPanelListener vpl : viewPanelListeners) {
            vpl.rangeKeyPressed(e, start, end, allday);
        }
    }
	
    private void fireAppointmentChanged(int appointmentid, Calendar start, Calendar end, boolean allday){
        for(ViewPanelListener vpl : viewPanelListeners) {
            vpl.appointmentChanged(appointmentid, start, end, allday);
        }
    }

	public UserDayDraggingModel getDraggingModel() {
		return draggingModel;
	}

	/**
	 * Unregisters from the previous model so this column only receives events from the current
	 * one.
	 */
	public void setDraggingModel(UserDayDraggingModel draggingModel) {
		if(this.draggingModel != null)
			this.draggingModel.removeDraggingModelListener(this);
		
		this.draggingModel = draggingModel;
		
		if(this.draggingModel != null)
			this.draggingModel.addDraggingModelListener(this);
	}

    /**
     * Every listening column receives this. Only columns of the dragged user record the drag,
     * create or reuse the preview with a cursor for the drag type, and add it hidden to the drag
     * layer. paint shows it once the model reports a change.
     */
    @Override
    public void draggingModelStarted(DraggingModelEvent e) {
        this.draggingUserIndex = e.getUserIndex();

        if(this.draggingUserIndex == getUserIndex()) {
            
    
            if(draggedAppointmentLabel == null) {
                draggedAppointmentLabel = new AppointmentLabel(group.getUserAt(userIndex), e.getDraggedAppointment(), group.getBusyMarkings());
                draggedAppointmentLabel.setSelected(true);
                
                switch(e.getType()){
                    case 2:
                        draggedAppointmentLabel.setCursor(Cursor.getDefaultCursor());
                        break;
                    case 3:
                        draggedAppointmentLabel.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                        break;
                    case 1:
                        draggedAppointmentLabel.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                        break;
                    default: 
                        draggedAppointmentLabel.setCursor(Cursor.getDefaultCursor());
                }
                
                
            }
            draggedAppointmentLabel.setVisible(false);
            getLayeredPane().add(draggedAppointmentLabel, JLayeredPane.DRAG_LAYER);
            
            draggingtype = e.getType();
            draggedStart = e.getStart();
            draggedEnd = e.getEnd();

        }
    }

    /**
     * Only columns that accepted the start follow the change. They store the new range, repaint
     * the preview and hide the appointment's normal label.
     */
    @Override
    public void draggingModelChanged(DraggingModelEvent e) {
        
        if(this.draggingUserIndex == getUserIndex()) {

            draggingUserIndex = e.getUserIndex();
            draggingtype = e.getType();
            draggedStart = e.getStart();
            draggedEnd = e.getEnd();
    
            repaint();
            
            for (AppointmentLabel label : appointments) {
                if (label != null && label.getAppointment().getAppointmentId().equals(e.getDraggedAppointment().getAppointmentId())) {
                    label.setVisible(false);
                }
            }
        }
    }

    /**
     * Removes the preview, shows the appointment's normal labels again and clears the drag state,
     * leaving the appointment where it was.
     */
    @Override
    public void draggingModelCanceled(DraggingModelEvent e) {
 
        if(this.draggingUserIndex == getUserIndex()) {

            if(draggedAppointmentLabel != null) {
                draggedAppointmentLabel.setVisible(false);
                draggedAppointmentLabel.setCursor(Cursor.getDefaultCursor());
                getLayeredPane().remove(draggedAppointmentLabel);
                draggedAppointmentLabel = null;
            }
            for (AppointmentLabel label : appointments) {
                if (label != null && label.getAppointment().getAppointmentId().equals(e.getDraggedAppointment().getAppointmentId())) {
                    label.setVisible(true);
                }
            }
    
            draggingtype = e.getType();
            draggingUserIndex = -1;
            draggedEnd = null;
            draggedStart = null;
            repaint();
        }

    }

    /**
     * Same cleanup as for a cancel. The new times were already sent through appointmentChanged in
     * mouseReleased.
     */
    @Override
    public void draggingModelStopped(DraggingModelEvent e) {

        if(this.draggingUserIndex == getUserIndex()) {
            if(draggedAppointmentLabel != null) {        
                draggedAppointmentLabel.setVisible(false);
                draggedAppointmentLabel.setCursor(Cursor.getDefaultCursor());
                getLayeredPane().remove(draggedAppointmentLabel);
                draggedAppointmentLabel = null;
            }
    
            draggingtype = e.getType();
            draggingUserIndex = -1;
            draggedEnd = null;
            draggedStart = null;
            
            for (AppointmentLabel label : appointments) {
                if (label != null && label.getAppointment().getAppointmentId().equals(e.getDraggedAppointment().getAppointmentId())) {
                    label.setVisible(true);
                }
            }
            repaint();
        }
    }

    /**
     * While dragging, only Escape has an effect and cancels the drag. Otherwise a selected
     * appointment takes precedence over a selected range.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Wenn dragging-modus aktiv ist bei ESCAPE abbrechen
        if(draggingModel != null && draggingModel.isDragging()){
            if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                draggingModel.cancelDragging();
            }
        }else if(selectionModel != null && selectionModel.isAppointmentSelected()){
            fireAppointmentKeyPressed(e, selectionModel.getSelectedAppointment());
        }else if(selectionModel != null && selectionModel.isRangeSelected() && selectionModel.isRangeSelected()){

            int startindex, endindex, startrowindex, endrowindex;
            int sd = selectionModel.getStartDay();
            int sr = selectionModel.getStartRow();
            int ed = selectionModel.getEndDay();
            int er = selectionModel.getEndRow();
            if(sd == ed){
                startindex = sd;
                endindex = ed;
                if(sr > er){
                    startrowindex = er;
                    endrowindex = sr;
                }else{
                    startrowindex = sr;
                    endrowindex = er;
                }
            }else if(sd < ed){
                startindex = sd;
                endindex = ed;
                startrowindex = sr;
                endrowindex = er;
            }else{
                startindex = ed;
                endindex = sd;
                startrowindex = er;
                endrowindex = sr;
            }
            
            // Converts the selected rows to times the same way as mouseClicked.
            Calendar start = (Calendar) group.getDateAt(startindex).clone();
            start.set(Calendar.HOUR_OF_DAY, start.getActualMinimum(Calendar.HOUR_OF_DAY));
            start.set(Calendar.MINUTE, start.getActualMinimum(Calendar.MINUTE));
            start.set(Calendar.SECOND, start.getActualMinimum(Calendar.SECOND));
            start.set(Calendar.MILLISECOND, start.getActualMinimum(Calendar.MILLISECOND));

            Calendar end = (Calendar) group.getDateAt(endindex).clone();
            end.set(Calendar.HOUR_OF_DAY, end.getActualMinimum(Calendar.HOUR_OF_DAY));
            end.set(Calendar.MINUTE, end.getActualMinimum(Calendar.MINUTE));
            end.set(Calendar.SECOND, end.getActualMinimum(Calendar.SECOND));
            end.set(Calendar.MILLISECOND, end.getActualMinimum(Calendar.MILLISECOND));

            int startmin = (startrowindex * 1440 / rowCount);
            start.add(Calendar.MINUTE, startmin);
            
            int endmin = ((endrowindex + 1) * 1440 / rowCount);
            end.add(Calendar.MINUTE, endmin);
            
            fireRangeKeyPressed(e, start, end, false);
        }
    }


    @Override
    public void keyReleased(KeyEvent e) {}

    @Override
    public void keyTyped(KeyEvent e) {}

	/**
	 * Builds a band from the top of the first selected row in this day to the bottom of the last,
	 * so rows 18 to 21 with 20-pixel rows give 360 to 440. Any rows in between are covered too. It
	 * repaints only when the band changes.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		
        int ystart = -1;
        int yend = -1;

        if(selectionModel != null && rowCount > 0 && getSize().height > 0 && selectionModel.isRangeSelected()){
            int cellheight = getSize().height / rowCount;
	        for(int i=0; i < rowCount; i++){
                if(selectionModel.isRowSelected(getDayIndex(), i)){
                    if(ystart < 0){
                        ystart = i * cellheight;
                    }
                    yend = (i * cellheight) + cellheight;
                }
            }
        }
        
        if(ystart != selectedStart || yend != selectedEnd){
            this.selectedStart = ystart;
            this.selectedEnd = yend;
            repaint();
        }
	}

	/**
	 * Returns only the local flag.
	 */
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets only the local flag and repaints with the matching colours. super.setEnabled is not
	 * called.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		repaint();
	}
}
