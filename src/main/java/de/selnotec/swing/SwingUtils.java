package de.selnotec.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JPopupMenu;

/**
 * Placement helpers for popups and dialogs.
 */
public class SwingUtils {

    private SwingUtils() {
    }

    /**
     * Shows the popup below the invoker, left aligned with it; moved up or left where it would leave
     * the screen.
     */
    public static void showPopup(JPopupMenu popup, Component invoker) {
        Dimension size = popup.getPreferredSize();
        int x = 0;
        int y = invoker.getHeight();
        if (invoker.isShowing()) {
            Point p = invoker.getLocationOnScreen();
            Rectangle screen = screenBounds(invoker.getGraphicsConfiguration());
            if (p.x + size.width > screen.x + screen.width)
                x = screen.x + screen.width - size.width - p.x;
            if (p.y + y + size.height > screen.y + screen.height)
                y = -size.height;
        }
        popup.show(invoker, x, y);
    }

    /**
     * Centers the dialog over its parent, or on the screen when there is no visible parent, and
     * keeps it on the screen.
     */
    public static void centerDialog(Component parent, Window dlg) {
        Dimension size = dlg.getSize();
        Rectangle screen = screenBounds(parent != null ? parent.getGraphicsConfiguration() : dlg.getGraphicsConfiguration());
        Rectangle area = parent != null && parent.isShowing()
                ? new Rectangle(parent.getLocationOnScreen(), parent.getSize()) : screen;
        int x = area.x + (area.width - size.width) / 2;
        int y = area.y + (area.height - size.height) / 2;
        x = Math.max(screen.x, Math.min(x, screen.x + screen.width - size.width));
        y = Math.max(screen.y, Math.min(y, screen.y + screen.height - size.height));
        dlg.setLocation(x, y);
    }

    private static Rectangle screenBounds(GraphicsConfiguration gc) {
        if (gc != null)
            return gc.getBounds();
        Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        return new Rectangle(0, 0, d.width, d.height);
    }
}
