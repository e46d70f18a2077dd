package de.selnotec.form;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** This class describes an XML based form.
 *      
 * @see de.selnotec.form.FormElement
 * 
 */

public class XMLForm extends Form implements XMLTags, Serializable {
	
	private static class XMLFormDocumentHandler extends DefaultHandler {
		
		protected List<String> tagStack;
		protected List<FormElement> elementStack;
		protected String lastNumberType;
		protected Integer lastChoice;
		protected String lastCharacters = null;
		
		
		public XMLFormDocumentHandler () {
			super();
			this.tagStack = new LinkedList<>();
			this.elementStack = new LinkedList<>();
		}
		
        @Override
        public void characters (char ch[], int start, int length) throws SAXException {
        	String value = new String (ch, start, length);
        	// Because the accumulated text is passed again on every chunk, each setter receives
        	// the full text so far and the last call wins; the numeric parses below may fail on an
        	// early partial chunk and succeed on a later one.
        	if (this.lastCharacters != null) { // text may arrive in several chunks: append to the previous ones
        		value = this.lastCharacters + value;
        	}
        	this.lastCharacters = value;

        	// The innermost open tag decides how the text is read; the stack must be non-empty
        	// here, so the start-element code has to push before any text arrives.
        	String tag = this.tagStack.get(this.tagStack.size()-1);
        	if (tag.equals("string")) {
               	StringElement elem = (StringElement) this.elementStack.get (this.elementStack.size()-1);	
               	elem.setValue(value);
        	} else if (tag.equals("livetext")) {
        		LiveTextElement elem = (LiveTextElement) this.elementStack.get (this.elementStack.size()-1);	
        		elem.setValue(value);
        	} else if (tag.equals("dynamictext")) {
        		DynamicTextElement elem = (DynamicTextElement) this.elementStack.get (this.elementStack.size()-1);	
        		// All numeric value types are kept as BigDecimal, whatever their declared width;
        		// only dates and other types differ.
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
	               			// Dates are stored as epoch milliseconds in the text. Unlike the date
	               			// tag, this text is not trimmed, so surrounding whitespace makes
	               			// Long.parseLong fail and the date is skipped.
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
        		DateElement elem = (DateElement) this.elementStack.get (this.elementStack.size()-1);
        		try {
        			// Trimming allows the millisecond value to be indented or wrapped in line
        			// breaks inside the tag.
        			value = value.trim();
        			Date date = new Date();
        			date.setTime(Long.parseLong(value));
        			elem.setValue(date);
        		} catch (NumberFormatException nfe) {
        			nfe.printStackTrace();
        		}
        	} else if ((tag.equals("number")) || (tag.equals("subtotal"))) {
        		NumberElement elem = (NumberElement) this.elementStack.get (this.elementStack.size()-1);
        		try {
        			value = value.trim();
        			// The number tag's own type, remembered in lastNumberType, picks the boxed
        			// type; with no type or an unknown one the value becomes a BigDecimal. A
        			// malformed number only prints a stack trace and leaves the element's value as
        			// it was.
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
            	BooleanElement elem = (BooleanElement) this.elementStack.get (this.elementStack.size()-1);
            	// search "?{"
            	value = value.trim();
            	// Expected shape is "?{true text}:{false text}". For "?{Yes}:{No}" start2 becomes
            	// 2, start3 is 5 and then 8, start4 is 10, giving "Yes" and "No". A part is left
            	// unset when its delimiters are missing or out of order.
            	int start2 = value.indexOf("?{");
            	if (start2 >= 0) {
            		start2+=2;
            		int start3 = value.indexOf ("}:{");
            		if (start3 > start2) elem.setTrueText(value.substring(start2, start3));
            		// Runs even when "}:{" was not found, moving -1 to 2; the start4 > start3 test
            		// then decides whether a false text is taken.
            		start3+=3;
            		int start4 = value.lastIndexOf ("}");
            		if (start4 > start3) elem.setFalseText(value.substring(start3, start4));
            	}
        	} else if (tag.equals("choice")) {
            	ChoiceElement elem = (ChoiceElement) this.elementStack.get (this.elementStack.size()-1);	
            	// Text is ignored until a choice index has been recorded; the same index keeps
            	// receiving text until lastChoice changes.
            	if (this.lastChoice != null) elem.setText(this.lastChoice, value);
        	}
        }
		
		/**
		 * Applies the attributes shared by every form element. Each attribute is optional and
		 * trimmed; unknown keywords and unparsable numbers leave the current setting untouched.
		 */
		protected void setFormElementAttributes (FormElement elem, Attributes attrs) {
			String attrValue = attrs.getValue("identifier");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				elem.setIdentifier(attrValue);
			}
			attrValue = attrs.getValue("horalign");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				if (attrValue.equalsIgnoreCase("LEFT")) {
					// These codes match the javax.swing.SwingConstants values LEFT=2, CENTER=0?
					// No: CENTER is written as 5 here, so the setter must accept this code set
					// rather than the Swing one.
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
				if (attrValue.equalsIgnoreCase("TOP")) {
					// TOP=1, CENTER=5, BOTTOM=3; CENTER shares the code 5 with horizontal
					// centering.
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
				Color col = parseColor(attrValue);
				if (col != null) elem.setForeground(col);
			}
			attrValue = attrs.getValue("background");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				Color col = parseColor(attrValue);
				if (col != null) elem.setBackground(col);
			}
			attrValue = attrs.getValue("fontname");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				try {
					// Style and size are read only when a font name is present; they have no
					// effect on their own.
					String style = attrs.getValue("fontstyle");
					int fontStyle = Font.PLAIN;
					if (style != null) {
						style = style.trim();
						// The combined style must be spelled exactly "BOLD|ITALIC" in that order;
						// "ITALIC|BOLD" falls back to plain.
						if (style.equalsIgnoreCase("BOLD|ITALIC")) {
							fontStyle = Font.BOLD|Font.ITALIC;
						} else if (style.equalsIgnoreCase("BOLD")) {
							fontStyle = Font.BOLD;
						} else if (style.equalsIgnoreCase("ITALIC")) {
							fontStyle = Font.ITALIC;
						}
					}
					String size = attrs.getValue("fontsize");
					// Default size of 12 points when fontsize is absent; a non-numeric size drops
					// the whole font via the catch below.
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
		
		/**
		 * Adds the page-level settings on top of the common element attributes, so a form also
		 * accepts every element attribute.
		 */
		protected void setFormAttributes (Form elem, Attributes attrs) {
			setFormElementAttributes (elem, attrs);
			String attrValue = attrs.getValue("paper");
			if (attrValue != null) {
				attrValue = attrValue.trim();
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
			// Width and height are only set together; if either is missing or either fails to
			// parse, neither is applied.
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
				// The combined value selects code 3, which equals PORTRAIT(1) | LANDSCAPE(2).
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
			// All six margins must be present and integral, otherwise no margin object is set at
			// all.
			if ((top != null) && (left != null) && (bottom != null) && (right != null) && (header != null) && (footer != null)) {
				top = top.trim();
				left = left.trim();
				bottom = bottom.trim();
				right = right.trim();
				header = header.trim();
				footer = footer.trim();
				try {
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
				elem.setSerial(attrValue.equalsIgnoreCase("true"));
			}
			attrValue = attrs.getValue("form-description");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				elem.setFormDescription (attrValue);
			}
			attrValue = attrs.getValue("form-path");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				elem.setFormPath (attrValue);
			}
			attrValue = attrs.getValue("globalprinter");
			// Printer names are passed untrimmed and may be empty.
			if (attrValue != null) elem.setGlobalPrinter(attrValue);
			attrValue = attrs.getValue("computerrelatedprinter");
			if (attrValue != null) elem.setComputerRelatedPrinter(attrValue);
			attrValue = attrs.getValue ("signature-definition");
			if ((attrValue != null) && (attrValue.length() > 0)) elem.setSignatureDefinition(attrValue);
			attrValue = attrs.getValue ("documenttype");
			// Document types are matched case-sensitively, unlike the other keywords in this
			// handler.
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
			setFormElementAttributes (elem, attrs);
		}
		
		/**
		 * Table attributes on top of the common element attributes.
		 */
		protected void setListTableElementAttributes (ListTableElement elem, Attributes attrs) {
			setFormElementAttributes (elem, attrs);
			String attrValue = attrs.getValue("tablewidth");
			if (attrValue != null) {
				attrValue = attrValue.trim();
				try {
					elem.setWidth(Integer.parseInt (attrValue));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			attrValue = attrs.getValue("tablelayout");
			if (attrValue != null) {
				attrValue = attrValue.trim();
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
				// Only lowercase "true" enables this flag, while the other boolean attributes
				// ignore case.
				elem.setApplyTableStyleFont (attrValue.equals("true"));
			}
			// Header font follows the same rules as the element font: style and size are read only
			// with a name, and default to plain and 12.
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
	}

}
