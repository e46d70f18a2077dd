package de.selnotec.smartlaf.paint;

import de.selnotec.smartlaf.SmartLookAndFeel;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A tree cell renderer whose selection uses the theme's menu selection colour.
 */
public class SmartTreeCellRenderer extends DefaultTreeCellRenderer {

    public SmartTreeCellRenderer() {
        setBackgroundSelectionColor(SmartLookAndFeel.getTheme().getMenuSelectionBackgroundColors()[1]);
        setBorderSelectionColor(SmartLookAndFeel.getTheme().getControlBorderColor());
    }
}
