/*
 * Installs `SmartLookAndFeel` and checks its static state queries, the slim flag read from UI
 * defaults, and that a table cell editor and a sorter header renderer adapt to it. The previous
 * look and feel and the slim key are restored in `finally`, since both are global state of the UI
 * manager.
 */
package de.selnotec.smartlaf;

import static org.junit.jupiter.api.Assertions.*;

import de.selnotec.smartlaf.paint.SmartTableHeaderRenderer;
import de.selnotec.swing.BooleanTableCellEditor;
import de.selnotec.swing.ExtendedTable;
import de.selnotec.swing.table.ExtendedTableModel;
import de.selnotec.swing.table.TableSorterHeaderRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class SmartLookAndFeelTest {

    @Test
    void installedLookAndFeelSwitchesTheComponentsToTheirSmartVariants() throws Exception {
        LookAndFeel old = UIManager.getLookAndFeel();
        // The query reflects the installed look and feel, so it is false before installation.
        assertFalse(SmartLookAndFeel.isActive());
        // The theme and its colours are available even before the look and feel is installed.
        assertTrue(SmartLookAndFeel.getTheme().getMenuSelectionBackgroundColors().length >= 2);
        try {
            UIManager.setLookAndFeel(new SmartLookAndFeel());
            assertTrue(SmartLookAndFeel.isActive());
            assertFalse(SmartLookAndFeel.isSlim());
            UIManager.put("SmartLookAndFeel.slim", Boolean.TRUE);
            // `isSlim` reads the UI default when it is called, so setting the key takes effect at
            // once.
            assertTrue(SmartLookAndFeel.isSlim());

            // an editor on an odd row shows the odd stripe of the renderer
            Component editor = new BooleanTableCellEditor().getTableCellEditorComponent(new JTable(3, 1), Boolean.TRUE, false, 1, 0);
            assertEquals(UIManager.getColor("ColorTableCellRenderer.oddColor"), editor.getBackground());

            // A one-cell model is the least a table needs for the header renderer to work on.
            ExtendedTable table = new ExtendedTable(new ExtendedTableModel() {
                public Object getValue(int row, int column) { return "x"; }
                public int getRowCount() { return 1; }
                public int getColumnCount() { return 1; }
            }, false);
            // Row -1 asks for the header. Under this look and feel the sorter's renderer hands
            // back a `SmartTableHeaderRenderer` component.
            Component header = new TableSorterHeaderRenderer(TableSorterHeaderRenderer.ASCENDING)
                    .getTableCellRendererComponent(table, "A", false, false, -1, 0);
            assertTrue(header instanceof SmartTableHeaderRenderer);
        } finally {
            // Putting null removes the key, so later code sees the default width again.
            UIManager.put("SmartLookAndFeel.slim", null);
            UIManager.setLookAndFeel(old);
        }
    }
}
