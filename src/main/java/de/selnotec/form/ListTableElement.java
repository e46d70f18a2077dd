package de.selnotec.form;

import java.awt.Font;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Form element that prints a TableModel. Width, advance and style use -1 as the unset value, and
 * width is in whole millimetres.
 */
public class ListTableElement extends FormElement implements Serializable {
  
  /**
   * the width (in mm) of the component on the page
   */
  protected int width = -1;
  
  /** 
   * a value indicating whether and how this table is placed on the page
   */
  protected int layout = 4;
  
  /**
   * the spacing between two objects in the flow
   */
  protected int advance = -1;
  
  /**
   * the border style
   */
  protected int style = -1;
  
  /** 
   * a flag indicating whether the font specified in the table style object for
   * this ListTableElement should be applied to the table before print
   */
  protected boolean applyTableStyleFont = true;
  
  /**
   * the table model, which should be printed
   */
  protected TableModel tableModel;
  
  /**
   * the table print information for printing this object
   */
  protected TablePrintInformation tablePrintInformation;
  
  /**
   * the formats for every column
   */
  protected int[] columnFormats;
  
  /**
   * the header font
   */
  protected Font headerFont = null;
  
  public ListTableElement() {
  }

  /** 
   * Reset all variables of this object to the default values.
   */
  public void reset() {
    // The table model, print information, column formats, header font and style-font flag are not
    // touched here and keep their values across a reset.
    super.reset();
    width = -1;
    layout = 4;
    advance = -1;
    style = -1;
  }

  /**
   * Return the width in mm of the component on the page
   * 
   * @return the width attribute ( in mm )
   */
  public int getWidth() {
    return width;
  }
  
  /**
   * Set the width of the component (in mm)
   *
   * @param wi the new width
   */
  public void setWidth(int wi) {
    width = wi;
  }

  /**
   * Returns the width of the element as inches
   * 
   * @return the width
   */
  public double getWidthInInches() {
    // Integer millimetres converted to inches, e.g. 100 mm gives about 3.94 in. An unset width of
    // -1 gives a negative value.
    return width / 25.4;
  }
  
  /**
   * Set the attribute width to inches
   *
   * @param wi the width in inches
   */
  public void setWidthInInches(double wi) {
    // The cast truncates toward zero, e.g. 3.0 in = 76.2 mm is stored as 76, so an inch value does
    // not survive a round trip exactly.
    width = (int)(wi * 25.4);
  }

  /**
   * Return a value indicating whether and how this table is placed on the page
   * 
   * @return the layout attribute
   */
  public int getLayout() {
    return layout;
  }
  
  /**
   * Set the layout attribute of this table; values other than 1 to 5 are ignored
   *
   * @param lout the new layout attribute
   */
  public void setLayout(int lout) {
    // Values outside 1 to 5 are dropped silently and the previous layout is kept.
    if (lout == 4 || lout == 1 || lout == 2 ||
         lout == 3 || lout == 5)
    layout = lout;
  }
  
  /**
   * Return the vertical advance attribute for this table
   * 
   * @return the advance attribute
   */
  public int getAdvance() {
    return advance;
  }
  
  /**
   * Set the vertical advance attribute of this table
   *
   * @param adv the new advance attribute
   */
  public void setAdvance(int adv) {
    advance = adv;
  }
  
  /**
   * Return the border style
   * 
   * @return the border style
   */
  public int getStyle() {
    return style;
  }
  
  /**
   * Set the border style attribute of this table
   *
   * @param st the new border style attribute
   */
  public void setStyle(int st) {
    style = st;
  }

  /**
   * Returns the table model, which should be printed
   * 
   * @return the table model
   */
  public TableModel getTableModel() {
    return tableModel;
  }
  
  /**
   * Sets the table model, which should be printed
   *
   * @param model the new table model
   */
  public void setTableModel(TableModel model) {
    this.tableModel = model;
  }
  
  /**
   * Sets the table print information attribute; the table print information specifies
   * how this table should be printed.
   *
   * @param info the table print information
   */
  public void setTablePrintInformation(TablePrintInformation info) {
    this.tablePrintInformation = info;
  }
  
  /**
   * Returns the table print information attribute; the table print information specifies
   * how this table should be printed.
   *
   * @return the table print information
   */
  public TablePrintInformation getTablePrintInformation() {
    return this.tablePrintInformation;
  }

  /**
   * Returns the column formats for every column
   * 
   * @return the array of formats
   */
  public int[] getColumnFormats() {
    // The array itself is returned, not a copy, so changes by the caller show up in this element.
    return columnFormats;
  }
  
  /**
   * Sets the format array for the columns
   *
   * @param formats the new format array
   */
  public void setColumnFormats(int[] formats) {
    this.columnFormats = formats;
  }
  
  /**
   * Returns the font object used for the table header
   * 
   * @return the header Font
   */
  public Font getHeaderFont() {
    return headerFont;
  }
  
  /**
   * Sets the header font object used for the table header
   *
   * @param f the new header font
   */
  public void setHeaderFont(Font f) {
    this.headerFont = f;
  }
  
  /**
   * Returns a flag indicating whether the font specified in the table style object for
   * this ListTableElement should be applied to the table before print
   * 
   * @return a flag indicating whether the style font should be applied
   */
  public boolean isApplyTableStyleFont() {
    return applyTableStyleFont;
  }
  
  /**
   * Sets the flag indicating whether the font specified in the table style object for
   * this ListTableElement should be applied to the table before print
   *
   * @param b the new applyTableStyleFont flag
   */
  public void setApplyTableStyleFont(boolean b) {
    this.applyTableStyleFont = b;
  }
  
  /**
   * Returns a value specifying the type of this class
   * 
   * @return one of the element types defined as a value here
   */
  public FormConstants.ElementType getType() {
    return FormConstants.ElementType.LISTTABLE_ELEMENT;
  }

  /**
   * Returns an empty list as this element does not have any children.
   *
   * @return a list with all childs of this element
   */
  public List<FormElement> getChildElements() {
    return new LinkedList<FormElement>();
  }

}
