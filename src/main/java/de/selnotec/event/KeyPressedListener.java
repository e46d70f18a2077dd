/*
 * Lets a lambda handle only key presses: keyTyped and keyReleased do nothing, and pressedHandler
 * returns the lambda typed as a plain KeyListener.
 */
package de.selnotec.event;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public interface KeyPressedListener extends KeyListener {
    
    @Override public default void keyTyped(KeyEvent e) {};
    @Override public default void keyReleased(KeyEvent e) {};
    
    public static KeyListener pressedHandler(KeyPressedListener  l){return l;}
    
}
