package de.selnotec.form;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMLForm allows the user to export and import form-templates as well as forms including
 * their data to and from XML documents
 */
public class XMLForm extends Form implements XMLTags, Serializable {
    /**
     * SAX handler that rebuilds the form tree while parsing. It keeps two parallel stacks:
     * tagStack holds the name of each open tag and elementStack holds the form object that
     * children of that tag are added to. Every accepted start tag pushes exactly one entry onto
     * each stack, and endElement pops one from each, so the two stacks must always have the same
     * depth.
     */
    private static class XMLFormDocumentHandler extends DefaultHandler {
        protected XMLForm form;
        /**
         * The top entry is the "level". It decides which child tags are allowed, and any other tag
         * raises a SAXException naming both tags.
         */
        protected List<String> tagStack = new LinkedList<>();
        protected List<FormElement> elementStack = new LinkedList<>();
        protected String lastNumberType;
        /**
         * Row and column of the next cell in the static table being parsed. These fields belong to
         * the whole handler, not to one table. Nesting cannot mix them up because a tablecell
         * accepts no table elements.
         */
        protected int tableRow = 0;
        /**
         * Holds the value parsed from the most recent choice tag's choicevalue attribute. It is
         * null when that attribute is missing or not an integer.
         */
        protected Integer lastChoice;
        protected int tableColumn = 0;

        /**
         * Made-up level name for a container that sits directly inside a choice-container. Once
         * that container is open, the top tag is no longer "choice-container", so a nested
         * "container" tag is routed to the branch that applies its attributes. It is not reopened
         * as another choice selection.
         */
        protected String CHOICECONTAINER_TAG = "parsechoice";

        /**
         * Cleared at every start and end tag, so any text it holds covers only the run since the
         * last tag boundary.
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

        /**
         * Tags are matched on the local name ("tag"). The namespace URI and qualified name are
         * ignored.
         */
        @Override
        public void startElement(String namespaceURI, String tag, String qName, Attributes atts)
                throws SAXException {
            lastCharacters = null;

            // An empty stack means this is the document root. Only a "form" root is accepted
            // there.
            if (tagStack.size() > 0) {
                String level = tagStack.get(tagStack.size() - 1);

                // Header, footer and document tags push the form itself rather than a container.
                // The nested "container" tag then picks the matching container by the level name.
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
                    // Each header, footer or document section must be wrapped in exactly one
                    // "container" tag. That tag carries the attributes for the section's
                    // FormContainer.
                    if (!tag.equals("container"))
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                    // The element stack holds the form pushed by the enclosing section tag.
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
                    // The container is an existing object owned by the form. It is pushed for its
                    // children but not added anywhere.
                    tagStack.add(tag);
                    elementStack.add(container);
                    setFormContainerAttributes(container, atts);
                } else if (level.equals("boolean-container") || level.equals("subtotal-boolean-container")) {
                    // The subtotal variant is handled through the same BooleanContainerElement
                    // casts. Its true and false containers already exist and are only pushed,
                    // never created.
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
                    // The true-container and false-container levels hold the FormContainer itself.
                    // The inner "container" tag re-pushes that same object so that its children
                    // are added to it and its attributes are applied.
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
                    // Selects which of the choice container's sub-containers to fill. Surrounding
                    // whitespace is trimmed, so choicevalue=" 2 " selects container 2.
                    if (tag.equals("container")) {
                        String str = atts.getValue("choicevalue");
                        if (str != null) {
                            str = str.trim();
                            try {
                                Integer c = Integer.parseInt(str);
                                ChoiceContainerElement con = (ChoiceContainerElement) elementStack.get(elementStack.size() - 1);
                                FormContainer container = con.getContainer(c);
                                // The synthetic level is pushed instead of "container", so the
                                // next "container" tag is handled by the CHOICECONTAINER_TAG
                                // branch.
                                tagStack.add(CHOICECONTAINER_TAG);
                                elementStack.add(container);
                            } catch (NumberFormatException nfe) {
                                // A non-integer choicevalue is only logged, and nothing is pushed
                                // for this tag.
                                nfe.printStackTrace();
                            }
                        }
                    } else {
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                    }
                } else if (level.equals(CHOICECONTAINER_TAG)) {
                    if (tag.equals("container")) {
                        FormContainer con = (FormContainer) elementStack.get(elementStack.size() - 1);
                        tagStack.add(tag);
                        elementStack.add(con);
                        setFormContainerAttributes(con, atts);
                    } else {
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                    }
                } else if (level.equals("container") || level.equals("serial-container")) {
                    FormContainer container = (FormContainer) elementStack.get(elementStack.size() - 1);
                    if (tag.equals("statictable")) {
                        StaticTableElement table = new StaticTableElement();
                        tagStack.add(tag);
                        elementStack.add(table);
                        setStaticTableElementAttributes(table, atts);
                        container.add(table);
                        // The row starts at -1 because each tablerow increments it before its
                        // cells are read. With two rows of three cells, the cells land at (0,0),
                        // (0,1), (0,2), (1,0), (1,1), (1,2).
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
                    // The tablerow level re-pushes the table, so tablecell can still reach it with
                    // the same cast.
                    StaticTableElement table = (StaticTableElement) elementStack.get(elementStack.size() - 1);
                    if (tag.equals("tablerow")) {
                        tagStack.add(tag);
                        elementStack.add(table);
                        // The column restarts for every row, and each tablecell advances it by
                        // one. Cells are therefore placed strictly by their position within the
                        // row, not by any attribute.
                        tableColumn = 0;
                        tableRow++;
                    } else
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                } else if (level.equals("tablerow")) {
                    StaticTableElement table = (StaticTableElement) elementStack.get(elementStack.size() - 1);
                    if (tag.equals("tablecell")) {
                        TableCellElement cell = new TableCellElement();
                        tagStack.add(tag);
                        elementStack.add(cell);
                        setTableCellElementAttributes(cell, atts);
                        // The cell is stored at the current row and column before tableColumn
                        // moves to the next position.
                        table.setCell(tableRow, tableColumn, cell);
                        tableColumn++;
                    } else
                        throw new SAXException("tag <" + tag + "> is not allowed in tag <" + level + ">");
                } else if (level.equals("tablecell")) {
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
                    // The choice level re-pushes the ChoiceElement, so the tag stack still has a
                    // matching entry when the choice tag ends.
                    ChoiceElement choice = (ChoiceElement) elementStack.get(elementStack.size() - 1);
                    if (tag.equals("choice")) {
                        // lastChoice is reset before parsing, so a choice tag without a valid
                        // choicevalue leaves null rather than the previous choice's value. A value
                        // such as "3 " is trimmed and parses to 3.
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
                // The root form is the form given to the constructor. Its attributes are read from
                // the form tag itself.
                if (tag.equals("form")) {
                    tagStack.add(tag);
                    elementStack.add(form);
                    setFormAttributes(form, atts);
                } else
                    throw new SAXException("this is not a valid xml form");
            }
        }

        /**
         * Pops one entry from each stack without checking the tag name. The parser's own
         * well-formedness checking keeps start and end tags paired.
         */
        @Override
        public void endElement(String namespaceURI, String localName, String qName)
                throws SAXException {
            lastCharacters = null;
            tagStack.remove(tagStack.size() - 1);
            elementStack.remove(elementStack.size() - 1);
        }
    }

    /**
     * Writes the text exactly as given, with no indentation and no line break.
     */
    protected static void write(PrintWriter writer, String line) {
        writer.print(line);
    }

    /**
     * Indents by four spaces per level before the text, so level 2 gives eight leading spaces. A
     * level of zero or less adds no indentation.
     */
    protected static void write(PrintWriter writer, String line, int level) {
        for (int i = 0; i < level; i++)
            writer.print("    ");
        writer.print(line);
    }

    /**
     * Same indentation as write, but ends the line so that the next output starts on a new line.
     */
    protected static void writeLine(PrintWriter writer, String line, int level) {
        for (int i = 0; i < level; i++)
            writer.print("    ");
        writer.println(line);
    }
}
