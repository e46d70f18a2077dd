/*
 * Renders the cells of an ExtendedTable as a label, choosing colors, font, border, alignment,
 * text, icon and tooltip from what the ExtendedTableModel reports for each row and column. The
 * constructor runs init, which fills per-marking even/odd color tables from UIManager keys with
 * fixed fallbacks, then builds the date and number formats through localeChanged and loads the
 * check icons. updateUI caches the look-and-feel focus borders and padded copies of them. Each
 * paint call goes through getTableCellRendererComponent, which sets colors, font and border and
 * then delegates value formatting to setValue; in variable-height mode it also grows table rows to
 * fit.
 */
package de.selnotec.swing.table;

import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.swing.ExtendedTable;
import de.selnotec.swing.ImageCache;
import de.selnotec.swing.table.ExtendedTableModel.DateStyle;
import de.selnotec.swing.table.ExtendedTableModel.FontStyle;
import de.selnotec.swing.table.ExtendedTableModel.Marking;
import de.selnotec.util.ByteSizeFormat;
import de.selnotec.util.NormalizedDate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * One instance is reused for every cell, so each call must set every visual property it relies on;
 * anything left unset keeps the value from the previously rendered cell.
 */
public class ColorTableCellRenderer extends DefaultTableCellRenderer implements ExtendedTableCellRenderer {
	
	private static final String CHECKED_ICON_PATH = "de/selnotec/swing/icons/check16.png";
	private static final String UNCHECKED_ICON_PATH = "de/selnotec/swing/icons/uncheck16.png";
	private static final String SMALL_CHECKED_ICON_PATH = "de/selnotec/swing/icons/check12.png";
	private static final String SMALL_UNCHECKED_ICON_PATH = "de/selnotec/swing/icons/uncheck12.png";
	
	/**
	 * Only the currency format reads this locale; the other formats built in localeChanged use the
	 * JVM default locale.
	 */
	private Locale locale = Locale.getDefault();
	
    private DateFormat dateFormatShort;
    private DateFormat dateFormatMedium;
    private DateFormat dateFormatLong;
    private DateFormat dateFormatFull;
    private DateFormat dateFormatMonthYear;
    private DateFormat dateFormatDayMonth;
    private DateFormat dateWeek;
    private DateFormat timeLong;
    private DateFormat timeShort;
    private NumberFormat percentFormat;
    private NumberFormat currencyFormat;
    /**
     * Taken from the percent format's symbols and used to replace the '.' in plain BigDecimal
     * text.
     */
    private char decimalSeparator;
    private DateFormat dateTimeFormat;

	/**
	 * Indexed by Marking.getIndex(), so the arrays hold one slot per index up to getMaxIndex();
	 * the even array is used when the model says a row is not odd.
	 */
	private final Color evenColors[] = new Color[ExtendedTableModel.Marking.getMaxIndex() + 1];
	private final Color oddColors[] = new Color[ExtendedTableModel.Marking.getMaxIndex() + 1];
	
	private Color titleColor = null;
    
    private Icon checkedIcon;
    private Icon uncheckedIcon;
	
	private Font headerFont;

	private boolean showSelection = true;

    /**
     * Read from UIManager in updateUI; any of them may be null if the look and feel defines no
     * such key.
     */
    private Border focusSelectedCellHighlightBorder;
    private Border focusCellHighlightBorder;
    private Border cellNoFocusBorder;

    /**
     * Compound borders that wrap the look-and-feel borders with extra top and bottom padding, used
     * only while variableRowHeights is set.
     */
    private Border variableFocusSelectedCellHighlightBorder;
    private Border variableFocusCellHighlightBorder;
    private Border variableCellNoFocusBorder;

	/**
	 * Lower bound for the height applied to a row in variable-height mode; defaults to 0, which
	 * imposes no minimum.
	 */
	private int minRowHeight;

	private boolean variableRowHeights;
	
    
    public ColorTableCellRenderer() {
    	this(null);
    }
    /**
     * A null locale keeps Locale.getDefault().
     */
    public ColorTableCellRenderer(final Locale l) {
    	super();
    	if(l != null) 
    		this.locale = l;
		init();
    }
	/**
	 * Each marking looks up its own UIManager key and falls back to a fixed color when the key is
	 * missing, so no slot covered here stays null except HEADER, whose fallback is itself a
	 * UIManager lookup.
	 */
	protected void init() {
		this.evenColors[ExtendedTableModel.Marking.NONE.getIndex()] = UIManager.getColor("ColorTableCellRenderer.evenColor");
		if(this.evenColors[ExtendedTableModel.Marking.NONE.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.NONE.getIndex()] = Color.white;
			}
		this.oddColors[ExtendedTableModel.Marking.NONE.getIndex()] = UIManager.getColor("ColorTableCellRenderer.oddColor");
		if(this.oddColors[ExtendedTableModel.Marking.NONE.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.NONE.getIndex()] = new Color(237, 237, 237);
			}
		this.evenColors[ExtendedTableModel.Marking.TOTAL.getIndex()] = UIManager.getColor("ColorTableCellRenderer.totalEvenColor");
		if(this.evenColors[ExtendedTableModel.Marking.TOTAL.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.TOTAL.getIndex()] = Color.yellow;
			}
		this.oddColors[ExtendedTableModel.Marking.TOTAL.getIndex()] = UIManager.getColor("ColorTableCellRenderer.totalOddColor");
		if(this.oddColors[ExtendedTableModel.Marking.TOTAL.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.TOTAL.getIndex()] = Color.yellow;
			}
		this.evenColors[ExtendedTableModel.Marking.SUBTOTAL.getIndex()] = UIManager.getColor("ColorTableCellRenderer.subtotalEvenColor");
		if(this.evenColors[ExtendedTableModel.Marking.SUBTOTAL.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.SUBTOTAL.getIndex()] = Color.yellow;
			}
		this.oddColors[ExtendedTableModel.Marking.SUBTOTAL.getIndex()] = UIManager.getColor("ColorTableCellRenderer.subtotalOddColor");
		if(this.oddColors[ExtendedTableModel.Marking.SUBTOTAL.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.SUBTOTAL.getIndex()] = Color.yellow;
			}
		this.evenColors[ExtendedTableModel.Marking.INVERSE.getIndex()] = UIManager.getColor("ColorTableCellRenderer.inverseEvenColor");
		if(this.evenColors[ExtendedTableModel.Marking.INVERSE.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.INVERSE.getIndex()] = Color.red;
			}
		this.oddColors[ExtendedTableModel.Marking.INVERSE.getIndex()] = UIManager.getColor("ColorTableCellRenderer.inverseOddColor");
		if(this.oddColors[ExtendedTableModel.Marking.INVERSE.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.INVERSE.getIndex()] = Color.red;
			}
		this.evenColors[ExtendedTableModel.Marking.READONLY.getIndex()] = UIManager.getColor("ColorTableCellRenderer.readOnlyEvenColor");
		if(this.evenColors[ExtendedTableModel.Marking.READONLY.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.READONLY.getIndex()] = Color.yellow;
			}
		this.oddColors[ExtendedTableModel.Marking.READONLY.getIndex()] = UIManager.getColor("ColorTableCellRenderer.readOnlyOddColor");
		if(this.oddColors[ExtendedTableModel.Marking.READONLY.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.READONLY.getIndex()] = Color.yellow;
			}
		this.evenColors[ExtendedTableModel.Marking.DEPENDENT.getIndex()] = UIManager.getColor("ColorTableCellRenderer.isDependentEvenColor");
		if(this.evenColors[ExtendedTableModel.Marking.DEPENDENT.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.DEPENDENT.getIndex()] = Color.orange;
			}
		this.oddColors[ExtendedTableModel.Marking.DEPENDENT.getIndex()] = UIManager.getColor("ColorTableCellRenderer.isDependentOddColor");
		if(this.oddColors[ExtendedTableModel.Marking.DEPENDENT.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.DEPENDENT.getIndex()] = Color.orange;
			}
		this.evenColors[ExtendedTableModel.Marking.INCORRECT.getIndex()] = UIManager.getColor("ColorTableCellRenderer.errorEvenColor");
		if(this.evenColors[ExtendedTableModel.Marking.INCORRECT.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.INCORRECT.getIndex()] = Color.red;
			}
		this.oddColors[ExtendedTableModel.Marking.INCORRECT.getIndex()] = UIManager.getColor("ColorTableCellRenderer.errorOddColor");
		if(this.oddColors[ExtendedTableModel.Marking.INCORRECT.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.INCORRECT.getIndex()] = Color.red;
			}
		this.evenColors[ExtendedTableModel.Marking.HEADER.getIndex()] = UIManager.getColor("ColorTableCellRenderer.headerEvenColor");
		if(this.evenColors[ExtendedTableModel.Marking.HEADER.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.HEADER.getIndex()] = UIManager.getColor("TableHeader.background");
			}
		this.oddColors[ExtendedTableModel.Marking.HEADER.getIndex()] = UIManager.getColor("ColorTableCellRenderer.headerOddColor");
		if(this.oddColors[ExtendedTableModel.Marking.HEADER.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.HEADER.getIndex()] = UIManager.getColor("TableHeader.background");
			}
		this.evenColors[ExtendedTableModel.Marking.REDUCTION.getIndex()] = UIManager.getColor("ColorTableCellRenderer.reductionEvenColor");
		if(this.evenColors[ExtendedTableModel.Marking.REDUCTION.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.REDUCTION.getIndex()] = Color.yellow;
			}
		this.oddColors[ExtendedTableModel.Marking.REDUCTION.getIndex()] = UIManager.getColor("ColorTableCellRenderer.reductionOddColor");
		if(this.oddColors[ExtendedTableModel.Marking.REDUCTION.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.REDUCTION.getIndex()] = Color.yellow;
			}
		// ODD and EVEN markings read the same key for both row parities, so rows with these
		// markings get one color regardless of parity.
		this.evenColors[ExtendedTableModel.Marking.ODD.getIndex()] = UIManager.getColor("ColorTableCellRenderer.oddColor");
		if(this.evenColors[ExtendedTableModel.Marking.ODD.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.ODD.getIndex()] = Color.white;
			}
		this.oddColors[ExtendedTableModel.Marking.ODD.getIndex()] = UIManager.getColor("ColorTableCellRenderer.oddColor");
		if(this.oddColors[ExtendedTableModel.Marking.ODD.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.ODD.getIndex()] = Color.white;
			}
		this.evenColors[ExtendedTableModel.Marking.EVEN.getIndex()] = UIManager.getColor("ColorTableCellRenderer.evenColor");
		if(this.evenColors[ExtendedTableModel.Marking.EVEN.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.EVEN.getIndex()] = Color.white;
			}
		this.oddColors[ExtendedTableModel.Marking.EVEN.getIndex()] = UIManager.getColor("ColorTableCellRenderer.evenColor");
		if(this.oddColors[ExtendedTableModel.Marking.EVEN.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.EVEN.getIndex()] = Color.white;
			}
		// NUMBERING falls back to the EVEN and ODD slots, so those two must be filled before this
		// point.
		this.evenColors[ExtendedTableModel.Marking.NUMBERING.getIndex()] = UIManager.getColor("ColorTableCellRenderer.numberingEvenColor");
		if(this.evenColors[ExtendedTableModel.Marking.NUMBERING.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.NUMBERING.getIndex()] = this.evenColors[ExtendedTableModel.Marking.EVEN.getIndex()];
			}
		this.oddColors[ExtendedTableModel.Marking.NUMBERING.getIndex()] = UIManager.getColor("ColorTableCellRenderer.numberingOddColor");
		if(this.oddColors[ExtendedTableModel.Marking.NUMBERING.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.NUMBERING.getIndex()] = this.oddColors[ExtendedTableModel.Marking.ODD.getIndex()];
			}
		this.evenColors[ExtendedTableModel.Marking.ACTIVE.getIndex()] = UIManager.getColor("ColorTableCellRenderer.activeEvenColor");
		if(this.evenColors[ExtendedTableModel.Marking.ACTIVE.getIndex()] == null) {
			this.evenColors[ExtendedTableModel.Marking.ACTIVE.getIndex()] = Color.green;
			}
		this.oddColors[ExtendedTableModel.Marking.ACTIVE.getIndex()] = UIManager.getColor("ColorTableCellRenderer.activeOddColor");
		if(this.oddColors[ExtendedTableModel.Marking.ACTIVE.getIndex()] == null) {
			this.oddColors[ExtendedTableModel.Marking.ACTIVE.getIndex()] = Color.green;
			}
		this.titleColor = UIManager.getColor("ColorTableCellRenderer.titleColor");
		if(this.titleColor == null) {
			this.titleColor = new Color(232, 206, 206);
			}
		// May be null; the renderer then uses the table font even for header cells.
		this.headerFont = UIManager.getFont("TableHeader.font");
		
		localeChanged();
		
		
		// With SmartLookAndFeel active the larger icon paths are used, otherwise the SMALL_
		// variants.
		final boolean smart = SmartLookAndFeel.isActive();
		this.checkedIcon = UIManager.getIcon("ColorTableCellRenderer.checkedIcon");
		if(this.checkedIcon == null) {
			this.checkedIcon = smart ? ImageCache.getImageIcon(CHECKED_ICON_PATH) : ImageCache.getImageIcon(SMALL_CHECKED_ICON_PATH);
			}
		this.uncheckedIcon = UIManager.getIcon("ColorTableCellRenderer.uncheckedIcon");
		if(this.uncheckedIcon == null) {
			this.uncheckedIcon = smart ? ImageCache.getImageIcon(UNCHECKED_ICON_PATH) : ImageCache.getImageIcon(SMALL_UNCHECKED_ICON_PATH);
			}
	}
    /**
     * Rebuilds every format; call it after changing the locale so cached formats pick up the
     * change.
     */
    public void localeChanged() {
        this.dateFormatShort  = DateFormat.getDateInstance(DateFormat.SHORT);
        this.dateFormatMedium = DateFormat.getDateInstance(DateFormat.MEDIUM);
        this.dateFormatLong   = DateFormat.getDateInstance(DateFormat.LONG);
        this.dateFormatFull = DateFormat.getDateInstance(DateFormat.FULL);
        this.dateTimeFormat	= DateFormat.getDateTimeInstance();
        this.dateFormatMonthYear = new SimpleDateFormat("MM.yyyy");
        this.dateFormatDayMonth = new SimpleDateFormat("dd.MM.");
        // Upper-case YYYY is the week year in SimpleDateFormat, which keeps the year consistent
        // with the week number around New Year.
        this.dateWeek		= new SimpleDateFormat("ww/YYYY");
        this.timeLong		= new SimpleDateFormat("HH:mm:ss");
        this.timeShort		= new SimpleDateFormat("HH:mm");
        this.currencyFormat = NumberFormat.getCurrencyInstance(this.locale);
        this.percentFormat = new DecimalFormat("#,##0.00%");
        this.decimalSeparator = ((DecimalFormat)this.percentFormat).getDecimalFormatSymbols().getDecimalSeparator();
	}
	
	/**
	 * Only records the flag; tables repaint with the new layout the next time cells are rendered.
	 */
	public void setVariableRowHeights(final boolean flag) {
		if(flag != this.variableRowHeights) {
			this.variableRowHeights = flag;
			}
	}
	
	public boolean isVariableRowHeights() {
		return this.variableRowHeights;
	}
	
	public int getMinRowHeight() {
		return this.minRowHeight;
	}
	public void setMinRowHeight(int minRowHeight) {
		this.minRowHeight = minRowHeight;
	}
	
	/**
	 * Swing calls this during construction and on look-and-feel switches, so the cached borders
	 * always follow the current look and feel; the border fields have no initializers, which keeps
	 * the values set here from being overwritten after the superclass constructor returns.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
        // Clearing the stored colors lets the new look and feel's defaults apply until the next
        // render sets them.
        setForeground(null);
        setBackground(null);
        this.focusSelectedCellHighlightBorder = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
        this.focusCellHighlightBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
        this.cellNoFocusBorder = UIManager.getBorder("Table.cellNoFocusBorder");
        // Padding in pixels added above and below the cell content in variable-height mode.
        final int sp = SmartLookAndFeel.isActive() ? 4 : 2;
        this.variableFocusSelectedCellHighlightBorder = new CompoundBorder(
        	this.focusSelectedCellHighlightBorder,
        	BorderFactory.createEmptyBorder(sp, 0, sp, 0)
        	);
        this.variableFocusCellHighlightBorder = new CompoundBorder(
        	this.focusCellHighlightBorder,
        	BorderFactory.createEmptyBorder(sp, 0, sp, 0)
        	);
        this.variableCellNoFocusBorder = new CompoundBorder(
        	this.cellNoFocusBorder,
        	BorderFactory.createEmptyBorder(sp, 0, sp, 0)
        	);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent (
			final JTable table, 
			final Object value,
			final boolean isSelected, 
			final boolean hasFocus, 
			final int row, 
			final int column) {
		// Only header cells set a dedicated font; null means the table font is derived instead.
		Font usefont = null;
		ExtendedTableModel.Marking marking = Marking.NONE;
		// The model is cast to ExtendedTableModel below, so any other table type is rejected up
		// front.
		if (!(table instanceof ExtendedTable))
			throw new RuntimeException("ONly usable with an ExtendedTable");
		final ExtendedTableModel model = (ExtendedTableModel) table.getModel();
		// Title rows skip the marking lookup and ignore selection; marking stays NONE so the
		// header alignment below does not apply.
		if(model.isTitleAt(row)) {
			setForeground(table.getForeground());
			setBackground(this.titleColor);
		} else {
			// A null marking is treated as NONE, the plain alternating colors.
			marking = model.getMarking(row, column);
			if(marking == null) 
				marking = Marking.NONE;
				switch(marking) {
					// A selected incorrect cell keeps the selection background but shows the error
					// color as its text color, so the marking stays visible while selected.
					case INCORRECT:
						if(isSelected && this.showSelection) {
							setForeground(model.isOdd(row) ? this.oddColors[Marking.INCORRECT.getIndex()]  : this.evenColors[Marking.INCORRECT.getIndex()]);
							setBackground(table.getSelectionBackground());
						} else {
							setForeground(table.getForeground());
							setBackground(model.isOdd(row) ? this.oddColors[Marking.INCORRECT.getIndex()] : this.evenColors[Marking.INCORRECT.getIndex()]);
							}
						break;
					// Header cells ignore selection entirely and always use the header background
					// and font.
					case HEADER:
						setForeground(table.getForeground());
						setBackground(model.isOdd(row) ? this.oddColors[Marking.HEADER.getIndex()] : this.evenColors[Marking.HEADER.getIndex()]);
						usefont = this.headerFont;
	    				break;
					// Model colors apply only while unselected; a missing foreground falls back to
					// the table's, a missing background to the NONE stripe color.
					case CUSTOM:
						if(isSelected && this.showSelection) {
							setForeground(table.getSelectionForeground());
							setBackground(table.getSelectionBackground());
						} else {
							final Color fg = model.getForeground(row, column);
							final Color bg = model.getBackground(row, column);
							setForeground(fg != null ? fg : table.getForeground());
							if(bg != null)
								setBackground(bg);
							else
								setBackground(model.isOdd(row) ? this.oddColors[Marking.NONE.getIndex()] : this.evenColors[Marking.NONE.getIndex()]);
							}
						break;
					default:
						if(isSelected && this.showSelection) {
							setForeground(table.getSelectionForeground());
							setBackground(table.getSelectionBackground());
						} else {
							setForeground(table.getForeground());
							// Row parity comes from model.isOdd, not from the view row index, so
							// the model decides striping.
							setBackground(model.isOdd(row) ? this.oddColors[marking.getIndex() ] : this.evenColors[marking.getIndex()]);
							}
						break;
				}
			}
		// The model's FontStyle is applied to the table font, or PLAIN when the model returns
		// null.
		final FontStyle style = model.getStyle(row, column);
		setFont(usefont != null ? usefont : table.getFont().deriveFont(style != null ? style.getFontStyle() : Font.PLAIN));
    	
        // Border handling.
        if (hasFocus) {
        	Border border = null;
        	// If the look and feel defines no selected-focus border the plain focus border is
        	// used; in variable-height mode the compound border is never null, so this fallback
        	// only matters for fixed heights.
        	if (isSelected)
        		border = this.variableRowHeights ? this.variableFocusSelectedCellHighlightBorder : this.focusSelectedCellHighlightBorder;
        	if (border == null)
        		border = this.variableRowHeights ? this.variableFocusCellHighlightBorder : this.focusCellHighlightBorder;
            setBorder(border);
        } else
	        setBorder(this.variableRowHeights ? this.variableCellNoFocusBorder : this.cellNoFocusBorder);
        // Editability is passed only for the focused cell, so setValue sees true just when the
        // focused cell can be edited.
        setValue(value, row, column, hasFocus && table.isCellEditable(row, column), model);
        if(this.variableRowHeights) {
        	// Rows only ever grow: with a preferred height of 18 and minRowHeight 22 the target is
        	// 22, a row at 16 is raised to 22, and a row already at 30 is left alone.
        	int height = getPreferredSize().height;
        	if(height < this.minRowHeight)
        		height = this.minRowHeight;
        	if(table.getRowHeight(row) < height)
        		table.setRowHeight(row, height);
            // Top alignment keeps multi-line content starting at the top once rows are taller than
            // one line.
            setVerticalAlignment(SwingConstants.TOP);
        } else
            setVerticalAlignment(SwingConstants.CENTER);
        // Set after setValue so it overrides the alignment chosen for the value type.
        if(marking == Marking.HEADER)
        	setHorizontalAlignment(SwingConstants.CENTER);
        
		return this;
	}
    
    /**
     * Picks text, icon, alignment and tooltip by the runtime type of the value; the icon and
     * tooltip are always reset at the end, so a previous cell's icon or tooltip never carries
     * over.
     */
    protected void setValue(final Object value, final int row, final int column, final boolean hasFocus, final ExtendedTableModel model) {
    	String toolTipText = null;
    	Icon icon = null;
    	
        // A null value only clears the text; the horizontal alignment keeps whatever the previous
        // cell set.
        if (value == null) {
            setText("");
        	
        } else if (value instanceof String) {
        	setHorizontalAlignment(SwingConstants.LEFT);
        	final String str = value.toString();
        	final int i = str.indexOf('\n');
        	// A newline at index 0 is not treated as multi-line, and the tokenizer drops empty
        	// lines, so "a\n\nb" becomes "a<br>b" inside the HTML.
        	if(i > 0) {
        		final StringTokenizer t = new StringTokenizer(str, "\n");
        		final StringBuilder buf = new StringBuilder("<html><p style=\"white-space:nowrap\">");
        		while(t.hasMoreTokens()) {
        			buf.append(t.nextToken());
        			if(t.hasMoreTokens())
        				buf.append("<br>");
        			}
        		buf.append("</p></html>");
                toolTipText = buf.toString();
        		// Variable-height rows show all lines as HTML; fixed rows show only the first line
        		// plus "...", e.g. "a\nb" displays "a..." with the full text in the tooltip.
        		if(this.variableRowHeights)
        			setText(toolTipText);
        		else
        			setText(str.substring(0, i) + "...");
        	} else {
                setText(str);
                toolTipText = str;
        		}
        	
        } else if (value instanceof Icon) {
            setHorizontalAlignment(SwingConstants.CENTER);
            icon = (Icon)value;
            setText("");
        	
        } else if (value instanceof BigDecimal) {

            setHorizontalAlignment(SwingConstants.RIGHT);
        	// The model must return a non-null decimal format here, since switching on a null enum
        	// throws NullPointerException.
        	switch(model.getDecimalFormatAt(row, column)) {
        		default:
	            	// Uses BigDecimal.toString, so large or small scales may appear in exponent
	            	// form, and only the decimal point is localized, with no grouping.
	            	final String value2 = value.toString().replace('.', this.decimalSeparator);
	                setText(value2);
	                toolTipText = value2;
	        		break;
	        	case CURRENCY:
	            	// Formats with the renderer's locale, e.g. a currency symbol and two fraction
	            	// digits for most locales.
	            	final String value3 = this.currencyFormat.format(value);
	                setText(value3);
	                toolTipText = value3;
	        		break;
	        	case PERCENT:
	            	// The pattern multiplies by 100, so 0.125 displays as "12.50%" with the
	            	// locale's separators.
	            	final String value4 = this.percentFormat.format(value);
	                setText(value4);
	                toolTipText = value4;
	        		break;
        	}

        } else if (value instanceof Number) {

            // An Integer with a time style is taken as a count of seconds and formatted as a
            // duration; other number types always show toString.
            if(value instanceof Integer) {
	        	final DateStyle code = model.getDateFormatAt(row, column);
	        	switch(code) {
	        		case TIME_SHORT:
	            	case TIME_LONG:
	                	final Integer time = (Integer) value;
	                	// Reads the date style again instead of reusing code; both reads return
	                	// the same style for the same cell.
	                	final String time2 = formatTime(time, model.getDateFormatAt(row, column));
	                    setHorizontalAlignment(SwingConstants.RIGHT);
	                    setText(time2);
	                    toolTipText = time2;
	            		break;
	            	default:
	                    setHorizontalAlignment(SwingConstants.RIGHT);
	                    setText(value.toString());
	                    toolTipText = value.toString();
	            		break;
	        	}
            } else {
                setHorizontalAlignment(SwingConstants.RIGHT);
                setText(value.toString());
                toolTipText = value.toString();
            	}

        } else if ((value instanceof Date) || (value instanceof NormalizedDate)) {
        	// NormalizedDate is unwrapped so every format below receives a Date.
        	Object fillvalue = value;
        	if(value instanceof NormalizedDate)
        		fillvalue = ((NormalizedDate) value).getDate();
            setHorizontalAlignment(SwingConstants.RIGHT);
        	final DateStyle code = model.getDateFormatAt(row, column);
        	switch(code) {
	        	case TIME_SHORT:
	                setText(this.timeShort.format(fillvalue));
	                toolTipText = this.timeShort.format(fillvalue);
	        		break;
	        	case TIME_LONG:
	                setText(this.timeLong.format(fillvalue));
	                toolTipText = this.timeLong.format(fillvalue);
	        		break;
	        	// SHORT, LONG and the default style show a compact date but give the FULL date as
	        	// tooltip.
	        	case SHORT:
	                setText(this.dateFormatShort.format(fillvalue));
	                toolTipText = this.dateFormatFull.format(fillvalue);
	        		break;
	            case FULL:
	                setText(this.dateFormatFull.format(fillvalue));
	                toolTipText = this.dateFormatFull.format(fillvalue);
	        		break;
	            case LONG:
	                setText(this.dateFormatLong.format(fillvalue));
	                toolTipText = this.dateFormatFull.format(fillvalue);
	        		break;
	            case MONTH_YEAR:
	                setText(this.dateFormatMonthYear.format(fillvalue));
	                toolTipText = this.dateFormatMonthYear.format(fillvalue);
	        		break;
	            case DAY_MONTH:
	                setText(this.dateFormatDayMonth.format(fillvalue));
	                toolTipText = this.dateFormatDayMonth.format(fillvalue);
	        		break;
	            case WEEK:
	                setText(this.dateWeek.format(fillvalue));
	                toolTipText = this.dateWeek.format(fillvalue);
	        		break;
	            default:
	                setText(this.dateFormatMedium.format(fillvalue));
	                toolTipText = this.dateFormatFull.format(fillvalue);
	        		break;
        	}

        } else if (value instanceof Calendar) {
        	
        	// Calendars distinguish only the two time styles; every date style shows date and time
        	// together.
        	final Calendar calendar = (Calendar)value;
            setHorizontalAlignment(SwingConstants.RIGHT);
        	final DateStyle code = model.getDateFormatAt(row, column);
        	switch(code) {
	        	case TIME_SHORT:
	                setText(this.timeShort.format(calendar.getTime()));
	                toolTipText = this.timeShort.format(calendar.getTime());
	        		break;
	        	case TIME_LONG:
	                setText(this.timeLong.format(calendar.getTime()));
	                toolTipText = this.timeLong.format(calendar.getTime());
	        		break;
	            case FULL:
	            case SHORT:
	            case LONG:
	            case MONTH_YEAR:
	            case DAY_MONTH:
	            case WEEK:
	            default:
	                setText(this.dateTimeFormat.format(calendar.getTime()));
	                toolTipText = this.dateTimeFormat.format(calendar.getTime());
	        		break;
        	}

        } else if (value instanceof Boolean) {
            setHorizontalAlignment(SwingConstants.CENTER);
			// Checked and unchecked values show icons; if an icon failed to load, the text "true"
			// or "false" is shown instead.
			if(((Boolean) value).booleanValue()) {
				icon = this.checkedIcon;
			} else {
				icon = this.uncheckedIcon;
				}
	        if(icon == null) {
    			setText(value.toString());
    		} else {
    			setText("");
    			}
            
        } else if (value instanceof Color) {
            setText("");
            final Color color = (Color) value;
            // The cell background becomes the color itself, overriding marking and selection
            // colors; the tooltip lists the components, e.g. "255, 0, 0" for red.
            setBackground(color);
            toolTipText = color.getRed() + ", " + color.getGreen() + ", " + color.getBlue();
            
        } else if (value instanceof ByteSizeFormat) {
        	setHorizontalAlignment(SwingConstants.RIGHT);
        	setText(value.toString());
            toolTipText = value.toString();
            
        } else if (value instanceof Collection) {
        	// Elements are joined with ", " for the cell text and listed as HTML list items in the
        	// tooltip; an empty collection yields empty text and an empty tooltip.
        	final StringBuilder values = new StringBuilder();
        	final StringBuilder tooltips = new StringBuilder();
        	final Collection<?> collection = (Collection) value;
        	if(!collection.isEmpty()) {
        		tooltips.append("<html>");
        		tooltips.append("<ul>");
        		for(final Object obj : (Collection<?>) value) {
        			tooltips.append("<li>").append(obj).append("</li>");
        			if(values.length() > 0)
        				values.append(", ");
        			values.append(obj);
            		}
            	tooltips.append("</ul>");
        		tooltips.append("</html>");
            	}
            setHorizontalAlignment(SwingConstants.LEFT);
            setText(values.toString());
            toolTipText = tooltips.toString();

        } else {
            setHorizontalAlignment(SwingConstants.LEFT);
            setText(value.toString());
            toolTipText = value.toString();
        }
        // Blank tooltips, such as from an empty collection or whitespace-only string, are turned
        // into null so no empty tooltip appears.
        if(toolTipText != null && toolTipText.trim().length() <= 0)
        	toolTipText = null;
        setToolTipText(toolTipText);
        setIcon(icon);
    }
	
	/**
	 * @return true, wenn Auswahl angezeigt wird
	 */
	public boolean isShowSelection() {
		return this.showSelection;
	}
	/**
	 * @param showSelection sollte false sein, wenn nicht angezeigt werden soll. Default: true.
	 */
	public void setShowSelection(final boolean showSelection) {
		this.showSelection = showSelection;
	}
	
	/**
	 * @return titleColor
	 * @uml.property name="titleColor"
	 */
	public Color getTitleColor() {
		return this.titleColor;
	}
	/**
	 * @param titleColor des zu setzenden titleColor.
	 * @uml.property name="titleColor"
	 */
	public void setTitleColor(final Color titleColor) {
		this.titleColor = titleColor;
	}
	
	@Override
	public void setColorForMarking(final ExtendedTableModel.Marking marking, final Color color) {
		if(marking != null && color != null) {
			this.evenColors[marking.getIndex()] = color;
			this.oddColors[marking.getIndex()] = color;
			}
	}

	@Override
	public void setEvenColorForMarking(final ExtendedTableModel.Marking marking, final Color color) {
		if(marking != null && color != null) {
			this.evenColors[marking.getIndex()] = color;
			}
	}

	@Override
	public void setOddColorForMarking(final ExtendedTableModel.Marking marking, final Color color) {
		if(marking != null && color != null) {
			this.oddColors[marking.getIndex()] = color;
			}
	}
	
	/**
	 * Converts a signed count of seconds to "HH:mm", adding ":ss" for TIME_LONG; hours do not wrap
	 * at 24, so 90000 gives "25:00".
	 */
	private String formatTime(final Integer time, final DateStyle format) {
		String str = "";
		if(time != null) {
			int seconds = time;
			// The sign is stripped for the arithmetic and put back as a prefix, e.g. -90 gives
			// "-00:01", or "-00:01:30" in long form.
			if(seconds < 0)
				seconds *= -1;
			final int second = (int) (seconds % 60);
			// 3725 seconds splits into 1 hour, 2 minutes and 5 seconds, giving "01:02" or
			// "01:02:05".
			final int minute = (int) ((seconds % 3600) / 60);
			final int hour = (int) (seconds / 3600);
			str = (time < 0 ? "-" : "") + (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
			if(format == DateStyle.TIME_LONG)
				str += ":" + (second < 10 ? "0" : "") + second;
		}
		return str;
	}
}
