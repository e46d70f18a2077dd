package de.selnotec.calendar.views;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.container.CalendarResource;
import de.selnotec.calendar.util.AppointmentStartComparator;
import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.smartlaf.border.FieldBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * MonthViewPanel provides a picture of a month and can show arbitrary
 * appointments on the days within this month.
 */
public class MonthViewPanel extends ViewPanel implements KeyListener,
        MouseListener {
    /** the layout manager */
    private final GridBagLayout gridbag = new GridBagLayout();
    /** the constraints */
    private final GridBagConstraints constraints = new GridBagConstraints();
    /** provides access to local specific names and symbols */
    private final DateFormatSymbols symbols = new DateFormatSymbols();
    /** label with the name of the monday */
    private final UserGroupHeaderLabel mondayLabel = new UserGroupHeaderLabel();
    /** label with the name of the tuesday */
    private final UserGroupHeaderLabel tuesdayLabel = new UserGroupHeaderLabel();
    /** label with the name of the wednesday */
    private final UserGroupHeaderLabel wednesdayLabel = new UserGroupHeaderLabel();
    /** label with the name of the thursday */
    private final UserGroupHeaderLabel thursdayLabel = new UserGroupHeaderLabel();
    /** label with the name of the friday */
    private final UserGroupHeaderLabel fridayLabel = new UserGroupHeaderLabel();
    /** label with the names of the saturday and sunday */
    private final UserGroupHeaderLabel weekendLabel = new UserGroupHeaderLabel();
    /** all month days */
    private List<MonthDay> days = new LinkedList<MonthDay>();
    /** holds the selected appointment */
    private AppointmentSelectionModel selectionModel = new AppointmentSelectionModel();
    /** holds the selected day */
    private DaySelectionModel daySelectionModel = new DaySelectionModel();
    /** indicates if the view is enabled */
    private boolean enabled = true;

    /**
     * Create a new <code>MonthViewPanel</code>.
     */
    public MonthViewPanel() {
        super();
        init();
        getStrings();
    }

    /**
     * Initialize the panel.
     */
    private void init() {
        mondayLabel.setHorizontalAlignment(SwingConstants.CENTER);
        tuesdayLabel.setHorizontalAlignment(SwingConstants.CENTER);
        wednesdayLabel.setHorizontalAlignment(SwingConstants.CENTER);
        thursdayLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fridayLabel.setHorizontalAlignment(SwingConstants.CENTER);
        weekendLabel.setHorizontalAlignment(SwingConstants.CENTER);
        Color color = SmartLookAndFeel.getTheme().getControlBorderColor();
        mondayLabel.setBorder(new CompoundBorder(BorderFactory
                .createMatteBorder(0, 0, 1, 0, color), mondayLabel.getBorder()));
        tuesdayLabel.setBorder(new CompoundBorder(BorderFactory
                .createMatteBorder(0, 0, 1, 0, color), tuesdayLabel.getBorder()));
        wednesdayLabel.setBorder(new CompoundBorder(BorderFactory
                .createMatteBorder(0, 0, 1, 0, color), wednesdayLabel.getBorder()));
        thursdayLabel.setBorder(new CompoundBorder(BorderFactory
                .createMatteBorder(0, 0, 1, 0, color), thursdayLabel.getBorder()));
        fridayLabel.setBorder(new CompoundBorder(BorderFactory
                .createMatteBorder(0, 0, 1, 0, color), fridayLabel.getBorder()));
        weekendLabel.setBorder(new CompoundBorder(BorderFactory
                .createMatteBorder(0, 0, 1, 0, color), BorderFactory
                .createEmptyBorder(2, 2, 2, 2)));
        setBorder(null);
        setLayout(gridbag);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0f;
        constraints.weighty = 0.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // week labels
        constraints.gridy = 0;
        constraints.gridx = 0;
        gridbag.setConstraints(mondayLabel, constraints);
        add(mondayLabel);
        constraints.gridx = 1;
        gridbag.setConstraints(tuesdayLabel, constraints);
        add(tuesdayLabel);
        constraints.gridx = 2;
        gridbag.setConstraints(wednesdayLabel, constraints);
        add(wednesdayLabel);
        constraints.gridx = 3;
        gridbag.setConstraints(thursdayLabel, constraints);
        add(thursdayLabel);
        constraints.gridx = 4;
        gridbag.setConstraints(fridayLabel, constraints);
        add(fridayLabel);
        constraints.gridx = 5;
        gridbag.setConstraints(weekendLabel, constraints);
        add(weekendLabel);
        // day panels
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0f;
        // Five rows of seven cells give 35 day panels, added in date order so that refreshView can
        // map model index i to days.get(i). Weekdays take columns 0-4 and span two grid rows.
        // Saturday and Sunday share column 5 and take one grid row each, so a week row r covers
        // grid rows 2r+1 and 2r+2 (header is row 0).
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 7; col++) {
                int top = 0;
                int left = 0;
                int bottom = 1;
                int right = 1;
                if (col < 5) {
                    constraints.gridheight = 2;
                    constraints.gridx = col;
                    constraints.gridy = (row * 2) + 1;
                    // The last week row drops the bottom line so the grid has no border at the
                    // panel edge. The weekend column drops its right line for the same reason.
                    if (row == 4) {
                        bottom = 0;
                    }
                } else {
                    constraints.gridheight = 1;
                    constraints.gridx = 5;
                    // Weekend cells: col 5 (Saturday) lands on row*2+1 and col 6 (Sunday) on
                    // row*2+2. For example, row 2 puts Saturday on grid row 5 and Sunday on grid
                    // row 6, next to weekdays spanning rows 5-6.
                    int y = row * 2;
                    if (col == 5) {
                        y++;
                    } else if (col == 6) {
                        y += 2;
                        if (row == 4) {
                            bottom = 0;
                        }
                    }
                    constraints.gridy = y;
                    right = 0;
                }
                MonthDay day = new MonthDay();
                day.setBorder(BorderFactory.createMatteBorder(top, left, bottom,
                        right, SmartLookAndFeel.getTheme().getControlBorderColor()));
                day.setAppointmentSelectionModel(selectionModel);
                day.setDaySelectionModel(daySelectionModel);
                day.addKeyListener(this);
                day.addMouseListener(this);
                // New days take the panel's current enabled state, which is true during
                // construction.
                day.setEnabled(enabled);
                gridbag.setConstraints(day, constraints);
                days.add(day);
                add(day);
            }
        }
    }

    /**
     * Get the names of the weekdays.
     */
    public void getStrings() {
        mondayLabel.setText(symbols.getWeekdays()[Calendar.MONDAY]);
        tuesdayLabel.setText(symbols.getWeekdays()[Calendar.TUESDAY]);
        wednesdayLabel.setText(symbols.getWeekdays()[Calendar.WEDNESDAY]);
        thursdayLabel.setText(symbols.getWeekdays()[Calendar.THURSDAY]);
        fridayLabel.setText(symbols.getWeekdays()[Calendar.FRIDAY]);
        weekendLabel.setText(symbols.getShortWeekdays()[Calendar.SATURDAY] + "/"
                + symbols.getShortWeekdays()[Calendar.SUNDAY]);
    }

    /**
     * Close the month panel.
     */
    public void close() {
        // Releases the day panels and the shared selection models. Afterwards days is null, and
        // setEnabled and refreshView check for that.
        removeAll();
        for (MonthDay day : days) {
            day.close();
        }
        selectionModel = null;
        daySelectionModel = null;
        days.clear();
        days = null;
    }

    @Override
    public void setEnabled(boolean b) {
        this.enabled = b;
        // days is null after close, so this must not assume the list still exists.
        if (days != null) {
            if (days.size() > 0) {
                for (MonthDay md : days) {
                    md.setEnabled(b);
                }
            }
        }
        repaint();
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Get the background color. Use the SmartLook&Feel backgroundcolor
     * instead.
     *
     * @return the color
     */
    public Color getBackgroundColor() {
        // These color accessors are kept to satisfy the view interface. This view always draws
        // with SmartLookAndFeel colors, so getters return null and setters ignore their argument.
        return null;
    }

    /**
     * Set the background color. Use the SmartLook&Feel backgroundcolor
     * instead.
     *
     * @param color the color
     */
    public void setBackgroundColor(Color color) {
    }

    /**
     * Returns null. Use the SmartLook&Feel busy space color
     * instead.
     *
     * @return the color
     */
    public Color getBusySpaceColor() {
        return null;
    }

    /**
     * Does nothing. Use the SmartLook&Feel busy space color instead.
     *
     * @param color the color
     */
    public void setBusySpaceColor(Color color) {
    }

    /**
     * Get the foreground color, null is returned since this view only uses the
     * smartlaf colors.
     *
     * @return the color
     */
    public Color getForegroundColor() {
        return null;
    }

    /**
     * Sets the foreground color, does nothing since this view only uses the
     * smartlaf colors.
     *
     * @param color the color
     */
    public void setForegroundColor(Color color) {
    }

    /**
     * Get the selection color, null is returned since this view only uses the
     * smartlaf colors.
     *
     * @return the color
     */
    public Color getSelectionColor() {
        return null;
    }

    /**
     * Sets the selection color, does nothing since this view only uses the
     * smartlaf colors.
     *
     * @param color the color
     */
    public void setSelectionColor(Color color) {
    }

    /**
     * Get the timetableColor, null is returned since this view only uses the
     * smartlaf colors.
     *
     * @return the color
     */
    public Color getTimeTableColor() {
        return null;
    }

    /**
     * Sets the timetableColor, does nothing since this view only uses the
     * smartlaf colors.
     *
     * @param color the color
     */
    public void setTimeTableColor(Color color) {
    }

    /**
     * Get the timetableFullHourLineColor, null is returned since this view only uses the
     * smartlaf colors.
     *
     * @return the color
     */
    public Color getTimeTableFullHourLineColor() {
        return null;
    }

    /**
     * Sets the timetableFullHourLineColor, does nothing since this view only uses the
     * smartlaf colors.
     *
     * @param color the color
     */
    public void setTimeTableFullHourLineColor(Color color) {
    }

    /**
     * Get the timetableHalfHourLineColor, null is returned since this view only uses the
     * smartlaf colors.
     *
     * @return the color
     */
    public Color getTimeTableHalfHourLineColor() {
        return null;
    }

    /**
     * Sets the timetableHalfHourLineColor, does nothing since this view only uses the
     * smartlaf colors.
     *
     * @param color the color
     */
    public void setTimeTableHalfHourLineColor(Color color) {
    }

    /**
     * Get the beginning of the selected date range. This returns the selected
     * day at its earliest time.
     *
     * @return the start date, or null if no day is selected.
     */
    @Override
    public Calendar getSelectedStartDate() {
        // The selected day is cloned before the time is cut to the start of the day, so the
        // selection model's own Calendar is not changed.
        if ((daySelectionModel != null) && daySelectionModel.isSelected()) {
            Calendar start = (Calendar)daySelectionModel.getSelectedDay().clone();
            start.set(Calendar.HOUR_OF_DAY, start.getActualMinimum(Calendar.HOUR_OF_DAY));
            start.set(Calendar.MINUTE, start.getActualMinimum(Calendar.MINUTE));
            start.set(Calendar.SECOND, start.getActualMinimum(Calendar.SECOND));
            start.set(Calendar.MILLISECOND, start.getActualMinimum(Calendar.MILLISECOND));
            return start;
        }
        return null;
    }

    /**
     * Get the end of the selected date range. This returns the selected
     * day at its latest time.
     *
     * @return the end date, or null if no day is selected.
     */
    @Override
    public Calendar getSelectedEndDate() {
        if ((daySelectionModel != null) && daySelectionModel.isSelected()) {
            // Like the start date, but the time is set to the last millisecond of the same day, so
            // start and end cover the whole selected day.
            Calendar end = (Calendar)daySelectionModel.getSelectedDay().clone();
            end.set(Calendar.HOUR_OF_DAY, end.getActualMaximum(Calendar.HOUR_OF_DAY));
            end.set(Calendar.MINUTE, end.getActualMaximum(Calendar.MINUTE));
            end.set(Calendar.SECOND, end.getActualMaximum(Calendar.SECOND));
            end.set(Calendar.MILLISECOND, end.getActualMaximum(Calendar.MILLISECOND));
            return end;
        }
        return null;
    }

    /**
     * Refresh the view. Always call this method when the underlying model was
     * changed.
     */
    @Override
    public void refreshView() {
        // Needs at least 35 dates from the model, one per day panel. With fewer, nothing is
        // refreshed and no refresh event fires.
        if ((model != null) && (model.getDayCount() >= 35)) {
            Calendar temp = (Calendar)model.getDateAt(0).clone();
            // Day 18 of a 35-day grid always falls inside the month being shown. A grid starting
            // up to six days before the 1st still reaches the middle of that month. Its month
            // decides which cells are drawn in the current-month color.
            temp.add(Calendar.DATE, 18);
            int month = temp.get(Calendar.MONTH);
            for (int i = 0; i < 35; i++) {
                Calendar date = model.getDateAt(i);
                List allday = new LinkedList<Appointment>();
                List apps = new LinkedList<Appointment>();
                // Appointments of all users are merged into one list per day. The active user is
                // passed on separately for display.
                for (int user = 0; user < model.getUserCount(); user++) {
                    List alld = model.getAlldayAppointments(i, user);
                    List app = model.getAppointments(i, user);
                    if (alld != null) {
                        allday.addAll(alld);
                    }
                    if (app != null) {
                        apps.addAll(app);
                    }
                }
                if (days != null) {
                    MonthDay md = (MonthDay) days.get(i);
                    // show first date of month
                    if ((i == 0) || ((date != null) && (date.get(Calendar.DAY_OF_MONTH) == 1)) ) {
                        md.setDetailedDate(true);
                    } else {
                        md.setDetailedDate(false);
                    }
                    // The month must be set before setDate, because setDate recolors the cell by
                    // comparing its date with this month.
                    md.setMonth(month);
                    md.setDate(date);
                    md.setActiveUser(model.getActiveUser());
                    md.setAllDayAppointments(allday);
                    md.setAppointments(apps);
                    md.refreshAppointments();
                }
            }
            fireViewRefreshed();
        }
    }

    /**
     * Get the selected appointment.
     *
     * @return the selected appointment, or null
     */
    @Override
    public Appointment getSelectedAppointment() {
        if (selectionModel != null) {
            return selectionModel.getSelectedAppointment();
        }
        return null;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (isEnabled()) {
            // An appointment selection takes priority. Day-range key events only fire when no
            // appointment is selected. The selected day is passed as both the range start and end.
            if (selectionModel.isSelected()) {
                fireAppointmentKeyPressed(event, selectionModel.getSelectedAppointment());
            } else if (daySelectionModel.isSelected()) {
                fireRangeKeyPressed(event, daySelectionModel.getSelectedDay(), daySelectionModel
                        .getSelectedDay(), true);
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
        // empty
    }

    @Override
    public void keyTyped(KeyEvent event) {
        // empty
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (isEnabled()) {
            // Same priority as keyPressed. A click on an appointment label also selects its day,
            // but the appointment event wins.
            if (selectionModel.isSelected()) {
                fireAppointmentClicked(event, selectionModel.getSelectedAppointment());
            } else if (daySelectionModel.isSelected()) {
                fireRangeClicked(event, daySelectionModel.getSelectedDay(), daySelectionModel
                        .getSelectedDay(), true);
            }
        }
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        // empty
    }

    @Override
    public void mouseExited(MouseEvent event) {
        // empty
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // empty
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // empty
    }

    ////////////////////////////////////////////////////////////////////////////
    // INNER CLASS MonthDay
    ////////////////////////////////////////////////////////////////////////////
    /**
     * One single day within the MonthView
     */
    private class MonthDay extends JPanel implements ActionListener, MouseListener {
        /** label showing the date */
        private final JLabel dateLabel = new JLabel(" ");
        /** panel with the appointmentPanels */
        private final JPanel appointmentPanel = new JPanel();
        /** scrollpanel for appointmentPanel */
        private final JScrollPane appointmentScroll = new JScrollPane();
        /** color of the date for the current month */
        private final Color currentColor = new Color(255, 250, 205); // LemonChiffon1
        /** color of the date for other months */
        private final Color borderColor = new Color(255, 236, 139); // LightGoldenrod1
        /** the current active background color */
        private Color activeColor = currentColor;
        /** the layout manager */
        private final GridBagLayout gridbag = new GridBagLayout();
        /** the constraints */
        private final GridBagConstraints constraints = new GridBagConstraints();
        /** the date */
        private Calendar date = Calendar.getInstance();
        /** display detailed information ? */
        private boolean detailed = false;
        /** the current month */
        private int month = -1;
        /** the list of all-day appointments */
        private List<Appointment> allDayAppointments = null;
        /** the labels of the displayed appointments */
        private final List appointmentLabels = new LinkedList();
        /** the list of appointments */
        private List<Appointment> appointments = new LinkedList<Appointment>();
        /** the appointmentselection model */
        private AppointmentSelectionModel aSelectionModel = null;
        /** the day  selection model */
        private DaySelectionModel dSelectionModel = null;
        /** the active user */
        private CalendarResource activeUser = null;
        /** is this day selected ? */
        private boolean selected = false;
        /** is the view enabled ? */
        private boolean enabled = true;
        /** is this the current day ?*/
        private boolean currentDay = false;

        /**
         * Create a new <code>MonthDay</code>.
         */
        public MonthDay() {
            super();
            init();
        }

        /**
         * Initialize the view.
         */
        private void init() {
            dateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            dateLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 4));
            dateLabel.setPreferredSize(new Dimension(50, 20));
            setLayout(new BorderLayout());
            appointmentPanel.setLayout(gridbag);
            appointmentPanel.setBackground(currentColor);
            setBackground(currentColor);
            appointmentPanel.setOpaque(true);
            appointmentScroll
                    .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            appointmentScroll.getViewport().add(appointmentPanel);
            appointmentScroll.setPreferredSize(new Dimension(60, 30));
            appointmentScroll.setMinimumSize(new Dimension(30, 20));
            appointmentScroll.setBorder(BorderFactory.createEmptyBorder());
            add(dateLabel, BorderLayout.NORTH);
            add(appointmentScroll, BorderLayout.CENTER);
            dateLabel.addMouseListener(this);
            appointmentPanel.addMouseListener(this);
        }

        @Override
        public void setEnabled(boolean b) {
            // refreshColors reads the enabled flag, so the flag is stored before recoloring.
            this.enabled = b;
            super.setEnabled(b);
            refreshColors();
        }

        /**
         * Close this view and make sure it can be garbage collected.
         */
        public void close() {
            removeAll();
            if (allDayAppointments != null) {
                allDayAppointments.clear();
            }
            if (appointmentLabels != null) {
                appointmentLabels.clear();
            }
            if (appointments != null) {
                appointments.clear();
            }
            aSelectionModel = null;
            selectionModel = null;
        }

        /**
         * Refresh the colors of the day.
         */
        private void refreshColors() {
            // Disabled cells use the theme's dark control color when SmartLookAndFeel is active,
            // otherwise a fixed light gray. Enabled cells are colored by whether their date lies
            // in the shown month.
            if (enabled) {
                if ((date != null) && (month == date.get(Calendar.MONTH))) {
                    activeColor = currentColor;
                } else {
                    activeColor = borderColor;
                }
            } else {
                activeColor = SmartLookAndFeel.isActive()
                        ? SmartLookAndFeel.getTheme().getControlDarkColor() : new Color(
                                232, 232, 232);
            }
            appointmentPanel.setBackground(activeColor);
            // The selection highlight overrides the cell background, but appointmentPanel always
            // keeps activeColor.
            if (selected) {
                setBackground(new Color(255, 223, 110));
            } else {
                setBackground(activeColor);
            }
        }

        /**
         * Select this day.
         *
         * @param b select this day ?
         */
        public void setSelected(boolean b) {
            this.selected = b;
            // Selecting a day pulls keyboard focus to it, so the outer key listener receives the
            // key events for that day.
            if (selected) {
                setBackground(new Color(255, 223, 110));
                requestFocus();
            } else {
                setBackground(activeColor);
            }
        }

        /**
         * Is this day selected ?
         *
         * @return the selection state
         */
        public boolean isSelected() {
            return this.selected;
        }

        /**
         * Set the selection model of this day.
         *
         * @param selectionModel the new selectionModel.
         */
        public void setAppointmentSelectionModel(AppointmentSelectionModel selectionModel) {
            this.aSelectionModel = selectionModel;
            // Every cell listens to the shared model, so one selection change updates the
            // highlighted labels in all 35 cells.
            this.aSelectionModel.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent event) {
                    if (aSelectionModel != null) {
                        Appointment app = aSelectionModel.getSelectedAppointment();
                        selectAppointment(app);
                    }
                }
            });
        }

        /**
         * Set the day selection model of this day.
         *
         * @param selectionModel the new selectionModel.
         */
        public void setDaySelectionModel(DaySelectionModel selectionModel) {
            this.dSelectionModel = selectionModel;
            this.dSelectionModel.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent event) {
                    if (dSelectionModel != null) {
                        Calendar d = dSelectionModel.getSelectedDay();
                        // Exact Calendar equality, including time. A cell counts as selected only
                        // when the model holds a copy of this cell's own date, as set by its mouse
                        // handlers.
                        setSelected(date.equals(d));
                    }
                }
            });
        }

        /**
         * Show detailes date information ?
         *
         * @param show show details ?
         */
        public void setDetailedDate(boolean show) {
            this.detailed = show;
            refreshDateDescription();
        }

        /**
         * Is detailed date information shown ?
         *
         * @return detailed information ?
         */
        public boolean isDetailedDate() {
            return this.detailed;
        }

        /**
         * Set the date of this day.
         *
         * @param date the new date
         */
        public void setDate(Calendar date) {
            this.date = date;
            Calendar today = Calendar.getInstance();
            // Today is worked out from day, month and year only, so the time of day does not
            // matter.
            setCurrentDay((date.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH))
                    && (date.get(Calendar.MONTH) == today.get(Calendar.MONTH))
                    && (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)));
            refreshColors();
            refreshDateDescription();
        }

        /**
         * Get the date this day represents.
         *
         * @return the date
         */
        public Calendar getDate() {
            return this.date;
        }

        /**
         * Refresh date description.
         */
        private void refreshDateDescription() {
            String desc = Integer.toString(date.get(Calendar.DAY_OF_MONTH));
            if (detailed) {
                // Calendar.MONTH is zero-based, which matches the index into getMonths().
                desc += ". " + symbols.getMonths()[date.get(Calendar.MONTH)];
            }
            dateLabel.setText(desc);
        }

        /**
         * Returns the current month.
         *
         * @return the month
         */
        public int getMonth() {
            return this.month;
        }

        /**
         * Sets the current month.
         *
         * @param month the new month
         */
        public void setMonth(int month) {
            this.month = month;
        }

        /**
         * Set the list of all-day appointements display by this day.
         *
         * @param appointments a list of all-day appointments
         */
        public void setAllDayAppointments(List<Appointment> appointments) {
            this.allDayAppointments = appointments;
        }

        /**
         * Get the list of all-day appointments display by this day.
         *
         * @return a list of all-day appointments
         */
        public List<Appointment> getAllDayAppointments() {
            return this.allDayAppointments;
        }

        /**
         * Set the list of appointements display by this day.
         *
         * @param appointments a list of appointments
         */
        public void setAppointments(List<Appointment> appointments) {
            this.appointments = appointments;
            // Sorts the given list in place, so the caller's list is reordered. A null list would
            // fail here.
            Collections.sort(this.appointments, new AppointmentStartComparator());
        }

        /**
         * Get the list of appointments display by this day.
         *
         * @return a list of appointments
         */
        public List<Appointment> getAppointments() {
            return this.appointments;
        }

        /**
         * Set the current active user.
         *
         * @param user the active user
         */
        public void setActiveUser(CalendarResource user) {
            this.activeUser = user;
        }

        /**
         * Reload all displayed appointments.
         */
        public synchronized void refreshAppointments() {
            appointmentLabels.clear();
            appointmentPanel.removeAll();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.gridheight = 1;
            constraints.gridwidth = 1;
            constraints.weightx = 1.0f;
            constraints.weighty = 0.0f;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.insets = new Insets(2, 4, 2, 4);
            // all-day appointments first, then the other appointments, one per row
            int row = 0;
            if (allDayAppointments != null) {
                for (final Appointment app : allDayAppointments) {
                    // Marks the appointment object itself as all-day, so this change is visible
                    // outside this cell.
                    app.setAlldayAppointment(true);
                    constraints.gridy = row;
                    MonthViewAppointmentLabel applab = new MonthViewAppointmentLabel(app,
                            activeUser, date, true);
                    applab.setHorizontalAlignment(SwingConstants.CENTER);
                    applab.setBorder(new CompoundBorder(new FieldBorder(), BorderFactory
                            .createEmptyBorder(1, 1, 1, 1)));
                    // Restores the highlight after a rebuild. This needs aSelectionModel set,
                    // which the outer init always does before any refresh.
                    applab.setSelected(app.isSameAppointment(aSelectionModel
                            .getSelectedAppointment()));
                    gridbag.setConstraints(applab, constraints);
                    appointmentPanel.add(applab);
                    appointmentLabels.add(applab);
                    applab.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mousePressed(MouseEvent e) {
                            // Pressing a label selects both the appointment and this cell's day.
                            // The click is then passed on to the cell's own mouse handling.
                            aSelectionModel.setSelectedAppointment(app);
                            if (dSelectionModel != null) {
                                dSelectionModel.setSelectedDay(date);
                            }
                        }
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            processMouseEvent(e);
                        }
                    });
                    row++;
                }
            }
            if (appointments != null) {
                for (final Appointment app : appointments) {
                    constraints.gridy = row;
                    MonthViewAppointmentLabel applab = new MonthViewAppointmentLabel(app,
                            activeUser, date, false);
                    applab.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
                    applab.setSelected(app.isSameAppointment(aSelectionModel
                            .getSelectedAppointment()));
                    gridbag.setConstraints(applab, constraints);
                    appointmentPanel.add(applab);
                    appointmentLabels.add(applab);
                    applab.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mousePressed(MouseEvent e) {
                            aSelectionModel.setSelectedAppointment(app);
                            if (dSelectionModel != null) {
                                dSelectionModel.setSelectedDay(date);
                            }
                        }
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            processMouseEvent(e);
                        }
                    });
                    row++;
                }
            }
            // The filler takes up all spare height, so the labels stay packed at the top instead
            // of spreading out. Its gridy still equals the row after the last label.
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weighty = 1.0f;
            // buffer filler
            JLabel buffer = new JLabel();
            gridbag.setConstraints(buffer, constraints);
            appointmentPanel.add(buffer);
            repaint();
            revalidate();
        }

        /**
         * Select the appointment of the label that fired the event.
         *
         * @param event the action event
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            if (aSelectionModel != null) {
                MonthViewAppointmentLabel applab = (MonthViewAppointmentLabel) event
                        .getSource();
                Appointment appointment = applab.getAppointment();
                aSelectionModel.setSelectedAppointment(appointment);
                if (dSelectionModel != null) {
                    dSelectionModel.setSelectedDay(date);
                }
            }
        }

        /**
         * Set the given appointment as selected appointment.
         *
         * @param app the appointment to select
         */
        private void selectAppointment(Appointment app) {
            for (Object appointmentLabel : appointmentLabels) {
                MonthViewAppointmentLabel applab = (MonthViewAppointmentLabel) appointmentLabel;
                Appointment appointment = applab.getAppointment();
                applab.setSelected((appointment.isSameAppointment(app)));
            }
        }

        /**
         * Mark this day as represent the current day.
         *
         * @param b is this the current day ?
         */
        private void setCurrentDay(boolean b) {
            currentDay = b;
            repaint();
        }

        /**
         * Paint this day, especially the currentDay Information...
         *
         * @param g graphics object to draw on
         */
        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Color col = g.getColor();
            if (currentDay) {
                // Draws a 10-pixel triangle in the top-left corner to mark today's cell.
                int[] xcoords = {0, 10, 0, 0};
                int[] ycoords = {0, 0, 10, 0};
                g.setColor(Color.blue.darker());
                g.fillPolygon(xcoords, ycoords, 4);
            }
            g.setColor(col);
        }

        @Override
        public void mouseClicked(MouseEvent event) {
            processMouseEvent(event);
        }

        @Override
        public void mouseEntered(MouseEvent event) {
            // empty
        }

        @Override
        public void mouseExited(MouseEvent event) {
            // empty
        }

        @Override
        public void mousePressed(MouseEvent event) {
            // Pressing empty space in a cell clears the appointment selection and selects the day.
            // Appointment labels handle their own presses.
            if (aSelectionModel != null) {
                aSelectionModel.clearSelection();
            }
            if (dSelectionModel != null) {
                dSelectionModel.setSelectedDay(date);
            }
            requestFocus();
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            // empty
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // INNER CLASS DaySelectionModel
    ////////////////////////////////////////////////////////////////////////////
    private class DaySelectionModel {
        /** the selected day */
        private Calendar selectedDay = null;
        /** registered changelisteners */
        private final List listeners = new LinkedList();

        public void addChangeListener(ChangeListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        public void clearSelection() {
            this.selectedDay = null;
            fireStateChanged();
        }

        public Calendar getSelectedDay() {
            return this.selectedDay;
        }

        public void setSelectedDay(Calendar day) {
            // A change event fires only when the day actually changes. A copy of the day is
            // stored, so later edits to the caller's Calendar do not affect it. A null day would
            // fail at the clone.
            if ((selectedDay == null) || !selectedDay.equals(day)) {
                this.selectedDay = (Calendar) day.clone();
                fireStateChanged();
            }
        }

        public boolean isSelected() {
            return (selectedDay != null);
        }

        private void fireStateChanged() {
            ChangeEvent e = new ChangeEvent(this);
            for (Object listener : listeners) {
                ChangeListener cl = (ChangeListener) listener;
                cl.stateChanged(e);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // INNER CLASS AppointmentSelectionModel
    ////////////////////////////////////////////////////////////////////////////
    private class AppointmentSelectionModel {
        /** the selected appointment */
        private Appointment selectedAppointment = null;
        /** registered changeListeners */
        private final List listeners = new LinkedList();

        public void addChangeListener(ChangeListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        public void clearSelection() {
            this.selectedAppointment = null;
            fireStateChanged();
        }

        public Appointment getSelectedAppointment() {
            return this.selectedAppointment;
        }

        public void setSelectedAppointment(Appointment appointment) {
            // Equality here is isSameAppointment, not identity. Selecting an appointment that
            // counts as the same one fires no event and keeps the earlier object.
            if ((selectedAppointment == null)
                    || !selectedAppointment.isSameAppointment(appointment)) {
                this.selectedAppointment = appointment;
                fireStateChanged();
            }
        }

        public boolean isSelected() {
            return (selectedAppointment != null);
        }

        private void fireStateChanged() {
            ChangeEvent e = new ChangeEvent(this);
            for (Object listener : listeners) {
                ChangeListener cl = (ChangeListener) listener;
                cl.stateChanged(e);
            }
        }
    }
}
