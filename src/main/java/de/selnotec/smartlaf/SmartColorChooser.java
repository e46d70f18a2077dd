package de.selnotec.smartlaf;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;

/**
 * The colour chooser dialog of the smart look and feel.
 */
public class SmartColorChooser {

    private SmartColorChooser() {
    }

    /**
     * Shows a modal colour chooser over the component, starting at the given colour.
     *
     * @return the chosen colour, or null when the dialog is cancelled
     */
    public static Color showDialog(Component component, String title, Color initialColor) {
        return JColorChooser.showDialog(component, title, initialColor);
    }
}
