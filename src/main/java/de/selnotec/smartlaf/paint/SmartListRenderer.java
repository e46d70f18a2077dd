package de.selnotec.smartlaf.paint;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A list cell renderer that paints its background only when asked to; otherwise the list shows
 * through and only a selected cell is filled.
 */
public class SmartListRenderer extends DefaultListCellRenderer {

    private boolean paintBackground = false;

    public void setPaintBackground(boolean paint) {
        paintBackground = paint;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setOpaque(paintBackground || isSelected);
        return this;
    }
}
