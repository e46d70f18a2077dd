/*
 * Renders every header cell with this one label. getTableCellRendererComponent sets the text,
 * tooltip and font for the cell and returns itself. paintComponent then fills the theme's vertical
 * gradient before the label paints its text and border on top. The border colour is read from the
 * theme once, in the constructor, while the gradient colours are read on each paint.
 */
package de.selnotec.smartlaf.paint;

import de.selnotec.smartlaf.SmartLookAndFeel;

import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.TableCellRenderer;

/**
 * A table header cell painted with the theme's header gradient and separated by a line on the
 * right and at the bottom.
 */
public class SmartTableHeaderRenderer extends JLabel implements TableCellRenderer {

    public SmartTableHeaderRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.LEADING);
        // A matte line only at the bottom and right, so neighbouring cells share a single
        // separator; inside it, 2 pixels of padding above and below and 4 at the sides.
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 1, SmartLookAndFeel.getTheme().getControlBorderColor()),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A null value gives empty text and no tooltip.
        setText(value == null ? "" : value.toString());
        setToolTipText(value == null ? null : value.toString());
        // With no table, the font from the previous cell stays.
        if (table != null)
            setFont(table.getTableHeader() != null ? table.getTableHeader().getFont() : table.getFont());
        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        ColorUIResource[] cols = SmartLookAndFeel.getTheme().getTableHeaderBackgroundColors();
        // Painting goes through a copy of the graphics, so the gradient paint does not remain set
        // on g when the label paints.
        Graphics2D g2 = (Graphics2D) g.create();
        // The first colour sits at the top row and the second at the bottom row, so the theme must
        // return at least two colours.
        g2.setPaint(new GradientPaint(0, 0, cols[0], 0, getHeight() - 1, cols[1]));
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
        // Called after the fill, so the text and border appear over the gradient.
        super.paintComponent(g);
    }
}
