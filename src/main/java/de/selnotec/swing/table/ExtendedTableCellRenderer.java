package de.selnotec.swing.table;

import java.awt.Color;

import javax.swing.table.TableCellRenderer;

/**
 * Used together with {@link ExtendedTableModel} to configure foreground colors for certain markings of table cells.
 *
 */
public interface ExtendedTableCellRenderer extends TableCellRenderer {
	
	/**
	 * Sets the color for the given marking not allowing grouping of rows.
	 * @param marking	Marking
	 * @param color		Color
	 */
	void setColorForMarking(ExtendedTableModel.Marking marking, Color color);
	
	/**
	 * Sets the color for the given marking for even rows if allowing grouping of rows.
	 * @param marking	Marking
	 * @param color		Color
	 */
	void setEvenColorForMarking(ExtendedTableModel.Marking marking, Color color);
	
	/**
	 * Sets the color for the given marking for odd rows if allowing grouping of rows.
	 * @param marking	Marking
	 * @param color		Color
	 */
	void setOddColorForMarking(ExtendedTableModel.Marking marking, Color color);

}
