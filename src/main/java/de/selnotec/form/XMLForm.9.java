package de.selnotec.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.Serializable;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XMLForm extends Form implements XMLTags, Serializable {

    /**
     * SAX handler that reads form element attributes from XML and applies them
     * to the matching form elements.
     */
    private static class XMLFormDocumentHandler extends DefaultHandler {
        protected String lastNumberType;

        protected void setTextBoxElementAttributes(TextBoxElement elem, Attributes attrs) {
            // Generic box attributes are applied before the text-box-specific borders, so the
            // border attributes set here are the ones the element ends up with.
            setBoxElementAttributes(elem, attrs);
            
            String value = attrs.getValue("border");
            if (value != null) {
                value = value.trim();
                elem.setBorder(parseBorderLine(value));
            }
            
            // Each side is set independently of "border", so a side attribute can override a
            // general border. Whether it does depends on the element setters, not on the order of
            // the code here.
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

            value = attrs.getValue("shadow");
            if (value != null) {
                value = value.trim();
                // Any value other than "true", ignoring case, sets the shadow to false.
                elem.setShadow(value.equalsIgnoreCase("true"));
            }
            
            String top = attrs.getValue("toppadding");
            String left = attrs.getValue("leftpadding");
            String bottom = attrs.getValue("bottompadding");
            String right = attrs.getValue("rightpadding");
            // Padding is applied only when all four sides are given. If any side is missing, none
            // is set, and a non-numeric side discards the whole set after printing the stack
            // trace.
            if (top != null && left != null && bottom != null && right != null) {
                top = top.trim();
                left = left.trim();
                bottom = bottom.trim();
                right = right.trim();
                
                try {
                    // The java.awt.Insets argument order is top, left, bottom, right. For example,
                    // toppadding 2, leftpadding 4, bottompadding 2 and rightpadding 4 gives
                    // Insets(2,4,2,4).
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
            setBoxElementAttributes(elem, attrs);
            
            String value = attrs.getValue("imageid");
            if (value != null) {
                value = value.trim();
                elem.setImageId(value);
            }
        }

        protected void setTextElementAttributes(TextElement elem, Attributes attrs) {
            setFormElementAttributes(elem, attrs);
        }

        protected void setStringElementAttributes(StringElement elem, Attributes attrs) {
            setTextElementAttributes(elem, attrs);
        }

        protected void setLiveTextElementAttributes(LiveTextElement elem, Attributes attrs) {
            setTextElementAttributes(elem, attrs);
            
            String value = attrs.getValue("description");
            if (value != null) {
                value = value.trim();
                elem.setDescription(value);
            }
        }

        protected void setDynamicTextElementAttributes(DynamicTextElement elem, Attributes attrs) {
            setTextElementAttributes(elem, attrs);
            
            String value = attrs.getValue("name");
            if (value != null) {
                value = value.trim();
                elem.setName(value);
            }
            // Matching is case-insensitive. An unknown type name is silently ignored and keeps the
            // element's current value type.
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
            // The format codes depend on the value type already set on the element, so "valuetype"
            // must be applied before this block. If "valuetype" is absent or unrecognized, the
            // element's previous type decides which keyword table is used.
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
                        // Number format codes: CURRENCY is 1, PERCENT is 2, DECIMAL is 3 and
                        // CUSTOM is 4. These are the same codes that setNumberElementAttributes
                        // uses.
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
                        // SHORT through FULL reuse the java.text.DateFormat style constants, while
                        // the combined date-time and CUSTOM keywords use the separate codes 2002,
                        // 2003 and 1000. These must stay in step with setDateElementAttributes.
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

                    // An unrecognized format keyword, or a non-numeric, non-date type, leaves the
                    // element's format unchanged.
                    default : {
                        // other types do not have a format
                    }
                    break;
                }
            } 
            // Patterns are passed on untrimmed, unlike the other attributes, because leading or
            // trailing spaces may be part of the pattern.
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
            setTextElementAttributes(elem, attrs);
        }

        protected void setDateElementAttributes(DateElement elem, Attributes attrs) {
            setTextElementAttributes(elem, attrs);
            
            // Uses the same keyword-to-code mapping as the DATETYPE branch of
            // setDynamicTextElementAttributes.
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
            
            value = attrs.getValue("datepattern");
            if (value != null) {
                elem.setPattern(value);
            }
        }
        

        protected void setAutoElementAttributes(AutoElement elem, Attributes attrs) {
            setTextElementAttributes(elem, attrs);
            // Auto types are PAGE_NUMBER 1, NUMBER_OF_PAGES 2, DATE 3, TIME 4 and CUSTOM_DATETIME
            // 5. Unknown names are ignored.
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
            
            value = attrs.getValue("datepattern");
            if (value != null) {
                elem.setPattern(value);
            }
        }

        protected void setNumberElementAttributes(NumberElement elem, Attributes attrs) {
            setTextElementAttributes(elem, attrs);
            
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
            // Stored on the handler rather than the element, so it is overwritten by every number
            // or subtotal element, and set to null when the attribute is absent; whatever reads it
            // must do so before the next such element is parsed.
            lastNumberType = attrs.getValue("numbertype");
            if (lastNumberType != null) {
                lastNumberType = lastNumberType.trim();
            }
        }

        protected void setSubtotalElementAttributes(SubtotalElement elem, Attributes attrs) {
            // Number formatting is applied first, which also overwrites lastNumberType. The
            // subtotal-specific fields follow.
            setNumberElementAttributes(elem, attrs);
            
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

        protected void setBooleanElementAttributes(BooleanElement elem, Attributes attrs) {
            setTextElementAttributes(elem, attrs);
            
            String value = attrs.getValue("defaultvalue");
            if (value != null) {
                value = value.trim();
                // This comparison is case-sensitive, unlike the other boolean attributes, so
                // "TRUE" yields false.
                elem.setDefaultValue(value.equals("true"));
            }
        }

        protected void setBooleanContainerElementAttributes(BooleanContainerElement elem, Attributes attrs) {
            setFormElementAttributes(elem, attrs);
            
            String value = attrs.getValue("defaultvalue");
            if (value != null) {
                value = value.trim();
                // This comparison is case-sensitive, so only the exact string "true" enables the
                // default.
                elem.setDefaultValue(value.equals("true"));
            }
        }

        protected void setSubTotalBooleanContainerElementAttributes(SubtotalBooleanContainerElement elem, Attributes attrs) {
            // A subtotal container reuses the boolean default handling and then adds the same
            // subtotal, table and column identifiers as SubtotalElement.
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
            
            String value = attrs.getValue("defaultchoice");
            if (value != null) {
                value = value.trim();
                try {
                    // A non-integer choice is printed and skipped, which leaves the previous
                    // default in place.
                    elem.setDefaultValue(Integer.parseInt(value));
                }
                catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }

        protected void setChoiceContainerElementAttributes(ChoiceContainerElement elem, Attributes attrs) {
            setFormElementAttributes(elem, attrs);
            
            String value = attrs.getValue("defaultchoice");
            if (value != null) {
                value = value.trim();
                try {
                    // Same rule as for ChoiceElement: a non-integer value is printed and the
                    // default is left unchanged.
                    elem.setDefaultValue(Integer.parseInt(value));
                }
                catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }

        protected void setSerialContainerElementAttributes(SerialContainerElement elem, Attributes attrs) {
            setFormContainerAttributes(elem, attrs);
        }
        
        protected void setTableCellElementAttributes(TableCellElement elem, Attributes attrs) {
            setFormElementAttributes(elem, attrs);
            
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
            
            value = attrs.getValue("columnbordercolor");
            if (value != null) {
                value = value.trim();
                Color col = parseColor(value);
                // parseColor returns null for unparseable input, so a bad color attribute leaves
                // the element's existing border color unchanged.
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
            
            String width = attrs.getValue("spanwidth");
            String height = attrs.getValue("spanheight");
            // A span needs both width and height. If only one is given, it is ignored.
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
            String top = attrs.getValue("topinset");
            String left = attrs.getValue("leftinset");
            String bottom = attrs.getValue("bottominset");
            String right = attrs.getValue("rightinset");
            // Insets follow the same all-or-nothing rule as the text box padding.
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
            Color col = null;
            
            try {
                // Only the first and last comma are used, so "r,g,b" parses as expected, but a
                // value with one comma makes both indices equal and the middle substring empty,
                // which throws and yields null. Any parse failure, including a component outside
                // 0..255 rejected by Color, is printed and turns into a null return.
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
        
        /**
         * Maps a border style keyword, case-insensitively, to an integer code; the caller must
         * pass a trimmed, non-null string. Unknown keywords return -1, and callers pass that value
         * straight to the element setter.
         */
        protected int parseBorderLine(String value) {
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

    }
}
