package de.selnotec.form;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 *  Loads a form from a XML file.
 */
public class XMLForm extends Form implements XMLTags, Serializable {

   /**
    * SAX handler that turns form XML attributes into element settings. Missing attributes leave
    * the element's current values untouched, and malformed numbers are printed and skipped so that
    * one bad value never aborts the whole load.
    */
   private static class XMLFormDocumentHandler extends org.xml.sax.helpers.DefaultHandler {

      /**
       *  Sets the attributes for a dynamic table element.
       *
       *@param  elem   element
       *@param  attrs  xml attributes
       */
      protected void setDynamicTableElementAttributes(DynamicTableElement elem, org.xml.sax.Attributes attrs) {
   	   String str;

   	   // cols stays 0 when "columncount" is absent or not a number, and then every per-column loop
   	   // below runs zero times. Only the column names are still read.
   	   int cols = 0;
   	   str = attrs.getValue("columncount");
   	   if (str != null)
   	      try {
   		      str = str.trim();
   		      cols = Integer.parseInt(str);
   	      } catch (NumberFormatException nfe) {
   		      nfe.printStackTrace();
   	      }

   	   java.util.LinkedList<String> list = new java.util.LinkedList<>();
   	   // Column names are read as "columnnames0", "columnnames1", ... until the first missing
   	   // index, so a gap ends the list. This list does not depend on "columncount"; its length can
   	   // differ from cols.
   	   for (int index = 0; index >= 0; index++) {
   		   str = attrs.getValue("columnnames" + index);
   		   if (str == null)
   		      break;
   		   else
   		      str = str.trim();
   		   list.add(str);
   	   }
   	   String[] names = new String[list.size()];
   	   for (int i = 0; i < names.length; i++)
   	      names[i] = list.get(i);
   	   elem.setColumnNames(names);

   	   list = new java.util.LinkedList<>();
   	   // Selected names are capped at cols and stop at the first missing index. For example, with
   	   // cols = 3 and only "selcolumnnames0" and "selcolumnnames2" set, only index 0 is kept.
   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("selcolumnnames" + i);
   		   if (str == null)
   		      break;
   		   else
   		      str = str.trim();
   		   list.add(str);
   	   }
   	   names = new String[list.size()];
   	   for (int i = 0; i < list.size(); i++)
   	      names[i] = list.get(i);
   	   elem.setSelectedColumnNames(names);

   	   list = new java.util.LinkedList<>();
   	   // Sorting names follow the same rule: at most cols entries, cut off at the first gap.
   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("sortcolumnnames" + i);
   		   if (str == null)
   		      break;
   		   else
   		      str = str.trim();
   		   list.add(str);
   	   }
   	   names = new String[list.size()];
   	   for (int i = 0; i < list.size(); i++)
   	      names[i] = list.get(i);
   	   elem.setSortingColumnNames(names);

   	   str = attrs.getValue("sortcolumnsdirection");
   	   if (str != null) {
   		   str = str.trim();
   		   // The comparison is case-sensitive, unlike the other keywords here. Any value other
   		   // than exactly "ascending", "ASCENDING" included, sets descending order.
   		   elem.setAscendingColumnSorting(str.equals("ascending"));
   	   }

   	   str = attrs.getValue("header");
   	   if (str != null) {
   		   str = str.trim();
   		   // Only "true", in any case, turns the header on; any other present value turns it off.
   		   elem.setHeader(str.equalsIgnoreCase("true"));
   	   }

   	   str = attrs.getValue("subtotalidentifier");
   	   if (str != null) {
   		   str = str.trim();
   		   elem.setSubtotalIdentifier(str);
   	   }

   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("displayname" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      elem.setDisplayName(i, str);
   		   }
   	   }

   	   // Unrecognised type names leave the column type unchanged.
   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("columntype" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      if (str.equalsIgnoreCase("BYTE"))
   			      elem.setColumnType(i, FormConstants.ClassType.BYTETYPE);
   		      else if (str.equalsIgnoreCase("DOUBLE"))
   			      elem.setColumnType(i, FormConstants.ClassType.DOUBLETYPE);
   		      else if (str.equalsIgnoreCase("FLOAT"))
   			      elem.setColumnType(i, FormConstants.ClassType.FLOATTYPE);
   		      else if (str.equalsIgnoreCase("INTEGER"))
   			      elem.setColumnType(i, FormConstants.ClassType.INTEGERTYPE);
   		      else if (str.equalsIgnoreCase("LONG"))
   			      elem.setColumnType(i, FormConstants.ClassType.LONGTYPE);
   		      else if (str.equalsIgnoreCase("SHORT"))
   			      elem.setColumnType(i, FormConstants.ClassType.SHORTTYPE);
   		      else if (str.equalsIgnoreCase("DECIMAL"))
   			      elem.setColumnType(i, FormConstants.ClassType.DECIMALTYPE);
   		      else if (str.equalsIgnoreCase("STRING"))
   			      elem.setColumnType(i, FormConstants.ClassType.STRINGTYPE);
   		      else if (str.equalsIgnoreCase("DATE"))
   			      elem.setColumnType(i, FormConstants.ClassType.DATETYPE);
   		      else if (str.equalsIgnoreCase("BOOLEAN"))
   			      elem.setColumnType(i, FormConstants.ClassType.BOOLEANTYPE);
   		   }
   	   }

   	   // Types must be set before formats, because the meaning of a format name depends on the
   	   // column type read in the loop above. For example, "DECIMAL" maps to 3 for a number column,
   	   // while "SHORT" maps to 3 for a date column.
   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("columnformat" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      // A format on a column of any other type, such as STRING or BOOLEAN, is ignored. The
   		      // numbers passed on are fixed codes that the element interprets.
   		      switch(elem.getColumnType(i)) {
   		      case BYTETYPE:
   		      case DOUBLETYPE:
   		      case FLOATTYPE:
   		      case INTEGERTYPE:
   		      case LONGTYPE:
   		      case SHORTTYPE:
   		      case DECIMALTYPE:
   				   // number format codes
   				   if (str.equalsIgnoreCase("CURRENCY"))
   				      elem.setColumnFormat(i, 1);
   				   else if (str.equalsIgnoreCase("PERCENT"))
   				      elem.setColumnFormat(i, 2);
   				   else if (str.equalsIgnoreCase("DECIMAL"))
   				      elem.setColumnFormat(i, 3);
   				   else if (str.equalsIgnoreCase("TIME_LONG"))
   				      elem.setColumnFormat(i, 5);
   				   else if (str.equalsIgnoreCase("TIME_SHORT"))
   				      elem.setColumnFormat(i, 6);
   				   else if (str.equalsIgnoreCase("CUSTOM"))
   				      elem.setColumnFormat(i, 4);
   				   break;
   		      // SHORT, MEDIUM, LONG and FULL map to 3, 2, 1 and 0, matching the
   		      // java.text.DateFormat style constants. The other names use codes 1000 and above.
   		      case DATETYPE:
   				   // date format codes
   				   if (str.equalsIgnoreCase("SHORT"))
   				      elem.setColumnFormat(i, 3);
   				   else if (str.equalsIgnoreCase("MEDIUM"))
   				      elem.setColumnFormat(i, 2);
   				   else if (str.equalsIgnoreCase("LONG"))
   				      elem.setColumnFormat(i, 1);
   				   else if (str.equalsIgnoreCase("FULL"))
   				      elem.setColumnFormat(i, 0);
   				   else if (str.equalsIgnoreCase("DATE_TIME_LONG"))
   				      elem.setColumnFormat(i, 2002);
   				   else if (str.equalsIgnoreCase("DATE_TIME_SHORT"))
   				      elem.setColumnFormat(i, 2003);
   				   else if (str.equalsIgnoreCase("CUSTOM"))
   				      elem.setColumnFormat(i, 1000);
   				   break;
   		      default:
   				   break;
   		      }
   		   }
   	   }

   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("columnpattern" + i);
   		   // Patterns are passed on without trimming, so leading and trailing spaces are kept.
   		   if (str != null)
   		      elem.setColumnNumberPattern(i, str);
   	   }

   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("columndatepattern" + i);
   		   if (str != null)
   		      elem.setColumnDatePattern(i, str);
   	   }

   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("columntruevalue" + i);
   		   if (str != null)
   		      elem.setColumnTrueValue(i, str);
   	   }

   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("columnfalsevalue" + i);
   		   if (str != null)
   		      elem.setColumnFalseValue(i, str);
   	   }

   	   // The generic table attributes are applied here, after the column setup above and before
   	   // the header settings below. Moving this call changes which settings are applied first and
   	   // so which value wins where both set the same property.
   	   setTableElementAttributes(elem, attrs);

   	   // The codes match javax.swing.SwingConstants: 2 LEFT, 0 CENTER... Note that the header code
   	   // for center here is 5, not 0. Unknown names are ignored.
   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("horheadercolumnalign" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      if (str.equalsIgnoreCase("LEFT"))
   		         elem.setHorizontalHeaderColumnAlignment(i, 2);
   		      else if (str.equalsIgnoreCase("CENTER"))
   		         elem.setHorizontalHeaderColumnAlignment(i, 5);
   		      else if (str.equalsIgnoreCase("RIGHT"))
   		         elem.setHorizontalHeaderColumnAlignment(i, 4);
   		   }
   	   }

   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("verheadercolumnalign" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      if (str.equalsIgnoreCase("TOP"))
   		         elem.setVerticalHeaderColumnAlignment(i, 1);
   		      else if (str.equalsIgnoreCase("CENTER"))
   		         elem.setVerticalHeaderColumnAlignment(i, 5);
   		      else if (str.equalsIgnoreCase("BOTTOM"))
   		         elem.setVerticalHeaderColumnAlignment(i, 3);
   		   }
   	   }

   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("headercolumnforeground" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      Color col = parseColor(str);
   		      if (col != null) {
   			      elem.setHeaderColumnForeground(i, col);
   		      }
   		   }
   	   }

   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("headercolumnbackground" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      Color col = parseColor(str);
   		      if (col != null)
   			      elem.setHeaderColumnBackground(i, col);
   		   }
   	   }

   	   // A header font is only built when the font name is present. Style defaults to plain and
   	   // size to 12. A non-numeric size is caught by the broad catch, so that column gets no font.
   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("headercolumnfontname" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      try {
   			      String style = attrs.getValue("headercolumnfontstyle" + i);
   			      int styl = Font.PLAIN;
   			      if (style != null) {
   			         style = style.trim();
   			         // Only the exact spellings "BOLD|ITALIC", "BOLD" and "ITALIC" are recognised,
   			         // in any case. "ITALIC|BOLD" falls back to plain.
   			         if (style.equalsIgnoreCase("BOLD|ITALIC"))
   			            styl = Font.BOLD | Font.ITALIC;
   			         else if (style.equalsIgnoreCase("BOLD"))
   			            styl = Font.BOLD;
   			         else if (style.equalsIgnoreCase("ITALIC"))
   			            styl = Font.ITALIC;
   			      }

   			      String size = attrs.getValue("headercolumnfontsize" + i);
   			      int siz = 12;
   			      if (size != null) {
   			         size = size.trim();
   			         siz = Integer.parseInt(size);
   			      }
   			      elem.setHeaderColumnFont(i, new Font(str, styl, siz));
   		      } catch (Exception exc) {
   			      exc.printStackTrace();
   		      }
   		   }
   	   }

   	   str = attrs.getValue("headerrowborder");
   	   if (str != null) {
   		   str = str.trim();
   		   elem.setHeaderRowBorder(parseBorderLine(str));
   	   }

   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("headercolumnborder" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      elem.setHeaderColumnBorder(i, parseBorderLine(str));
   		   }
   	   }

   	   str = attrs.getValue("headerrowbordercolor");
   	   if (str != null) {
   		   str = str.trim();
   		   Color col = parseColor(str);
   		   if (col != null)
   		      elem.setHeaderRowBorderColor(col);
   	   }

   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("headercolumnbordercolor" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      Color col = parseColor(str);
   		      if (col != null)
   			      elem.setHeaderColumnBorderColor(i, col);
   		   }
   	   }

   	   for (int i = 0; i < cols; i++) {
   		   String top = attrs.getValue("headercolumntopinset" + i);
   		   String left = attrs.getValue("headercolumnleftinset" + i);
   		   String bottom = attrs.getValue("headercolumnbottominset" + i);
   		   String right = attrs.getValue("headercolumnrightinset" + i);
   		   // All four insets must be present, or this column's insets are not set at all. One
   		   // non-numeric value also skips the whole set.
   		   if (top != null && left != null && bottom != null && right != null) {
   		      top = top.trim();
   		      left = left.trim();
   		      bottom = bottom.trim();
   		      right = right.trim();
   		      try {
   			      java.awt.Insets insets = new java.awt.Insets(Integer.parseInt(top), Integer.parseInt(left), Integer.parseInt(bottom), Integer.parseInt(right));
   			      elem.setHeaderColumnInsets(i, insets);
   		      } catch (NumberFormatException nfe) {
   			      nfe.printStackTrace();
   		      }
   		   }
   	   }
      }

      /**
       *  Sets the attributes for a static table element.
       *
       *@param  elem   element
       *@param  attrs  xml attributes
       */
      protected void setStaticTableElementAttributes(StaticTableElement elem, org.xml.sax.Attributes attrs) {
   	   String str;

   	   str = attrs.getValue("columncount");
   	   if (str != null) {
   		   str = str.trim();
   		   try {
   		      int cols = Integer.parseInt(str);
   		      // The column count is set on the element before setTableElementAttributes, so the
   		      // generic settings see the new count.
   		      elem.setColumnCount(cols);
   		   } catch (NumberFormatException nfe) {
   		      nfe.printStackTrace();
   		   }
   	   }

   	   setTableElementAttributes(elem, attrs);

   	   // rows stays 0 if "rowcount" is missing or invalid, and then no per-row attribute is read.
   	   // The row count is applied after the generic table attributes.
   	   int rows = 0;
   	   str = attrs.getValue("rowcount");
   	   if (str != null) {
   		   str = str.trim();
   		   try {
   		      rows = Integer.parseInt(str);
   		      elem.setRowCount(rows);
   		   } catch (NumberFormatException nfe) {
   		      nfe.printStackTrace();
   		   }
   	   }

   	   for (int i = 0; i < rows; i++) {
   		   str = attrs.getValue("rowheight" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      try {
   			      elem.setRowHeight(i, Integer.parseInt(str));
   		      } catch (NumberFormatException nfe) {
   			      nfe.printStackTrace();
   		      }
   		   }
   	   }

   	   for (int i = 0; i < rows; i++) {
   		   str = attrs.getValue("horrowalign" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      if (str.equalsIgnoreCase("LEFT"))
   		         elem.setHorizontalRowAlignment(i, 2);
   		      else if (str.equalsIgnoreCase("CENTER"))
   		         elem.setHorizontalRowAlignment(i, 5);
   		      else if (str.equalsIgnoreCase("RIGHT"))
   		         elem.setHorizontalRowAlignment(i, 4);
   		   }
   	   }

   	   for (int i = 0; i < rows; i++) {
   		   str = attrs.getValue("verrowalign" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      if (str.equalsIgnoreCase("TOP"))
   		         elem.setVerticalRowAlignment(i, 1);
   		      else if (str.equalsIgnoreCase("CENTER"))
   		         elem.setVerticalRowAlignment(i, 5);
   		      else if (str.equalsIgnoreCase("BOTTOM"))
   		         elem.setVerticalRowAlignment(i, 3);
   		   }
   	   }

   	   for (int i = 0; i < rows; i++) {
   		   str = attrs.getValue("rowforeground" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      Color col = parseColor(str);
   		      if (col != null)
   			      elem.setRowForeground(i, col);
   		   }
   	   }

   	   for (int i = 0; i < rows; i++) {
   		   str = attrs.getValue("rowbackground" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      Color col = parseColor(str);
   		      if (col != null)
   			      elem.setRowBackground(i, col);
   		   }
   	   }

   	   // Same font rules as the header columns: the font name is required, style defaults to
   	   // plain, size defaults to 12, and any failure skips that row's font.
   	   for (int i = 0; i < rows; i++) {
   		   str = attrs.getValue("rowfontname" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      try {
   			      String style = attrs.getValue("rowfontstyle" + i);
   			      int styl = Font.PLAIN;
   			      if (style != null) {
   			         style = style.trim();
   			         if (style.equalsIgnoreCase("BOLD|ITALIC"))
   			            styl = Font.BOLD | Font.ITALIC;
   			         else if (style.equalsIgnoreCase("BOLD"))
   			            styl = Font.BOLD;
   			         else if (style.equalsIgnoreCase("ITALIC"))
   			            styl = Font.ITALIC;
   			      }

   			      String size = attrs.getValue("rowfontsize" + i);
   			      int siz = 12;
   			      if (size != null) {
   			         size = size.trim();
   			         siz = Integer.parseInt(size);
   			      }
   			      elem.setRowFont(i, new Font(str, styl, siz));
   		      } catch (Exception exc) {
   			      exc.printStackTrace();
   		      }
   		   }
   	   }

   	   for (int i = 0; i < rows; i++) {
   		   str = attrs.getValue("rowborder" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      elem.setRowBorder(i, parseBorderLine(str));
   		   }
   	   }

   	   for (int i = 0; i < rows; i++) {
   		   str = attrs.getValue("rowbordercolor" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      Color col = parseColor(str);
   		      if (col != null)
   			      elem.setRowBorderColor(i, col);
   		   }
   	   }

   	   for (int i = 0; i < rows; i++) {
   		   String top = attrs.getValue("rowtopinset" + i);
   		   String left = attrs.getValue("rowleftinset" + i);
   		   String bottom = attrs.getValue("rowbottominset" + i);
   		   String right = attrs.getValue("rowrightinset" + i);
   		   // Insets for a row are applied only when all four values are present and numeric.
   		   if (top != null && left != null && bottom != null && right != null) {
   		      top = top.trim();
   		      left = left.trim();
   		      bottom = bottom.trim();
   		      right = right.trim();
   		      try {
   			      java.awt.Insets insets = new java.awt.Insets(Integer.parseInt(top), Integer.parseInt(left), Integer.parseInt(bottom), Integer.parseInt(right));
   			      elem.setRowInsets(i, insets);
   		      } catch (NumberFormatException nfe) {
   			      nfe.printStackTrace();
   		      }
   		   }
   	   }
      }

      /**
       *  Sets the attributes for a page break element.
       *
       *@param  elem   element
       *@param  attrs  xml attributes
       */
      protected void setPageBreakElementAttributes(PageBreakElement elem, org.xml.sax.Attributes attrs) {
   	   setFormElementAttributes(elem, attrs);
      }

      /**
       *  Sets the attributes for a new line element.
       *
       *@param  elem   element
       *@param  attrs  xml attributes
       */
      protected void setNewLineElementAttributes(NewLineElement elem, org.xml.sax.Attributes attrs) {
   	   setFormElementAttributes(elem, attrs);

   	   String str = attrs.getValue("newlines");
   	   if (str != null) {
   		   str = str.trim();
   		   try {
   		      elem.setLines(Integer.parseInt(str));
   		   } catch (NumberFormatException nfe) {
   		      nfe.printStackTrace();
   		   }
   	   }
      }

      /**
       *  Sets the attributes for a separator element.
       *
       *@param  elem   element
       *@param  attrs  xml attributes
       */
      protected void setSeparatorElementAttributes(SeparatorElement elem, org.xml.sax.Attributes attrs) {
   	   setFormElementAttributes(elem, attrs);

   	   String str = attrs.getValue("separatorline");
   	   if (str != null) {
   		   str = str.trim();
   		   elem.setLine(parseBorderLine(str));
   	   }

   	   str = attrs.getValue("separatoradvance");
   	   if (str != null) {
   		   str = str.trim();
   		   try {
   		      elem.setAdvance(Integer.parseInt(str));
   		   } catch (NumberFormatException nfe) {
   		      nfe.printStackTrace();
   		   }
   	   }
      }

      /**
       *  Sets the attributes for a box element.
       *
       *@param  elem   element
       *@param  attrs  xml attributes
       */
      protected void setBoxElementAttributes(BoxElement elem, org.xml.sax.Attributes attrs) {
   	   setFormElementAttributes(elem, attrs);

   	   String x = attrs.getValue("posx");
   	   String y = attrs.getValue("posy");
   	   String align = attrs.getValue("posalign");
   	   // A position needs all three of x, y and align. Any align value other than "RIGHT" means
   	   // left (2).
   	   if (x != null && y != null && align != null) {
   		   x = x.trim();
   		   y = y.trim();
   		   align = align.trim();

   		   // 2 = left, 4 = right
   		   int alig = 2;
   		   if (align.equalsIgnoreCase("RIGHT")) alig = 4;

   		   try {
   		      elem.setPosition(new Position(alig, Integer.parseInt(x), Integer.parseInt(y)));
   		   } catch (NumberFormatException nfe) {
   		      nfe.printStackTrace();
   		   }
   	   }

   	   String width = attrs.getValue("sizewidth");
   	   String height = attrs.getValue("sizeheight");
   	   // A size needs both width and height. If either one is invalid, no size is set.
   	   if (width != null && height != null) {
   		   width = width.trim();
   		   height = height.trim();
   		   try {
   		      elem.setSize(new Size(Integer.parseInt(width), Integer.parseInt(height)));
   		   } catch (NumberFormatException nfe) {
   		      nfe.printStackTrace();
   		   }
   	   }

   	   String top = attrs.getValue("topinset");
   	   String left = attrs.getValue("leftinset");
   	   String bottom = attrs.getValue("bottominset");
   	   String right = attrs.getValue("rightinset");
   	   if (top != null && left != null && bottom != null && right != null) {
   		   top = top.trim();
   		   left = left.trim();
   		   bottom = bottom.trim();
   		   right = right.trim();
   		   try {
   		      java.awt.Insets insets = new java.awt.Insets(Integer.parseInt(top), Integer.parseInt(left), Integer.parseInt(bottom), Integer.parseInt(right));
   		      elem.setInsets(insets);
   		   } catch (NumberFormatException nfe) {
   		      nfe.printStackTrace();
   		   }
   	   }

   	   // Unknown layout names leave the layout unchanged.
   	   String str = attrs.getValue("boxlayout");
   	   if (str != null) {
   		   str = str.trim();
   		   if (str.equalsIgnoreCase("BOX_NON_BREAK"))
   		      elem.setLayout(1);
   		   else if (str.equalsIgnoreCase("BOX_BREAKABLE"))
   		      elem.setLayout(2);
   	   }
      }
   }
}
