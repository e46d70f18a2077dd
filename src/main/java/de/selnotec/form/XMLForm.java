package de.selnotec.form;

import de.selnotec.util.StringUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.PrintWriter;
import java.io.Serializable;

/**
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
		if (elem.getIdentifier() != null)
		{
		    writer.print(" "); write(writer,"identifier"); writer.print("=\""); writer.print(elem.getIdentifier()); writer.print("\"");
		}//if
			
		// A value matched by no case writes no attribute at all, so the element keeps its default
		// when read back.
		switch (elem.getHorizontalAlignment()) //horizontal alignment
		{
			// Each attribute begins with a space, so these writers can be called one after another
			// after the tag name without any separator logic.
			case 2	: writer.print(" "); write(writer,"horalign"); writer.print("=\""); writer.print("LEFT"); writer.print("\""); break;
			case 4	: writer.print(" "); write(writer,"horalign"); writer.print("=\""); writer.print("RIGHT"); writer.print("\""); break;
			case 5	: writer.print(" "); write(writer,"horalign"); writer.print("=\""); writer.print("CENTER"); writer.print("\""); break;
		}//switch
		
		switch (elem.getVerticalAlignment()) //vertical alignment
		{
			case 1	: writer.print(" "); write(writer,"veralign"); writer.print("=\""); writer.print("TOP"); writer.print("\""); break;
			case 3	: writer.print(" "); write(writer,"veralign"); writer.print("=\""); writer.print("BOTTOM"); writer.print("\""); break;
			case 5	: writer.print(" "); write(writer,"veralign"); writer.print("=\""); writer.print("CENTER"); writer.print("\""); break;
		}//switch
		
		//foreground
		Color col = elem.getForeground();
		
		// Only red, green and blue are written and alpha is dropped; for example, Color(255,128,0)
		// becomes foreground="255,128,0".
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
		
		if (font != null)
		{
			writer.print(" "); write(writer,"fontname"); writer.print("=\""); writer.print(font.getName()); writer.print("\"");
			writer.print(" "); write(writer,"fontstyle"); writer.print("=\"");
		
			// Both flags together are written as "BOLD|ITALIC"; the checks must stay in this
			// order, or a bold italic font would be written as just "BOLD".
			if (font.isBold() && font.isItalic()) writer.print("BOLD|ITALIC");
			else if (font.isBold()) writer.print("BOLD");
			else if (font.isItalic()) writer.print("ITALIC");
			else writer.print("PLAIN");
		
			writer.print("\"");
			writer.print(" "); write(writer,"fontsize"); writer.print("=\""); writer.print(font.getSize()); writer.print("\"");
		}//if
		
		// Wrapping values outside 1 to 5 leave the attribute out.
		switch (elem.getWrapping())
		{
			case 1	: writer.print(" "); write(writer,"wrapping"); writer.print("=\""); writer.print("WRAP_NONE"); writer.print("\""); break;
			case 2	: writer.print(" "); write(writer,"wrapping"); writer.print("=\""); writer.print("WRAP_LEFT"); writer.print("\""); break;
			case 3	: writer.print(" "); write(writer,"wrapping"); writer.print("=\""); writer.print("WRAP_RIGHT"); writer.print("\""); break;
			case 4	: writer.print(" "); write(writer,"wrapping"); writer.print("=\""); writer.print("WRAP_TOP_BOTTOM"); writer.print("\""); break;
			case 5	: writer.print(" "); write(writer,"wrapping"); writer.print("=\""); writer.print("WRAP_BOTH"); writer.print("\""); break;
		}//switch
		
		// A negative value means unset and is left out; zero is a real value and is written.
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
		// These three flags are always written, even when false, so the reader never has to rely
		// on a default for them.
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
		// The attributes shared by all form elements come first; the form-specific ones are
		// appended after them on the same tag.
		writeFormElementAttributes(writer,elem);

		//paper size
		switch (elem.getPaper())
		{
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
		
		// The size objects are written through toString(), so the format of the attribute depends
		// on that method.
		if (elem.getPaperWidth() != null)
		{
			writer.print(" "); write(writer,"paperwidth"); writer.print("=\""); writer.print(elem.getPaperWidth().toString()); writer.print("\"");
		}
		if (elem.getPaperHeight() != null)
		{
			writer.print(" "); write(writer,"paperheight"); writer.print("=\""); writer.print(elem.getPaperHeight().toString()); writer.print("\"");
		}
		
		// A value of 3 covers both orientations and is written as "PORTRAIT|LANDSCAPE"; any value
		// other than 1, 2 or 3 leaves the attribute out.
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
		
		// The six margins are written together or not at all.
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
		
		writer.print(StringUtilities.encodeXMLStringForAttributes(elem.getFormDescription())); //write document description
		
		writer.print("\"");
		
		//document path
		writer.print(" "); write(writer,"form-path"); writer.print("=\"");
		
		writer.print(StringUtilities.encodeXMLStringForAttributes(elem.getFormPath())); //write document path
		
		writer.print("\"");
		
		//global printer
		writer.print(" "); write(writer,"globalprinter"); writer.print("=\"");
		
		// Unlike the description, a null printer name still writes the attribute, with an empty
		// value: globalprinter="".
		String text = elem.getGlobalPrinter();
		
		if (text != null)
		{
			// Line feeds become spaces before encoding, so the printer name stays on one line
			// inside the attribute value. The check avoids building a new string when there is no
			// line feed.
			if (text.indexOf('\n') >= 0) //contains line feed
				text = text.replace('\n', ' ');
		
			writer.print(StringUtilities.encodeXMLStringForAttributes(text)); //write global printer
		}
		
		writer.print("\"");
		
		//computer related global printer
		writer.print(" "); write(writer,"computerrelatedprinter"); writer.print("=\"");
		
		// Handled in the same way as the global printer: null writes an empty value and line feeds
		// become spaces.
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
			writer.print(" "); write(writer,"signature-definition"); writer.print("=\"");		
			writer.print(StringUtilities.encodeXMLStringForAttributes(elem.getSignatureDefinition())); //write signature definition
			writer.print("\"");
		}
		
		//document type
		if (elem.getDocumentType() != null)
		{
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
		// A container adds nothing beyond the common form element attributes.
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
		// A serial container writes only the common form element attributes.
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
		// A page break has no attributes of its own.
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
		// A negative line count is left out; zero is written.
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
		// The separator line is written through writeBorderLine only when the value is not
		// negative.
		if (elem.getLine() >= 0)
		{
			writer.print(" "); write(writer,"separatorline"); writer.print("=\"");
			writeBorderLine(writer,elem.getLine());
			writer.print("\"");
		}//if
		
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
		writeFormElementAttributes(writer,elem);
		
		// posx, posy and posalign are written together, only when a position exists.
		Position pos = elem.getPosition(); //position
		
		if (pos != null)
		{
			writer.print(" "); write(writer,"posx"); writer.print("=\""); writer.print(pos.getX()); writer.print("\"");
			writer.print(" "); write(writer,"posy"); writer.print("=\""); writer.print(pos.getY()); writer.print("\"");
			writer.print(" "); write(writer,"posalign"); writer.print("=\"");
			// Any alignment other than 2 is written as "RIGHT", so a centred value would be read
			// back as right-aligned.
			if (pos.getAlignment() == 2) writer.print("LEFT");
			else writer.print("RIGHT");
			writer.print("\"");
		}//if
		
		Size size = elem.getSize(); //size
		
		if (size != null)
		{
			writer.print(" "); write(writer,"sizewidth"); writer.print("=\""); writer.print(size.getWidth()); writer.print("\"");
			writer.print(" "); write(writer,"sizeheight"); writer.print("=\""); writer.print(size.getHeight()); writer.print("\"");
		}//if
		
		//insets
		Insets ins = elem.getInsets();
		
		// The four insets are written together, only when an Insets object exists.
		if (ins != null)
		{
			writer.print(" "); write(writer,"topinset"); writer.print("=\""); writer.print(ins.top); writer.print("\"");
			writer.print(" "); write(writer,"leftinset"); writer.print("=\""); writer.print(ins.left); writer.print("\"");
			writer.print(" "); write(writer,"bottominset"); writer.print("=\""); writer.print(ins.bottom); writer.print("\"");
			writer.print(" "); write(writer,"rightinset"); writer.print("=\""); writer.print(ins.right); writer.print("\"");
		}//if
		
		// Layouts other than 1 and 2 leave the boxlayout attribute out.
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
		// An image is a box, so all box attributes, and through them the common element
		// attributes, come first.
		writeBoxElementAttributes(writer,elem);
		
		if (elem.getImageId() != null)
		{
			writer.print(" "); write(writer,"imageid"); writer.print("=\"");
		
			// Surrounding whitespace is trimmed from the id before encoding, so " img1 " is stored
			// as "img1".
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
		// A text box writes the box attributes first, then its borders, shadow and padding.
		writeBoxElementAttributes(writer,elem);
		
		// The overall border and each side border are written independently; a negative value
		// leaves that border out, and zero is written.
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
	
		Insets ins = elem.getPadding(); //padding
		
		// The padding values are written only when a padding object exists, and then all four are
		// written together.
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
		// A table cell is not a box, so it writes only the common element attributes plus the
		// cell's own attributes, with no position or size.
		writeFormElementAttributes(writer,elem);
		
		// A negative column or row border is left out.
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
		
		// As with the foreground color, only the RGB parts are written, separated by commas.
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
		
		Dimension size = elem.getSpan(); //span size
		
		// The span is written as a whole-number cell width and height, for example spanwidth="2"
		// spanheight="1" for a cell spanning two columns.
		if (size != null)
		{
			writer.print(" "); write(writer,"spanwidth"); writer.print("=\""); writer.print(size.width); writer.print("\"");
			writer.print(" "); write(writer,"spanheight"); writer.print("=\""); writer.print(size.height); writer.print("\"");
		}//if
		
		//insets
		Insets ins = elem.getInsets();
		
		// The inset attribute names match the ones used for boxes, so a reader can parse them the
		// same way.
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
		// A text element has no attributes of its own beyond the common ones.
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
		// A string element adds nothing to the text element attributes.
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
		writeTextElementAttributes(writer,elem);
		
		// A null description leaves the attribute out. An empty description is still written, as
		// description="".
		if (elem.getDescription() != null)
		{
			writer.print(" "); write(writer,"description"); writer.print("=\"");
			
			String desc = elem.getDescription();
			
			writer.print(StringUtilities.encodeXMLStringForAttributes(desc)); //write description
			
			writer.print("\"");
		}//if
		
	}//writeLiveTextElementAttributes
	
}//XMLForm
