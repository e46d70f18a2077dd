package de.selnotec.swing;

import java.awt.Component;
import java.awt.Event;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSplitPane;

/**
 * Extension of {@link javax.swing.JSplitPane}:
 * 
 * A right click on the split pane itself, not within one of the child components,
 * swaps the orientation between horizontal and vertical splitting.
 * 
 */
public class ExtendedSplitPane extends JSplitPane{

    /**
     * Constructor
     * 
     * @param horizontal horizontal orientation of the split pane splitting left/right,
     * otherwise vertical splitting top/bottom
     * @param leftOrTop the leftOrTop component
     * @param rightOrBottom the rightOrBottom component
     */
    public ExtendedSplitPane(boolean horizontal, Component leftOrTop, Component rightOrBottom) {
        // The true argument turns on continuous layout, so the children are redrawn while the
        // divider is dragged.
        super((horizontal ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT),
              true, leftOrTop, rightOrBottom);
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Right-button clicks carry META_MASK in the old AWT modifiers. Because the check
                // requires the modifiers to be exactly META_MASK, a right click with any modifier
                // key held does not swap.
                if (e.getModifiers() == Event.META_MASK)
                    swapOrientation();
            }
            
        });
    }
    
    private void swapOrientation() {
        int orientation = getOrientation();
        // Any orientation other than these two is kept unchanged.
        switch (orientation) {
            case JSplitPane.VERTICAL_SPLIT:
                orientation = JSplitPane.HORIZONTAL_SPLIT;
                break;
            case JSplitPane.HORIZONTAL_SPLIT:
                orientation = JSplitPane.VERTICAL_SPLIT;
                break;
        }
        setOrientation(orientation);
    }
}
