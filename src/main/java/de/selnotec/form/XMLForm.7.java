package de.selnotec.form;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.Serializable;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML form.
 */

public class XMLForm extends Form implements XMLTags, Serializable {

    /**
     * XML document handler.
     */

    private static class XMLFormDocumentHandler extends DefaultHandler {

        /**
         * Parse table element attributes (helper method).
         */

        protected void setTableElementAttributes(TableElement elem, Attributes attrs) {

            String str;

            // Common form element attributes are applied first, so the table-specific attributes
            // below can override them.
            setFormElementAttributes(elem, attrs);

            int cols = 0;

            str = attrs.getValue("columncount");

            if (str != null) {

                str = str.trim();

                try {

                    // cols is assigned only when parsing succeeds, so a malformed columncount
                    // leaves both the element's column count and the loop bound untouched.
                    elem.setTableColumnCount(cols = Integer
                            .parseInt(str));

                } catch (NumberFormatException exc) {

                    // Parse errors are printed and otherwise ignored, so one bad attribute never
                    // stops the rest of the element from loading.
                    exc.printStackTrace();

                }

            }

            str = attrs.getValue("tablewidth");

            if (str != null) {

                str = str.trim();

                try {

                    elem.setWidth(Integer.parseInt(str));

                } catch (NumberFormatException exc) {

                    exc.printStackTrace();

                }

            }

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

                // Unlike the other boolean attributes, this one is compared case-sensitively: only
                // the exact text "true" enables it, so "TRUE" turns it off.
                elem.setApplyTableStyleFont(str.equals("true"));

            }

            str = attrs.getValue("columnautosize");

            if (str != null) {

                str = str.trim();

                // Any value other than "true" in any case turns auto sizing off, not only "false".
                elem.setColumnAutoSize(str.equalsIgnoreCase("true"));

            }

            str = attrs.getValue("rowautosize");

            if (str != null) {

                str = str.trim();

                elem.setRowAutoSize(str.equalsIgnoreCase("true"));

            }

            // Every per-column attribute (widths, alignments, colours, fonts, borders, insets) is
            // read only for indices 0..cols-1, so columnwidthN and the rest are ignored unless a
            // valid columncount appears on the same element; an absent or unparsable columncount
            // leaves cols at 0 and skips all of them.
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

                if (str.equalsIgnoreCase("LEFT")) {

                    elem.setHorizontalCellAlignment(2);

                } else if (str.equalsIgnoreCase("CENTER")) {

                    elem.setHorizontalCellAlignment(5);

                } else if (str.equalsIgnoreCase("RIGHT")) {

                    elem.setHorizontalCellAlignment(4);

                }

            }

            for (int i = 0; i < cols; i++) {

                // Per-column alignment uses the same words and codes as the cell alignment above;
                // for example horcolumnalign2="right" sets column 2 to code 4.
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

            // Vertical alignment accepts only TOP, CENTER and BOTTOM, mapping to codes 1, 5 and 3;
            // other words leave it unchanged.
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

            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("columnforeground" + i);

                if (str != null) {

                    str = str.trim();

                    // A colour that parseColor cannot read yields null and is skipped, so the
                    // column keeps its previous colour.
                    Color col = parseColor(str);

                    if (col != null) {

                        elem.setColumnForeground(i, col);

                    }

                }

            }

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

            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("columnfontname" + i);

                if (str != null) {

                    str = str.trim();

                    // Font

                    try {

                        // Style and size are read only when columnfontnameN is present; without a
                        // name they have no effect.
                        String style = attrs.getValue("columnfontstyle" + i);

                        int styl = Font.PLAIN;

                        if (style != null) {

                            style = style.trim();

                            // Only the exact spellings "BOLD|ITALIC", "BOLD" and "ITALIC" (any
                            // case) are recognised; "ITALIC|BOLD" or other text falls back to
                            // plain.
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

                        // Default point size when columnfontsizeN is absent; for example
                        // columnfontnameN="Serif" alone gives a plain 12 point Serif font.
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

            str = attrs.getValue("rowborder");

            if (str != null) {

                str = str.trim();

                elem.setRowBorder(parseBorderLine(str));

            }

            // The unindexed rowborder and columnborder set values for the whole table, while the
            // indexed variants below set them per column.
            str = attrs.getValue("columnborder");

            if (str != null) {

                str = str.trim();

                elem.setColumnBorder(parseBorderLine(str));

            }

            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("columnborder" + i);

                if (str != null) {

                    str = str.trim();

                    elem.setColumnBorder(i, parseBorderLine(str));

                }

            }

            for (int i = 0; i < cols; i++) {

                str = attrs.getValue("rowborderforcolumn" + i);

                if (str != null) {

                    str = str.trim();

                    elem.setRowBorderForColumn(i, parseBorderLine(str));

                }

            }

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

            // Insets are applied only when all four sides are given; a partial set is ignored as a
            // whole, not filled with zeros.
            if (top != null && left != null && bottom != null && right != null) {

                top = top.trim();
                left = left.trim();
                bottom = bottom.trim();
                right = right.trim();

                try {

                    // java.awt.Insets takes its arguments in the order top, left, bottom, right,
                    // matching the attribute order read above.
                    Insets insets = new Insets(Integer
                            .parseInt(top), Integer.parseInt(left),
                            Integer.parseInt(bottom), Integer
                            .parseInt(right));

                    elem.setInsets(insets);

                } catch (NumberFormatException exc) {

                    // If any one side fails to parse, none of the insets are applied.
                    exc.printStackTrace();

                }

            }

            for (int i = 0; i < cols; i++) {

                top = attrs.getValue("columntopinset" + i);
                left = attrs.getValue("columnleftinset" + i);
                bottom = attrs.getValue("columnbottominset" + i);
                right = attrs.getValue("columnrightinset" + i);

                // Column insets follow the same all-four-or-nothing rule as the table insets,
                // keyed by column index, for example columntopinset0 through columnrightinset0.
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

    }

}
