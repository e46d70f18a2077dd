package de.selnotec.swing;

/**
 * Turns a value into the object that a renderer shows for it, e.g. a display text.
 */
public interface ValueFormatter {

    Object format(Object value);
}
