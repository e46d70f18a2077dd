/*
 * Renders a reminder offset, given in minutes, as localized text in a Swing list, using the
 * largest unit (weeks, days, hours or minutes) that divides it exactly. The unit words come from a
 * resource bundle and are reloaded when the calendar locale changes. The label itself is reused
 * for every non-null cell.
 */
package de.selnotec.calendar.views;

import de.selnotec.calendar.util.CalendarLocaleChangeable;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ReminderListCellRenderer extends JLabel implements ListCellRenderer<Integer>,CalendarLocaleChangeable {

  private static final String BUNDLE = "de.selnotec.calendar.resource.reminderlistcellrenderer";
  
  private final ResourceBundleFormatter resourceBundle = new ResourceBundleFormatter(BUNDLE);
  private String minutes, hour, hours, day, days, week, weeks;

  
  public ReminderListCellRenderer() {
    super();
    if (resourceBundle == null) throw new RuntimeException("resource bundle '" + BUNDLE + "' not found!");
    setOpaque(true);
    getStrings();
  }
  
  @SuppressWarnings("rawtypes")
  @Override
  public Component getListCellRendererComponent(JList list, Integer value, int index, boolean isSelected, boolean cellHasFocus) {
    
    if (value != null) {
      
      int min = (Integer)value;
      String text = min + " " + minutes;
      // Each step up happens only while the division is exact, and zero stays in minutes. For
      // example, 2880 becomes 48 hours, then 2 days (48 % 24 == 0 but 2 % 7 != 0), so the text is
      // "2 " plus the plural day word. 90 stays "90 " plus the minutes word.
      if ((min % 60) == 0 && min > 0) {
        int hour = (min / 60);
        if ((hour % 24) == 0) {
          int day = (hour / 24);
          if ((day % 7) == 0) {
            int week = (day / 7);
            if (week == 1) text = week + " " + this.week;
            else text = week + " " + weeks;
          }
          else {
            if (day == 1) text = day + " " + this.day;
            else text = day + " " + days;
          }
        }
        else {
          if (hour == 1) text = hour + " " + this.hour;
          else text = hour + " " + hours;
        }
      }
      // The colours are copied from the list on every call, so the reused label never keeps the
      // selection colours of a previously rendered cell.
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      setText(text);
      return this;
    }
    else {
      // A null value gets a fresh empty label rather than the shared one, so no text or colours
      // are applied.
      return new JLabel();
    }
  }
  
  
  /**
   * Loads all seven unit words. It runs at construction and on every locale change, so rendered
   * text always follows the bundle's current locale.
   */
  private void getStrings() {
    minutes = resourceBundle.getString("minutes");
    hour = resourceBundle.getString("hour");
    hours = resourceBundle.getString("hours");
    day = resourceBundle.getString("day");
    days = resourceBundle.getString("days");
    week = resourceBundle.getString("week");
    weeks = resourceBundle.getString("weeks");    
  }


  @Override
  public void localeChanged() {
    // The bundle is switched to the JVM default locale before the words are reloaded; reloading
    // first would keep the old language.
    resourceBundle.setLocale(Locale.getDefault());
    getStrings();    
  }
  
}
