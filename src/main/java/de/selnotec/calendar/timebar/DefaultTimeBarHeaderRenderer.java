/*
 * Renders the header strip above one day of a time bar: a date title, hour labels, a ruler with
 * hour and half-hour ticks, and a bottom band showing the selected interval and the day's
 * appointments. The time bar calls getTimeBarHeaderRendererComponent for a day, which stores hour
 * width, visible hour range, colors and selection in fields and returns this same component;
 * paintComponent then reads only those fields. An x position is (hour - rangeBegin) * hourWidth
 * plus the minute share of an hour. Hour labels come from one inner label that is sized, painted
 * into a sub-graphics and moved away for each hour.
 */
package de.selnotec.calendar.timebar;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.util.DayInformationWrapper;
import de.selnotec.util.NormalizedDate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class DefaultTimeBarHeaderRenderer extends JComponent implements TimeBarHeaderRenderer {

    private int totalWidth;
    /**
     * Pixels per hour; with the default range 0..24 the header is 24*20 = 480 pixels wide.
     */
    private int hourWidth = 20;
    /**
     * Visible hours, begin inclusive and end exclusive; getHourRect and getHourAtX only map hours
     * in this span.
     */
    private int rangeBegin = 0;
    private int rangeEnd = 24;

    /**
     * The bands stack top to bottom: date 0..30, hour text 30..50, ruler 50..60, appointment band
     * 60..76.
     */
    private static final int RULER_HEIGHT = 10;
    private static final int TIME_HEIGHT = 20;
    private static final int DATE_HEIGHT = 30;
    private static final int APPOINTMENT_HEADER_HEIGHT = 16;
    private static final int RULER_HOUR_MARK_HEIGHT = 10;
    private static final int RULER_HALF_HOUR_MARK_HEIGHT = 5;

    /**
     * Equals DATE_HEIGHT+TIME_HEIGHT+RULER_HEIGHT+APPOINTMENT_HEADER_HEIGHT, so the appointment
     * band starts at y 60 and ends at the bottom edge.
     */
    private final int headerHeight = 76;

    private final HourRenderer hourRenderer;
    /**
     * Painted by hand into a sub-graphics rather than added as a child, since the layout is null
     * and no child is added.
     */
    private final JLabel dateLabel = new JLabel();
    /**
     * Shared by the date title and the tooltip; setValue may change its time zone, which then
     * stays for later values.
     */
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);

    /**
     * Set only by setValue from a DayInformationWrapper; while null, no selection or appointments
     * are painted.
     */
    private DayInformationWrapper info = null;
    private Color gridColor;

    /**
     * Copied from the time bar; when a call passes no time bar the previous selection stays.
     */
    private Calendar intervalBegin = null;
    private Calendar intervalEnd = null;

    public DefaultTimeBarHeaderRenderer() {
        setOpaque(true);
        setBorder(BorderFactory.createMatteBorder(0,0,1,0,Color.black));
        setLayout(null);
        // Runs before hourRenderer exists, which works because it only reads the range fields and
        // sets the preferred size.
        recalculateTotalWidth();
        hourRenderer = new HourRenderer();
    }

    @Override
    public Component getTimeBarHeaderRendererComponent(TimeBar timebar,Object value,int day,int hourwidth,int rangebegin,int rangeend) {
        hourWidth = hourwidth;
        rangeBegin = rangebegin;
        rangeEnd = rangeend;
        if (timebar!=null) {
            setBackground(timebar.getHeaderBackground());
            setForeground(timebar.getHeaderForeground());
            setGridColor(timebar.getGridColor());
            intervalBegin = timebar.getSelectedIntervalBegin();
            intervalEnd = timebar.getSelectedIntervalEnd();
        }
        // Must follow the color setters, because setValue copies background and foreground onto
        // the date label.
        setValue(value);
        recalculateTotalWidth();
        return this;
    }

    private void recalculateTotalWidth() {
        // Example: range 8..18 at 20 pixels per hour gives a preferred size of 200 by 76.
        totalWidth = (rangeEnd-rangeBegin)*hourWidth;
        super.setPreferredSize(new Dimension(totalWidth,headerHeight));
    }

    @Override
    public void paintComponent(Graphics g) {
        Color old = g.getColor();
        // Only hours under the clip are painted, and the clip also bounds the background fill.
        Rectangle rect = g.getClipBounds();
        g.setColor(getBackground());
        g.fillRect(rect.x,rect.y,rect.width,rect.height);
        g.setColor(Color.lightGray);
        g.fillRect(rect.x,headerHeight-APPOINTMENT_HEADER_HEIGHT,rect.width,headerHeight);
        // getHourAtX returns -1 beyond the last hour, so such results fall back to the range
        // bounds.
        int hmin = getHourAtX(rect.x);
        int hmax = getHourAtX(rect.x+rect.width);
        if (hmin<0) hmin = rangeBegin;
        if (hmax<0) hmax = rangeEnd;
        Point ibeginpoint = null;
        Point iendpoint = null;
        // Selection positions are found only when this day lies within the interval's dates; an x
        // of -1 means the interval runs on past this day's edge.
        if (info!=null && info.date!=null && intervalBegin!=null && intervalEnd!=null) {
            NormalizedDate ibdate = NormalizedDate.getInstance(intervalBegin);
            int ibhour = intervalBegin.get(Calendar.HOUR_OF_DAY);
            int ibminute = intervalBegin.get(Calendar.MINUTE);
            NormalizedDate iedate = NormalizedDate.getInstance(intervalEnd);
            int iehour = intervalEnd.get(Calendar.HOUR_OF_DAY);
            int ieminute = intervalEnd.get(Calendar.MINUTE);
            if (info.date.compareTo(ibdate)>=0 && info.date.compareTo(iedate)<=0) {
                // inside interval
                if (info.date.compareTo(ibdate)==0 && info.date.compareTo(iedate)==0) {
                    // same day
                    if ((ibhour<rangeBegin && iehour<rangeBegin) || (ibhour>=rangeEnd && iehour>=rangeEnd)) {
                        // outside range
                    } else {
                        // Example: rangeBegin 8, hourWidth 20, begin at 9:30 gives 180+10-160 =
                        // 30. A begin hour before the range clamps to 0; one at or past the end
                        // clamps to the right edge of the last hour.
                        ibeginpoint = new Point(0,headerHeight-APPOINTMENT_HEADER_HEIGHT);
                        if (ibhour<rangeBegin) ibeginpoint.x = 0;
                        else if (ibhour>=rangeEnd) {
                            // The right edge of the last hour cell equals totalWidth.
                            Rectangle r = getHourRect(rangeEnd-1);
                            ibeginpoint.x = r.x+r.width;
                        } else
                            ibeginpoint.x = ibhour*hourWidth+ibminute*hourWidth/60-rangeBegin*hourWidth;
                        // The starting x is always replaced by one of the three branches below.
                        iendpoint = new Point(rect.x+rect.width,headerHeight-APPOINTMENT_HEADER_HEIGHT);
                        if (iehour>=rangeEnd) {
                            Rectangle r = getHourRect(rangeEnd-1);
                            iendpoint.x = r.x+r.width;
                        }else if (iehour<rangeBegin)
                            iendpoint.x = 0;
                        else
                            iendpoint.x = iehour*hourWidth+ieminute*hourWidth/60-rangeBegin*hourWidth;
                    }
                } else {
                    // multi days
                    if (info.date.compareTo(ibdate)>0)
                        ibeginpoint = new Point(-1,headerHeight-APPOINTMENT_HEADER_HEIGHT);
                    else {
                        // This is the interval's first day, so the begin is placed as in the
                        // same-day case; later days got x -1 above.
                        ibeginpoint = new Point(0,headerHeight-APPOINTMENT_HEADER_HEIGHT);
                        if (ibhour<rangeBegin) ibeginpoint.x = 0;
                        else if (ibhour>=rangeEnd) {
                            Rectangle r = getHourRect(rangeEnd-1);
                            ibeginpoint.x = r.x+r.width;
                        } else
                            ibeginpoint.x = ibhour*hourWidth+ibminute*hourWidth/60-rangeBegin*hourWidth;
                    }
                    // Days before the end date get -1, so the selection runs to the clip's right
                    // edge.
                    if (info.date.compareTo(iedate)<0)
                        iendpoint = new Point(-1,headerHeight-APPOINTMENT_HEADER_HEIGHT);
                    else {
                        iendpoint = new Point(rect.x+rect.width,headerHeight-APPOINTMENT_HEADER_HEIGHT);
                        if (iehour>=rangeEnd) {
                            Rectangle r = getHourRect(rangeEnd-1);
                            iendpoint.x = r.x+r.width;
                        }else if (iehour<rangeBegin)
                            iendpoint.x = 0;
                        else
                            iendpoint.x = iehour*hourWidth+ieminute*hourWidth/60-rangeBegin*hourWidth;
                    }
                }
            }
        }

        // A -1 begin starts the white fill at the clip's left edge, and a -1 end stretches it to
        // the clip's right edge.
        if (ibeginpoint!=null && iendpoint!=null) {
            Rectangle selectedrect = new Rectangle();
            if (ibeginpoint.x<0)
                selectedrect.x = rect.x;
            else
                selectedrect.x = ibeginpoint.x;
            if (iendpoint.x<0)
                selectedrect.width = rect.x+rect.width-selectedrect.x;
            else
                selectedrect.width = iendpoint.x-selectedrect.x;
            g.setColor(Color.white);
            g.fillRect(selectedrect.x,headerHeight-APPOINTMENT_HEADER_HEIGHT,selectedrect.width,APPOINTMENT_HEADER_HEIGHT);
        }

        if (info!=null && info.appointments!=null) {
            for (Appointment app : info.appointments) {
                // Bars are inset 2 pixels at the top and the bottom inside the 16-pixel band.
                int ypos = headerHeight-APPOINTMENT_HEADER_HEIGHT+2;
                int height = APPOINTMENT_HEADER_HEIGHT-4;
                Calendar start = info.getAppointmentVisibleStart(app);
                int starthour = start.get(Calendar.HOUR_OF_DAY);
                int startminute = start.get(Calendar.MINUTE);
                Calendar end = info.getAppointmentVisibleEnd(app);
                int endhour = end.get(Calendar.HOUR_OF_DAY);
                int endminute = end.get(Calendar.MINUTE);

                // Skips appointments whose hours do not touch the painted span hmin..hmax.
                if (endhour>=hmin && starthour<=hmax) {

                    // Uses the same formula as the selection: a start before the range clamps to
                    // 0, and an end at or past rangeEnd clamps to the right edge.
                    int startpositionx = (starthour<rangeBegin)?0:(starthour*hourWidth+startminute*hourWidth/60-rangeBegin*hourWidth);
                    int endpositionx = -1;
                    if (endhour>=rangeEnd) {
                        Rectangle r = getHourRect(rangeEnd-1);
                        endpositionx = r.x+r.width;
                    } else
                        endpositionx = endhour*hourWidth+endminute*hourWidth/60-rangeBegin*hourWidth;
                    int xpos = startpositionx;
                    int width = endpositionx-startpositionx;
                    // The sub-graphics is translated to the bar, so the label paints at its origin
                    // and only the width and height of the bounds matter.
                    Graphics labg = g.create(xpos,ypos,width,height);
                    try {
                        paintAppointment(labg,new Rectangle(xpos,ypos,width,height));
                    } finally {
                        labg.dispose();
                    }
                }
            }
        }

        // date title
        Rectangle br = getHourRect(rangeBegin);
        // The title spans the first to the last hour cell; its width er.x+er.width+br.x is
        // totalWidth, because br.x is 0.
        Rectangle er = getHourRect(rangeEnd-1);
        br.width =  er.x + er.width + br.x;
        br.height = DATE_HEIGHT;
        Graphics dg = g.create(br.x,br.x,br.width,br.height);
        try {
            // The label has no parent, so its bounds are set here to give it a size before
            // painting.
            dateLabel.setBounds(br.x,br.y,br.width,br.height);
            dateLabel.paint(dg);
        } finally {
            dg.dispose();
        }


        // hours
        for (int i=hmin;i<=hmax;i++) {
            // Each hour cell is split into the text, ruler and grid bands, all offset below the
            // date band.
            Rectangle hr = getHourRect(i);
            Rectangle rr = new Rectangle();
            rr.x = hr.x;
            rr.y = hr.y+DATE_HEIGHT+TIME_HEIGHT;
            rr.width = hr.width;
            rr.height = RULER_HEIGHT;
            Rectangle lr = new Rectangle();
            lr.x = hr.x;
            lr.y = hr.y+DATE_HEIGHT;
            lr.width = hr.width;
            lr.height = TIME_HEIGHT;
            Rectangle gr = new Rectangle();
            gr.x = hr.x;
            gr.y = hr.y+DATE_HEIGHT+TIME_HEIGHT+RULER_HEIGHT;
            gr.width = hr.width;
            gr.height = APPOINTMENT_HEADER_HEIGHT;
            paintRuler(g,i,rr);
            // Fills and returns the single shared HourRenderer for hour i.
            paintHour(g,hourRenderer.getHourRendererComponent(this, i),lr);
            paintGrid(g,gr,i);

        }


        // The begin gets a green 3-pixel bar starting at its x and the end a red one ending at its
        // x; -1 points are skipped, and so is an end at 0.
        if (ibeginpoint!=null && iendpoint!=null) {
            if (ibeginpoint.x>=0) {
                g.setColor(Color.green);
                g.fillRect(ibeginpoint.x,headerHeight-APPOINTMENT_HEADER_HEIGHT,3,APPOINTMENT_HEADER_HEIGHT);
            }
            if (iendpoint.x>0) {
                g.setColor(Color.red);
                g.fillRect(iendpoint.x-2,headerHeight-APPOINTMENT_HEADER_HEIGHT,3,APPOINTMENT_HEADER_HEIGHT);
            }
            g.setColor(Color.black);
            if (ibeginpoint.x>=0) {
                g.drawLine(ibeginpoint.x,headerHeight-APPOINTMENT_HEADER_HEIGHT,ibeginpoint.x,headerHeight-APPOINTMENT_HEADER_HEIGHT+APPOINTMENT_HEADER_HEIGHT);
                // Short ticks from y 50 to 55 join each marker to the line drawn at y 50 below.
                g.drawLine(ibeginpoint.x,headerHeight-APPOINTMENT_HEADER_HEIGHT-10,ibeginpoint.x,headerHeight-APPOINTMENT_HEADER_HEIGHT-5);
            }
            if (iendpoint.x>0) {
                g.drawLine(iendpoint.x,headerHeight-APPOINTMENT_HEADER_HEIGHT,iendpoint.x,headerHeight-APPOINTMENT_HEADER_HEIGHT+APPOINTMENT_HEADER_HEIGHT);
                g.drawLine(iendpoint.x,headerHeight-APPOINTMENT_HEADER_HEIGHT-10,iendpoint.x,headerHeight-APPOINTMENT_HEADER_HEIGHT-5);
            }
            // The joining line runs at y 50 from begin to end, with -1 replaced by 0 or by the
            // clip's right edge.
            int x1 = ibeginpoint.x;
            int x2 = iendpoint.x;
            if (x1<0)
                x1 = 0;
            if (x2<0)
                x2 = rect.x+rect.width;
            g.drawLine(x1,headerHeight-APPOINTMENT_HEADER_HEIGHT-10,x2,headerHeight-APPOINTMENT_HEADER_HEIGHT-10);
        }
        g.setColor(old);
    }

    /**
     * Subtracts hourWidth per hour from rangeBegin on until x is 0 or less. With rangeBegin 8 and
     * width 20, x 45 gives 25, 5, -15 and returns 10. A boundary x such as 40 returns the earlier
     * hour 9, and an x past totalWidth returns -1.
     */
    private int getHourAtX(int x) {
        for (int i=rangeBegin;i<rangeEnd;i++) {
            x-=hourWidth;
            if (x<=0)
                return i;
        }
        return -1;
    }

    /**
     * Returns the full-height cell at x (hour-rangeBegin)*hourWidth, or null for an hour outside
     * rangeBegin..rangeEnd-1.
     */
    private Rectangle getHourRect(int hour) {
        int x = 0;
        for (int i=rangeBegin;i<rangeEnd;i++) {
            if (hour==i)
                return new Rectangle(x,0,hourWidth,headerHeight);
            x+=hourWidth;
        }
        return null;
    }

    /**
     * Draws a full-height tick at the cell's left edge and a half-height tick at its middle, in
     * the grid color if set and otherwise the foreground, then a foreground baseline under the
     * cell.
     */
    private void paintRuler(Graphics g,int hour,Rectangle rect) {
        Color old = g.getColor();
        g.setColor((getGridColor()!=null)?getGridColor():getForeground());
        g.drawLine(rect.x,rect.y+rect.height-RULER_HOUR_MARK_HEIGHT,rect.x,rect.y+rect.height);
        g.drawLine(rect.x+hourWidth/2,rect.y+rect.height-RULER_HALF_HOUR_MARK_HEIGHT,rect.x+hourWidth/2,rect.y+rect.height);
        g.setColor(getForeground());
        g.drawLine(rect.x,rect.y+rect.height,rect.x+rect.width,rect.y+rect.height);
        g.setColor(old);
    }

    /**
     * Draws a gray left edge for each hour across the appointment band; the last hour also gets a
     * foreground right edge at width-1, so it lies inside the cell.
     */
    private void paintGrid(Graphics g,Rectangle rect,int hour) {
        Color old = g.getColor();
        g.setColor(Color.gray);
        g.drawLine(rect.x,rect.y,rect.x,rect.y+rect.height);
        if (hour==rangeEnd-1) {
            g.setColor(getForeground());
            g.drawLine(rect.x+rect.width-1,rect.y,rect.x+rect.width-1,rect.y+rect.height);
        }
        g.setColor(old);

    }

    /**
     * Paints a fresh opaque blue label with no text as the bar, then moves it to zero-size bounds.
     */
    private void paintAppointment(Graphics g,Rectangle bounds) {
        JLabel label = new JLabel();
        label.setBackground(Color.blue);
        label.setOpaque(true);
        label.setBounds(bounds);
        label.setForeground(Color.white);
        label.setHorizontalAlignment(JLabel.CENTER);
        label.paint(g);
        label.setBounds(-bounds.x,-bounds.y,0,0);
    }

    /**
     * Double buffering is turned off while painting so the label draws straight into the given
     * graphics; it is then restored, and the bounds are moved to a zero size away from the cell.
     */
    private void paintHour(Graphics g,JComponent c,Rectangle r) {
        c.setBounds(r.x,r.y,r.width,r.height);
        boolean wasDoubleBuffered = false;
        if (c.isDoubleBuffered())  {
            wasDoubleBuffered = true;
            c.setDoubleBuffered(false);
        }
        Graphics lg = g.create(r.x,r.y,r.width,r.height);
        try {
            c.paint(lg);
        } finally {
            lg.dispose();
        }
        if (wasDoubleBuffered)
            c.setDoubleBuffered(true);
        c.setBounds(-r.x,-r.y,0,0);
    }

    /**
     * One reusable label that gives each hour its text and takes this header's colors.
     */
    private class HourRenderer extends JLabel {
        public JComponent getHourRendererComponent(JComponent comp,int hour) {
            // Hours up to 9 get a leading zero: 9 gives 09:00, and 14 gives 14:00.
            String text = "";
            if (hour<=9)
                text+="0";
            text+=hour+":00";
            setText(text);
            setHorizontalAlignment(JLabel.LEFT);
            // Derives a plain font from the current one on every call.
            setFont(getFont().deriveFont(Font.PLAIN));
            setBackground(comp.getBackground());
            setForeground(comp.getForeground());
            return this;
        }
    }

    /**
     * Sets the date label from the value type. A DayInformationWrapper also becomes the day info
     * used for painting; info is cleared for other value types.
     */
    protected void setValue(Object value) {
        // Cleared first, so only a DayInformationWrapper turns on selection and appointment
        // painting.
        info = null;
        // Each date type is formatted in the FULL style; any other value shows its toString, so a
        // null value throws there.
        if (value instanceof NormalizedDate)
            dateLabel.setText(dateFormat.format(((NormalizedDate)value).getDate()));
        else if (value instanceof Date)
            dateLabel.setText(dateFormat.format((Date)value));
        else if (value instanceof Calendar)
            dateLabel.setText(dateFormat.format(((Calendar)value).getTime()));
        else if (value instanceof DayInformationWrapper) {
            info = (DayInformationWrapper)value;
            Date date = info.date.getDate();
            // Formats in the day's own calendar time zone; the formatter keeps that zone
            // afterwards.
            dateFormat.setTimeZone(info.date.getCalendar().getTimeZone());
            dateLabel.setText(dateFormat.format(date));

        } else
            dateLabel.setText(value.toString());
        dateLabel.setHorizontalAlignment(JLabel.LEFT);
        // The label takes the component's current colors, so those must be set before this is
        // called.
        dateLabel.setBackground(getBackground());
        dateLabel.setForeground(getForeground());
    }

    @Override
    public String getToolTipText() {
        // Shows the same full date as the title, and only when a wrapper with a date is set.
        if (info!=null && info.date!=null)
            return dateFormat.format(info.date.getDate());
        return null;
    }

    /**
     * Set from the time bar; paintRuler falls back to the foreground when it is null.
     */
    public Color getGridColor() {
        return gridColor;
    }

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }
}
