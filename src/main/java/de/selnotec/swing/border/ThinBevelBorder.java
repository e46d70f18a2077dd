/*
 * Paints a one-pixel bevel line on each side and reports insets that add the caller's padding to
 * that pixel, so layout reserves both.
 */
package de.selnotec.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/**
 * A bevel border of one-pixel lines (type BevelBorder.RAISED or LOWERED) with extra space inside
 * the lines.
 */
public class ThinBevelBorder extends BevelBorder {

    private final int top, left, bottom, right;

    public ThinBevelBorder(int type, int top, int left, int bottom, int right) {
        super(type);
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // Each side is the one-pixel line plus its padding; e.g. top 2 gives an inset of 3. The
        // passed Insets is filled and returned.
        insets.set(1 + top, 1 + left, 1 + bottom, 1 + right);
        return insets;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // A lowered border swaps the two colours, so its top and left lines take the shadow and
        // its bottom and right lines the highlight.
        Color light = bevelType == RAISED ? getHighlightOuterColor(c) : getShadowOuterColor(c);
        Color dark = bevelType == RAISED ? getShadowOuterColor(c) : getHighlightOuterColor(c);
        Color old = g.getColor();
        g.setColor(light);
        g.drawLine(x, y, x + width - 1, y);
        g.drawLine(x, y, x, y + height - 1);
        g.setColor(dark);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        g.setColor(old);
    }
}
