package de.selnotec.smartlaf.border;

import de.selnotec.smartlaf.SmartLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A line in the theme's control border colour with a soft shadow of SHADOW pixels below and to the
 * right, for scroll panes.
 */
public class ShadowBorder extends AbstractBorder {

    private static final int SHADOW = 3;

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int w = width - SHADOW;
        int h = height - SHADOW;
        for (int i = 0; i < SHADOW; i++) {
            g.setColor(new Color(0, 0, 0, 60 - i * 20));
            g.drawLine(x + SHADOW, y + h + i, x + w + i, y + h + i);
            g.drawLine(x + w + i, y + SHADOW, x + w + i, y + h + i);
        }
        g.setColor(SmartLookAndFeel.getTheme().getControlBorderColor());
        g.drawRect(x, y, w - 1, h - 1);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(1, 1, 1 + SHADOW, 1 + SHADOW);
        return insets;
    }
}
