/*
 * Describes a marking entry: its color, description and identifier.
 */
package de.selnotec.swing;

import java.awt.Color;

public interface ColorMarkingValue {
    
    public Color getColor();
    
    public String getDescription();
    
    public Object getIdentifier();
    
}
