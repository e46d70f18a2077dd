/*
 * A Swing panel for picking a calendar day: a month spinner and a year spinner sit above a grid
 * with a weekday header row and six week rows, each led by its week number. The GregorianCalendar
 * field holds the shown month on its first day. setCalendar and the spinners change it, and update
 * then redraws every label and button from it, disabling the days of the neighbouring months.
 * Clicking an enabled day builds selectedCalendar from the shown year, the shown month and the
 * button's day number, then notifies the registered change listeners. Today's day number is
 * coloured, and the date last given to setCalendar is bold.
 */
package de.selnotec.swing;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SUNDAY;
import static java.util.Calendar.WEEK_OF_YEAR;
import static java.util.Calendar.YEAR;

import de.selnotec.util.NormalizedDate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DateChooser extends JPanel implements ChangeListener {
    private final DateFormatSymbols dateFormatSymbols;
    /**
     * Holds the month on display. After setCalendar it sits on day 1 with its time fields cleared,
     * so DAY_OF_WEEK gives the weekday the month starts on, and a spinner edit of MONTH cannot
     * roll over into the following month.
     */
    private final GregorianCalendar calendar;

    /**
     * Today's date, read once at construction and never refreshed; update uses it to colour the
     * cell whose day matches today.
     */
    private final int presentYear;
    private final int presentMonth;
    private final int presentDay;

    /**
     * The date last passed to setCalendar; its day is drawn bold while its month is on display.
     * Clicking a day does not change it.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * Stays null until a day button is clicked; setCalendar does not set it.
     */
    private Calendar selectedCalendar;

    private final JLabel cornerLabel;
    private final JLabel[] dayLabels = new JLabel[7];
    private final JLabel[] weekLabels = new JLabel[6];
    /**
     * Six rows always suffice: a 31-day month whose first day falls in the last column fills one
     * cell of row 0 and 28 cells in rows 1 to 4, then spills days 30 and 31 into row 5.
     */
    private final ToolBarButton[][] dayButtons = new ToolBarButton[6][7];
    private final String[] months;
    /**
     * Maps each month name back to its 0-based MONTH index so update can read the month spinner;
     * if two names were equal, the later index would win.
     */
    private final Map<String, Integer> monthIndexes = new HashMap<>();

    private final JSpinner monthSpinner;
    private final JSpinner yearSpinner;

    private final Color headerForeground;
    private final Color sundayForeground;
    private final Color weekForeground;
    private final Color headerBackground;
    private final Color dayForeground;
    private final Color presentDayForeground;
    private final Color presentDateForeground;

    private final Font headerFont;
    private final Font plainFont;
    private final Font boldFont;

    private final Set<ChangeListener> changeListeners = new HashSet<>();

    /**
     * Set while update runs, so a re-entrant call returns at once instead of redrawing a
     * half-updated grid.
     */
    private boolean locked;

    public DateChooser() {
        this(Locale.getDefault());
    }

    public DateChooser(Locale loc) {
        super(new BorderLayout(0, 0));

        // A null locale falls back to the default locale.
        dateFormatSymbols = new DateFormatSymbols(loc != null ? loc : Locale.getDefault());

        calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        presentYear = calendar.get(YEAR);
        presentMonth = calendar.get(MONTH);
        presentDay = calendar.get(DAY_OF_MONTH);

        JPanel monthyearpanel = new JPanel(new GridLayout(1, 2, 5, 5));
        monthyearpanel.setBorder(new EmptyBorder(1, 3, 4, 3));
        add(monthyearpanel, BorderLayout.NORTH);

        // getMonths may return more than twelve entries; only the first twelve are kept, so the
        // spinner cycles through exactly the months a GregorianCalendar has.
        String[] m = dateFormatSymbols.getMonths();
        if (m.length > 12) {
            months = new String[12];
            System.arraycopy(m, 0, months, 0, 12);
        } else {
            months = m;
        }
        for (int i = 0; i < months.length; i++) {
            monthIndexes.put(months[i], i);
        }

        // Cycling model, so stepping past the last month wraps to the first and back.
        SpinnerListModel monthModel = new CyclingSpinnerListModel(months);
        monthSpinner = new JSpinner(monthModel);
        monthyearpanel.add(monthSpinner);

        // Allows years 1800 to 2200 in steps of 1; the initial 2000 is overwritten by the
        // setCalendar call at the end of the constructor.
        SpinnerNumberModel yearModel = new SpinnerNumberModel(2000, 1800, 2200, 1);
        yearSpinner = new JSpinner(yearModel);
        // The "#" pattern shows four-digit years without a grouping separator.
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(yearSpinner, "#");
        yearSpinner.setEditor(editor);

        editor.getTextField().setHorizontalAlignment(SwingConstants.RIGHT);

        monthyearpanel.add(yearSpinner);

        // One header row plus six week rows, and a week-number column plus seven day columns.
        // GridLayout fills cells row by row, so the add order below decides where each component
        // appears.
        JPanel calendarpanel = new JPanel(new GridLayout(7, 8, 0, 0));
        calendarpanel.setBorder(new EmptyBorder(0, 3, 0, 3));
        add(calendarpanel, BorderLayout.CENTER);

        cornerLabel = new JLabel();
        calendarpanel.add(cornerLabel);

        headerForeground = Color.black;
        dayForeground = Color.black;
        presentDayForeground = Color.blue.darker();
        presentDateForeground = Color.red.darker();
        weekForeground = new Color(63, 63, 63);
        sundayForeground = Color.red.darker();

        headerBackground = new Color(235, 232, 232);

        headerFont = cornerLabel.getFont().deriveFont(Font.BOLD);

        cornerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        cornerLabel.setFont(headerFont);
        cornerLabel.setForeground(headerForeground);
        cornerLabel.setBackground(headerBackground);
        cornerLabel.setOpaque(true);

        Dimension size = new Dimension(0, 0);

        // cday uses Calendar's weekday numbers 1 to 7, which also index getShortWeekdays, and
        // starts at the calendar's first day of the week.
        int cday = calendar.getFirstDayOfWeek();
        String[] daynames = dateFormatSymbols.getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            dayLabels[i] = new JLabel(daynames[cday]);
            dayLabels[i].setHorizontalAlignment(SwingConstants.CENTER);
            dayLabels[i].setFont(headerFont);
            dayLabels[i].setForeground(cday == SUNDAY ? sundayForeground : headerForeground);
            dayLabels[i].setBackground(headerBackground);
            dayLabels[i].setOpaque(true);
            calendarpanel.add(dayLabels[i]);
            Dimension dim = dayLabels[i].getPreferredSize();
            if (dim.width > size.width) {
                size.width = dim.width;
            }
            if (dim.height > size.height) {
                size.height = dim.height;
            }
            // Wraps 7 back to 1: with Monday (2) first, the headers run 2, 3, 4, 5, 6, 7, 1.
            if (cday < 7) {
                cday++;
            } else {
                cday -= 6;
            }
        }

        ActionListener action =
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Uses the month on display at click time. update gives only enabled
                        // buttons their day number as action command, so parseInt receives the
                        // clicked day.
                        int year = calendar.get(YEAR);
                        int month = calendar.get(MONTH);
                        int day = Integer.parseInt(e.getActionCommand());
                        selectedCalendar = Calendar.getInstance();
                        // Clearing first sets every time field to zero, so the selection is the
                        // start of that day.
                        selectedCalendar.clear();
                        selectedCalendar.set(year, month, day);
                        if (changeListeners.size() > 0) {
                            // The source is this chooser. The listeners sit in a HashSet, so their
                            // call order is unspecified.
                            ChangeEvent ce = new ChangeEvent(DateChooser.this);
                            for (ChangeListener changeListener : changeListeners) {
                                changeListener.stateChanged(ce);
                            }
                        }
                    }
                };

        for (int i = 0; i < 6; i++) {
            // "1" is there only so the label can be measured; update replaces it with the real
            // week number.
            weekLabels[i] = new JLabel("1");
            weekLabels[i].setHorizontalAlignment(SwingConstants.CENTER);
            weekLabels[i].setFont(headerFont);
            weekLabels[i].setForeground(weekForeground);
            weekLabels[i].setBackground(headerBackground);
            weekLabels[i].setOpaque(true);
            calendarpanel.add(weekLabels[i]);
            Dimension dim = weekLabels[i].getPreferredSize();
            if (dim.width > size.width) {
                size.width = dim.width;
            }
            if (dim.height > size.height) {
                size.height = dim.height;
            }

            for (int k = 0; k < 7; k++) {
                // "99" gives each button a two-digit width to measure; update sets the real text.
                dayButtons[i][k] = new ToolBarButton("99");
                dayButtons[i][k].addActionListener(action);
                calendarpanel.add(dayButtons[i][k]);
                dim = dayButtons[i][k].getPreferredSize();
                if (dim.width > size.width) {
                    size.width = dim.width;
                }
                if (dim.height > size.height) {
                    size.height = dim.height;
                }
            }
        }

        plainFont = dayButtons[0][0].getFont().deriveFont(Font.PLAIN);
        boldFont = plainFont.deriveFont(Font.BOLD);

        // size now holds the largest preferred width and height among all cells. The padding is
        // added, and the result is set on every cell so the grid is uniform.
        size.width += 4;
        size.height += 2;

        cornerLabel.setPreferredSize(size);
        for (JLabel dayLabel : dayLabels) {
            dayLabel.setPreferredSize(size);
        }
        for (JLabel weekLabel : weekLabels) {
            weekLabel.setPreferredSize(size);
        }
        for (ToolBarButton[] dayButton : dayButtons) {
            for (int k = 0; k < dayButtons[0].length; k++) {
                dayButton[k].setPreferredSize(size);
            }
        }

        // Records today as the current date, moves calendar to the first of this month and fills
        // the spinners and grid.
        setCalendar(calendar);

        monthSpinner.addChangeListener(this);
        yearSpinner.addChangeListener(this);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        update(true);
    }

    public boolean isDateSelected() {
        return selectedCalendar != null;
    }

    public NormalizedDate getSelectedNormalizedDate() {
        if (selectedCalendar != null) {
            return NormalizedDate.getInstance(selectedCalendar);
        }
        return null;
    }

    public Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    /**
     * A null date is ignored and the display stays as it is.
     */
    public void setNormalizedDate(NormalizedDate date) {
        if (date != null) {
            setCalendar(date.getCalendar());
        }
    }

    /**
     * Records the date for bold highlighting, then shows its month. A null calendar is ignored,
     * and selectedCalendar is left unchanged.
     */
    public void setCalendar(Calendar cal) {
        if (cal != null) {
            currentYear = cal.get(YEAR);
            currentMonth = cal.get(MONTH);
            currentDay = cal.get(DAY_OF_MONTH);
            calendar.clear();
            calendar.set(currentYear, currentMonth, 1);
            update(false);
        }
    }

    /**
     * Redraws the grid from calendar. With fromspinner true, the spinner values are copied into
     * calendar first; otherwise calendar's year and month are pushed into the spinners.
     */
    private void update(boolean fromspinner) {
        if (locked) {
            return;
        }
        // The listeners are detached and locked is set so that setValue on the spinners below
        // cannot call back into update; both are restored at the end.
        monthSpinner.removeChangeListener(this);
        yearSpinner.removeChangeListener(this);
        locked = true;

        if (fromspinner) {
            Integer fy = (Integer) yearSpinner.getValue();
            if (fy != null) {
                calendar.set(YEAR, fy);
            }
            String fm = (String) monthSpinner.getValue();
            if (fm != null) {
                Integer im = monthIndexes.get(fm);
                // A month string not found in monthIndexes leaves MONTH unchanged.
                if (im != null) calendar.set(MONTH, im);
            }
        }

        int year = calendar.get(YEAR);
        if (!fromspinner) {
            yearSpinner.setValue(year);
        }

        int month = calendar.get(MONTH);
        if (!fromspinner) {
            monthSpinner.setValue(months[month]);
        }

        // startday is the column of the month's first day. Example: Monday first (2) and a month
        // starting on Wednesday (4) give 2; Monday first and a Sunday start give 1 - 2 = -1, which
        // becomes 6.
        int firstday = calendar.getFirstDayOfWeek();
        int dayofweek = calendar.get(DAY_OF_WEEK);
        int maxdays = calendar.getActualMaximum(DAY_OF_MONTH);

        int startday = dayofweek - firstday;
        if (startday < 0) {
            startday += 7;
        }

        // presentmonth chooses the colour for today's day number; currentmonth allows the bold
        // date.
        boolean presentmonth = year == presentYear && month == presentMonth;
        boolean currentmonth = year == currentYear && month == currentMonth;

        // The preceding month; for January (0) it is December of the year before.
        GregorianCalendar prev = new GregorianCalendar();
        if (month == 0) {
            prev.set(year - 1, 11, 1);
        } else {
            prev.set(year, month - 1, 1);
        }
        int prevmaxdays = prev.getActualMaximum(DAY_OF_MONTH);
        // The first leading cell shows this day. A 31-day previous month with startday 2 gives 31
        // - 2 + 1 = 30, so row 0 starts 30, 31, 1.
        prevmaxdays = prevmaxdays - startday + 1;

        int day = 1;
        int nextmonth = 1;
        boolean isnextmonth = false;
        for (int i = 0; i < 6; i++) {
            // The week number comes from the first day shown in the row that belongs to this month
            // or the next. If the month ended exactly at the previous row's end, day is maxdays +
            // 1, and the lenient calendar rolls that, like month + 1 for December, into the
            // following month.
            prev.set(year, isnextmonth ? month + 1 : month, isnextmonth ? nextmonth : day);
            int week = prev.get(WEEK_OF_YEAR);
            weekLabels[i].setText(String.valueOf(week));
            for (int k = 0; k < 7; k++) {
                // Only enabled (current-month) cells get the present-day colour and bold font.
                boolean thisMonth = day <= maxdays && (i > 0 || k >= startday);
                // Outside the present month, a cell whose day number matches today's still gets
                // the darker blue instead of the darker red.
                if (thisMonth && day == presentDay) {
                    dayButtons[i][k].setForeground(
                            presentmonth ? presentDateForeground : presentDayForeground);
                } else {
                    dayButtons[i][k].setForeground(dayForeground);
                }
                if (thisMonth && currentmonth && day == currentDay) {
                    dayButtons[i][k].setFont(boldFont);
                } else {
                    dayButtons[i][k].setFont(plainFont);
                }

                String str;
                boolean enabled = false;

                if (thisMonth) {
                    str = String.valueOf(day);
                    day++;
                    enabled = true;
                } else {
                    // day only exceeds maxdays after the month is filled, so these are the
                    // trailing next-month cells; the others are the leading cells of row 0.
                    if (day > maxdays) {
                        str = String.valueOf(nextmonth);
                        nextmonth++;
                        isnextmonth = true;
                    } else {
                        str = String.valueOf(prevmaxdays);
                        prevmaxdays++;
                    }
                }
                dayButtons[i][k].setText(str);
                // Disabled cells get an empty action command, so the action listener's parseInt
                // only sees the day numbers of enabled cells.
                dayButtons[i][k].setActionCommand(enabled ? str : "");
                dayButtons[i][k].setEnabled(enabled);
            }
        }

        monthSpinner.addChangeListener(this);
        yearSpinner.addChangeListener(this);
        locked = false;
    }

    /**
     * A null listener is ignored; the set ignores adding the same listener twice.
     */
    public void addChangeListener(ChangeListener listener) {
        if (listener != null) {
            changeListeners.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        if (listener != null) {
            changeListeners.remove(listener);
        }
    }

    /**
     * A list model that wraps around at both ends instead of stopping. If a linked model is set,
     * each wrap also steps that model once in the same direction.
     */
    public static class CyclingSpinnerListModel extends SpinnerListModel {
        Object firstValue;
        Object lastValue;
        SpinnerModel linkedModel = null;

        /**
         * values must be non-empty, because its first and last entries are stored for wrapping.
         */
        public CyclingSpinnerListModel(Object[] values) {
            super(values);
            firstValue = values[0];
            lastValue = values[values.length - 1];
        }

        public void setLinkedModel(SpinnerModel linkedModel) {
            this.linkedModel = linkedModel;
        }

        @Override
        public Object getNextValue() {
            // The superclass returns null at the last entry; that is replaced with the first
            // entry, and the linked model is advanced.
            Object value = super.getNextValue();
            if (value == null) {
                value = firstValue;
                if (linkedModel != null) {
                    linkedModel.setValue(linkedModel.getNextValue());
                }
            }
            return value;
        }

        @Override
        public Object getPreviousValue() {
            // At the first entry null becomes the last entry, and the linked model is stepped
            // back.
            Object value = super.getPreviousValue();
            if (value == null) {
                value = lastValue;
                if (linkedModel != null) {
                    linkedModel.setValue(linkedModel.getPreviousValue());
                }
            }
            return value;
        }
    }
}
