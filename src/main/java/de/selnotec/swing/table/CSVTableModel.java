package de.selnotec.swing.table;

import de.selnotec.util.NormalizedDate;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.event.TableModelListener;

/**
 * Decorates a table model so that every cell reads as a CSV-ready String, and writes the whole
 * table to a stream.
 */
public class CSVTableModel extends ExtendedTableModel {

	/** The field, witch seperate values in CSV */
	private static final String SEPARATOR = ";";
	/** The text-encapsulator, witch encapsulate texts with seperators inside */
	private static final String TEXTENCAPSULATOR = "\"";
	/** the time separator char */
	private final char timeSeparatorChar = ':';
	
	/**
	 * the decorated table model
	 */
	private final ExtendedTableModel tableModel;
	/** the Date formater */
	private final DateFormat dateFormatShort;
	private final DateFormat dateFormatMedium;
	private final DateFormat dateFormatLong;
	private final DateFormat dateFormatFull;
	/** the date/time formater */
	private final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
	private final DateFormat timeShortFormat = new SimpleDateFormat("HH:mm");
	private final DateFormat timeLongFormat = new SimpleDateFormat("HH:mm:ss");
	/** the number format */
	private final NumberFormat numberFormat;
	private final DecimalFormat percentFormat = new DecimalFormat("#,##0.00##");
	
	/**
	 * The separator (may be initialized with the default field)
	 */
	private String separator;
	private final String textEncapsulator;
	
	/**
	 * Creates a new CSV-Model for the given Tablemodel
	 * The default separator is <br>
	 * ';'
	 * 
	 * @param model the Model to be convert as CSV
	 */
	public CSVTableModel(ExtendedTableModel model) {
		this(model,Locale.getDefault());
	}
	
	/**
	 * Creates a new CSV-Model for the given Tablemodel.
	 * The default separator is <br>
	 * ';'
	 * 
	 * @param model the Model to be convert as CSV
	 * @param loc the Locale
	 */
	public CSVTableModel(ExtendedTableModel model,Locale loc) {
		this(model,loc,SEPARATOR);
	}
	
	/**
	 * Creates a new CSV-Model for the given Tablemodel, witch seperate 
	 * 
	 * @param model the Model to be convert as CSV
	 */
	public CSVTableModel(ExtendedTableModel model,String separator) {
		this(model,Locale.getDefault(),separator);
	}

	/**
	 * Creates a new CSV-Model for the given Tablemodel, witch seperate 
	 * 
	 * @param model the Model to be convert as CSV
	 * @param separator the separator
	 * @param textencapsulator the textencapsulator
	 */
	public CSVTableModel(ExtendedTableModel model,String separator,String textencapsulator) {
		this(model,Locale.getDefault(),separator,textencapsulator);
	}
	
	/**
	 * Creates a new CSV-Model for the given Tablemodel, witch seperate 
	 * 
	 * @param model the Model to be convert as CSV
	 * @param loc the Locale
	 * @param separator the separator
	 */
	public CSVTableModel(ExtendedTableModel model,Locale loc,String separator) {
		this(model,loc,separator,TEXTENCAPSULATOR);
	}
	
	/**
	 * Creates a new CSV-Model for the given Tablemodel, witch seperate 
	 * 
	 * @param model the Model to be convert as CSV
	 * @param loc the Locale
	 * @param separator the separator
	 * @param textencapsulator the textencapsulator
	 */
	public CSVTableModel(ExtendedTableModel model,Locale loc,String separator,String textencapsulator) {
		if (model == null || loc == null) throw new NullPointerException();
		
		// A null or empty separator falls back to ";". The encapsulator gets no fallback, so it
		// must be non-null or encodeString fails.
		this.separator = separator;
		this.textEncapsulator = textencapsulator;
		if (separator == null || separator.length() <= 0)
			this.separator = SEPARATOR;
		
		this.tableModel = model;
		
		// Date and number formats follow the given locale; the time and date-time formats are
		// built without it.
		this.dateFormatShort = DateFormat.getDateInstance(DateFormat.SHORT,loc);
		this.dateFormatMedium = DateFormat.getDateInstance(DateFormat.MEDIUM,loc);
		this.dateFormatLong = DateFormat.getDateInstance(DateFormat.LONG,loc);
		this.dateFormatFull = DateFormat.getDateInstance(DateFormat.FULL,loc);
		
		this.numberFormat = NumberFormat.getNumberInstance(loc);
		this.percentFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(loc));
	}

	/**
	 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void addTableModelListener(TableModelListener l) {
		this.tableModel.addTableModelListener(l);
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		//Nu die werte werden über Format-Objekte in Strings umgewandelt
		return String.class;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		String text = tableModel.getColumnName(columnIndex);
		
		return encodeString(text);
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return tableModel.getRowCount();
	}

	/**
	 * @see ExtendedTableModel#getValue(int, int)
	 */
	public Object getValue(int row, int col) {
		String text;
		Object value = tableModel.getValueAt(row,col);
		
		//Korrektes NumberFormat
		if (value != null) {
			//Zunächst einmal Stings
			if (value instanceof String) {
				text = value.toString();
			}
			//Jetzt Zahlen (Reihenfolge beachten!, nach BigDecimal kommt Number!)
			else
			if (value instanceof BigDecimal) {
				// BigDecimal is tested before Number so that it can take the percent format; any
				// other Number would skip that branch.
				switch (tableModel.getDecimalFormatAt(row, col)) {
				case PERCENT: text = percentFormat.format(value);
					break;
				default: text = numberFormat.format(value);
				}
			}
			else
			if (value instanceof Number) {
				//Zeiten erkennen und besonders formatieren: Stunden:Minuten[:Sekunden]
				if (value instanceof Integer) {
					Integer intvalue = (Integer) value;
					// Integers in a TIME_* date style count seconds, e.g. 3725 gives "01:02" or
					// "01:02:05".
					switch (tableModel.getDateFormatAt(row, col)) {
					case TIME_SHORT: text = formatTime(intvalue,false);
						break;
					case TIME_LONG: text = formatTime(intvalue,true);
						break;
					default: text = numberFormat.format(intvalue);
					}
				} else {
					text = numberFormat.format(value);
				}
			}
			//Datumswerte in verschiedenen Datenformaten speichern
			else
			if (value instanceof Date || value instanceof NormalizedDate) {
				Object fillvalue = value;
				if (value instanceof NormalizedDate) {
					fillvalue = ((NormalizedDate)value).getDate();
				}
				
				switch (tableModel.getDateFormatAt(row, col)) {
				case SHORT: text = dateFormatShort.format(fillvalue);
					break;
				case FULL: text = dateFormatFull.format(fillvalue);
					break;
				case LONG: text = dateFormatLong.format(fillvalue);
					break;
				default: text = dateFormatMedium.format(fillvalue);
				}
			}
			//Java.Util.Calendar-Object speichern
			else
			if (value instanceof Calendar) {
				Date fillvalue = ((Calendar) value).getTime();
				
				switch (tableModel.getDateFormatAt(row, col)) {
				case TIME_SHORT: text = timeShortFormat.format(fillvalue);
					break;
				case TIME_LONG: text = timeLongFormat.format(fillvalue);
					break;
				default: text = dateTimeFormat.format(fillvalue);
				}
			}
			else
			//Boolean-Objekte in 1 und 0 umwandeln
			if (value instanceof Boolean){
				if (((Boolean)value).booleanValue()) {
					text = "1";
				} else {
					text = "0";
				}
			}
			//Sonstiges als Normalen String ausgeben
			else {
				text = value.toString();
			}
		} else {
			text = "";
		}
		
		return encodeString(text);
	}

	/**
	 * Returns null on null input. A text that holds the separator or the encapsulator is wrapped in
	 * encapsulators, and each inner encapsulator is doubled: a;"b" becomes "a;""b""" (quotes included).
	 */
	private String encodeString(String s) {
		if (s == null) return null;
		
		if (s.contains(this.separator) || s.contains(this.textEncapsulator)) {
			s = this.textEncapsulator + s.replace(this.textEncapsulator, this.textEncapsulator + this.textEncapsulator) + this.textEncapsulator;
		}
		
		return s;
	}

	/**
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void removeTableModelListener(TableModelListener l) {
		this.tableModel.removeTableModelListener(l);
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object val,int row,int col) {
		this.tableModel.setValueAt(val,row,col);
	}
	
	/**
	 * Writes the Table as CSV File to the OutputSteam
	 * @param out the Output
	 */
	public void writeCsv(OutputStream out) {
		// Uses the platform default charset. Only the PrintWriter is flushed; the stream is never
		// closed.
		writeCsv(new OutputStreamWriter(out));
	}
	
	/**
	 * Writes the Table as CSV File to the OutputSteam
	 * @param out the Output
	 */
	public void writeCsv(Writer out) {
		this.writeCsv(out, true);
	}
	
	/**
	 * Writes the Table as CSV File to the OutputSteam
	 * @param out the Output
	 */
	public void writeCsv(Writer out, boolean writeheader) {
		writeCsv(new PrintWriter(out), writeheader);
	}

	private void writeCsv(PrintWriter writer, boolean writeheader) {
		//Nu werden nacheinander alle Zeilen von allen Spalten ausgegeben
		int cols = this.getColumnCount();
		if (writeheader) {
			//Zunächst einmal der Labels als Kopf
			for (int i = 0; i < cols; i++) {
				writer.print(this.getColumnName(i));
				if (i < cols-1) writer.print(this.separator);
			}
			writer.println();
		}
		
		Object value;
		int rows = this.getRowCount();
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				value = this.getValueAt(r,c);
				//Alle newline, tabs und returns suchen und by Space ersetzen
				if (value != null && value.getClass() == String.class) {
					value = ((String)value).replace('\n',' ').replace('\r',' ').replace('\t',' ');
				}
				// A null value would print as "null", but getValue never returns null because null
				// cells become "".
				writer.print(value);
				
				if (c < cols-1) writer.print(this.separator);
			}
			writer.println();
		}
		
		writer.flush();
	}
	
	/**
	 * Formats an Integer-Value to a Time value string (Hours:Minutes including seconds)
	 * @param seconds the seconds
	 * @param showseconds show the Seconds
	 * 
	 * @return the Formated Time String
	 */
	private String formatTime(Integer seconds,boolean showseconds) {
		String time = "";
		if (seconds != null) {
			int secs = seconds.intValue();
			// Works on the absolute value and restores the sign as a prefix, e.g. -90 gives
			// "-00:01". Hours are not capped at 24.
			if (secs < 0) secs *= -1;
			
			int second = secs % 60;
			int minute = secs % 3600 / 60;
			int hour = secs / 3600;
			
			time = (seconds.intValue()<0?"-":"") + 
					(hour < 10?"0":"") + hour + this.timeSeparatorChar + 
					(minute < 10?"0":"") + minute;
			
			if (showseconds) {
				time += this.timeSeparatorChar + 
						(second < 10?"0":"") + second;
			}
		}
		
		return time;
	}
}
