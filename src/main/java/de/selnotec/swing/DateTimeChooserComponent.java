/*
 * A text field for date and time values, paired with a calendar button that opens a popup holding
 * a day chooser, hour, minute and second combo boxes, and a confirm button. The popup edits a
 * pending Calendar, selectedDate. Opening copies the field's value into it and into the controls.
 * The day chooser's listener writes year, month and day plus the combo times into it, and
 * itemStateChanged writes the combo times. Only the confirm button sets close and copies
 * selectedDate into the field; the popup's setVisible override ignores other hide requests unless
 * the menu reports a cancel.
 */
package de.selnotec.swing;

import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.swing.text.DateTimeDocument;
import de.selnotec.util.NormalizedDate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A date chooser with a button that displays a calendar chooser in a popup.
 * 
 */
public class DateTimeChooserComponent
        extends FormattedTextComponent
        implements ItemListener {

    /**
     * Icon resource paths; the _inv variants are used for both buttons whenever SmartLookAndFeel
     * is active.
     */
    private static final String    CALENDAR_ICON_PATH      = "de/selnotec/swing/icons/calendar.png";
    private static final String    OK_ICON_PATH            = "de/selnotec/swing/icons/ok16.png";
    private static final String    CALENDAR_ICON_INV_PATH  = "de/selnotec/swing/icons/calendar_inv.png";
    private static final String    OK_ICON_INV_PATH        = "de/selnotec/swing/icons/ok16_inv.png";
    
    private final JButton          chooserButton;
    public DateChooser             chooser;
    /**
     * Set true only by the confirm button just before it hides the popup, and reset to false each
     * time the popup is opened; the popup's setVisible reads it to decide whether a hide request
     * is carried out.
     */
    private boolean                close                   = false;
    /**
     * Pending date and time edited in the popup; null until the popup opens on a non-null value, a
     * control changes, or setValue supplies a Calendar.
     */
    private Calendar               selectedDate            = null;
    /**
     * Each combo holds Wrapper items, so selections are matched by numeric value through
     * Wrapper.equals.
     */
    private final JComboBox        hourComboBox            = new JComboBox();
    private final JComboBox        minuteComboBox          = new JComboBox();
    private final JComboBox        secondComboBox          = new JComboBox();
    
    /**
     * Constructor
     */
    public DateTimeChooserComponent() {
        this(Locale.getDefault());
    }

    /**
     * Constructor
     * 
     * @param loc the locale
     */
    public DateTimeChooserComponent(Locale loc) {
        super(new FormattedTextField(new DateTimeDocument()));
        Calendar cal = Calendar.getInstance();
        Vector<Wrapper> vec = new Vector<>();
        // One item per value from the calendar's actual minimum to maximum, labelled with zero
        // padding, e.g. 7 gives "07" and 12 stays "12".
        for (int i=cal.getActualMinimum(Calendar.HOUR_OF_DAY);i<=cal.getActualMaximum(Calendar.HOUR_OF_DAY);i++) {
            vec.add(new Wrapper(new Integer(i),(i<10?"0":"")+i));
        }
        hourComboBox.setModel(new DefaultComboBoxModel<>(vec));
        hourComboBox.setSelectedIndex(0);
        vec = new Vector<>();
        for (int i=cal.getActualMinimum(Calendar.MINUTE);i<=cal.getActualMaximum(Calendar.MINUTE);i++) {
            vec.add(new Wrapper(new Integer(i),(i<10?"0":"")+i));
        }
        minuteComboBox.setModel(new DefaultComboBoxModel<>(vec));
        minuteComboBox.setSelectedIndex(0);
        vec = new Vector<>();
        for (int i=cal.getActualMinimum(Calendar.SECOND);i<=cal.getActualMaximum(Calendar.SECOND);i++) {
            vec.add(new Wrapper(new Integer(i),(i<10?"0":"")+i));
        }
        secondComboBox.setModel(new DefaultComboBoxModel<>(vec));
        secondComboBox.setSelectedIndex(0);
        // Listeners are added after the setSelectedIndex(0) calls, so filling the combos does not
        // create selectedDate.
        hourComboBox.addItemListener(this);
        minuteComboBox.addItemListener(this);
        secondComboBox.addItemListener(this);
        chooser = new DateChooser();
        final ExtendedButton okButton = new ExtendedButton();
        // Showing always goes through, but hiding only happens when close is true or the client
        // property "JPopupMenu.firePopupMenuCanceled" is Boolean.TRUE; any other hide request is
        // dropped and the popup stays open.
        final JPopupMenu popup = new JPopupMenu() {
            
            @Override
            public void setVisible(boolean b) {
                Boolean isCanceled = (Boolean) getClientProperty("JPopupMenu.firePopupMenuCanceled");
                if (b || (!b && close) || ((isCanceled != null) && !b && isCanceled)) {
                    super.setVisible(b);
                };
            }
            
        };
        okButton.setIcon(SmartLookAndFeel.isActive() ? ImageCache.getImageIcon(OK_ICON_INV_PATH) : ImageCache.getImageIcon(OK_ICON_PATH));
        okButton.setPreferredSize(new Dimension(24, 24));
        okButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // close must be true before setVisible(false), otherwise the popup override
                // swallows the hide.
                close = true;
                popup.setVisible(false);
                // Hands over selectedDate as last set, which is null if nothing has set it yet.
                textField.setValue(selectedDate);
                textField.requestFocus();
            }
        });
        JPanel panel = new JPanel(new BorderLayout(0, 3));
        panel.setBorder(new EmptyBorder(1, 5, 1, 3));
        panel.add(chooser, BorderLayout.CENTER);
        Box box = Box.createHorizontalBox();
        box.add(hourComboBox);
        box.add(minuteComboBox);
        box.add(secondComboBox);
        box.add(okButton);
        panel.add(box, BorderLayout.SOUTH);
        popup.add(panel);
        popup.pack();
        // A day pick keeps the time of day from the combos; a combo with no selection leaves that
        // time field of selectedDate as it was.
        chooser.addChangeListener(new ChangeListener() {
            
            @Override
            public void stateChanged(ChangeEvent e) {
                if (selectedDate == null)
                    selectedDate = Calendar.getInstance();
                NormalizedDate date = chooser.getSelectedNormalizedDate();
                selectedDate.set(Calendar.DATE, date.getDay());
                selectedDate.set(Calendar.MONTH, date.getMonth());
                selectedDate.set(Calendar.YEAR, date.getYear());
                if (hourComboBox.getSelectedItem() != null) {
                    Integer hour = ((Wrapper)hourComboBox.getSelectedItem()).value;
                    selectedDate.set(Calendar.HOUR_OF_DAY,(hour == null?0:hour));
                }
                if (minuteComboBox.getSelectedItem() != null) {
                    Integer minute = ((Wrapper)minuteComboBox.getSelectedItem()).value;
                    selectedDate.set(Calendar.MINUTE,(minute == null?0:minute));
                }
                if (secondComboBox.getSelectedItem() != null) {
                    Integer second = ((Wrapper)secondComboBox.getSelectedItem()).value;
                    selectedDate.set(Calendar.SECOND,(second == null?0:second));
                }
                if (date != null) {
                    chooser.setNormalizedDate(date);
                }
            }
        });
        // Syncs the controls with any value the field already holds when it is built.
        Calendar value = (Calendar) textField.getValue();
        if (value != null) {
            chooser.setNormalizedDate(NormalizedDate.getInstance(value));
            hourComboBox.setSelectedItem(new Integer(value.get(Calendar.HOUR_OF_DAY)));
            minuteComboBox.setSelectedItem(new Integer(value.get(Calendar.MINUTE)));
            secondComboBox.setSelectedItem(new Integer(value.get(Calendar.SECOND)));
        }
        // Chooses the inverted calendar icon under SmartLookAndFeel and the plain one otherwise.
        chooserButton = new JButton( SmartLookAndFeel.isActive() ? ImageCache.getImageIcon(CALENDAR_ICON_INV_PATH) : ImageCache.getImageIcon(CALENDAR_ICON_PATH));
        chooserButton.setFocusable(false);
        chooserButton.putClientProperty("SMART_LAF_BUTTON_ROUND_CORNERS", "93");
        add(chooserButton, BorderLayout.EAST);
        if (!SmartLookAndFeel.isActive()) {
            chooserButton.setMargin(new Insets(1, 1, 1, 1));
        } else {
            // In slim or condensed layouts the button is narrowed by 2 pixels, e.g. 26 wide
            // becomes 24; widths of 2 or less are left alone.
            if (SmartLookAndFeel.isSlim() || SmartLookAndFeel.isCondensed()) {
                Dimension d = chooserButton.getPreferredSize();
                if (d != null && d.width > 2) {
                    chooserButton.setPreferredSize(new Dimension(d.width - 2, d.height));
                } 
            }
        }
        textField.putClientProperty("SMART_LAF_FIELD_RIGHT_OPENED", Boolean.TRUE);
        chooserButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Resetting close means that while this popup is showing, only the confirm button
                // or a cancel can hide it.
                close = false;
                Calendar current = (Calendar) textField.getValue();
                if (current != null) {
                    // The clone keeps the field's own Calendar unchanged while the popup edits,
                    // until the confirm button copies the result back.
                    Calendar copy = (Calendar) current.clone();
                    selectedDate = copy;
                    int hour = copy.get(Calendar.HOUR_OF_DAY);
                    int minute = copy.get(Calendar.MINUTE);
                    int second = copy.get(Calendar.SECOND);
                    chooser.setNormalizedDate(NormalizedDate.getInstance(copy));
                    // A fresh Wrapper with the same value equals the list item, so the combo
                    // selects its own element; the resulting item events rerun itemStateChanged
                    // with these same times.
                    hourComboBox.setSelectedItem(new Wrapper(new Integer(hour),(hour<10?"0":"")+hour));
                    minuteComboBox.setSelectedItem(new Wrapper(new Integer(minute),(minute<10?"0":"")+minute));
                    secondComboBox.setSelectedItem(new Wrapper(new Integer(second),(second<10?"0":"")+second));
                }
                Dimension psize = popup.getPreferredSize();
                Dimension csize = chooserButton.getSize();
                 // Right-aligns the popup with the button, just below it: with a button 24 wide
                 // and a popup 200 wide, x = 24 - 200 = -176, so both right edges line up.
                 popup.show(chooserButton, csize.width - psize.width, csize.height);
            }
        });
    }

    @Override
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        chooserButton.setEnabled(flag);
    }

    /**
     * Reports the button's state; the null check covers calls made before chooserButton is
     * assigned, such as during the superclass constructor.
     */
    @Override
    public boolean isEnabled() {
        return chooserButton == null || chooserButton.isEnabled();
    }
    
    /**
     * Any combo change rewrites all three time fields of selectedDate. If selectedDate is absent
     * it is first created as the current moment, so its date part is today. The text field is not
     * touched until the confirm button is pressed.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (selectedDate == null)
            selectedDate = Calendar.getInstance();
        if (hourComboBox.getSelectedItem() != null) {
            Integer hour = ((Wrapper)hourComboBox.getSelectedItem()).value;
            selectedDate.set(Calendar.HOUR_OF_DAY,(hour == null?0:hour));
        }
        if (minuteComboBox.getSelectedItem() != null) {
            Integer minute = ((Wrapper)minuteComboBox.getSelectedItem()).value;
            selectedDate.set(Calendar.MINUTE,(minute == null?0:minute));
        }
        if (secondComboBox.getSelectedItem() != null) {
            Integer second = ((Wrapper)secondComboBox.getSelectedItem()).value;
            selectedDate.set(Calendar.SECOND,(second == null?0:second));
        }
    }
    
    /**
     * Returns the live pending Calendar, or null if none has been set.
     */
    public Calendar getSelectedDate() {
        return selectedDate ;
    }

    /**
     * value must be a Calendar or null, since it is cast before the instanceof check. Null clears
     * selectedDate but leaves the chooser and combos showing their previous selection.
     */
    @Override
    public void setValue(Object value) {
        super.setValue(value);
        textField.setValue(value);
        selectedDate = (Calendar) value;
        if (value instanceof Calendar) {
            chooser.setNormalizedDate(NormalizedDate.getInstance(selectedDate));
            Integer hour = selectedDate.get(Calendar.HOUR_OF_DAY);
            Integer minute = selectedDate.get(Calendar.MINUTE);
            Integer second = selectedDate.get(Calendar.SECOND);
            hourComboBox.setSelectedItem(new Wrapper(new Integer(hour),(hour<10?"0":"")+hour));
            minuteComboBox.setSelectedItem(new Wrapper(new Integer(minute),(minute<10?"0":"")+minute));
            secondComboBox.setSelectedItem(new Wrapper(new Integer(second),(second<10?"0":"")+second));
        }
    }
    
    /**
     * Combo item pairing an Integer with its zero-padded label; toString supplies the label the
     * combo displays. equals accepts another Wrapper or a bare Integer and compares by value.
     */
    private class Wrapper {
        
        public Integer value;
        
        public String description;
        
        public Wrapper(Integer value, String desc) {
            this.value = value;
            description = desc;
        }
        
        @Override
        public String toString() {
            return description;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Wrapper) {
                Wrapper wrap = (Wrapper) obj;
                return value.equals(wrap.value);
            } else if (obj instanceof Integer) {
                Integer value = (Integer) obj;
                return this.value.equals(value);
            }
            return super.equals(obj);
        }
        
    }
}
