/*
 * Turns a form tree into XML and builds it back from XML. Writing starts at write(OutputStream),
 * which prints the form's own attributes and then each non-null header, footer and document
 * container; writeElement picks a branch by element type, and each attribute writer first calls
 * the writer for its parent type, then adds its own name="value" pairs. Reading runs a
 * namespace-aware SAX parser with XMLFormDocumentHandler, which keeps open tag names and target
 * objects on two parallel stacks and fills elements through setter methods that mirror the
 * writers. Integer codes are written as fixed names, colours as r,g,b and text per element type.
 */
package de.selnotec.form;

import de.selnotec.util.StringUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMLForm allows the user to export and import form-templates as well as forms including
 * their data to and from XML documents
 * XMLForm
 * is a class which writes a Form object to an XML file
 * Writes the XML attributes of form elements, forms, containers and text, box
 * and table cell elements.
 */
public class XMLForm extends Form implements XMLTags, Serializable
{	
	
	/**
	 * writes the XML attributes for a FormElement
	 * @param writer the print writer
	 * @param elem the form element
	 */
	protected static void writeFormElementAttributes(PrintWriter writer, FormElement elem)
	{
		// Every attribute is printed as a leading space, the name, an equals sign and a quoted
		// value, so attributes can follow the tag name and each other on one start tag; the caller
		// prints the tag name before this method and the closing bracket after it. The identifier
		// is passed through encodeXMLStringForAttributes so quotes and angle brackets in it cannot
		// break the tag.
		if (elem.getIdentifier() != null)
		{
		    writer.print(" "); write(writer,"identifier"); writer.print("=\""); writer.print(StringUtilities.encodeXMLStringForAttributes(elem.getIdentifier())); writer.print("\"");
		}//if
			
		// Only the codes 2, 4 and 5 produce a horalign attribute, as LEFT, RIGHT and CENTER. Any
		// other code writes nothing, and setFormElementAttributes then leaves the reloaded
		// element's horizontal alignment at whatever its constructor set. The reader maps the same
		// three names back to 2, 4 and 5, so these codes survive a round trip unchanged.
		switch (elem.getHorizontalAlignment()) //horizontal alignment
		{
			case 2	: writer.print(" "); write(writer,"horalign"); writer.print("=\""); writer.print("LEFT"); writer.print("\""); break;
			case 4	: writer.print(" "); write(writer,"horalign"); writer.print("=\""); writer.print("RIGHT"); writer.print("\""); break;
			case 5	: writer.print(" "); write(writer,"horalign"); writer.print("=\""); writer.print("CENTER"); writer.print("\""); break;
		}//switch
		
		// Vertical alignment uses the codes 1, 3 and 5 for TOP, BOTTOM and CENTER; other codes
		// write no veralign attribute. The reader maps these names back to the same numbers, so
		// for example a vertical alignment of 3 is written as BOTTOM and reloads as 3.
		switch (elem.getVerticalAlignment()) //vertical alignment
		{
			case 1	: writer.print(" "); write(writer,"veralign"); writer.print("=\""); writer.print("TOP"); writer.print("\""); break;
			case 3	: writer.print(" "); write(writer,"veralign"); writer.print("=\""); writer.print("BOTTOM"); writer.print("\""); break;
			case 5	: writer.print(" "); write(writer,"veralign"); writer.print("=\""); writer.print("CENTER"); writer.print("\""); break;
		}//switch
		
		//foreground
		Color col = elem.getForeground();
		
		// Colours are written as three decimal components separated by commas, with no alpha; an
		// orange foreground of red 255, green 128, blue 0 becomes foreground="255,128,0".
		// parseColor splits the value at the first and last comma to rebuild the Color, so any
		// transparency is lost on the round trip. A null colour leaves the attribute out.
		if (col != null)
		{
			writer.print(" "); write(writer,"foreground");
			writer.print("=\"");
			writer.print(col.getRed()); writer.print(",");
			writer.print(col.getGreen()); writer.print(",");
			writer.print(col.getBlue());
			writer.print("\"");
		}//if
		
		//background
		col = elem.getBackground();
		
		// The background uses the same r,g,b form as the foreground; a null background is left
		// out, and the reader then keeps the element's existing background.
		if (col != null)
		{
			writer.print(" "); write(writer,"background");
			writer.print("=\"");
			writer.print(col.getRed()); writer.print(",");
			writer.print(col.getGreen()); writer.print(",");
			writer.print(col.getBlue());
			writer.print("\"");
		}//if
		
		//font
		Font font = elem.getFont();
		
		// Name, style and size are written as a group whenever a font is set. On reading, a Font
		// is only built when fontname is present; a missing fontstyle falls back to PLAIN and a
		// missing fontsize to 12, so all three should stay together if this block changes.
		if (font != null)
		{
			writer.print(" "); write(writer,"fontname"); writer.print("=\""); writer.print(font.getName()); writer.print("\"");
			writer.print(" "); write(writer,"fontstyle"); writer.print("=\"");
		
			// Bold and italic together are written as the single name BOLD|ITALIC, which the
			// reader compares as one string and turns back into Font.BOLD|Font.ITALIC; any style
			// that is neither bold nor italic is written as PLAIN.
			if (font.isBold() && font.isItalic()) writer.print("BOLD|ITALIC");
			else if (font.isBold()) writer.print("BOLD");
			else if (font.isItalic()) writer.print("ITALIC");
			else writer.print("PLAIN");
		
			writer.print("\"");
			writer.print(" "); write(writer,"fontsize"); writer.print("=\""); writer.print(font.getSize()); writer.print("\"");
		}//if
		
		// Wrapping codes 1 to 5 map to WRAP_NONE, WRAP_LEFT, WRAP_RIGHT, WRAP_TOP_BOTTOM and
		// WRAP_BOTH, and setFormElementAttributes reverses the same mapping. Any other code writes
		// no wrapping attribute, so the reloaded element keeps its default wrapping.
		switch (elem.getWrapping())
		{
			case 1	: writer.print(" "); write(writer,"wrapping"); writer.print("=\""); writer.print("WRAP_NONE"); writer.print("\""); break;
			case 2	: writer.print(" "); write(writer,"wrapping"); writer.print("=\""); writer.print("WRAP_LEFT"); writer.print("\""); break;
			case 3	: writer.print(" "); write(writer,"wrapping"); writer.print("=\""); writer.print("WRAP_RIGHT"); writer.print("\""); break;
			case 4	: writer.print(" "); write(writer,"wrapping"); writer.print("=\""); writer.print("WRAP_TOP_BOTTOM"); writer.print("\""); break;
			case 5	: writer.print(" "); write(writer,"wrapping"); writer.print("=\""); writer.print("WRAP_BOTH"); writer.print("\""); break;
		}//switch
		
		// A negative line spacing, text advance or indent counts as unset and is left out, while
		// zero is written; on reading each of the three is parsed as an int and a non-numeric
		// value is printed and skipped.
		if (elem.getLineSpacing() >= 0)
		{
			writer.print(" "); write(writer,"linespacing"); writer.print("=\""); writer.print(elem.getLineSpacing()); writer.print("\"");
		}
		if (elem.getTextAdvance() >= 0)
		{
			writer.print(" "); write(writer,"textadvance"); writer.print("=\""); writer.print(elem.getTextAdvance()); writer.print("\"");
		}
		if (elem.getIndent() >= 0)
		{
			writer.print(" "); write(writer,"indent"); writer.print("=\""); writer.print(elem.getIndent()); writer.print("\"");
		}
		// These three flags are written on every element as lowercase true or false. The reader
		// compares them case-insensitively with true, so a present value other than true in any
		// case sets the flag to false.
		writer.print(" "); write(writer,"constant"); writer.print("=\""); writer.print(elem.isConstant() ? "true" : "false"); writer.print("\"");
		writer.print(" "); write(writer,"serial-element"); writer.print("=\""); writer.print(elem.isSerialElement() ? "true" : "false"); writer.print("\"");
		writer.print(" "); write(writer,"movetobottom"); writer.print("=\""); writer.print(elem.isMoveToBottom() ? "true" : "false"); writer.print("\"");
		
	}//writeFormElementAttributes
	
//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for a Form
	 * @param writer the print writer
	 * @param elem the form
	 */
	protected static void writeFormAttributes(PrintWriter writer, Form elem)
	{
		// The shared element attributes come first, so the form start tag carries identifier,
		// alignment, colours and font just like any element, followed on the same tag by the
		// paper, margin, printer and document settings below. setFormAttributes reads them back in
		// the same split.
		writeFormElementAttributes(writer,elem);

		//paper size
		switch (elem.getPaper())
		{
		// Each paper size constant is written as the name setFormAttributes compares against,
		// case-insensitively. A paper value without a case here writes no paper attribute, and the
		// reloaded form keeps its own paper setting. getPaper() must not return null, since a
		// switch on a null enum throws NullPointerException.
		case PAPER_LETTER:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("LETTER"); writer.print("\"");
			break;
		case PAPER_LEGAL:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("LEGAL"); writer.print("\"");
			break;
		case PAPER_EXECUTIV:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("EXECUTIV"); writer.print("\"");
			break;
		case PAPER_A2:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("A2"); writer.print("\"");
			break;
		case PAPER_A3:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("A3"); writer.print("\"");
			break;
		case PAPER_A4:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("A4"); writer.print("\"");
			break;
		case PAPER_A5:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("A5"); writer.print("\"");
			break;
		case PAPER_B4:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("B4"); writer.print("\"");
			break;
		case PAPER_B5:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("B5"); writer.print("\"");
			break;
		case PAPER_ENDLESS_210_305:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("ENDLESS_210_305"); writer.print("\"");
			break;
		case PAPER_ENDLESS_210_203:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("ENDLESS_210_203"); writer.print("\"");
			break;
		case PAPER_ENDLESS_203_230:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("ENDLESS_203_230"); writer.print("\"");
			break;
		case PAPER_CUSTOM:
			writer.print(" "); write(writer,"paper"); writer.print("=\""); writer.write("CUSTOM"); writer.print("\"");
			break;
		}//switch
		
		// Width and height are written independently using BigDecimal.toString, but
		// setFormAttributes applies them only when both are present and both parse, so a form
		// carrying only one of them reloads with neither changed.
		if (elem.getPaperWidth() != null)
		{
			writer.print(" "); write(writer,"paperwidth"); writer.print("=\""); writer.print(elem.getPaperWidth().toString()); writer.print("\"");
		}
		if (elem.getPaperHeight() != null)
		{
			writer.print(" "); write(writer,"paperheight"); writer.print("=\""); writer.print(elem.getPaperHeight().toString()); writer.print("\"");
		}
		
		// Orientation 3 is written as PORTRAIT|LANDSCAPE, 1 as PORTRAIT and 2 as LANDSCAPE; the
		// reader matches the combined name first and maps all three back to the same numbers. Any
		// other orientation code writes nothing.
		if (elem.getOrientation() == 3) //orientation
		{
			writer.print(" "); write(writer,"orientation"); writer.print("=\""); writer.print("PORTRAIT|LANDSCAPE"); writer.print("\"");
		}
		else if (elem.getOrientation() == 1)
		{
			writer.print(" "); write(writer,"orientation"); writer.print("=\""); writer.print("PORTRAIT"); writer.print("\"");
		}
		else if (elem.getOrientation() == 2)
		{
			writer.print(" "); write(writer,"orientation"); writer.print("=\""); writer.print("LANDSCAPE"); writer.print("\"");
		}
		
		//margin
		FormMargin margin = elem.getMargin();
		
		// All six margins are written together whenever a margin is set, and the reader likewise
		// needs all six attributes before it builds a FormMargin; a non-integer in any one of them
		// means the whole margin is left unchanged.
		if (margin != null)
		{
			writer.print(" "); write(writer,"topmargin"); writer.print("=\""); writer.print(margin.getTop()); writer.print("\"");
			writer.print(" "); write(writer,"leftmargin"); writer.print("=\""); writer.print(margin.getLeft()); writer.print("\"");
			writer.print(" "); write(writer,"bottommargin"); writer.print("=\""); writer.print(margin.getBottom()); writer.print("\"");
			writer.print(" "); write(writer,"rightmargin"); writer.print("=\""); writer.print(margin.getRight()); writer.print("\"");
			writer.print(" "); write(writer,"headermargin"); writer.print("=\""); writer.print(margin.getHeader()); writer.print("\"");
			writer.print(" "); write(writer,"footermargin"); writer.print("=\""); writer.print(margin.getFooter()); writer.print("\"");
		}
		
		//serial form
		writer.print(" "); write(writer,"serial"); writer.print("=\""); writer.print(elem.isSerial() ? "true" : "false"); writer.print("\"");
		
		//document description
		writer.print(" "); write(writer,"form-description"); writer.print("=\"");
		
		// The description and path attributes are written on every form, empty or not;
		// setFormAttributes trims them on reading, so leading or trailing spaces in either value
		// do not survive a round trip.
		writer.print(StringUtilities.encodeXMLStringForAttributes(elem.getFormDescription())); //write document description
		
		writer.print("\"");
		
		//document path
		writer.print(" "); write(writer,"form-path"); writer.print("=\"");
		
		writer.print(StringUtilities.encodeXMLStringForAttributes(elem.getFormPath())); //write document path
		
		writer.print("\"");
		
		//global printer
		writer.print(" "); write(writer,"globalprinter"); writer.print("=\"");
		
		// Line feeds in the printer name are replaced by spaces before encoding, so a value read
		// back has spaces where it had line feeds. A null printer still writes the attribute with
		// an empty value, and because the reader sets any present value, null reloads as an empty
		// string; the reader does not trim this value.
		String text = elem.getGlobalPrinter();
		
		if (text != null)
		{
			if (text.indexOf('\n') >= 0) //contains line feed
				text = text.replace('\n', ' ');
		
			writer.print(StringUtilities.encodeXMLStringForAttributes(text)); //write global printer
		}
		
		writer.print("\"");
		
		//computer related global printer
		writer.print(" "); write(writer,"computerrelatedprinter"); writer.print("=\"");
		
		// Handled exactly like the global printer: line feeds become spaces, a null value is
		// written as an empty attribute and reloads as an empty string, and the reader stores the
		// text untrimmed.
		text = elem.getComputerRelatedPrinter();
		
		if (text != null)
		{
			if (text.indexOf('\n') >= 0) //contains line feed
				text = text.replace('\n', ' ');
		
			writer.print(StringUtilities.encodeXMLStringForAttributes(text)); //write computer related printer
		}
		
		writer.print("\"");
		
		//signature definition
		if (elem.getSignatureDefinition() != null && elem.getSignatureDefinition().length() > 0)
		{
			// The signature definition is written only when it is non-null and non-empty; the
			// reader likewise ignores an empty value, so both null and empty reload as whatever
			// the form held before reading.
			writer.print(" "); write(writer,"signature-definition"); writer.print("=\"");		
			writer.print(StringUtilities.encodeXMLStringForAttributes(elem.getSignatureDefinition())); //write signature definition
			writer.print("\"");
		}
		
		//document type
		if (elem.getDocumentType() != null)
		{
			// The document type is written by its enum name, and setFormAttributes matches these
			// names with equals, so unlike most attributes here the case must match exactly. A
			// null document type writes no attribute at all.
			writer.print(" "); write(writer,"documenttype"); writer.print("=\"");
			
			switch (elem.getDocumentType())
			{
			case NONE:
				writer.write("NONE");
				break;
				
			case REPLACEMENT_CAR_CONTRACT:
				writer.write("REPLACEMENT_CAR_CONTRACT");
				break;
				
			case VEHICLE_ORDERING:
				writer.write("VEHICLE_ORDERING");
				break;
				
			case ORDER_CONFIRMATION:
				writer.write("ORDER_CONFIRMATION");
				break;
				
			case PRIVACY_STATEMENT:
				writer.write("PRIVACY_STATEMENT");
				break;
				
			case TYRE_STORAGE_RECEIPT:
				writer.write("TYRE_STORAGE_RECEIPT");
				break;
				
			}//switch
			
			writer.print("\"");
		}//if
		
	}//writeFormAttributes
	
	
//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for a FormContainer
	 * @param writer the print writer
	 * @param elem the form container
	 */
	protected static void writeFormContainerAttributes(PrintWriter writer, FormContainer elem)
	{
		// A container writes only the shared element attributes; setFormContainerAttributes reads
		// exactly the same set, so any attribute added for containers needs a matching change in
		// both places.
		writeFormElementAttributes(writer,elem);
	}//writeFormContainerAttributes

//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for a SerialFormContainer
	 * @param writer the print writer
	 * @param elem the form container
	 */
	protected static void writeSerailContainerElementAttributes(PrintWriter writer, FormContainer elem)
	{
		// Serial containers are written with the same attribute set as plain containers; on
		// reading, setSerialContainerElementAttributes delegates to setFormContainerAttributes,
		// which gives the same result.
		writeFormElementAttributes(writer,elem);
	}//writeSerailContainerElementAttributes
	
//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for a PageBreakElement
	 * @param writer the print writer
	 * @param elem the page break element
	 */
	protected static void writePageBreakElementAttributes(PrintWriter writer, PageBreakElement elem)
	{
		// Only the shared element attributes are written for a page break;
		// setPageBreakElementAttributes reads the same set, and the break's place in the form
		// comes from its position among the container's elements.
		writeFormElementAttributes(writer,elem);
	}//writePageBreakElementAttributes

//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for a NewLineElement
	 * @param writer the print writer
	 * @param elem the new line element
	 */
	protected static void writeNewLineElementAttributes(PrintWriter writer, NewLineElement elem)
	{
		writeFormElementAttributes(writer,elem);
		// A negative line count counts as unset and is left out, and the reader then keeps the
		// NewLineElement's own default; zero and positive counts are written and parsed back as
		// ints.
		if (elem.getLines() >= 0)
		{
			writer.print(" "); write(writer,"newlines"); writer.print("=\""); writer.print(elem.getLines()); writer.print("\"");
		}//if
		
	}//writeNewLineElementAttributes

//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for a SeparatorElement
	 * @param writer the print writer
	 * @param elem the separator element
	 */
	protected static void writeSeparatorElementAttributes(PrintWriter writer, SeparatorElement elem)
	{
		writeFormElementAttributes(writer,elem);
		// The separator line style goes through writeBorderLine, so it appears as a name such as
		// DASH_LINE rather than its number, and parseBorderLine turns the name back into the same
		// number on reading.
		if (elem.getLine() >= 0)
		{
			writer.print(" "); write(writer,"separatorline"); writer.print("=\"");
			writeBorderLine(writer,elem.getLine());
			writer.print("\"");
		}//if
		
		// A negative advance is left out; the reader parses separatoradvance as an int and prints
		// and skips a non-numeric value.
		if (elem.getAdvance() >= 0)
		{
			writer.print(" "); write(writer,"separatoradvance"); writer.print("=\""); writer.print(elem.getAdvance()); writer.print("\"");
		}//if
		
	}//writeSeparatorElementAttributes

//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for a BoxElement
	 * @param writer the print writer
	 * @param elem the box element
	 */
	protected static void writeBoxElementAttributes(PrintWriter writer, BoxElement elem)
	{
		// Box-based elements write the shared attributes first and then position, size, insets and
		// layout; writeImageElementAttributes and writeTextBoxElementAttributes call this method
		// before adding their own attributes.
		writeFormElementAttributes(writer,elem);
		
		Position pos = elem.getPosition(); //position
		
		// posx, posy and posalign are written together, and the reader needs all three before it
		// builds a Position. posalign is LEFT only for alignment code 2 and RIGHT for every other
		// code, and the reader maps RIGHT to 4 and anything else to 2, so for example a code of 5
		// reloads as 4.
		if (pos != null)
		{
			writer.print(" "); write(writer,"posx"); writer.print("=\""); writer.print(pos.getX()); writer.print("\"");
			writer.print(" "); write(writer,"posy"); writer.print("=\""); writer.print(pos.getY()); writer.print("\"");
			writer.print(" "); write(writer,"posalign"); writer.print("=\"");
			if (pos.getAlignment() == 2) writer.print("LEFT");
			else writer.print("RIGHT");
			writer.print("\"");
		}//if
		
		// Width and height are written as a pair and the reader needs both to build a Size; each
		// is parsed as an int.
		Size size = elem.getSize(); //size
		
		if (size != null)
		{
			writer.print(" "); write(writer,"sizewidth"); writer.print("=\""); writer.print(size.getWidth()); writer.print("\"");
			writer.print(" "); write(writer,"sizeheight"); writer.print("=\""); writer.print(size.getHeight()); writer.print("\"");
		}//if
		
		//insets
		Insets ins = elem.getInsets();
		
		// The four insets are written together in top, left, bottom, right order, and
		// setBoxElementAttributes only builds new Insets when all four attributes are present and
		// numeric.
		if (ins != null)
		{
			writer.print(" "); write(writer,"topinset"); writer.print("=\""); writer.print(ins.top); writer.print("\"");
			writer.print(" "); write(writer,"leftinset"); writer.print("=\""); writer.print(ins.left); writer.print("\"");
			writer.print(" "); write(writer,"bottominset"); writer.print("=\""); writer.print(ins.bottom); writer.print("\"");
			writer.print(" "); write(writer,"rightinset"); writer.print("=\""); writer.print(ins.right); writer.print("\"");
		}//if
		
		// Layout code 1 is written as BOX_NON_BREAK and 2 as BOX_BREAKABLE; any other code writes
		// no boxlayout attribute and the reloaded box keeps its default layout.
		switch (elem.getLayout())
		{
			case 1: writer.print(" "); write(writer,"boxlayout"); writer.print("=\""); writer.write("BOX_NON_BREAK"); writer.print("\""); break;
			case 2: writer.print(" "); write(writer,"boxlayout"); writer.print("=\""); writer.write("BOX_BREAKABLE"); writer.print("\""); break;
		}//switch
		
	}//writeBoxElementAttributes

//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for an ImageElement
	 * @param writer the print writer
	 * @param elem the image element
	 */
	protected static void writeImageElementAttributes(PrintWriter writer, ImageElement elem)
	{
		// An image is a box element, so it carries the position, size, insets and layout
		// attributes before its own image id.
		writeBoxElementAttributes(writer,elem);
		
		// The image id is trimmed before encoding and setImageElementAttributes trims it again on
		// reading, so surrounding whitespace does not reach the reloaded element.
		if (elem.getImageId() != null)
		{
			writer.print(" "); write(writer,"imageid"); writer.print("=\"");
		
			String ident = elem.getImageId().trim();
		
			writer.print(StringUtilities.encodeXMLStringForAttributes(ident)); //write image id
		
			writer.print("\"");
		}
	}//writeImageElementAttributes

//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for a TextBoxElement
	 * @param writer the print writer
	 * @param elem the text box element
	 */
	protected static void writeTextBoxElementAttributes(PrintWriter writer, TextBoxElement elem)
	{
		// A text box is a box element too, so the box attributes come first, followed by borders,
		// shadow and padding on the same start tag.
		writeBoxElementAttributes(writer,elem);
		
		// The overall border and each of the four sides are separate attributes, each written only
		// when its code is not negative and printed as a name through writeBorderLine; a side that
		// is left out keeps the reloaded element's default.
		if (elem.getBorder() >= 0)
		{
			writer.print(" "); write(writer,"border"); writer.print("=\"");
			writeBorderLine(writer,elem.getBorder());
			writer.print("\"");
		}
		if (elem.getTopBorder() >= 0)
		{
			writer.print(" "); write(writer,"topborder"); writer.print("=\"");
			writeBorderLine(writer,elem.getTopBorder());
			writer.print("\"");
		}
		if (elem.getLeftBorder() >= 0)
		{
			writer.print(" "); write(writer,"leftborder"); writer.print("=\"");
			writeBorderLine(writer,elem.getLeftBorder());
			writer.print("\"");
		}
		if (elem.getBottomBorder() >= 0)
		{
			writer.print(" "); write(writer,"bottomborder"); writer.print("=\"");
			writeBorderLine(writer,elem.getBottomBorder());
			writer.print("\"");
		}
		if (elem.getRightBorder() >= 0)
		{
			writer.print(" "); write(writer,"rightborder"); writer.print("=\"");
			writeBorderLine(writer,elem.getRightBorder());
			writer.print("\"");
		}
		
		//shadow
		writer.print(" "); write(writer,"shadow"); writer.print("=\""); writer.print(elem.isShadow() ? "true" : "false"); writer.print("\"");
	
		// Padding is written as four separate attributes, and setTextBoxElementAttributes only
		// builds new Insets when all four are present and numeric.
		Insets ins = elem.getPadding(); //padding
		
		if (ins != null)
		{
			writer.print(" "); write(writer,"toppadding"); writer.print("=\""); writer.print(ins.top); writer.print("\"");
			writer.print(" "); write(writer,"leftpadding"); writer.print("=\""); writer.print(ins.left); writer.print("\"");
			writer.print(" "); write(writer,"bottompadding"); writer.print("=\""); writer.print(ins.bottom); writer.print("\"");
			writer.print(" "); write(writer,"rightpadding"); writer.print("=\""); writer.print(ins.right); writer.print("\"");
		}//if
		
	}//writeTextBoxElementAttributes

//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for a TableCellElement
	 * @param writer the print writer
	 * @param elem the table cell element
	 */
	protected static void writeTableCellElementAttributes(PrintWriter writer, TableCellElement elem)
	{
		// A table cell writes the shared element attributes followed by its own border styles,
		// border colours, span and insets; setTableCellElementAttributes reads the same names.
		writeFormElementAttributes(writer,elem);
		
		// Column and row borders are written as names through writeBorderLine when their codes are
		// not negative; the reader maps the names back with parseBorderLine.
		if (elem.getColumnBorder() >= 0)
		{
			writer.print(" "); write(writer,"columnborder"); writer.print("=\"");
			
			writeBorderLine(writer,elem.getColumnBorder());
			
			writer.print("\"");
		}//if
		
		if (elem.getRowBorder() >= 0)
		{
			writer.print(" "); write(writer,"rowborder"); writer.print("=\"");
			
			writeBorderLine(writer,elem.getRowBorder());
			
			writer.print("\"");
		}//if
		
		//border color
		Color col = elem.getColumnBorderColor();
		
		// Border colours use the same r,g,b form as element colours and are left out when null.
		if (col != null)
		{
			writer.print(" "); write(writer,"columnbordercolor");
			writer.print("=\"");
			writer.print(col.getRed()); writer.print(",");
			writer.print(col.getGreen()); writer.print(",");
			writer.print(col.getBlue());
			writer.print("\"");
		}//if
		
		col = elem.getRowBorderColor();
		
		if (col != null)
		{
			writer.print(" "); write(writer,"rowbordercolor");
			writer.print("=\"");
			writer.print(col.getRed()); writer.print(",");
			writer.print(col.getGreen()); writer.print(",");
			writer.print(col.getBlue());
			writer.print("\"");
		}//if
		
		// The span is written as spanwidth and spanheight from the Dimension's width and height,
		// and the reader needs both before it builds a new Dimension.
		Dimension size = elem.getSpan(); //span size
		
		if (size != null)
		{
			writer.print(" "); write(writer,"spanwidth"); writer.print("=\""); writer.print(size.width); writer.print("\"");
			writer.print(" "); write(writer,"spanheight"); writer.print("=\""); writer.print(size.height); writer.print("\"");
		}//if
		
		//insets
		Insets ins = elem.getInsets();
		
		// Cell insets are written as four attributes with the same names the box elements use; the
		// reader needs all four to replace the insets.
		if (ins != null)
		{
			writer.print(" "); write(writer,"topinset"); writer.print("=\""); writer.print(ins.top); writer.print("\"");
			writer.print(" "); write(writer,"leftinset"); writer.print("=\""); writer.print(ins.left); writer.print("\"");
			writer.print(" "); write(writer,"bottominset"); writer.print("=\""); writer.print(ins.bottom); writer.print("\"");
			writer.print(" "); write(writer,"rightinset"); writer.print("=\""); writer.print(ins.right); writer.print("\"");
		}//if
		
	}//writeTableCellElementAttributes

//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for a TextElement
	 * @param writer the print writer
	 * @param elem the text element
	 */
	protected static void writeTextElementAttributes(PrintWriter writer, TextElement elem)
	{
		// Text elements add nothing to the shared attributes; the string, live text, dynamic text,
		// object, date, auto, number and boolean writers all pass through here.
		writeFormElementAttributes(writer,elem);
	}//writeTextElementAttributes

//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for a StringElement
	 * @param writer the print writer
	 * @param elem the string element
	 */
	protected static void writeStringElementAttributes(PrintWriter writer, StringElement elem)
	{
		// A string element has no attributes beyond the text element ones; its value is written as
		// tag content by writeElement.
		writeTextElementAttributes(writer,elem);
	}//writeStringElementAttributes

//-------------------------------------------------------------------------------------------------------
	
	/**
	 * writes the XML attributes for a LiveTextElement
	 * @param writer the print writer
	 * @param elem the live text element
	 */
	protected static void writeLiveTextElementAttributes(PrintWriter writer, LiveTextElement elem)
	{
		// The description is encoded and written only when non-null; setLiveTextElementAttributes
		// trims it on reading, so outer spaces are not kept.
		writeTextElementAttributes(writer,elem);
		
		if (elem.getDescription() != null)
		{
			writer.print(" "); write(writer,"description"); writer.print("=\"");
			
			String desc = elem.getDescription();
			
			writer.print(StringUtilities.encodeXMLStringForAttributes(desc)); //write description
			
			writer.print("\"");
		}//if
		
	}//writeLiveTextElementAttributes
	
//-------------------------------------------------------------------------------------------------------

  //--------------------------------------------------------------------------
  /*-----------------------------------------------------------------------*
   * Protected methods
   *-----------------------------------------------------------------------*/

  protected static void writeDynamicTextElementAttributes (
      PrintWriter writer,
      DynamicTextElement dyn )
  {
    writeTextElementAttributes( writer, dyn );
    // The name attribute is left out when null, and the reader then does not call setName, so the
    // reloaded element keeps its default name.
    if( dyn.getName() != null )
    {
      writer.print(" ");
      write(writer,"name");
      writer.print("=\"");
      writer.print( dyn.getName() );
      writer.print("\"");
    }
    // The value type enum is written by its short name, for example INTEGERTYPE as INTEGER, and
    // setDynamicTextElementAttributes maps the names back. A type outside the ten listed cases
    // writes no valuetype attribute.
    switch( dyn.getValueType() )
    {
      case BYTETYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("BYTE");
      writer.print("\"");
      break;
      case DOUBLETYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("DOUBLE");
      writer.print("\"");
      break;
      case FLOATTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("FLOAT");
      writer.print("\"");
      break;
      case INTEGERTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("INTEGER");
      writer.print("\"");
      break;
      case LONGTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("LONG");
      writer.print("\"");
      break;
      case SHORTTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("SHORT");
      writer.print("\"");
      break;
      case DECIMALTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("DECIMAL");
      writer.print("\"");
      break;
      case STRINGTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("STRING");
      writer.print("\"");
      break;
      case DATETYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("DATE");
      writer.print("\"");
      break;
      case BOOLEANTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("BOOLEAN");
      writer.print("\"");
      break;
      default:
      break;
    }
    // the value format depends on whether the value is a number or a date
    switch( dyn.getValueType() )
    {
      // All numeric value types share one format mapping: 1 is CURRENCY, 2 PERCENT, 4 CUSTOM, and
      // every other code, including 0 and 3, is written as DECIMAL, which the reader turns into 3.
      // So a number format of 0 is written as DECIMAL and reloads as 3.
      case BYTETYPE:
      case DOUBLETYPE:
      case FLOATTYPE:
      case INTEGERTYPE:
      case LONGTYPE:
      case SHORTTYPE:
      case DECIMALTYPE:
      switch( dyn.getFormat() )
      {
        case 1:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("CURRENCY");
        writer.print("\"");
        break;
        case 2:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("PERCENT");
        writer.print("\"");
        break;
        case 4:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("CUSTOM");
        writer.print("\"");
        break;
        default:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("DECIMAL");
        writer.print("\"");
        break;
      }
      break;
      // Date codes 0, 1 and 3 are the java.text.DateFormat values FULL, LONG and SHORT; any other
      // code, including MEDIUM (2), falls to the default and is written as MEDIUM, which the
      // reader maps to DateFormat.MEDIUM. Codes 1000, 2002 and 2003 are written as CUSTOM,
      // DATE_TIME_LONG and DATE_TIME_SHORT and read back to the same numbers.
      case DATETYPE:
      switch( dyn.getFormat() )
      {
        case 0:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("FULL");
        writer.print("\"");
        break;
        case 1:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("LONG");
        writer.print("\"");
        break;
        case 3:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("SHORT");
        writer.print("\"");
        break;
        case 1000:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("CUSTOM");
        writer.print("\"");
        break;
        case 2002:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("DATE_TIME_LONG");
        writer.print("\"");
        break;
        case 2003:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("DATE_TIME_SHORT");
        writer.print("\"");
        break;
        default:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("MEDIUM");
        writer.print("\"");
        break;
      }
      break;
      // String, boolean and any other value types get no valueformat attribute, and the reader's
      // default branch ignores one if present.
      default:
      break;
    }
    // Number and date patterns are separate attributes, each written whenever it is non-null,
    // independent of the value type; the reader sets them untrimmed.
    if (dyn.getNumberPattern() != null)
    {
      writer.print(" ");
      write(writer,"valuepattern");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              dyn.getNumberPattern()));
      writer.print("\"");
    }
    if (dyn.getDatePattern() != null)
    {
      writer.print(" ");
      write(writer,"valuedatepattern");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              dyn.getDatePattern()));
      writer.print("\"");
    }
  }

  protected static void writeObjectElementAttributes (
      PrintWriter writer,
      ObjectElement obj )
  {
    // An object element has only the text element attributes; writeElement writes it as an empty
    // tag with no content.
    writeTextElementAttributes( writer, obj );
  }

  protected static void writeDateElementAttributes (
      PrintWriter writer,
      DateElement dt )
  {
    writeTextElementAttributes( writer, dt );
    // Here every known date code, MEDIUM as 2 included, has its own name, and an unknown code
    // writes no dateformat; the dynamic text writer above instead falls back to MEDIUM for unknown
    // date codes.
    switch( dt.getFormat() )
    {
      case 0:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("FULL");
      writer.print("\"");
      break;
      case 1:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("LONG");
      writer.print("\"");
      break;
      case 2:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("MEDIUM");
      writer.print("\"");
      break;
      case 3:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("SHORT");
      writer.print("\"");
      break;
      case 1000:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("CUSTOM");
      writer.print("\"");
      break;
      case 2002:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("DATE_TIME_LONG");
      writer.print("\"");
      break;
      case 2003:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("DATE_TIME_SHORT");
      writer.print("\"");
      break;
      default:
      break;
    }
    // The pattern is written as datepattern whenever non-null and is read back untrimmed by
    // setDateElementAttributes.
    if( dt.getPattern() != null )
    {
      writer.print(" ");
      write(writer,"datepattern");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              dt.getPattern()));
      writer.print("\"");
    }
  }

  protected static void writeAutoElementAttributes (
      PrintWriter writer,
      AutoElement auto )
  {
    writeTextElementAttributes( writer, auto );
    // Auto types 1 to 5 map to PAGE_NUMBER, NUMBER_OF_PAGES, DATE, TIME and CUSTOM_DATETIME, and
    // setAutoElementAttributes reverses this; an unknown code writes no autotype.
    switch( auto.getAutoType() )
    {
      case 1:
      writer.print(" ");
      write(writer,"autotype");
      writer.print("=\"");
      writer.write("PAGE_NUMBER");
      writer.print("\"");
      break;
      case 2:
      writer.print(" ");
      write(writer,"autotype");
      writer.print("=\"");
      writer.write("NUMBER_OF_PAGES");
      writer.print("\"");
      break;
      case 3:
      writer.print(" ");
      write(writer,"autotype");
      writer.print("=\"");
      writer.write("DATE");
      writer.print("\"");
      break;
      case 4:
      writer.print(" ");
      write(writer,"autotype");
      writer.print("=\"");
      writer.write("TIME");
      writer.print("\"");
      break;
      case 5:
      writer.print(" ");
      write(writer,"autotype");
      writer.print("=\"");
      writer.write("CUSTOM_DATETIME");
      writer.print("\"");
      break;
      default:
      break;
    }
    // The auto element's pattern uses the same datepattern name as the date element, and
    // setAutoElementAttributes reads it back untrimmed.
    if( auto.getPattern() != null )
    {
      writer.print(" ");
      write(writer,"datepattern");
      writer.print("=\"");
      writer.print( StringUtilities.
          encodeXMLStringForAttributes(
              auto.getPattern()));
      writer.print("\"");
    }
  }

  protected static void writeNumberElementAttributes (
      PrintWriter writer,
      NumberElement num )
  {
    writeTextElementAttributes( writer, num );
    Number value;
    // numbertype records the runtime class of the current value so the text content can be parsed
    // back into the same class: the handler keeps it in lastNumberType and characters picks the
    // parser from it. An Integer 42 writes numbertype="INTEGER" and reloads as Integer 42; a null
    // value or another Number subclass writes no numbertype and reloads as BigDecimal. getValue
    // must return a Number or null for the cast.
    if ((value=(Number)num.getValue()) != null)
    {
      if( value instanceof Byte )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("BYTE");
        writer.print("\"");
      }
      else if( value instanceof Double )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("DOUBLE");
        writer.print("\"");
      }
      else if( value instanceof Float )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("FLOAT");
        writer.print("\"");
      }
      else if( value instanceof Integer )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("INTEGER");
        writer.print("\"");
      }
      else if( value instanceof Long )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("LONG");
        writer.print("\"");
      }
      else if( value instanceof Short )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("SHORT");
        writer.print("\"");
      }
      else if( value instanceof BigDecimal )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("DECIMAL");
        writer.print("\"");
      }
    }
    // Number formats 1 to 4 are written as CURRENCY, PERCENT, DECIMAL and CUSTOM, and
    // setNumberElementAttributes maps the same names back; other codes write no numberformat.
    switch( num.getFormat() )
    {
      case 1:
      writer.print(" ");
      write(writer,"numberformat");
      writer.print("=\"");
      writer.write("CURRENCY");
      writer.print("\"");
      break;
      case 2:
      writer.print(" ");
      write(writer,"numberformat");
      writer.print("=\"");
      writer.write("PERCENT");
      writer.print("\"");
      break;
      case 3:
      writer.print(" ");
      write(writer,"numberformat");
      writer.print("=\"");
      writer.write("DECIMAL");
      writer.print("\"");
      break;
      case 4:
      writer.print(" ");
      write(writer,"numberformat");
      writer.print("=\"");
      writer.write("CUSTOM");
      writer.print("\"");
      break;
      default:
      break;
    }
    // The number pattern is encoded and written when non-null and read back untrimmed.
    if( num.getPattern() != null )
    {
      writer.print(" ");
      write(writer,"numberpattern");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              num.getPattern()));
      writer.print("\"");
    }
  }

  protected static void writeSubtotalElementAttributes (
      PrintWriter writer,
      SubtotalElement sub )
  {
    // A subtotal is written as a number element plus its references, so the number attributes,
    // numbertype included, come first on the same start tag.
    writeNumberElementAttributes( writer, sub );
    // Each of the three references is encoded and written only when non-null; the reader trims
    // each of them before setting it.
    if( sub.getSubtotalIdentifier() != null )
    {
      writer.print(" ");
      write(writer,"subtotalidentifier");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              sub.getSubtotalIdentifier()));
      writer.print("\"");
    }
    if( sub.getTableIdentifier() != null )
    {
      writer.print(" ");
      write(writer,"tableidentifier");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              sub.getTableIdentifier()));
      writer.print("\"");
    }
    if( sub.getColumnName() != null )
    {
      writer.print(" ");
      write(writer,"columnidentifier");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              sub.getColumnName()));
      writer.print("\"");
    }
    // The inclusive-current-page flag is written on every subtotal as true or false and read back
    // case-insensitively.
    writer.print(" ");
    write(writer,"inclusivecurrentpage");
    writer.print("=\"");
    writer.print(sub.isInclusiveCurrentPage()
        ? "true"
            : "false");
    writer.print("\"");
  }

  protected static void writeBooleanElementAttributes (
      PrintWriter writer,
      BooleanElement boo )
  {
    // A boolean element carries the text element attributes plus its default; its true and false
    // texts are written as tag content by writeElement.
    writeTextElementAttributes( writer, boo );
    // if value is true then print the String "true" else print
    // the String "false" as default value.
    Boolean value;
    // A null default is written as false, so a missing default reloads as false; the reader
    // compares with equals, so only lowercase true sets it.
    if( (value=boo.getDefaultValue()) != null && value.booleanValue())
    {
      writer.print(" ");
      write(writer,"defaultvalue");
      writer.print("=\"");
      writer.write("true");
      writer.print("\"");
    }
    else
    {
      writer.print(" ");
      write(writer,"defaultvalue");
      writer.print("=\"");
      writer.write("false");
      writer.print("\"");
    }
  }

  protected static void writeBooleanContainerElementAttributes (
      PrintWriter writer,
      BooleanContainerElement bool )
  {
    // A boolean container carries only the shared element attributes, not the text element ones,
    // followed by its current value and default.
    writeFormElementAttributes( writer, bool );
    Boolean value;
    // getValue must return a Boolean or null for the cast; null and false are both written as
    // false, so a null value reloads as false.
    if( (value = (Boolean)bool.getValue()) != null &&
        value.booleanValue())
    {
      writer.print(" ");
      write(writer,"value");
      writer.print("=\"");
      writer.write("true");
      writer.print("\"");
    }
    else
    {
      writer.print(" ");
      write(writer,"value");
      writer.print("=\"");
      writer.write("false");
      writer.print("\"");
    }
    // The default follows the same rule: null or false gives false, and
    // setBooleanContainerElementAttributes compares with equals("true").
    if( (value=bool.getDefaultValue()) != null &&
        value.booleanValue())
    {
      writer.print(" ");
      write(writer,"defaultvalue");
      writer.print("=\"");
      writer.write("true");
      writer.print("\"");
    }
    else
    {
      writer.print(" ");
      write(writer,"defaultvalue");
      writer.print("=\"");
      writer.write("false");
      writer.print("\"");
    }
  }

  protected static void writeSubtotalBooleanContainerElementAttributes (
      PrintWriter writer,
      SubtotalBooleanContainerElement bool )
  {
    // The subtotal references come after the boolean container attributes and use the same
    // attribute names as SubtotalElement, so the reader can share the handling.
    writeBooleanContainerElementAttributes( writer, bool );
    if( bool.getSubtotalIdentifier() != null )
    {
      writer.print(" ");
      write(writer,"subtotalidentifier");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              bool.getSubtotalIdentifier()));
      writer.print("\"");
    }
    if( bool.getTableIdentifier() != null )
    {
      writer.print(" ");
      write(writer,"tableidentifier");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              bool.getTableIdentifier()));
      writer.print("\"");
    }
    if( bool.getColumnName() != null )
    {
      writer.print(" ");
      write(writer,"columnidentifier");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              bool.getColumnName()));
      writer.print("\"");
    }
    writer.print(" ");
    write(writer,"inclusivecurrentpage");
    writer.print("=\"");
    writer.print(bool.isInclusiveCurrentPage()
        ? "true"
            : "false");
    writer.print("\"");
  }

  protected static void writeChoiceElementAttributes(
      PrintWriter writer,
      ChoiceElement cho )
  {
    // The current choice and the default are written as plain integers and each is left out when
    // null; the available choices and their texts are written as child tags by writeElement.
    writeTextElementAttributes( writer, cho );
    Integer value;
    // getValue must return an Integer or null for the cast; the value goes to choicevalue, which
    // setChoiceValue parses back.
    if( (value=(Integer)cho.getValue()) != null)
    {
      writer.print(" ");
      write(writer,"choicevalue");
      writer.print("=\"");
      writer.write(value.toString());
      writer.print("\"");
    }
    if( (value=cho.getDefaultValue()) != null)
    {
      writer.print(" ");
      write(writer,"defaultchoice");
      writer.print("=\"");
      writer.write(value.toString());
      writer.print("\"");
    }
  }

  protected static void writeChoiceContainerElementAttributes(
      PrintWriter writer,
      ChoiceContainerElement cho )
  {
    // A choice container carries the shared element attributes and the same choicevalue and
    // defaultchoice pair as a choice element; its containers are written as child tags by
    // writeElement.
    writeFormElementAttributes( writer, cho );
    Integer value;
    if( (value=(Integer)cho.getValue()) != null)
    {
      writer.print(" ");
      write(writer,"choicevalue");
      writer.print("=\"");
      writer.write(value.toString());
      writer.print("\"");
    }
    if( (value=cho.getDefaultValue()) != null)
    {
      writer.print(" ");
      write(writer,"defaultchoice");
      writer.print("=\"");
      writer.write(value.toString());
      writer.print("\"");
    }
  }

	
	
	protected static void writeTableElementAttributes(PrintWriter writer,
			TableElement elem) {

		// A table writes the shared element attributes and then its table-wide and per-column
		// settings, all on one start tag.
		writeFormElementAttributes(writer, elem);
		// cols bounds every per-column loop below; per-column attribute names get the column index
		// appended, such as columnwidth0, columnwidth1. The reader uses the columncount attribute
		// to know how many indexed names to look for.
		int cols = elem.getColumnCount();

		// A negative width counts as unset and is left out; the reader parses tablewidth as an
		// int.
		if (elem.getWidth() >= 0) {
			writer.print(" ");
			write(writer, "tablewidth");
			writer.print("=\"");
			writer.print(elem.getWidth());
			writer.print("\"");
		}

		// table layout codes 1..5
		switch (elem.getLayout()) {
		case 1: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_CONTENT");
			writer.print("\"");
			break;
		}

		case 2: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_CONTENT_1PP");
			writer.print("\"");
			break;
		}

		case 3: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_CONTENT_PAGE");
			writer.print("\"");
			break;
		}

		case 4: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_PAGE");
			writer.print("\"");
			break;
		}

		case 5: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_EQUAL_WIDTH");
			writer.print("\"");
			break;
		}

		}

		// A negative advance is left out; on reading it is parsed from tableadvance as an int.
		if (elem.getAdvance() >= 0) {
			writer.print(" ");
			write(writer, "tableadvance");
			writer.print("=\"");
			writer.print(elem.getAdvance());
			writer.print("\"");
		}

		// columncount is written when not negative; without it the reader keeps its column counter
		// at 0 and skips every indexed attribute.
		if (elem.getColumnCount() >= 0) {
			writer.print(" ");
			write(writer, "columncount");
			writer.print("=\"");
			writer.print(elem.getColumnCount());
			writer.print("\"");
		}

		// The table-wide row height uses the plain name rowheight; static tables add indexed
		// rowheightN names, which the reader treats as separate attributes.
		if (elem.getRowHeight() >= 0) {
			writer.print(" ");
			write(writer, "rowheight");
			writer.print("=\"");
			writer.print(elem.getRowHeight());
			writer.print("\"");
		}

		// A negative style is left out; the style is written as a number, not a name.
		if (elem.getStyle() >= 0) {
			writer.print(" ");
			write(writer, "tablestyle");
			writer.print("=\"");
			writer.print(elem.getStyle());
			writer.print("\"");
		}

		// Written as lowercase true or false; the reader compares with equals("true"), so only
		// exact lowercase true turns it on.
		boolean b = elem.isApplyTableStyleFont();
		writer.print(" ");
		write(writer, "applytablestylefont");
		writer.print("=\"");
		if (b) {
			writer.write("true");
		} else {
			writer.write("false");
		}
		writer.print("\"");

		// The auto-size flags are written on every table and compared case-insensitively on
		// reading.
		writer.print(" ");
		write(writer, "columnautosize");
		writer.print("=\"");
		writer.print(elem.isColumnAutoSize() ? "true" : "false");
		writer.print("\"");

		writer.print(" ");
		write(writer, "rowautosize");
		writer.print("=\"");
		writer.print(elem.isRowAutoSize() ? "true" : "false");
		writer.print("\"");

		// Widths are written only for columns with a non-negative width, so widths of 100, -1 and
		// 50 give columnwidth0="100" and columnwidth2="50" and no columnwidth1.
		for (int i = 0; i < cols; i++) {
			if (elem.getColumnWidth(i) >= 0) {
				writer.print(" ");
				write(writer, "columnwidth");
				writer.print(i);
				writer.print("=\"");
				writer.print(elem.getColumnWidth(i));
				writer.print("\"");
			}
		}

		// horizontal alignment codes: 2 left, 4 right, 5 center
		switch (elem.getHorizontalCellAlignment()) {
		case 2:
			writer.print(" ");
			write(writer, "horcellalign");
			writer.print("=\"");
			writer.print("LEFT");
			writer.print("\"");
			break;
		case 4:
			writer.print(" ");
			write(writer, "horcellalign");
			writer.print("=\"");
			writer.print("RIGHT");
			writer.print("\"");
			break;
		case 5:
			writer.print(" ");
			write(writer, "horcellalign");
			writer.print("=\"");
			writer.print("CENTER");
			writer.print("\"");
			break;
		}

		// Per-column horizontal alignment uses the same 2, 4, 5 codes as the table-wide value; a
		// column with any other code gets no horcolumnalignN attribute.
		for (int i = 0; i < cols; i++) {
			switch (elem.getHorizontalColumnAlignment(i)) {
			case 2:
				writer.print(" ");
				write(writer, "horcolumnalign");
				writer.print(i);
				writer.print("=\"");
				writer.print("LEFT");
				writer.print("\"");
				break;
			case 4:
				writer.print(" ");
				write(writer, "horcolumnalign");
				writer.print(i);
				writer.print("=\"");
				writer.print("RIGHT");
				writer.print("\"");
				break;
			case 5:
				writer.print(" ");
				write(writer, "horcolumnalign");
				writer.print(i);
				writer.print("=\"");
				writer.print("CENTER");
				writer.print("\"");
				break;
			}
		}

		// vertical alignment codes: 1 top, 3 bottom, 5 center
		switch (elem.getVerticalCellAlignment()) {
		case 1:
			writer.print(" ");
			write(writer, "vercellalign");
			writer.print("=\"");
			writer.print("TOP");
			writer.print("\"");
			break;
		case 3:
			writer.print(" ");
			write(writer, "vercellalign");
			writer.print("=\"");
			writer.print("BOTTOM");
			writer.print("\"");
			break;
		case 5:
			writer.print(" ");
			write(writer, "vercellalign");
			writer.print("=\"");
			writer.print("CENTER");
			writer.print("\"");
			break;
		}

		// Per-column vertical alignment uses the codes 1, 3 and 5; other codes are left out, and
		// the reader keeps that column's default.
		for (int i = 0; i < cols; i++) {
			switch (elem.getVerticalColumnAlignment(i)) {
			case 1:
				writer.print(" ");
				write(writer, "vercolumnalign");
				writer.print(i);
				writer.print("=\"");
				writer.print("TOP");
				writer.print("\"");
				break;
			case 3:
				writer.print(" ");
				write(writer, "vercolumnalign");
				writer.print(i);
				writer.print("=\"");
				writer.print("BOTTOM");
				writer.print("\"");
				break;
			case 5:
				writer.print(" ");
				write(writer, "vercolumnalign");
				writer.print(i);
				writer.print("=\"");
				writer.print("CENTER");
				writer.print("\"");
				break;
			}
		}

		// Column background and foreground colours are written in r,g,b form under indexed names
		// and are left out when null.
		for (int i = 0; i < cols; i++) {
			Color col = elem.getColumnBackground(i);
			if (col != null) {
				writer.print(" ");
				write(writer, "columnbackground");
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

		for (int i = 0; i < cols; i++) {
			Color col = elem.getColumnForeground(i);
			if (col != null) {
				writer.print(" ");
				write(writer, "columnforeground");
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

		// Each column font writes name, style and size under indexed names;
		// setTableElementAttributes only rebuilds a column font when columnfontnameN is present,
		// with PLAIN and 12 as fallbacks.
		for (int i = 0; i < cols; i++) {
			Font font = elem.getColumnFont(i);
			if (font != null) {
				writer.print(" ");
				write(writer, "columnfontname");
				writer.print(i);
				writer.print("=\"");
				writer.print(font.getName());
				writer.print("\"");

				writer.print(" ");
				write(writer, "columnfontstyle");
				writer.print(i);
				writer.print("=\"");
				if (font.isBold() && font.isItalic()) {
					writer.print("BOLD|ITALIC");
				} else if (font.isBold()) {
					writer.print("BOLD");
				} else if (font.isItalic()) {
					writer.print("ITALIC");
				} else {
					writer.print("PLAIN");
				}
				writer.print("\"");

				writer.print(" ");
				write(writer, "columnfontsize");
				writer.print(i);
				writer.print("=\"");
				writer.print(font.getSize());
				writer.print("\"");
			}
		}

		// The table-wide row and column borders use the plain names, while columnborderN and
		// rowborderforcolumnN below are separate indexed attributes; all of them are written as
		// names through writeBorderLine and left out when negative.
		if (elem.getRowBorder() >= 0) {
			writer.print(" ");
			write(writer, "rowborder");
			writer.print("=\"");
			writeBorderLine(writer, elem.getRowBorder());
			writer.print("\"");
		}
		if (elem.getColumnBorder() >= 0) {
			writer.print(" ");
			write(writer, "columnborder");
			writer.print("=\"");
			writeBorderLine(writer, elem.getColumnBorder());
			writer.print("\"");
		}
		for (int i = 0; i < cols; i++) {
			if (elem.getColumnBorder(i) >= 0) {
				writer.print(" ");
				write(writer, "columnborder");
				writer.print(i);
				writer.print("=\"");
				writeBorderLine(writer, elem.getColumnBorder(i));
				writer.print("\"");
			}
		}
		for (int i = 0; i < cols; i++) {
			if (elem.getRowBorderForColumn(i) >= 0) {
				writer.print(" ");
				write(writer, "rowborderforcolumn");
				writer.print(i);
				writer.print("=\"");
				writeBorderLine(writer, elem.getRowBorderForColumn(i));
				writer.print("\"");
			}
		}
		// Table-wide border colours use the plain names rowbordercolor and columnbordercolor; the
		// per-column colours that follow get the index appended.
		Color col = elem.getRowBorderColor();
		if (col != null) {
			writer.print(" ");
			write(writer, "rowbordercolor");
			writer.print("=\"");
			writer.print(col.getRed());
			writer.print(",");
			writer.print(col.getGreen());
			writer.print(",");
			writer.print(col.getBlue());
			writer.print("\"");
		}
		col = elem.getColumnBorderColor();
		if (col != null) {
			writer.print(" ");
			write(writer, "columnbordercolor");
			writer.print("=\"");
			writer.print(col.getRed());
			writer.print(",");
			writer.print(col.getGreen());
			writer.print(",");
			writer.print(col.getBlue());
			writer.print("\"");
		}

		// Per-column border colours are left out when null; the reader applies them through
		// setColumnBorderColor with the column index.
		for (int i = 0; i < cols; i++) {
			col = elem.getColumnBorderColor(i);
			if (col != null) {
				writer.print(" ");
				write(writer, "columnbordercolor");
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

		// Row border colours per column are indexed the same way and read back through
		// setRowBorderColorForColumn.
		for (int i = 0; i < cols; i++) {
			col = elem.getRowBorderColorForColumn(i);
			if (col != null) {
				writer.print(" ");
				write(writer, "rowbordercolorforcolumn");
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

		// Table insets are written as four attributes, and the reader only replaces them when all
		// four are present and numeric.
		Insets ins = elem.getInsets();
		if (ins != null) {
			writer.print(" ");
			write(writer, "topinset");
			writer.print("=\"");
			writer.print(ins.top);
			writer.print("\"");
			writer.print(" ");
			write(writer, "leftinset");
			writer.print("=\"");
			writer.print(ins.left);
			writer.print("\"");
			writer.print(" ");
			write(writer, "bottominset");
			writer.print("=\"");
			writer.print(ins.bottom);
			writer.print("\"");
			writer.print(" ");
			write(writer, "rightinset");
			writer.print("=\"");
			writer.print(ins.right);
			writer.print("\"");
		}

		// Per-column insets are written as four indexed attributes, and setTableElementAttributes
		// needs all four for a column before it sets that column's insets.
		for (int i = 0; i < cols; i++) {
			ins = elem.getColumnInsets(i);
			if (ins != null) {
				writer.print(" ");
				write(writer, "columntopinset");
				writer.print(i);
				writer.print("=\"");
				writer.print(ins.top);
				writer.print("\"");
				writer.print(" ");
				write(writer, "columnleftinset");
				writer.print(i);
				writer.print("=\"");
				writer.print(ins.left);
				writer.print("\"");
				writer.print(" ");
				write(writer, "columnbottominset");
				writer.print(i);
				writer.print("=\"");
				writer.print(ins.bottom);
				writer.print("\"");
				writer.print(" ");
				write(writer, "columnrightinset");
				writer.print(i);
				writer.print("=\"");
				writer.print(ins.right);
				writer.print("\"");
			}
		}
	}
	
	
	/****************************************************************************
	 *  Write the attributes of a ListTableElement as XML
	 *  
	 *  @param  writer the target writer
	 *  @param  elem   the list table element
	 ****************************************************************************/
	
	protected static void writeListTableElementAttributes(PrintWriter writer,
			ListTableElement elem) {

		// List tables share the width, layout, advance, style and style-font attributes with
		// TableElement but write no column count or per-column data; instead they carry one header
		// font.
		writeFormElementAttributes(writer, elem);

		if (elem.getWidth() >= 0) {
			writer.print(" ");
			write(writer, "tablewidth");
			writer.print("=\"");
			writer.print(elem.getWidth());
			writer.print("\"");
		}

		// table layout codes 1..5
		switch (elem.getLayout()) {
		case 1: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_CONTENT");
			writer.print("\"");
			break;
		}

		case 2: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_CONTENT_1PP");
			writer.print("\"");
			break;
		}

		case 3: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_CONTENT_PAGE");
			writer.print("\"");
			break;
		}

		case 4: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_FIT_PAGE");
			writer.print("\"");
			break;
		}

		case 5: {
			writer.print(" ");
			write(writer, "tablelayout");
			writer.print("=\"");
			writer.write("TABLE_EQUAL_WIDTH");
			writer.print("\"");
			break;
		}

		}

		if (elem.getAdvance() >= 0) {
			writer.print(" ");
			write(writer, "tableadvance");
			writer.print("=\"");
			writer.print(elem.getAdvance());
			writer.print("\"");
		}

		if (elem.getStyle() >= 0) {
			writer.print(" ");
			write(writer, "tablestyle");
			writer.print("=\"");
			writer.print(elem.getStyle());
			writer.print("\"");
		}

		boolean b = elem.isApplyTableStyleFont();
		writer.print(" ");
		write(writer, "applytablestylefont");
		writer.print("=\"");
		if (b) {
			writer.write("true");
		} else {
			writer.write("false");
		}
		writer.print("\"");

		// The header font is written as name, style and size, and setListTableElementAttributes
		// only rebuilds it when headerfontname is present.
		Font font = elem.getHeaderFont();
		if (font != null) {
			writer.print(" ");
			write(writer, "headerfontname");
			writer.print("=\"");
			writer.print(font.getName());
			writer.print("\"");

			writer.print(" ");
			write(writer, "headerfontstyle");
			writer.print("=\"");
			if (font.isBold() && font.isItalic()) {
				writer.print("BOLD|ITALIC");
			} else if (font.isBold()) {
				writer.print("BOLD");
			} else if (font.isItalic()) {
				writer.print("ITALIC");
			} else {
				writer.print("PLAIN");
			}
			writer.print("\"");

			writer.print(" ");
			write(writer, "headerfontsize");
			writer.print("=\"");
			writer.print(font.getSize());
			writer.print("\"");
		}
	}
	

    // Additional write functions
    
    /**
     * This method writes the attributes of a dynamic table to a writer
     * @param writer the PrintWriter to write to
     * @param elem the DynamicTableElement
     */
    protected static void writeDynamicTableElementAttributes(PrintWriter writer, DynamicTableElement elem)
    {
        // All table attributes come first, so a dynamic table carries every TableElement attribute
        // plus the ones below on the same start tag.
        writeTableElementAttributes(writer, elem);
        int cols = elem.getColumnCount();
        
        writer.print(" ");
        write(writer, "header");
        writer.print("=\"");
        writer.print(elem.isHeader() ? "true" : "false");
        writer.print("\"");
        // The subtotal identifier is encoded and written only when non-null, and the reader trims
        // it.
        if(elem.getSubtotalIdentifier() != null)
        {
            writer.print(" ");
            write(writer, "subtotalidentifier");
            writer.print("=\"");
            writer.print(StringUtilities.encodeXMLStringForAttributes(elem.getSubtotalIdentifier()));
            writer.print("\"");
        }
    
        // Column names are written for the full length of the array, independent of the column
        // count, and the reader collects columnnamesN until the first missing index, so the array
        // length survives. getColumnNames must not return null, since its length is read.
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
        // Selected and sorting names are also written for their full array length, but the reader
        // stops at the column count, so with columncount 2 and three selected names only
        // selcolumnnames0 and selcolumnnames1 reload.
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
    
        // The direction is written as ascending or descending; the reader compares with
        // equals("ascending"), so any other value, including a different case, reloads as
        // descending.
        boolean ascending = elem.isAscendingColumnSorting();

        writer.print(" ");
        write(writer, "sortcolumnsdirection");
        writer.print("=\"");
        writer.print(ascending ? "ascending" : "descending");
        writer.print("\"");

        // A displaynameN attribute is written for every column, left empty when the name is null;
        // the reader then sets an empty string, so null display names reload as empty.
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
        // Column types use the same short names as the dynamic text valuetype. On reading they are
        // set before the formats, because the format names are mapped by column type.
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

        // Numeric columns also know TIME_LONG (5) and TIME_SHORT (6) besides the dynamic text
        // codes, and any other numeric code is written as DECIMAL, which reloads as 3. Date
        // columns use the DateFormat-style codes with MEDIUM as fallback; other column types get
        // no format.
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

        // Number and date patterns per column are encoded and written only when non-null; the
        // reader sets them untrimmed.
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

        // The per-column true and false texts are written only when non-null and read back
        // untrimmed.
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

        // Header alignments per column use the same codes as the cell alignments; a column with
        // any other code gets no attribute.
        for(int i = 0; i < cols; i++)
        {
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

        // Header colours per column are written in r,g,b form and left out when null.
        for(int i = 0; i < cols; i++)
        {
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

        // Header fonts per column are written as name, style and size, and the reader rebuilds one
        // only when headercolumnfontnameN is present.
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

        // The header row border is written as a name when its code is not negative.
        if(elem.getHeaderRowBorder() >= 0)
        {
            writer.print(" ");
            write(writer, "headerrowborder");
            writer.print("=\"");
            writeBorderLine(writer, elem.getHeaderRowBorder());
            writer.print("\"");
        }

        // Header column borders are indexed per column and read back through
        // setHeaderColumnBorder.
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

        // The header row border colour is written once for the table and left out when null.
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
        
        // Header column border colours are indexed per column and left out when null.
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

        // Header insets per column are written as four indexed attributes, and the reader needs
        // all four for a column before it sets them.
        for(int i = 0; i < cols; i++)
        {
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
        // Static tables carry all table attributes first, then their row count and per-row
        // settings.
        writeTableElementAttributes(writer, elem);
        // rows bounds the per-row loops the way cols does for columns; on reading, rowcount must
        // be present or every indexed row attribute is skipped.
        int rows = elem.getRowCount();
        
        if(elem.getRowCount() >= 0)
        {
            writer.print(" ");
            write(writer, "rowcount");
            writer.print("=\"");
            writer.print(elem.getRowCount());
            writer.print("\"");
        }

        // Indexed rowheightN values are separate from the plain rowheight written with the table
        // attributes; negative heights are left out.
        for(int i = 0; i < rows; i++)
        {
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

        // Horizontal row alignments use the codes 2, 4 and 5 and are left out for any other code.
        for(int i = 0; i < rows; i++)
        {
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

        // Vertical row alignments use the codes 1, 3 and 5 and are left out for any other code.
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

        // Row colours are written in r,g,b form under indexed names and left out when null.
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

        // Row fonts are written as name, style and size, and the reader only rebuilds a row font
        // when rowfontnameN is present.
        for(int i = 0; i < rows; i++)
        {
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
        
        // Indexed row borders rowborderN sit beside the plain table-wide rowborder and are written
        // only when not negative.
        for(int i = 0; i < rows; i++)
        {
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

        // Row border colours per row are written in r,g,b form and left out when null.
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

        
        // Row insets are written as four indexed attributes, and the reader needs all four for a
        // row before it sets them.
        for(int i = 0; i < rows; i++)
        {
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
        // Codes 1 to 11 map to the names parseBorderLine maps back to the same numbers. Any other
        // code prints nothing, leaving an empty value between the caller's quotes, and an empty
        // name reads back as -1.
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

    /**
     * Prints the text with no indentation and no line end; the attribute writers use it for
     * attribute names so they stay inline on the start tag.
     */
    protected static void write(PrintWriter writer, String line) {
        writer.print(line);
    }

    /**
     * Prints four spaces per level before the text and no line end, so the start tag's attributes
     * can follow on the same line; level 2 gives eight spaces.
     */
    protected static void write(PrintWriter writer, String line, int level) {
        for (int i = 0; i < level; i++)
            writer.print("    ");
        writer.print(line);
    }

    /**
     * Same indentation as write, but println ends the line with the platform line separator; used
     * for closing brackets and end tags.
     */
    protected static void writeLine(PrintWriter writer, String line, int level) {
        for (int i = 0; i < level; i++)
            writer.print("    ");
        writer.println(line);
    }



    /**
     * Reads the form from an InputStream in the format that write produces.
     *
     *@param  ins the InputStream to read from
     *@throws IOException if the form could not be read from the InputStream or was corrupted.
     */
    public void read(InputStream ins) throws IOException
    {
	// The InputSource wraps the raw bytes, so the parser itself detects the encoding, here from
	// the UTF-8 declaration that write emits.
	read(new InputSource(ins));
    }

    /**
     * Reads the form from a Reader in the format that write produces.
     *
     *@param  in the Reader to read from
     *@throws IOException if the form could not be read from the Reader or was corrupted.
     */
    public void read(Reader in) throws IOException
    {
	// A Reader already supplies characters, so the encoding in the XML declaration does not affect
	// how this input is decoded.
	read(new InputSource(in));
    }

    /**
     * Reads the form from an InputSource; the elements are added to this form's containers.
     *
     *@param  in the InputSource to read from
     *@throws IOException if the form could not be read from the InputSource or was corrupted.
     */
    protected void read(InputSource in) throws IOException
    {
	// SAX and parser configuration errors become an IOException with the cause kept. The handler
	// fills this form in place: containers come from the form's getters and new elements are added
	// to them, so reading into a form that already has elements adds to them.
	try {
	    SAXParserFactory spf=SAXParserFactory.newInstance();
	    // The handler matches tags on their localName.
	    spf.setNamespaceAware(true);
	    // do not resolve external entities
	    spf.setFeature("http://xml.org/sax/features/external-general-entities",false);
	    spf.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
	    // A new factory and parser are made on each call, so separate reads share no parser state.
	    SAXParser sp=spf.newSAXParser();
	    // parse returns only after the whole input has been processed or an exception has ended
	    // it.
	    sp.parse(in,new XMLFormDocumentHandler(this));
	}catch (SAXException|ParserConfigurationException e) {
	    throw new IOException("the xml form is corrupt: "+e.toString(), e);
	}
    }

    /**
     * Writes this form with its header, footer and document containers and all their elements as
     * UTF-8 XML, in the format that read takes.
     *
     *@param  out the OutputStream to write to
     *@throws IOException if writing fails
     */
    public void write(OutputStream out) throws IOException
    {
	// The writer is flushed but not closed, so the caller keeps ownership of the stream and must
	// close it; UTF-8 here has to match the encoding named in the declaration below.
	PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
	writeLine(writer, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>", 0);
	// FORM_OPEN is printed without its closing bracket; writeFormAttributes adds the attributes to
	// the same start tag and the following ">" line closes it.
	write(writer, FORM_OPEN, 0);
	writeFormAttributes(writer, this);
	writeLine(writer, ">", 0);
	// Sections are written in a fixed order, headers, then footers, then the document; the reader
	// accepts them in any order because it picks the target container from the section tag's name.
	writeSection(writer, DEFAULTHEADER_TAG, getDefaultHeader());
	writeSection(writer, FIRSTPAGEHEADER_TAG, getFirstPageHeader());
	writeSection(writer, LASTPAGEHEADER_TAG, getLastPageHeader());
	writeSection(writer, EVENPAGEHEADER_TAG, getEvenPageHeader());
	writeSection(writer, ODDPAGEHEADER_TAG, getOddPageHeader());
	writeSection(writer, DEFAULTFOOTER_TAG, getDefaultFooter());
	writeSection(writer, FIRSTPAGEFOOTER_TAG, getFirstPageFooter());
	writeSection(writer, LASTPAGEFOOTER_TAG, getLastPageFooter());
	writeSection(writer, EVENPAGEFOOTER_TAG, getEvenPageFooter());
	writeSection(writer, ODDPAGEFOOTER_TAG, getOddPageFooter());
	writeSection(writer, DOCUMENT_TAG, getDocument());
	writeLine(writer, FORM_CLOSE, 0);
	// PrintWriter does not throw IOException, so checking the error flag after the flush is the
	// only way a failed write shows up here.
	writer.flush();
	if (writer.checkError())
	    throw new IOException("the xml form could not be written");
    }

    /** Writes a header, footer or document tag around its container; a missing container is left out. */
    protected static void writeSection(PrintWriter writer, String tag, FormContainer container)
    {
	// A null container writes no section at all; on reading, a missing section leaves the form's
	// own container for it untouched.
	if (container == null)
	    return;
	// The section tag is indented one level below the form and its container two levels.
	writeLine(writer, "<" + tag + ">", 1);
	writeContainer(writer, container, 2);
	writeLine(writer, "</" + tag + ">", 1);
    }

    /** Writes a container tag with its attributes and elements. */
    protected static void writeContainer(PrintWriter writer, FormContainer container, int level)
    {
	// CONTAINER_OPEN is printed without its closing bracket so the container attributes can follow
	// on the same start tag.
	write(writer, CONTAINER_OPEN, level);
	writeFormContainerAttributes(writer, container);
	writeLine(writer, ">", 0);
	// Child elements are indented one level deeper than the container tag.
	writeElements(writer, container, level + 1);
	writeLine(writer, CONTAINER_CLOSE, level);
    }

    protected static void writeElements(PrintWriter writer, FormContainer container, int level)
    {
	// Elements are written in container order, which the reader keeps by adding each new element
	// to its container as its start tag is read.
	for (int i = 0; i < container.size(); i++)
	    writeElement(writer, container.get(i), level);
    }

    /** Writes one element with its tag, attributes, text and child elements. */
    protected static void writeElement(PrintWriter writer, FormElement elem, int level)
    {
	// Each case prints the start tag without its bracket, then the attribute writer for that type,
	// then either ">" with content and an end tag or "/>" for elements without content. Each tag
	// name must be one the handler's startElement accepts in that place, or reading fails.
	switch (elem.getType()) {
	// The string value goes through writeText, which ends the start tag and the element on one
	// line, so no line breaks are added to the text the handler collects.
	case STRING_ELEMENT:
	    write(writer, STRING_OPEN, level); writeStringElementAttributes(writer, (StringElement) elem);
	    writeText(writer, (String) ((StringElement) elem).getValue(), STRING_CLOSE);
	    break;
	case LIVETEXT_ELEMENT:
	    write(writer, LIVETEXT_OPEN, level); writeLiveTextElementAttributes(writer, (LiveTextElement) elem);
	    writeText(writer, (String) ((LiveTextElement) elem).getValue(), LIVETEXT_CLOSE);
	    break;
	// Date values are written as milliseconds since the epoch, for example 1000 for one second
	// after it, because characters parses DATETYPE text with Long.parseLong; other values use
	// toString, and numeric text reloads as BigDecimal.
	case DYNAMICTEXT_ELEMENT:
	    write(writer, DYNAMICTEXT_OPEN, level); writeDynamicTextElementAttributes(writer, (DynamicTextElement) elem);
	    Object value = ((DynamicTextElement) elem).getValue();
	    writeText(writer, value instanceof Date ? String.valueOf(((Date) value).getTime()) : value == null ? null : value.toString(), DYNAMICTEXT_CLOSE);
	    break;
	// A date element's value is cast to Date and written as milliseconds, and the handler trims
	// the text and parses it back with Long.parseLong; a null date gives an element with no text.
	case DATE_ELEMENT:
	    write(writer, DATE_OPEN, level); writeDateElementAttributes(writer, (DateElement) elem);
	    Date date = (Date) ((DateElement) elem).getValue();
	    writeText(writer, date == null ? null : String.valueOf(date.getTime()), DATE_CLOSE);
	    break;
	// The subtotal value is written with toString and parsed back with the class named by
	// numbertype.
	case SUBTOTAL_ELEMENT:
	    write(writer, SUBTOTAL_OPEN, level); writeSubtotalElementAttributes(writer, (SubtotalElement) elem);
	    value = ((SubtotalElement) elem).getValue();
	    writeText(writer, value == null ? null : value.toString(), SUBTOTAL_CLOSE);
	    break;
	// toString has to match what the chosen parser accepts; an Integer 42 writes 42, which
	// Integer.valueOf reads back.
	case NUMBER_ELEMENT:
	    write(writer, NUMBER_OPEN, level); writeNumberElementAttributes(writer, (NumberElement) elem);
	    value = ((NumberElement) elem).getValue();
	    writeText(writer, value == null ? null : value.toString(), NUMBER_CLOSE);
	    break;
	// The true and false texts share one content string ?{true}:{false}, with null texts written
	// as empty, and when both are null the element has no content. For true text Yes and false
	// text No the content is ?{Yes}:{No}.
	case BOOLEAN_ELEMENT:
	    BooleanElement bool = (BooleanElement) elem;
	    write(writer, BOOLEAN_OPEN, level); writeBooleanElementAttributes(writer, bool);
	    writeText(writer, bool.getTrueText() == null && bool.getFalseText() == null ? null
		    : "?{" + (bool.getTrueText() == null ? "" : bool.getTrueText()) + "}:{" + (bool.getFalseText() == null ? "" : bool.getFalseText()) + "}", BOOLEAN_CLOSE);
	    break;
	// The start tag with the choice attributes is closed before the children; each choice key is
	// written into a choice child's choicevalue attribute with the text as content, and the
	// handler pairs them again through lastChoice. The keys must be Integers for the cast.
	case CHOICE_ELEMENT:
	    ChoiceElement choice = (ChoiceElement) elem;
	    write(writer, CHOICEELEMENT_OPEN, level); writeChoiceElementAttributes(writer, choice); writeLine(writer, ">", 0);
	    for (Iterator<?> it = choice.getChoices(); it.hasNext();) {
		Integer key = (Integer) it.next();
		write(writer, CHOICE_OPEN + " " + CHOICEVALUE_ATTR + "=\"" + key + "\"", level + 1);
		writeText(writer, choice.getText(key), CHOICE_CLOSE);
	    }
	    writeLine(writer, CHOICEELEMENT_CLOSE, level);
	    break;
	// Elements without content close their start tag with /> straight after the attributes.
	case OBJECT_ELEMENT:
	    write(writer, OBJECT_OPEN, level); writeObjectElementAttributes(writer, (ObjectElement) elem); writeLine(writer, "/>", 0);
	    break;
	case AUTO_ELEMENT:
	    write(writer, AUTO_OPEN, level); writeAutoElementAttributes(writer, (AutoElement) elem); writeLine(writer, "/>", 0);
	    break;
	case IMAGE_ELEMENT:
	    write(writer, IMAGE_OPEN, level); writeImageElementAttributes(writer, (ImageElement) elem); writeLine(writer, "/>", 0);
	    break;
	case SEPARATOR_ELEMENT:
	    write(writer, SEPARATOR_OPEN, level); writeSeparatorElementAttributes(writer, (SeparatorElement) elem); writeLine(writer, "/>", 0);
	    break;
	case NEWLINE_ELEMENT:
	    write(writer, NEWLINE_OPEN, level); writeNewLineElementAttributes(writer, (NewLineElement) elem); writeLine(writer, "/>", 0);
	    break;
	case PAGEBREAK_ELEMENT:
	    write(writer, PAGEBREAK_OPEN, level); writePageBreakElementAttributes(writer, (PageBreakElement) elem); writeLine(writer, "/>", 0);
	    break;
	// Dynamic and list tables have no child tags; everything about them is in the attributes.
	case DYNAMICTABLE_ELEMENT:
	    write(writer, DYNAMICTABLE_OPEN, level); writeDynamicTableElementAttributes(writer, (DynamicTableElement) elem); writeLine(writer, "/>", 0);
	    break;
	case LISTTABLE_ELEMENT:
	    write(writer, LISTTABLE_OPEN, level); writeListTableElementAttributes(writer, (ListTableElement) elem); writeLine(writer, "/>", 0);
	    break;
	// Text box children are written one level deeper through writeElement itself, so their tags
	// must be among the ones the handler accepts inside a textbox.
	case TEXTBOX_ELEMENT:
	    TextBoxElement box = (TextBoxElement) elem;
	    write(writer, TEXTBOX_OPEN, level); writeTextBoxElementAttributes(writer, box); writeLine(writer, ">", 0);
	    for (int i = 0; i < box.size(); i++)
		writeElement(writer, box.get(i), level + 1);
	    writeLine(writer, TEXTBOX_CLOSE, level);
	    break;
	// Cells are written row by row and, within a row, column by column, which is the order the
	// handler relies on when it counts tableRow and tableColumn to place each cell. getCell must
	// return a cell for every position, since its attributes are written without a null check.
	case STATICTABLE_ELEMENT:
	    StaticTableElement table = (StaticTableElement) elem;
	    write(writer, STATICTABLE_OPEN, level); writeStaticTableElementAttributes(writer, table); writeLine(writer, ">", 0);
	    for (int row = 0; row < table.getRowCount(); row++) {
		writeLine(writer, TABLEROW_OPEN + ">", level + 1);
		for (int col = 0; col < table.getColumnCount(); col++) {
		    TableCellElement cell = table.getCell(row, col);
		    write(writer, TABLECELL_OPEN, level + 2); writeTableCellElementAttributes(writer, cell); writeLine(writer, ">", 0);
		    for (int i = 0; i < cell.size(); i++)
			writeElement(writer, cell.get(i), level + 3);
		    writeLine(writer, TABLECELL_CLOSE, level + 2);
		}
		writeLine(writer, TABLEROW_CLOSE, level + 1);
	    }
	    writeLine(writer, STATICTABLE_CLOSE, level);
	    break;
	// Both boolean container kinds share this layout; the subtotal flag only changes the tag names
	// and the attribute writer. Each branch is wrapped twice, in a true-container or
	// false-container tag and then in a container tag with its own attributes, matching the two
	// pushes the handler makes for them.
	case BOOLEAN_CONTAINER_ELEMENT:
	case SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT:
	    BooleanContainerElement con = (BooleanContainerElement) elem;
	    boolean subtotal = elem instanceof SubtotalBooleanContainerElement;
	    write(writer, subtotal ? SUBTOTAL_BOOLEAN_CONTAINER_OPEN : BOOLEAN_CONTAINER_OPEN, level);
	    if (subtotal)
		writeSubtotalBooleanContainerElementAttributes(writer, (SubtotalBooleanContainerElement) con);
	    else
		writeBooleanContainerElementAttributes(writer, con);
	    writeLine(writer, ">", 0);
	    writeLine(writer, TRUE_CONTAINER_OPEN + ">", level + 1);
	    writeContainer(writer, con.getTrueContainer(), level + 2);
	    writeLine(writer, TRUE_CONTAINER_CLOSE, level + 1);
	    writeLine(writer, FALSE_CONTAINER_OPEN + ">", level + 1);
	    writeContainer(writer, con.getFalseContainer(), level + 2);
	    writeLine(writer, FALSE_CONTAINER_CLOSE, level + 1);
	    writeLine(writer, subtotal ? SUBTOTAL_BOOLEAN_CONTAINER_CLOSE : BOOLEAN_CONTAINER_CLOSE, level);
	    break;
	// Each choice's container is wrapped in an outer container tag that carries only its
	// choicevalue key, and writeContainer then adds an inner container tag with the attributes;
	// the handler pushes a parsechoice marker for the outer tag and the real container for the
	// inner one.
	case CHOICE_CONTAINER_ELEMENT:
	    ChoiceContainerElement choices = (ChoiceContainerElement) elem;
	    write(writer, CHOICE_CONTAINER_OPEN, level); writeChoiceContainerElementAttributes(writer, choices); writeLine(writer, ">", 0);
	    for (Iterator<?> it = choices.getChoices(); it.hasNext();) {
		Integer key = (Integer) it.next();
		writeLine(writer, CONTAINER_OPEN + " " + CHOICEVALUE_ATTR + "=\"" + key + "\">", level + 1);
		writeContainer(writer, choices.getContainer(key), level + 2);
		writeLine(writer, CONTAINER_CLOSE, level + 1);
	    }
	    writeLine(writer, CHOICE_CONTAINER_CLOSE, level);
	    break;
	// A serial container writes its elements directly inside its own tag, without the extra inner
	// container tag used for sections and choice containers.
	case SERIAL_CONTAINER_ELEMENT:
	    write(writer, SERIAL_CONTAINER_OPEN, level); writeSerailContainerElementAttributes(writer, (SerialContainerElement) elem); writeLine(writer, ">", 0);
	    writeElements(writer, (SerialContainerElement) elem, level + 1);
	    writeLine(writer, SERIAL_CONTAINER_CLOSE, level);
	    break;
	// Element types without a case write nothing, so they are not part of the saved XML.
	default:
	    break;
	}
    }

    /** Ends an open start tag, writes the escaped text (none for null) and the end tag. */
    protected static void writeText(PrintWriter writer, String text, String close)
    {
	// The start tag is closed here, so callers print only the tag name and attributes; the text is
	// escaped with the attribute encoder and the parser decodes it before characters sees it.
	writer.print(">");
	if (text != null)
	    writer.print(StringUtilities.encodeXMLStringForAttributes(text));
	// The end tag follows the text directly and the line break comes after the end tag.
	writeLine(writer, close, 0);
    }

    /**
     * SAX handler that rebuilds the form tree while parsing. It keeps two parallel stacks:
     * tagStack holds the name of each open tag and elementStack holds the form object that
     * children of that tag are added to. Every accepted start tag pushes exactly one entry onto
     * each stack, and endElement pops one from each, so the two stacks must always have the same
     * depth.
 *
    * SAX handler that turns form XML attributes into element settings. Missing attributes leave
    * the element's current values untouched, and malformed numbers are printed and skipped so that
    * one bad value never aborts the whole load.
     * SAX handler that reads form element attributes from XML and applies them
     * to the matching form elements.
     */
    private static class XMLFormDocumentHandler extends DefaultHandler {
        /**
         * The form that reading fills; startElement pushes it for the form tag and for each
         * section tag.
         */
        protected XMLForm form;
        /**
         * Names of the open tags, innermost last; startElement decides which children are allowed
         * from the last entry, and characters decides how to treat text from it.
         */
        protected List<String> tagStack = new LinkedList<>();
        /**
         * Target object for each open tag, parallel to tagStack. Section and true/false container
         * tags push the object from which the next container tag takes its container.
         */
        protected List<FormElement> elementStack = new LinkedList<>();
        /**
         * numbertype from the most recent number or subtotal start tag, set by
         * setNumberElementAttributes and read by characters to pick the value class.
         */
        protected String lastNumberType;
        /**
         * Row index of the current static table row; set to -1 by each statictable tag so that the
         * first tablerow raises it to 0.
         */
        protected int tableRow = 0;
        /**
         * Key of the choice tag being read; null when choicevalue was missing or not an integer,
         * in which case characters drops the text.
         */
        protected Integer lastChoice;
        /**
         * Column index of the next cell within the current row; reset to 0 by each statictable and
         * tablerow tag.
         */
        protected int tableColumn = 0;

        /**
         * Name pushed onto tagStack for the outer container tag of a choice container, so the
         * inner container tag under it can be told apart from the other container cases.
         */
        protected String CHOICECONTAINER_TAG = "parsechoice";

        /**
         * Text collected so far for the innermost open element. SAX may split one text node over
         * several characters calls, and this lets each call see the whole value; it is reset at
         * every start and end tag.
         */
        protected String lastCharacters = null;
        
        /**
         * creates a new XMLFormDocumentHandler for the given form
         *
         * @param form  the form to fill with parsed data
         */
        public XMLFormDocumentHandler(XMLForm form) {
            this.form = form;
        }

        @Override
        public void startElement(String namespaceURI, String tag, String qName, Attributes atts)
                throws SAXException {
            // Clearing the collected text here keeps text from before this tag from being prefixed
            // to the new element's value.
            lastCharacters = null;

            // With a tag already open the new tag is checked against what its parent allows; with
            // none, only form is accepted as the root.
            if (tagStack.size() > 0) {
                // level is the innermost open tag's name, which decides which children are
                // allowed.
                String level = tagStack.get(tagStack.size() - 1);

                // Directly below form only the section tags are accepted; they push the form
                // itself because the following container tag fetches that section's container from
                // it.
                if (level.equals("form")) {
                    if (tag.equals("default-header") || tag.equals("first-page-header") || tag.equals("last-page-header") ||
                            tag.equals("even-page-header") || tag.equals("odd-page-header") ||
                            tag.equals("default-footer") || tag.equals("first-page-footer") || tag.equals("last-page-footer") ||
                            tag.equals("even-page-footer") || tag.equals("odd-page-footer") || tag.equals("document")) {
                        tagStack.add(tag);
                        elementStack.add(form);
                    } else
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                } else if (level.equals("default-header") || level.equals("first-page-header") || level.equals("last-page-header") ||
                        level.equals("even-page-header") || level.equals("odd-page-header") ||
                        level.equals("default-footer") || level.equals("first-page-footer") ||
                        level.equals("last-page-footer") || level.equals("even-page-footer") ||
                        level.equals("odd-page-footer") || level.equals("document")) {
                    // A section accepts only a container tag, which maps to the form's existing
                    // container for that section instead of a new one.
                    if (!tag.equals("container"))
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                    // The stack top here is the form that was pushed with the section tag.
                    Form form = (Form) elementStack.get(elementStack.size() - 1);
                    FormContainer container = null;
                    if (level.equals("default-header"))
                        container = form.getDefaultHeader();
                    else if (level.equals("first-page-header"))
                        container = form.getFirstPageHeader();
                    else if (level.equals("last-page-header"))
                        container = form.getLastPageHeader();
                    else if (level.equals("even-page-header"))
                        container = form.getEvenPageHeader();
                    else if (level.equals("odd-page-header"))
                        container = form.getOddPageHeader();
                    else if (level.equals("default-footer"))
                        container = form.getDefaultFooter();
                    else if (level.equals("first-page-footer"))
                        container = form.getFirstPageFooter();
                    else if (level.equals("last-page-footer"))
                        container = form.getLastPageFooter();
                    else if (level.equals("even-page-footer"))
                        container = form.getEvenPageFooter();
                    else if (level.equals("odd-page-footer"))
                        container = form.getOddPageFooter();
                    else if (level.equals("document")) {
                        container = form.getDocument();
                    }
                    // The container is pushed under the name container, so its element children go
                    // through the generic container branch below. Attributes are applied to the
                    // existing container, changing only those present in the tag.
                    tagStack.add(tag);
                    elementStack.add(container);
                    setFormContainerAttributes(container, atts);
                } else if (level.equals("boolean-container") || level.equals("subtotal-boolean-container")) {
                    // Inside a boolean container, true-container and false-container select which
                    // of its two containers the next container tag fills; the stack top is the
                    // boolean container pushed with the parent tag.
                    if (tag.equals("true-container")) {
                        BooleanContainerElement con = (BooleanContainerElement) elementStack.get(elementStack.size() - 1);
                        FormContainer container = con.getTrueContainer();
                        tagStack.add(tag);
                        elementStack.add(container);
                    } else if (tag.equals("false-container")) {
                        BooleanContainerElement con = (BooleanContainerElement) elementStack.get(elementStack.size() - 1);
                        FormContainer container = con.getFalseContainer();
                        tagStack.add(tag);
                        elementStack.add(container);
                    } else
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                } else if (level.equals("true-container")) {
                    // The container tag inside a true- or false-container pushes the same
                    // container again, now under the name container so its children can be parsed,
                    // and applies the container's attributes.
                    if (tag.equals("container")) {
                        FormContainer con = (FormContainer) elementStack.get(elementStack.size() - 1);
                        tagStack.add(tag);
                        elementStack.add(con);
                        setFormContainerAttributes(con, atts);
                    } else
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                } else if (level.equals("false-container")) {
                    if (tag.equals("container")) {
                        FormContainer con = (FormContainer) elementStack.get(elementStack.size() - 1);
                        tagStack.add(tag);
                        elementStack.add(con);
                        setFormContainerAttributes(con, atts);
                    } else
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                } else if (level.equals("choice-container")) {
                    // The outer container tag of a choice container carries the key; its container
                    // comes from getContainer and is pushed under the parsechoice marker. For
                    // choicevalue=" 2 " the value is trimmed and getContainer(2) is used; a
                    // non-integer key prints the exception.
                    if (tag.equals("container")) {
                        String str = atts.getValue("choicevalue");
                        if (str != null) {
                            str = str.trim();
                            try {
                                Integer c = Integer.parseInt(str);
                                ChoiceContainerElement con = (ChoiceContainerElement) elementStack.get(elementStack.size() - 1);
                                FormContainer container = con.getContainer(c);
                                tagStack.add(CHOICECONTAINER_TAG);
                                elementStack.add(container);
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        }
                    } else {
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                    }
                } else if (level.equals(CHOICECONTAINER_TAG)) {
                    // The inner container tag under the parsechoice marker is handled like a
                    // section's container: the same object is pushed again under the name
                    // container and its attributes are applied.
                    if (tag.equals("container")) {
                        FormContainer con = (FormContainer) elementStack.get(elementStack.size() - 1);
                        tagStack.add(tag);
                        elementStack.add(con);
                        setFormContainerAttributes(con, atts);
                    } else {
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                    }
                } else if (level.equals("container") || level.equals("serial-container")) {
                    // Inside a container or serial container each element tag creates a new
                    // element, pushes it with its tag, applies its attributes and appends it to
                    // the container, so elements keep their document order.
                    FormContainer container = (FormContainer) elementStack.get(elementStack.size() - 1);
                    // A new static table resets the row counter to -1 and the column counter to 0
                    // before its first tablerow.
                    if (tag.equals("statictable")) {
                        StaticTableElement table = new StaticTableElement();
                        tagStack.add(tag);
                        elementStack.add(table);
                        setStaticTableElementAttributes(table, atts);
                        container.add(table);
                        tableColumn = 0;
                        tableRow = -1;
                    } else if (tag.equals("dynamictable")) {
                        DynamicTableElement table = new DynamicTableElement();
                        tagStack.add(tag);
                        elementStack.add(table);
                        setDynamicTableElementAttributes(table, atts);
                        container.add(table);
                    } else if (tag.equals("listtable")) {
                        ListTableElement table = new ListTableElement();
                        tagStack.add(tag);
                        elementStack.add(table);
                        setListTableElementAttributes(table, atts);
                        container.add(table);
                    } else if (tag.equals("pagebreak")) {
                        PageBreakElement pgbreak = new PageBreakElement();
                        tagStack.add(tag);
                        elementStack.add(pgbreak);
                        setPageBreakElementAttributes(pgbreak, atts);
                        container.add(pgbreak);
                    } else if (tag.equals("newline")) {
                        NewLineElement newline = new NewLineElement();
                        tagStack.add(tag);
                        elementStack.add(newline);
                        setNewLineElementAttributes(newline, atts);
                        container.add(newline);
                    } else if (tag.equals("separator")) {
                        SeparatorElement spelem = new SeparatorElement();
                        tagStack.add(tag);
                        elementStack.add(spelem);
                        setSeparatorElementAttributes(spelem, atts);
                        container.add(spelem);
                    } else if (tag.equals("image")) {
                        ImageElement imgelem = new ImageElement();
                        tagStack.add(tag);
                        elementStack.add(imgelem);
                        setImageElementAttributes(imgelem, atts);
                        container.add(imgelem);
                    } else if (tag.equals("textbox")) {
                        TextBoxElement tbelem = new TextBoxElement();
                        tagStack.add(tag);
                        elementStack.add(tbelem);
                        setTextBoxElementAttributes(tbelem, atts);
                        container.add(tbelem);
                    } else if (tag.equals("string")) {
                        StringElement strelem = new StringElement();
                        tagStack.add(tag);
                        elementStack.add(strelem);
                        setStringElementAttributes(strelem, atts);
                        container.add(strelem);
                    } else if (tag.equals("livetext")) {
                        LiveTextElement liveelem = new LiveTextElement();
                        tagStack.add(tag);
                        elementStack.add(liveelem);
                        setLiveTextElementAttributes(liveelem, atts);
                        container.add(liveelem);
                    } else if (tag.equals("dynamictext")) {
                        DynamicTextElement dyntxtelem = new DynamicTextElement();
                        tagStack.add(tag);
                        elementStack.add(dyntxtelem);
                        setDynamicTextElementAttributes(dyntxtelem, atts);
                        container.add(dyntxtelem);
                    } else if (tag.equals("object")) {
                        ObjectElement objelem = new ObjectElement();
                        tagStack.add(tag);
                        elementStack.add(objelem);
                        setObjectElementAttributes(objelem, atts);
                        container.add(objelem);
                    } else if (tag.equals("date")) {
                        DateElement dateelem = new DateElement();
                        tagStack.add(tag);
                        elementStack.add(dateelem);
                        setDateElementAttributes(dateelem, atts);
                        container.add(dateelem);
                    } else if (tag.equals("auto")) {
                        AutoElement autoelem = new AutoElement();
                        tagStack.add(tag);
                        elementStack.add(autoelem);
                        setAutoElementAttributes(autoelem, atts);
                        container.add(autoelem);
                    } else if (tag.equals("number")) {
                        NumberElement numberelem = new NumberElement();
                        tagStack.add(tag);
                        elementStack.add(numberelem);
                        setNumberElementAttributes(numberelem, atts);
                        container.add(numberelem);
                    } else if (tag.equals("subtotal")) {
                        SubtotalElement subtotalelem = new SubtotalElement();
                        tagStack.add(tag);
                        elementStack.add(subtotalelem);
                        setSubtotalElementAttributes(subtotalelem, atts);
                        container.add(subtotalelem);
                    } else if (tag.equals("boolean")) {
                        BooleanElement boolelem = new BooleanElement();
                        tagStack.add(tag);
                        elementStack.add(boolelem);
                        setBooleanElementAttributes(boolelem, atts);
                        container.add(boolelem);
                    } else if (tag.equals("choice-element")) {
                        ChoiceElement choiceelem = new ChoiceElement();
                        tagStack.add(tag);
                        elementStack.add(choiceelem);
                        setChoiceElementAttributes(choiceelem, atts);
                        container.add(choiceelem);
                    } else if (tag.equals("boolean-container")) {
                        BooleanContainerElement boolelem = new BooleanContainerElement();
                        tagStack.add(tag);
                        elementStack.add(boolelem);
                        setBooleanContainerElementAttributes(boolelem, atts);
                        container.add(boolelem);
                    } else if (tag.equals("subtotal-boolean-container")) {
                        SubtotalBooleanContainerElement subboolelem = new SubtotalBooleanContainerElement();
                        tagStack.add(tag);
                        elementStack.add(subboolelem);
                        setSubTotalBooleanContainerElementAttributes(subboolelem, atts);
                        container.add(subboolelem);
                    } else if (tag.equals("choice-container")) {
                        ChoiceContainerElement choiceelem = new ChoiceContainerElement();
                        tagStack.add(tag);
                        elementStack.add(choiceelem);
                        setChoiceContainerElementAttributes(choiceelem, atts);
                        container.add(choiceelem);
                    } else if (tag.equals("serial-container")) {
                        SerialContainerElement serialelem = new SerialContainerElement();
                        tagStack.add(tag);
                        elementStack.add(serialelem);
                        setSerialContainerElementAttributes(serialelem, atts);
                        container.add(serialelem);
                    } else
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                } else if (level.equals("statictable")) {
                    // Only tablerow is allowed below a static table; the table is pushed again so
                    // that cells can reach it, and tableRow grows by one per row, so the third row
                    // gets index 2.
                    StaticTableElement table = (StaticTableElement) elementStack.get(elementStack.size() - 1);
                    if (tag.equals("tablerow")) {
                        tagStack.add(tag);
                        elementStack.add(table);
                        tableColumn = 0;
                        tableRow++;
                    } else
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                } else if (level.equals("tablerow")) {
                    // Each cell goes to the current row and column and the column then advances,
                    // so cells are placed in the order they appear; the second cell of the first
                    // row becomes setCell(0, 1, cell).
                    StaticTableElement table = (StaticTableElement) elementStack.get(elementStack.size() - 1);
                    if (tag.equals("tablecell")) {
                        TableCellElement cell = new TableCellElement();
                        tagStack.add(tag);
                        elementStack.add(cell);
                        setTableCellElementAttributes(cell, atts);
                        table.setCell(tableRow, tableColumn, cell);
                        tableColumn++;
                    } else
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                } else if (level.equals("tablecell")) {
                    // A cell accepts only text-type elements, no tables, boxes or containers, so
                    // static tables cannot nest and the shared tableRow and tableColumn fields
                    // serve one table at a time.
                    TableCellElement cell = (TableCellElement) elementStack.get(elementStack.size() - 1);
                    if (tag.equals("string")) {
                        StringElement strelem = new StringElement();
                        tagStack.add(tag);
                        elementStack.add(strelem);
                        setStringElementAttributes(strelem, atts);
                        cell.add(strelem);
                    } else if (tag.equals("livetext")) {
                        LiveTextElement liveelem = new LiveTextElement();
                        tagStack.add(tag);
                        elementStack.add(liveelem);
                        setLiveTextElementAttributes(liveelem, atts);
                        cell.add(liveelem);
                    } else if (tag.equals("dynamictext")) {
                        DynamicTextElement dyntxtelem = new DynamicTextElement();
                        tagStack.add(tag);
                        elementStack.add(dyntxtelem);
                        setDynamicTextElementAttributes(dyntxtelem, atts);
                        cell.add(dyntxtelem);
                    } else if (tag.equals("object")) {
                        ObjectElement objelem = new ObjectElement();
                        tagStack.add(tag);
                        elementStack.add(objelem);
                        setObjectElementAttributes(objelem, atts);
                        cell.add(objelem);
                    } else if (tag.equals("date")) {
                        DateElement dateelem = new DateElement();
                        tagStack.add(tag);
                        elementStack.add(dateelem);
                        setDateElementAttributes(dateelem, atts);
                        cell.add(dateelem);
                    } else if (tag.equals("auto")) {
                        AutoElement autoelem = new AutoElement();
                        tagStack.add(tag);
                        elementStack.add(autoelem);
                        setAutoElementAttributes(autoelem, atts);
                        cell.add(autoelem);
                    } else if (tag.equals("number")) {
                        NumberElement numberelem = new NumberElement();
                        tagStack.add(tag);
                        elementStack.add(numberelem);
                        setNumberElementAttributes(numberelem, atts);
                        cell.add(numberelem);
                    } else if (tag.equals("subtotal")) {
                        SubtotalElement subtotalelem = new SubtotalElement();
                        tagStack.add(tag);
                        elementStack.add(subtotalelem);
                        setSubtotalElementAttributes(subtotalelem, atts);
                        cell.add(subtotalelem);
                    } else if (tag.equals("boolean")) {
                        BooleanElement boolelem = new BooleanElement();
                        tagStack.add(tag);
                        elementStack.add(boolelem);
                        setBooleanElementAttributes(boolelem, atts);
                        cell.add(boolelem);
                    } else if (tag.equals("choice-element")) {
                        ChoiceElement choiceelem = new ChoiceElement();
                        tagStack.add(tag);
                        elementStack.add(choiceelem);
                        setChoiceElementAttributes(choiceelem, atts);
                        cell.add(choiceelem);
                    } else
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                } else if (level.equals("textbox")) {
                    // A text box accepts the same text-type elements as a table cell and appends
                    // them in document order.
                    TextBoxElement box = (TextBoxElement) elementStack.get(elementStack.size() - 1);
                    if (tag.equals("string")) {
                        StringElement strelem = new StringElement();
                        tagStack.add(tag);
                        elementStack.add(strelem);
                        setStringElementAttributes(strelem, atts);
                        box.add(strelem);
                    } else if (tag.equals("livetext")) {
                        LiveTextElement liveelem = new LiveTextElement();
                        tagStack.add(tag);
                        elementStack.add(liveelem);
                        setLiveTextElementAttributes(liveelem, atts);
                        box.add(liveelem);
                    } else if (tag.equals("dynamictext")) {
                        DynamicTextElement dyntxtelem = new DynamicTextElement();
                        tagStack.add(tag);
                        elementStack.add(dyntxtelem);
                        setDynamicTextElementAttributes(dyntxtelem, atts);
                        box.add(dyntxtelem);
                    } else if (tag.equals("object")) {
                        ObjectElement objelem = new ObjectElement();
                        tagStack.add(tag);
                        elementStack.add(objelem);
                        setObjectElementAttributes(objelem, atts);
                        box.add(objelem);
                    } else if (tag.equals("date")) {
                        DateElement dateelem = new DateElement();
                        tagStack.add(tag);
                        elementStack.add(dateelem);
                        setDateElementAttributes(dateelem, atts);
                        box.add(dateelem);
                    } else if (tag.equals("auto")) {
                        AutoElement autoelem = new AutoElement();
                        tagStack.add(tag);
                        elementStack.add(autoelem);
                        setAutoElementAttributes(autoelem, atts);
                        box.add(autoelem);
                    } else if (tag.equals("number")) {
                        NumberElement numberelem = new NumberElement();
                        tagStack.add(tag);
                        elementStack.add(numberelem);
                        setNumberElementAttributes(numberelem, atts);
                        box.add(numberelem);
                    } else if (tag.equals("subtotal")) {
                        SubtotalElement subtotalelem = new SubtotalElement();
                        tagStack.add(tag);
                        elementStack.add(subtotalelem);
                        setSubtotalElementAttributes(subtotalelem, atts);
                        box.add(subtotalelem);
                    } else if (tag.equals("boolean")) {
                        BooleanElement boolelem = new BooleanElement();
                        tagStack.add(tag);
                        elementStack.add(boolelem);
                        setBooleanElementAttributes(boolelem, atts);
                        box.add(boolelem);
                    } else if (tag.equals("choice-element")) {
                        ChoiceElement choiceelem = new ChoiceElement();
                        tagStack.add(tag);
                        elementStack.add(choiceelem);
                        setChoiceElementAttributes(choiceelem, atts);
                        box.add(choiceelem);
                    } else
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                } else if (level.equals("choice-element")) {
                    // A choice child's key is read into lastChoice, and the choice element is
                    // pushed again under the name choice so characters can find it and store the
                    // text under that key; choicevalue="3" gives key 3.
                    ChoiceElement choice = (ChoiceElement) elementStack.get(elementStack.size() - 1);
                    if (tag.equals("choice")) {
                        lastChoice = null;
                    	String str = atts.getValue("choicevalue");
                        if (str != null) {
                        	str = str.trim();
                        	try {
                        		lastChoice = Integer.parseInt(str);
                        	} catch (NumberFormatException nfe) {
                        		nfe.printStackTrace();
                        	}
                        }
                        tagStack.add(tag);
                        elementStack.add(choice);
                    } else
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                } else
                    throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
            } else {
                // The root must be form; its attributes are applied to the form being filled.
                if (tag.equals("form")) {
                    tagStack.add(tag);
                    elementStack.add(form);
                    setFormAttributes(form, atts);
                } else
                    throw new SAXException("this is not a valid xml form");
            }
        }

        @Override
        public void endElement(String namespaceURI, String localName, String qName)
                throws SAXException {
            // Each end tag pops one entry from both stacks; the popped name is not compared with
            // localName, so the order relies on the parser reporting balanced tags.
            lastCharacters = null;
            tagStack.remove(tagStack.size() - 1);
            elementStack.remove(elementStack.size() - 1);
        }

		
		
		
		
        @Override
        public void characters (char ch[], int start, int length) throws SAXException {
        	// Each chunk is appended to what earlier calls delivered for the same element and the
        	// whole value is applied again, so after chunks 12 and 34 the element holds 1234.
        	String value = new String (ch, start, length);
        	if (this.lastCharacters != null) { // text may arrive in several chunks: append to the previous ones
        		value = this.lastCharacters + value;
        	}
        	this.lastCharacters = value;

        	// The innermost open tag decides the handling; text inside other tags, such as the
        	// whitespace between a container's child tags, is ignored.
        	String tag = this.tagStack.get(this.tagStack.size()-1);
        	// String and live text values are set untrimmed, so their leading and trailing spaces
        	// survive.
        	if (tag.equals("string")) {
               	StringElement elem = (StringElement) this.elementStack.get (this.elementStack.size()-1);	
               	elem.setValue(value);
        	} else if (tag.equals("livetext")) {
        		LiveTextElement elem = (LiveTextElement) this.elementStack.get (this.elementStack.size()-1);	
        		elem.setValue(value);
        	} else if (tag.equals("dynamictext")) {
        		DynamicTextElement elem = (DynamicTextElement) this.elementStack.get (this.elementStack.size()-1);	
        		// All numeric value types reload as BigDecimal whatever type was declared, and
        		// DATETYPE text is read as milliseconds; text that does not parse prints the
        		// exception and leaves the element's value as it was.
        		switch (elem.getValueType()) {
	               	case BYTETYPE:
	               	case DOUBLETYPE:
	               	case FLOATTYPE:
	               	case INTEGERTYPE:
	               	case LONGTYPE:
					case SHORTTYPE:
	               	case DECIMALTYPE:
	               		try {
	               			elem.setValue(new BigDecimal(value));
	               		} catch (NumberFormatException nfe) {
	               			nfe.printStackTrace();
	               		}
	               		break;
	               	case DATETYPE:
	               		try {
	               			Date date = new Date();
	               			date.setTime(Long.parseLong(value));
	               			elem.setValue(date);
	               		} catch (NumberFormatException nfe) {
	               			nfe.printStackTrace();
	               		}
	               		break;
	               	default:
	               		elem.setValue(value);
	               		break;
	            }        		
        	} else if (tag.equals("date")) {
        		// Date text is trimmed and parsed as milliseconds since the epoch, the form
        		// writeElement produces with getTime.
        		DateElement elem = (DateElement) this.elementStack.get (this.elementStack.size()-1);
        		try {
        			value = value.trim();
        			Date date = new Date();
        			date.setTime(Long.parseLong(value));
        			elem.setValue(date);
        		} catch (NumberFormatException nfe) {
        			nfe.printStackTrace();
        		}
        	} else if ((tag.equals("number")) || (tag.equals("subtotal"))) {
        		// number and subtotal share this parsing; lastNumberType picks the class, so
        		// numbertype BYTE with text 7 gives Byte 7, and a missing or unknown type gives
        		// BigDecimal. A value out of range for the class, such as 300 as BYTE, throws
        		// NumberFormatException and is only printed.
        		NumberElement elem = (NumberElement) this.elementStack.get (this.elementStack.size()-1);
        		try {
        			value = value.trim();
        			if ((lastNumberType != null) && (this.lastNumberType.equalsIgnoreCase("BYTE"))) {
	        			elem.setValue(Byte.valueOf (value));
	        		} else if ((lastNumberType != null) && (this.lastNumberType.equalsIgnoreCase("DOUBLE"))) {
	                	elem.setValue(Double.valueOf (value));
	        		} else if ((lastNumberType != null) && (this.lastNumberType.equalsIgnoreCase("FLOAT"))) {
	                 	elem.setValue(Float.valueOf (value));
	        		} else if ((lastNumberType != null) && (this.lastNumberType.equalsIgnoreCase("INTEGER"))) {	
	            		elem.setValue(Integer.valueOf (value)); 
	        		} else if ((this.lastNumberType != null) && (this.lastNumberType.equalsIgnoreCase("LONG"))) {
	            		elem.setValue(Long.valueOf (value));
	        		} else if ((this.lastNumberType != null) && (this.lastNumberType.equalsIgnoreCase("SHORT"))){
	        			elem.setValue(new Short (value));
	        		} else {
        				elem.setValue(new BigDecimal (value));
        			}
        		} catch (NumberFormatException nfe) {
        			nfe.printStackTrace();
        		}
        	} else if (tag.equals("boolean")) {
            	// The trimmed text ?{Yes}:{No} has the opening marker at 0, so the true text
            	// starts at 2; the separator }:{ is at 5, giving Yes, and the false text runs from
            	// 8 to the last brace at 10, giving No. Text without the opening marker changes
            	// nothing.
            	BooleanElement elem = (BooleanElement) this.elementStack.get (this.elementStack.size()-1);
            	// search "?{"
            	value = value.trim();
            	int start2 = value.indexOf("?{");
            	if (start2 >= 0) {
            		start2+=2;
            		int start3 = value.indexOf ("}:{");
            		// The true text is set only when the separator comes after the start of the
            		// true text, so an empty true text leaves the element's true text unchanged;
            		// indexOf finds the first }:{, which ends the true text.
            		if (start3 > start2) elem.setTrueText(value.substring(start2, start3));
            		start3+=3;
            		// The false text ends at the last closing brace, so braces inside it are kept,
            		// and an empty false text leaves the element's false text unchanged.
            		int start4 = value.lastIndexOf ("}");
            		if (start4 > start3) elem.setFalseText(value.substring(start3, start4));
            	}
        	} else if (tag.equals("choice")) {
            	// Choice text is stored untrimmed under the key read from the start tag; without a
            	// key the text is dropped.
            	ChoiceElement elem = (ChoiceElement) this.elementStack.get (this.elementStack.size()-1);	
            	if (this.lastChoice != null) elem.setText(this.lastChoice, value);
        	}
        }
		
		/**
		 * Every attribute is applied only when present, so missing ones keep the element's current
		 * value; the reader for each element type starts here, directly or through its parent
		 * type's reader.
		 */
		protected void setFormElementAttributes (FormElement elem, Attributes attrs) {
			String attrValue = attrs.getValue("identifier");
			if (attrValue != null) {
				// The identifier is trimmed before it is set; the writer encodes it, and the
				// parser has already decoded it here.
				attrValue = attrValue.trim();
				elem.setIdentifier(attrValue);
			}
			attrValue = attrs.getValue("horalign");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// Names match case-insensitively and an unknown name leaves the alignment
				// unchanged; the codes 2, 5 and 4 are the ones the writer switches on.
				if (attrValue.equalsIgnoreCase("LEFT")) {
					elem.setHorizontalAlignment(2);
				} else if (attrValue.equalsIgnoreCase("CENTER")) {
					elem.setHorizontalAlignment(5);
				} else if (attrValue.equalsIgnoreCase("RIGHT")) {
					elem.setHorizontalAlignment(4);
				}
			}
			attrValue = attrs.getValue("veralign");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// Vertical names map to 1, 5 and 3, matching the writer's TOP, CENTER and BOTTOM
				// cases.
				if (attrValue.equalsIgnoreCase("TOP")) {
					elem.setVerticalAlignment(1);
				} else if (attrValue.equalsIgnoreCase("CENTER")) {
					elem.setVerticalAlignment(5);
				} else if (attrValue.equalsIgnoreCase("BOTTOM")) {
					elem.setVerticalAlignment(3);
				}
			}
			attrValue = attrs.getValue("foreground");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// A colour parseColor cannot read comes back null and is skipped, keeping the
				// previous foreground.
				Color col = parseColor(attrValue);
				if (col != null) elem.setForeground(col);
			}
			attrValue = attrs.getValue("background");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// The background follows the same rule: an unreadable value leaves the existing
				// colour.
				Color col = parseColor(attrValue);
				if (col != null) elem.setBackground(col);
			}
			attrValue = attrs.getValue("fontname");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// Any exception while building the font, a non-numeric size included, is printed
				// and the font stays unchanged. The style defaults to PLAIN when missing or
				// unknown and the size to 12 when missing.
				try {
					String style = attrs.getValue("fontstyle");
					int fontStyle = Font.PLAIN;
					if (style != null) {
						style = style.trim();
						if (style.equalsIgnoreCase("BOLD|ITALIC")) {
							fontStyle = Font.BOLD|Font.ITALIC;
						} else if (style.equalsIgnoreCase("BOLD")) {
							fontStyle = Font.BOLD;
						} else if (style.equalsIgnoreCase("ITALIC")) {
							fontStyle = Font.ITALIC;
						}
					}
					String size = attrs.getValue("fontsize");
					int fontSize = 12;
					if (size != null) {
						size = size.trim();
						fontSize = Integer.parseInt (size);
					}
					elem.setFont(new Font (attrValue, fontStyle, fontSize));
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
			attrValue = attrs.getValue("wrapping");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// Wrapping names map back to codes 1 to 5 in the writer's order, and an unknown
				// name changes nothing.
				if (attrValue.equalsIgnoreCase("WRAP_NONE")) {
					elem.setWrapping(1);
				} else if (attrValue.equalsIgnoreCase("WRAP_LEFT")) {
					elem.setWrapping(2);
				} else if (attrValue.equalsIgnoreCase("WRAP_RIGHT")) {
					elem.setWrapping(3);
				} else if (attrValue.equalsIgnoreCase("WRAP_TOP_BOTTOM")) {
					elem.setWrapping(4);
				} else if (attrValue.equalsIgnoreCase("WRAP_BOTH")) {
					elem.setWrapping(5);
				}
			}
			attrValue = attrs.getValue("linespacing");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// A non-integer value is printed and skipped, so one bad number does not stop the
				// remaining attributes from loading; the same holds for text advance and indent
				// below.
				try {
					elem.setLineSpacing(Integer.parseInt (attrValue));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			} 
			attrValue = attrs.getValue("textadvance");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				try {
					elem.setTextAdvance(Integer.parseInt (attrValue));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			} 
			attrValue = attrs.getValue("indent");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				try {
					elem.setIndent(Integer.parseInt (attrValue));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			attrValue = attrs.getValue ("constant");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// Only true, in any case, gives true; any other present value sets false.
				elem.setConstant(attrValue.equalsIgnoreCase("true"));
			}
			attrValue = attrs.getValue ("serial-element");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				elem.setSerialElement(attrValue.equalsIgnoreCase("true"));
			}
			attrValue = attrs.getValue ("movetobottom");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				elem.setMoveToBottom(attrValue.equalsIgnoreCase("true"));
			}
		}
		
		protected void setFormAttributes (Form elem, Attributes attrs) {
			// The shared element attributes are applied to the form first, then the form-specific
			// ones from the same start tag.
			setFormElementAttributes (elem, attrs);
			String attrValue = attrs.getValue("paper");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// Paper names match case-insensitively; an unknown name leaves the form's paper as
				// it was.
				if (attrValue.equalsIgnoreCase ("LEGAL")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_LEGAL);
				} else if (attrValue.equalsIgnoreCase ("LETTER")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_LETTER);
				} else if (attrValue.equalsIgnoreCase ("EXECUTIV")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_EXECUTIV);
				} else if (attrValue.equalsIgnoreCase ("A2")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_A2);
				} else if (attrValue.equalsIgnoreCase ("A3")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_A3);
				} else if (attrValue.equalsIgnoreCase ("A4")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_A4);
				} else if (attrValue.equalsIgnoreCase ("A5")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_A5);
				} else if (attrValue.equalsIgnoreCase ("B4")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_B4);
				} else if (attrValue.equalsIgnoreCase ("B5")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_B5);
				} else if (attrValue.equalsIgnoreCase ("ENDLESS_210_305")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_ENDLESS_210_305);
				} else if (attrValue.equalsIgnoreCase ("ENDLESS_210_203")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_ENDLESS_210_203);
				} else if (attrValue.equalsIgnoreCase ("ENDLESS_203_230")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_ENDLESS_203_230);
				} else if (attrValue.equalsIgnoreCase ("CUSTOM")) {
					elem.setPaper(FormConstants.PaperSize.PAPER_CUSTOM);
				} 
			} 
			String width = attrs.getValue ("paperwidth");
			String height = attrs.getValue ("paperheight");
			// Both values are parsed before either is set, so if one fails neither changes.
			if ((width != null) && (height != null)) {
				width = width.trim();
				height = height.trim();
				try {
					BigDecimal widthValue = new BigDecimal (width);
					BigDecimal heightValue = new BigDecimal (height);
					elem.setPaperWidth(widthValue);
					elem.setPaperHeight(heightValue);
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			attrValue = attrs.getValue("orientation");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// The combined name is tested first; names match case-insensitively and an unknown
				// one leaves the orientation unchanged.
				if (attrValue.equalsIgnoreCase("PORTRAIT|LANDSCAPE")) {
					elem.setOrientation(3);
				} else if (attrValue.equalsIgnoreCase("PORTRAIT")) {
					elem.setOrientation(1);
				} else if (attrValue.equalsIgnoreCase("LANDSCAPE")) {
					elem.setOrientation(2);
				}
			} 
			String top = attrs.getValue("topmargin");
			String left = attrs.getValue("leftmargin");
			String bottom = attrs.getValue("bottommargin");
			String right = attrs.getValue("rightmargin");
			String header = attrs.getValue("headermargin");
			String footer = attrs.getValue("footermargin");
			// The margin is only replaced when all six attributes are present.
			if ((top != null) && (left != null) && (bottom != null) && (right != null) && (header != null) && (footer != null)) {
				top = top.trim();
				left = left.trim();
				bottom = bottom.trim();
				right = right.trim();
				header = header.trim();
				footer = footer.trim();
				try {
					// All six values are parsed in the constructor call before setMargin, so one
					// bad value leaves the whole margin unchanged.
					FormMargin margin = new FormMargin (Integer.parseInt(top), Integer.parseInt(left), Integer.parseInt(bottom), Integer.parseInt(right),
														Integer.parseInt(header), Integer.parseInt(footer));
					elem.setMargin(margin);
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			attrValue = attrs.getValue("serial");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// Only true, in any case, makes the form serial; any other present value sets
				// false.
				elem.setSerial(attrValue.equalsIgnoreCase("true"));
			}
			attrValue = attrs.getValue("form-description");
			if (attrValue != null) {
				// Description and path are trimmed before they are set.
				attrValue = attrValue.trim();
				elem.setFormDescription (attrValue);
			}
			attrValue = attrs.getValue("form-path");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				elem.setFormPath (attrValue);
			}
			attrValue = attrs.getValue("globalprinter");
			// Printer names are set untrimmed and may be empty; the writer writes them even when
			// null.
			if (attrValue != null) elem.setGlobalPrinter(attrValue);
			attrValue = attrs.getValue("computerrelatedprinter");
			if (attrValue != null) elem.setComputerRelatedPrinter(attrValue);
			attrValue = attrs.getValue ("signature-definition");
			// The signature definition is set untrimmed, and an empty value is ignored like a
			// missing one.
			if ((attrValue != null) && (attrValue.length() > 0)) elem.setSignatureDefinition(attrValue);
			attrValue = attrs.getValue ("documenttype");
			// Document type names are compared with equals after trimming, so only the exact enum
			// names written by writeFormAttributes are accepted.
			if ((attrValue != null) && (attrValue.length() > 0)) {
				attrValue = attrValue.trim();
				if (attrValue.equals ("NONE")) elem.setDocumentType(DocumentType.NONE);
				else if (attrValue.equals ("ORDER_CONFIRMATION")) elem.setDocumentType(DocumentType.ORDER_CONFIRMATION);
				else if (attrValue.equals ("PRIVACY_STATEMENT")) elem.setDocumentType(DocumentType.PRIVACY_STATEMENT);
				else if (attrValue.equals ("REPLACEMENT_CAR_CONTRACT")) elem.setDocumentType(DocumentType.REPLACEMENT_CAR_CONTRACT);
				else if (attrValue.equals ("TYRE_STORAGE_RECEIPT")) elem.setDocumentType(DocumentType.TYRE_STORAGE_RECEIPT);
				else if (attrValue.equals ("VEHICLE_ORDERING")) elem.setDocumentType(DocumentType.VEHICLE_ORDERING);
			}
		}
		
		protected void setFormContainerAttributes (FormContainer elem, Attributes attrs) {
			// Containers carry only the shared element attributes, the same set
			// writeFormContainerAttributes writes.
			setFormElementAttributes (elem, attrs);
		}
		
		protected void setListTableElementAttributes (ListTableElement elem, Attributes attrs) {
			// List table attributes are read with the same names the table writer uses, plus the
			// header font; there is no column count here.
			setFormElementAttributes (elem, attrs);
			String attrValue = attrs.getValue("tablewidth");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				try {
					// Width, advance and style are parsed as ints, and a non-numeric value is
					// printed and skipped.
					elem.setWidth(Integer.parseInt (attrValue));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			attrValue = attrs.getValue("tablelayout");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// Layout names map to codes 1 to 5 in the writer's order; an unknown name changes
				// nothing.
				if (attrValue.equalsIgnoreCase("TABLE_FIT_CONTENT")) {
					elem.setLayout(1);
				} else if (attrValue.equalsIgnoreCase("TABLE_FIT_CONTENT_1PP")) {
					elem.setLayout(2);
				}  else if (attrValue.equalsIgnoreCase("TABLE_FIT_CONTENT_PAGE")) {
					elem.setLayout(3);
				} else if (attrValue.equalsIgnoreCase("TABLE_FIT_PAGE")) {
					elem.setLayout(4);
				} else if (attrValue.equalsIgnoreCase("TABLE_EQUAL_WIDTH")) {
					elem.setLayout(5);
				}
			}
			attrValue = attrs.getValue("tableadvance");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				try {
					elem.setAdvance(Integer.parseInt (attrValue));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			attrValue = attrs.getValue("tablestyle");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				try {
					elem.setStyle(Integer.parseInt (attrValue));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}	
			attrValue = attrs.getValue("applytablestylefont");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				// The flag is compared with equals, so only lowercase true turns it on.
				elem.setApplyTableStyleFont (attrValue.equals("true"));
			}
			// The header font is only built when headerfontname is present, with PLAIN and 12 as
			// fallbacks for a missing style or size; any exception is printed and the header font
			// is left as it was.
			attrValue = attrs.getValue("headerfontname");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				try {
					String style = attrs.getValue("headerfontstyle");
					int fontStyle = Font.PLAIN;
					if (style != null) {
						style = style.trim();
						if (style.equalsIgnoreCase("BOLD|ITALIC")) {
							fontStyle = Font.BOLD|Font.ITALIC;
						} else if (style.equalsIgnoreCase("BOLD")) {
							fontStyle = Font.BOLD;
						} else if (style.equalsIgnoreCase("ITALIC")) {
							fontStyle = Font.ITALIC;
						}
					} 
					String size = attrs.getValue("headerfontsize");
					int fontSize = 12;
					if (size != null) {
						size = size.trim();
						fontSize = Integer.parseInt (size);
					}
					elem.setHeaderFont(new Font (attrValue, fontStyle, fontSize)); 
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		}


        /**
         * Parse table element attributes (helper method).
         */

        protected void setTableElementAttributes(TableElement elem, Attributes attrs) {

            String str;

            // Table readers share this method; setStaticTableElementAttributes and
            // setDynamicTableElementAttributes call it before or between their own settings.
            setFormElementAttributes(elem, attrs);

            int cols = 0;

            // columncount is read first because cols bounds every indexed attribute below; a
            // missing or bad count leaves cols at 0 and skips them all.
            str = attrs.getValue("columncount");

            if (str != null) {

                str = str.trim();

                try {

                    // The parsed count goes both to setTableColumnCount and to cols, which the
                    // loops below use.
                    elem.setTableColumnCount(cols = Integer
                            .parseInt(str));

                } catch (NumberFormatException exc) {

                    exc.printStackTrace();

                }

            }

            // Width, advance, row height and style are parsed as ints; each bad value is printed
            // and skipped on its own.
            str = attrs.getValue("tablewidth");

            if (str != null) {

                str = str.trim();

                try {

                    elem.setWidth(Integer.parseInt(str));

                } catch (NumberFormatException exc) {

                    exc.printStackTrace();

                }

            }

            // Layout names are matched case-insensitively and an unknown one leaves the layout
            // unchanged.
            str = attrs.getValue("tablelayout");

            if (str != null) {

                str = str.trim();

                // Layout codes 1..5 in the order of the layout names

                if (str.equalsIgnoreCase("TABLE_FIT_CONTENT")) {

                    elem.setLayout(1);

                } else if (str.equalsIgnoreCase("TABLE_FIT_CONTENT_1PP")) {

                    elem.setLayout(2);

                } else if (str.equalsIgnoreCase("TABLE_FIT_CONTENT_PAGE")) {

                    elem.setLayout(3);

                } else if (str.equalsIgnoreCase("TABLE_FIT_PAGE")) {

                    elem.setLayout(4);

                } else if (str.equalsIgnoreCase("TABLE_EQUAL_WIDTH")) {

                    elem.setLayout(5);

                }

            }

            str = attrs.getValue("tableadvance");

            if (str != null) {

                str = str.trim();

                try {

                    elem.setAdvance(Integer.parseInt(str));

                } catch (NumberFormatException exc) {

                    exc.printStackTrace();

                }

            }

            str = attrs.getValue("rowheight");

            if (str != null) {

                str = str.trim();

                try {

                    elem.setRowHeight(Integer.parseInt(str));

                } catch (NumberFormatException exc) {

                    exc.printStackTrace();

                }

            }

            str = attrs.getValue("tablestyle");

            if (str != null) {

                str = str.trim();

                try {

                    elem.setStyle(Integer.parseInt(str));

                } catch (NumberFormatException exc) {

                    exc.printStackTrace();

                }

            }

            str = attrs.getValue("applytablestylefont");

            if (str != null) {

                str = str.trim();

                // Only lowercase true turns the style font on, since the comparison uses equals.
                elem.setApplyTableStyleFont(str.equals("true"));

            }

            str = attrs.getValue("columnautosize");

            if (str != null) {

                str = str.trim();

                // The auto-size flags compare case-insensitively with true.
                elem.setColumnAutoSize(str.equalsIgnoreCase("true"));

            }

            str = attrs.getValue("rowautosize");

            if (str != null) {

                str = str.trim();

                elem.setRowAutoSize(str.equalsIgnoreCase("true"));

            }

            // Only columns below cols are looked up, so a columnwidth5 attribute is ignored when
            // the column count is 3.
            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("columnwidth" + i);

                if (str != null) {

                    str = str.trim();

                    try {

                        elem.setColumnWidth(i, Integer.parseInt(str));

                    } catch (NumberFormatException exc) {

                        exc.printStackTrace();

                    }

                }

            }

            // Alignment codes: 1 top, 2 left, 3 bottom, 4 right, 5 center

            str = attrs.getValue("horcellalign");

            if (str != null) {

                str = str.trim();

                // Cell alignment names map back to 2, 5 and 4; an unknown name leaves the
                // alignment unchanged.
                if (str.equalsIgnoreCase("LEFT")) {

                    elem.setHorizontalCellAlignment(2);

                } else if (str.equalsIgnoreCase("CENTER")) {

                    elem.setHorizontalCellAlignment(5);

                } else if (str.equalsIgnoreCase("RIGHT")) {

                    elem.setHorizontalCellAlignment(4);

                }

            }

            // Per-column horizontal alignment uses the same name-to-code mapping under the indexed
            // names.
            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("horcolumnalign" + i);

                if (str != null) {

                    str = str.trim();

                    if (str.equalsIgnoreCase("LEFT")) {

                        elem.setHorizontalColumnAlignment(i, 2);

                    } else if (str.equalsIgnoreCase("CENTER")) {

                        elem.setHorizontalColumnAlignment(i,
                                5);

                    } else if (str.equalsIgnoreCase("RIGHT")) {

                        elem.setHorizontalColumnAlignment(i, 4);

                    }

                }

            }

            // Vertical cell alignment names map back to 1, 5 and 3.
            str = attrs.getValue("vercellalign");

            if (str != null) {

                str = str.trim();

                if (str.equalsIgnoreCase("TOP")) {

                    elem.setVerticalCellAlignment(1);

                } else if (str.equalsIgnoreCase("CENTER")) {

                    elem.setVerticalCellAlignment(5);

                } else if (str.equalsIgnoreCase("BOTTOM")) {

                    elem.setVerticalCellAlignment(3);

                }

            }

            // Per-column vertical alignment uses the same mapping under indexed names.
            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("vercolumnalign" + i);

                if (str != null) {

                    str = str.trim();

                    if (str.equalsIgnoreCase("TOP")) {

                        elem.setVerticalColumnAlignment(i, 1);

                    } else if (str.equalsIgnoreCase("CENTER")) {

                        elem.setVerticalColumnAlignment(i,
                                5);

                    } else if (str.equalsIgnoreCase("BOTTOM")) {

                        elem.setVerticalColumnAlignment(i, 3);

                    }

                }

            }

            // Per-column colours are parsed with parseColor, and an unreadable colour is skipped
            // for that column only.
            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("columnforeground" + i);

                if (str != null) {

                    str = str.trim();

                    Color col = parseColor(str);

                    if (col != null) {

                        elem.setColumnForeground(i, col);

                    }

                }

            }

            // Column backgrounds follow the same rule as the foregrounds above.
            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("columnbackground" + i);

                if (str != null) {

                    str = str.trim();

                    Color col = parseColor(str);

                    if (col != null) {

                        elem.setColumnBackground(i, col);

                    }

                }

            }

            // A column font is only built when its indexed name attribute is present; style
            // defaults to PLAIN and size to 12, and any exception skips that column's font only.
            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("columnfontname" + i);

                if (str != null) {

                    str = str.trim();

                    // Font

                    try {

                        String style = attrs.getValue("columnfontstyle" + i);

                        int styl = Font.PLAIN;

                        if (style != null) {

                            style = style.trim();

                            if (style.equalsIgnoreCase("BOLD|ITALIC")) {

                                styl = Font.BOLD | Font.ITALIC;

                            } else if (style.equalsIgnoreCase("BOLD")) {

                                styl = Font.BOLD;

                            } else if (style.equalsIgnoreCase("ITALIC")) {

                                styl = Font.ITALIC;

                            }

                        }

                        String size = attrs.getValue("columnfontsize"
                                                     + i);

                        int siz = 12;

                        if (size != null) {

                            size = size.trim();

                            siz = Integer.parseInt(size);

                        }

                        elem.setColumnFont(i, new Font(str, styl, siz));

                    } catch (Exception exc) {

                        exc.printStackTrace();

                    }

                }

            }

            // parseBorderLine returns -1 for an unknown name, and that -1 is set as the border,
            // which the writers treat as unset and leave out.
            str = attrs.getValue("rowborder");

            if (str != null) {

                str = str.trim();

                elem.setRowBorder(parseBorderLine(str));

            }

            // The plain columnborder is the table-wide value, read before the indexed
            // columnborderN values.
            str = attrs.getValue("columnborder");

            if (str != null) {

                str = str.trim();

                elem.setColumnBorder(parseBorderLine(str));

            }

            // Indexed column borders are read for columns below cols only.
            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("columnborder" + i);

                if (str != null) {

                    str = str.trim();

                    elem.setColumnBorder(i, parseBorderLine(str));

                }

            }

            // Row borders per column are read under rowborderforcolumnN and set with the column
            // index.
            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("rowborderforcolumn" + i);

                if (str != null) {

                    str = str.trim();

                    elem.setRowBorderForColumn(i, parseBorderLine(str));

                }

            }

            // The table-wide border colours are set only when parseColor returns a colour.
            str = attrs.getValue("rowbordercolor");

            if (str != null) {

                str = str.trim();

                Color col = parseColor(str);

                if (col != null) {

                    elem.setRowBorderColor(col);

                }

            }

            str = attrs.getValue("columnbordercolor");

            if (str != null) {

                str = str.trim();

                Color col = parseColor(str);

                if (col != null) {

                    elem.setColumnBorderColor(col);

                }

            }

            // Indexed border colours are read for each column below cols and skipped when
            // unreadable.
            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("columnbordercolor" + i);

                if (str != null) {

                    str = str.trim();

                    Color col = parseColor(str);

                    if (col != null) {

                        elem.setColumnBorderColor(i, col);

                    }

                }

            }

            // Row border colours per column follow the same rule under rowbordercolorforcolumnN.
            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("rowbordercolorforcolumn" + i);

                if (str != null) {

                    str = str.trim();

                    Color col = parseColor(str);

                    if (col != null) {

                        elem.setRowBorderColorForColumn(i, col);

                    }

                }

            }

            String top = attrs.getValue("topinset");
            String left = attrs.getValue("leftinset");
            String bottom = attrs.getValue("bottominset");
            String right = attrs.getValue("rightinset");

            // Table insets are replaced only when all four attributes are present and numeric.
            if (top != null && left != null && bottom != null && right != null) {

                top = top.trim();
                left = left.trim();
                bottom = bottom.trim();
                right = right.trim();

                try {

                    Insets insets = new Insets(Integer
                            .parseInt(top), Integer.parseInt(left),
                            Integer.parseInt(bottom), Integer
                            .parseInt(right));

                    elem.setInsets(insets);

                } catch (NumberFormatException exc) {

                    exc.printStackTrace();

                }

            }

            // Column insets need all four indexed attributes for a column; a bad number skips only
            // that column.
            for (int i = 0; i < cols; i++) {

                top = attrs.getValue("columntopinset" + i);
                left = attrs.getValue("columnleftinset" + i);
                bottom = attrs.getValue("columnbottominset" + i);
                right = attrs.getValue("columnrightinset" + i);

                if (top != null && left != null && bottom != null && right != null) {

                    top = top.trim();
                    left = left.trim();
                    bottom = bottom.trim();
                    right = right.trim();

                    try {

                        Insets insets = new Insets(Integer.parseInt(top),
                                Integer.parseInt(left),
                                Integer.parseInt(bottom),
                                Integer.parseInt(right));

                        elem.setColumnInsets(i, insets);

                    } catch (NumberFormatException exc) {

                        exc.printStackTrace();

                    }

                }

            }

        }



      /**
       *  Sets the attributes for a dynamic table element.
       *
       *@param  elem   element
       *@param  attrs  xml attributes
       */
      protected void setDynamicTableElementAttributes(DynamicTableElement elem, org.xml.sax.Attributes attrs) {
   	   String str;

   	   // The column count is read into a local here; setTableElementAttributes, called further
   	   // down, reads and sets it again on the element.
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
   	   // Column names are collected until the first missing index, regardless of columncount;
   	   // columnnames0 and columnnames1 without columnnames2 give two names.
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
   	   // Selected names stop at the column count or at the first missing index, whichever comes
   	   // first.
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
   	   // Sorting names follow the same rule as the selected names.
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
   		   // Only the exact value ascending gives ascending sorting; anything else sets
   		   // descending.
   		   elem.setAscendingColumnSorting(str.equals("ascending"));
   	   }

   	   str = attrs.getValue("header");
   	   if (str != null) {
   		   str = str.trim();
   		   // The header flag compares case-insensitively with true.
   		   elem.setHeader(str.equalsIgnoreCase("true"));
   	   }

   	   str = attrs.getValue("subtotalidentifier");
   	   if (str != null) {
   		   str = str.trim();
   		   elem.setSubtotalIdentifier(str);
   	   }

   	   // Display names are trimmed; an empty attribute sets an empty name.
   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("displayname" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      elem.setDisplayName(i, str);
   		   }
   	   }

   	   // Types are set before formats because the format loop below switches on getColumnType(i);
   	   // an unknown name leaves the column's type as it was.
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

   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("columnformat" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      // The same name maps to different codes by type: DECIMAL gives 3 for a numeric
   		      // column, while for a date column LONG gives 1 and MEDIUM gives 2. String, boolean
   		      // and other columns ignore the format attribute.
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

   	   // Column patterns and true/false texts are set untrimmed, as the writer encoded them.
   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("columnpattern" + i);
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

   	   // The shared table attributes are applied here, after the dynamic column settings above, so
   	   // setTableColumnCount runs after the types, formats and patterns have been set.
   	   setTableElementAttributes(elem, attrs);

   	   // Header alignments per column map LEFT, CENTER and RIGHT back to 2, 5 and 4.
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

   	   // Vertical header alignments map TOP, CENTER and BOTTOM back to 1, 5 and 3.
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

   	   // Header colours per column are set only when parseColor returns a colour.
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

   	   // A header column font is built only when its indexed name is present, with PLAIN and 12 as
   	   // fallbacks; an exception skips that column's header font.
   	   for (int i = 0; i < cols; i++) {
   		   str = attrs.getValue("headercolumnfontname" + i);
   		   if (str != null) {
   		      str = str.trim();
   		      try {
   			      String style = attrs.getValue("headercolumnfontstyle" + i);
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

   	   // The header row border name is mapped with parseBorderLine, giving -1 for unknown names.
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

   	   // The header row border colour is set only when parseColor returns a colour.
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

   	   // Header insets per column need all four indexed attributes and are skipped for a column
   	   // when any is missing or not numeric.
   	   for (int i = 0; i < cols; i++) {
   		   String top = attrs.getValue("headercolumntopinset" + i);
   		   String left = attrs.getValue("headercolumnleftinset" + i);
   		   String bottom = attrs.getValue("headercolumnbottominset" + i);
   		   String right = attrs.getValue("headercolumnrightinset" + i);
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

   	   // The column count is set with setColumnCount before the shared table attributes, and
   	   // setTableElementAttributes then reads the same columncount once more.
   	   str = attrs.getValue("columncount");
   	   if (str != null) {
   		   str = str.trim();
   		   try {
   		      int cols = Integer.parseInt(str);
   		      elem.setColumnCount(cols);
   		   } catch (NumberFormatException nfe) {
   		      nfe.printStackTrace();
   		   }
   	   }

   	   setTableElementAttributes(elem, attrs);

   	   int rows = 0;
   	   // rows stays 0 when rowcount is missing or bad, which skips every indexed row attribute
   	   // below.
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

   	   // Indexed row heights are parsed per row; a bad value skips only that row.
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

   	   // Horizontal row alignments map LEFT, CENTER and RIGHT back to 2, 5 and 4.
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

   	   // Vertical row alignments map TOP, CENTER and BOTTOM back to 1, 5 and 3.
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

   	   // Row colours are set only when parseColor returns a colour.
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

   	   // A row font is built only when rowfontnameN is present, with PLAIN and 12 as fallbacks; an
   	   // exception skips that row's font.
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

   	   // Row borders are mapped with parseBorderLine, so an unknown name sets -1.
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

   	   // Row insets need all four indexed attributes for a row before they are set.
   	   for (int i = 0; i < rows; i++) {
   		   String top = attrs.getValue("rowtopinset" + i);
   		   String left = attrs.getValue("rowleftinset" + i);
   		   String bottom = attrs.getValue("rowbottominset" + i);
   		   String right = attrs.getValue("rowrightinset" + i);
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
   	   // A page break reads only the shared element attributes.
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

   	   // The line count is parsed as an int; a bad value is printed and the default count stays.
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

   	   // The separator line name is mapped with parseBorderLine, so an unknown name sets -1, which
   	   // the writer then leaves out.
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
   	   // Box readers start with the shared attributes; text box and image readers call this method
   	   // first.
   	   setFormElementAttributes(elem, attrs);

   	   String x = attrs.getValue("posx");
   	   String y = attrs.getValue("posy");
   	   String align = attrs.getValue("posalign");
   	   // Position needs posx, posy and posalign together; posalign RIGHT in any case gives 4 and
   	   // any other text gives 2.
   	   if (x != null && y != null && align != null) {
   		   x = x.trim();
   		   y = y.trim();
   		   align = align.trim();

   		   // 2 = left, 4 = right
   		   int alig = 2;
   		   if (align.equalsIgnoreCase("RIGHT")) alig = 4;

   		   // Both coordinates are parsed in the constructor call, so a bad coordinate leaves the
   		   // position unchanged.
   		   try {
   		      elem.setPosition(new Position(alig, Integer.parseInt(x), Integer.parseInt(y)));
   		   } catch (NumberFormatException nfe) {
   		      nfe.printStackTrace();
   		   }
   	   }

   	   String width = attrs.getValue("sizewidth");
   	   String height = attrs.getValue("sizeheight");
   	   // Size needs both width and height, and a bad value leaves the size unchanged.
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
   	   // Box insets are replaced only when all four attributes are present and numeric.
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

   	   // Layout names map back to 1 and 2; an unknown name leaves the layout unchanged.
   	   String str = attrs.getValue("boxlayout");
   	   if (str != null) {
   		   str = str.trim();
   		   if (str.equalsIgnoreCase("BOX_NON_BREAK"))
   		      elem.setLayout(1);
   		   else if (str.equalsIgnoreCase("BOX_BREAKABLE"))
   		      elem.setLayout(2);
   	   }
      }


        protected void setTextBoxElementAttributes(TextBoxElement elem, Attributes attrs) {
            // The box attributes are read first, then the border names, shadow and padding written
            // by writeTextBoxElementAttributes.
            setBoxElementAttributes(elem, attrs);
            
            // Each border attribute is mapped with parseBorderLine, so an unknown name sets -1 for
            // that side.
            String value = attrs.getValue("border");
            if (value != null) {
                value = value.trim();
                elem.setBorder(parseBorderLine(value));
            }
            
            value = attrs.getValue("topborder");
            if (value != null) {
                value = value.trim();
                elem.setTopBorder(parseBorderLine(value));
            }

            value = attrs.getValue("leftborder");
            if (value != null) {
                value = value.trim();
                elem.setLeftBorder(parseBorderLine(value));
            }

            value = attrs.getValue("bottomborder");
            if (value != null) {
                value = value.trim();
                elem.setBottomBorder(parseBorderLine(value));
            }
            
            value = attrs.getValue("rightborder");
            if (value != null) {
                value = value.trim();
                elem.setRightBorder(parseBorderLine(value));
            }

            // The shadow compares case-insensitively with true.
            value = attrs.getValue("shadow");
            if (value != null) {
                value = value.trim();
                elem.setShadow(value.equalsIgnoreCase("true"));
            }
            
            String top = attrs.getValue("toppadding");
            String left = attrs.getValue("leftpadding");
            String bottom = attrs.getValue("bottompadding");
            String right = attrs.getValue("rightpadding");
            // Padding is replaced only when all four attributes are present and numeric.
            if (top != null && left != null && bottom != null && right != null) {
                top = top.trim();
                left = left.trim();
                bottom = bottom.trim();
                right = right.trim();
                
                try {
                    Insets insets = new Insets(Integer.parseInt(top),
                                               Integer.parseInt(left),
                                               Integer.parseInt(bottom),
                                               Integer.parseInt(right));
                    elem.setPadding(insets);
                }
                catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }

        protected void setImageElementAttributes(ImageElement elem, Attributes attrs) {
            // Image elements take the box attributes first and then the image id.
            setBoxElementAttributes(elem, attrs);
            
            String value = attrs.getValue("imageid");
            if (value != null) {
                value = value.trim();
                elem.setImageId(value);
            }
        }

        protected void setTextElementAttributes(TextElement elem, Attributes attrs) {
            // Text element readers share only the shared element attributes, matching
            // writeTextElementAttributes.
            setFormElementAttributes(elem, attrs);
        }

        protected void setStringElementAttributes(StringElement elem, Attributes attrs) {
            setTextElementAttributes(elem, attrs);
        }

        protected void setLiveTextElementAttributes(LiveTextElement elem, Attributes attrs) {
            // Live text adds a trimmed description to the text element attributes.
            setTextElementAttributes(elem, attrs);
            
            String value = attrs.getValue("description");
            if (value != null) {
                value = value.trim();
                elem.setDescription(value);
            }
        }

        protected void setDynamicTextElementAttributes(DynamicTextElement elem, Attributes attrs) {
            // The dynamic text name is trimmed before it is set.
            setTextElementAttributes(elem, attrs);
            
            String value = attrs.getValue("name");
            if (value != null) {
                value = value.trim();
                elem.setName(value);
            }
            // Type names match case-insensitively; an unknown name leaves the value type
            // unchanged.
            value = attrs.getValue("valuetype");
            if (value != null) {
                value = value.trim();
                if (value.equalsIgnoreCase("BYTE")) {
                    elem.setValueType(FormConstants.ClassType.BYTETYPE);
                }
                else if (value.equalsIgnoreCase("DOUBLE")) {
                    elem.setValueType(FormConstants.ClassType.DOUBLETYPE);
                }
                else if (value.equalsIgnoreCase("FLOAT")) {
                    elem.setValueType(FormConstants.ClassType.FLOATTYPE);
                }
                else if (value.equalsIgnoreCase("INTEGER")) {
                    elem.setValueType(FormConstants.ClassType.INTEGERTYPE);
                }
                else if (value.equalsIgnoreCase("LONG")) {
                    elem.setValueType(FormConstants.ClassType.LONGTYPE);
                }
                else if (value.equalsIgnoreCase("SHORT")) {
                    elem.setValueType(FormConstants.ClassType.SHORTTYPE);
                }
                else if (value.equalsIgnoreCase("DECIMAL")) {
                    elem.setValueType(FormConstants.ClassType.DECIMALTYPE);
                }
                else if (value.equalsIgnoreCase("STRING")) {
                    elem.setValueType(FormConstants.ClassType.STRINGTYPE);
                }
                else if (value.equalsIgnoreCase("DATE")) {
                    elem.setValueType(FormConstants.ClassType.DATETYPE);
                }
                else if (value.equalsIgnoreCase("BOOLEAN")) {
                    elem.setValueType(FormConstants.ClassType.BOOLEANTYPE);
                }
            }
            // The format mapping depends on the value type read just above; both come from the
            // same start tag, so attribute order in the XML does not matter. Numeric DECIMAL gives
            // 3, and date names use the DateFormat constants plus 1000, 2002 and 2003.
            value = attrs.getValue("valueformat");
            if (value != null) {
                value = value.trim();
                // depending on type we set the format now
                switch (elem.getValueType()) {
                    case BYTETYPE :
                    case DOUBLETYPE :
                    case FLOATTYPE :
                    case INTEGERTYPE :
                    case LONGTYPE :
                    case SHORTTYPE :
                    case DECIMALTYPE : {
                        if (value.equalsIgnoreCase("CURRENCY")) {
                            elem.setFormat(1);
                        }
                        else if (value.equalsIgnoreCase("PERCENT")) {
                            elem.setFormat(2);
                        }
                        else if (value.equalsIgnoreCase("DECIMAL")) {
                            elem.setFormat(3);
                        }
                        else if (value.equalsIgnoreCase("CUSTOM")) {
                            elem.setFormat(4);
                        }
                    }
                    break;

                    case DATETYPE : {
                        if (value.equalsIgnoreCase("SHORT")) {
                            elem.setFormat(java.text.DateFormat.SHORT);
                        }
                        else if (value.equalsIgnoreCase("MEDIUM")) {
                            elem.setFormat(java.text.DateFormat.MEDIUM);
                        }
                        else if (value.equalsIgnoreCase("LONG")) {
                            elem.setFormat(java.text.DateFormat.LONG);
                        }
                        else if (value.equalsIgnoreCase("FULL")) {
                            elem.setFormat(java.text.DateFormat.FULL);
                        }
                        else if (value.equalsIgnoreCase("DATE_TIME_LONG")) {
                            elem.setFormat(2002);
                        }
                        else if (value.equalsIgnoreCase("DATE_TIME_SHORT")) {
                            elem.setFormat(2003);
                        }
                        else if (value.equalsIgnoreCase("CUSTOM")) {
                            elem.setFormat(1000);
                        }
                    }
                    break;

                    default : {
                        // other types do not have a format
                    }
                    break;
                }
            } 
            // Both patterns are set untrimmed.
            value = attrs.getValue("valuepattern");
            if (value != null) {
                elem.setNumberPattern(value);
            }
            
            value = attrs.getValue("valuedatepattern");
            if (value != null) {
                elem.setDatePattern(value);
            }
        }

        protected void setObjectElementAttributes(ObjectElement elem, Attributes attrs) {
            // Object elements read only the text element attributes.
            setTextElementAttributes(elem, attrs);
        }

        protected void setDateElementAttributes(DateElement elem, Attributes attrs) {
            // Date format names map to DateFormat constants, so LONG gives 1, plus 2002, 2003 and
            // 1000 for the date-time and custom names.
            setTextElementAttributes(elem, attrs);
            
            String value = attrs.getValue("dateformat");
            if (value != null) {
                value = value.trim();
                if (value.equalsIgnoreCase("SHORT")) {
                    elem.setFormat(java.text.DateFormat.SHORT);
                }
                else if (value.equalsIgnoreCase("MEDIUM")) {
                    elem.setFormat(java.text.DateFormat.MEDIUM);
                }
                else if (value.equalsIgnoreCase("LONG")) {
                    elem.setFormat(java.text.DateFormat.LONG);
                }
                else if (value.equalsIgnoreCase("FULL")) {
                    elem.setFormat(java.text.DateFormat.FULL);
                }
                else if (value.equalsIgnoreCase("DATE_TIME_LONG")) {
                    elem.setFormat(2002);
                }
                else if (value.equalsIgnoreCase("DATE_TIME_SHORT")) {
                    elem.setFormat(2003);
                }
                else if (value.equalsIgnoreCase("CUSTOM")) {
                    elem.setFormat(1000);
                }
            }
            
            // The date pattern is set untrimmed.
            value = attrs.getValue("datepattern");
            if (value != null) {
                elem.setPattern(value);
            }
        }
        

        protected void setAutoElementAttributes(AutoElement elem, Attributes attrs) {
            setTextElementAttributes(elem, attrs);
            // Auto type names map back to codes 1 to 5; an unknown name leaves the type unchanged.
            String value = attrs.getValue("autotype");
            if (value != null) {
                value = value.trim();
                if (value.equalsIgnoreCase("PAGE_NUMBER")) {
                    elem.setAutoType(1) ;
                }
                else if (value.equalsIgnoreCase("NUMBER_OF_PAGES")) {
                    elem.setAutoType(2);
                }
                else if (value.equalsIgnoreCase("DATE")) {
                    elem.setAutoType(3);
                }
                else if (value.equalsIgnoreCase("TIME")) {
                    elem.setAutoType(4);
                }
                else if (value.equalsIgnoreCase("CUSTOM_DATETIME")) {
                    elem.setAutoType(5);
                }
            }
            
            // The auto element's pattern comes from datepattern and is set untrimmed.
            value = attrs.getValue("datepattern");
            if (value != null) {
                elem.setPattern(value);
            }
        }

        protected void setNumberElementAttributes(NumberElement elem, Attributes attrs) {
            // Number and subtotal start tags both pass through here, which is where lastNumberType
            // is set before their text arrives.
            setTextElementAttributes(elem, attrs);
            
            // Format names map to 3, 1, 2 and 4; an unknown name leaves the format unchanged.
            String value = attrs.getValue("numberformat");
            if (value != null) {
                value = value.trim();
                if (value.equalsIgnoreCase("DECIMAL")) {
                    elem.setFormat(3);
                }
                else if (value.equalsIgnoreCase("CURRENCY")) {
                    elem.setFormat(1);
                }
                else if (value.equalsIgnoreCase("PERCENT")) {
                    elem.setFormat(2);
                }
                else if (value.equalsIgnoreCase("CUSTOM")) {
                    elem.setFormat(4);
                }
            }
            
            value = attrs.getValue("numberpattern");
            if (value != null) {
                elem.setPattern(value);
            }
            // numbertype is kept in the handler rather than on the element because the value only
            // arrives later in characters; each number or subtotal start tag overwrites it, with
            // null when the attribute is absent.
            lastNumberType = attrs.getValue("numbertype");
            if (lastNumberType != null) {
                lastNumberType = lastNumberType.trim();
            }
        }

        protected void setSubtotalElementAttributes(SubtotalElement elem, Attributes attrs) {
            // Subtotals read the number attributes first, numbertype included, then their
            // references.
            setNumberElementAttributes(elem, attrs);
            
            // The three references are trimmed before they are set.
            String value = attrs.getValue("subtotalidentifier");
            if (value != null) {
                value = value.trim();
                elem.setSubtotalIdentifier(value);
            }
            value = attrs.getValue("tableidentifier");
            if (value != null) {
                value = value.trim();
                elem.setTableIdentifier(value);
            }
            value = attrs.getValue("columnidentifier");
            if (value != null) {
                value = value.trim();
                elem.setColumnName(value);
            }
            
            // The inclusive-current-page flag compares case-insensitively with true.
            value = attrs.getValue("inclusivecurrentpage");
            if (value != null) {
                value = value.trim();
                elem.setInclusiveCurrentPage(value.equalsIgnoreCase("true"));
            }
        }

        protected void setBooleanElementAttributes(BooleanElement elem, Attributes attrs) {
            setTextElementAttributes(elem, attrs);
            
            String value = attrs.getValue("defaultvalue");
            if (value != null) {
                value = value.trim();
                // Only lowercase true sets the default to true, as the comparison uses equals.
                elem.setDefaultValue(value.equals("true"));
            }
        }

        protected void setBooleanContainerElementAttributes(BooleanContainerElement elem, Attributes attrs) {
            // Boolean containers read the shared attributes, then the default and the current
            // value.
            setFormElementAttributes(elem, attrs);
            
            String value = attrs.getValue("defaultvalue");
            if (value != null) {
                value = value.trim();
                elem.setDefaultValue(value.equals("true"));
            }
            // The value is trimmed and compared with equals, so only lowercase true sets it.
            value = attrs.getValue("value");
            if (value != null) {
                elem.setValue(value.trim().equals("true"));
            }
        }

        protected void setSubTotalBooleanContainerElementAttributes(SubtotalBooleanContainerElement elem, Attributes attrs) {
            // The subtotal references are read the same way as for SubtotalElement.
            setBooleanContainerElementAttributes(elem, attrs);
            
            String value = attrs.getValue("subtotalidentifier");
            if (value != null) {
                value = value.trim();
                elem.setSubtotalIdentifier(value);
            }
            value = attrs.getValue("tableidentifier");
            if (value != null) {
                value = value.trim();
                elem.setTableIdentifier(value);
            }
            value = attrs.getValue("columnidentifier");
            if (value != null) {
                value = value.trim();
                elem.setColumnName(value);
            }
            
            value = attrs.getValue("inclusivecurrentpage");
            if (value != null) {
                value = value.trim();
                elem.setInclusiveCurrentPage(value.equalsIgnoreCase("true"));
            }
        }

        protected void setChoiceElementAttributes(ChoiceElement elem, Attributes attrs) {
            setTextElementAttributes(elem, attrs);
            // The chosen value is read through setChoiceValue; the choice texts come later from
            // the choice children.
            setChoiceValue(elem, attrs);
            
            // A non-integer default is printed and skipped.
            String value = attrs.getValue("defaultchoice");
            if (value != null) {
                value = value.trim();
                try {
                    elem.setDefaultValue(Integer.parseInt(value));
                }
                catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }

        protected void setChoiceContainerElementAttributes(ChoiceContainerElement elem, Attributes attrs) {
            // Choice containers read the shared attributes, the chosen value and the default;
            // their containers come from the nested container tags.
            setFormElementAttributes(elem, attrs);
            setChoiceValue(elem, attrs);
            
            String value = attrs.getValue("defaultchoice");
            if (value != null) {
                value = value.trim();
                try {
                    elem.setDefaultValue(Integer.parseInt(value));
                }
                catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }

        /** Reads the chosen value that writeChoice(Container)ElementAttributes write as choicevalue. */
        protected void setChoiceValue(FormElement elem, Attributes attrs) {
            String value = attrs.getValue("choicevalue");
            if (value != null) {
                try {
                    Integer choice = Integer.valueOf(value.trim());
                    // Only choice elements and choice containers are passed here, and any element
                    // that is not a ChoiceElement is cast to ChoiceContainerElement.
                    if (elem instanceof ChoiceElement)
                        ((ChoiceElement) elem).setValue(choice);
                    else
                        ((ChoiceContainerElement) elem).setValue(choice);
                }
                catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }

        protected void setSerialContainerElementAttributes(SerialContainerElement elem, Attributes attrs) {
            // Serial containers read the same attribute set as plain containers.
            setFormContainerAttributes(elem, attrs);
        }
        
        protected void setTableCellElementAttributes(TableCellElement elem, Attributes attrs) {
            // Cell attributes are read with the names writeTableCellElementAttributes writes.
            setFormElementAttributes(elem, attrs);
            
            // Border names are mapped with parseBorderLine; an unknown name sets -1.
            String value = attrs.getValue("columnborder");
            if (value != null) {
                value = value.trim();
                elem.setColumnBorder(parseBorderLine(value));
            }
            
            value = attrs.getValue("rowborder");
            if (value != null) {
                value = value.trim();
                elem.setRowBorder(parseBorderLine(value));
            }
            
            // Border colours are set only when parseColor returns a colour.
            value = attrs.getValue("columnbordercolor");
            if (value != null) {
                value = value.trim();
                Color col = parseColor(value);
                if (col != null) {
                    elem.setColumnBorderColor(col);
                }
            }
            
            value = attrs.getValue("rowbordercolor");
            if (value != null) {
                value = value.trim();
                Color col = parseColor(value);
                if (col != null) {
                    elem.setRowBorderColor(col);
                }
            }
            
            // The span needs both attributes, and a bad number leaves it unchanged.
            String width = attrs.getValue("spanwidth");
            String height = attrs.getValue("spanheight");
            if (width != null && height != null) {
                width = width.trim();
                height = height.trim();
                try {
                    elem.setSpan(new Dimension(Integer.parseInt(width),
                                               Integer.parseInt(height)));
                }
                catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            // Cell insets are replaced only when all four attributes are present and numeric.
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
                    Insets insets = new Insets(Integer.parseInt(top),
                                               Integer.parseInt(left),
                                               Integer.parseInt(bottom),
                                               Integer.parseInt(right));
                    elem.setInsets(insets);
                }
                catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }
        
        protected Color parseColor(String value) {
            // Splits r,g,b at the first and last comma; 255,128,0 has commas at 3 and 7 and gives
            // 255, 128 and 0. With no comma null is returned; a single comma, spaces around a
            // component or a component outside 0 to 255 throws, which is printed and also gives
            // null.
            Color col = null;
            
            try {
                int firstComma = value.indexOf(",");
                int lastComma = value.lastIndexOf(",");
                if (firstComma >= 0 && lastComma >= 0) {
                    col = new Color(Integer.parseInt(value.substring(0, firstComma)),
                                    Integer.parseInt(value.substring(firstComma + 1, lastComma)),
                                    Integer.parseInt(value.substring(lastComma + 1)));
                }
            }
            catch (Exception exc) {
                exc.printStackTrace();
            }
            return col;
        }
        
        protected int parseBorderLine(String value) {
            // Matches the names writeBorderLine prints, ignoring case, and returns -1 for anything
            // else, including an empty value, which the writers treat as unset.
            if (value.equalsIgnoreCase("CHART_LINE")) {
                return 1;
            }
            else if (value.equalsIgnoreCase("CHART_INVERTED_LINE")) {
                return 2;
            }
            else if (value.equalsIgnoreCase("DASH_LINE")) {
                return 3;
            }
            else if (value.equalsIgnoreCase("DOT_LINE")) {
                return 4;
            }
            else if (value.equalsIgnoreCase("MEDIUM_LINE")) {
                return 5;
            }
            else if (value.equalsIgnoreCase("NONE_LINE")) {
                return 6;
            }
            else if (value.equalsIgnoreCase("THIN_LINE")) {
                return 7;
            }
            else if (value.equalsIgnoreCase("THICK_LINE")) {
                return 8;
            }
            else if (value.equalsIgnoreCase("THIN_THIN_LINE")) {
                return 9;
            }
            else if (value.equalsIgnoreCase("ULTRA_THIN_LINE")) {
                return 10;
            }
            else if (value.equalsIgnoreCase("DOUBLE_LINE")) {
                return 11;
            }
            return -1;
        }

    }//XMLFormDocumentHandler
}//XMLForm
