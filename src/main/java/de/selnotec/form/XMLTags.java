/*
 * Defines, as string constants, the XML vocabulary for forms: element names, attribute names and
 * the upper-case words used as attribute values. Each element gets three fields: a bare TAG name,
 * an OPEN string and a CLOSE string built from that name. Each attribute gets one name, and each
 * value group gets one constant per word. The file holds no state, no methods and no call order.
 * It only fixes spellings, and any code that builds or compares XML text through these fields must
 * agree on them.
 */
package de.selnotec.form;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers written out
 * below change nothing. A class that implements this interface can use every constant without
 * qualifying it.
 */
public interface XMLTags
{
	
		
	/**
	 * Every element group follows one pattern. TAG is the bare name, OPEN is "<" plus the name
	 * with no closing bracket, and CLOSE is the full end tag. For example FORM_OPEN is "<form" and
	 * FORM_CLOSE is "</form>". Code that writes a start tag from OPEN must append any attributes
	 * and the ">" itself.
	 */
	public static final String CONTAINER_TAG						= "container";
	/**
	 * OPEN leaves out ">" in every group, which leaves room for attributes. It also means OPEN can
	 * be the start of a longer tag, so a test that only checks whether text starts with OPEN may
	 * match the wrong element; see the boolean and choice groups below.
	 */
	public static final String CONTAINER_OPEN              			= "<" + CONTAINER_TAG;		
	/**
	 * The concatenation is a constant expression, so CONTAINER_CLOSE is already "</container>" at
	 * compile time and is copied into every class that uses it. After any TAG value is edited,
	 * those classes need recompiling, or they keep the old spelling.
	 */
	public static final String CONTAINER_CLOSE             			= "</" + CONTAINER_TAG + ">";
									
	/**
	 * FORM_OPEN, "<form", is also the start of "<form-definition", the text built from
	 * FORM_DEFINITION_TAG. A startsWith test on FORM_OPEN cannot tell the two apart unless it also
	 * checks the next character, which is a space, ">" or "/" only for the form element itself.
	 */
	public static final String FORM_TAG								= "form";
	public static final String FORM_OPEN                   			= "<" + FORM_TAG;  			
	public static final String FORM_CLOSE                  			= "</" + FORM_TAG+ ">";  			

	/**
	 * Renaming any value from here down changes the XML that code using the constant produces or
	 * accepts. XML names are case-sensitive, so each value must be reproduced exactly, lower case
	 * included.
	 */
	public static final String STRING_TAG							= "string";
	public static final String STRING_OPEN                 			= "<" + STRING_TAG;    		
	public static final String STRING_CLOSE                			= "</" + STRING_TAG + ">";    		
	
	public static final String LIVETEXT_TAG							= "livetext";
	public static final String LIVETEXT_OPEN               			= "<" + LIVETEXT_TAG;    	
	public static final String LIVETEXT_CLOSE              			= "</" + LIVETEXT_TAG + ">";    	

	public static final String DYNAMICTEXT_TAG						= "dynamictext";
	public static final String DYNAMICTEXT_OPEN            			= "<" + DYNAMICTEXT_TAG ;    	
	public static final String DYNAMICTEXT_CLOSE           			= "</" + DYNAMICTEXT_TAG + ">";    	
	
	public static final String IMAGE_TAG							= "image";
	public static final String IMAGE_OPEN                  			= "<" + IMAGE_TAG;      		
	public static final String IMAGE_CLOSE                 			= "</" + IMAGE_TAG + ">";      		

	public static final String TEXTBOX_TAG							= "textbox";
	public static final String TEXTBOX_OPEN                			= "<" + TEXTBOX_TAG;     	
	public static final String TEXTBOX_CLOSE               			= "</" + TEXTBOX_TAG + ">";     	  

	public static final String SEPARATOR_TAG						= "separator";
	public static final String SEPARATOR_OPEN              			= "<" + SEPARATOR_TAG;     	
	public static final String SEPARATOR_CLOSE             			= "</" + SEPARATOR_TAG + ">";     	  

	public static final String NEWLINE_TAG							= "newline";
	public static final String NEWLINE_OPEN                			= "<" + NEWLINE_TAG;     	
	public static final String NEWLINE_CLOSE               			= "</" + NEWLINE_TAG + ">";     	  

	public static final String PAGEBREAK_TAG						= "pagebreak";
	public static final String PAGEBREAK_OPEN                		= "<" + PAGEBREAK_TAG;   	
	public static final String PAGEBREAK_CLOSE               		= "</" + PAGEBREAK_TAG+ ">";   	

	/**
	 * "statictable", "dynamictable" and "listtable" differ only in their first word. None is a
	 * prefix of another, so even a startsWith test on their OPEN strings keeps them apart.
	 */
	public static final String STATICTABLE_TAG						= "statictable";
	public static final String STATICTABLE_OPEN                		= "<" + STATICTABLE_TAG;   	
	public static final String STATICTABLE_CLOSE               		= "</" + STATICTABLE_TAG+ ">";   	
	
	public static final String DYNAMICTABLE_TAG						= "dynamictable";
	public static final String DYNAMICTABLE_OPEN                	= "<" + DYNAMICTABLE_TAG;   	
	public static final String DYNAMICTABLE_CLOSE               	= "</" + DYNAMICTABLE_TAG + ">";   	

	public static final String LISTTABLE_TAG						= "listtable";
	public static final String LISTTABLE_OPEN                		= "<" + LISTTABLE_TAG;   	
	public static final String LISTTABLE_CLOSE               		= "</" + LISTTABLE_TAG + ">";   	
	
	
	public static final String TABLECELL_TAG						= "tablecell";
	public static final String TABLECELL_OPEN                		= "<" + TABLECELL_TAG;    	
	public static final String TABLECELL_CLOSE               		= "</" + TABLECELL_TAG + ">";    	

	public static final String TABLEROW_TAG							= "tablerow";
	public static final String TABLEROW_OPEN                		= "<" + TABLEROW_TAG;
	public static final String TABLEROW_CLOSE               		= "</" + TABLEROW_TAG + ">";
	
	public static final String OBJECT_TAG							= "object";
	public static final String OBJECT_OPEN                 			= "<" + OBJECT_TAG;   		
	public static final String OBJECT_CLOSE                			= "</" + OBJECT_TAG + ">";   		

	/**
	 * DATE_TAG "date" and NUMBER_TAG "number" are lower-case element names. The upper-case words
	 * "DATE" and the number format words further down are separate values, and because comparison
	 * is case-sensitive, "date" never equals "DATE".
	 */
	public static final String DATE_TAG								= "date";
	public static final String DATE_OPEN                 			= "<" + DATE_TAG;   		
	public static final String DATE_CLOSE                			= "</" + DATE_TAG + ">";   		

	public static final String NUMBER_TAG							= "number";
	public static final String NUMBER_OPEN                 			= "<" + NUMBER_TAG;  
	public static final String NUMBER_CLOSE                			= "</" + NUMBER_TAG + ">";  		

	public static final String SUBTOTAL_TAG							= "subtotal";
	public static final String SUBTOTAL_OPEN               			= "<" + SUBTOTAL_TAG;  
    public static final String SUBTOTAL_CLOSE              			= "</" + SUBTOTAL_TAG + ">" ;  
    
	/**
	 * BOOLEAN_OPEN "<boolean" is a prefix of BOOLEAN_CONTAINER_OPEN "<boolean-container", and
	 * SUBTOTAL_OPEN "<subtotal" is a prefix of "<subtotal-boolean-container". A prefix test must
	 * look at the character after the name to pick the right element.
	 */
	public static final String BOOLEAN_TAG							= "boolean";
	public static final String BOOLEAN_OPEN                			= "<" + BOOLEAN_TAG;     	
    public static final String BOOLEAN_CLOSE               			= "</" + BOOLEAN_TAG + ">" ;     	
	
	public static final String BOOLEAN_CONTAINER_TAG				= "boolean-container";
	public static final String BOOLEAN_CONTAINER_OPEN          		= "<" + BOOLEAN_CONTAINER_TAG;		
	public static final String BOOLEAN_CONTAINER_CLOSE         		= "</" + BOOLEAN_CONTAINER_TAG + ">";
	
	public static final String SUBTOTAL_BOOLEAN_CONTAINER_TAG		= "subtotal-boolean-container";
	public static final String SUBTOTAL_BOOLEAN_CONTAINER_OPEN  	= "<" + SUBTOTAL_BOOLEAN_CONTAINER_TAG;		
	public static final String SUBTOTAL_BOOLEAN_CONTAINER_CLOSE 	= "</" + SUBTOTAL_BOOLEAN_CONTAINER_TAG + ">";
	
	/**
	 * TRUE_CONTAINER_TAG and FALSE_CONTAINER_TAG are two element names that differ only in their
	 * first word. They have no tie to TRUE_STR and FALSE_STR near the end, which are lower-case
	 * value words.
	 */
	public static final String TRUE_CONTAINER_TAG					= "true-container";
	public static final String TRUE_CONTAINER_OPEN          		= "<" + TRUE_CONTAINER_TAG;		
	public static final String TRUE_CONTAINER_CLOSE         		= "</" + TRUE_CONTAINER_TAG + ">";			
	
	public static final String FALSE_CONTAINER_TAG					= "false-container";
	public static final String FALSE_CONTAINER_OPEN          		= "<" + FALSE_CONTAINER_TAG;		
	public static final String FALSE_CONTAINER_CLOSE        		= "</" + FALSE_CONTAINER_TAG + ">";		
	
	public static final String AUTO_TAG								= "auto";
	public static final String AUTO_OPEN                 			= "<" + AUTO_TAG;   		
	public static final String AUTO_CLOSE                			= "</" + AUTO_TAG + ">";   		
	
	/**
	 * DOCUMENT_TAG has the same value, "document", as DOCUMENT_ATTR. The one text serves as an
	 * element name and as an attribute name, so its position in the XML decides which is meant.
	 */
	public static final String DOCUMENT_TAG							= "document";
	public static final String DOCUMENT_OPEN                 		= "<" + DOCUMENT_TAG;     	
	public static final String DOCUMENT_CLOSE                		= "</" + DOCUMENT_TAG + ">";     	
	
	/**
	 * The header groups and the footer groups below each cover five variants with the same naming:
	 * default, first page, last page, even page and odd page. Replacing "header" with "footer" in
	 * any header value gives its footer counterpart, for example "even-page-header" and
	 * "even-page-footer".
	 */
	public static final String DEFAULTHEADER_TAG					= "default-header";
	public static final String DEFAULTHEADER_OPEN  					= "<" + DEFAULTHEADER_TAG;
	public static final String DEFAULTHEADER_CLOSE 					= "</" + DEFAULTHEADER_TAG + ">";
		
	public static final String FIRSTPAGEHEADER_TAG					= "first-page-header";
	public static final String FIRSTPAGEHEADER_OPEN  				= "<" + FIRSTPAGEHEADER_TAG;
	public static final String FIRSTPAGEHEADER_CLOSE 				= "</" + FIRSTPAGEHEADER_TAG + ">";

	public static final String LASTPAGEHEADER_TAG					= "last-page-header";
	public static final String LASTPAGEHEADER_OPEN  				= "<" + LASTPAGEHEADER_TAG;
	public static final String LASTPAGEHEADER_CLOSE 				= "</" + LASTPAGEHEADER_TAG + ">";

	public static final String EVENPAGEHEADER_TAG					= "even-page-header";
	public static final String EVENPAGEHEADER_OPEN  				= "<" + EVENPAGEHEADER_TAG;
	public static final String EVENPAGEHEADER_CLOSE 				= "</" + EVENPAGEHEADER_TAG + ">";

	public static final String ODDPAGEHEADER_TAG					= "odd-page-header";
	public static final String ODDPAGEHEADER_OPEN  					= "<" + ODDPAGEHEADER_TAG;
	public static final String ODDPAGEHEADER_CLOSE 					= "</" + ODDPAGEHEADER_TAG + ">";
	
	public static final String DEFAULTFOOTER_TAG					= "default-footer";
	public static final String DEFAULTFOOTER_OPEN  					= "<" + DEFAULTFOOTER_TAG;
	public static final String DEFAULTFOOTER_CLOSE 					= "</" + DEFAULTFOOTER_TAG + ">";

	public static final String FIRSTPAGEFOOTER_TAG					= "first-page-footer";
	public static final String FIRSTPAGEFOOTER_OPEN  				= "<" + FIRSTPAGEFOOTER_TAG;
	public static final String FIRSTPAGEFOOTER_CLOSE 				= "</" + FIRSTPAGEFOOTER_TAG + ">";

	public static final String LASTPAGEFOOTER_TAG					= "last-page-footer";
	public static final String LASTPAGEFOOTER_OPEN  				= "<" + LASTPAGEFOOTER_TAG;
	public static final String LASTPAGEFOOTER_CLOSE 				= "</" + LASTPAGEFOOTER_TAG + ">";

	public static final String EVENPAGEFOOTER_TAG					= "even-page-footer";
	public static final String EVENPAGEFOOTER_OPEN  				= "<" + EVENPAGEFOOTER_TAG;
	public static final String EVENPAGEFOOTER_CLOSE 				= "</" + EVENPAGEFOOTER_TAG + ">";

	public static final String ODDPAGEFOOTER_TAG					= "odd-page-footer";
	public static final String ODDPAGEFOOTER_OPEN  					= "<" + ODDPAGEFOOTER_TAG;
	public static final String ODDPAGEFOOTER_CLOSE 					= "</" + ODDPAGEFOOTER_TAG + ">";
	
	/**
	 * CHOICE_OPEN "<choice" is a prefix of CHOICE_CONTAINER_OPEN, CHOICEELEMENT_OPEN and
	 * CHOICEVALUE_OPEN, so the same prefix caution applies. CHOICEVALUE_TAG "choice-value" differs
	 * from CHOICEVALUE_ATTR "choicevalue" only by the hyphen; the first is an element name, the
	 * second an attribute name.
	 */
	public static final String CHOICE_TAG							= "choice";
	public static final String CHOICE_OPEN                 			= "<" + CHOICE_TAG;   		
	public static final String CHOICE_CLOSE                			= "</" + CHOICE_TAG + ">";   		

	public static final String CHOICE_CONTAINER_TAG					= "choice-container";
	public static final String CHOICE_CONTAINER_OPEN          		= "<" + CHOICE_CONTAINER_TAG;		
	public static final String CHOICE_CONTAINER_CLOSE        		= "</" + CHOICE_CONTAINER_TAG + ">";		

	
	public static final String CHOICEELEMENT_TAG					= "choice-element";
	public static final String CHOICEELEMENT_OPEN          			= "<" + CHOICEELEMENT_TAG;		
	public static final String CHOICEELEMENT_CLOSE        			= "</" + CHOICEELEMENT_TAG + ">";		


	public static final String CHOICEVALUE_TAG						= "choice-value";
	public static final String CHOICEVALUE_OPEN             		= "<" + CHOICEVALUE_TAG;		
	public static final String CHOICEVALUE_CLOSE            		= "</" + CHOICEVALUE_TAG + ">";
	
	/**
	 * "serial-container" is close to, but not equal to, SERIAL_ATTR "serial" and
	 * SERIAL_ELEMENT_ATTR "serial-element". The last of these is an attribute name, even though it
	 * is hyphenated like the element names.
	 */
	public static final String SERIAL_CONTAINER_TAG					= "serial-container";
	public static final String SERIAL_CONTAINER_OPEN             	= "<" + SERIAL_CONTAINER_TAG;		
	public static final String SERIAL_CONTAINER_CLOSE            	= "</" + SERIAL_CONTAINER_TAG + ">";
	
	
	/**
	 * These five element names have no OPEN or CLOSE fields. Code that writes them must build "<"
	 * + name and "</" + name + ">" itself, the same way the fields above are built.
	 */
	public static final String FORM_DEFINITION_TAG              	= "form-definition";		
	public static final String COLUMN_TAG              				= "column";		
	public static final String ITEM_TAG              				= "item";		
	public static final String RESOURCES_TAG              			= "resources";		
	public static final String RESOURCE_TAG              			= "resource";		
	
	/**
	 * Each constant from here to the value words is an attribute name. Only GLOBAL_ID_ATTR,
	 * FORMDESCRIPTION_ATTR, FORMPATH_ATTR, SERIAL_ELEMENT_ATTR and SIGNATURE_DEFINITION_ATTR
	 * contain hyphens; the rest are single lower-case words.
	 */
	public static final String GLOBAL_ID_ATTR              			= "global-id";
	public static final String SERIAL_ATTR              			= "serial";		
	public static final String FORMDESCRIPTION_ATTR         		= "form-description";	
	public static final String FORMPATH_ATTR         				= "form-path";	
	public static final String GLOBAL_PRINTER_ATTR         			= "globalprinter";		
	public static final String COMPUTER_RELATEDL_ATTR       		= "computerrelatedprinter";		
	/**
	 * Several field names spell a word out while the value shortens it. HORIZONTALALIGNMENT_ATTR
	 * is "horalign" and VERTICALALIGNMENT_ATTR is "veralign", so a search through XML text has to
	 * use the value, not the field name.
	 */
	public static final String HORIZONTALALIGNMENT_ATTR     		= "horalign";		
	public static final String VERTICALALIGNMENT_ATTR       		= "veralign";		
	public static final String FOREGROUND_ATTR         				= "foreground";		
	public static final String BACKGROUND_ATTR         		    	= "background";		
	public static final String FONTNAME_ATTR         				= "fontname";		
	public static final String FONTSTYLE_ATTR         				= "fontstyle";		
	public static final String FONTSIZE_ATTR         				= "fontsize";		
	public static final String LINESPACING_ATTR         			= "linespacing";		
	public static final String TEXTADVANCE_ATTR         			= "textadvance";		
	public static final String WRAPPING_ATTR         			    = "wrapping";		
	public static final String IDENTIFIER_ATTR         				= "identifier";		
	public static final String INDENT_ATTR              			= "indent";		
	public static final String TOPMARGIN_ATTR             			= "topmargin";		
	public static final String LEFTMARGIN_ATTR             			= "leftmargin";		
	public static final String BOTTOMMARGIN_ATTR             		= "bottommargin";		
	public static final String RIGHTMARGIN_ATTR             		= "rightmargin";		
	public static final String HEADERMARGIN_ATTR             		= "headermargin";		
	public static final String FOOTERMARGIN_ATTR             		= "footermargin";		
	public static final String SEPARATORLINE_ATTR             		= "separatorline";		
	public static final String SEPARATORADVANCE_ATTR          		= "separatoradvance";		
	public static final String POSX_ATTR                    		= "posx";		
	public static final String POSY_ATTR                    		= "posy";		
	public static final String POSALIGNMENT_ATTR            		= "posalign";		
	public static final String SIZEWIDTH_ATTR             			= "sizewidth";		
	public static final String SIZEHEIGHT_ATTR             			= "sizeheight";		
	public static final String TOPINSET_ATTR             			= "topinset";		
	public static final String LEFTINSET_ATTR             			= "leftinset";		
	public static final String BOTTOMINSET_ATTR             		= "bottominset";		
	public static final String RIGHTINSET_ATTR             			= "rightinset";		
	public static final String BOXLAYOUT_ATTR             			= "boxlayout";		
	public static final String BORDER_ATTR             				= "border";		
	public static final String TOPBORDER_ATTR             			= "topborder";		
	public static final String LEFTBORDER_ATTR             			= "leftborder";		
	public static final String BOTTOMBORDER_ATTR             		= "bottomborder";		
	public static final String RIGHTBORDER_ATTR             		= "rightborder";		
	public static final String SHADOW_ATTR             				= "shadow";	
	public static final String TOPPADDING_ATTR             			= "toppadding";		
	public static final String LEFTPADDING_ATTR             		= "leftpadding";
	public static final String BOTTOMPADDING_ATTR             		= "bottompadding";
	public static final String RIGHTPADDING_ATTR             		= "rightpadding";
	/**
	 * Each column, row or header border attribute has a colour partner that inserts "color" right
	 * after "border". Examples are "columnborder" and "columnbordercolor", "rowborderforcolumn"
	 * and "rowbordercolorforcolumn", and "headerrowborder" and "headerrowbordercolor". BORDER_ATTR
	 * itself has no such partner.
	 */
	public static final String COLUMNBORDER_ATTR 	            	= "columnborder";		
	public static final String ROWBORDERFORCOLUMN_ATTR      		= "rowborderforcolumn";		
	public static final String ROWBORDER_ATTR        				= "rowborder";		
	public static final String SPANWIDTH_ATTR        				= "spanwidth";		
	public static final String SPANHEIGHT_ATTR        				= "spanheight";		
	public static final String COLUMNBORDERCOLOR_ATTR 	            = "columnbordercolor";		
	public static final String ROWBORDERCOLORFORCOLUMN_ATTR       	= "rowbordercolorforcolumn";		
	public static final String ROWBORDERCOLOR_ATTR        	        = "rowbordercolor";		
	public static final String DATEFORMAT_ATTR        				= "dateformat";		
	public static final String AUTOTYPE_ATTR        				= "autotype";		
	public static final String NUMBERFORMAT_ATTR        			= "numberformat";		
	public static final String NUMBERPATTERN_ATTR        			= "numberpattern";		
	public static final String DATEPATTERN_ATTR        				= "datepattern";		
	public static final String TABLEWIDTH_ATTR        				= "tablewidth";		
	public static final String TABLELAYOUT_ATTR        				= "tablelayout";		
	public static final String TABLEADVANCE_ATTR        			= "tableadvance";		
	public static final String COLUMNCOUNT_ATTR        				= "columncount";		
	public static final String ROWHEIGHT_ATTR        				= "rowheight";		
	/**
	 * The alignment names follow one scheme: "hor" or "ver", then the part (column, cell, row or
	 * headercolumn), then "align". For example HORIZONTALCELLALIGNMENT_ATTR is "horcellalign". The
	 * plain "horalign" and "veralign" above leave the part out.
	 */
	public static final String HORIZONTALCOLUMNALIGNMENT_ATTR       = "horcolumnalign";		
	public static final String VERTICALCOLUMNALIGNMENT_ATTR         = "vercolumnalign";		
	public static final String HORIZONTALCELLALIGNMENT_ATTR         = "horcellalign";		
	public static final String VERTICALCELLALIGNMENT_ATTR           = "vercellalign";		
	public static final String COLUMNAUTOSIZE_ATTR        			= "columnautosize";		
	public static final String ROWAUTOSIZE_ATTR        			= "rowautosize";		
	public static final String COLUMNBACKGROUND_ATTR        		= "columnbackground";		
	public static final String COLUMNFOREGROUND_ATTR        		= "columnforeground";		
	public static final String COLUMNFONTNAME_ATTR         			= "columnfontname";		
	public static final String COLUMNFONTSTYLE_ATTR         		= "columnfontstyle";		
	public static final String COLUMNFONTSIZE_ATTR         			= "columnfontsize";		
	public static final String COLUMNWIDTH_ATTR        				= "columnwidth";		
	/**
	 * The four column insets, and the row insets below, are declared in the order left, top,
	 * bottom, right, unlike TOPINSET_ATTR and its siblings. The order of declaration has no effect
	 * on any value.
	 */
	public static final String COLUMNLEFTINSET_ATTR         		= "columnleftinset";
	public static final String COLUMNTOPINSET_ATTR         			= "columntopinset";
	public static final String COLUMNBOTTOMINSET_ATTR       		= "columnbottominset";
	public static final String COLUMNRIGHTINSET_ATTR         		= "columnrightinset";
	public static final String TABLESTYLE_ATTR         				= "tablestyle";
	public static final String APPLYTABLESTYLEFONT_ATTR        		= "applytablestylefont";		
	public static final String ROWCOUNT_ATTR        				= "rowcount";		
	public static final String HORIZONTALROWALIGNMENT_ATTR          = "horrowalign";		
	public static final String VERTICALROWALIGNMENT_ATTR            = "verrowalign";		
	public static final String ROWBACKGROUND_ATTR        			= "rowbackground";		
	public static final String ROWFOREGROUND_ATTR        			= "rowforeground";		
	public static final String ROWFONTNAME_ATTR         			= "rowfontname";		
	public static final String ROWFONTSTYLE_ATTR        			= "rowfontstyle";		
	public static final String ROWFONTSIZE_ATTR        				= "rowfontsize";		
	public static final String ROWLEFTINSET_ATTR        			= "rowleftinset";
	public static final String ROWTOPINSET_ATTR        				= "rowtopinset";
	public static final String ROWBOTTOMINSET_ATTR       			= "rowbottominset";
	public static final String ROWRIGHTINSET_ATTR        			= "rowrightinset";
	/**
	 * NEWLINES_ATTR is the plural "newlines", one letter longer than NEWLINE_TAG "newline". The
	 * first is an attribute name and the second an element name, so an exact comparison keeps them
	 * apart.
	 */
	public static final String NEWLINES_ATTR             			= "newlines";
	public static final String NUMBERTYPE_ATTR             			= "numbertype";
	public static final String ORIENTATION_ATTR       				= "orientation";
	/**
	 * The header column attributes repeat the column attributes with "header" in front, such as
	 * "headercolumnfontsize" beside "columnfontsize". HEADERFONTNAME_ATTR and its two siblings
	 * further down leave out "column" and are separate names.
	 */
	public static final String HORIZONTALHEADERCOLUMNALIGNMENT_ATTR = "horheadercolumnalign";
	public static final String VERTICALHEADERCOLUMNALIGNMENT_ATTR   = "verheadercolumnalign";
	public static final String HEADERCOLUMNBACKGROUND_ATTR  		= "headercolumnbackground";
	public static final String HEADERCOLUMNFOREGROUND_ATTR  		= "headercolumnforeground";
	public static final String HEADERCOLUMNFONTNAME_ATTR      		= "headercolumnfontname";
	public static final String HEADERCOLUMNFONTSTYLE_ATTR     		= "headercolumnfontstyle";
	public static final String HEADERCOLUMNFONTSIZE_ATTR      		= "headercolumnfontsize";
	public static final String HEADERCOLUMNLEFTINSET_ATTR    		= "headercolumnleftinset";    
	public static final String HEADERCOLUMNTOPINSET_ATTR     		= "headercolumntopinset";     
	public static final String HEADERCOLUMNBOTTOMINSET_ATTR  		= "headercolumnbottominset";  
	public static final String HEADERCOLUMNRIGHTINSET_ATTR   		= "headercolumnrightinset";   
	public static final String HEADERCOLUMNBORDER_ATTR  	        = "headercolumnborder";  
	public static final String HEADERROWBORDER_ATTR                 = "headerrowborder";
	public static final String HEADERCOLUMNBORDERCOLOR_ATTR  	 	= "headercolumnbordercolor";  
	public static final String HEADERROWBORDERCOLOR_ATTR            = "headerrowbordercolor";
	/**
	 * HEADER_ATTR is the plain word "header". Every header element above carries a hyphenated
	 * prefix such as "default-header", so an equals comparison never confuses the attribute with
	 * those elements.
	 */
	public static final String HEADER_ATTR  		               	 	= "header";
	/**
	 * COLUMNNAME_ATTR has the plural value "columnnames", and its selected and sorting variants
	 * are "selcolumnnames" and "sortcolumnnames". The singular field name does not match the
	 * value.
	 */
	public static final String COLUMNNAME_ATTR  		         	= "columnnames";  
	public static final String SELECTEDCOLUMNNAME_ATTR  	       	= "selcolumnnames";  
	public static final String SORTINGCOLUMNNAME_ATTR  		       	= "sortcolumnnames";  
	/**
	 * SORTINGCOLUMNS_DIRECTION is an attribute name like the _ATTR fields around it, even though
	 * its field name lacks that suffix. Its value is "sortcolumnsdirection".
	 */
	public static final String SORTINGCOLUMNS_DIRECTION  	       	= "sortcolumnsdirection";
	public static final String DISPLAYNAME_ATTR  		        	= "displayname";  
	public static final String COLUMNTYPE_ATTR  		         	= "columntype";  
	public static final String COLUMNFORMAT_ATTR  		         	= "columnformat";  
	/**
	 * The column and value number pattern attributes drop "number" from their values:
	 * COLUMNNUMBERPATTERN_ATTR is "columnpattern" and VALUENUMBERPATTERN_ATTR is "valuepattern".
	 * The date pattern attributes keep "date", as in "columndatepattern" and "valuedatepattern",
	 * while NUMBERPATTERN_ATTR alone is "numberpattern".
	 */
	public static final String COLUMNNUMBERPATTERN_ATTR             = "columnpattern";
	public static final String COLUMNDATEPATTERN_ATTR               = "columndatepattern";
	public static final String COLUMNTRUEVALUE_ATTR  		        = "columntruevalue";  
	public static final String COLUMNFALSEVALUE_ATTR       			= "columnfalsevalue";
	public static final String IMAGEID_ATTR        	         		= "imageid";
	public static final String CONSTANT_ATTR        	         	= "constant";
	public static final String MOVETOBOTTOM_ATTR        	        = "movetobottom";
	public static final String FOOTER_ATTR        	         		= "footer";
	public static final String DOCUMENT_ATTR        	         	= "document";
	public static final String SERIAL_ELEMENT_ATTR        	        = "serial-element";
	public static final String MAX_ATTR          	         		= "max";
	public static final String MAXINDEX_ATTR          	         	= "maxindex";
	public static final String DESCRIPTION_ATTR             		= "description";
	public static final String NAME_ATTR             				= "name";        	
	public static final String LANGUAGE_ATTR             			= "language";
	public static final String KEY_ATTR                     		= "key";
	public static final String TYPE_ATTR                    		= "type";
	public static final String VALUETYPE_ATTR      					= "valuetype";
	public static final String VALUEFORMAT_ATTR    					= "valueformat";
	public static final String VALUENUMBERPATTERN_ATTR              = "valuepattern";
	public static final String VALUEDATEPATTERN_ATTR                = "valuedatepattern";
	public static final String PAPER_ATTR              				= "paper";			
	public static final String PAPER_WIDTH_ATTR          			= "paperwidth";			
	public static final String PAPER_HEIGHT_ATTR         			= "paperheight";		
	public static final String DEFAULTVALUE_ATTR       				= "defaultvalue";		
	public static final String CHOICEVALUE_ATTR                    	= "choicevalue";			
	public static final String DEFAULTCHOICE_ATTR                  	= "defaultchoice";			
	public static final String VALUE_ATTR              				= "value";			
	public static final String MANDATORY_ATTR              			= "mandatory";			
	public static final String HEADERFONTNAME_ATTR         			= "headerfontname";		
	public static final String HEADERFONTSTYLE_ATTR         		= "headerfontstyle";		
	public static final String HEADERFONTSIZE_ATTR         			= "headerfontsize";		
	public static final String SUBTOTALIDENTIFIER_ATTR             	= "subtotalidentifier";		
	public static final String TABLEIDENTIFIER_ATTR             	= "tableidentifier";
	public static final String COLUMNIDENTIFIER_ATTR             	= "columnidentifier";
	public static final String INCLUSIVECURRENTPAGE_ATTR            = "inclusivecurrentpage";
	public static final String SIGNATURE_DEFINITION_ATTR            = "signature-definition";
	public static final String DOCUMENTTYPE_ATTR        			= "documenttype";
	
	
	/**
	 * The upper-case words from here on are value words, kept apart from the element and attribute
	 * names above. With equals, "LEFT" matches only upper-case "LEFT"; equalsIgnoreCase would also
	 * accept "left".
	 */
	public static final String TOP_STR                              = "TOP";
	public static final String LEFT_STR                             = "LEFT";
	public static final String BOTTOM_STR                           = "BOTTOM";
	public static final String RIGHT_STR                            = "RIGHT";
	public static final String CENTER_STR                           = "CENTER";
	
	/**
	 * Every wrapping word starts with "WRAP_", every box word with "BOX_" and every table layout
	 * word with "TABLE_". A startsWith test on one of these prefixes picks out exactly that group
	 * among the words in this file.
	 */
	public static final String WRAP_NONE_STR						= "WRAP_NONE";			
	public static final String WRAP_LEFT_STR						= "WRAP_LEFT";		
	public static final String WRAP_RIGHT_STR						= "WRAP_RIGHT";		
	public static final String WRAP_TOP_BOTTOM_STR         			= "WRAP_TOP_BOTTOM";		
	public static final String WRAP_BOTH_STR               			= "WRAP_BOTH";	
	
	public static final String BOX_NON_BREAK_STR         			= "BOX_NON_BREAK";
	public static final String BOX_BREAKABLE_STR           			= "BOX_BREAKABLE";
	
	/**
	 * Every line style word ends in "_LINE". "THIN_THIN_LINE" and "ULTRA_THIN_LINE" both contain
	 * "THIN_LINE", and "MEDIUM_LINE" contains MEDIUM_STR "MEDIUM". Only a full equals comparison,
	 * not contains, tells these apart.
	 */
	public static final String CHART_LINE_STR              			= "CHART_LINE";
	public static final String CHART_INVERTED_LINE_STR     			= "CHART_INVERTED_LINE";
	public static final String DASH_LINE_STR               			= "DASH_LINE";
	public static final String DOT_LINE_STR                			= "DOT_LINE";
	public static final String MEDIUM_LINE_STR             			= "MEDIUM_LINE";
	public static final String NONE_LINE_STR               			= "NONE_LINE";
	public static final String THIN_LINE_STR              			= "THIN_LINE";
	public static final String THICK_LINE_STR              			= "THICK_LINE";
	public static final String THIN_THIN_LINE_STR          			= "THIN_THIN_LINE";
	public static final String ULTRA_THIN_LINE_STR         			= "ULTRA_THIN_LINE";
	public static final String DOUBLE_LINE_STR             			= "DOUBLE_LINE";

	/**
	 * "TABLE_FIT_CONTENT" is a prefix of both "TABLE_FIT_CONTENT_1PP" and
	 * "TABLE_FIT_CONTENT_PAGE". A startsWith test on TABLE_FIT_CONTENT_STR would therefore match
	 * all three.
	 */
	public static final String TABLE_FIT_CONTENT_STR       			= "TABLE_FIT_CONTENT";
	public static final String TABLE_FIT_CONTENT_1PP_STR   			= "TABLE_FIT_CONTENT_1PP";
	public static final String TABLE_FIT_CONTENT_PAGE_STR  			= "TABLE_FIT_CONTENT_PAGE";
	public static final String TABLE_FIT_PAGE_STR          			= "TABLE_FIT_PAGE";
	public static final String TABLE_EQUAL_WIDTH_STR       			= "TABLE_EQUAL_WIDTH";
	
	/**
	 * These format words share values with other groups. SHORT, LONG and DECIMAL equal
	 * SHORTTYPE_STR, LONGTYPE_STR and DECIMALTYPE_STR, and CUSTOM equals PAPER_CUSTOM_STR. A value
	 * read as "LONG" cannot show which group it belongs to, so the attribute it came from has to
	 * decide.
	 */
	public static final String SHORT_STR                   			= "SHORT";
	public static final String MEDIUM_STR                  			= "MEDIUM";
	public static final String LONG_STR                    			= "LONG";
	public static final String FULL_STR                    			= "FULL";
	public static final String DATE_TIME_LONG_STR          			= "DATE_TIME_LONG";
	public static final String DATE_TIME_SHORT_STR         			= "DATE_TIME_SHORT";
	public static final String CURRENCY_STR                			= "CURRENCY";
	public static final String PERCENT_STR                 			= "PERCENT";
	public static final String DECIMAL_STR                 			= "DECIMAL";
	public static final String TIME_LONG_STR               			= "TIME_LONG";
	public static final String TIME_SHORT_STR              			= "TIME_SHORT";
	public static final String CUSTOM_STR              			    = "CUSTOM";
	
	
	/**
	 * DATE_STR has the same value, "DATE", as DATETYPE_STR below. CUSTOM_DATETIME_STR starts like
	 * CUSTOM_STR but is a separate value that equals never confuses with it.
	 */
	public static final String PAGE_NUMBER_STR             			= "PAGE_NUMBER";
	public static final String NUMBER_OF_PAGES_STR        			= "NUMBER_OF_PAGES";
	public static final String DATE_STR                    			= "DATE";
	public static final String TIME_STR                    			= "TIME";
	public static final String CUSTOM_DATETIME_STR         			= "CUSTOM_DATETIME";
	
	/**
	 * BOLDITALIC_STR is the single literal "BOLD|ITALIC" with a bar inside. An equals test matches
	 * only that exact order, so "ITALIC|BOLD" would not match. Splitting on the bar with
	 * String.split needs it escaped, because split takes a regular expression.
	 */
	public static final String PLAIN_STR               				= "PLAIN";
	public static final String BOLDITALIC_STR              			= "BOLD|ITALIC";
	public static final String BOLD_STR              			    = "BOLD";
	public static final String ITALIC_STR              				= "ITALIC";

	
	/**
	 * The ten type words are full upper-case names such as "INTEGER" and "BOOLEAN". They equal
	 * Java simple class names like "Integer" only when compared with equalsIgnoreCase.
	 */
	public static final String BYTETYPE_STR         	    		= "BYTE";
	public static final String DOUBLETYPE_STR         				= "DOUBLE";
	public static final String FLOATTYPE_STR         				= "FLOAT";
	public static final String INTEGERTYPE_STR         				= "INTEGER";
	public static final String LONGTYPE_STR         				= "LONG";
	public static final String SHORTTYPE_STR         			    = "SHORT";
	public static final String DECIMALTYPE_STR         			    = "DECIMAL";
	public static final String STRINGTYPE_STR         				= "STRING";
	public static final String DATETYPE_STR           				= "DATE";
	public static final String BOOLEANTYPE_STR         				= "BOOLEAN";
	
	public static final String PORTRAIT_STR         				= "PORTRAIT";
	public static final String LANDSCAPE_STR         				= "LANDSCAPE";
	/**
	 * Like BOLDITALIC_STR, PORTRAITLANDSCAPE_STR joins two other values of its group with "|". It
	 * is one value, so equals matches it against neither "PORTRAIT" nor "LANDSCAPE" alone.
	 */
	public static final String PORTRAITLANDSCAPE_STR                = "PORTRAIT|LANDSCAPE";
	
	public static final String PAPER_LETTER_STR         			= "LETTER";	
	public static final String PAPER_LEGAL_STR         				= "LEGAL";
	public static final String PAPER_EXECUTIV_STR         			= "EXECUTIV";
	public static final String PAPER_A2_STR         				= "A2";
	public static final String PAPER_A3_STR         				= "A3";
	public static final String PAPER_A4_STR         				= "A4";
	public static final String PAPER_A5_STR         				= "A5";
	public static final String PAPER_B4_STR         				= "B4";
	public static final String PAPER_B5_STR         				= "B5";
	public static final String PAPER_ENDLESS_210_305_STR         	= "ENDLESS_210_305";
	public static final String PAPER_ENDLESS_210_203_STR         	= "ENDLESS_210_203";
	public static final String PAPER_ENDLESS_203_230_STR         	= "ENDLESS_203_230";
	/**
	 * PAPER_CUSTOM_STR has the same text, "CUSTOM", as CUSTOM_STR among the format words. A bare
	 * string comparison cannot tell the two apart.
	 */
	public static final String PAPER_CUSTOM_STR         			= "CUSTOM";
	
	/**
	 * TRUE_STR and FALSE_STR are lower case, unlike the words above, and equal what
	 * Boolean.toString and String.valueOf(boolean) return. For example,
	 * String.valueOf(true).equals(TRUE_STR) holds.
	 */
	public static final String TRUE_STR         			        = "true";
	public static final String FALSE_STR         		        	= "false";
	/**
	 * NULL_STR is the four-letter text "null", not a null reference. It equals the text
	 * String.valueOf produces for a null object, so such output compares equal to it.
	 */
	public static final String NULL_STR           				    = "null";
	
	/**
	 * DOCUMENTTYPE_NONE is "NONE", which differs from NONE_LINE_STR "NONE_LINE". The document type
	 * field names carry no _STR suffix, but their values follow the same upper-case,
	 * underscore-joined style as the other value words.
	 */
	public static final String DOCUMENTTYPE_NONE         			= "NONE";
	public static final String DOCUMENTTYPE_ORDER_CONFIRMATION      = "ORDER_CONFIRMATION";
	public static final String DOCUMENTTYPE_PRIVACY_STATEMENT       = "PRIVACY_STATEMENT";
	public static final String DOCUMENTTYPE_REPLACEMENT_CAR_CONTRACT= "REPLACEMENT_CAR_CONTRACT";
	public static final String DOCUMENTTYPE_TYRE_STORAGE_RECEIPT    = "TYRE_STORAGE_RECEIPT";
	public static final String DOCUMENTTYPE_VEHICLE_ORDERING        = "VEHICLE_ORDERING";
	
	
}
