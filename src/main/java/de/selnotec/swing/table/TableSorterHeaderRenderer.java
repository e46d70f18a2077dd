/*
 * Renders table header cells with a fixed sort-direction icon and with colors that show header
 * selection. The constructor picks the icon once from the direction constant, trying a UIManager
 * key first and then a bundled image. It also picks a delegate renderer depending on whether
 * SmartLookAndFeel is active. For each cell the delegate sets the text and border, and this class
 * then overrides the colors and the icon on the same label. updateUI reloads the colors and the
 * delegate but keeps the icon chosen at construction.
 */
package de.selnotec.swing.table;

import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.smartlaf.paint.SmartTableHeaderRenderer;
import de.selnotec.swing.ExtendedTable;
import de.selnotec.swing.ImageCache;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class TableSorterHeaderRenderer implements TableCellRenderer {
    private static final String ASCENDING_ICON_PATH = "de/selnotec/swing/icons/ascending.png";
    private static final String DESCENDING_ICON_PATH = "de/selnotec/swing/icons/descending.png";
    private static final String GROUPEDASCENDING_ICON_PATH = "de/selnotec/swing/icons/groupbyascending.png";
    private static final String GROUPEDDESCENDING_ICON_PATH = "de/selnotec/swing/icons/groupbydescending.png";
    /**
     * Direction codes passed to the constructor; NONE, or any other value, leaves the icon null so
     * no icon is drawn.
     */
    public static final int NONE = 0;
    public static final int ASCENDING = 1;
    public static final int DESCENDING = 2;
    public static final int GROUPEDASCENDING = 3;
    public static final int GROUPEDDESCENDING = 4;
    private Icon sortingIcon;
    private TableCellRenderer tabelCellRenderer;
    private JLabel label;
    private Color background, foreground, selectedBackground, selectedForeground;

    public TableSorterHeaderRenderer(int direction) {
        try {
            TableSorterHeaderRenderer.class.getClassLoader();

            // A look-and-feel icon under the matching UIManager key takes precedence over the
            // bundled image.
            if (direction == ASCENDING) {
                sortingIcon = UIManager.getIcon("ColorTableCellRenderer.ascendingIcon");
                if (sortingIcon == null)
                    sortingIcon = ImageCache.getImageIcon(ASCENDING_ICON_PATH);
            } else if (direction == DESCENDING) {
                sortingIcon = UIManager.getIcon("ColorTableCellRenderer.descendingIcon");
                if (sortingIcon == null)
                    sortingIcon = ImageCache.getImageIcon(DESCENDING_ICON_PATH);
            } else if (direction == GROUPEDASCENDING) {
                sortingIcon = UIManager.getIcon("ColorTableCellRenderer.groupedascendingIcon");
                if (sortingIcon == null)
                    sortingIcon = ImageCache.getImageIcon(GROUPEDASCENDING_ICON_PATH);
            } else if (direction == GROUPEDDESCENDING) {
                sortingIcon = UIManager.getIcon("ColorTableCellRenderer.groupeddescendingIcon");
                if (sortingIcon == null)
                    sortingIcon = ImageCache.getImageIcon(GROUPEDDESCENDING_ICON_PATH);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // label and tabelCellRenderer refer to the same object, so the component the delegate
        // configures is the one recolored and returned.
        if (SmartLookAndFeel.isActive()) {
            final SmartTableHeaderRenderer renderer = new SmartTableHeaderRenderer();
            label = renderer;
            tabelCellRenderer = renderer;
        } else {
            final PlainHeaderRenderer renderer = new PlainHeaderRenderer();
            label = renderer;
            tabelCellRenderer = renderer;
        }
        // Normal colors come from Label keys and selected-header colors from MenuItem selection
        // keys.
        background = UIManager.getColor("Label.background");
        foreground = UIManager.getColor("Label.foreground");
        selectedBackground = UIManager.getColor("MenuItem.selectionBackground");
        selectedForeground = UIManager.getColor("MenuItem.selectionForeground");
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        tabelCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The table must be an ExtendedTable; any other JTable causes a ClassCastException here.
        if ((((ExtendedTable) table).isHeaderColumnSelected(column))) {
            label.setBackground(selectedBackground);
            label.setForeground(selectedForeground);
        } else {
            label.setBackground(background);
            label.setForeground(foreground);
        }

        label.setIcon(sortingIcon);
        return label;
    }

    /**
     * Call after a look-and-feel change so the colors and the delegate type follow the new
     * settings.
     */
    public void updateUI() {
        background = UIManager.getColor("Label.background");
        foreground = UIManager.getColor("Label.foreground");
        selectedBackground = UIManager.getColor("MenuItem.selectionBackground");
        selectedForeground = UIManager.getColor("MenuItem.selectionForeground");

        if (SmartLookAndFeel.isActive()) {
            final SmartTableHeaderRenderer renderer = new SmartTableHeaderRenderer();
            label = renderer;
            tabelCellRenderer = renderer;
        } else {
            final PlainHeaderRenderer renderer = new PlainHeaderRenderer();
            label = renderer;
            tabelCellRenderer = renderer;
        }
    }


    /**
     * Fallback header label used when SmartLookAndFeel is inactive, showing the value as centered
     * text with the same text as a tooltip.
     */
    private static class PlainHeaderRenderer extends JLabel implements TableCellRenderer {
        public PlainHeaderRenderer() {
            Border border = null;
            try {
                border = (Border) UIManager.getBorder("TableHeader.cellBorder");
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            // A raised bevel border stands in when the look and feel supplies no header cell
            // border.
            if (border == null)
                border = BorderFactory.createRaisedBevelBorder();
            setBorder(border);
            setVerticalTextPosition(SwingConstants.CENTER);
            // Leading text position puts the text before the icon.
            setHorizontalTextPosition(SwingConstants.LEADING);
            // Opaque, so the background color set by the outer renderer is actually painted.
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value == null) {
                setText("");
                setToolTipText(null);
            } else {
                setText(value.toString());
                setToolTipText(value.toString());
                // Alignment is set only for non-null values; a null value keeps the previous
                // alignment.
                setHorizontalAlignment(SwingConstants.CENTER);
            }

            return this;
        }

        /**
         * An existing border is kept when the new look and feel supplies none.
         */
        public void updateUI() {
            super.updateUI();
            try {
                final Border border = (Border) UIManager.getBorder("TableHeader.cellBorder");
                if (border != null) {
                    setBorder(border);
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
}
