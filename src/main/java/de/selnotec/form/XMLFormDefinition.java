package de.selnotec.form;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads a form definition from an XML stream and stores
 * the definition in an internal tree.
 *
 * @see Form
 * @see FormDefinition
 */
public class XMLFormDefinition
extends FormDefinition
implements FormConstants, XMLTags, Serializable
{


    /**
     * Reads the XML definition from an InputStream and
     * creates the internal tree of FormElementDefinition.
     *
     *@param  ins the InputStream to read from
     *@throws IOException if form definition could not be read from InputStream or was corrupted.
     */
    public void read(InputStream ins) throws IOException
    {
	read(new InputSource(ins));
    }

    /**
     * Reads the XML definition from a Reader and
     * creates the internal tree of FormElementDefinitions.
     *
     *@param  in the Reader to read from
     *@throws IOException if form definition could not be read from Reader or was corrupted.
     */
    public void read(Reader in) throws IOException
    {
	read(new InputSource(in));
    }

    /**
     * Reads the XML definition from an InputSource and
     * creates the internal tree of FormElementDefinitions.
     *
     *@param  in the InputSource to read from
     *@throws IOException if form definition could not be read from InputSource or was corrupted.
     */
    protected void read(InputSource in) throws IOException
    {
	try {
	    SAXParserFactory spf=SAXParserFactory.newInstance();
	    // Namespace awareness is required so that startElement and endElement receive a non-empty
	    // localName.
	    spf.setNamespaceAware(true);
	    // do not resolve external entities
	    spf.setFeature("http://xml.org/sax/features/external-general-entities",false);
	    spf.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
	    SAXParser sp=spf.newSAXParser();
	    // The handler fills this object directly through add and setGlobalId while parsing.
	    sp.parse(in,new XMLFormDefinitionDocumentHandler(this));
	}catch (SAXException|ParserConfigurationException e) {
	    e.printStackTrace();
	    throw new IOException("the xml form is corrupt: "+e.toString());
	}
    }


    /**
     * Each call creates a new XMLForm that references this definition rather than a copy of it.
     */
    public Form createForm() {
	XMLForm form=new XMLForm();
	form.setDefinition(this);
	return form;
    }



    /**
     *  Handels the SAX Events thrown while parsing a XML Form definition. Builds the element
     *  tree.
     *
     *@see    XMLFormDefinition
     */
    private static class XMLFormDefinitionDocumentHandler
    extends DefaultHandler
    {

	protected XMLFormDefinition form;
	protected List<String> tagStack=new LinkedList<>();
	/**
	 * This holds the definition object for each open tag, parallel to tagStack. Entries for
	 * resource tags are the tag strings themselves.
	 */
	protected List<Object> elementStack=new LinkedList<>();
	protected DescriptionMap descriptionMap=new DescriptionMap();
	protected Locale locale=null;
	protected String key,value;
	protected String lastCharacters=null;

	public XMLFormDefinitionDocumentHandler(XMLFormDefinition form) {
	    this.form=form;
	}


	// ------------
	// SAX methods
	// ------------

	/**
	 * Receive notification of the start of an element.
	 * The Parser will invoke this method at the beginning of every
	 * element in the XML document; there will be a corresponding
	 * endElement() event for every startElement() event (even when
	 * the element is empty). All of the element's content will be
	 * reported, in order, before the corresponding endElement() event.
	 * @see #characters
	 */
	public void startElement(java.lang.String namespaceURI, 
				 java.lang.String localName, 
				 java.lang.String qName, 
				 Attributes attrs)
	throws SAXException {
	    // Clearing the accumulated text at every tag boundary keeps text from a previous element
	    // from being glued onto this one.
	    lastCharacters=null; //reset text at begin of tag
	    // localName is filled only because the factory is namespace aware. With that turned off,
	    // parsers may report it as empty and no tag would match.
	    String tag=localName;
	    if (tagStack.size()>0) {
		// we are somewhere in the document
		String level=tagStack.get(tagStack.size()-1);
		if (level.equals("form-definition")) {
		    // we have a <form-definition>
		    if (tag.equals("string")) {
			// we have a string element
			StringElementDefinition def=new StringElementDefinition(descriptionMap);
			setStringElementDefinitionAttributes(def,attrs);
			form.add(def);
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(def);
		    }else if (tag.equals("listtable")) {
			// we have a listtable element
			ListTableElementDefinition def=new ListTableElementDefinition(descriptionMap);
			setListTableElementDefinitionAttributes(def,attrs);
			form.add(def);
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(def);
		    }else if (tag.equals("image")) {
			// we have an image element
			ImageElementDefinition def=new ImageElementDefinition(descriptionMap);
			setImageElementDefinitionAttributes(def,attrs);
			form.add(def);
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(def);
		    }else if (tag.equals("date")) {
			// we have a date element
			DateElementDefinition def=new DateElementDefinition(descriptionMap);
			setDateElementDefinitionAttributes(def,attrs);
			form.add(def);
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(def);
		    }else if (tag.equals("number")) {
			// we have a number element
			NumberElementDefinition def=new NumberElementDefinition(descriptionMap);
			setNumberElementDefinitionAttributes(def,attrs);
			form.add(def);
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(def);
		    }else if (tag.equals("boolean")) {
			// we have a boolean element
			BooleanElementDefinition def=new BooleanElementDefinition(descriptionMap);
			setBooleanElementDefinitionAttributes(def,attrs);
			form.add(def);
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(def);
		    }else if (tag.equals("choice")) {
			// we have a choice element
			ChoiceElementDefinition def=new ChoiceElementDefinition(descriptionMap);
			setChoiceElementDefinitionAttributes(def,attrs);
			form.add(def);
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(def);
		    }else if (tag.equals("boolean-container")) {
			// we have a boolean container element
			BooleanContainerElementDefinition def=new BooleanContainerElementDefinition(descriptionMap);
			setBooleanContainerElementDefinitionAttributes(def,attrs);
			form.add(def);
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(def);
		    }else if (tag.equals("choice-container")) {
			// we have a choice container element
			ChoiceContainerElementDefinition def=new ChoiceContainerElementDefinition(descriptionMap);
			setChoiceContainerElementDefinitionAttributes(def,attrs);
			form.add(def);
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(def);
		    }else if (tag.equals("serial-container")) {
			// we have a serial container element
			SerialContainerElementDefinition def=new SerialContainerElementDefinition(descriptionMap);
			setSerialContainerElementDefinitionAttributes(def,attrs);
			form.add(def);
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(def);
		    }else if (tag.equals("dynamictable")) {
			// we have a dynamic table element
			DynamicTableElementDefinition def=new DynamicTableElementDefinition(descriptionMap);
			setDynamicTableElementDefinitionAttributes(def,attrs);
			form.add(def);
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(def);
		    }else if (tag.equals("dynamictext")) {
			// we have a dynamic text element
			DynamicTextElementDefinition def=new DynamicTextElementDefinition(descriptionMap);
			setDynamicTextElementDefinitionAttributes(def,attrs);
			form.add(def);
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(def);
		    }else if (tag.equals("resources")) {
			// we have the resources section
			String lang=attrs.getValue("language");
			// A language attribute gives a locale with an empty country. Without one, the
			// following resources are stored under a null locale.
			if (lang!=null) {
			    locale=new Locale(lang.trim(),"");
			}else {
			    locale=null;
			}
			tagStack.add(tag);
			// The tag string itself is pushed as a placeholder, because resources have no
			// definition object but the stacks must stay aligned.
			elementStack.add(tag);
		    }else{
			// Only the listed element types may appear directly under form-definition. Anything
			// else aborts the parse.
			throw new SAXException("tag <"+tag+"> is not allowed in tag <"+level+">");
		    }
		}else if (level.equals("dynamictable")) {
		    // we are in a dynamic table element and have a <column>
		    if (tag.equals("column")) {
			// we have a column element
			DynamicTableElementDefinition table=(DynamicTableElementDefinition)elementStack.get(elementStack.size()-1);
			String name=attrs.getValue("name");
			// A column without a name attribute is not added, but it is still pushed so that its
			// end tag pops correctly.
			if (name!=null) {
			    name=name.trim();
			    String desc=attrs.getValue("description");
			    if (desc!=null) {
				desc=desc.trim();
			    }
			    // Column types default to STRINGTYPE. An unrecognised type string also stays
			    // STRINGTYPE. Matching ignores case, so "integer" and "INTEGER" are equal.
			    ClassType type=ClassType.STRINGTYPE;
			    String str=attrs.getValue("type");
			    if (str!=null) {
				str=str.trim();
				if (str.equalsIgnoreCase("BYTE")) {
				    type=ClassType.BYTETYPE;
				}else if (str.equalsIgnoreCase("DOUBLE")) {
				    type=ClassType.DOUBLETYPE;
				}else if (str.equalsIgnoreCase("FLOAT")) {
				    type=ClassType.FLOATTYPE;
				}else if (str.equalsIgnoreCase("INTEGER")) {
				    type=ClassType.INTEGERTYPE;
				}else if (str.equalsIgnoreCase("LONG")) {
				    type=ClassType.LONGTYPE;
				}else if (str.equalsIgnoreCase("SHORT")) {
				    type=ClassType.SHORTTYPE;
				}else if (str.equalsIgnoreCase("DECIMAL")) {
				    type=ClassType.DECIMALTYPE;
				}else if (str.equalsIgnoreCase("STRING")) {
				    type=ClassType.STRINGTYPE;
				}else if (str.equalsIgnoreCase("DATE")) {
				    type=ClassType.DATETYPE;
				}else if (str.equalsIgnoreCase("BOOLEAN")) {
				    type=ClassType.BOOLEANTYPE;
				}
			    }
			    table.addColumn(name,desc,type);
			}
			// modify the stacks
			tagStack.add(tag);
			// The owning table is pushed again rather than a column object, so the top of
			// elementStack stays a DynamicTableElementDefinition while inside a column.
			elementStack.add(table);
		    }
		}else if (level.equals("choice")) {
		    // we are in a choice element and have a <choice-value>
		    if (tag.equals("choice-value")) {
			ChoiceElementDefinition choicedef=(ChoiceElementDefinition)elementStack.get(elementStack.size()-1);
			String str=attrs.getValue("value");
			// A choice is added only when both value and description are present. A value that is
			// not an integer, such as "a1", is silently skipped.
			if (str!=null) {
			    str=str.trim();
			    String desc=attrs.getValue("description");
			    if (desc!=null) {
				desc=desc.trim();
				try {
				    choicedef.addChoice(new Integer(Integer.parseInt(str)),desc);
				}catch (NumberFormatException e) {}
			    }
			}
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(choicedef);
		    }
		}else if (level.equals("choice-container")) {
		    // we are in a choice container element and have a <choice-value>
		    if (tag.equals("choice-value")) {
			// This has the same rules as choice-value under choice, but the choice is added to the
			// container definition.
			ChoiceContainerElementDefinition choicedef=(ChoiceContainerElementDefinition)elementStack.get(elementStack.size()-1);
			String str=attrs.getValue("value");
			if (str!=null) {
			    str=str.trim();
			    String desc=attrs.getValue("description");
			    if (desc!=null) {
				desc=desc.trim();
				try {
				    choicedef.addChoice(new Integer(Integer.parseInt(str)),desc);
				}catch (NumberFormatException e) {}
			    }
			}
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(choicedef);
		    }
		}else if (level.equals("dynamictext")) {
		    // we are in a dynamic text element and have an <item>
		    if (tag.equals("item")) {
			// we have an item element
			DynamicTextElementDefinition dyntext=(DynamicTextElementDefinition)elementStack.get(elementStack.size()-1);
			String name=attrs.getValue("name");
			// An item without a name is skipped but still pushed, to keep the stacks aligned with
			// the end tag.
			if (name!=null) {
			    name=name.trim();
			    String desc=attrs.getValue("description");
			    if (desc!=null) {
				desc=desc.trim();
			    }
			    // Item types follow the same mapping and STRINGTYPE default as table columns.
			    ClassType type=ClassType.STRINGTYPE;
			    String str=attrs.getValue("type");
			    if (str!=null) {
				str=str.trim();
				if (str.equalsIgnoreCase("BYTE")) {
				    type=ClassType.BYTETYPE;
				}else if (str.equalsIgnoreCase("DOUBLE")) {
				    type=ClassType.DOUBLETYPE;
				}else if (str.equalsIgnoreCase("FLOAT")) {
				    type=ClassType.FLOATTYPE;
				}else if (str.equalsIgnoreCase("INTEGER")) {
				    type=ClassType.INTEGERTYPE;
				}else if (str.equalsIgnoreCase("LONG")) {
				    type=ClassType.LONGTYPE;
				}else if (str.equalsIgnoreCase("SHORT")) {
				    type=ClassType.SHORTTYPE;
				}else if (str.equalsIgnoreCase("DECIMAL")) {
				    type=ClassType.DECIMALTYPE;
				}else if (str.equalsIgnoreCase("STRING")) {
				    type=ClassType.STRINGTYPE;
				}else if (str.equalsIgnoreCase("DATE")) {
				    type=ClassType.DATETYPE;
				}else if (str.equalsIgnoreCase("BOOLEAN")) {
				    type=ClassType.BOOLEANTYPE;
				}
			    }
			    dyntext.addItem(name,desc,type);
			}
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(dyntext);
		    }
		}else if (level.equals("resources")) {
		    // we are in a resources area and have a resource
		    if (tag.equals("resource")) {
			// we have a resource
			key=attrs.getValue("key");
			// The key is kept in a field until the matching end tag, where it is paired with the
			// text read in characters.
			if (key!=null) {
			    key=key.trim();
			}
			// modify the stacks
			tagStack.add(tag);
			elementStack.add(tag);
		    }
		}else{
		    // Text-free containers not listed above cannot hold children, so any nested tag there
		    // aborts the parse.
		    throw new SAXException("tag <"+tag+"> is not allowed in tag <"+level+">");
		}
	    }else{
		// check if we have the form-definition tag as root tag
		if (tag.equals("form-definition")) {
		    // modify the stacks
		    tagStack.add(tag);
		    elementStack.add(form);
		    // Try to get global-id
		    Integer gid=null;
		    // The global-id attribute is optional. A missing or non-numeric value leaves the id as
		    // null, and parsing continues.
		    String gidstr=attrs.getValue("global-id");
		    if (gidstr!=null) {
			try {
			    gid=Integer.valueOf(gidstr);
			}catch (Exception exc) {
			    exc.printStackTrace();
			}
		    }
		    form.setGlobalId(gid);
		}else {
		    // The root element must be form-definition. Any other root aborts the parse.
		    throw new SAXException("this is not a valid xml form definition");
		}
	    }
	}
  

	/**
	 * Receive notification of the end of an element.
	 * The SAX parser will invoke this method at the end of every
	 * element in the XML document; there will be a corresponding
	 * startElement() event for every endElement() event (even when
	 * the element is empty).
	 * @see #startElement
	 */
	public void endElement(java.lang.String namespaceURI, 
			       java.lang.String localName, 
			       java.lang.String qName)
	throws SAXException {
	    // This is also cleared on close, so text after a child's end tag does not extend the text
	    // before it.
	    lastCharacters=null; //reset text at end of tag
	    String tag=localName;
	    // modify the stacks
	    tagStack.remove(tagStack.size()-1);
	    elementStack.remove(elementStack.size()-1);

	    if (tag.equals("resource")) {
		// Resources are stored only when both a key and text were seen. The map is keyed by the
		// locale of the enclosing resources section, which is null when that section has no
		// language attribute.
		if (key!=null && value!=null) {
		    descriptionMap.put(locale,key,value);
		}
	    }
	}


	/**
	 * Receive notification of character data.
	 * The Parser will call this method to report each chunk of
	 * character data. SAX parsers may return ALL contiguous
	 * character data in a single chunk, or they may split it into
	 * several chunks; however, all of the characters in any single
	 * event must come from the same external entity, so that the
	 * Locator provides useful information.
	 */
	public void characters(char[] buf,
			       int offset, 
			       int len)
	throws SAXException {
	    String value=new String(buf,offset,len);
	    // SAX may split one text node into several chunks, so the chunks are concatenated here.
	    // Every setter below therefore runs once per chunk, and the last call sees the whole text.
	    // For example, the chunks "12" and "3.5" give calls with "12" and then "123.5".
	    if (lastCharacters!=null) {
		value=lastCharacters+value;
	    }
	    lastCharacters=value;
	    // Text arrives only while an element is open, so the tag stack is not empty here.
	    String tag=tagStack.get(tagStack.size()-1);
	    // string element
	    if (tag.equals("string")) {
		StringElementDefinition elem=(StringElementDefinition)elementStack.get(elementStack.size()-1);
		elem.setDefaultValue(value);
	    }
	    // date element
	    if (tag.equals("date")) {
		DateElementDefinition elem=(DateElementDefinition)elementStack.get(elementStack.size()-1);
		try {
		    if (value!=null) {
			value=value.trim();
		    }
		    // The default date is parsed with the JVM default locale's default date style. Text
		    // that does not parse leaves the previous default in place.
		    elem.setDefaultValue(DateFormat.getDateInstance().parse(value));
		}catch (Exception e) {}
	    }
	    // number element
	    if (tag.equals("number")) {
		NumberElementDefinition elem=(NumberElementDefinition)elementStack.get(elementStack.size()-1);
		try {
		    if (value!=null) {
			value=value.trim();
		    }
		    // Partial chunks or non-numeric text raise NumberFormatException and are ignored. A
		    // later, complete chunk can still set the value.
		    elem.setDefaultValue(new BigDecimal(value));
		}catch (NumberFormatException e) {}
	    }
	    // boolean element
	    if (tag.equals("boolean")) {
		BooleanElementDefinition elem=(BooleanElementDefinition)elementStack.get(elementStack.size()-1);
		if (value!=null) {
		    value=value.trim();
		    // Only the exact text "true" after trimming gives true. "TRUE", "yes" or "1" all give
		    // false.
		    elem.setDefaultValue(new Boolean(value.equals("true")));
		}
	    }
	    // boolean container element
	    if (tag.equals("boolean-container")) {
		BooleanContainerElementDefinition elem=(BooleanContainerElementDefinition)elementStack.get(elementStack.size()-1);
		if (value!=null) {
		    value=value.trim();
		    elem.setDefaultValue(new Boolean(value.equals("true")));
		}
	    }
	    // resource
	    if (tag.equals("resource")) {
		if (value!=null) {
		    value=value.trim();
		}
		// The trimmed text is kept for endElement, which stores it under the current key and
		// locale.
		this.value=value;
	    }
	}




	// ----------------------------
	// auxiliary functions
	// ----------------------------


	protected void setFormElementDefinitionAttributes(FormElementDefinition def,Attributes attrs)
	{
	    String str=attrs.getValue("identifier");
	    if (str!=null) {
		str=str.trim();
		def.setIdentifier(str);
	    }
	    str=attrs.getValue("mandatory");
	    if (str!=null) {
		str=str.trim();
		def.setMandatory(str.equals("true"));
	    }
	    str=attrs.getValue("header");
	    if (str!=null) {
		str=str.trim();
		def.setHeaderAllowed(str.equals("true"));
	    }
	    str=attrs.getValue("footer");
	    if (str!=null) {
		str=str.trim();
		def.setFooterAllowed(str.equals("true"));
	    }
	    str=attrs.getValue("document");
	    if (str!=null) {
		str=str.trim();
		def.setDocumentAllowed(str.equals("true"));
	    }
	    str=attrs.getValue("serial-element");
	    if (str!=null) {
		str=str.trim();
		def.setSerialElement(str.equals("true"));
	    }
	    str=attrs.getValue("max");
	    if (str!=null) {
		str=str.trim();
		try {
		    // A max value that is not an integer is ignored, and the previous max count stays in
		    // place.
		    def.setMaxCount(Integer.parseInt(str));
		}catch (NumberFormatException e) {}
	    }
	    str=attrs.getValue("description");
	    if (str!=null) {
		str=str.trim();
		// The description attribute is a key into the description map, not display text.
		def.setDescriptionKey(str);
	    }


	}

	protected void setStringElementDefinitionAttributes(StringElementDefinition def,Attributes attrs)
	{
	    setFormElementDefinitionAttributes(def,attrs);
	}

	protected void setListTableElementDefinitionAttributes(ListTableElementDefinition def,Attributes attrs)
	{
	    setFormElementDefinitionAttributes(def,attrs);
	}

	protected void setImageElementDefinitionAttributes(ImageElementDefinition def,Attributes attrs)
	{
	    setFormElementDefinitionAttributes(def,attrs);
	}

	protected void setDateElementDefinitionAttributes(DateElementDefinition def,Attributes attrs)
	{
	    setFormElementDefinitionAttributes(def,attrs);
	}

	protected void setChoiceElementDefinitionAttributes(ChoiceElementDefinition def,Attributes attrs)
	{
	    setFormElementDefinitionAttributes(def,attrs);
	}

	protected void setChoiceContainerElementDefinitionAttributes(ChoiceContainerElementDefinition def,Attributes attrs)
	{
	    setFormElementDefinitionAttributes(def,attrs);
	}

	protected void setSerialContainerElementDefinitionAttributes(SerialContainerElementDefinition def,Attributes attrs)
	{
	    setFormElementDefinitionAttributes(def,attrs);
	}

	protected void setNumberElementDefinitionAttributes(NumberElementDefinition def,Attributes attrs)
	{
	    setFormElementDefinitionAttributes(def,attrs);
	}

	protected void setBooleanElementDefinitionAttributes(BooleanElementDefinition def,Attributes attrs)
	{
	    setFormElementDefinitionAttributes(def,attrs);
	}

	protected void setBooleanContainerElementDefinitionAttributes(BooleanContainerElementDefinition def,Attributes attrs)
	{
	    setFormElementDefinitionAttributes(def,attrs);
	}

	protected void setDynamicTableElementDefinitionAttributes(DynamicTableElementDefinition def,Attributes attrs)
	{
	    setFormElementDefinitionAttributes(def,attrs);
	}

	protected void setDynamicTextElementDefinitionAttributes(DynamicTextElementDefinition def,Attributes attrs)
	{
	    setFormElementDefinitionAttributes(def,attrs);
	    // The maxindex attribute is read only for dynamic text elements. A non-integer value is
	    // ignored.
	    String str=attrs.getValue("maxindex");
	    if (str!=null) {
		str=str.trim();
		try {
		    def.setMaxIndex(Integer.parseInt(str));
		}catch (NumberFormatException e) {}
	    }

	}

    }


}
