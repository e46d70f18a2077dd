package de.selnotec.calendar.util;

/**
 * Implemented by calendar components whose texts depend on the locale; the host calls
 * localeChanged after it has changed the default locale.
 */
public interface CalendarLocaleChangeable {

    public void localeChanged();
}
