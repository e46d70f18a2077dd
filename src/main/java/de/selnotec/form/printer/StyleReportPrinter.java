/*
 * Turns a form model into a report style sheet of the inetsoft report library and sends it to a
 * Java print job. createStyleSheet sets the page margins, then fills the default, first, even and
 * odd page headers and footers and finally the document body. It does this through three recursive
 * walks (createHeader, createFooter, createDocument), which map each form element type onto the
 * matching add call of the style sheet and pair each returned id with its element in a
 * FormStyleSheet. All walks share one mutable StyleSheet whose current alignment, colours, font
 * and layout settings are changed by setStyles before an element and put back by restoreStyles
 * after it, so these calls must stay paired and nested. The print methods then choose a printer,
 * dialog behaviour, orientation and paper size in points and hand a StyleBook of the sheet to a
 * PrinterJob; the array variant does this once per form.
 */
package de.selnotec.form.printer;

import de.selnotec.form.AutoElement;
import de.selnotec.form.BooleanContainerElement;
import de.selnotec.form.BoxElement;
import de.selnotec.form.ChoiceContainerElement;
import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.Form;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormContainer;
import de.selnotec.form.FormDefinition;
import de.selnotec.form.FormElement;
import de.selnotec.form.FormMargin;
import de.selnotec.form.ImageElement;
import de.selnotec.form.ListTableElement;
import de.selnotec.form.NewLineElement;
import de.selnotec.form.Position;
import de.selnotec.form.Preview;
import de.selnotec.form.Printer;
import de.selnotec.form.SeparatorElement;
import de.selnotec.form.SerialContainerElement;
import de.selnotec.form.SerialContainerListener;
import de.selnotec.form.SerialListener;
import de.selnotec.form.Size;
import de.selnotec.form.StaticTableElement;
import de.selnotec.form.TableCellElement;
import de.selnotec.form.TableElement;
import de.selnotec.form.TablePrintInformation;
import de.selnotec.form.TextBoxElement;
import de.selnotec.form.TextElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.IntegerTimeFormat;
import de.selnotec.swing.table.FormattedTableModel;
import de.selnotec.util.BooleanFormat;
import de.selnotec.util.NormalizedDate;

import inetsoft.report.Margin;
import inetsoft.report.ReportEnv;
import inetsoft.report.StyleSheet;
import inetsoft.report.j2d.StyleBook;
import inetsoft.report.j2d.StylePrinter;
import inetsoft.report.lens.DefaultTableLens;
import inetsoft.report.lens.DefaultTextLens;
import inetsoft.report.lens.swing.TableModelLens;
import inetsoft.report.painter.BooleanPresenter;
import inetsoft.report.style.TableStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Implements the Printer contract on top of the report library. An instance holds only the cached
 * description; all layout state lives in the StyleSheet passed through the private methods, plus
 * the static style mapping, so one instance can build several sheets one after another.
 */
public class StyleReportPrinter implements FormConstants, Printer {

	//-----------------------------------------------------
	
	protected static final String STYLE_MAPPING_PROPERTIES = 
		"de/selnotec/form/printer/stylemapping.properties";
		
	/**
	 * Base name of the resource bundle read by getDescription; a missing bundle or key leaves the
	 * built-in fallback text in place.
	 */
	protected static final String STRINGS_BUNDLE = 
		"de.selnotec.form.printer.strings";
                
	/**
	 * Maps a table style code, written as its decimal string (style 3 is looked up as key "3"), to
	 * the name of a TableStyle class. It is filled once by the static initializer and only read
	 * afterwards; each lookup first checks it for null.
	 */
	protected static Properties styleMapping;                
        
    /**
     * Filled lazily by getDescription and reused afterwards; null means the description has not
     * been resolved yet.
     */
    protected String description = null;
                
	//-----------------------------------------------------
		
	static {
        // Loads the style mapping once, when the class is initialized. Any exception is printed
        // and swallowed, so printing still works and tables fall back to their unstyled lenses.
        try {
            InputStream in = null;
			
            // Prefers this class's own loader and falls back to the system loader when
            // getClassLoader reports null, which is what it does for classes of the bootstrap
            // loader.
            ClassLoader cl = StyleReportPrinter.class.getClassLoader();
            if (cl == null) {
                in = ClassLoader.getSystemResourceAsStream(STYLE_MAPPING_PROPERTIES);
            }
            else {
                in = cl.getResourceAsStream(STYLE_MAPPING_PROPERTIES);
            }

            BufferedInputStream input = new BufferedInputStream(in);
            // The Properties object is assigned before load runs, so if the resource is missing or
            // unreadable the field ends up non-null but without the entries that failed to load,
            // and getProperty returns null for those codes.
            styleMapping = new Properties();
            styleMapping.load(input);
            input.close();
        }
        catch (Exception exc) {
            System.err.println("could not load style mapping");
            exc.printStackTrace();
        }
	}
        
	//-----------------------------------------------------
	
	private String translateToSymbol(String text) {
		// Shifts every char of the text up by 0xF000; the walks call it wherever the effective
		// font cannot display 'a'. For example "A" (0x41) becomes the single char 0xF041 and "ab"
		// becomes 0xF061 0xF062. Null in gives null out, and an empty string comes back empty.
		if (text != null) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				buf.append((char) (text.charAt(i) + 0xf000));
			}
			return buf.toString();
		}
		else {
			return null;
		}
	}
        
    /**
     * Maps the form's border codes 1 to 11 onto the integer line values that the report library's
     * border and separator setters take. Code 6 yields 0, and any other value, including negative
     * or unknown codes, yields the same 4097 as code 7. The method rejects nothing, so callers
     * that want to leave a border untouched test for a negative code before calling it.
     */
    private int translateBorder(int border) {
        switch (border) {
            case 1:
                return 5122;
            case 2:
                return 5378;
            case 3:
                return 4145;
            case 4:
                return 4113;
            case 5:
                return 4098;
            case 6:
                return 0;
            case 7:
                return 4097;
            case 8:
                return 4099;
            case 9:
                return 528384;
            case 10:
                return 266240;
            case 11:
                return 8195;
            default:
                return 4097;                                 	
        }
    }
	
	/**
	 * Combines a horizontal and a vertical form alignment code into one bit mask: horizontal 2, 4
	 * and 5 become 1, 4 and 2, vertical 1, 3 and 5 become 8, 32 and 16, and the two parts are
	 * ORed. For horizontal 4 and vertical 3 the result is 4 | 32 = 36; with only vertical 5 mapped
	 * it is 16. When neither code is mapped it returns -1, which the table code filters out with
	 * an align > 0 test.
	 */
	private int translateAlignment(int hor, int vert) {
		Integer halign = null;
		switch (hor) {
			case 2:
				halign = new Integer(1);
				break;
			case 4:
				halign = new Integer(4);
				break;
			case 5:
				halign = new Integer(2);
				break;
			default:
				break;
		}
		Integer valign = null;
		switch (vert) {
			case 1:
				valign = new Integer(8);
				break;
			case 3:
				valign = new Integer(32);
				break;
			case 5:
				valign = new Integer(16);
				break;
			default:
				break;
		}
		if (halign != null && valign != null) {
			return halign.intValue() | valign.intValue();
		}
		else if (halign != null) {
			return halign.intValue();
		}
		else if (valign != null) {
			return valign.intValue();
		}
		else {
			return -1;
		}
	}
	
	/**
	 * Snapshots the style sheet's current settings into a Styles object, then overwrites only
	 * those settings the element defines, and returns the snapshot for restoreStyles. Besides
	 * alignment, colours, font, spacing, wrapping and indent, it places BoxElement instances and
	 * sets their painter margin and layout, and applies layout, width and advance for TableElement
	 * and ListTableElement. Each walk pairs it with restoreStyles once the element is added, so
	 * nested containers see their parent's settings and hand them back unchanged.
	 */
	private Styles setStyles(StyleSheet report, FormElement elem) {
		// The snapshot has to be taken before any setter below runs; reading afterwards would
		// store the element's own values and restoreStyles could no longer undo them.
		Styles styles = new Styles();
		styles.alignment = report.getCurrentAlignment();
		styles.foreground = report.getCurrentForeground();
		styles.background = report.getCurrentBackground();
		styles.font = report.getCurrentFont();
		styles.lineSpacing = report.getCurrentLineSpacing();
		styles.textAdvance = report.getCurrentTextAdvance();
		styles.wrapping = report.getCurrentWrapping();
		styles.insets = report.getCurrentPainterMargin();
		styles.layout = report.getCurrentPainterLayout();
		styles.indent = report.getCurrentIndent();
		styles.width = report.getCurrentTableWidth();
		styles.tableLayout = report.getCurrentTableLayout();
		styles.advance = report.getCurrentTableAdvance();
		
		// Same code mapping as translateAlignment, but an element with no mapped code leaves the
		// current alignment as it is instead of setting -1.
		Integer halign = null;
		switch (elem.getHorizontalAlignment()) {
			case 2:
				halign = new Integer(1);
				break;
			case 4:
				halign = new Integer(4);
				break;
			case 5:
				halign = new Integer(2);
				break;
			default:
				break;
		}
		Integer valign = null;
		switch (elem.getVerticalAlignment()) {
			case 1:
				valign = new Integer(8);
				break;
			case 3:
				valign = new Integer(32);
				break;
			case 5:
				valign = new Integer(16);
				break;
			default:
				break;
		}
		if (halign != null && valign != null) {
			report.setCurrentAlignment(halign.intValue() | valign.intValue());
		}
		else if (halign != null) {
			// The Integer is unboxed here; with only one axis mapped the whole current alignment
			// is replaced by that single value, so the other axis drops back to no bits set.
			report.setCurrentAlignment(halign);
		}
		else if (valign != null) {
			report.setCurrentAlignment(valign);
		}
		
		// Null colours and fonts mean inherit: the element keeps whatever its container or the
		// form set before it.
		if (elem.getForeground() != null) {
			report.setCurrentForeground(elem.getForeground());
		}
		if (elem.getBackground() != null) {
			report.setCurrentBackground(elem.getBackground());
		}
		if (elem.getFont() != null) {
			report.setCurrentFont(elem.getFont());
		}
		// useSymbolFont is judged on the font that is current after the element's own font was
		// applied, so an inherited symbol font also triggers translation. A font that cannot
		// display 'a' counts as a symbol font, and no current font counts as not symbolic.
		styles.useSymbolFont = false;
		Font curfont = report.getCurrentFont();
		if (curfont != null) {
			styles.useSymbolFont = !curfont.canDisplay('a');
		}
		// Negative spacing and advance values mean unset; zero is a real value and is applied.
		if (elem.getLineSpacing() >= 0) {
			report.setCurrentLineSpacing(elem.getLineSpacing());
		}
		if (elem.getTextAdvance() >= 0) {
			report.setCurrentTextAdvance(elem.getTextAdvance());
		}
		// Wrapping codes 1 to 5 map to 0, 1, 2, 256 and 3; any other code keeps the inherited
		// wrapping.
		switch (elem.getWrapping()) {
			case 1:
				report.setCurrentWrapping(0);
				break;
			case 2:
				report.setCurrentWrapping(1);
				break;
			case 3:
				report.setCurrentWrapping(2);
				break;
			case 4:
				report.setCurrentWrapping(256);
				break;
			case 5:
				report.setCurrentWrapping(3);
				break;
			default:
				break;
		}
		// Indent is set without a guard, so each element replaces the inherited indent with its
		// own value in inches.
		report.setCurrentIndent(elem.getIndentInInches());
		// Box elements move the anchor before they are added. X is passed as is when the position
		// alignment is 2 and negated otherwise, while Y is always negated; for example x 1.0 and y
		// 0.5 inches with alignment 1 moves the anchor by (-1.0, -0.5). The anchor is not part of
		// the Styles snapshot, so restoreStyles does not move it back.
		if (elem instanceof BoxElement) {
			BoxElement box = (BoxElement) elem;
			Position pos = box.getPosition();
			if (pos != null) {
				if (pos.getAlignment() == 2) {
					report.moveAnchor(new inetsoft.report.Position(pos.getXInInches(), 
																   0.0 - pos.getYInInches()));
				}
				else {
					report.moveAnchor(new inetsoft.report.Position(0.0 - pos.getXInInches(), 
																   0.0 - pos.getYInInches()));
				}
			}
			// Null insets keep the inherited painter margin.
			if (box.getInsets() != null) {
				report.setCurrentPainterMargin(box.getInsets());
			}
			// Box layout 1 selects painter layout 0; every other code, unset ones included,
			// selects 1.
			if (box.getLayout() == 1) {
				report.setCurrentPainterLayout(0);
			}
			else {
				report.setCurrentPainterLayout(1);
			}	
		}
		// Table layout codes 1, 2, 3 and 5 map to 0, 3, 4 and 2, and any other code, such as 4,
		// maps to 1, so a table element always sets a layout.
		if (elem instanceof TableElement) {
			TableElement table = (TableElement) elem;
			switch (table.getLayout()) {
				case 1:
					report.setCurrentTableLayout(0);
					break;
				case 2:
					report.setCurrentTableLayout(3);
					break;
				case 3: 
					report.setCurrentTableLayout(4);
					break;
				case 5: 
					report.setCurrentTableLayout(2);
					break;
				default:
					report.setCurrentTableLayout(1);
					break;
			}
			// The test uses the raw width while the value applied is the width in inches; zero or
			// negative keeps the inherited table width.
			if (table.getWidth() > 0) {
				report.setCurrentTableWidth(table.getWidthInInches());
			}
			if (table.getAdvance() >= 0) {
				report.setCurrentTableAdvance(table.getAdvance());	
			}
		}
		// List tables get the same layout, width and advance mapping as TableElement, in their own
		// block.
		if (elem instanceof ListTableElement) {
			ListTableElement table = (ListTableElement) elem;
			switch (table.getLayout()) {
				case 1:
					report.setCurrentTableLayout(0);
					break;
				case 2:
					report.setCurrentTableLayout(3);
					break;
				case 3: 
					report.setCurrentTableLayout(4);
					break;
				case 5: 
					report.setCurrentTableLayout(2);
					break;
				default:
					report.setCurrentTableLayout(1);
					break;
			}
			if (table.getWidth() > 0) {
				report.setCurrentTableWidth(table.getWidthInInches());
			}
			if (table.getAdvance() >= 0) {
				report.setCurrentTableAdvance(table.getAdvance());	
			}
		}
		return styles;
	}
	
	/**
	 * Writes every field of a snapshot back, including those setStyles left alone, so the sheet
	 * returns to the exact state before the matching setStyles call. useSymbolFont is not written
	 * anywhere because it is only read by the add calls in between.
	 */
	private void restoreStyles(StyleSheet report, Styles styles) {
		report.setCurrentAlignment(styles.alignment);
		report.setCurrentForeground(styles.foreground);
		report.setCurrentBackground(styles.background);
		report.setCurrentFont(styles.font);
		report.setCurrentLineSpacing(styles.lineSpacing);
		report.setCurrentTextAdvance(styles.textAdvance);
		report.setCurrentWrapping(styles.wrapping);
		report.setCurrentIndent(styles.indent);
		report.setCurrentPainterMargin(styles.insets);
		report.setCurrentPainterLayout(styles.layout);
		report.setCurrentTableWidth(styles.width);
		report.setCurrentTableLayout(styles.tableLayout);
		report.setCurrentTableAdvance(styles.advance);
	}
	
	/**
	 * Wraps the model in an AttributeTableModel, builds a lens over it with the element's header
	 * flag, and applies the total span rows from the print information. A span row whose column
	 * name is among the selected column names is spanned across the lens from column 0, and every
	 * cell of that model row then reads the named column. With a header, model row 2 is lens row
	 * 3, which is why add is 1 in that case.
	 */
	private TableModelLens setTableAttributes(TableModel mdl, DynamicTableElement dyntableelem) {
		AttributeTableModel model = new AttributeTableModel(mdl);
		TableModelLens dtlens = new TableModelLens(model, dyntableelem.isHeader());
		TablePrintInformation info = dyntableelem.getTablePrintInformation();
		if (info != null) {
			String[] names = dyntableelem.getSelectedColumnNames();
			int add = 0;
			if (dyntableelem.isHeader()) {
				add = 1;
			}
           	if (names != null) {
           		// Span rows are processed only when both print information and selected column
           		// names exist; a span row with a null column or a negative row is skipped.
           		Iterator it = info.getTotalSpanRows();
           		while (it.hasNext()) {
           			TablePrintInformation.TotalSpanRow spanrow = 
           				(TablePrintInformation.TotalSpanRow) it.next();
           			String column = spanrow.getColumn();
           			// The span size is the model's full column count by 1 and starts at column 0.
           			Dimension dim = 
           				new Dimension(model.getColumnCount(), 1);
           			int row = spanrow.getRow();
           			if (column != null && row >= 0) {
           				int index = -1;
           				// Finds the first selected column with an equal name (case sensitive); the
           				// loop stops at the first hit, so duplicate names resolve to the lowest
           				// index.
           				for (int i = 0; i < names.length && index < 0; i++) {
                   			String name = names[i];
                   			if (name.equals(column)) {
                   				index = i;
                   			}
           				}
           				// Example: names {"item", "qty", "sum"}, a span row 4 on "sum", header on:
           				// the lens spans row 5 from column 0, and model row 4 returns column 2's
           				// value for any column asked. A name that is not selected leaves the row
           				// an ordinary row.
           				if (index >= 0) {
           					dtlens.setSpan(row + add, 0, dim);
           				    model.addTotalSpanRow(row, index);
           				}
           			}
           		}
           	}
	    }	
		return dtlens;
	}
	
	//-----------------------------------------------------
	
	private void createHeader(FormStyleSheet formreport, FormContainer container, 
		FormDefinition def, boolean forprinting, Locale currencylocale, 
		SerialContainerListener containerlistener) {
		// Fills the header that createStyleSheet selected on the style sheet just before calling,
		// so that selection must happen first; nested containers recurse into this same method and
		// therefore land in the same header.
		StyleSheet report = formreport.getStyleSheet();
				
		// The container's settings wrap the whole loop and are undone only at the end, after each
		// element restored its own.
		Styles styles = setStyles(report, container);
		
		Iterator it = container.iterator();
		while (it.hasNext()) {
			FormElement elem = (FormElement) it.next();
			
			// Each element gets its own snapshot on top of the container's settings; the matching
			// restoreStyles runs after the switch, also when a case leaves early through break.
			Styles elemstyles = setStyles(report, elem);
			
			switch (elem.getType()) {
				// Text elements take their text for the given locale and pass it through
				// translateToSymbol when the effective font is a symbol font. The id returned by
				// the header add is paired with the element through formreport.put.
				case STRING_ELEMENT:
					{
						TextElement text = (TextElement) elem;
						formreport.put(report.addHeaderText((elemstyles.useSymbolFont)
								                            ? translateToSymbol(text.getText(currencylocale))
								        			        : text.getText(currencylocale)), text);
					}
					break;
				// Object, date, number, boolean, choice, live and dynamic text elements are all
				// read through TextElement.getText with the locale, so their formatting lives in
				// the element; this walk only decides on symbol translation.
				case OBJECT_ELEMENT:
					{
						TextElement text = (TextElement) elem;
						formreport.put(report.addHeaderText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(text.getText(currencylocale))
                                                            : text.getText(currencylocale)), text);
					}
					break;
				case AUTO_ELEMENT:
					{
						AutoElement auto = (AutoElement) elem;
						// Auto types 1 and 2 add the texts {P} and {N} as they are, while 3 and 4
						// format the current date in the default medium style and the time as
						// HH:mm:ss once, when the sheet is built, so a sheet printed later shows
						// the build time. Any other auto type adds nothing.
						switch (auto.getAutoType()) {
							case 1:
								formreport.put(report.addHeaderText("{P}"), auto);
								break;		
							case 2:
								formreport.put(report.addHeaderText("{N}"), auto);
								break;
							case 3:
								{
									DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
									formreport.put(report.addHeaderText(df.format(new Date())), auto);
								}
								break;	
							case 4:
								{
									SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
									formreport.put(report.addHeaderText(sdf.format(new Date())), auto);
								}
								break;		
							default:
								break;
						}
					}
					break;
				case DATE_ELEMENT:
					{
						TextElement date = (TextElement) elem;
						formreport.put(report.addHeaderText((elemstyles.useSymbolFont)
		                                                    ? translateToSymbol(date.getText(currencylocale))
		                                                    : date.getText(currencylocale)), date);
					}
					break;
				case NUMBER_ELEMENT:
					{
						TextElement number = (TextElement) elem;
						formreport.put(report.addHeaderText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(number.getText(currencylocale))
                                                            : number.getText(currencylocale)), number);
					}
					break;
				case BOOLEAN_ELEMENT:
					{
						TextElement bool = (TextElement) elem;
						formreport.put(report.addHeaderText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(bool.getText(currencylocale))
                                                            : bool.getText(currencylocale)), bool);
					}
					break;
				// The real image is used when present, with an explicit size in inches when a Size
				// is set. Only for preview (forprinting false) does an element without an image
				// fall back to its design preview image; when printing, such an element adds
				// nothing and is not registered.
				case IMAGE_ELEMENT:
					{
						ImageElement imgelem = (ImageElement) elem;
						if (imgelem.getImage() != null) {
							Size size = imgelem.getSize();
							if (size != null) {
								formreport.put(report.addHeaderImage(imgelem.getImage(),
					                                                 size.getWidthInInches(), size.getHeightInInches()),
					                                                 imgelem);			
							}
							else {
								formreport.put(report.addHeaderImage(imgelem.getImage()), imgelem);
							}
						}
						else if (!forprinting) {
							if (imgelem.getDesignPreviewImage() != null) {
								Size size = imgelem.getSize();
                                if (size != null) {
                                	formreport.put(report.addHeaderImage(imgelem.getDesignPreviewImage(),
                                									     size.getWidthInInches(), size.getHeightInInches()),
                                									     imgelem);
                                }
                                else {
                                	formreport.put(report.addHeaderImage(imgelem.getDesignPreviewImage()), imgelem);
                                }
							}
						}
					}
					break;
				case LIVETEXT_ELEMENT:
					{
						TextElement livetext = (TextElement) elem;
						formreport.put(report.addHeaderText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(livetext.getText(currencylocale))
                                                            : livetext.getText(currencylocale)), livetext);
					}
					break;
				case CHOICE_ELEMENT:
					{
						TextElement choice = (TextElement) elem;
						formreport.put(report.addHeaderText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(choice.getText(currencylocale))
                                                            : choice.getText(currencylocale)), choice);
					}
					break;
				case TEXTBOX_ELEMENT:
					{
						// Text boxes with a Size are added with that width and height in inches
						// and the further arguments 4097 and 1, others with the library defaults.
						// The added element is fetched back by its id and cast to the library's
						// TextBoxElement to set text alignment, the four borders, the shadow and
						// the padding.
						TextBoxElement textelem = (TextBoxElement) elem;
						Size size = textelem.getSize();
						String id;

						if (size != null) {
							id = report.addHeaderTextBox(new DefaultTextLens((elemstyles.useSymbolFont)
                                                                             ? translateToSymbol(textelem.getText(currencylocale))
                                                                             : textelem.getText(currencylocale)),
                                                         4097, 
                                                         size.getWidthInInches(), size.getHeightInInches(), 1);
						}
						else {
							id = report.addHeaderTextBox(new DefaultTextLens((elemstyles.useSymbolFont)
                                                                             ? translateToSymbol(textelem.getText(currencylocale))
                                                                             : textelem.getText(currencylocale)));
						}
						
						formreport.put(id, textelem);
						inetsoft.report.TextBoxElement tb = (inetsoft.report.TextBoxElement) report.getElement(id);
						// translateAlignment may give -1 here when neither text alignment code is
						// mapped; unlike in the table code this value is passed on unfiltered.
						tb.setTextAlignment(translateAlignment(textelem.getHorizontalTextAlignment(), 
                                                               textelem.getVerticalTextAlignment()));
						// The Insets only carries four border values, in top, left, bottom, right
						// order, each translated; unset codes become 4097 through
						// translateBorder's default.
						tb.setBorders(new Insets(translateBorder(textelem.getTopBorder()), 
                                                 translateBorder(textelem.getLeftBorder()), 
                                                 translateBorder(textelem.getBottomBorder()), 
                                                 translateBorder(textelem.getRightBorder())));
						tb.setShadow(textelem.isShadow());
						if (textelem.getPadding() != null) {
							tb.setPadding(textelem.getPadding());
						}
					}
					break;
				case DYNAMICTEXT_ELEMENT:
					{
						TextElement livetext = (TextElement) elem;
						formreport.put(report.addHeaderText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(livetext.getText(currencylocale))
                                                            : livetext.getText(currencylocale)), livetext);
					}
					break;
				case SEPARATOR_ELEMENT:
					{
						SeparatorElement sepelem = (SeparatorElement) elem;
						// The separator advance is saved, overridden only for a non-negative
						// element advance, and put back right after the add, because the Styles
						// snapshot does not cover it.
						int adv = report.getCurrentSeparatorAdvance();
						if (sepelem.getAdvance() >= 0) {
							report.setCurrentSeparatorAdvance(sepelem.getAdvance());
						}
						// The separator line code also goes through translateBorder, so an unset
						// line code gives the value of code 7.
						formreport.put(report.addHeaderSeparator(translateBorder(sepelem.getLine())), sepelem);
						report.setCurrentSeparatorAdvance(adv);
					}
					break;
				case NEWLINE_ELEMENT:
					{
						NewLineElement nlelem = (NewLineElement) elem;
						// Adds as many newlines as the element's line count.
						formreport.put(report.addHeaderNewline(nlelem.getLines()), nlelem);
					}
					break;	
				case STATICTABLE_ELEMENT:
					{
						// Static tables copy every cell text into a String grid, then lay
						// attributes onto a DefaultTableLens in a fixed order: table-wide settings
						// first, then column, row and cell settings, so the most specific setter
						// runs last.
						StaticTableElement tableelem = (StaticTableElement) elem;
						int rows = tableelem.getRowCount();
						int cols = tableelem.getColumnCount();
						String[][] texts = new String[rows][cols];
						
						// symbolFonts decides per cell whether its text is translated, with the
						// same precedence the fonts get later: element decision, table font,
						// column font, row font, cell font, each later level overriding the
						// earlier. Example: column 1 has a symbol font and row 0 a normal font, so
						// cell (0,1) is not translated while cell (1,1) is.
						boolean symbolFonts[][] = new boolean[rows][cols];
						
						// Starts from the decision setStyles made on the font in effect, which
						// already reflects the form and container fonts.
						boolean syminit = elemstyles.useSymbolFont;
						if (tableelem.getFont() != null) {
							syminit = tableelem.getFont().canDisplay('a') ? false : true;
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								symbolFonts[i][j] = syminit;
							}
						}
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnFont(i) != null) {
								boolean sym = tableelem.getColumnFont(i).canDisplay('a') ? false : true;
								for (int row = 0; row < rows; row++) {
									symbolFonts[row][i] = sym;
								}
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowFont(i) != null) {
								boolean sym = tableelem.getRowFont(i).canDisplay('a') ? false : true;
								for (int col = 0; col < cols; col++) {
									symbolFonts[i][col] = sym;
								}
							}
						}
						// getCell must return a cell for each position inside the row and column
						// counts, because the result is dereferenced without a null check here and
						// in the loops below.
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getFont() != null) {
									symbolFonts[i][j] = tbe.getFont().canDisplay('a') ? false : true;
								}
							}
						}
						
						// Each cell text is read once for the locale and translated if its flag is
						// set; a null cell text stays null.
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								texts[i][j] = (symbolFonts[i][j]) ? 
									          translateToSymbol(tableelem.getCellText(i, j, currencylocale)) :
									          tableelem.getCellText(i, j, currencylocale);
							}
						}
						
						// Auto-size flags are copied as set on the element; fixed widths and
						// heights below are applied only when positive, so zero means no fixed
						// size.
						DefaultTableLens tlens = new DefaultTableLens(texts);
						tlens.setColAutoSize(tableelem.isColumnAutoSize());
						tlens.setRowAutoSize(tableelem.isRowAutoSize());
						
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnWidth(i) > 0) {
								tlens.setColWidth(i, tableelem.getColumnWidth(i));
							}
						}
						// The table-wide row height is set before the per-row heights so that
						// individual rows can override it.
						if (tableelem.getRowHeight() > 0) {
							tlens.setRowHeight(tableelem.getRowHeight());
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowHeight(i) > 0) {
								tlens.setRowHeight(i, tableelem.getRowHeight(i));
							}
						}
						
						// Alignment cascades from table to column, row and cell; each level is
						// applied only when translateAlignment returns a positive mask.
						int align = translateAlignment(tableelem.getHorizontalCellAlignment(), 
				                                       tableelem.getVerticalCellAlignment());
						if (align > 0) {
							tlens.setAlignment(align);
						}
						for (int i = 0; i < cols; i++) {
							align = translateAlignment(tableelem.getHorizontalColumnAlignment(i), 
						                               tableelem.getVerticalColumnAlignment(i));
							if (align > 0) {
								tlens.setColAlignment(i, align);
							}
						}
						// Row alignment is applied after column alignment and cell alignment after
						// both, so for a cell with all three set the cell value is the last one
						// written.
						for (int i = 0; i < rows; i++) {
							align = translateAlignment(tableelem.getHorizontalRowAlignment(i), 
						                               tableelem.getVerticalRowAlignment(i));
							if (align > 0) {
								tlens.setRowAlignment(i, align);
							}						
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								align = translateAlignment(tbe.getHorizontalAlignment(), 
                                                           tbe.getVerticalAlignment());
								if (align > 0) {
									tlens.setAlignment(i, j, align);
								}
							}
						}
						
						// Colours follow the same cascade as alignment; null at a level keeps the
						// broader setting.
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnBackground(i) != null) {
								tlens.setColBackground(i, tableelem.getColumnBackground(i));
							}
							if (tableelem.getColumnForeground(i) != null) {
								tlens.setColForeground(i, tableelem.getColumnForeground(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowBackground(i) != null) {
								tlens.setRowBackground(i, tableelem.getRowBackground(i));
							}
							if (tableelem.getRowForeground(i) != null) {
								tlens.setRowForeground(i, tableelem.getRowForeground(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getBackground() != null) {
									tlens.setBackground(i, j, tbe.getBackground());
								}
								if (tbe.getForeground() != null) {
									tlens.setForeground(i, j, tbe.getForeground());
								}
							}
						}
						
						// Fonts are set in the same order used for symbolFonts, so the translation
						// decision and the font finally set agree for each cell.
						if (tableelem.getFont() != null) {
							tlens.setFont(tableelem.getFont());
						}
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnFont(i) != null) {
								tlens.setColFont(i, tableelem.getColumnFont(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowFont(i) != null) {
								tlens.setRowFont(i, tableelem.getRowFont(i));
							}	
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getFont() != null) {
									tlens.setFont(i, j, tbe.getFont());
								}
							}
						}
						
						// Table-wide borders are set without a guard, so an unset code becomes
						// translateBorder's default; column, row and cell borders apply only for
						// codes of 0 or more.
						tlens.setColBorder(translateBorder(tableelem.getColumnBorder()));
						tlens.setRowBorder(translateBorder(tableelem.getRowBorder()));
						if (tableelem.getColumnBorderColor() != null) {
							tlens.setColBorderColor(tableelem.getColumnBorderColor());
						}
						if (tableelem.getRowBorderColor() != null) {
							tlens.setRowBorderColor(tableelem.getRowBorderColor());
						}
						// Border colours at column, row and cell level apply whether or not a
						// border code was set at that level.
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnBorder(i) >= 0) {
								tlens.setColBorder(i, translateBorder(tableelem.getColumnBorder(i)));
							}
							if (tableelem.getColumnBorderColor(i) != null) {
								tlens.setColBorderColor(i, tableelem.getColumnBorderColor(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowBorder(i) >= 0) {
								tlens.setRowBorder(i, translateBorder(tableelem.getRowBorder(i)));
							}
							if (tableelem.getRowBorderColor(i) != null) {
								tlens.setRowBorderColor(i, tableelem.getRowBorderColor(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getColumnBorder() >= 0) {
									tlens.setColBorder(i, j, translateBorder(tbe.getColumnBorder()));
								}
								if (tbe.getRowBorder() >= 0) {
									tlens.setRowBorder(i, j, translateBorder(tbe.getRowBorder()));
								}
								if (tbe.getColumnBorderColor() != null) {
									tlens.setColBorderColor(i, j, tbe.getColumnBorderColor());
								}
								if (tbe.getRowBorderColor() != null) {
									tlens.setRowBorderColor(i, j, tbe.getRowBorderColor());
								}
							}
						}
						
						// Insets cascade from table to column, row and cell, skipping nulls.
						if (tableelem.getInsets() != null) {
							tlens.setInsets(tableelem.getInsets());
						}
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnInsets(i) != null) {
								tlens.setColInsets(i, tableelem.getColumnInsets(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowInsets(i) != null) {
								tlens.setRowInsets(i, tableelem.getRowInsets(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getInsets() != null) {
									tlens.setInsets(i, j, tbe.getInsets());
								}
							}
						}
						
						// Cell spans come from the cell element as Dimension values and are passed
						// on unchanged.
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getSpan() != null) {
									tlens.setSpan(i, j, tbe.getSpan());
								}
							}
						}
						
						// When the element has a style code that the mapping resolves, a new
						// instance of that TableStyle class wraps the lens and the style is added
						// instead of the lens. The class needs an accessible no-argument
						// constructor and must extend TableStyle; any failure is printed and the
						// plain lens is used.
						TableStyle style = null;
						if (tableelem.getStyle() >= 0 && styleMapping != null) {
							String clname = styleMapping.getProperty(String.valueOf(tableelem.getStyle()));
							if (clname != null) {
                                try {
	                                // Resolved with initialization through the loader of this
	                                // instance's runtime class, so a subclass from another loader
	                                // changes where the style class is searched.
	                                Class cl = Class.forName(clname, true, getClass().getClassLoader());
	                                style = (TableStyle) cl.newInstance();
	                                style.setTable(tlens);
	                                style.setApplyFont(tableelem.isApplyTableStyleFont());
                                }
                                catch (Exception exc) {
	                                System.err.println("error while setting style");
	                                exc.printStackTrace();
                                }
							}
						}
                            
						// The style holds tlens through setTable, so adding the style still adds
						// this table's data.
						if (style != null) {
							formreport.put(report.addHeaderTable(style), tableelem);
						} 
						else {
							formreport.put(report.addHeaderTable(tlens), tableelem);
						}
					}
					break;
				case DYNAMICTABLE_ELEMENT:
					{
						// Dynamic tables take their rows from the element's table model. Without
						// one, printing skips the element entirely because this break leaves the
						// element switch, while the preview builds a demo model typed per column.
						DynamicTableElement dyntableelem = (DynamicTableElement) elem;
						// r is the number of demo rows.
						int r = 3;
						// tcols comes from the element, not the model, and bounds every per-column
						// loop after the formats.
						int tcols = dyntableelem.getColumnCount();

						TableModel model = null;
						
						if (dyntableelem.getTableModel() != null) {
							model = dyntableelem.getTableModel();
						}
						else {
							if (forprinting) {
								break;
							}
							// Demo values: integer types show 99999, floating and decimal types
							// 999.99, dates the current date, other types a fixed letter string.
							// Boolean columns alternate by column index, TRUE in even and FALSE in
							// odd columns, so column 0 shows true and column 1 false, in all three
							// rows.
							String demostr = "abcdefghiklm";
							Date demodate = new Date();
							Double demodec = new Double(999.99);
							Integer demoint = new Integer(99999);
							Object[][] val = new Object[r][dyntableelem.getColumnCount()];
							for (int j = 0; j < dyntableelem.getColumnCount(); j++) {
								Object demo = null;
								switch (dyntableelem.getColumnType(j)) {
									case BYTETYPE:
									case INTEGERTYPE:
									case LONGTYPE:
									case SHORTTYPE:
										demo = demoint;
										break;
									case DOUBLETYPE:
									case FLOATTYPE:
									case DECIMALTYPE:
										demo = demodec;
										break;
									case DATETYPE:
										demo = demodate;
										break;
									case BOOLEANTYPE:
										demo = ((j % 2) == 0) ? Boolean.TRUE : Boolean.FALSE;
										break;
									default:
										demo = demostr;
										break;
								}
								for (int i = 0; i < r; i++) {
									val[i][j] = demo;
								}
							}
							// Column labels come from the display names by selected column
							// position, with null turned into an empty string.
							String[] names = dyntableelem.getSelectedColumnNames();
							String[] display = new String[names.length];
							for (int i = 0; i < names.length; i++) {
								display[i] = dyntableelem.getDisplayName(i);
								if (display[i] == null) {
									display[i] = "";
								}
							}
							model = new DefaultTableModel(val, display);
						}
						// formats holds one Format per column; columns of other types stay null,
						// and format records whether any column got one so the model is wrapped
						// only when needed.
						Format[] formats = new Format[dyntableelem.getColumnCount()];
						boolean format = false;
						for (int i = 0; i < dyntableelem.getColumnCount(); i++) {
							switch (dyntableelem.getColumnType(i)) {
								case BYTETYPE:
								case INTEGERTYPE:
								case LONGTYPE:
								case SHORTTYPE:
								case DOUBLETYPE:
								case FLOATTYPE:
								case DECIMALTYPE:
									{
										// Number format codes: 1 currency for currencylocale or
										// the default locale, 2 a percent pattern that scales by
										// 100 (0.125 prints as 12.50%), 4 the element's own
										// DecimalFormat pattern, with the default number format
										// when the pattern is blank or rejected, 5 and 6
										// IntegerTimeFormat with argument 1 or 2, any other code
										// the default number format.
										switch (dyntableelem.getColumnFormat(i)) {
											case 1:
												if (currencylocale != null) {
													formats[i] = NumberFormat.getCurrencyInstance(currencylocale);
												}
												else {
													formats[i] = NumberFormat.getCurrencyInstance();
												}
												break;
											case 2:
												formats[i] = new DecimalFormat("#,##0.00%");
												break;
											case 4:
												String pattern = dyntableelem.getColumnNumberPattern(i);
												if (pattern != null && pattern.trim().length() > 0) {
													try {
														formats[i] = new DecimalFormat(pattern);
													}
													catch (Exception exc) {
														formats[i] = NumberFormat.getInstance();
													}
												}
												else {
													formats[i] = NumberFormat.getInstance();
												}
												break;
											case 5:
												formats[i] = new IntegerTimeFormat(1);
												break;
											case 6:
												formats[i] = new IntegerTimeFormat(2);
												break;
											default:
												formats[i] = NumberFormat.getInstance();
												break;
										}
										format = true;
									}
									break;
								case DATETYPE:
									{
										DateFormat df;
										// Date format codes: 0 FULL, 1 LONG and 3 SHORT date
										// styles, 2002 HH:mm:ss, 2003 HH:mm, 1000 the element's
										// own pattern with MEDIUM as fallback for a blank or
										// invalid pattern, and MEDIUM for any other code.
										switch (dyntableelem.getColumnFormat(i)) {
											case 0:
												df = DateFormat.getDateInstance(DateFormat.FULL);
												break;
											case 1:
												df = DateFormat.getDateInstance(DateFormat.LONG);
												break;
											case 3:
												df = DateFormat.getDateInstance(DateFormat.SHORT);
												break;		
											case 2002:
												df = new SimpleDateFormat("HH:mm:ss");
												break;	
											case 2003:
												df = new SimpleDateFormat("HH:mm");
												break;
											case 1000:
												String datepattern = dyntableelem.getColumnDatePattern(i);
												if (datepattern != null && datepattern.trim().length() > 0) {
													try {
														df = new SimpleDateFormat(datepattern);
													}
													catch (Exception exc) {
														df = DateFormat.getDateInstance(DateFormat.MEDIUM);
													}
												}
												else {
													df = DateFormat.getDateInstance(DateFormat.MEDIUM);
												}
												break;				
											default:
												df = DateFormat.getDateInstance(DateFormat.MEDIUM);
												break;	
										}
										// The chosen DateFormat is adapted to the model's column
										// class: NormalizedDate columns (exact class match) and
										// Calendar columns (any subclass) get their wrapper, and
										// other classes use the DateFormat directly.
										if (model.getColumnClass(i) == NormalizedDate.class) {
											formats[i] = new NormalizedDateFormat(df);
										}
										else if (model.getColumnClass(i) != null
											  && Calendar.class.isAssignableFrom(model.getColumnClass(i))) {
											formats[i] = new CalendarDateFormat(df);
										}
										else {
											formats[i] = df;	
										}
										format = true;
									}	
									break;
								case BOOLEANTYPE:
									{
										// Boolean columns print the element's configured true and
										// false texts.
										formats[i] = new BooleanFormat(dyntableelem.getColumnTrueValue(i), 
		                                                               dyntableelem.getColumnFalseValue(i));
										format = true;
									}
									break;
								default:
									break;
							}
						}
						
						if (format) {
							// The AttributeTableModel built next wraps this formatted model, so
							// span-row redirection reads through the formatting layer.
							model = new FormattedTableModel(model, formats);
						}	
						
						TableModelLens dtlens = setTableAttributes(model, dyntableelem);
						
						// Header-row attributes address lens row 0 and are applied only when the
						// element has a header; without one, row 0 is the first data row and stays
						// untouched here.
						if (dyntableelem.isHeader()) {
							for (int i = 0; i < tcols; i++) {
								// Header alignment, colours, font, column border, border colour
								// and insets are set cell by cell for each of the tcols columns.
								int dalign = translateAlignment(dyntableelem.getHorizontalHeaderColumnAlignment(i), 
		                                                        dyntableelem.getVerticalHeaderColumnAlignment(i));
								if (dalign > 0) {
									dtlens.setAlignment(0, i, dalign);
								}
								if (dyntableelem.getHeaderColumnBackground(i) != null) {
									dtlens.setBackground(0, i, dyntableelem.getHeaderColumnBackground(i));
								}
                                if (dyntableelem.getHeaderColumnForeground(i) != null) {
                                	dtlens.setForeground(0, i, dyntableelem.getHeaderColumnForeground(i));
                                }
								if (dyntableelem.getHeaderColumnFont(i) != null) {
									dtlens.setFont(0, i, dyntableelem.getHeaderColumnFont(i));
								}
								if (dyntableelem.getHeaderColumnBorder(i) >= 0) {
									dtlens.setColBorder(0, i, translateBorder(dyntableelem.getHeaderColumnBorder(i)));
								}
								if (dyntableelem.getHeaderColumnBorderColor(i) != null) {
									dtlens.setColBorderColor(0, i, dyntableelem.getHeaderColumnBorderColor(i));
								}
								if (dyntableelem.getHeaderColumnInsets(i) != null) {
									dtlens.setInsets(0, i, dyntableelem.getHeaderColumnInsets(i));
								}
							}
							// The header row's row border and its colour apply to lens row 0 only,
							// for a code of 0 or more and a non-null colour.
							if (dyntableelem.getHeaderRowBorder() >= 0) {
								dtlens.setRowBorder(0, translateBorder(dyntableelem.getHeaderRowBorder()));
							}
							if (dyntableelem.getHeaderRowBorderColor() != null) {
								dtlens.setRowBorderColor(0, dyntableelem.getHeaderRowBorderColor());
							}
						}
						
						// Dynamic tables have no per-row settings besides the header row and the
						// total span rows; sizes, alignment, colours, fonts, borders and insets
						// are set table-wide or per column.
						dtlens.setColAutoSize(dyntableelem.isColumnAutoSize());
						dtlens.setRowAutoSize(dyntableelem.isRowAutoSize());
						if (dyntableelem.getRowHeight() > 0) {
							dtlens.setRowHeight(dyntableelem.getRowHeight());
						}
						for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnWidth(i) > 0) {
								dtlens.setColWidth(i, dyntableelem.getColumnWidth(i));
							}
						}
						
						int dalign = translateAlignment(dyntableelem.getHorizontalCellAlignment(), 
                                                        dyntableelem.getVerticalCellAlignment());
						if (dalign > 0) {
							dtlens.setAlignment(dalign);
						}
						for (int i = 0; i < tcols; i++) {
							dalign = translateAlignment(dyntableelem.getHorizontalColumnAlignment(i), 
		                                                dyntableelem.getVerticalColumnAlignment(i));
							if (dalign > 0) {
								dtlens.setColAlignment(i, dalign);
							}
						}
                        
                        for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnBackground(i) != null) {
                                dtlens.setColBackground(i, dyntableelem.getColumnBackground(i));
                            }
                            if (dyntableelem.getColumnForeground(i) != null) {
                                dtlens.setColForeground(i, dyntableelem.getColumnForeground(i));
                            }
                        }
                        
                        if (dyntableelem.getFont() != null) {
							dtlens.setFont(dyntableelem.getFont());
						}
						for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnFont(i) != null) {
								dtlens.setColFont(i, dyntableelem.getColumnFont(i));
							}
						}
						// Table-wide borders are set without a guard here too, so unset codes take
						// translateBorder's default.
						dtlens.setColBorder(translateBorder(dyntableelem.getColumnBorder()));
						dtlens.setRowBorder(translateBorder(dyntableelem.getRowBorder()));
						if (dyntableelem.getColumnBorderColor() != null) {
							dtlens.setColBorderColor(dyntableelem.getColumnBorderColor());
						}
						if (dyntableelem.getRowBorderColor() != null) {
							dtlens.setRowBorderColor(dyntableelem.getRowBorderColor());
						}
						for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnBorder(i) >= 0) {
								dtlens.setColBorder(i, translateBorder(dyntableelem.getColumnBorder(i)));
							}
							if (dyntableelem.getColumnBorderColor(i) != null) {
								dtlens.setColBorderColor(i, dyntableelem.getColumnBorderColor(i));
							}
						}
						if (dyntableelem.getInsets() != null) {
							dtlens.setInsets(dyntableelem.getInsets());
						}
						for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnInsets(i) != null) {
								dtlens.setColInsets(i, dyntableelem.getColumnInsets(i));
							}
						}
						
						// Same style lookup and fallback as for static tables, wrapping the
						// dynamic lens.
						TableStyle dstyle = null;
						if (dyntableelem.getStyle() >= 0 && styleMapping != null) {
							String clname = styleMapping.getProperty(String.valueOf(dyntableelem.getStyle()));
							if (clname != null) {
                                try {
                                	Class cl = Class.forName(clname, true, getClass().getClassLoader());
	                                dstyle = (TableStyle) cl.newInstance();
	                                dstyle.setTable(dtlens);
	                                dstyle.setApplyFont(dyntableelem.isApplyTableStyleFont());
                                }
								catch (Exception exc) {
	                                System.err.println("error while setting style");
	                                exc.printStackTrace();
                                }
							}
						}
						
						if (dstyle != null) {
							formreport.put(report.addHeaderTable(dstyle), dyntableelem);
						} 
						else {
							formreport.put(report.addHeaderTable(dtlens), dyntableelem);
						}
					}	
					break;
				case LISTTABLE_ELEMENT:
					{
						// List tables use the element's model, or a DemoTableModel in preview when
						// there is none; when printing without a model the element is skipped.
						ListTableElement listtableelem = (ListTableElement) elem;
						
						TableModel listmodel = listtableelem.getTableModel();
						if (listmodel == null) {
							if (forprinting) {
								break;
							}
							listmodel = new DemoTableModel();
						}
						
						// old keeps the unformatted model, so the alignment pass below reads the
						// source column classes even after the model is wrapped.
						TableModel old = listmodel;
						
						// Formats apply to the first min(model column count, codes length)
						// columns: a model with 5 columns and 3 codes formats only columns 0 to 2.
						// Classes are compared with equals, so getColumnClass must return a
						// non-null class for these columns.
						int[] colformats = listtableelem.getColumnFormats();
						if (colformats != null) {
							// cformats is sized to the model's columns; columns without a code or
							// with another class stay null.
							Format[] cformats = new Format[listmodel.getColumnCount()];
							boolean cformat = false;
							for (int i = 0; i < listmodel.getColumnCount() 
						                 && i < colformats.length; i++) {
								Class cl = listmodel.getColumnClass(i);
								// Number codes here are 1 currency, 2 percent, anything else the
								// default number format; codes 5 and 6 have no time format in
								// header list tables.
								if (cl.equals(Byte.class) 
								 || cl.equals(Integer.class) 
								 || cl.equals(Long.class)
								 || cl.equals(Short.class) 
								 || cl.equals(Double.class) 
								 || cl.equals(Float.class) 
								 || cl.equals(BigDecimal.class)) {
									switch (colformats[i]) {
										case 1:
											if (currencylocale != null) {
												cformats[i] = NumberFormat.getCurrencyInstance(currencylocale);
											}
											else {
												cformats[i] = NumberFormat.getCurrencyInstance();
											}
											break;
										case 2:
											cformats[i] = new DecimalFormat("#,##0.00%");
											break;
										default:
											cformats[i] = NumberFormat.getInstance();
											break;
									}
									cformat = true;
								}
								else {
									// Date, SQL Date and NormalizedDate columns use date-only
									// styles; the extra codes 2000 MM.yyyy, 2001 ww/YYYY (week of
									// year with week-based year) and 2004 dd.MM. give month, week
									// and day-month patterns.
									if (cl.equals(Date.class) 
									 || cl.equals(java.sql.Date.class)
									 || cl.equals(NormalizedDate.class)) {
										DateFormat df;
										switch (colformats[i]) {
											case 0:
												df = DateFormat.getDateInstance(DateFormat.FULL);
												break;
											case 1:
												df = DateFormat.getDateInstance(DateFormat.LONG);
												break;
											case 3:
												df = DateFormat.getDateInstance(DateFormat.SHORT);
												break;		
											case 2002:
												df = new SimpleDateFormat("HH:mm:ss");
												break;	
											case 2003:
												df = new SimpleDateFormat("HH:mm");
												break;
											case 2000:
												df = new SimpleDateFormat("MM.yyyy");
												break;
											case 2001:
												df = new SimpleDateFormat("ww/YYYY");
												break;
											case 2004:
												df = new SimpleDateFormat("dd.MM.");
												break;
											default:
												df = DateFormat.getDateInstance(DateFormat.MEDIUM);
												break;	
										}
										if (cl.equals(NormalizedDate.class)) {
											cformats[i] = new NormalizedDateFormat(df);
										}
										else {
											cformats[i] = df;	
										}
										cformat = true;
									}
									else if (Calendar.class.isAssignableFrom(cl)) {
										DateFormat df;
										switch (colformats[i]) {
											case 0:
												df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
												break;
											case 1:
												df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
												break;
											case 3:
												df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
												break;		
											case 2002:
												df = new SimpleDateFormat("HH:mm:ss");
												break;	
											case 2003:
												df = new SimpleDateFormat("HH:mm");
												break;
											case 2000:
												df = new SimpleDateFormat("MM.yyyy");
												break;
											case 2001:
												df = new SimpleDateFormat("ww/YYYY");
												break;
											case 2004:
												df = new SimpleDateFormat("dd.MM.");
												break;
											default:
												df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
												break;	
										}
										cformats[i] = new CalendarDateFormat(df);
										cformat = true;
									}
								}
							}
							// The model is wrapped only if at least one column got a format.
							if (cformat) {
								listmodel = new FormattedTableModel(listmodel, cformats);		
							}
						}
						
						// List tables are always built with the header flag set, so lens row 0 is
						// the header row.
						TableModelLens listtlens = new TableModelLens(listmodel, true);
						int colcount = old.getColumnCount();
						// Numeric and date column classes get column alignment 4 and Boolean
						// columns 2, and each header cell is set to 2; other classes keep the lens
						// default. The loop covers all columns of old, also those beyond the codes
						// array.
						for (int i = 0; i < colcount; i++) {	
							Class cl = old.getColumnClass(i);
							
							if (cl != null && (cl.equals(BigDecimal.class) || cl.equals(Integer.class) 
								|| cl.equals(Double.class) || cl.equals(Float.class) || cl.equals(Long.class)
								|| cl.equals(Short.class) || cl.equals(Date.class) || cl.equals(NormalizedDate.class)
								  || cl.equals(java.sql.Date.class) || cl.equals(Byte.class))) {
								listtlens.setColAlignment(i, 4);
							}
							else if (cl != null && cl.equals(Boolean.class)) {
								listtlens.setColAlignment(i, 2);
							}
							
							listtlens.setAlignment(0, i, 2);
						}
						
						// List tables always auto-size rows and columns and take only a table font
						// and a header-row font from the element.
						listtlens.setColAutoSize(true);
						listtlens.setRowAutoSize(true);
						if (listtableelem.getFont() != null) {
							listtlens.setFont(listtableelem.getFont());
						}
						// The header font is set on row 0, which is the header row because the
						// lens was built with a header.
						if (listtableelem.getHeaderFont() != null) {
							listtlens.setRowFont(0, listtableelem.getHeaderFont());
						}
						
						TableStyle liststyle = null;
						if (listtableelem.getStyle() >= 0 && styleMapping != null) {
							String clname = styleMapping.getProperty(String.valueOf(listtableelem.getStyle()));
							if (clname != null) {
                                try {
                                	Class cl = Class.forName(clname, true, getClass().getClassLoader());
	                                liststyle = (TableStyle) cl.newInstance();
	                                liststyle.setTable(listtlens);
	                                liststyle.setApplyFont(listtableelem.isApplyTableStyleFont());
                                }
                                catch (Exception exc) {
	                                System.err.println("error while setting style");
	                                exc.printStackTrace();
                                }
                            }
						}
						
						// The Boolean presenter is registered only while this table is added and
						// removed right after, so the registration does not stay on the sheet for
						// later elements.
						report.addPresenter(Boolean.class, new BooleanPresenter());
						if (liststyle != null) {
							formreport.put(report.addHeaderTable(liststyle), listtableelem);	
						}
						else {
							formreport.put(report.addHeaderTable(listtlens), listtableelem);
						}
						report.removePresenter(Boolean.class);
					}	
					break;
				case SERIAL_CONTAINER_ELEMENT:	
					{
						// With a container listener, the same container is rendered once per index
						// the listener reports, and printContainer(ci) is called before each pass.
						// Indexes start at 0 and stop at the first one for which containerExists
						// returns false, so if index 0 does not exist nothing is added. Without a
						// listener the container is rendered once.
						SerialContainerElement sercontelem = (SerialContainerElement) elem;
						if (containerlistener != null) {
                            int ci = 0;
                            boolean exists = containerlistener.containerExists(ci);
                            while (exists) {
                            	containerlistener.printContainer(ci);
                            	// The same listener is passed on, so a serial container nested
                            	// inside another runs its own index loop on every outer pass.
                            	createHeader(formreport, sercontelem, def, forprinting, currencylocale, containerlistener);
                            	ci++;
                            	exists = containerlistener.containerExists(ci);
                            }
                            
                        }
                        else {
                        	createHeader(formreport, sercontelem, def, forprinting, currencylocale, containerlistener);
                	    }
					}
					break;
				case CHOICE_CONTAINER_ELEMENT:
					{
						// Choice containers render only the container for the current value, or
						// for the default when the value is null; a null or unmatched value adds
						// nothing. The value must be an Integer, or the cast fails.
						ChoiceContainerElement ccontelem = (ChoiceContainerElement) elem;
						FormContainer fce = null;
						Integer cval = (Integer) ccontelem.getValue();
						if (cval == null) {
							cval = ccontelem.getDefaultValue();
						}
						if (cval != null) {
							fce = ccontelem.getContainer(cval);
						}
						if (fce != null) {
							createHeader(formreport, fce, def, forprinting, currencylocale, containerlistener);
						}
					}
					break;
				case BOOLEAN_CONTAINER_ELEMENT:
					{
						// Boolean containers render the true container only for a value, or
						// default, of TRUE; null and FALSE both select the false container, and a
						// missing container adds nothing.
						BooleanContainerElement bcontelem = (BooleanContainerElement) elem;
						FormContainer fc = null;
						Boolean bval = (Boolean) bcontelem.getValue();
						if (bval == null) {
							bval = bcontelem.getDefaultValue();
						}
						if (bval == null || !bval.booleanValue()) {
							fc = bcontelem.getFalseContainer();
						}
						else {
							fc = bcontelem.getTrueContainer();
						}
						if (fc != null) {
							createHeader(formreport, fc, def, forprinting, currencylocale, containerlistener);
						}
					}
					break;
				// A header has no place for page breaks; the element is reported on standard error
				// and skipped.
				case PAGEBREAK_ELEMENT:
					System.err.println(getClass().toString() + ":: page break elements are not supported by the header");
					break;
				default:
					// Unknown types are reported and skipped; the element's styles are still
					// restored below.
					System.err.println(getClass().toString() + ":: unknown element type: " + elem.getType());
					break;
			}	
			
			// Runs for every element, whatever case ran, so one element's overrides never leak to
			// its next sibling.
			restoreStyles(report, elemstyles);
		}
		
		// Puts back the settings that were current before the container's own setStyles call.
		restoreStyles(report, styles);
	}
	
	//-----------------------------------------------------
	
	private void createFooter(FormStyleSheet formreport, FormContainer container, 
		FormDefinition def, boolean forprinting, Locale currencylocale, 
		SerialContainerListener containerlistener) {
		// Counterpart of the header walk that adds to the footer selected by createStyleSheet
		// through the footer add calls; element handling matches createHeader case for case, and
		// recursion stays inside the footer.
		StyleSheet report = formreport.getStyleSheet();
		
		Styles styles = setStyles(report, container);
		
		Iterator it = container.iterator();
		while (it.hasNext()) {
			FormElement elem = (FormElement) it.next();

			// Per-element snapshot, undone at the end of each iteration whatever case ran.
			Styles elemstyles = setStyles(report, elem);
			
			switch (elem.getType()) {
				case STRING_ELEMENT:
					{
						TextElement text = (TextElement) elem;
						formreport.put(report.addFooterText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(text.getText(currencylocale))
                                                            : text.getText(currencylocale)), text);
					}
					break;
				case OBJECT_ELEMENT:
					{
						TextElement text = (TextElement) elem;
						formreport.put(report.addFooterText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(text.getText(currencylocale))
                                                            : text.getText(currencylocale)), text);
					}
					break;
				// {P} and {N} go into the footer as literal texts; date and time are formatted
				// once, when the sheet is built.
				case AUTO_ELEMENT:
					{
						AutoElement auto = (AutoElement) elem;
						switch (auto.getAutoType()) {
							case 1:
								formreport.put(report.addFooterText("{P}"), auto);
								break;		
							case 2:
								formreport.put(report.addFooterText("{N}"), auto);
								break;
							case 3:
								{
									DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
									formreport.put(report.addFooterText(df.format(new Date())), auto);
								}
								break;	
							case 4:
								{
									SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
									formreport.put(report.addFooterText(sdf.format(new Date())), auto);
								}
								break;		
							default:
								break;
						}
					}
					break;
				case DATE_ELEMENT:
					{
						TextElement date = (TextElement) elem;
						formreport.put(report.addFooterText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(date.getText(currencylocale))
                                                            : date.getText(currencylocale)), date);
					}
					break;
				case NUMBER_ELEMENT:
					{
						TextElement number = (TextElement) elem;
						formreport.put(report.addFooterText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(number.getText(currencylocale))
                                                            : number.getText(currencylocale)), number);
					}
					break;
				case BOOLEAN_ELEMENT:
					{
						TextElement bool = (TextElement) elem;
						formreport.put(report.addFooterText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(bool.getText(currencylocale))
                                                            : bool.getText(currencylocale)), bool);
					}
					break;
				// When printing, an image element without an image adds nothing; in preview its
				// design image is used, and with neither nothing is added.
				case IMAGE_ELEMENT:
					{
						ImageElement imgelem = (ImageElement) elem;
						if (imgelem.getImage() != null) {
							Size size = imgelem.getSize();
							if (size != null) {
								formreport.put(report.addFooterImage(imgelem.getImage(),
					                                                 size.getWidthInInches(), size.getHeightInInches()),
					                                                 imgelem);			
							}
							else {
								formreport.put(report.addFooterImage(imgelem.getImage()), imgelem);
							}
						}
						else if (!forprinting) {
							if (imgelem.getDesignPreviewImage() != null) {
	                            Size size = imgelem.getSize();
	                            if (size != null) {
	                            	formreport.put(report.addFooterImage(imgelem.getDesignPreviewImage(),
	                            										 size.getWidthInInches(), size.getHeightInInches()),
	                            										 imgelem);
	                            }
	                            else {
	                            	formreport.put(report.addFooterImage(imgelem.getDesignPreviewImage()), imgelem);
	                            }
							}
						}
					}
					break;
				case LIVETEXT_ELEMENT:
					{
						TextElement livetext = (TextElement) elem;
						formreport.put(report.addFooterText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(livetext.getText(currencylocale))
                                                            : livetext.getText(currencylocale)), livetext);
					}
					break;
				case CHOICE_ELEMENT:
					{
						TextElement choice = (TextElement) elem;
						formreport.put(report.addFooterText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(choice.getText(currencylocale))
                                                            : choice.getText(currencylocale)), choice);
					}
					break;
				case TEXTBOX_ELEMENT:
					{
						TextBoxElement textelem = (TextBoxElement) elem;
						Size size = textelem.getSize();
						String id;

						if (size != null) {
							id = report.addFooterTextBox(new DefaultTextLens((elemstyles.useSymbolFont)
                                                                             ? translateToSymbol(textelem.getText(currencylocale))
                                                                             : textelem.getText(currencylocale)),
                                                         4097, 
							                             size.getWidthInInches(), size.getHeightInInches(), 1);
						}
						else {
							id = report.addFooterTextBox(new DefaultTextLens((elemstyles.useSymbolFont)
                                                                             ? translateToSymbol(textelem.getText(currencylocale))
                                                                             : textelem.getText(currencylocale)));
						}
						
						formreport.put(id, textelem);
						// The cast relies on getElement returning the text box just added under
						// this id.
						inetsoft.report.TextBoxElement tb = (inetsoft.report.TextBoxElement) report.getElement(id);
						tb.setTextAlignment(translateAlignment(textelem.getHorizontalTextAlignment(), 
                                                               textelem.getVerticalTextAlignment()));
						tb.setBorders(new Insets(translateBorder(textelem.getTopBorder()), 
                                                 translateBorder(textelem.getLeftBorder()), 
                                                 translateBorder(textelem.getBottomBorder()), 
                                                 translateBorder(textelem.getRightBorder())));
						tb.setShadow(textelem.isShadow());
						if (textelem.getPadding() != null) {
							tb.setPadding(textelem.getPadding());
						}
					}
					break;
				case DYNAMICTEXT_ELEMENT:
					{
						TextElement livetext = (TextElement) elem;
						formreport.put(report.addFooterText((elemstyles.useSymbolFont)
                                                            ? translateToSymbol(livetext.getText(currencylocale))
                                                            : livetext.getText(currencylocale)), livetext);
					}
					break;
				case SEPARATOR_ELEMENT:
					{
						SeparatorElement sepelem = (SeparatorElement) elem;
						// The separator advance is saved and put back around the add because
						// Styles does not track it.
						int adv = report.getCurrentSeparatorAdvance();
						if (sepelem.getAdvance() >= 0) {
							report.setCurrentSeparatorAdvance(sepelem.getAdvance());
						}
						formreport.put(report.addFooterSeparator(translateBorder(sepelem.getLine())), sepelem);
						report.setCurrentSeparatorAdvance(adv);
					}
					break;
				case NEWLINE_ELEMENT:
					{
						NewLineElement nlelem = (NewLineElement) elem;
						formreport.put(report.addFooterNewline(nlelem.getLines()), nlelem);
					}
					break;
				case STATICTABLE_ELEMENT:
					{
						// Footer static tables use the same pipeline as header tables: text grid,
						// symbol translation, then size, alignment, colour, font, border, inset
						// and span settings from broad to narrow.
						StaticTableElement tableelem = (StaticTableElement) elem;
						int rows = tableelem.getRowCount();
						int cols = tableelem.getColumnCount();
						String[][] texts = new String[rows][cols];
						
						boolean symbolFonts[][] = new boolean[rows][cols];
						
						boolean syminit = elemstyles.useSymbolFont;
						if (tableelem.getFont() != null) {
							syminit = tableelem.getFont().canDisplay('a') ? false : true;
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								symbolFonts[i][j] = syminit;
							}
						}
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnFont(i) != null) {
								boolean sym = tableelem.getColumnFont(i).canDisplay('a') ? false : true;
								for (int row = 0; row < rows; row++) {
									symbolFonts[row][i] = sym;
								}
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowFont(i) != null) {
								boolean sym = tableelem.getRowFont(i).canDisplay('a') ? false : true;
								for (int col = 0; col < cols; col++) {
									symbolFonts[i][col] = sym;
								}
							}
						}
						// Cell fonts are checked last, so a cell font beats any row or column font
						// for the translation decision.
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getFont() != null) {
									symbolFonts[i][j] = tbe.getFont().canDisplay('a') ? false : true;
								}
							}
						}
						
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								texts[i][j] = (symbolFonts[i][j]) ? 
									          translateToSymbol(tableelem.getCellText(i, j, currencylocale)) :
									          tableelem.getCellText(i, j, currencylocale);
							}
						}
						
						DefaultTableLens tlens = new DefaultTableLens(texts);
						tlens.setColAutoSize(tableelem.isColumnAutoSize());
						tlens.setRowAutoSize(tableelem.isRowAutoSize());
						
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnWidth(i) > 0) {
								tlens.setColWidth(i, tableelem.getColumnWidth(i));
							}
						}
						if (tableelem.getRowHeight() > 0) {
							tlens.setRowHeight(tableelem.getRowHeight());
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowHeight(i) > 0) {
								tlens.setRowHeight(i, tableelem.getRowHeight(i));
							}
						}
						
						int align = translateAlignment(tableelem.getHorizontalCellAlignment(), 
				                                       tableelem.getVerticalCellAlignment());
						if (align > 0) {
							tlens.setAlignment(align);
						}
						for (int i = 0; i < cols; i++) {
							align = translateAlignment(tableelem.getHorizontalColumnAlignment(i), 
						                               tableelem.getVerticalColumnAlignment(i));
							if (align > 0) {
								tlens.setColAlignment(i, align);
							}
						}
						for (int i = 0; i < rows; i++) {
							align = translateAlignment(tableelem.getHorizontalRowAlignment(i), 
						                               tableelem.getVerticalRowAlignment(i));
							if (align > 0) {
								tlens.setRowAlignment(i, align);
							}						
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								align = translateAlignment(tbe.getHorizontalAlignment(), 
                                                           tbe.getVerticalAlignment());
								if (align > 0) {
									tlens.setAlignment(i, j, align);
								}
							}
						}
						
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnBackground(i) != null) {
								tlens.setColBackground(i, tableelem.getColumnBackground(i));
							}
							if (tableelem.getColumnForeground(i) != null) {
								tlens.setColForeground(i, tableelem.getColumnForeground(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowBackground(i) != null) {
								tlens.setRowBackground(i, tableelem.getRowBackground(i));
							}
							if (tableelem.getRowForeground(i) != null) {
								tlens.setRowForeground(i, tableelem.getRowForeground(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getBackground() != null) {
									tlens.setBackground(i, j, tbe.getBackground());
								}
								if (tbe.getForeground() != null) {
									tlens.setForeground(i, j, tbe.getForeground());
								}
							}
						}
						
						if (tableelem.getFont() != null) {
							tlens.setFont(tableelem.getFont());
						}
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnFont(i) != null) {
								tlens.setColFont(i, tableelem.getColumnFont(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowFont(i) != null) {
								tlens.setRowFont(i, tableelem.getRowFont(i));
							}	
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getFont() != null) {
									tlens.setFont(i, j, tbe.getFont());
								}
							}
						}
						
						// Table-wide border codes are set without a guard; narrower levels apply
						// only for codes of 0 or more.
						tlens.setColBorder(translateBorder(tableelem.getColumnBorder()));
						tlens.setRowBorder(translateBorder(tableelem.getRowBorder()));
						if (tableelem.getColumnBorderColor() != null) {
							tlens.setColBorderColor(tableelem.getColumnBorderColor());
						}
						if (tableelem.getRowBorderColor() != null) {
							tlens.setRowBorderColor(tableelem.getRowBorderColor());
						}
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnBorder(i) >= 0) {
								tlens.setColBorder(i, translateBorder(tableelem.getColumnBorder(i)));
							}
							if (tableelem.getColumnBorderColor(i) != null) {
								tlens.setColBorderColor(i, tableelem.getColumnBorderColor(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowBorder(i) >= 0) {
								tlens.setRowBorder(i, translateBorder(tableelem.getRowBorder(i)));
							}
							if (tableelem.getRowBorderColor(i) != null) {
								tlens.setRowBorderColor(i, tableelem.getRowBorderColor(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getColumnBorder() >= 0) {
									tlens.setColBorder(i, j, translateBorder(tbe.getColumnBorder()));
								}
								if (tbe.getRowBorder() >= 0) {
									tlens.setRowBorder(i, j, translateBorder(tbe.getRowBorder()));
								}
								if (tbe.getColumnBorderColor() != null) {
									tlens.setColBorderColor(i, j, tbe.getColumnBorderColor());
								}
								if (tbe.getRowBorderColor() != null) {
									tlens.setRowBorderColor(i, j, tbe.getRowBorderColor());
								}
							}
						}
						
						if (tableelem.getInsets() != null) {
							tlens.setInsets(tableelem.getInsets());
						}
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnInsets(i) != null) {
								tlens.setColInsets(i, tableelem.getColumnInsets(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowInsets(i) != null) {
								tlens.setRowInsets(i, tableelem.getRowInsets(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getInsets() != null) {
									tlens.setInsets(i, j, tbe.getInsets());
								}
							}
						}
						
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getSpan() != null) {
									tlens.setSpan(i, j, tbe.getSpan());
								}
							}
						}
						
						TableStyle style = null;
						if (tableelem.getStyle() >= 0 && styleMapping != null) {
							String clname = styleMapping.getProperty(String.valueOf(tableelem.getStyle()));
							if (clname != null) {
                                try {
	                                // The one-argument Class.forName searches the loader that
	                                // defined StyleReportPrinter, not the runtime class's loader
	                                // that the header walk uses.
	                                Class cl = Class.forName(clname);
	                                style = (TableStyle) cl.newInstance();
	                                style.setTable(tlens);
	                                style.setApplyFont(tableelem.isApplyTableStyleFont());
                                }
                                catch (Exception exc) {
	                                System.err.println("error while setting style");
	                                exc.printStackTrace();
                                }
							}
						}
                            
						if (style != null) {
							formreport.put(report.addFooterTable(style), tableelem);
						} 
						else {
							formreport.put(report.addFooterTable(tlens), tableelem);
						}
					}
					break;
				case DYNAMICTABLE_ELEMENT:
					{
						// Footer dynamic tables follow the header version step by step: demo model
						// in preview, per-type formats, optional FormattedTableModel, span rows,
						// header-row and column attributes, then the optional style.
						DynamicTableElement dyntableelem = (DynamicTableElement) elem;
						int r = 3;
						int tcols = dyntableelem.getColumnCount();

						TableModel model = null;
						
						if (dyntableelem.getTableModel() != null) {
							model = dyntableelem.getTableModel();
						}
						else {
							// This break leaves the element switch, skipping the table while the
							// element's styles are still restored after the switch.
							if (forprinting) {
								break;
							}
							String demostr = "abcdefghiklm";
							Date demodate = new Date();
							Double demodec = new Double(999.99);
							Integer demoint = new Integer(99999);
							Object[][] val = new Object[r][dyntableelem.getColumnCount()];
							for (int j = 0; j < dyntableelem.getColumnCount(); j++) {
								Object demo = null;
								switch (dyntableelem.getColumnType(j)) {
									case BYTETYPE:
									case INTEGERTYPE:
									case LONGTYPE:
									case SHORTTYPE:
										demo = demoint;
										break;
									case DOUBLETYPE:
									case FLOATTYPE:
									case DECIMALTYPE:
										demo = demodec;
										break;
									case DATETYPE:
										demo = demodate;
										break;
									case BOOLEANTYPE:
										// j is the column index, so even-indexed Boolean columns
										// show TRUE in every demo row and odd ones FALSE.
										demo = ((j % 2) == 0) ? Boolean.TRUE : Boolean.FALSE;
										break;
									default:
										demo = demostr;
										break;
								}
								for (int i = 0; i < r; i++) {
									val[i][j] = demo;
								}
							}
							String[] names = dyntableelem.getSelectedColumnNames();
							String[] display = new String[names.length];
							for (int i = 0; i < names.length; i++) {
								display[i] = dyntableelem.getDisplayName(i);
								if (display[i] == null) {
									display[i] = "";
								}
							}
							model = new DefaultTableModel(val, display);
						}
						Format[] formats = new Format[dyntableelem.getColumnCount()];
						boolean format = false;
						for (int i = 0; i < dyntableelem.getColumnCount(); i++) {
							switch (dyntableelem.getColumnType(i)) {
								case BYTETYPE:
								case INTEGERTYPE:
								case LONGTYPE:
								case SHORTTYPE:
								case DOUBLETYPE:
								case FLOATTYPE:
								case DECIMALTYPE:
									{
										// Currency uses currencylocale when given and the default
										// locale otherwise; code 4 falls back to the default
										// number format for a blank or rejected pattern.
										switch (dyntableelem.getColumnFormat(i)) {
											case 1:
												if (currencylocale != null) {
													formats[i] = NumberFormat.getCurrencyInstance(currencylocale);
												}
												else {
													formats[i] = NumberFormat.getCurrencyInstance();
												}
												break;
											case 2:
												formats[i] = new DecimalFormat("#,##0.00%");
												break;
											case 4:
												String pattern = dyntableelem.getColumnNumberPattern(i);
												if (pattern != null && pattern.trim().length() > 0) {
													try {
														formats[i] = new DecimalFormat(pattern);
													}
													catch (Exception exc) {
														formats[i] = NumberFormat.getInstance();
													}
												}
												else {
													formats[i] = NumberFormat.getInstance();
												}
												break;
											case 5:
												formats[i] = new IntegerTimeFormat(1);
												break;
											case 6:
												formats[i] = new IntegerTimeFormat(2);
												break;
											default:
												formats[i] = NumberFormat.getInstance();
												break;
										}
										format = true;
									}
									break;
								case DATETYPE:
									{
										DateFormat df;
										switch (dyntableelem.getColumnFormat(i)) {
											case 0:
												df = DateFormat.getDateInstance(DateFormat.FULL);
												break;
											case 1:
												df = DateFormat.getDateInstance(DateFormat.LONG);
												break;
											case 3:
												df = DateFormat.getDateInstance(DateFormat.SHORT);
												break;		
											case 2002:
												df = new SimpleDateFormat("HH:mm:ss");
												break;	
											case 2003:
												df = new SimpleDateFormat("HH:mm");
												break;
											case 1000:
												String datepattern = dyntableelem.getColumnDatePattern(i);
												if (datepattern != null && datepattern.trim().length() > 0) {
													try {
														df = new SimpleDateFormat(datepattern);
													}
													catch (Exception exc) {
														df = DateFormat.getDateInstance(DateFormat.MEDIUM);
													}
												}
												else {
													df = DateFormat.getDateInstance(DateFormat.MEDIUM);
												}
												break;				
											default:
												df = DateFormat.getDateInstance(DateFormat.MEDIUM);
												break;	
										}
										// Calendar subclasses such as GregorianCalendar match
										// through isAssignableFrom and get the Calendar wrapper; a
										// null column class takes the plain DateFormat.
										if (model.getColumnClass(i) == NormalizedDate.class) {
											formats[i] = new NormalizedDateFormat(df);
										}
										else if (model.getColumnClass(i) != null
											  && Calendar.class.isAssignableFrom(model.getColumnClass(i))) {
											formats[i] = new CalendarDateFormat(df);
										}
										else {
											formats[i] = df;	
										}
										format = true;
									}	
									break;
								case BOOLEANTYPE:
									{
										formats[i] = new BooleanFormat(dyntableelem.getColumnTrueValue(i), 
		                                                               dyntableelem.getColumnFalseValue(i));
										format = true;
									}
									break;
								default:
									break;
							}
						}
						
						if (format) {
							model = new FormattedTableModel(model, formats);
						}	
						
						// Span rows are resolved against the selected column names, and the lens
						// is built over the possibly formatted model.
						TableModelLens dtlens = setTableAttributes(model, dyntableelem);
						
						if (dyntableelem.isHeader()) {
							for (int i = 0; i < tcols; i++) {
								int dalign = translateAlignment(dyntableelem.getHorizontalHeaderColumnAlignment(i), 
		                                                        dyntableelem.getVerticalHeaderColumnAlignment(i));
								if (dalign > 0) {
									dtlens.setAlignment(0, i, dalign);
								}
								if (dyntableelem.getHeaderColumnBackground(i) != null) {
									dtlens.setBackground(0, i, dyntableelem.getHeaderColumnBackground(i));
								}
                                if (dyntableelem.getHeaderColumnForeground(i) != null) {
                                	dtlens.setForeground(0, i, dyntableelem.getHeaderColumnForeground(i));
                                }
								if (dyntableelem.getHeaderColumnFont(i) != null) {
									dtlens.setFont(0, i, dyntableelem.getHeaderColumnFont(i));
								}
								if (dyntableelem.getHeaderColumnBorder(i) >= 0) {
									dtlens.setColBorder(0, i, translateBorder(dyntableelem.getHeaderColumnBorder(i)));
								}
								if (dyntableelem.getHeaderColumnBorderColor(i) != null) {
									dtlens.setColBorderColor(0, i, dyntableelem.getHeaderColumnBorderColor(i));
								}
								if (dyntableelem.getHeaderColumnInsets(i) != null) {
									dtlens.setInsets(0, i, dyntableelem.getHeaderColumnInsets(i));
								}
							}
							if (dyntableelem.getHeaderRowBorder() >= 0) {
								dtlens.setRowBorder(0, translateBorder(dyntableelem.getHeaderRowBorder()));
							}
							if (dyntableelem.getHeaderRowBorderColor() != null) {
								dtlens.setRowBorderColor(0, dyntableelem.getHeaderRowBorderColor());
							}
						}
						
						dtlens.setColAutoSize(dyntableelem.isColumnAutoSize());
						dtlens.setRowAutoSize(dyntableelem.isRowAutoSize());
						if (dyntableelem.getRowHeight() > 0) {
							dtlens.setRowHeight(dyntableelem.getRowHeight());
						}
						for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnWidth(i) > 0) {
								dtlens.setColWidth(i, dyntableelem.getColumnWidth(i));
							}
						}
						
						int dalign = translateAlignment(dyntableelem.getHorizontalCellAlignment(), 
                                                        dyntableelem.getVerticalCellAlignment());
						if (dalign > 0) {
							dtlens.setAlignment(dalign);
						}
						for (int i = 0; i < tcols; i++) {
							dalign = translateAlignment(dyntableelem.getHorizontalColumnAlignment(i), 
		                                                dyntableelem.getVerticalColumnAlignment(i));
							if (dalign > 0) {
								dtlens.setColAlignment(i, dalign);
							}
						}
                        
                        for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnBackground(i) != null) {
                                dtlens.setColBackground(i, dyntableelem.getColumnBackground(i));
                            }
                            if (dyntableelem.getColumnForeground(i) != null) {
                                dtlens.setColForeground(i, dyntableelem.getColumnForeground(i));
                            }
                        }
                        
                        if (dyntableelem.getFont() != null) {
							dtlens.setFont(dyntableelem.getFont());
						}
						for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnFont(i) != null) {
								dtlens.setColFont(i, dyntableelem.getColumnFont(i));
							}
						}
						dtlens.setColBorder(translateBorder(dyntableelem.getColumnBorder()));
						dtlens.setRowBorder(translateBorder(dyntableelem.getRowBorder()));
						if (dyntableelem.getColumnBorderColor() != null) {
							dtlens.setColBorderColor(dyntableelem.getColumnBorderColor());
						}
						if (dyntableelem.getRowBorderColor() != null) {
							dtlens.setRowBorderColor(dyntableelem.getRowBorderColor());
						}
						for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnBorder(i) >= 0) {
								dtlens.setColBorder(i, translateBorder(dyntableelem.getColumnBorder(i)));
							}
							if (dyntableelem.getColumnBorderColor(i) != null) {
								dtlens.setColBorderColor(i, dyntableelem.getColumnBorderColor(i));
							}
						}
						if (dyntableelem.getInsets() != null) {
							dtlens.setInsets(dyntableelem.getInsets());
						}
						for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnInsets(i) != null) {
								dtlens.setColInsets(i, dyntableelem.getColumnInsets(i));
							}
						}
						
						TableStyle dstyle = null;
						if (dyntableelem.getStyle() >= 0 && styleMapping != null) {
							String clname = styleMapping.getProperty(String.valueOf(dyntableelem.getStyle()));
							if (clname != null) {
                                try {
	                                // Same one-argument class resolution as for the footer's
	                                // static tables.
	                                Class cl = Class.forName(clname);
	                                dstyle = (TableStyle) cl.newInstance();
	                                dstyle.setTable(dtlens);
	                                dstyle.setApplyFont(dyntableelem.isApplyTableStyleFont());
                                }
                                catch (Exception exc) {
	                                System.err.println("error while setting style");
	                                exc.printStackTrace();
                                }
							}
						}
						
						if (dstyle != null) {
							formreport.put(report.addFooterTable(dstyle), dyntableelem);
						} 
						else {
							formreport.put(report.addFooterTable(dtlens), dyntableelem);
						}
					}	
					break;
				case LISTTABLE_ELEMENT:
					{
						ListTableElement listtableelem = (ListTableElement) elem;
						// Footer list tables take the element's model, or a demo model in preview;
						// printing without a model skips the element.
						TableModel listmodel = listtableelem.getTableModel();
						if (listmodel == null) {
							if (forprinting) {
								break;
							}
							listmodel = new DemoTableModel();
						}
						TableModel old = listmodel;
						
						int[] colformats = listtableelem.getColumnFormats();
						if (colformats != null) {
							Format[] cformats = new Format[listmodel.getColumnCount()];
							boolean cformat = false;
							// Formats cover the first min(column count, codes length) columns, as
							// in the header version, with the same number and date codes.
							for (int i = 0; i < listmodel.getColumnCount() 
						                 && i < colformats.length; i++) {
								Class cl = listmodel.getColumnClass(i);
								if (cl.equals(Byte.class) 
								 || cl.equals(Integer.class) 
								 || cl.equals(Long.class) 
								 || cl.equals(Short.class) 
								 || cl.equals(Double.class) 
								 || cl.equals(Float.class) 
								 || cl.equals(BigDecimal.class)) {
									switch (colformats[i]) {
										case 1:
											if (currencylocale != null) {
												cformats[i] = NumberFormat.getCurrencyInstance(currencylocale);
											}
											else {
												cformats[i] = NumberFormat.getCurrencyInstance();
											}
											break;
										case 2:
											cformats[i] = new DecimalFormat("#,##0.00%");
											break;
										default:
											cformats[i] = NumberFormat.getInstance();
											break;
									}
									cformat = true;
								}
								else {
									if (cl.equals(Date.class) 
									 || cl.equals(java.sql.Date.class)
									 || cl.equals(NormalizedDate.class)) {
										DateFormat df;
										switch (colformats[i]) {
											case 0:
												df = DateFormat.getDateInstance(DateFormat.FULL);
												break;
											case 1:
												df = DateFormat.getDateInstance(DateFormat.LONG);
												break;
											case 3:
												df = DateFormat.getDateInstance(DateFormat.SHORT);
												break;		
											case 2002:
												df = new SimpleDateFormat("HH:mm:ss");
												break;	
											case 2003:
												df = new SimpleDateFormat("HH:mm");
												break;
											case 2000:
												df = new SimpleDateFormat("MM.yyyy");
												break;
											case 2001:
												df = new SimpleDateFormat("ww/YYYY");
												break;
											case 2004:
												df = new SimpleDateFormat("dd.MM.");
												break;
											default:
												df = DateFormat.getDateInstance(DateFormat.MEDIUM);
												break;	
										}
										if (cl.equals(NormalizedDate.class)) {
											cformats[i] = new NormalizedDateFormat(df);
										}
										else {
											cformats[i] = df;	
										}
										cformat = true;
									}
									else if (Calendar.class.isAssignableFrom(cl)) {
										DateFormat df;
										switch (colformats[i]) {
											case 0:
												df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
												break;
											case 1:
												df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
												break;
											case 3:
												df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
												break;		
											case 2002:
												df = new SimpleDateFormat("HH:mm:ss");
												break;	
											case 2003:
												df = new SimpleDateFormat("HH:mm");
												break;
											case 2000:
												df = new SimpleDateFormat("MM.yyyy");
												break;
											case 2001:
												df = new SimpleDateFormat("ww/YYYY");
												break;
											case 2004:
												df = new SimpleDateFormat("dd.MM.");
												break;
											default:
												df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
												break;	
										}
										cformats[i] = new CalendarDateFormat(df);
										cformat = true;
									}
								}
							}
							if (cformat) {
								listmodel = new FormattedTableModel(listmodel, cformats);
							}
						}
						
						// The header flag is always set, so row 0 is the header and receives the
						// header font and header alignment below.
						TableModelLens listtlens = new TableModelLens(listmodel, true);
						
						int colcount = old.getColumnCount();
						for (int i = 0; i < colcount; i++) {	
							Class cl = old.getColumnClass(i);
							
							if (cl != null && (cl.equals(BigDecimal.class) || cl.equals(Integer.class) 
									|| cl.equals(Double.class) || cl.equals(Float.class) || cl.equals(Long.class)
									|| cl.equals(Short.class) || cl.equals(Date.class) || cl.equals(NormalizedDate.class)
									  || cl.equals(java.sql.Date.class) || cl.equals(Byte.class))) {
								listtlens.setColAlignment(i, 4);
							}
							else if (cl != null && cl.equals(Boolean.class)) {
								listtlens.setColAlignment(i, 2);
							}
							
							listtlens.setAlignment(0, i, 2);
						}
						
						listtlens.setColAutoSize(true);
						listtlens.setRowAutoSize(true);
						if (listtableelem.getFont() != null) {
							listtlens.setFont(listtableelem.getFont());
						}
						if (listtableelem.getHeaderFont() != null) {
							listtlens.setRowFont(0, listtableelem.getHeaderFont());
						}
						
						TableStyle liststyle = null;
						if (listtableelem.getStyle() >= 0 && styleMapping != null) {
							String clname = styleMapping.getProperty(String.valueOf(listtableelem.getStyle()));
							if (clname != null) {
                                try {
                                	Class cl = Class.forName(clname);
	                                liststyle = (TableStyle) cl.newInstance();
	                                liststyle.setTable(listtlens);
	                                liststyle.setApplyFont(listtableelem.isApplyTableStyleFont());
                                }
                                catch (Exception exc) {
	                                System.err.println("error while setting style");
	                                exc.printStackTrace();
                                }
							}
						}
						
						// The Boolean presenter is registered only for the duration of this footer
						// add.
						report.addPresenter(Boolean.class, new BooleanPresenter());
						if (liststyle != null) {
							formreport.put(report.addFooterTable(liststyle), listtableelem);	
						}
						else {
							formreport.put(report.addFooterTable(listtlens), listtableelem);
						}
						report.removePresenter(Boolean.class);
					}	
					break;
				case SERIAL_CONTAINER_ELEMENT:	
					{
						SerialContainerElement sercontelem = (SerialContainerElement) elem;
						// One footer pass per container index the listener reports, with
						// printContainer called before each pass; without a listener a single
						// pass.
						if (containerlistener != null) {
                            int ci = 0;
                            boolean exists = containerlistener.containerExists(ci);
                            while (exists) {
                            	containerlistener.printContainer(ci);
                            	createFooter(formreport, sercontelem, def, forprinting, currencylocale, containerlistener);
                            	ci++;
                            	exists = containerlistener.containerExists(ci);
                            }
                        }
                        else {
                        	createFooter(formreport, sercontelem, def, forprinting, currencylocale, containerlistener);
                	    }
					}
					break;
				case CHOICE_CONTAINER_ELEMENT:
					{
						// Renders only the container for the current Integer value or its default;
						// null or unmatched adds nothing.
						ChoiceContainerElement ccontelem = (ChoiceContainerElement) elem;
						FormContainer fce = null;
						Integer cval = (Integer) ccontelem.getValue();
						if (cval == null) {
							cval = ccontelem.getDefaultValue();
						}
						if (cval != null) {
							fce = ccontelem.getContainer(cval);
						}
						if (fce != null) {
							createFooter(formreport, fce, def, forprinting, currencylocale, containerlistener);
						}
					}
					break;
				case BOOLEAN_CONTAINER_ELEMENT:
					{
						// Null and FALSE select the false container; only TRUE selects the true
						// one.
						BooleanContainerElement bcontelem = (BooleanContainerElement) elem;
						FormContainer fc = null;
						Boolean bval = (Boolean) bcontelem.getValue();
						if (bval == null) {
							bval = bcontelem.getDefaultValue();
						}
						if (bval == null || !bval.booleanValue()) {
							fc = bcontelem.getFalseContainer();
						}
						else {
							fc = bcontelem.getTrueContainer();
						}
						if (fc != null) {
							createFooter(formreport, fc, def, forprinting, currencylocale, containerlistener);
						}
					}
					break;	
				case PAGEBREAK_ELEMENT:
					// Page breaks are reported and skipped in footers as in headers.
					System.err.println(getClass().toString() + ":: page break elements are not supported by the footer");
					break;
				default:
					System.err.println(getClass().toString() + ":: unknown element type: " + elem.getType());
					break;
			}
			
			// Restores the element's snapshot before the next sibling is processed.
			restoreStyles(report, elemstyles);
		}
		
		// Hands the sheet back in the state it had before this footer container was entered.
		restoreStyles(report, styles);
	}
	
	//-----------------------------------------------------
	
	private void createDocument(FormStyleSheet formreport, FormContainer container, 
		FormDefinition def, boolean forprinting, Locale currencylocale, 
		SerialContainerListener containerlistener) {
		// Body walk adding to the document flow with the plain add calls. Unlike the header and
		// footer walks it accepts page breaks, and its list tables also map number codes 5 and 6
		// to IntegerTimeFormat.
		StyleSheet report = formreport.getStyleSheet();
		
		Styles styles = setStyles(report, container);
		
		Iterator it = container.iterator();
		while (it.hasNext()) {
			FormElement elem = (FormElement) it.next();

			// Per-element snapshot taken on top of the container's settings and undone after the
			// switch.
			Styles elemstyles = setStyles(report, elem);
			
			switch (elem.getType()) {
				case STRING_ELEMENT:
					{
						TextElement text = (TextElement) elem;
						formreport.put(report.addText((elemstyles.useSymbolFont)
                                                      ? translateToSymbol(text.getText(currencylocale))
                                                      : text.getText(currencylocale)), text);
					}
					break;
				case OBJECT_ELEMENT:
					{
						TextElement text = (TextElement) elem;
						formreport.put(report.addText((elemstyles.useSymbolFont)
                                                      ? translateToSymbol(text.getText(currencylocale))
                                                      : text.getText(currencylocale)), text);
					}
					break;
				// {P} and {N} are added as literal texts; date and time are fixed when the sheet
				// is built, so a body printed later still shows the build time.
				case AUTO_ELEMENT:
					{
						AutoElement auto = (AutoElement) elem;
						switch (auto.getAutoType()) {
							case 1:
								formreport.put(report.addText("{P}"), auto);
								break;		
							case 2:
								formreport.put(report.addText("{N}"), auto);
								break;
							case 3:
								{
									DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
									formreport.put(report.addText(df.format(new Date())), auto);
								}
								break;	
							case 4:
								{
									SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
									formreport.put(report.addText(sdf.format(new Date())), auto);
								}
								break;		
							default:
								break;
						}
					}
					break;
				case DATE_ELEMENT:
					{
						TextElement date = (TextElement) elem;
						formreport.put(report.addText((elemstyles.useSymbolFont)
                                                      ? translateToSymbol(date.getText(currencylocale))
                                                      : date.getText(currencylocale)), date);
					}
					break;
				case NUMBER_ELEMENT:
					{
						TextElement number = (TextElement) elem;
						formreport.put(report.addText((elemstyles.useSymbolFont)
                                                      ? translateToSymbol(number.getText(currencylocale))
                                                      : number.getText(currencylocale)), number);
					}
					break;
				case BOOLEAN_ELEMENT:
					{
						TextElement bool = (TextElement) elem;
						formreport.put(report.addText((elemstyles.useSymbolFont)
                                                      ? translateToSymbol(bool.getText(currencylocale))
                                                      : bool.getText(currencylocale)), bool);
					}
					break;
				case IMAGE_ELEMENT:
					{
						// Same image rule as in header and footer: real image first, design image
						// only in preview, nothing otherwise.
						ImageElement imgelem = (ImageElement) elem;
						
						if (imgelem.getImage() != null) {
							Size size = imgelem.getSize();
							if (size != null) {
								formreport.put(report.addImage(imgelem.getImage(),
	                                                           size.getWidthInInches(), size.getHeightInInches()),
	                                                           imgelem);			
							}
							else {
								formreport.put(report.addImage(imgelem.getImage()), imgelem);
							}
						}
						else if (!forprinting) {
							if (imgelem.getDesignPreviewImage() != null) {
	                            Size size = imgelem.getSize();
	                            if (size != null) {
	                            	formreport.put(report.addImage(imgelem.getDesignPreviewImage(),
	                            							 	   size.getWidthInInches(), size.getHeightInInches()),
	                            							 	   imgelem);
	                            }
	                            else {
	                            	formreport.put(report.addImage(imgelem.getDesignPreviewImage()), imgelem);
	                            }
							}
						}
					}
					break;
				case LIVETEXT_ELEMENT:
					{
						TextElement livetext = (TextElement) elem;
						formreport.put(report.addText((elemstyles.useSymbolFont)
                                                      ? translateToSymbol(livetext.getText(currencylocale))
                                                      : livetext.getText(currencylocale)), livetext);
					}
					break;
				case CHOICE_ELEMENT:
					{
						TextElement choice = (TextElement) elem;
						formreport.put(report.addText((elemstyles.useSymbolFont)
                                                      ? translateToSymbol(choice.getText(currencylocale))
                                                      : choice.getText(currencylocale)), choice);
					}
					break;
				case TEXTBOX_ELEMENT:
					{
						TextBoxElement textelem = (TextBoxElement) elem;
						Size size = textelem.getSize();
						String id;

						if (size != null) {
							// The 4097 passed here equals the value translateBorder returns for
							// code 7 and unknown codes.
							id = report.addTextBox(new DefaultTextLens((elemstyles.useSymbolFont)
                                                                       ? translateToSymbol(textelem.getText(currencylocale))
                                                                       : textelem.getText(currencylocale)),
                                                   4097,
                                                   size.getWidthInInches(), size.getHeightInInches(), 1);
						}
						else {
							id = report.addTextBox(new DefaultTextLens((elemstyles.useSymbolFont)
                                                                       ? translateToSymbol(textelem.getText(currencylocale))
                                                                       : textelem.getText(currencylocale)));
						}
						
						formreport.put(id, textelem);
						inetsoft.report.TextBoxElement tb = (inetsoft.report.TextBoxElement) report.getElement(id);
						tb.setTextAlignment(translateAlignment(textelem.getHorizontalTextAlignment(), 
                                                               textelem.getVerticalTextAlignment()));
						tb.setBorders(new Insets(translateBorder(textelem.getTopBorder()), 
                                                 translateBorder(textelem.getLeftBorder()), 
                                                 translateBorder(textelem.getBottomBorder()), 
                                                 translateBorder(textelem.getRightBorder())));
						tb.setShadow(textelem.isShadow());
						if (textelem.getPadding() != null) {
							tb.setPadding(textelem.getPadding());
						}
					}
					break;
				case DYNAMICTEXT_ELEMENT:
					{
						TextElement livetext = (TextElement) elem;
						formreport.put(report.addText((elemstyles.useSymbolFont)
                                                      ? translateToSymbol(livetext.getText(currencylocale))
                                                      : livetext.getText(currencylocale)), livetext);
					}
					break;
				case SEPARATOR_ELEMENT:
					{
						SeparatorElement sepelem = (SeparatorElement) elem;
						// Saved so the separator advance override lasts only for this one
						// separator.
						int adv = report.getCurrentSeparatorAdvance();
						if (sepelem.getAdvance() >= 0) {
							report.setCurrentSeparatorAdvance(sepelem.getAdvance());
						}
						formreport.put(report.addSeparator(translateBorder(sepelem.getLine())), sepelem);
						report.setCurrentSeparatorAdvance(adv);
					}
					break;
				case NEWLINE_ELEMENT:
					{
						NewLineElement nlelem = (NewLineElement) elem;
						// Adds the element's number of newlines to the body.
						formreport.put(report.addNewline(nlelem.getLines()), nlelem);
					}
					break;
				case STATICTABLE_ELEMENT:
					{
						// Body static tables use the same cell pipeline as header and footer
						// tables, ending with an optional style wrapper.
						StaticTableElement tableelem = (StaticTableElement) elem;
						int rows = tableelem.getRowCount();
						int cols = tableelem.getColumnCount();
						String[][] texts = new String[rows][cols];
						
						boolean symbolFonts[][] = new boolean[rows][cols];
						
						// The element-level symbol decision is the starting value; table, column,
						// row and cell fonts override it in that order.
						boolean syminit = elemstyles.useSymbolFont;
						if (tableelem.getFont() != null) {
							syminit = tableelem.getFont().canDisplay('a') ? false : true;
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								symbolFonts[i][j] = syminit;
							}
						}
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnFont(i) != null) {
								boolean sym = tableelem.getColumnFont(i).canDisplay('a') ? false : true;
								for (int row = 0; row < rows; row++) {
									symbolFonts[row][i] = sym;
								}
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowFont(i) != null) {
								boolean sym = tableelem.getRowFont(i).canDisplay('a') ? false : true;
								for (int col = 0; col < cols; col++) {
									symbolFonts[i][col] = sym;
								}
							}
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getFont() != null) {
									symbolFonts[i][j] = tbe.getFont().canDisplay('a') ? false : true;
								}
							}
						}
						
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								texts[i][j] = (symbolFonts[i][j]) ? 
									          translateToSymbol(tableelem.getCellText(i, j, currencylocale)) :
									          tableelem.getCellText(i, j, currencylocale);
							}
						}
						
						// Auto-size flags come from the element, and fixed sizes below apply only
						// when positive.
						DefaultTableLens tlens = new DefaultTableLens(texts);
						tlens.setColAutoSize(tableelem.isColumnAutoSize());
						tlens.setRowAutoSize(tableelem.isRowAutoSize());
						
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnWidth(i) > 0) {
								tlens.setColWidth(i, tableelem.getColumnWidth(i));
							}
						}
						if (tableelem.getRowHeight() > 0) {
							tlens.setRowHeight(tableelem.getRowHeight());
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowHeight(i) > 0) {
								tlens.setRowHeight(i, tableelem.getRowHeight(i));
							}
						}
						
						int align = translateAlignment(tableelem.getHorizontalCellAlignment(), 
				                                       tableelem.getVerticalCellAlignment());
						if (align > 0) {
							tlens.setAlignment(align);
						}
						for (int i = 0; i < cols; i++) {
							align = translateAlignment(tableelem.getHorizontalColumnAlignment(i), 
						                               tableelem.getVerticalColumnAlignment(i));
							if (align > 0) {
								tlens.setColAlignment(i, align);
							}
						}
						for (int i = 0; i < rows; i++) {
							align = translateAlignment(tableelem.getHorizontalRowAlignment(i), 
						                               tableelem.getVerticalRowAlignment(i));
							if (align > 0) {
								tlens.setRowAlignment(i, align);
							}						
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								align = translateAlignment(tbe.getHorizontalAlignment(), 
                                                           tbe.getVerticalAlignment());
								if (align > 0) {
									tlens.setAlignment(i, j, align);
								}
							}
						}
						
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnBackground(i) != null) {
								tlens.setColBackground(i, tableelem.getColumnBackground(i));
							}
							if (tableelem.getColumnForeground(i) != null) {
								tlens.setColForeground(i, tableelem.getColumnForeground(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowBackground(i) != null) {
								tlens.setRowBackground(i, tableelem.getRowBackground(i));
							}
							if (tableelem.getRowForeground(i) != null) {
								tlens.setRowForeground(i, tableelem.getRowForeground(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getBackground() != null) {
									tlens.setBackground(i, j, tbe.getBackground());
								}
								if (tbe.getForeground() != null) {
									tlens.setForeground(i, j, tbe.getForeground());
								}
							}
						}
						
						if (tableelem.getFont() != null) {
							tlens.setFont(tableelem.getFont());
						}
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnFont(i) != null) {
								tlens.setColFont(i, tableelem.getColumnFont(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowFont(i) != null) {
								tlens.setRowFont(i, tableelem.getRowFont(i));
							}	
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getFont() != null) {
									tlens.setFont(i, j, tbe.getFont());
								}
							}
						}
						
						// Table-wide border codes are applied unconditionally; narrower levels
						// only for codes of 0 or more.
						tlens.setColBorder(translateBorder(tableelem.getColumnBorder()));
						tlens.setRowBorder(translateBorder(tableelem.getRowBorder()));
						if (tableelem.getColumnBorderColor() != null) {
							tlens.setColBorderColor(tableelem.getColumnBorderColor());
						}
						if (tableelem.getRowBorderColor() != null) {
							tlens.setRowBorderColor(tableelem.getRowBorderColor());
						}
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnBorder(i) >= 0) {
								tlens.setColBorder(i, translateBorder(tableelem.getColumnBorder(i)));
							}
							if (tableelem.getColumnBorderColor(i) != null) {
								tlens.setColBorderColor(i, tableelem.getColumnBorderColor(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowBorder(i) >= 0) {
								tlens.setRowBorder(i, translateBorder(tableelem.getRowBorder(i)));
							}
							if (tableelem.getRowBorderColor(i) != null) {
								tlens.setRowBorderColor(i, tableelem.getRowBorderColor(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getColumnBorder() >= 0) {
									tlens.setColBorder(i, j, translateBorder(tbe.getColumnBorder()));
								}
								if (tbe.getRowBorder() >= 0) {
									tlens.setRowBorder(i, j, translateBorder(tbe.getRowBorder()));
								}
								if (tbe.getColumnBorderColor() != null) {
									tlens.setColBorderColor(i, j, tbe.getColumnBorderColor());
								}
								if (tbe.getRowBorderColor() != null) {
									tlens.setRowBorderColor(i, j, tbe.getRowBorderColor());
								}
							}
						}
						
						if (tableelem.getInsets() != null) {
							tlens.setInsets(tableelem.getInsets());
						}
						for (int i = 0; i < cols; i++) {
							if (tableelem.getColumnInsets(i) != null) {
								tlens.setColInsets(i, tableelem.getColumnInsets(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							if (tableelem.getRowInsets(i) != null) {
								tlens.setRowInsets(i, tableelem.getRowInsets(i));
							}
						}
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getInsets() != null) {
									tlens.setInsets(i, j, tbe.getInsets());
								}
							}
						}
						
						for (int i = 0; i < rows; i++) {
							for (int j = 0; j < cols; j++) {
								TableCellElement tbe = tableelem.getCell(i, j);
								if (tbe.getSpan() != null) {
									tlens.setSpan(i, j, tbe.getSpan());
								}
							}
						}
						
						// Same style lookup as the other walks, keyed by the decimal string of the
						// style code.
						TableStyle style = null;
						if (tableelem.getStyle() >= 0 && styleMapping != null) {
							String clname = styleMapping.getProperty(String.valueOf(tableelem.getStyle()));
							if (clname != null) {
                                try {
	                                // Class resolution through StyleReportPrinter's defining
	                                // loader, as in the footer walk.
	                                Class cl = Class.forName(clname);
	                                style = (TableStyle) cl.newInstance();
	                                style.setTable(tlens);
	                                style.setApplyFont(tableelem.isApplyTableStyleFont());
                                }
                                catch (Exception exc) {
	                                System.err.println("error while setting style");
	                                exc.printStackTrace();
                                }
                            }
						}
						
						if (style != null) {
							formreport.put(report.addTable(style), tableelem);
						} 
						else {
							formreport.put(report.addTable(tlens), tableelem);
						}
					}
					break;
				case DYNAMICTABLE_ELEMENT:
					{
						// Body dynamic tables: data model or demo model, formats by column type,
						// span rows, header row, column settings and optional style, in that
						// order.
						DynamicTableElement dyntableelem = (DynamicTableElement) elem;
						int r = 3;
						int tcols = dyntableelem.getColumnCount();

						TableModel model = null;
						
						if (dyntableelem.getTableModel() != null) {
							model = dyntableelem.getTableModel();
						}
						else {
							// When printing without a model the table is left out of the body; the
							// break leaves the element switch.
							if (forprinting) {
								break;
							}
							String demostr = "abcdefghiklm";
							Date demodate = new Date();
							Double demodec = new Double(999.99);
							Integer demoint = new Integer(99999);
							Object[][] val = new Object[r][dyntableelem.getColumnCount()];
							for (int j = 0; j < dyntableelem.getColumnCount(); j++) {
								Object demo = null;
								switch (dyntableelem.getColumnType(j)) {
									case BYTETYPE:
									case INTEGERTYPE:
									case LONGTYPE:
									case SHORTTYPE:
										demo = demoint;
										break;
									case DOUBLETYPE:
									case FLOATTYPE:
									case DECIMALTYPE:
										demo = demodec;
										break;
									case DATETYPE:
										demo = demodate;
										break;
									case BOOLEANTYPE:
										demo = ((j % 2) == 0) ? Boolean.TRUE : Boolean.FALSE;
										break;
									default:
										demo = demostr;
										break;
								}
								for (int i = 0; i < r; i++) {
									val[i][j] = demo;
								}
							}
							// Labels for the demo model come from the display names, with null
							// turned into an empty string.
							String[] names = dyntableelem.getSelectedColumnNames();
							String[] display = new String[names.length];
							for (int i = 0; i < names.length; i++) {
								display[i] = dyntableelem.getDisplayName(i);
								if (display[i] == null) {
									display[i] = "";
								}
							}
							model = new DefaultTableModel(val, display);
						}
						// One Format slot per element column; unformatted columns stay null.
						Format[] formats = new Format[dyntableelem.getColumnCount()];
						boolean format = false;
						for (int i = 0; i < dyntableelem.getColumnCount(); i++) {
							switch (dyntableelem.getColumnType(i)) {
								case BYTETYPE:
								case INTEGERTYPE:
								case LONGTYPE:
								case SHORTTYPE:
								case DOUBLETYPE:
								case FLOATTYPE:
								case DECIMALTYPE:
									{
										// Codes 1, 2, 4, 5 and 6 choose currency, percent, custom
										// pattern, and the two IntegerTimeFormat variants;
										// anything else gives the default number format.
										switch (dyntableelem.getColumnFormat(i)) {
											case 1:
												if (currencylocale != null) {
													formats[i] = NumberFormat.getCurrencyInstance(currencylocale);
												}
												else {
													formats[i] = NumberFormat.getCurrencyInstance();
												}
												break;
											case 2:
												formats[i] = new DecimalFormat("#,##0.00%");
												break;
											case 4:
												String pattern = dyntableelem.getColumnNumberPattern(i);
												if (pattern != null && pattern.trim().length() > 0) {
													try {
														formats[i] = new DecimalFormat(pattern);
													}
													catch (Exception exc) {
														formats[i] = NumberFormat.getInstance();
													}
												}
												else {
													formats[i] = NumberFormat.getInstance();
												}
												break;
											case 5:
												formats[i] = new IntegerTimeFormat(1);
												break;
											case 6:
												formats[i] = new IntegerTimeFormat(2);
												break;
											default:
												formats[i] = NumberFormat.getInstance();
												break;
										}
										format = true;
									}
									break;
								case DATETYPE:
									{
										DateFormat df;
										// Codes 0, 1, 3, 2002, 2003 and 1000 select FULL, LONG,
										// SHORT, HH:mm:ss, HH:mm and the custom pattern; anything
										// else gives MEDIUM.
										switch (dyntableelem.getColumnFormat(i)) {
											case 0:
												df = DateFormat.getDateInstance(DateFormat.FULL);
												break;
											case 1:
												df = DateFormat.getDateInstance(DateFormat.LONG);
												break;
											case 3:
												df = DateFormat.getDateInstance(DateFormat.SHORT);
												break;		
											case 2002:
												df = new SimpleDateFormat("HH:mm:ss");
												break;	
											case 2003:
												df = new SimpleDateFormat("HH:mm");
												break;
											case 1000:
												String datepattern = dyntableelem.getColumnDatePattern(i);
												if (datepattern != null && datepattern.trim().length() > 0) {
													try {
														df = new SimpleDateFormat(datepattern);
													}
													catch (Exception exc) {
														df = DateFormat.getDateInstance(DateFormat.MEDIUM);
													}
												}
												else {
													df = DateFormat.getDateInstance(DateFormat.MEDIUM);
												}
												break;				
											default:
												df = DateFormat.getDateInstance(DateFormat.MEDIUM);
												break;	
										}
										// NormalizedDate columns match by exact class, Calendar
										// columns by assignability; others use the DateFormat
										// itself.
										if (model.getColumnClass(i) == NormalizedDate.class) {
											formats[i] = new NormalizedDateFormat(df);
										}
										else if (model.getColumnClass(i) != null
											  && Calendar.class.isAssignableFrom(model.getColumnClass(i))) {
											formats[i] = new CalendarDateFormat(df);
										}
										else {
											formats[i] = df;	
										}
										format = true;
									}	
									break;
								case BOOLEANTYPE:
									{
										formats[i] = new BooleanFormat(dyntableelem.getColumnTrueValue(i), 
		                                                               dyntableelem.getColumnFalseValue(i));
										format = true;
									}
									break;
								default:
									break;
							}
						}
						
						// Wrapped only if some column got a format.
						if (format) {
							model = new FormattedTableModel(model, formats);
						}	
						
						// Span rows are set up on the AttributeTableModel around the formatted
						// model before any other lens attribute.
						TableModelLens dtlens = setTableAttributes(model, dyntableelem);
						
						// Header-row settings address lens row 0 and apply only when the element
						// has a header.
						if (dyntableelem.isHeader()) {
							for (int i = 0; i < tcols; i++) {
								int dalign = translateAlignment(dyntableelem.getHorizontalHeaderColumnAlignment(i), 
		                                                        dyntableelem.getVerticalHeaderColumnAlignment(i));
								if (dalign > 0) {
									dtlens.setAlignment(0, i, dalign);
								}
								if (dyntableelem.getHeaderColumnBackground(i) != null) {
									dtlens.setBackground(0, i, dyntableelem.getHeaderColumnBackground(i));
								}
                                if (dyntableelem.getHeaderColumnForeground(i) != null) {
                                	dtlens.setForeground(0, i, dyntableelem.getHeaderColumnForeground(i));
                                }
								if (dyntableelem.getHeaderColumnFont(i) != null) {
									dtlens.setFont(0, i, dyntableelem.getHeaderColumnFont(i));
								}
								if (dyntableelem.getHeaderColumnBorder(i) >= 0) {
									dtlens.setColBorder(0, i, translateBorder(dyntableelem.getHeaderColumnBorder(i)));
								}
								if (dyntableelem.getHeaderColumnBorderColor(i) != null) {
									dtlens.setColBorderColor(0, i, dyntableelem.getHeaderColumnBorderColor(i));
								}
								if (dyntableelem.getHeaderColumnInsets(i) != null) {
									dtlens.setInsets(0, i, dyntableelem.getHeaderColumnInsets(i));
								}
							}
							if (dyntableelem.getHeaderRowBorder() >= 0) {
								dtlens.setRowBorder(0, translateBorder(dyntableelem.getHeaderRowBorder()));
							}
							if (dyntableelem.getHeaderRowBorderColor() != null) {
								dtlens.setRowBorderColor(0, dyntableelem.getHeaderRowBorderColor());
							}
						}
						
						// Auto-size flags and the row height are table-wide; column widths apply
						// only when positive.
						dtlens.setColAutoSize(dyntableelem.isColumnAutoSize());
						dtlens.setRowAutoSize(dyntableelem.isRowAutoSize());
						if (dyntableelem.getRowHeight() > 0) {
							dtlens.setRowHeight(dyntableelem.getRowHeight());
						}
						for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnWidth(i) > 0) {
								dtlens.setColWidth(i, dyntableelem.getColumnWidth(i));
							}
						}
						
						int dalign = translateAlignment(dyntableelem.getHorizontalCellAlignment(), 
                                                        dyntableelem.getVerticalCellAlignment());
						if (dalign > 0) {
							dtlens.setAlignment(dalign);
						}
						for (int i = 0; i < tcols; i++) {
							dalign = translateAlignment(dyntableelem.getHorizontalColumnAlignment(i), 
		                                                dyntableelem.getVerticalColumnAlignment(i));
							if (dalign > 0) {
								dtlens.setColAlignment(i, dalign);
							}
						}
                        
                        for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnBackground(i) != null) {
                                dtlens.setColBackground(i, dyntableelem.getColumnBackground(i));
                            }
                            if (dyntableelem.getColumnForeground(i) != null) {
                                dtlens.setColForeground(i, dyntableelem.getColumnForeground(i));
                            }
                        }
                        
                        if (dyntableelem.getFont() != null) {
							dtlens.setFont(dyntableelem.getFont());
						}
						for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnFont(i) != null) {
								dtlens.setColFont(i, dyntableelem.getColumnFont(i));
							}
						}
						// Unguarded table-wide borders, then per-column borders for codes of 0 or
						// more.
						dtlens.setColBorder(translateBorder(dyntableelem.getColumnBorder()));
						dtlens.setRowBorder(translateBorder(dyntableelem.getRowBorder()));
						if (dyntableelem.getColumnBorderColor() != null) {
							dtlens.setColBorderColor(dyntableelem.getColumnBorderColor());
						}
						if (dyntableelem.getRowBorderColor() != null) {
							dtlens.setRowBorderColor(dyntableelem.getRowBorderColor());
						}
						for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnBorder(i) >= 0) {
								dtlens.setColBorder(i, translateBorder(dyntableelem.getColumnBorder(i)));
							}
							if (dyntableelem.getColumnBorderColor(i) != null) {
								dtlens.setColBorderColor(i, dyntableelem.getColumnBorderColor(i));
							}
						}
						if (dyntableelem.getInsets() != null) {
							dtlens.setInsets(dyntableelem.getInsets());
						}
						for (int i = 0; i < tcols; i++) {
							if (dyntableelem.getColumnInsets(i) != null) {
								dtlens.setColInsets(i, dyntableelem.getColumnInsets(i));
							}
						}
						
						// Falls back to the plain lens whenever no style code, no mapping entry or
						// a failing class is met.
						TableStyle dstyle = null;
						if (dyntableelem.getStyle() >= 0 && styleMapping != null) {
							String clname = styleMapping.getProperty(String.valueOf(dyntableelem.getStyle()));
							if (clname != null) {
                                try {
	                                Class cl = Class.forName(clname);
	                                dstyle = (TableStyle) cl.newInstance();
	                                dstyle.setTable(dtlens);
	                                dstyle.setApplyFont(dyntableelem.isApplyTableStyleFont());
                                }
                                catch (Exception exc) {
	                                System.err.println("error while setting style");
	                                exc.printStackTrace();
                                }
							}
						}
                        
						if (dstyle != null) {
							formreport.put(report.addTable(dstyle), dyntableelem);
						} 
						else {
							formreport.put(report.addTable(dtlens), dyntableelem);
						}			
					}
					break;
				case LISTTABLE_ELEMENT:
					{
						// Body list tables take the element's model, or a demo model in preview.
						ListTableElement listtableelem = (ListTableElement) elem;
						TableModel listmodel = listtableelem.getTableModel();
						// When printing without a model the list table is left out.
						if (listmodel == null) {
							if (forprinting) {
								break;
							}
							listmodel = new DemoTableModel();
						}
						TableModel old = listmodel;
						
						// Codes apply to the first min(column count, codes length) columns.
						int[] colformats = listtableelem.getColumnFormats();
						if (colformats != null) {
							Format[] cformats = new Format[listmodel.getColumnCount()];
							boolean cformat = false;
							for (int i = 0; i < listmodel.getColumnCount() 
						                 && i < colformats.length; i++) {
								Class cl = listmodel.getColumnClass(i);
								// Numeric classes are matched exactly, so a Number subclass
								// outside this list stays unformatted.
								if (cl.equals(Byte.class) 
								 || cl.equals(Integer.class) 
								 || cl.equals(Long.class) 
								 || cl.equals(Short.class) 
								 || cl.equals(Double.class) 
								 || cl.equals(Float.class) 
								 || cl.equals(BigDecimal.class)) {
									switch (colformats[i]) {
										case 1:
											if (currencylocale != null) {
												cformats[i] = NumberFormat.getCurrencyInstance(currencylocale);
											}
											else {
												cformats[i] = NumberFormat.getCurrencyInstance();
											}
											break;
										case 2:
											cformats[i] = new DecimalFormat("#,##0.00%");
											break;
										// Only the body list tables map codes 5 and 6 to
										// IntegerTimeFormat with argument 1 or 2; header and
										// footer list tables give the default number format for
										// them.
										case 5:
											cformats[i] = new IntegerTimeFormat(1);
											break;
										case 6:
											cformats[i] = new IntegerTimeFormat(2);
											break;
										default:
											cformats[i] = NumberFormat.getInstance();
											break;
									}
									cformat = true;
								}
								else {
									// Date-like columns use date-only styles plus the fixed month,
									// week and day-month patterns for codes 2000, 2001 and 2004.
									if (cl.equals(Date.class) 
									 || cl.equals(java.sql.Date.class)
									 || cl.equals(NormalizedDate.class)) {
										DateFormat df;
										switch (colformats[i]) {
											case 0:
												df = DateFormat.getDateInstance(DateFormat.FULL);
												break;
											case 1:
												df = DateFormat.getDateInstance(DateFormat.LONG);
												break;
											case 3:
												df = DateFormat.getDateInstance(DateFormat.SHORT);
												break;		
											case 2002:
												df = new SimpleDateFormat("HH:mm:ss");
												break;	
											case 2003:
												df = new SimpleDateFormat("HH:mm");
												break;
											case 2000:
												df = new SimpleDateFormat("MM.yyyy");
												break;
											case 2001:
												df = new SimpleDateFormat("ww/YYYY");
												break;
											case 2004:
												df = new SimpleDateFormat("dd.MM.");
												break;
											default:
												df = DateFormat.getDateInstance(DateFormat.MEDIUM);
												break;	
										}
										if (cl.equals(NormalizedDate.class)) {
											cformats[i] = new NormalizedDateFormat(df);
										}
										else {
											cformats[i] = df;	
										}
										cformat = true;
									}
									else if (Calendar.class.isAssignableFrom(cl)) {
										// Calendar columns use date-and-time styles, wrapped in
										// CalendarDateFormat.
										DateFormat df;
										switch (colformats[i]) {
											case 0:
												df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
												break;
											case 1:
												df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
												break;
											case 3:
												df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
												break;		
											case 2002:
												df = new SimpleDateFormat("HH:mm:ss");
												break;	
											case 2003:
												df = new SimpleDateFormat("HH:mm");
												break;
											case 2000:
												df = new SimpleDateFormat("MM.yyyy");
												break;
											case 2001:
												df = new SimpleDateFormat("ww/YYYY");
												break;
											case 2004:
												df = new SimpleDateFormat("dd.MM.");
												break;
											default:
												df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
												break;	
										}
										cformats[i] = new CalendarDateFormat(df);
										cformat = true;
									}
								}
							}
							if (cformat) {
								listmodel = new FormattedTableModel(listmodel, cformats);
							}
						}
						
						// Built with a header, so row 0 holds the column headers and gets
						// alignment 2 below.
						TableModelLens listtlens = new TableModelLens(listmodel, true);
						
						int colcount = old.getColumnCount();
						for (int i = 0; i < colcount; i++) {	
							Class cl = old.getColumnClass(i);
							
							// Column classes are read from old, the unformatted model, even after
							// wrapping.
							if (cl != null && (cl.equals(BigDecimal.class) || cl.equals(Integer.class) 
									|| cl.equals(Double.class) || cl.equals(Float.class) || cl.equals(Long.class)
									|| cl.equals(Short.class) || cl.equals(Date.class) || cl.equals(NormalizedDate.class)
									  || cl.equals(java.sql.Date.class) || cl.equals(Byte.class))) {
								listtlens.setColAlignment(i, 4);
							}
							else if (cl != null && cl.equals(Boolean.class)) {
								listtlens.setColAlignment(i, 2);
							}
							
							listtlens.setAlignment(0, i, 2);
						}
						
						listtlens.setColAutoSize(true);
						listtlens.setRowAutoSize(true);
						
						if (listtableelem.getFont() != null) {
							listtlens.setFont(listtableelem.getFont());
						}
						if (listtableelem.getHeaderFont() != null) {
							listtlens.setRowFont(0, listtableelem.getHeaderFont());
						}
						
						TableStyle liststyle = null;
						if (listtableelem.getStyle() >= 0 && styleMapping != null) {
							String clname = styleMapping.getProperty(String.valueOf(listtableelem.getStyle()));
							if (clname != null) {
                                try {
                                	Class cl = Class.forName(clname);
	                                liststyle = (TableStyle) cl.newInstance();
	                                liststyle.setTable(listtlens);
	                                liststyle.setApplyFont(listtableelem.isApplyTableStyleFont());
                                }
                                catch (Exception exc) {
	                                System.err.println("error while setting style");
	                                exc.printStackTrace();
                                }
							}
						}
						
						// The Boolean presenter is registered only around this body add.
						report.addPresenter(Boolean.class, new BooleanPresenter());
						if (liststyle != null) {
							formreport.put(report.addTable(liststyle), listtableelem);	
						}
						else {
							formreport.put(report.addTable(listtlens), listtableelem);
						}
						report.removePresenter(Boolean.class);
					}	
					break;
				case PAGEBREAK_ELEMENT:
					// Page breaks are only accepted in the body and are paired with their element
					// like any other added item.
					formreport.put(report.addPageBreak(), elem);
					break;
				case SERIAL_CONTAINER_ELEMENT:	
					{
						// One body pass per container index reported by the listener, each
						// preceded by printContainer, or a single pass without a listener.
						SerialContainerElement sercontelem = (SerialContainerElement) elem;
						if (containerlistener != null) {
                            int ci = 0;
                            boolean exists = containerlistener.containerExists(ci);
                            while (exists) {
                            	containerlistener.printContainer(ci);
                            	createDocument(formreport, sercontelem, def, forprinting, currencylocale, containerlistener);
                            	ci++;
                            	exists = containerlistener.containerExists(ci);
                            }
                        }
                        else {
                        	createDocument(formreport, sercontelem, def, forprinting, currencylocale, containerlistener);
                	    }
					}
					break;
				case CHOICE_CONTAINER_ELEMENT:
					{
						// Renders only the container chosen by the Integer value or its default.
						ChoiceContainerElement ccontelem = (ChoiceContainerElement) elem;
						FormContainer fce = null;
						Integer cval = (Integer) ccontelem.getValue();
						if (cval == null) {
							cval = ccontelem.getDefaultValue();
						}
						if (cval != null) {
							fce = ccontelem.getContainer(cval);
						}
						if (fce != null) {
							createDocument(formreport, fce, def, forprinting, currencylocale, containerlistener);
						}
					}
					break;
				case BOOLEAN_CONTAINER_ELEMENT:
					{
						// TRUE selects the true container; null and FALSE select the false one.
						BooleanContainerElement bcontelem = (BooleanContainerElement) elem;
						FormContainer fc = null;
						Boolean bval = (Boolean) bcontelem.getValue();
						if (bval == null) {
							bval = bcontelem.getDefaultValue();
						}
						if (bval == null || !bval.booleanValue()) {
							fc = bcontelem.getFalseContainer();
						}
						else {
							fc = bcontelem.getTrueContainer();
						}
						if (fc != null) {
							createDocument(formreport, fc, def, forprinting, currencylocale, containerlistener);
						}
					}
					break;
				default:
					// Unknown types are reported on standard error and skipped.
					System.err.println(getClass().toString() + ":: unknown element type: " + elem.getType());
					break;
			}	
			
			// Restores the element's snapshot after whatever case ran.
			restoreStyles(report, elemstyles);
		}
		
		// Returns the sheet to its state from before this container was entered.
		restoreStyles(report, styles);
	}
	
	/**
	 * Shortcut that always builds for printing, so elements without data are left out instead of
	 * shown with demo content.
	 */
	protected FormStyleSheet createStyleSheet(Form form, Locale currencylocale, 
		SerialListener listener, SerialContainerListener containerlistener) {
		return createStyleSheet(form, true, currencylocale, listener, containerlistener);
	}
	
	/**
	 * Builds one report style sheet for a form. forprinting is passed to every walk and decides
	 * whether elements without data are skipped (true) or filled with demo or design preview
	 * content (false).
	 */
	protected FormStyleSheet createStyleSheet(Form form, boolean forprinting, Locale currencylocale, 
		SerialListener listener, SerialContainerListener containerlistener) {
		// The FormStyleSheet receives every id and element pair from the walks and hands out the
		// one StyleSheet they all write into.
		FormStyleSheet report = new FormStyleSheet(StyleSheet.createStyleSheet());
		
		FormDefinition def = form.getDefinition();
            
		FormMargin margin = form.getMargin();
		// Margins go to the sheet as top, left, bottom, right, all in inches; header and footer
		// distances are measured from the page edge.
		report.getStyleSheet().setMargin(new Margin(margin.getTopInInches(), margin.getLeftInInches(), 
			margin.getBottomInInches(), margin.getRightInInches()));
		report.getStyleSheet().setHeaderFromEdge(margin.getHeaderInInches());
		report.getStyleSheet().setFooterFromEdge(margin.getFooterInInches());
            
		// Applies the form's own settings as the base for every section; the returned snapshot is
		// discarded, so these settings are never restored.
		this.setStyles(report.getStyleSheet(), form);
         
		FormContainer container = form.getDefaultHeader();
		if (container != null) {
			// Each header variant is selected by its selector value right before its walk, because
			// createHeader adds to whichever header is current; variants the form does not define
			// are skipped.
			report.getStyleSheet().setCurrentHeader(256);
			this.createHeader(report, container, def, forprinting, currencylocale, containerlistener);
		}
            
		container = form.getFirstPageHeader();
		if (container != null) {
			report.getStyleSheet().setCurrentHeader(257);
			this.createHeader(report, container, def, forprinting, currencylocale, containerlistener);
		}
            
		container = form.getEvenPageHeader();
		if (container != null) {
			report.getStyleSheet().setCurrentHeader(258);
			this.createHeader(report, container, def, forprinting, currencylocale, containerlistener);
		}
            
		container = form.getOddPageHeader();
		if (container != null) {
			report.getStyleSheet().setCurrentHeader(259);
			this.createHeader(report, container, def, forprinting, currencylocale, containerlistener);
		}
            
		container = form.getDefaultFooter();
		if (container != null) {
			// Footer variants are selected the same way before each createFooter call.
			report.getStyleSheet().setCurrentFooter(512);
			this.createFooter(report, container, def, forprinting, currencylocale, containerlistener);
		}
            
		container = form.getFirstPageFooter();
		if (container != null) {
			report.getStyleSheet().setCurrentFooter(513);
			this.createFooter(report, container, def, forprinting, currencylocale, containerlistener);
		}
            
		container = form.getEvenPageFooter();
		if (container != null) {
			report.getStyleSheet().setCurrentFooter(514);
			this.createFooter(report, container, def, forprinting, currencylocale, containerlistener);
		}
            
		container = form.getOddPageFooter();
		if (container != null) {
			report.getStyleSheet().setCurrentFooter(515);
			this.createFooter(report, container, def, forprinting, currencylocale, containerlistener);
		}
            
		// listener.next() is called before each body pass, and the body is built only while it
		// returns true. With n true results, the body is therefore added n times.
		if (listener != null) {
			while (listener.next()) {
				// The document container is fetched again on every pass, and each pass appends
				// another copy of the body to the same sheet.
				container = form.getDocument();
				if (container != null) {
					this.createDocument(report, container, def, forprinting, currencylocale, containerlistener);
				}
			}
		}
		else {
			// Without a listener the body is added once.
			container = form.getDocument();
			if (container != null) {
				this.createDocument(report, container, def, forprinting, currencylocale, containerlistener);
			}
		}
            
		return report;
	}
	
	//-----------------------------------------------------
	
	public boolean print(Form form, int orientation, boolean dialog) throws PrinterException {
		// The overloads below all end in the six-argument print, filling missing arguments with
		// null; the casts on null pick the intended overload.
		return print(form, orientation, dialog, null, (SerialListener) null, (SerialContainerListener) null);
	}
	
	public boolean print(Form form, int orientation, boolean dialog, SerialListener listener)
		throws PrinterException {
		return print(form, orientation, dialog, null, listener, (SerialContainerListener) null);
	}
	
	public boolean print(Form form, int orientation, boolean dialog, SerialContainerListener containerlistener)
		throws PrinterException {
		return print(form, orientation, dialog, null, (SerialListener) null, containerlistener);
	}
	
	public boolean print(Form form, int orientation, boolean dialog, Locale currencylocale) 
		throws PrinterException {
		return print(form, orientation, dialog, currencylocale, (SerialListener) null, (SerialContainerListener) null);
	}
		
	public boolean print(Form form, int orientation, boolean dialog, Locale currencylocale, 
		SerialListener listener) throws PrinterException {
		return print(form, orientation, dialog, currencylocale, listener, (SerialContainerListener) null);
	}
	
	public boolean print(Form form, int orientation, boolean dialog, Locale currencylocale, 
		SerialContainerListener containerlistener) throws PrinterException {
		return print(form, orientation, dialog, currencylocale, (SerialListener) null, containerlistener);
	}
        
	public boolean print(Form form, int orientation, boolean dialog, Locale currencylocale, 
		SerialContainerListener containerlistener, boolean archiveDigitalInvoicesWithPrintedOrders) 
			throws PrinterException {
		return print(form, orientation, dialog, currencylocale, (SerialListener) null, containerlistener);
	}
	
	public boolean print(Form form, int orientation, boolean dialog, Locale currencylocale, 
		SerialListener listener, SerialContainerListener containerlistener) throws PrinterException {
		// A null form prints nothing and reports false instead of throwing.
		if (form == null) {
			return false;
		}
			
		// A serial listener is accepted only for a serial form; for any other form this throws
		// before anything is built.
		if (listener != null && !form.isSerial()) {
			throw new IllegalArgumentException("the form is not a serial form");
		}
			
		// Built for printing, so data-less elements are omitted from the output.
		FormStyleSheet formreport = createStyleSheet(form, true, currencylocale, listener, containerlistener);
            
		return print(formreport, form, orientation, dialog, currencylocale);
	}
	
	public boolean print(Form form, int orientation, boolean dialog, Locale currencylocale, 
		SerialListener listener, SerialContainerListener containerlistener, 
		boolean archiveDigitalInvoicesWithPrintedOrders) throws PrinterException {
		return print(form, orientation, dialog, currencylocale, listener, containerlistener);
	}
        
	/**
	 * Prints an already built sheet: system properties can override the dialog flag, a printer is
	 * chosen from the form's printer names, and orientation and paper size come from the form. It
	 * returns false only when the user cancels the dialog; print failures surface as
	 * PrinterException.
	 */
	public boolean print(FormStyleSheet formreport, Form form, int orientation, boolean dialog, Locale currencylocale)
		throws PrinterException {
            
		// noPrintDialogOnNextPrint acts once: when it is "true" the dialog is suppressed and the
		// property is reset to "false", so only this call is affected. An exception from resetting
		// it is printed and ignored, leaving the property as it was.
		String nostr = System.getProperty("de.selnotec.form.printer.noPrintDialogOnNextPrint");
		if (nostr != null && nostr.equalsIgnoreCase("true")) {
			dialog = false;
                
			try {
				System.setProperty("de.selnotec.form.printer.noPrintDialogOnNextPrint", "false");
			}
			catch (Exception secex) {
				secex.printStackTrace();
			}
		}
		else {
			// alwaysUsePrintDialog ("true" after trimming, any case) forces the dialog, but only
			// when the one-shot suppression was not active.
			String value = System.getProperty("de.selnotec.form.printer.alwaysUsePrintDialog");
                
			if (value != null) {
				value = value.trim();
				if (value.equalsIgnoreCase("true")) {
					dialog = true;
				}
			}
		}
            
		StyleSheet report = formreport.getStyleSheet();
		// Set on every print call before the job is obtained.
		ReportEnv.setProperty("StyleReport.useCustomDriver", "true");
            
		PrinterJob printerjob = StylePrinter.getPrinterJob();
		// The job name is the form's print description when it has one.
		if (form.getPrintDescription() != null) {
			printerjob.setJobName(form.getPrintDescription());
		}
            
		// Printer names are trimmed and blank names count as absent.
		String localprinter = form.getComputerRelatedPrinter();
		if (localprinter != null) {
			localprinter = localprinter.trim();
			if (localprinter.length() <= 0) {
				localprinter = null;
			}
		}
            
		String globalprinter = form.getGlobalPrinter();
		if (globalprinter != null) {
			globalprinter = globalprinter.trim();
			if (globalprinter.length() <= 0) {
				globalprinter = null;
			}
		}
            
		PrintService printservice = null;
		try {
			// The computer-related printer wins over the global one: the global name is searched
			// only when no service matched the local name. Names are compared case-insensitively
			// with each service name and the first match is taken. Lookup errors are printed and
			// the job keeps its current service.
			if (localprinter != null || globalprinter != null) {
				PrintService[] srv = PrintServiceLookup.lookupPrintServices(null, null);
				if (srv != null && srv.length > 0) {
					if (localprinter != null) {
						for (int si = 0; si < srv.length && printservice == null; si++) {
							if (localprinter.equalsIgnoreCase(srv[si].getName())) {
								printservice = srv[si];
							}
						}
					}
                            
					if (globalprinter != null && printservice == null) {
						for (int si = 0; si < srv.length && printservice == null; si++) {
							if (globalprinter.equalsIgnoreCase(srv[si].getName())) {
								printservice = srv[si];
							}
						}
					}
				}
			}
		}
		catch (Exception exc) {
			exc.printStackTrace();
		}
            
		// With no match the job's current service stays in use.
		if (printservice != null) {
			printerjob.setPrintService(printservice);
		}
            
		// Printer margin in inches from the library's static setting; only its left side is used
		// below.
		Margin margin = StyleSheet.getPrinterMargin();
            
		PageFormat pageformat = printerjob.defaultPage();
		Paper paper = pageformat.getPaper();
            
		// Form orientation 3 leaves the choice to the orientation argument, where 2 means
		// landscape and anything else portrait; otherwise code 2 is landscape and every other code
		// portrait.
		if (form.getOrientation() == 3) {
			if (orientation == 2) {
				pageformat.setOrientation(PageFormat.LANDSCAPE);
			}
			else {
				pageformat.setOrientation(PageFormat.PORTRAIT);
			}
		}
		else if (form.getOrientation() == 2) {
			pageformat.setOrientation(PageFormat.LANDSCAPE);
		}
		else {
			pageformat.setOrientation(PageFormat.PORTRAIT);
		}
            
		double w, h;
            
		// the endless paper formats are created by setting the width to 210 or 203 and
		// the height to 305, 203 and 230 mm
             
		switch (form.getPaper()) {
			// Sizes are converted to points at 72 per inch, millimetres divided by 25.4: A2 at 420
			// x 594 mm gives about 1190.55 x 1683.78 points.
			case PAPER_A2:
				w = ((double) 420.0) * ((double) 72.0) / ((double) 25.4);
				h = ((double) 594.0) * ((double) 72.0) / ((double) 25.4);
				break;
			case PAPER_A3:
				w = ((double) 297.0) * ((double) 72.0) / ((double) 25.4);
				h = ((double) 420.0) * ((double) 72.0) / ((double) 25.4);
				break;
			case PAPER_ENDLESS_210_305:
				w = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
				h = ((double) 305.0) * ((double) 72.0) / ((double) 25.4);
				break;
			case PAPER_ENDLESS_210_203:
				w = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
				h = ((double) 203.0) * ((double) 72.0) / ((double) 25.4);
				break;
			case PAPER_ENDLESS_203_230:
				// Literal points for 203 x 230 mm: 203 x 72 / 25.4 = 575.433 and 230 x 72 / 25.4 =
				// 651.969.
				w = 575.4330709;
				h = 651.9685039;
				break;
			case PAPER_A5:
				w = ((double) 148.0) * ((double) 72.0) / ((double) 25.4);
				h = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
				break;
			case PAPER_B4:
				w = ((double) 257.0) * ((double) 72.0) / ((double) 25.4);
				h = ((double) 364.0) * ((double) 72.0) / ((double) 25.4);
				break;
			case PAPER_B5:
				w = ((double) 182.0) * ((double) 72.0) / ((double) 25.4);
				h = ((double) 257.0) * ((double) 72.0) / ((double) 25.4);
				break;
			case PAPER_LETTER:
				// Letter is given in inches, 8.5 x 11, so 612 x 792 points.
				w = ((double) 8.5) * ((double) 72.0);
				h = ((double) 11.0) * ((double) 72.0);
				break;
			case PAPER_LEGAL:
				w = ((double) 8.5) * ((double) 72.0);
				h = ((double) 14.0) * ((double) 72.0);
				break;
			case PAPER_EXECUTIV:
				// Mixed units: width 184 mm (about 521.57 points) and height 10.5 inches (756
				// points).
				w = ((double) 184.0) * ((double) 72.0) / ((double) 25.4);
				h = ((double) 10.5) * ((double) 72.0);
				break;
			case PAPER_CUSTOM:
				{
					// Custom sizes are millimetres as BigDecimal, converted at scale 12 with
					// half-up rounding: 100 mm / 25.4 = 3.937007874016, times 72 =
					// 283.464566929152 points. A missing, zero or negative side falls back to 210
					// x 297 mm.
					BigDecimal pw = form.getPaperWidth();
					BigDecimal ph = form.getPaperHeight();
                        
					if (pw != null && ph != null 
					 && pw.signum() > 0 && ph.signum() > 0) {
						BigDecimal inch = new BigDecimal("25.4");
						BigDecimal fac = new BigDecimal("72.0");
                            
						pw = pw.divide(inch, 12, BigDecimal.ROUND_HALF_UP);
						pw = pw.multiply(fac);
						pw = pw.setScale(12, BigDecimal.ROUND_HALF_UP);
                            
						ph = ph.divide(inch, 12, BigDecimal.ROUND_HALF_UP);
						ph = ph.multiply(fac);
						ph = ph.setScale(12, BigDecimal.ROUND_HALF_UP);
                            
						w = pw.doubleValue();
						h = ph.doubleValue();
					}
					else {
						w = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 297.0) * ((double) 72.0) / ((double) 25.4);
					}
				}
				break;
			default:
				// Any other paper code gets 210 x 297 mm, about 595.28 x 841.89 points.
				w = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
				h = ((double) 297.0) * ((double) 72.0) / ((double) 25.4);
				break;
		}
		// Paper takes portrait width and height; the orientation set on the PageFormat turns the
		// page.
		paper.setSize(w, h);
            
		// The imageable area starts at the negated printer left margin in points (margin.left is
		// in inches) and at a y of 0. Its extent is the full paper width and height, as in the
		// array print methods.
		paper.setImageableArea(-margin.left * 72.0, 0.0, 
							   paper.getWidth(), paper.getHeight());
		// The paper is attached only after its size and imageable area are set.
		pageformat.setPaper(paper);
            
		// The sheet and page format are wrapped in a StyleBook and set as the job's Pageable, so
		// the job takes its pages from it.
		StyleBook stylebook = new StyleBook(report, pageformat);
		printerjob.setPageable(stylebook);
            
		// With the dialog, cancelling returns false without printing; otherwise print runs with
		// the choices made there.
		if (dialog) {
			if (printerjob.printDialog()) {
				printerjob.print();
			}
			else {
				return false;
			}
		}
		else {
			printerjob.print();
		}
            
		// Reached once print returned without an exception.
		return true;
	}
	
	//-----------------------------------------------------
	
	public boolean print(Form[] forms, int orientation, boolean dialog) throws PrinterException {
		// Delegates with no currency locale.
		return print(forms, orientation, dialog, null);
	}
	
	public boolean print(Form[] forms, int orientation, boolean dialog, 
		Locale currencylocale) throws PrinterException {
		if (forms != null) {
			// A fresh array of nulls makes the full method build every sheet itself; a null forms
			// array gives false.
			return print(new FormStyleSheet[forms.length], forms, orientation, dialog, currencylocale);
		}
		else {
			return false;
		}
	}
	
	/**
	 * Prints several forms as separate print calls on one job, each with its own orientation,
	 * paper and printer. Sheets missing from formreports are built here and stored back into the
	 * caller's array.
	 */
	public boolean print(FormStyleSheet[] formreports, Form[] forms, int orientation, boolean dialog, 
		Locale currencylocale) throws PrinterException {
		// Null or empty form arrays print nothing and return false.
		if (forms == null) {
			return false;
		}
		if (forms.length == 0) {
			return false;
		}
		// The two arrays must line up one to one; a null or shorter or longer sheet array throws.
		if (formreports == null 
		 || formreports.length != forms.length) {
			throw new IllegalArgumentException("mismatch of form array length and form style sheet array length!");
		}
            
		// dontUsePrintServices set to "true" selects the path that shows at most one dialog up
		// front and prints every form to the printer chosen there or the job's current one,
		// ignoring the forms' printer names.
		String srvstr = System.getProperty("de.selnotec.form.printer.dontUsePrintServices");
		boolean dontuseprintservices = (srvstr != null && srvstr.equalsIgnoreCase("true"));
            
		// Same one-shot dialog suppression as in the single-form print.
		String nostr = System.getProperty("de.selnotec.form.printer.noPrintDialogOnNextPrint");
		if (nostr != null && nostr.equalsIgnoreCase("true")) {
			dialog = false;
                
			try {
				System.setProperty("de.selnotec.form.printer.noPrintDialogOnNextPrint", "false");
			}
			catch (Exception secex) {
				secex.printStackTrace();
			}
		}
		else {
			String value = System.getProperty("de.selnotec.form.printer.alwaysUsePrintDialog");
                
			if (value != null) {
				value = value.trim();
				if (value.equalsIgnoreCase("true")) {
					dialog = true;
				}
			}
                
			// disableDialogForArrayPrinting is checked last, so it wins over alwaysUsePrintDialog.
			value = System.getProperty("de.selnotec.form.printer.disableDialogForArrayPrinting");
                
			if (value != null) {
				value = value.trim();
				if (value.equalsIgnoreCase("true")) {
					dialog = false;
				}
			}
		}
            
		StyleSheet[] sheets = new StyleSheet[forms.length];
		for (int i = 0; i < forms.length; i++) {
			if (formreports[i] == null) {
				// Missing sheets are built for printing without listeners and written back into
				// the caller's array.
				formreports[i] = createStyleSheet(forms[i], true, currencylocale, null, null);
			}
			sheets[i] = formreports[i].getStyleSheet();
		}
            
		ReportEnv.setProperty("StyleReport.useCustomDriver", "true");
            
		PrinterJob printerjob = StylePrinter.getPrinterJob();
            
		if (dontuseprintservices) {
			if (dialog) {
				// A cancelled dialog stops before any form is printed.
				if (!printerjob.printDialog()) {
					return false;
				}
			}
                
			// Each form gets a fresh page format from the job's default page and its own print
			// call, so one form's orientation or paper does not carry over to the next.
			for (int i = 0; i < sheets.length; i++) {
				Margin margin = StyleSheet.getPrinterMargin();
                    
				PageFormat pageformat = printerjob.defaultPage();
				Paper paper = pageformat.getPaper();
                    
				if (forms[i].getOrientation() == 3) {
					if (orientation == 2) {
						pageformat.setOrientation(PageFormat.LANDSCAPE);
					}
					else {
						pageformat.setOrientation(PageFormat.PORTRAIT);
					}
				}
				else if (forms[i].getOrientation() == 2) {
					pageformat.setOrientation(PageFormat.LANDSCAPE);
				}
				else {
					pageformat.setOrientation(PageFormat.PORTRAIT);
				}
                    
				double w, h;
                    
				// the endless paper formats are created by setting the width to 210 or 203 and
				// the height to 305, 203 and 230 mm
                     
				switch (forms[i].getPaper()) {
					// Same paper table as the single-form print, using this form's paper code.
					case PAPER_A2:
						w = ((double) 420.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 594.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_A3:
						w = ((double) 297.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 420.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_ENDLESS_210_305:
						w = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 305.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_ENDLESS_210_203:
						w = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 203.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_ENDLESS_203_230:
						w = 575.4330709;
						h = 651.9685039;
						break;
					case PAPER_A5:
						w = ((double) 148.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_B4:
						w = ((double) 257.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 364.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_B5:
						w = ((double) 182.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 257.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_LETTER:
						w = ((double) 8.5) * ((double) 72.0);
						h = ((double) 11.0) * ((double) 72.0);
						break;
					case PAPER_LEGAL:
						w = ((double) 8.5) * ((double) 72.0);
						h = ((double) 14.0) * ((double) 72.0);
						break;
					case PAPER_EXECUTIV:
						w = ((double) 184.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 10.5) * ((double) 72.0);
						break;
					case PAPER_CUSTOM:
						{
							BigDecimal pw = forms[i].getPaperWidth();
							BigDecimal ph = forms[i].getPaperHeight();
                        
							if (pw != null && ph != null 
							 && pw.signum() > 0 && ph.signum() > 0) {
								BigDecimal inch = new BigDecimal("25.4");
								BigDecimal fac = new BigDecimal("72.0");
	                            
								pw = pw.divide(inch, 12, BigDecimal.ROUND_HALF_UP);
								pw = pw.multiply(fac);
								pw = pw.setScale(12, BigDecimal.ROUND_HALF_UP);
	                            
								ph = ph.divide(inch, 12, BigDecimal.ROUND_HALF_UP);
								ph = ph.multiply(fac);
								ph = ph.setScale(12, BigDecimal.ROUND_HALF_UP);
	                            
								w = pw.doubleValue();
								h = ph.doubleValue();
							}
							else {
								w = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
								h = ((double) 297.0) * ((double) 72.0) / ((double) 25.4);
							}
						}
						break;
					default:
						w = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 297.0) * ((double) 72.0) / ((double) 25.4);
						break;
				}
				paper.setSize(w, h);
                    
				// The imageable area follows the single-form rule: starting at the negated left
				// printer margin in points and spanning the whole paper.
				paper.setImageableArea(-margin.left * 72.0, 0.0, 
									   paper.getWidth(), paper.getHeight());
				pageformat.setPaper(paper);
                    
				StyleBook stylebook = new StyleBook(sheets[i], pageformat);
				printerjob.setPageable(stylebook);
				// One print call per form; a failure throws and stops the remaining forms.
				printerjob.print();
			}
		}
		else {
			// Services and the default service are looked up once and shared by all forms.
			PrintService[] srv = PrintServiceLookup.lookupPrintServices(null, null);
			PrintService defaultsrv = PrintServiceLookup.lookupDefaultPrintService();
			boolean noservice = false;
            
			// services[i] holds the matched printer for form i or null; noservice turns true as
			// soon as any form has no match.
			PrintService[] services = new PrintService[sheets.length];
			for (int i = 0; i < sheets.length; i++) {
				String localprinter = forms[i].getComputerRelatedPrinter();
				if (localprinter != null) {
					localprinter = localprinter.trim();
					if (localprinter.length() <= 0) {
						localprinter = null;
					}
				}
            
				String globalprinter = forms[i].getGlobalPrinter();
				if (globalprinter != null) {
					globalprinter = globalprinter.trim();
					if (globalprinter.length() <= 0) {
						globalprinter = null;
					}
				}
            
				PrintService printservice = null;
            
				// Same local-before-global, case-insensitive name match as the single-form print.
				if (srv != null && srv.length > 0 
				 && (localprinter != null || globalprinter != null)) {
					if (srv != null && srv.length > 0) {
						if (localprinter != null) {
							for (int si = 0; si < srv.length && printservice == null; si++) {
								if (localprinter.equalsIgnoreCase(srv[si].getName())) {
									printservice = srv[si];
								}
							}
						}
                        
						if (globalprinter != null && printservice == null) {
							for (int si = 0; si < srv.length && printservice == null; si++) {
								if (globalprinter.equalsIgnoreCase(srv[si].getName())) {
									printservice = srv[si];
								}
							}
						}
					}
				}
            
				services[i] = printservice;
                    
				if (printservice == null) {
					noservice = true;
				}
			}
            
			// The dialog appears only if some form lacks a named printer and either the caller
			// asked for a dialog or no default printer exists; the service picked there replaces
			// the default for those forms. When every form found its printer, no dialog is shown
			// even if dialog is true.
			if (noservice && (dialog || defaultsrv == null)) {
				if (printerjob.printDialog()) {
					defaultsrv = printerjob.getPrintService();
				}
				else {
					return false;
				}
			}
            
			for (int i = 0; i < sheets.length; i++) {
				Margin margin = StyleSheet.getPrinterMargin();
                    
				PageFormat pageformat = printerjob.defaultPage();
				Paper paper = pageformat.getPaper();
                    
				if (forms[i].getOrientation() == 3) {
					if (orientation == 2) {
						pageformat.setOrientation(PageFormat.LANDSCAPE);
					}
					else {
						pageformat.setOrientation(PageFormat.PORTRAIT);
					}
				}
				else if (forms[i].getOrientation() == 2) {
					pageformat.setOrientation(PageFormat.LANDSCAPE);
				}
				else {
					pageformat.setOrientation(PageFormat.PORTRAIT);
				}
                    
				double w, h;
                    
				// the endless paper formats are created by setting the width to 210 or 203 and
				// the height to 305, 203 and 230 mm
                     
				switch (forms[i].getPaper()) {
					// Same paper table once more, per form.
					case PAPER_A2:
						w = ((double) 420.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 594.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_A3:
						w = ((double) 297.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 420.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_ENDLESS_210_305:
						w = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 305.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_ENDLESS_210_203:
						w = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 203.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_ENDLESS_203_230:
						w = 575.4330709;
						h = 651.9685039;
						break;
					case PAPER_A5:
						w = ((double) 148.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_B4:
						w = ((double) 257.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 364.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_B5:
						w = ((double) 182.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 257.0) * ((double) 72.0) / ((double) 25.4);
						break;
					case PAPER_LETTER:
						w = ((double) 8.5) * ((double) 72.0);
						h = ((double) 11.0) * ((double) 72.0);
						break;
					case PAPER_LEGAL:
						w = ((double) 8.5) * ((double) 72.0);
						h = ((double) 14.0) * ((double) 72.0);
						break;
					case PAPER_EXECUTIV:
						w = ((double) 184.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 10.5) * ((double) 72.0);
						break;
					case PAPER_CUSTOM:
						{
							BigDecimal pw = forms[i].getPaperWidth();
							BigDecimal ph = forms[i].getPaperHeight();
                        
							if (pw != null && ph != null 
							 && pw.signum() > 0 && ph.signum() > 0) {
								BigDecimal inch = new BigDecimal("25.4");
								BigDecimal fac = new BigDecimal("72.0");
	                            
								pw = pw.divide(inch, 12, BigDecimal.ROUND_HALF_UP);
								pw = pw.multiply(fac);
								pw = pw.setScale(12, BigDecimal.ROUND_HALF_UP);
	                            
								ph = ph.divide(inch, 12, BigDecimal.ROUND_HALF_UP);
								ph = ph.multiply(fac);
								ph = ph.setScale(12, BigDecimal.ROUND_HALF_UP);
	                            
								w = pw.doubleValue();
								h = ph.doubleValue();
							}
							else {
								w = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
								h = ((double) 297.0) * ((double) 72.0) / ((double) 25.4);
							}
						}
						break;
					default:
						w = ((double) 210.0) * ((double) 72.0) / ((double) 25.4);
						h = ((double) 297.0) * ((double) 72.0) / ((double) 25.4);
						break;
				}
				paper.setSize(w, h);
                    
				paper.setImageableArea(-margin.left * 72.0, 0.0, 
									   paper.getWidth(), paper.getHeight());
				pageformat.setPaper(paper);
                    
				StyleBook stylebook = new StyleBook(sheets[i], pageformat);
				printerjob.setPageable(stylebook);
                    
				// A form with a matched printer prints there; the others use the default or
				// dialog-chosen service, set again on every iteration because the previous form
				// may have switched the job to another printer.
				if (services[i] != null) {
					printerjob.setPrintService(services[i]);
				}
				else {
					printerjob.setPrintService(defaultsrv);
				}
				printerjob.print();
			}
		}
            
		// Returns true once every form's print call returned.
		return true;
	}
        
	//-----------------------------------------------------

	public Preview getPreview() {
		// Each call returns a new preview bound to this printer.
		return new StyleReportPreview(this);
	}
	
	//-----------------------------------------------------
        
	public String getDescription() {
		// Starts from the text "to Printer"; if the bundle or key cannot be read the exception is
		// ignored and that text stays. The value is cached in description, so later calls skip the
		// bundle once a non-null text was stored.
		if (description == null) {
			description = "to Printer";
			try {
				ResourceBundleFormatter bundle = new ResourceBundleFormatter(STRINGS_BUNDLE);
				description = bundle.getString("StyleReportPrinter.description");
            }
            catch (Exception e) {
            }
			
		}
		return description;
	}
	
	//-----------------------------------------------------
	
	public String getIdentifier() {
		// Fixed identifier, independent of the description and the locale.
		return "StyleReportPrinter";
	}
	
	//-----------------------------------------------------
		
	private static class Styles {
		/**
		 * Snapshot of the sheet settings that setStyles may change; each field mirrors a getter
		 * read there, and restoreStyles writes each one back.
		 */
		int alignment;
		Color foreground;
		Color background;
		Font font;
		int lineSpacing;
		int textAdvance;
		int wrapping;
		Insets insets;
		int layout;
		double indent;
		double width;
		int tableLayout;
		int advance;
		/**
		 * Not a sheet setting: computed by setStyles from the effective font and read by the walks
		 * to decide on translateToSymbol.
		 */
		boolean useSymbolFont;
	}
        
	/**
	 * Pass-through TableModel that can redirect whole rows to one column for total span rows: each
	 * column of a registered row reads the value of that row's stored column. All other calls,
	 * listener registration and setValueAt included, go straight to the wrapped model.
	 */
	private static class AttributeTableModel implements TableModel {

	    protected TableModel model;
	    /**
	     * Maps an Integer row to an Integer column; null until the first span row is added.
	     */
	    protected Map totalSpanRows;

	    public AttributeTableModel(TableModel model) {
	    	super();
	    	// A null model is rejected at construction with NullPointerException, not on first
	    	// use.
	    	if (model == null) {
	    		throw new NullPointerException();
	    	}
	    	this.model = model;
	    }

	    public void addTableModelListener(TableModelListener l) {
	        model.addTableModelListener(l);
	    }

	    public Class getColumnClass(int columnIndex) {
	        return model.getColumnClass(columnIndex);
	    }

	    public int getColumnCount() {
	        return model.getColumnCount();
	    }

	    public String getColumnName(int columnIndex) {
	        return model.getColumnName(columnIndex);
	    }

	    public int getRowCount() {
	        return model.getRowCount();
	    }

	    public Object getValueAt(int rowIndex, int columnIndex) {
	        // Example: after addTotalSpanRow(4, 2), getValueAt(4, 0) and getValueAt(4, 5) both
	        // return the wrapped model's value at (4, 2); rows without an entry read normally.
	        // Rows here are model rows, without the header offset the lens adds.
	        if (totalSpanRows != null) {
	            Integer col = (Integer) totalSpanRows.get(new Integer(rowIndex));
	            if (col != null) {
	                columnIndex = col.intValue();
	            }
	        }
	        return model.getValueAt(rowIndex, columnIndex);
	    }

	    public boolean isCellEditable(int rowIndex, int columnIndex) {
	        return model.isCellEditable(rowIndex, columnIndex);
	    }

	    public void removeTableModelListener(TableModelListener l) {
	        model.removeTableModelListener(l);
	    }

	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	        model.setValueAt(aValue, rowIndex, columnIndex);
	    }

	    public void addTotalSpanRow(int row, int column) {
	        // The map is created on first use; adding the same row again replaces its column.
	        if (totalSpanRows == null) {
	            totalSpanRows = new HashMap();
	        }
	        totalSpanRows.put(new Integer(row), new Integer(column));
	    }
	}
}
