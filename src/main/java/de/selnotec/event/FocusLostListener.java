/*
 * Lets a lambda implement only focusLost, with focusGained doing nothing; focusHandler types such
 * a lambda as this listener.
 */
package de.selnotec.event;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public interface FocusLostListener extends FocusListener {
    
    @Override public default void focusGained(FocusEvent e) {};
    
    public static FocusLostListener focusHandler(FocusLostListener l){return l;}
    
}
