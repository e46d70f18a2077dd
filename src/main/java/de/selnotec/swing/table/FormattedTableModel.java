package de.selnotec.swing.table;

import java.text.Format;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * TableModel, witch encapsulate another TableModel and format
 * some colums with Format Objects
 *
 */
public class FormattedTableModel implements TableModel {

	/**
	 * the encapsulated TableModel
	 */
	protected TableModel model;
	/**
	 * the Format Objects
	 */
	protected Format[] formats;
	/**
	 * this map marks some rows as total span rows, meaning they span all
	 * columns from col up to the last
	 * the column type of this row MUST be String.class!
	 */
	protected Map totalSpanRows;
	
	/**
	 * The formats array is kept as passed, without a copy. It must have an entry for every column,
	 * since columns beyond its length throw.
	 */
	public FormattedTableModel(TableModel model,Format[] formats) {
		if (model == null || formats == null) throw new NullPointerException();
		
		this.model = model;
		this.formats = formats;
	}
	/**
	 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void addTableModelListener(TableModelListener l) {
		this.model.addTableModelListener(l);
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		// A column with a Format always reads as String, whatever type the wrapped model gives for
		// it.
		if (this.formats[columnIndex] != null) {
			return String.class;
		} else {
			return this.model.getColumnClass(columnIndex);
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return this.model.getColumnCount();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		return this.model.getColumnName(columnIndex);
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return this.model.getRowCount();
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		//total span rows auswerten
		if (this.totalSpanRows != null) {
			// A span row reads every column from its stored column, so all cells of that row show
			// the same value.
			Integer col = (Integer)this.totalSpanRows.get(new Integer(rowIndex));
			if (col != null) columnIndex = col.intValue();
		}
		
		// The format is chosen from the column after the span has been applied. Null values stay
		// null and are not formatted.
		if (this.formats[columnIndex] != null) {
			Object val = this.model.getValueAt(rowIndex,columnIndex);
			if (val != null) {
				return this.formats[columnIndex].format(val);
			} else {
				return null;
			}
		} else {
			return this.model.getValueAt(rowIndex,columnIndex);
		}
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return this.model.isCellEditable(rowIndex,columnIndex);
	}

	/**
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void removeTableModelListener(TableModelListener l) {
		this.model.removeTableModelListener(l);
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		this.model.setValueAt(aValue,rowIndex,columnIndex);
	}

	/**
	 * Stores the column whose value the whole row shows. Calling it again for the same row
	 * overwrites the earlier column.
	 */
	public void addTotalSpanRow(int row,int column) {
		if (this.totalSpanRows == null) this.totalSpanRows = new HashMap();
		this.totalSpanRows.put(new Integer(row),new Integer(column));
	}
}
