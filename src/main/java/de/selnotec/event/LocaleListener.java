/*
 * Callback fired when the locale changes; the new locale is not passed to it.
 */
package de.selnotec.event;

@FunctionalInterface
public interface LocaleListener {

    public void localeChanged();
}
