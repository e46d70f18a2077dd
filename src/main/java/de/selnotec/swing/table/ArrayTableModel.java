/*
 * Presents a selected list of another ExtendedTableModel's rows, optionally with a read-only
 * numbering column in front. Each row index is mapped through rows to the wrapped model. When
 * numbering is on, column 0 answers for itself and every other column index is lowered by one
 * before delegating. Listener registration also goes straight to the wrapped model.
 */
package de.selnotec.swing.table;

import java.awt.Color;

import javax.swing.event.TableModelListener;

public class ArrayTableModel extends ExtendedTableModel {
	
	protected ExtendedTableModel model;
	/**
	 * Maps each shown row to a row of model, and its length is the row count; for example {4, 1}
	 * shows model row 4 first, then row 1.
	 */
	protected int[] rows;
	/**
	 * When true, column 0 holds row numbers and wrapped column c appears at c + 1.
	 */
	protected boolean displayNumbering;
	
	public ArrayTableModel(ExtendedTableModel model, int[] rows, boolean displaynumbering) {
		if (model == null || rows == null) throw new NullPointerException();
		
		this.model = model;
		this.rows = rows;
		this.displayNumbering = displaynumbering;
	}
	
	/**
	 * Events the wrapped model fires carry its own row and column indices, not this view's.
	 */
	public void addTableModelListener(TableModelListener l) {
		model.addTableModelListener(l);		
	}

	public Class getColumnClass(int columnIndex) {
		if (displayNumbering) {
			if (columnIndex == 0) return Integer.class;
			columnIndex -= 1;
		}
		return model.getColumnClass(columnIndex);
	}

	public int getColumnCount() {
		return displayNumbering ? model.getColumnCount() + 1 : model.getColumnCount();
	}

	public String getColumnName(int columnIndex) {
		if (displayNumbering) {
			if (columnIndex == 0) return " ";
			columnIndex -= 1;
		}
		return model.getColumnName(columnIndex);
	}

	public int getRowCount() {
		return rows.length;
	}

	public Object getValue(int rowIndex, int columnIndex) {
		if (displayNumbering) {
			if (columnIndex == 0) {
				// The number comes from the shown position, not the mapped row: row 0 shows 1 even
				// if rows[0] is 7.
				return rowIndex + 1;
			}
			columnIndex -= 1;
		}
		return model.getValueAt(rows[rowIndex], columnIndex);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (displayNumbering) {
			if (columnIndex == 0) return false;
			columnIndex -= 1;
		}
		return model.isCellEditable(rows[rowIndex], columnIndex);
	}

	public void removeTableModelListener(TableModelListener l) {
		model.removeTableModelListener(l);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (displayNumbering) {
			if (columnIndex == 0) return;
			columnIndex -= 1;
		}
		model.setValueAt(aValue, rows[rowIndex], columnIndex);
	}

	public Marking getMarking(int row, int column) {
		if (displayNumbering) {
			if (column == 0) return model.getMarkingForNumberingColumn(rows[row]);
			column -= 1;
		}
		return model.getMarking(rows[row], column);
	}

	public DecimalStyle getDecimalFormatAt(int row, int column) {
		if (displayNumbering) {
			if (column == 0) return DecimalStyle.DECIMAL;
			column -= 1;
		}
		return model.getDecimalFormatAt(rows[row], column);
	}

	public DateStyle getDateFormatAt(int row, int column) {
		if (displayNumbering) {
			if (column == 0) return DateStyle.MEDIUM;
			column -= 1;
		}
		return model.getDateFormatAt(rows[row], column);
	}

	/**
	 * Title lookups take only a row, so no column shift applies.
	 */
	public boolean isTitleAt(int row) {
		return model.isTitleAt(rows[row]);
	}

	public String getTitleAt(int row) {
		return model.getTitleAt(rows[row]);
	}

	public Color getBackground(int row, int column) {
		// Column 0 is not answered separately here: with numbering on it stays 0 and asks the
		// wrapped model for its column 0 colour.
		if (displayNumbering && column > 0) column -= 1;
		return model.getBackground(rows[row], column);
	}

	public Color getForeground(int row, int column) {
		if (displayNumbering && column > 0) column -= 1;
		return model.getForeground(rows[row], column);
	}
}
