package de.selnotec.smartlaf;

import de.selnotec.swing.ValidatableComponent;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * A metal look and feel with the SmartTheme. The components of de.selnotec.swing ask isActive() to
 * choose their smart variants. The slim, condensed and Nextlane variants are switched on by the
 * boolean UIManager keys "SmartLookAndFeel.slim", "SmartLookAndFeel.condensed" and
 * "SmartLookAndFeel.nextlane" while this look and feel is installed.
 */
public class SmartLookAndFeel extends MetalLookAndFeel {

    private static final SmartTheme DEFAULT_THEME = new SmartTheme();

    /**
     * Switches the colours of an icon for the Nextlane variant: red and blue change places, alpha
     * and green stay.
     */
    public static class NextlaneFilter extends RGBImageFilter {

        public NextlaneFilter() {
            canFilterIndexColorModel = true;
        }

        @Override
        public int filterRGB(int x, int y, int rgb) {
            return (rgb & 0xff00ff00) | ((rgb >> 16) & 0xff) | ((rgb & 0xff) << 16);
        }
    }

    public static boolean isActive() {
        return UIManager.getLookAndFeel() instanceof SmartLookAndFeel;
    }

    public static boolean isSlim() {
        return isActive() && UIManager.getBoolean("SmartLookAndFeel.slim");
    }

    public static boolean isCondensed() {
        return isActive() && UIManager.getBoolean("SmartLookAndFeel.condensed");
    }

    public static boolean isActiveNextlane() {
        return isActive() && UIManager.getBoolean("SmartLookAndFeel.nextlane");
    }

    /**
     * The theme in use while this look and feel is active, otherwise its default theme; never null.
     */
    public static SmartTheme getTheme() {
        return getCurrentTheme() instanceof SmartTheme && isActive() ? (SmartTheme) getCurrentTheme() : DEFAULT_THEME;
    }

    /**
     * Adds the keys that the de.selnotec.swing components read: the row colours of the table
     * renderer and its editors, so that an editor shows the stripe of its row, and the colour of
     * invalid input.
     */
    @Override
    protected void initComponentDefaults(UIDefaults table) {
        super.initComponentDefaults(table);
        ColorUIResource even = new ColorUIResource(Color.white);
        ColorUIResource odd = new ColorUIResource(237, 237, 237);
        for (String key : new String[] {"ColorTableCellRenderer", "BooleanTableCellEditor", "ComboBoxTableCellEditor",
                "FormattedTableCellEditor", "FormattedAreaTableCellEditor"}) {
            table.put(key + ".evenColor", even);
            table.put(key + ".oddColor", odd);
        }
        table.put("ValidateableComponent.invalidColor", new ColorUIResource(ValidatableComponent.DEFAULT_INVALID_COLOUR));
    }

    @Override
    public UIDefaults getDefaults() {
        if (!(getCurrentTheme() instanceof SmartTheme))
            setCurrentTheme(DEFAULT_THEME);
        return super.getDefaults();
    }
}
