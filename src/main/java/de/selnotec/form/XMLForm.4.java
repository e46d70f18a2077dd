package de.selnotec.form;

import de.selnotec.util.StringUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * XMLForm
 * is a class which writes a Form object to an XML file
 */
public class XMLForm extends Form implements XMLTags, Serializable
{
    // Additional write functions
    
    /**
     * This method writes the attributes of a dynamic table to a writer
     * @param writer the PrintWriter to write to
     * @param elem the DynamicTableElement
     */
    protected static void writeDynamicTableElementAttributes(PrintWriter writer, DynamicTableElement elem)
    {
        // The base table attributes are written first, so every attribute below is appended to the
        // same open start tag. Each attribute is emitted as a leading space, the name from
        // write(), then ="value".
        writeTableElementAttributes(writer, elem);
        // All per-column loops below run from 0 to this count, so a column index is never written
        // twice for the same attribute name. With zero columns only the header, subtotal
        // identifier, name lists and sort direction are written.
        int cols = elem.getColumnCount();
        
        writer.print(" ");
        write(writer, "header");
        writer.print("=\"");
        // Always written, so a reader can rely on the header attribute being present even when it
        // is false.
        writer.print(elem.isHeader() ? "true" : "false");
        writer.print("\"");
        // The subtotal identifier is omitted entirely when null rather than written as an empty
        // value.
        if(elem.getSubtotalIdentifier() != null)
        {
            writer.print(" ");
            write(writer, "subtotalidentifier");
            writer.print("=\"");
            writer.print(StringUtilities.encodeXMLStringForAttributes(elem.getSubtotalIdentifier()));
            writer.print("\"");
        }
    
        // Each list entry gets its own attribute with the index appended to the name, for example
        // columnnames0 and columnnames1 for a list of two. An empty array writes nothing. These
        // names are printed without XML encoding, unlike the display names and patterns further
        // down.
        String[] names = elem.getColumnNames();
        for(int i = 0; i < names.length; i++)
        {
            writer.print(" ");
            write(writer, "columnnames");
            writer.print(i);
            writer.print("=\"");
            writer.print(names[i]);
            writer.print("\"");
        }
        // The selected and sorting lists are indexed independently of the column count, so their
        // lengths need not match cols.
        names = elem.getSelectedColumnNames();
        for(int i = 0; i < names.length; i++)
        {
            writer.print(" ");
            write(writer, "selcolumnnames");
            writer.print(i);
            writer.print("=\"");
            writer.print(names[i]);
            writer.print("\"");
        }
        names = elem.getSortingColumnNames();
        for(int i = 0; i < names.length; i++)
        {
            writer.print(" ");
            write(writer, "sortcolumnnames");
            writer.print(i);
            writer.print("=\"");
            writer.print(names[i]);
            writer.print("\"");
        }
    
        // The direction is always written, even when the sorting list is empty, so it defaults to
        // descending text whenever the flag is false.
        boolean ascending = elem.isAscendingColumnSorting();

        writer.print(" ");
        write(writer, "sortcolumnsdirection");
        writer.print("=\"");
        writer.print(ascending ? "ascending" : "descending");
        writer.print("\"");

        // A displayname attribute is written for every column; a null display name yields an empty
        // value ("") rather than a missing attribute, which keeps the indices contiguous.
        for(int i = 0; i < cols; i++)
        {
            writer.print(" ");
            write(writer, "displayname");
            writer.print(i);
            writer.print("=\"");
            if(elem.getDisplayName(i) != null)
                writer.print(StringUtilities.encodeXMLStringForAttributes(elem.getDisplayName(i)));
            writer.print("\"");
        }
        // Column types that match none of the cases write no columntype attribute for that index,
        // so a reader sees a gap at that position.
        for(int i = 0; i < cols; i++)
        {
            switch(elem.getColumnType(i))
            {
                case BYTETYPE:
                    writer.print(" ");
                    write(writer, "columntype");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("BYTE");
                    writer.print("\"");
                    break;
                case DOUBLETYPE:
                    writer.print(" ");
                    write(writer, "columntype");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("DOUBLE");
                    writer.print("\"");
                    break;
                case FLOATTYPE:
                    writer.print(" ");
                    write(writer, "columntype");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("FLOAT");
                    writer.print("\"");
                    break;
                case INTEGERTYPE:
                    writer.print(" ");
                    write(writer, "columntype");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("INTEGER");
                    writer.print("\"");
                    break;
                case LONGTYPE:
                    writer.print(" ");
                    write(writer, "columntype");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("LONG");
                    writer.print("\"");
                    break;
                case SHORTTYPE:
                    writer.print(" ");
                    write(writer, "columntype");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("SHORT");
                    writer.print("\"");
                    break;
                case DECIMALTYPE:
                    writer.print(" ");
                    write(writer, "columntype");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("DECIMAL");
                    writer.print("\"");
                    break;
                case STRINGTYPE:
                    writer.print(" ");
                    write(writer, "columntype");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("STRING");
                    writer.print("\"");
                    break;
                case DATETYPE:
                    writer.print(" ");
                    write(writer, "columntype");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("DATE");
                    writer.print("\"");
                    break;
                case BOOLEANTYPE:
                    writer.print(" ");
                    write(writer, "columntype");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("BOOLEAN");
                    writer.print("\"");
                    break;
                default:
                    break;
            }
        }

        // Only numeric and date columns get a columnformat attribute; string, boolean and unknown
        // types write none. Every numeric or date column always gets one, because the default
        // branches supply DECIMAL or MEDIUM.
        for(int i = 0; i < cols; i++)
        {
            switch(elem.getColumnType(i))
            {
                case BYTETYPE:
                case DOUBLETYPE:
                case FLOATTYPE:
                case INTEGERTYPE:
                case LONGTYPE:
                case SHORTTYPE:
                case DECIMALTYPE:
                    // Numeric format codes: 1 is CURRENCY, 2 PERCENT, 4 CUSTOM, 5 TIME_LONG, 6
                    // TIME_SHORT. Every other code, including 0 and 3, is written as DECIMAL, so
                    // those values are not preserved through a write and read.
                    switch(elem.getColumnFormat(i))
                    {
                        case 1:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("CURRENCY");
                            writer.print("\"");
                            break;
                        case 2:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("PERCENT");
                            writer.print("\"");
                            break;
                        case 4:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("CUSTOM");
                            writer.print("\"");
                            break;
                        case 5:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("TIME_LONG");
                            writer.print("\"");
                            break;
                        case 6:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("TIME_SHORT");
                            writer.print("\"");
                            break;
                        default:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("DECIMAL");
                            writer.print("\"");
                            break;
                    }
                        
                    break;
                case DATETYPE:
                    // Date format codes: 0 is FULL, 1 LONG, 3 SHORT, 1000 CUSTOM, 2002
                    // DATE_TIME_LONG, 2003 DATE_TIME_SHORT. Every other code falls back to MEDIUM.
                    switch(elem.getColumnFormat(i))
                    {
                        case 0:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("FULL");
                            writer.print("\"");
                            break;
                        case 1:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("LONG");
                            writer.print("\"");
                            break;
                        case 3:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("SHORT");
                            writer.print("\"");
                            break;
                        case 1000:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("CUSTOM");
                            writer.print("\"");
                            break;
                        case 2002:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("DATE_TIME_LONG");
                            writer.print("\"");
                            break;
                        case 2003:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("DATE_TIME_SHORT");
                            writer.print("\"");
                            break;
                        default:
                            writer.print(" ");
                            write(writer, "columnformat");
                            writer.print(i);
                            writer.print("=\"");
                            writer.print("MEDIUM");
                            writer.print("\"");
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        // The number and date patterns are written for any column type whenever they are non-null.
        // They are independent of the columnformat chosen above.
        for(int i = 0; i < cols; i++)
        {
            String pattern = elem.getColumnNumberPattern(i);

            if(pattern != null)
            {
                writer.print(" ");
                write(writer, "columnpattern");
                writer.print(i);
                writer.print("=\"");
                writer.print(StringUtilities.encodeXMLStringForAttributes(pattern));
                writer.print("\"");
            }
        }
        for(int i = 0; i < cols; i++)
        {
            String pattern = elem.getColumnDatePattern(i);

            if(pattern != null)
            {
                writer.print(" ");
                write(writer, "columndatepattern");
                writer.print(i);
                writer.print("=\"");
                writer.print(StringUtilities.encodeXMLStringForAttributes(pattern));
                writer.print("\"");
            }
        }

        // The true and false display values are written only when set, XML-encoded, and regardless
        // of whether the column is boolean.
        for(int i = 0; i < cols; i++)
        {
            String val = elem.getColumnTrueValue(i);

            if(val != null)
            {
                writer.print(" ");
                write(writer, "columntruevalue");
                writer.print(i);
                writer.print("=\"");
                writer.print(StringUtilities.encodeXMLStringForAttributes(val));
                writer.print("\"");
            }
        }

        for(int i = 0; i < cols; i++)
        {
            String val = elem.getColumnFalseValue(i);

            if(val != null)
            {
                writer.print(" ");
                write(writer, "columnfalsevalue");
                writer.print(i);
                writer.print("=\"");
                writer.print(StringUtilities.encodeXMLStringForAttributes(val));
                writer.print("\"");
            }
        }

        for(int i = 0; i < cols; i++)
        {
            // Horizontal codes 2, 4 and 5 map to LEFT, RIGHT and CENTER. Any other value writes
            // nothing, so that column keeps whatever default the reader applies.
            switch(elem.getHorizontalHeaderColumnAlignment(i))
            {
                case 2:
                    writer.print(" ");
                    write(writer, "horheadercolumnalign");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("LEFT");
                    writer.print("\"");
                    break;
                case 4:
                    writer.print(" ");
                    write(writer, "horheadercolumnalign");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("RIGHT");
                    writer.print("\"");
                    break;
                case 5:
                    writer.print(" ");
                    write(writer, "horheadercolumnalign");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("CENTER");
                    writer.print("\"");
                    break;
                default:
                    break;
            }
        }

        for(int i = 0; i < cols; i++)
        {
            // Vertical codes 1, 3 and 5 map to TOP, BOTTOM and CENTER. CENTER uses the same code 5
            // as the horizontal case.
            switch(elem.getVerticalHeaderColumnAlignment(i))
            {
                case 1:
                    writer.print(" ");
                    write(writer, "verheadercolumnalign");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("TOP");
                    writer.print("\"");
                    break;
                case 3:
                    writer.print(" ");
                    write(writer, "verheadercolumnalign");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("BOTTOM");
                    writer.print("\"");
                    break;
                case 5:
                    writer.print(" ");
                    write(writer, "verheadercolumnalign");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("CENTER");
                    writer.print("\"");
                    break;
                default:
                    break;
            }
        }

        for(int i = 0; i < cols; i++)
        {
            // Colours are written as decimal "r,g,b", for example 255,0,0 for red. The alpha
            // channel is dropped.
            Color col = elem.getHeaderColumnBackground(i);
            
            if(col != null)
            {
                writer.print(" ");
                write(writer, "headercolumnbackground");
                writer.print(i);
                writer.print("=\"");
                writer.print(col.getRed());
                writer.print(",");
                writer.print(col.getGreen());
                writer.print(",");
                writer.print(col.getBlue());
                writer.print("\"");
            }
        }

        for(int i = 0; i < cols; i++)
        {
            Color col = elem.getHeaderColumnForeground(i);
            
            if(col != null)
            {
                writer.print(" ");
                write(writer, "headercolumnforeground");
                writer.print(i);
                writer.print("=\"");
                writer.print(col.getRed());
                writer.print(",");
                writer.print(col.getGreen());
                writer.print(",");
                writer.print(col.getBlue());
                writer.print("\"");
            }
        }

        // A font is split into three attributes: name, style and size. The name is printed without
        // XML encoding, and only the bold and italic flags survive, so any other style information
        // is lost.
        for(int i = 0; i < cols; i++)
        {
            Font font = elem.getHeaderColumnFont(i);
            
            if(font != null)
            {
                writer.print(" ");
                write(writer, "headercolumnfontname");
                writer.print(i);
                writer.print("=\"");
                writer.print(font.getName());
                writer.print("\"");
                writer.print(" ");
                write(writer, "headercolumnfontstyle");
                writer.print(i);
                writer.print("=\"");
                if(font.isBold() && font.isItalic())
                    writer.print("BOLD|ITALIC");
                else if(font.isBold())
                    writer.print("BOLD");
                else if(font.isItalic())
                    writer.print("ITALIC");
                else
                    writer.print("PLAIN");
                writer.print("\"");
                writer.print(" ");
                write(writer, "headercolumnfontsize");
                writer.print(i);
                writer.print("=\"");
                writer.print(font.getSize());
                writer.print("\"");
            }
        }

        // A negative value means no border is set, so nothing is written. Zero or more goes
        // through writeBorderLine, which writes an empty value for codes it does not know,
        // including 0.
        if(elem.getHeaderRowBorder() >= 0)
        {
            writer.print(" ");
            write(writer, "headerrowborder");
            writer.print("=\"");
            writeBorderLine(writer, elem.getHeaderRowBorder());
            writer.print("\"");
        }

        for(int i = 0; i < cols; i++)
        {
            if(elem.getHeaderColumnBorder(i) >= 0)
            {
                writer.print(" ");
                write(writer, "headercolumnborder");
                writer.print(i);
                writer.print("=\"");
                writeBorderLine(writer, elem.getHeaderColumnBorder(i));
                writer.print("\"");
            }
        }

        // The variable col is reused for the per-column border colours below, after the row border
        // colour has been written.
        Color col = elem.getHeaderRowBorderColor();
        
        if(col != null)
        {
            writer.print(" ");
            write(writer, "headerrowbordercolor");
            writer.print("=\"");
            writer.print(col.getRed());
            writer.print(",");
            writer.print(col.getGreen());
            writer.print(",");
            writer.print(col.getBlue());
            writer.print("\"");
        }
        
        for(int i = 0; i < cols; i++)
        {
            col = elem.getHeaderColumnBorderColor(i);
            
            if(col != null)
            {
                writer.print(" ");
                write(writer, "headercolumnbordercolor");
                writer.print(i);
                writer.print("=\"");
                writer.print(col.getRed());
                writer.print(",");
                writer.print(col.getGreen());
                writer.print(",");
                writer.print(col.getBlue());
                writer.print("\"");
            }
        }

        for(int i = 0; i < cols; i++)
        {
            // All four insets are written together whenever an Insets object is present, in top,
            // left, bottom, right order.
            Insets ins = elem.getHeaderColumnInsets(i);
            
            if(ins != null)
            {
                writer.print(" ");
                write(writer, "headercolumntopinset");
                writer.print(i);
                writer.print("=\"");
                writer.print(ins.top);
                writer.print("\"");
                writer.print(" ");
                write(writer, "headercolumnleftinset");
                writer.print(i);
                writer.print("=\"");
                writer.print(ins.left);
                writer.print("\"");
                writer.print(" ");
                write(writer, "headercolumnbottominset");
                writer.print(i);
                writer.print("=\"");
                writer.print(ins.bottom);
                writer.print("\"");
                writer.print(" ");
                write(writer, "headercolumnrightinset");
                writer.print(i);
                writer.print("=\"");
                writer.print(ins.right);
                writer.print("\"");
            }
        }
    }
    
    /**
     * This method writes the attributes of a static table to a writer
     * @param writer the PrintWriter to write to
     * @param elem the StaticTableElement
     */
    protected static void writeStaticTableElementAttributes(PrintWriter writer, StaticTableElement elem)
    {
        // Row count is read once here; a negative count skips the rowcount attribute and also
        // makes every per-row loop run zero times.
        writeTableElementAttributes(writer, elem);
        int rows = elem.getRowCount();
        
        if(elem.getRowCount() >= 0)
        {
            writer.print(" ");
            write(writer, "rowcount");
            writer.print("=\"");
            writer.print(elem.getRowCount());
            writer.print("\"");
        }

        for(int i = 0; i < rows; i++)
        {
            // A negative row height means unset and is skipped, so rowheight indices can have
            // gaps.
            if(elem.getRowHeight(i) >= 0)
            {
                writer.print(" ");
                write(writer, "rowheight");
                writer.print(i);
                writer.print("=\"");
                writer.print(elem.getRowHeight(i));
                writer.print("\"");
            }
        }

        for(int i = 0; i < rows; i++)
        {
            // The row alignment codes use the same mapping as the dynamic table header alignments:
            // 2 is LEFT, 4 RIGHT, 5 CENTER; and vertically 1 is TOP, 3 BOTTOM, 5 CENTER.
            switch(elem.getHorizontalRowAlignment(i))
            {
                case 2:
                    writer.print(" ");
                    write(writer, "horrowalign");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("LEFT");
                    writer.print("\"");
                    break;
                case 4:
                    writer.print(" ");
                    write(writer, "horrowalign");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("RIGHT");
                    writer.print("\"");
                    break;
                case 5:
                    writer.print(" ");
                    write(writer, "horrowalign");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("CENTER");
                    writer.print("\"");
                    break;
                default:
                    break;
            }
        }

        for(int i = 0; i < rows; i++)
        {
            switch(elem.getVerticalRowAlignment(i))
            {
                case 1:
                    writer.print(" ");
                    write(writer, "verrowalign");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("TOP");
                    writer.print("\"");
                    break;
                case 3:
                    writer.print(" ");
                    write(writer, "verrowalign");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("BOTTOM");
                    writer.print("\"");
                    break;
                case 5:
                    writer.print(" ");
                    write(writer, "verrowalign");
                    writer.print(i);
                    writer.print("=\"");
                    writer.print("CENTER");
                    writer.print("\"");
                    break;
                default:
                    break;
            }
        }

        for(int i = 0; i < rows; i++)
        {
            Color col = elem.getRowBackground(i);
            
            if(col != null)
            {
                writer.print(" ");
                write(writer, "rowbackground");
                writer.print(i);
                writer.print("=\"");
                writer.print(col.getRed());
                writer.print(",");
                writer.print(col.getGreen());
                writer.print(",");
                writer.print(col.getBlue());
                writer.print("\"");
            }
        }

        for(int i = 0; i < rows; i++)
        {
            Color col = elem.getRowForeground(i);
            
            if(col != null)
            {
                writer.print(" ");
                write(writer, "rowforeground");
                writer.print(i);
                writer.print("=\"");
                writer.print(col.getRed());
                writer.print(",");
                writer.print(col.getGreen());
                writer.print(",");
                writer.print(col.getBlue());
                writer.print("\"");
            }
        }

        for(int i = 0; i < rows; i++)
        {
            // Row fonts use the same three-attribute encoding as header fonts, with the name
            // printed unencoded.
            Font font = elem.getRowFont(i);
            
            if(font != null)
            {
                writer.print(" ");
                write(writer, "rowfontname");
                writer.print(i);
                writer.print("=\"");
                writer.print(font.getName());
                writer.print("\"");
                writer.print(" ");
                write(writer, "rowfontstyle");
                writer.print(i);
                writer.print("=\"");
                if(font.isBold() && font.isItalic())
                    writer.print("BOLD|ITALIC");
                else if(font.isBold())
                    writer.print("BOLD");
                else if(font.isItalic())
                    writer.print("ITALIC");
                else
                    writer.print("PLAIN");
                writer.print("\"");
                writer.print(" ");
                write(writer, "rowfontsize");
                writer.print(i);
                writer.print("=\"");
                writer.print(font.getSize());
                writer.print("\"");
            }
        }
        
        for(int i = 0; i < rows; i++)
        {
            // Row borders follow the same rule as header borders: negative means unset, and
            // unknown codes produce an empty value.
            if(elem.getRowBorder(i) >= 0)
            {
                writer.print(" ");
                write(writer, "rowborder");
                writer.print(i);
                writer.print("=\"");
                writeBorderLine(writer, elem.getRowBorder(i));
                writer.print("\"");
            }
        }

        for(int i = 0; i < rows; i++)
        {
            Color col = elem.getRowBorderColor(i);
            
            if(col != null)
            {
                writer.print(" ");
                write(writer, "rowbordercolor");
                writer.print(i);
                writer.print("=\"");
                writer.print(col.getRed());
                writer.print(",");
                writer.print(col.getGreen());
                writer.print(",");
                writer.print(col.getBlue());
                writer.print("\"");
            }
        }

        
        for(int i = 0; i < rows; i++)
        {
            // Row insets are written in the same top, left, bottom, right order as the header
            // insets.
            Insets ins = elem.getRowInsets(i);
            
            if(ins != null)
            {
                writer.print(" ");
                write(writer, "rowtopinset");
                writer.print(i);
                writer.print("=\"");
                writer.print(ins.top);
                writer.print("\"");
                writer.print(" ");
                write(writer, "rowleftinset");
                writer.print(i);
                writer.print("=\"");
                writer.print(ins.left);
                writer.print("\"");
                writer.print(" ");
                write(writer, "rowbottominset");
                writer.print(i);
                writer.print("=\"");
                writer.print(ins.bottom);
                writer.print("\"");
                writer.print(" ");
                write(writer, "rowrightinset");
                writer.print(i);
                writer.print("=\"");
                writer.print(ins.right);
                writer.print("\"");
            }
        }
    }
    
    /**
     * This method writes a border line to a writer
     * @param writer the PrintWriter to write to
     * @param line the integer representation of the line
     */
    protected static void writeBorderLine(PrintWriter writer, int line)
    {
        // This writes only the bare token, with no quotes or separator, so the caller must wrap it
        // in the attribute quotes. Codes 1 to 11 are recognised; any other value, 0 included,
        // writes nothing and leaves an empty attribute value.
        switch(line)
        {
            case 1:
                writer.print("CHART_LINE");
                break;
            case 2:
                writer.print("CHART_INVERTED_LINE");
                break;
            case 3:
                writer.print("DASH_LINE");
                break;
            case 4:
                writer.print("DOT_LINE");
                break;
            case 5:
                writer.print("MEDIUM_LINE");
                break;
            case 6:
                writer.print("NONE_LINE");
                break;
            case 7:
                writer.print("THIN_LINE");
                break;
            case 8:
                writer.print("THICK_LINE");
                break;
            case 9:
                writer.print("THIN_THIN_LINE");
                break;
            case 10:
                writer.print("ULTRA_THIN_LINE");
                break;
            case 11:
                writer.print("DOUBLE_LINE");
                break;
            default:
                break;
        }
    }
}
