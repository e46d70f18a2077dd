package de.selnotec.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse listener for mouseClicked only; the other callbacks are no-ops.
 */
public interface MouseClickedListener extends MouseListener {
    
    @Override public default void mousePressed(MouseEvent e) {};
    @Override public default void mouseReleased(MouseEvent e) {};
    @Override public default void mouseEntered(MouseEvent e) {};
    @Override public default void mouseExited(MouseEvent e) {};
    
    /**
     * Lets a lambda for mouseClicked be passed where a MouseListener is expected.
     */
    public static MouseListener clickHandler(MouseClickedListener l){return l;}
    
}
