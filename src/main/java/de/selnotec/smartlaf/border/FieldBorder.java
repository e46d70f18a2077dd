/*
 * Draws a one-pixel rectangle in the theme's border colour, reading the colour on each paint.
 */
package de.selnotec.smartlaf.border;

import de.selnotec.smartlaf.SmartLookAndFeel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A one-pixel line in the theme's control border colour around a field.
 */
public class FieldBorder extends AbstractBorder {

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(SmartLookAndFeel.getTheme().getControlBorderColor());
        // Reducing the size by one keeps the rectangle inside the component, because drawRect
        // covers width + 1 pixels.
        g.drawRect(x, y, width - 1, height - 1);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // One pixel on every side matches the line, so content does not paint over it.
        insets.set(1, 1, 1, 1);
        return insets;
    }
}
