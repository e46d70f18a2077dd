/*
 * Table element whose cells come from a Swing TableModel and whose layout is described by three
 * name lists: all available columns, the selected columns actually shown, and the columns to sort
 * by. Each selected column carries its own value formatting and header styling, and all per-column
 * getters and setters address it by its index in the selected list. setColumnNames and
 * setSelectedColumnNames keep the inherited table column count equal to the number of selected
 * columns. Row and column maps translate positions after a rearrangement back to the original
 * positions.
 */
package de.selnotec.form;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class DynamicTableElement extends TableElement implements Serializable {
    
    protected TableModel tableModel;
    
    /**
     * Base entry holding only the name by which all three lists are compared.
     */
    private static class Column implements Serializable {
    	final String name;
    	
    	public Column(String n) {
    		name = n;
    	}
    }
    
    private static class SortingColumn extends Column implements Serializable {
    	public SortingColumn(String n) {
    		super(n);
    	}
    	
    	/**
    	 * Used by replaceSelectedColumnName to rename a sorting entry while keeping its position.
    	 */
    	public SortingColumn copyWithOtherName(String name) {
    		return new SortingColumn(name);
    	}
    }
    
    /**
     * Settings for one shown column; new instances start with the class defaults.
     */
    private static class SelectedColumn extends Column {
    	String
    		displayName = "";
    	
    	FormConstants.ClassType
    		type = FormConstants.ClassType.STRINGTYPE;
    	
    	/**
    	 * A negative format is resolved by getColumnFormat.
    	 */
    	int format = -1;
    	
    	String
    		pattern = DEFAULTPATTERN,
    		datePattern = DEFAULTDATEPATTERN,
    		trueValue = DEFAULTTRUEVALUE,
    		falseValue = DEFAULTFALSEVALUE;
    	
    	// -1 means default
    	int	horizontalHeaderAlignment = -1;
    	int	verticalHeaderAlignment =  -1;
    	Color headerBackground = null;
    	Color headerForeground = null;
    	Font  headerFont = null;
    	int headerBorder = -1;
		Color headerBorderColor = null;
		Insets headerInsets = null;

		
    	public SelectedColumn(String n) {
    		super(n);
    	}
    	
    	/**
    	 * Copies every setting under the new name; the Color, Font and Insets objects are shared
    	 * with the original, not duplicated.
    	 */
    	public SelectedColumn copyWithOtherName(String name) {
    		SelectedColumn col = new SelectedColumn(name);
        	col.displayName = displayName;
        	col.type = type;
        	col.format = format;
        	col.pattern = pattern;
        	col.datePattern = datePattern;
        	col.trueValue = trueValue;
        	col.falseValue = falseValue;
        	col.horizontalHeaderAlignment = horizontalHeaderAlignment;
        	col.verticalHeaderAlignment = verticalHeaderAlignment;
        	col.headerBackground = headerBackground;
        	col.headerForeground = headerForeground;
        	col.headerFont = headerFont;
        	col.headerBorder = headerBorder;
        	col.headerBorderColor = headerBorderColor;
        	col.headerInsets = headerInsets;
        	return col;
    	}
    }
    
    
    /**
     * Restored to true by reset.
     */
    protected boolean header = true;

    /**
     * Every available column name, in the order given to setColumnNames.
     */
    private final List<Column> columns = new LinkedList<>();
    
    /**
     * Shown columns in display order; their count is kept as the inherited table column count.
     */
    private final List<SelectedColumn> selectedColumns = new LinkedList<>();
    private final List<SortingColumn> sortingColumns = new LinkedList<>();
    private boolean ascendingColumnSorting = true;

    
	private static final String DEFAULTTRUEVALUE = "j";
	private static final String DEFAULTFALSEVALUE = "n";
	/**
	 * Taken once at class load from a DecimalFormat for the default locale.
	 */
	private static final String DEFAULTPATTERN = new DecimalFormat().toPattern();
	private static final String DEFAULTDATEPATTERN = "dd.MM.yyyy";
	
    /**
     * -1 is the unset value that resetHeaderRow restores.
     */
    protected int headerRowBorder = -1;
    protected Color headerRowBorderColor = null;
    
    protected TablePrintInformation tablePrintInformation;

    
    // keys are the new positions, values are the old positions
    private final Map<Integer, Integer> mapColNewToOld = new HashMap<>();
    /**
     * Filled only by setRowAndColumnMappings; positions without an entry map to themselves.
     */
    private final Map<Integer, Integer> mapRowNewToOld = new HashMap<>();

	/**
	 * Returned directly by the getters, so callers read and change these maps in place.
	 */
	private Map<Integer, String> format2DatePattern = new HashMap<>();
    private Map<Integer, String> format2Pattern = new HashMap<>();

	protected String subtotalIdentifier;

    
    /**
     * Starts with one column named 1, both available and selected, matching the column count of 1
     * passed to the superclass.
     */
    public DynamicTableElement() {
    	super(1);
		columns.add(new Column("1"));
		selectedColumns.add(new SelectedColumn("1"));
    }
    
    
    /**
     * Column lists, styling and mappings survive a reset; only the header flag returns to its
     * default.
     */
    public void reset() {
    	super.reset();
    	header = true;
    }

    
    /**
     * i indexes the selected columns; only header styling is cleared, and value formatting stays.
     */
    public void resetHeaderColumn(int i) {
    	SelectedColumn c = selectedColumns.get(i);
    	c.horizontalHeaderAlignment = -1;
    	c.verticalHeaderAlignment =  -1;
    	c.headerBackground = null;
    	c.headerForeground = null;
    	c.headerFont = null;
    	c.headerBorder = -1;
    	c.headerBorderColor = null;
    	c.headerInsets = null;
    }
    
    public void resetHeaderRow() {
        headerRowBorder = -1;
        headerRowBorderColor = null;
    }

    
    public TableModel getTableModel() {
    	return tableModel;
    }
    
    
    public void setTableModel(TableModel model) {
    	tableModel = model;
    }
    
    
    public boolean isHeader() {
    	return header;
    }
    
    
    public void setHeader(boolean flag) {
    	this.header = flag;
    }
    
    
    public String[] getColumnNames() {
		return columns.stream().map(c -> c.name).toArray(String[]::new);
    }
    
    
    /**
     * Replaces the available columns and drops selected columns whose names no longer appear,
     * keeping the order of the rest. Example: selected b and c with new names a and b leaves only
     * b selected and a column count of 1. Sorting columns are not pruned here. A null name ends
     * the method at once, so the columns read so far stay and no pruning or count update happens.
     */
    public void setColumnNames(String[] names) {
    	if (names != null) {
    		columns.clear();
    		for (String name : names) {
        		if (name == null)
        			return;
				columns.add(new Column(name));
    		}
    		
    		// remove all selected columns if not in columns anymore
    		List<SelectedColumn> toRemove = new LinkedList<>();
    		selectedColumns.forEach(sc -> {
    			if (!columns.stream().anyMatch(c -> c.name.equals(sc.name))) {
    				toRemove.add(sc);
    			}
			});
    		selectedColumns.removeAll(toRemove);
    		
			setTableColumnCount(selectedColumns.size());
    	}
    }
    
    
    public String[] getSelectedColumnNames() {
		return selectedColumns.stream().map(c -> c.name).toArray(String[]::new);
    }
    
    
    public String[] getSortingColumnNames() {
		return sortingColumns.stream().map(c -> c.name).toArray(String[]::new);
    }
    
    
    /**
     * All per-column settings are replaced by defaults, and names are not checked against the
     * available columns. As in setColumnNames, a null name ends the method before the column count
     * is updated.
     */
    public void setSelectedColumnNames(String[] names) {
    	if (names != null) {
    		selectedColumns.clear();
    		for (String name : names) {
        		if (name == null)
        			return;
        		selectedColumns.add(new SelectedColumn(name));
    		}    		
			setTableColumnCount(selectedColumns.size());
    	}
    }
    
    
    /**
     * Keeps only names present among the available columns, in the given order; unknown names are
     * skipped without notice.
     */
    public void setSortingColumnNames(String[] names) {
    	if (names != null) {
    		sortingColumns.clear();
    		for (String name : names) {
        		if (name == null)
        			return;
        		// add sorting column only if the name is in the column list
        		if (columns.stream().anyMatch(c -> c.name.equals(name))) {
        			sortingColumns.add(new SortingColumn(name));
        		}
    		}    		
    	}
    }
    
    
    /**
     * Removes sorting entries whose name is no longer selected; removal goes through the iterator
     * so the list can be changed while it is walked.
     */
    public void removeNotPresentSortingColumns() {
    	Iterator<SortingColumn> itr = sortingColumns.iterator();
    	while (itr.hasNext()) {
    		SortingColumn sortingColumn = itr.next();
    		boolean present = false;
    		for (SelectedColumn selectedColumn : selectedColumns) {
    			if (selectedColumn.name.equals(sortingColumn.name)) {
    				present = true;
    				break;
    			}
    		}
    		if (!present) {
    			itr.remove();
    		}
    	}
    }
    
    
	/**
	 * Takes names and types from the definition and applies the names through setColumnNames. It
	 * then sets each remaining selected column's type by looking up its name, so the types follow
	 * the pruned selection positions.
	 */
	public void renewColumns(DynamicTableElementDefinition def) {
    	List<String> cols = new LinkedList<>();
    	Map<String, FormConstants.ClassType> colTypes = new HashMap<>();
		def.getColumns().forEachRemaining(c -> {
    		cols.add(c.name);
    		colTypes.put(c.name, c.type);
    	});
		setColumnNames(cols.toArray(new String[0]));
		String[] selcols = getSelectedColumnNames();
		for (int i = 0; i < selcols.length; ++i) {
			setColumnType(i, colTypes.get(selcols[i]));
		}
	}
	
	
	public String getDisplayName(int col) {
		return selectedColumns.get(col).displayName;
	}
	
	
	public FormConstants.ClassType getColumnType(int col) {
		return selectedColumns.get(col).type;
	}
	
	
	/**
	 * Example: an unset format on a DATETYPE column yields DateFormat.MEDIUM; on any other type it
	 * yields 3.
	 */
	public int getColumnFormat(int col) {
		int format = selectedColumns.get(col).format;
		if (format < 0) // automatic if unset
			if (getColumnType(col) == FormConstants.ClassType.DATETYPE)
				return DateFormat.MEDIUM;
			else
				return 3;
		else
			return format;
	}


	public String getColumnNumberPattern(int col) {
		return selectedColumns.get(col).pattern;
	}

	
	public String getColumnDatePattern(int col) {
		return selectedColumns.get(col).datePattern;
	}

	
	public String getColumnTrueValue(int col) {
		return selectedColumns.get(col).trueValue;
	}
	
	
	public String getColumnFalseValue(int col) {
		return selectedColumns.get(col).falseValue;
	}
	
	
	/**
	 * All index-based accessors go through List.get, so an index outside the selected columns
	 * throws IndexOutOfBoundsException.
	 */
	public void setDisplayName(int col, String name) {
		selectedColumns.get(col).displayName = name;
	}
	
	
	public void setColumnType(int col, FormConstants.ClassType type) {
		selectedColumns.get(col).type = type;
	}
	
	
	public void setColumnFormat(int col, int type) {
		selectedColumns.get(col).format = type;
	}
	
	
	public void setColumnNumberPattern(int col, String pa) {
		selectedColumns.get(col).pattern = pa;
	}
	
	
	public void setColumnDatePattern(int col, String pa) {
		selectedColumns.get(col).datePattern = pa;
	}
	
	
	public void setColumnTrueValue(int col, String val) {
		selectedColumns.get(col).trueValue = val;
	}
	
	
	public void setColumnFalseValue(int col, String val) {
		selectedColumns.get(col).falseValue = val;
	}
	
	
	public int getHorizontalHeaderColumnAlignment(int col) {
		return selectedColumns.get(col).horizontalHeaderAlignment;
	}
	
	
	public void setHorizontalHeaderColumnAlignment(int col, int align) {
		selectedColumns.get(col).horizontalHeaderAlignment = align;
	}
	
	
	public int getVerticalHeaderColumnAlignment(int col) {
		return selectedColumns.get(col).verticalHeaderAlignment;
	}
	
	
	public void setVerticalHeaderColumnAlignment(int col, int align) {
		selectedColumns.get(col).verticalHeaderAlignment = align;
	}
	
	
	public Color getHeaderColumnBackground(int col) {
		return selectedColumns.get(col).headerBackground;
	}
	
	
	public void setHeaderColumnBackground(int col, Color color) {
		selectedColumns.get(col).headerBackground = color;
	}
	
	
	public Color getHeaderColumnForeground(int col) {
		return selectedColumns.get(col).headerForeground;
	}
	
	
	public void setHeaderColumnForeground(int col, Color color) {
		selectedColumns.get(col).headerForeground = color;
	}
	
	
	public Font getHeaderColumnFont(int col) {
		return selectedColumns.get(col).headerFont;
	}
	
	
	public void setHeaderColumnFont(int col, Font font) {
		selectedColumns.get(col).headerFont = font;
	}
	
	
	public int getHeaderColumnBorder(int col) {
		return selectedColumns.get(col).headerBorder;
	}
	
	
	public void setHeaderColumnBorder(int col, int bo) {
		selectedColumns.get(col).headerBorder = bo;
	}
	
	
	public int getHeaderRowBorder() {
		return headerRowBorder;
	}
	
	
	public void setHeaderRowBorder(int bo) {
		headerRowBorder = bo;
	}
	
	
	public Color getHeaderColumnBorderColor(int col) {
		return selectedColumns.get(col).headerBorderColor;
	}
	
	
	public void setHeaderColumnBorderColor(int col, Color color) {
		selectedColumns.get(col).headerBorderColor = color;
	}
	
	
	public Color getHeaderRowBorderColor() {
		return headerRowBorderColor;
	}
	
	
	public void setHeaderRowBorderColor(Color color) {
		headerRowBorderColor = color;
	}
	
	
	public Insets getHeaderColumnInsets(int col) {
		return selectedColumns.get(col).headerInsets;
	}
	
	
	public void setHeaderColumnInsets(int col, Insets  ins) {
		selectedColumns.get(col).headerInsets = ins;
	}
	
	
	public String getSubtotalIdentifier() {
		return subtotalIdentifier;
	}


	public void setSubtotalIdentifier(String subtotalIdentifier) {
		this.subtotalIdentifier = subtotalIdentifier;
	}


	public void setTablePrintInformation(TablePrintInformation info) {
		this.tablePrintInformation = info;
	}
	
	
	public TablePrintInformation getTablePrintInformation() {
		return tablePrintInformation;
	}
	
	
	/**
	 * The arguments map old to new positions and are stored inverted. Example: rows {0=2, 2=0}
	 * give mapRow(2) = 0 and mapRow(0) = 2. A null argument leaves that map empty; if two old
	 * positions share a new one, the one iterated last wins.
	 */
	public void setRowAndColumnMappings(Map<Integer, Integer> mapOldRows, Map<Integer, Integer> mapOldCols) {
		mapRowNewToOld.clear();
		mapColNewToOld.clear();
		if (mapOldRows != null) {
			mapOldRows.forEach((oldRow, newRow) -> {
				@SuppressWarnings("unused")
				Integer integer = mapRowNewToOld.put(newRow, oldRow);
			});
		}
		if (mapOldCols != null) {
			mapOldCols.forEach((oldCol, newCol) -> {
				@SuppressWarnings("unused")
				Integer integer = mapColNewToOld.put(newCol, oldCol);
			});
		}
	}
	
	
	/**
	 * Example: with no mapping for row 5, mapRow(5) returns 5.
	 */
	public int mapRow(int row) {
		return mapRowNewToOld.getOrDefault(row, row);
	}
	
	
	public int mapCol(int col) {
		return mapColNewToOld.getOrDefault(col, col);
	}


	@Override
	public FormConstants.ElementType getType() {
		return FormConstants.ElementType.DYNAMICTABLE_ELEMENT;
	}
	

	// has no child elements
	@Override
	public List<FormElement> getChildElements() {
		// A new list on each call, so adding to it does not change the element.
		return new LinkedList<>();
	}
	

	/**
	 * Returns the live list, so changes made by the caller alter the sorting directly.
	 */
	public List<SortingColumn> getSortingColumns() {
		return sortingColumns;
	}
	
	
	public int getSortingColumnCount() {
		return sortingColumns.size();
	}


	public boolean isAscendingColumnSorting() {
		return ascendingColumnSorting;
	}


	public void setAscendingColumnSorting(boolean ascendingColumnSorting) {
		this.ascendingColumnSorting = ascendingColumnSorting;
	}


	/**
	 * Rebuilds both the selected and the sorting list in their existing order, swapping entries
	 * named oldColumnName for renamed copies that keep their settings. Returns true if either list
	 * had a match; the available columns list is left unchanged.
	 */
	boolean replaceSelectedColumnName(String oldColumnName, String newColumnName) {
		boolean changed = false;
		List<SelectedColumn> oldCols = new LinkedList<>(selectedColumns);
		selectedColumns.clear();
		for (SelectedColumn sc : oldCols) {
			if (sc.name.equals(oldColumnName)) {
				selectedColumns.add(sc.copyWithOtherName(newColumnName));
				changed = true;
			}
			else {
				selectedColumns.add(sc);
			}
		}
		
		List<SortingColumn> oldCols1 = new LinkedList<>(sortingColumns);
		sortingColumns.clear();
		for (SortingColumn sc : oldCols1) {
			if (sc.name.equals(oldColumnName)) {
				sortingColumns.add(sc.copyWithOtherName(newColumnName));
				changed = true;
			}
			else {
				sortingColumns.add(sc);
			}
		}
		
		return changed;
	}


	public Map<Integer, String> getFormat2Pattern() {
		return format2Pattern;
	}


	public Map<Integer, String> getFormat2DatePattern() {
		return format2DatePattern;
	}

}
