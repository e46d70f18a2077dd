package de.selnotec.form.printer;

import java.math.BigDecimal;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Sample rows that the designer preview shows for a list table without a model: one column of
 * each kind that the list table formats (text, whole number, decimal, date and Boolean).
 */
public class DemoTableModel extends AbstractTableModel {

	private static final String[] NAMES = {"Text", "Number", "Amount", "Date", "Flag"};
	private static final Class[] CLASSES = {
		String.class, Integer.class, BigDecimal.class, Date.class, Boolean.class
	};
	private static final int ROWS = 3;

	private final Date date = new Date();

	public int getRowCount() {
		return ROWS;
	}

	public int getColumnCount() {
		return NAMES.length;
	}

	public String getColumnName(int column) {
		return NAMES[column];
	}

	public Class getColumnClass(int column) {
		return CLASSES[column];
	}

	public Object getValueAt(int row, int column) {
		switch (column) {
			case 0:
				return "abcdefghiklm";
			case 1:
				return Integer.valueOf(99999);
			case 2:
				return new BigDecimal("999.99");
			case 3:
				return date;
			default:
				// alternates like the dynamic table's demo values
				return Boolean.valueOf(row % 2 == 0);
		}
	}
}
