package de.selnotec.swing.table;

import de.selnotec.util.ActionPerformer;
import de.selnotec.util.CompareToHelper;

import java.awt.Color;
import java.text.Collator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * TableModel, witch extended with some Styles for formatting the content
 *
 */
public abstract class ExtendedTableModel extends AbstractTableModel {
	
	/**
	 * The indices run from -1 to 17; getMaxIndex takes the largest one, floored at 0.
	 */
	public enum Marking {
		
		CUSTOM(-1),
		NONE(0),
		TOTAL(1),
		SUBTOTAL(2),
		INVERSE(3),
		READONLY(4),
		DEPENDENT(5),
		INCORRECT(6),
		HEADER(7),
		NUMBERING(8),
		REDUCTION(9),
		ODD(10),
		EVEN(11),
		ACTIVE(12),
		RED(13),
		LIGHT_BLUE(14),
		BLUE(15),
		YELLOW(16),
		GREEN(17);
		
		private final int index;
		
		Marking(int value) {
			this.index = value;
		}
		
		public final int getIndex() {
			return this.index;
		}

		public static int getMaxIndex() {
			// Maximalen Index herausfinden um Tabellenzeilen Background Farbe entsprechend setzten zu können
			int max = 0;
			for (Marking m : Marking.class.getEnumConstants()) {
				max = Math.max(max, m.index);
			}
			return max;
		}
	}
	
	public enum FontStyle {
		PLAIN(java.awt.Font.PLAIN),
		BOLD(java.awt.Font.BOLD),
		ITALIC(java.awt.Font.ITALIC),
		ITALICBOLD(java.awt.Font.ITALIC | java.awt.Font.BOLD);
		
		private final int fontStyle;
		
		FontStyle(int value) {
			this.fontStyle = value;
		}
		
		public int getFontStyle() {
			return this.fontStyle;
		}
	}
	
	public enum DecimalStyle {
		DECIMAL,
		CURRENCY,
		PERCENT
	}
	
	public enum DateStyle {
		LONG,
		FULL,
		MEDIUM,
		SHORT,
		MONTH_YEAR,
		WEEK,
		TIME_LONG,
		TIME_SHORT,
		DAY_MONTH
	}

	/**
	 * Data for one displayed row in grouped mode: its source row, the rows of its group, whether
	 * it is the first row of that group, and the group's parity.
	 */
	private static class RowData {
		
		/**
		 * When grouping a table model, this index indicates a row in {@link ExtendedTableModel#getValue(int, int)}. 
		 */
		public int mappedIndex;
		public int[] groupIndices;
		public boolean isStart = false;
		public boolean isOdd = false;
	}
	
	//-------------------------------------------------------------------------
	// ROW Grouping
	
	private final List<Integer> groupColumns = new LinkedList<>();
	private final Set<Integer> notShowingColumns = new HashSet<>();
	private Integer sortColumn = null;
	private final Map<Integer, RowData> rowsMap = new HashMap<>();
	
	public ExtendedTableModel() {
		// Any model change rebuilds the grouping before listeners are notified (see fireTableChanged),
		// so rowsMap never holds stale row mappings after a fired event.
	}
	
	@Override
	public void fireTableChanged(TableModelEvent e) {
		this.rebuildGroupBy();
		super.fireTableChanged(e);
	}
	
	/**
	 * @return true, when grouping, else false.
	 */
	public boolean isGrouped() {
		return !groupColumns.isEmpty();
	}
	
	/**
	 * @return the number of rows before grouping.
	 */
	public int getNumberOfTotalRows() {
		return 0;
	}
	
	protected void loadAllPages() {
	}
	
	/**
	 * Executes the action as if no rows are to be grouped. Grouping will continue normally after executing the action.
	 * <br/>
	 * Note: Only needed for this special case. A method to tell the layer of data that no rows should be grouped
	 * during an action.
	 * 
	 * @param action the action
	 */
	public void executeActionUngrouped(ActionPerformer action) {
		// Grouping will continue normally after executing the action.
		List<Integer> groupColumns_OLD = new LinkedList<>(groupColumns);
		Set<Integer> notShowingColumns_OLD = new HashSet<>(notShowingColumns);
		
		groupColumns.clear();
		notShowingColumns.clear();
		rebuildGroupBy();
		
		try {
			action.performAction();
		} finally {
			groupColumns.addAll(groupColumns_OLD);
			notShowingColumns.addAll(notShowingColumns_OLD);
			rebuildGroupBy();
		}
	}
	
	/**
	 * Get the TableModel value at row and column with respect to grouping rows.
	 * 
	 * @param row	Row of table
	 * @param column	column of table
	 * @return the value of the cell
	 */
	@Override
	public final Object getValueAt(int row, int column) {
		if (isGrouped()) {
			RowData data = this.rowsMap.get(row);
			if (data != null) {
				// Columns in notShowingColumns are blanked on every row of a group except its
				// first, so group values appear once per group.
				return !data.isStart && notShowingColumns.contains(column) ? null : this.getValue(data.mappedIndex, column);
			}
		}
		
		return this.getValue(row, column);
	}
	
	/**
	 * Get the TableModel value at row and column NOT respecting grouping rows.
	 * 
	 * @param row	Row of table
	 * @param column	column of table
	 * @return the value of the cell
	 */
	public abstract Object getValue(int row, int column);
	
	/**
	 * Whether a row is odd: when grouped, the parity of the row's group; otherwise rows with an odd index.
	 * @param row the row
	 * @return true, if the row is odd
	 */
	public boolean isOdd(int row) {
		if (isGrouped()) {
			RowData rd = this.rowsMap.get(row);
			if (rd != null) {
				return rd.isOdd;
			}
		}
		
		return row % 2 != 0;
	}
	
	private void rebuildGroupBy() {
		this.rowsMap.clear();
		
		if (this.isGrouped()) {
			boolean odd = false;
			int startRow = 0;
			int endRow = -1;
			List<Object> lastValues = new LinkedList<>();
			
			// Groups are runs of consecutive rows whose group-column values compare equal; the
			// rows are not sorted first, so equal values that are not adjacent form separate
			// groups.
			for (int i=0; i < this.getRowCount(); i++) {
				endRow = i;
				List<Object> currentValues = new LinkedList<>();
				final int finalI = i;
				groupColumns.forEach(col -> currentValues.add(this.getValue(finalI, col)));
				
				boolean newStart = false;
				
				if (i > 0) {
					if (lastValues.isEmpty()) {
						newStart = !currentValues.isEmpty();
					} else if (lastValues.size() == currentValues.size()) {
						CompareToHelper cth = new CompareToHelper();
						for (int j=0; j < lastValues.size(); j++) {
							cth.append(lastValues.get(j), currentValues.get(j));
						}
						newStart = cth.toComparison() != 0;
					}
				}
				
				lastValues.clear();
				lastValues.addAll(currentValues);
				
				if (newStart) {
					// Closes the finished group, which ends at the row before i, and flips the
					// parity for the next group.
					odd = this.fillRowGroup(startRow, endRow - 1, odd);
					startRow = i;
				}
			}
			
			// Closes the last group. With no rows, endRow stays -1, so fillRowGroup does nothing.
			this.fillRowGroup(startRow, endRow, odd);
		}
	}
	
	/**
	 * Maps display rows startRow..endRow to the group's source rows, sorted within the group by
	 * sortColumn if set. Returns the flipped parity, or the same parity if the range is empty.
	 */
	private boolean fillRowGroup(int startRow, int endRow, boolean odd) {
		if (startRow > endRow) return odd;
		
		List<Integer> rowgroup = new LinkedList<>();
		for (int i=startRow; i <= endRow; i++) {
			rowgroup.add(i);
		}
		
		// Taken before sorting, so groupIndices keeps the rows in source order.
		int[] rows = rowgroup.stream().mapToInt(r -> r).toArray();
		
		if (this.sortColumn != null) {
			Collator collator = Collator.getInstance();
			rowgroup.sort((row1, row2) -> SortedModel.compare(ExtendedTableModel.this.getValue(row1, this.sortColumn), ExtendedTableModel.this.getValue(row2, this.sortColumn), collator));
		}
		
		boolean start = true;
		for (int x=0; x < rowgroup.size(); x++) {
			RowData data = new RowData();
			data.isStart = start;
			start = false;
			data.isOdd = odd;
			data.mappedIndex = rowgroup.get(x);
			data.groupIndices = rows;
			this.rowsMap.put(startRow + x, data);
		}
		
		rowgroup.clear();
		
		return !odd;
	}
	
	/**
	 * Set all columns of array {@code groupColumn} as group columns and the array {@code notshowcolumns} as not showing columns.
	 * If two columns have same index, the column will be set as group column and as not showing column. 
	 * @param groupColumn
	 * @param notshowcolumns
	 */
	protected void setGroupByColumns(int groupColumn, int[] notshowcolumns) {
		this.setGroupByColumns(new int[] {groupColumn}, notshowcolumns);
	}
	
	/**
	 * Set all columns of array {@code groupColumn} as group columns and the array {@code notshowcolumns} as not showing columns.
	 * If two columns have same index, the column will be set as group column and as not showing column.
	 * You need to set the function {@link ExtendedTableModel#setGroupSortColumn(Integer)} to sort rows in same groups.
	 * @param groupColumn
	 * @param notshowcolumns
	 */
	protected void setGroupByColumns(int[] groupColumn, int[] notshowcolumns) {
		// Group columns are always hidden on non-first rows as well.
		this.groupColumns.clear();
		this.notShowingColumns.clear();
		
		if (groupColumn != null) {
			for (int col : groupColumn) {
				this.groupColumns.add(col);
				this.notShowingColumns.add(col);
			}
		}
		
		if (notshowcolumns != null) {
			for (int col : notshowcolumns) {
				this.notShowingColumns.add(col);
			}
		}
		
		this.rebuildGroupBy();
	}
	
	/**
	 * Sets the sort column to sort rows in same groups. If not set by {@link ExtendedTableModel#setGroupByColumns(int[], int[])}, no group rule exit and no sorting will be proceeded.
	 * @param sortcolumn
	 */
	protected void setGroupSortColumn(Integer sortcolumn) {
		// Rebuilds only when the value changes; null turns sorting off.
		if (!Objects.equals(this.sortColumn, sortcolumn)) {
			this.sortColumn = sortcolumn;
			this.rebuildGroupBy();
		}
	}
	
	/**
	 * Get the row indices {@code rows} described by array {@code int[] rows}, that are drawn by row {@code row} when grouping rows.
	 * @param row		Table row in grouped table.
	 * @return			the grouped indices in array.
	 */
	public int[] getSelectionIndices(int row) {
		// In grouped mode this returns every source row of the group, so selecting one row selects
		// the whole group.
		if (this.isGrouped()) {
			RowData rd = this.rowsMap.get(row);
			if (rd != null) {
				return rd.groupIndices;
			}
		}
		// A new one-element array for rows without grouping data.
		return new int[] {row};
	}
	
	//-------------------------------------------------------------------------
	// Zellen-Parameter

	/**
	 * Gets the Marking of a Cell
	 * 
	 * @param row the row
	 * @param col the column
	 * @return the Marking to this cell (Default=NONE)
	 */
	public Marking getMarking(int row, int col) {
		return Marking.NONE;
	}
	
	/**
	 * Gets the Marking of the numbering column
	 * 
	 * @param row the row
	 * @return the Marking to the cell (Default=NUMBERING)
	 */
	public Marking getMarkingForNumberingColumn(int row) {
		return Marking.NUMBERING;
	}
	
	/**
	 * Gets the FontStyle of a Cell
	 * 
	 * @param row the row
	 * @param col the column
	 * @return the FontStyle to this cell (Default=PLAIN)
	 */
	public FontStyle getStyle(int row, int col) {
		return FontStyle.PLAIN;
	}
	
	public Color getForeground(int row, int col) {
		return null;
	}
	
	public Color getBackground(int row, int col) {
		return null;
	}

	/**
	 * Get the Number Format in the cell
	 * 
	 * @param row	the row
	 * @param col	the column
	 * @return the NumberFormat in the Cell
	 */
	public DecimalStyle getDecimalFormatAt(int row, int col) {
		return DecimalStyle.DECIMAL;
	}
	
	/**
	 * Get the Date Format of a Cell
	 * 
	 * @param row	the row
	 * @param col	the column
	 * @return the DateFormat of a Cell (if Number: seconds)
	 */
	public DateStyle getDateFormatAt(int row, int col) {
		return DateStyle.MEDIUM;
	}
	
	/**
	 * check if this row is a title
	 * @param row	the row to check
	 * @return <code>true</code> if this field is part of a Title
	 */
	public boolean isTitleAt(int row) {
		return false;
	}
	
	/**
	 * Gets the Title at specific row
	 * @param row	the row
	 * @return the Title of this row (Default=empty string)
	 */
	public String getTitleAt(int row) {
		return "";
	}
}
