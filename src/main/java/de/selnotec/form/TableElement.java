package de.selnotec.form;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.Serializable;

/**
 * This element can be used to display table elements
 */
public abstract class TableElement extends FormElement implements Serializable {


	/**
	 * -1 lets the layouter take the width from the available page width.
	 */
	protected int width = -1;		// the total table width in 1/10 mm  (-1 = auto - the layouter then determines the table width by the available page width)
	/**
	 * setLayout only accepts 1 to 5, and 4 is the default.
	 */
	protected int layout = 4;
	protected int advance = -1;		// * by what distance (in 1/10 mm) the next element is moved

	// column settings:
	protected int columns = 1;			// the max no. of columns for this table
	protected int[] columnWidths;		// the width of the columns in 1/10 mm
	
	// row settings:
	protected int rowHeight;			// the height of the  rows in 1/10 mm
	
	// cell settings:
	protected int horizontalCellAlignment = -1;		// the default horizontal alignment for the cells of the whole table (LEFT,CENTER,RIGHT
	protected int verticalCellAlignment = -1;		// the default vertical alignment for the cells of the whole table (TOP,CENTER,BOTTOM
	
	protected int[] horizontalColumnAlignments;	// the horizontal alignment of the columns in a table 
	protected int[] verticalColumnAlignments;	// the vertical alignment of the columns in a table
	
	protected boolean columnAutoSize = false;	// if true: uses the maximum column width (of the column) for all the other columns
	protected boolean rowAutoSize = false;		// if true: uses the maximum row height (of the row) for all the other rows

	protected Color[] columnBackgrounds;		// the background color of the columns in this table
	protected Color[] columnForegrounds;		// the foreground color of the columns in this table
	protected Font[] columnFonts;				// the font used for the columns in this table (this can be used to override the defined font for that column)
	

	// BORDERS:
	protected int columnBorder = 7;	// the default vertical border for the columns of the whole table
	protected int rowBorder = 7;		// the default horizontal border for the rows of the whole table
	
	protected Color columnBorderColor = null;				// the default color for vertical borders
	protected Color rowBorderColor = null;					// the default color for horizontal borders

	protected int[] columnBorders;							// the vertical border between columns
	protected Color[] columnBorderColors;					// the color for vertical borders of a specific column

	protected int[] rowBordersForColumn;					// the horizontal border for a specific column
	protected Color[] rowBorderColorsForColumn;				// no default color

	
	protected Insets[] columnInsets;	// the insets of a column
	
	protected Insets insets;			// the default insets
	
	// style:
	protected int style = -1;			// the preferred style of the table according to FormElementStyle
	
	protected boolean applyTableStyleFont = true;	// whether or not to apply the font of the style in the table style

	
	/**
	 * Every per-column array has exactly `columns` entries, and all column indices must be below
	 * that count. Alignments and borders start at -1 (inherit from the table). Widths start at 0,
	 * and colors, fonts and insets start at null.
	 */
	public TableElement(int columns) {
		if (columns <= 0) {
			throw new IllegalArgumentException("the column count is invalid");
		}
		
		this.columns = columns;

		columnWidths = new int[columns];
		
		horizontalColumnAlignments = new int[columns];
		verticalColumnAlignments = new int[columns];
		// Done only after allocation, because new int arrays hold 0, which would be read as a real
		// setting.
		resetArray(horizontalColumnAlignments);
		resetArray(verticalColumnAlignments);
		
		columnBackgrounds = new Color[columns];
		columnForegrounds = new Color[columns];
		columnFonts = new Font[columns];

		columnBorders = new int[columns];
		resetArray(columnBorders);
		columnBorderColors = new Color[columns];

		rowBordersForColumn = new int[columns];
		resetArray(rowBordersForColumn);
		rowBorderColorsForColumn = new Color[columns];
		
		columnInsets = new Insets[columns];
	}

	/**
	 * Restores the table-wide defaults only. Per-column arrays, the column count and
	 * applyTableStyleFont keep their values. rowHeight is 0 after construction and -1 after reset.
	 */
	public void reset() {
		super.reset();
		
		width = -1;
		layout = 4;
		advance = -1;
		
		rowHeight = -1;
		
		horizontalCellAlignment = -1;		// -1 = default alignment
		verticalCellAlignment = -1;
		
		columnAutoSize = false;
		rowAutoSize = false;
		
		columnBorder = 7;		// default
		rowBorder = 7;
	
		columnBorderColor = null;
		rowBorderColor = null;

		insets = null;
		
		style = -1;
	}

	/**
	 * Marks column i as fully inherited, with its width set to -1. i must be below
	 * getColumnCount().
	 */
	public void resetTableColumn(int i) {
		columnWidths[i] = -1;
		
		horizontalColumnAlignments[i] = -1;
		verticalColumnAlignments[i] = -1;
		
		columnBackgrounds[i] = null;
		columnForegrounds[i] = null;
		columnFonts[i] = null;

		columnBorders[i] = -1;
		columnBorderColors[i] = null;

		rowBordersForColumn[i] = -1;
		rowBorderColorsForColumn[i] = null;

		columnInsets[i] = null;
	}
	

	/**
	 * Resizes every per-column array and keeps the first min(old, new) entries. Example: going
	 * from 3 to 5 columns keeps columns 0..2. New alignment and border slots become -1, new widths
	 * 0, and new object slots null. A count of zero or less is ignored.
	 */
	void setTableColumnCount(int columns) {
		if (columns == this.columns) {
			return;
		}
			
		if (columns > 0) {
			this.columns = columns;

			// columnWidths is not passed through resetArray, so added widths stay 0.
			int cols[] = new int[columns];
			
			for(int i=0; i<columnWidths.length && i<columns; i++) {
				cols[i] = columnWidths[i];
			}
			
			columnWidths = cols;

			
			// Each int array is prefilled with -1 before copying, so only the newly added columns
			// end up inheriting.
			cols = new int[columns];
			
			resetArray(cols);
			
			for(int i=0; i<horizontalColumnAlignments.length && i<columns; i++) {
				cols[i] = horizontalColumnAlignments[i];
			}
			
			horizontalColumnAlignments = cols;


			cols = new int[columns];
			
			resetArray(cols);
			
			for(int i=0; i<verticalColumnAlignments.length && i<columns; i++) {
				cols[i] = verticalColumnAlignments[i];
			}
			
			verticalColumnAlignments = cols;


			
			cols = new int[columns];
			
			resetArray(cols);
			
			for(int i=0; i<columnBorders.length && i<columns; i++) {
				cols[i] = columnBorders[i];
			}
			
			columnBorders = cols;
			

			cols = new int[columns];
			
			resetArray(cols);
			
			for(int i=0; i<rowBordersForColumn.length && i<columns; i++) {
				cols[i] = rowBordersForColumn[i];
			}
			
			rowBordersForColumn = cols;
			

			Color colors[] = new Color[columns];
			
			for(int i=0; i<columnBackgrounds.length && i<columns; i++) {
				colors[i] = columnBackgrounds[i];
			}
			
			columnBackgrounds = colors;

			
			colors = new Color[columns];
			
			for(int i=0; i<columnForegrounds.length && i<columns; i++) {
				colors[i] = columnForegrounds[i];
			}
			
			columnForegrounds = colors;
			

			colors = new Color[columns];
			
			for(int i=0; i<columnBorderColors.length && i<columns; i++) {
				colors[i] = columnBorderColors[i];
			}
			
			columnBorderColors = colors;


			colors = new Color[columns];
			
			for(int i=0; i<rowBorderColorsForColumn.length && i<columns; i++) {
				colors[i] = rowBorderColorsForColumn[i];
			}
			
			rowBorderColorsForColumn = colors;


			Font fonts[] = new Font[columns];
			
			for(int i=0; i<columnFonts.length && i<columns; i++) {
				fonts[i] = columnFonts[i];
			}
			
			columnFonts = fonts;

			
			Insets ins[] = new Insets[columns];
			
			for(int i=0; i<columnInsets.length && i<columns; i++) {
				ins[i] = columnInsets[i];
			}
			
			columnInsets = ins;
	}
	
}

	
	public int getColumnCount() {
		return columns;
	}
	
	
	/**
	 * Returns the width of the table in 1/10 mm, if defined
	 * @return 	-1 if automatically defined,
	 *  		otherwise the width in 1/10 mm
	 */
	public int getWidth() {
		return width;
	}


	/**
	 * Sets the width of the table in 1/10 mm.
	 * If no table size should be defined (if the contents should determine the table width),
	 * the table width should be set to -1
	 * 
	 * @param wi: in 1/10 mm,  or -1 for automatic table width
	 */
	public void setWidth(int wi) {
		this.width = wi;
	}


	/**
	 * Returns the width of the table in inches, if defined
	 * @return 	a negative value if automatically defined,
	 *  		otherwise the width in inches
	 */
	public double getWidthInInches() {
		return width / 254.0;
	}


	/**
	 * Sets the width of the table in inches.
	 * @param wi in inches
	 */
	public void setWidthInInches(double wi) {
		this.width = (int)(wi * 254.0);
	}


	public int getLayout() {
		return layout;
	}

	/**
	 * Any value other than 1 to 5 leaves the current layout unchanged.
	 */
	public void setLayout(int lout) {
		// other layout values will be ignored
		if (lout == 4
			|| lout == 1
			|| lout == 2
			|| lout == 3
		    || lout == 5
		    ) {
			layout = lout;
		}
	}

	/**
	 * Returns by what distance (in 1/10 mm) the next element should be moved
	 */
	public int getAdvance() {
		return advance;
	}

	/**
	 * Sets by what distance (in 1/10 mm) the next element should be moved
	 */
	public void setAdvance(int adv) {
		this.advance = adv;
	}
	

	public int getColumnWidth(int col) {
		return columnWidths[col];
	}
	
	public void setColumnWidth(int col, int width) {
		columnWidths[col] = width;
	}
	
	public int getRowHeight() {
		return rowHeight;
	}
	
	
	public void setRowHeight(int height) {
		rowHeight = height;
	}

	
	public int getHorizontalCellAlignment() {
		return horizontalCellAlignment;
	}
	
	public void setHorizontalCellAlignment(int align) {
		horizontalCellAlignment = align;
	}
	
	public int getVerticalCellAlignment() {
		return verticalCellAlignment;
	}
	
	public void setVerticalCellAlignment(int align) {
		verticalCellAlignment = align;
	}

	
	/**
	 * Returns the horizontal alignment for addressed column.
	 * This can be overridden on the TableCellElement level.
	 */
	public int getHorizontalColumnAlignment(int col) {
		return horizontalColumnAlignments[col];
	}
	
	/**
	 * Sets the horizontal alignment for addressed column.
	 * This can be overridden on the TableCellElement level.
	 */
	public void setHorizontalColumnAlignment(int col, int align) {
		horizontalColumnAlignments[col] = align;
	}

	/**
	 * Returns the vertical alignment for addressed column.
	 * This can be overridden on the TableCellElement level.
	 */
	public int getVerticalColumnAlignment(int col) {
		return verticalColumnAlignments[col];
	}
	
	/**
	 * Sets the vertical alignment for addressed column.
	 * This can be overridden on the TableCellElement level.
	 */
	public void setVerticalColumnAlignment(int col, int align) {
		verticalColumnAlignments[col] = align;
	}

	
	public boolean isColumnAutoSize() {
		return columnAutoSize;
	}
	
	public void setColumnAutoSize(boolean flag) {
		columnAutoSize = flag;
	}
	
	public boolean isRowAutoSize() {
		return rowAutoSize;
	}
	
	public void setRowAutoSize(boolean flag) {
		rowAutoSize = flag;
	}

	
	/**
	 * Returns the background color of the addressed column of this table
	 */
	public Color getColumnBackground(int col) {
		return columnBackgrounds[col];
	}

	/**
	 * Sets the background color of the addressed column of this table
	 */
	public void setColumnBackground(int col, Color color) {
		columnBackgrounds[col] = color;
	}
	
	/**
	 * Returns the foreground color of the addressed column of this table
	 */
	public Color getColumnForeground(int col) {
		return columnForegrounds[col];
	}

	/**
	 * Sets the foreground color of the addressed column of this table
	 */
	public void setColumnForeground(int col, Color color) {
		columnForegrounds[col] = color;
	}
	
	/**
	 * Returns the border color of the left (!) vertical border from this column
	 */
	public Color getColumnBorderColor(int col) {
		return columnBorderColors[col];
	}

	/**
	 * Sets the border color of the left (!) vertical border from this column
	 */
	public void setColumnBorderColor(int col, Color color) {
		columnBorderColors[col] = color;
	}
	
	/**
	 * Returns the horizontal border color of this column
	 */
	public Color getRowBorderColorForColumn(int col) {
		return rowBorderColorsForColumn[col];
	}

	/**
	 * Sets the horizontal border color of this column
	 */
	public void setRowBorderColorForColumn(int col, Color color) {
		rowBorderColorsForColumn[col] = color;
	}
	
	/**
	 * Returns the left border of this column  (default is -1 = take table's border value)
	 * @return the current border setting in 1/10 mm, use TableElement.BORDER_   for getting the setting type
	 */
	public int getColumnBorder(int col) {
		return columnBorders[col];
	}

	/**
	 * Sets the left border of this column  (default is -1 = take table's border value)
	 * @param bo the border setting in 1/10 mm, use TableElement.BORDER_   for specifying the setting type
	 */
	public void setColumnBorder(int col, int bo) {
		columnBorders[col] = bo;
	}

	/**
	 * Returns the top border of this column  (default is -1 = take table's border value)
	 * @return the current border setting in 1/10 mm, use TableElement.BORDER_   for getting the setting type
	 */
	public int getRowBorderForColumn(int col) {
		return rowBordersForColumn[col];
	}

	/**
	 * Sets the top border of this column  (default is -1 = take table's border value)
	 * @param bo the border setting in 1/10 mm, use TableElement.BORDER_   for specifying the setting type
	 */
	public void setRowBorderForColumn(int col, int bo) {
		rowBordersForColumn[col] = bo;
	}

	
	/**
	 * Returns the font of the addressed column of this table
	 */
	public Font getColumnFont(int col) {
		return columnFonts[col];
	}

	/**
	 * Sets the font of the addressed column of this table
	 */
	public void setColumnFont(int col, Font font) {
		columnFonts[col] = font;
	}
	
	/**
	 * Returns the default left (!) vertical column border for this table
	 * @return the current border setting in 1/10 mm, use TableElement.BORDER_   for getting the setting type
	 */
	public int getColumnBorder() {
		return columnBorder;
	}


	/**
	 * Sets the default left vertical (!) column border for this table
	 * @param bo the border setting in 1/10 mm, use TableElement.BORDER_   for specifying the setting type
	 */
	public void setColumnBorder(int bo) {
		columnBorder = bo;
	}


	/**
	 * Returns the default top (!) horizontal row border for this table
	 * @return the current border setting in 1/10 mm, use TableElement.BORDER_   for getting the setting type
	 */
	public int getRowBorder() {
		return rowBorder;
	}


	/**
	 * Sets the default top (!) horizontal row border for this table
	 * @param bo the border setting in 1/10 mm, use TableElement.BORDER_   for specifying the setting type
	 */
	public void setRowBorder(int bo) {
		rowBorder = bo;
	}

	
	public Color getColumnBorderColor() {
		return columnBorderColor;
	}

	public Color getRowBorderColor() {
		return rowBorderColor;
	}


	public void setColumnBorderColor(Color col) {
		columnBorderColor = col;
	}

	public void setRowBorderColor(Color col) {
		rowBorderColor = col;
	}

	
	public Insets getColumnInsets(int col) {
		return columnInsets[col];
	}


	public void setColumnInsets(int col, Insets ins) {
		columnInsets[col] = ins;
	}

	
	public Insets getInsets() {
		return insets;
	}


	public void setInsets(Insets in) {
		this.insets = in;
	}

	
	public int getStyle() {
		return style;
	}
	
	public void setStyle(int st) {
		this.style = st;
	}


	public boolean isApplyTableStyleFont() {
		return applyTableStyleFont;
	}
	

	/**
	* Sets whether or not to apply the font of the style in the table style
	* By default, the style's font value will be applied to the element if a style is set
	 * @param flag: false: the font will not be overridden by this element with the font set in the style's font
	 */
	public void setApplyTableStyleFont(boolean flag) {
		applyTableStyleFont = flag;
	}
	
	

	/**
	 * Sets every entry to -1, which stands for "not set, use the table default".
	 */
	protected void resetArray(int array[]) {
		for(int i=0; i<array.length; i++) {
			array[i] = -1;
		}
	}
	
}
