package de.selnotec.swing.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer for a header cell of a table which will be used to display row numbers.
 * 
 * You can enhance the text of the header cell by setting the
 * <code>UIManager</code> property <code>"TableSorterNumberingHeaderRender.labelText"</code>.
 */
public class TableSorterNumberingHeaderRenderer extends JLabel implements TableCellRenderer {

	/**
	 * Create a new {@link TableSorterNumberingHeaderRenderer} instance.
	 */
	public TableSorterNumberingHeaderRenderer() {
		// Get cell border
		Border border = null;
		// The look and feel may not supply a header cell border; a raised bevel is used instead.
		try {
			border = UIManager.getBorder("TableHeader.cellBorder");
		} catch (Exception ex) {
			// ignore
		}
		if (border == null) {
			border = BorderFactory.createRaisedBevelBorder();
		}
		this.setBorder(border);
		this.setOpaque(true);
		
		// Set text
		String label = UIManager.getString("TableSorterNumberingHeaderRender.labelText");
		if (label == null) {
			// A single space keeps the label at a normal text height even when no text is
			// configured.
			label = " ";
		}
		this.setText(label);
		// A blank label gets no tooltip, so the default single space does not show an empty
		// tooltip.
		this.setToolTipText(label.trim().length() > 0 ? label.trim() : null);
		this.setHorizontalAlignment(SwingConstants.CENTER);
		
		// Set background 
		Color col = UIManager.getColor("Panel.background");
		if (col == null) {
			col = getBackground();
		}
		// Darkened so the numbering header stands out from the panel background.
		this.setBackground(col.darker());
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The same component is returned for every header cell, because its text never depends on
		// the cell.
		return this;
	}
	

		  
	@Override
    public void updateUI() {
		// On a look and feel change the header border is taken again from the new UIManager
		// defaults; the existing border is kept if none is supplied.
		super.updateUI();
		try {
			Border border = UIManager.getBorder("TableHeader.cellBorder");
			if (border != null) {
				this.setBorder(border);
			}
		} catch (Exception ex) {
			// ignore
		}
	}
	
}
