package de.selnotec.smartlaf;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The colours of the SmartLookAndFeel: the metal default theme plus the border, dark control and
 * gradient colours (top and bottom) that the smart components paint with.
 */
public class SmartTheme extends DefaultMetalTheme {

    private static final ColorUIResource CONTROL_BORDER = new ColorUIResource(160, 168, 180);
    private static final ColorUIResource CONTROL_DARK = new ColorUIResource(225, 229, 235);

    public ColorUIResource getControlBorderColor() {
        return CONTROL_BORDER;
    }

    public ColorUIResource getControlDarkColor() {
        return CONTROL_DARK;
    }

    public ColorUIResource[] getMenuSelectionBackgroundColors() {
        return new ColorUIResource[] {new ColorUIResource(196, 214, 240), new ColorUIResource(150, 182, 226)};
    }

    public ColorUIResource[] getTableHeaderBackgroundColors() {
        return new ColorUIResource[] {new ColorUIResource(250, 251, 252), new ColorUIResource(218, 223, 230)};
    }
}
