/*
 * Holds one printable form: eleven layout containers (five headers, five footers and the document
 * body), page settings, printer strings, metadata, PDF attachments and an optional definition of
 * the identifiers the form may use. Lookups by identifier or element type run over the containers
 * from getAllContainers, each of which searches its own subtree. Validation and the maintenance
 * methods compare the placed elements against the definition and edit their parents in place.
 * Every container setter detaches the old container before attaching the new one, so the container
 * type and parent of each container match the slot that holds it.
 */
package de.selnotec.form;

import de.selnotec.form.design.ImageProvider;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Form extends FormElement implements Serializable {

    /**
     * The same six default values are repeated in reset and in setMargin(null); change all three
     * places together.
     */
    protected FormMargin                            margin                          = new FormMargin(1.0, 0.5, 1.0, 0.5, 0.5, 0.75);
    /**
     * Each slot starts with a container already typed for that slot; the setters below keep that
     * type in step when a container is swapped.
     */
    protected FormContainer                         defaultHeader                   = new FormContainer(FormConstants.ContainerType.DEFAULT_HEADER);
    protected FormContainer                         firstPageHeader                 = new FormContainer(FormConstants.ContainerType.FIRSTPAGE_HEADER);
    protected FormContainer                         lastPageHeader                  = new FormContainer(FormConstants.ContainerType.LASTPAGE_HEADER);
    protected FormContainer                         evenPageHeader                  = new FormContainer(FormConstants.ContainerType.EVENPAGE_HEADER);
    protected FormContainer                         oddPageHeader                   = new FormContainer(FormConstants.ContainerType.ODDPAGE_HEADER);
    protected FormContainer                         defaultFooter                   = new FormContainer(FormConstants.ContainerType.DEFAULT_FOOTER);
    protected FormContainer                         firstPageFooter                 = new FormContainer(FormConstants.ContainerType.FIRSTPAGE_FOOTER);
    protected FormContainer                         lastPageFooter                  = new FormContainer(FormConstants.ContainerType.LASTPAGE_FOOTER);
    protected FormContainer                         evenPageFooter                  = new FormContainer(FormConstants.ContainerType.EVENPAGE_FOOTER);
    protected FormContainer                         oddPageFooter                   = new FormContainer(FormConstants.ContainerType.ODDPAGE_FOOTER);
    protected FormContainer                         document                        = new FormContainer(FormConstants.ContainerType.DOCUMENT);
    /**
     * Only 1, 2 or 3 are accepted by setOrientation; reset brings back this default.
     */
    protected int                                   orientation                     = 3; 
    protected FormDefinition                        definition;
    protected FormConstants.PaperSize               paper                           = FormConstants.PaperSize.PAPER_A4;
    /**
     * Width and height are kept separately from paper; setPaper does not change them, and their
     * setters reject values of 19 or less.
     */
    protected BigDecimal                            paperWidth                      = new BigDecimal("210");
    protected BigDecimal                            paperHeight                     = new BigDecimal("297");
    /**
     * Switching this on also strips constant elements from every header and footer; see setSerial.
     */
    protected boolean                               serial                          = false;
    protected String                                formDescription;
    protected String                                formPath;
    protected String                                printDescription;
    protected String                                globalPrinter;
    protected String                                computerRelatedPrinter;
    /**
     * Final and shared for the form's lifetime; clearMetaData empties it rather than replacing it.
     */
    protected final Map<String, Object>             metaData                        = new HashMap<String, Object>();
    /**
     * Callers only see copies of this list through getAttachments; they add through the
     * addAttachment overloads.
     */
    protected final List<PdfAttachment>             attachments                     = new LinkedList<PdfAttachment>();
    protected String                                signatureDefinition;
    protected DocumentType                          documentType;
    
    /**
     * Sets the alignment fields inherited from FormElement to the form's own defaults.
     */
    public Form() {
        super();
        this.horizontalAlignment = 2;
        this.verticalAlignment = 1;
    }

    @Override
    public void reset() {
        // After the base reset, only margin, orientation and paper are restored here; paper width
        // and height, the containers, the definition and the attachments keep their current
        // values.
        super.reset();
        margin = new FormMargin(1.0, 0.5, 1.0, 0.5, 0.5, 0.75);
        orientation = 3;
        paper = FormConstants.PaperSize.PAPER_A4;
    }

    @Override
    public FormConstants.ElementType getType() {
    	return FormConstants.ElementType.FORM_ELEMENT;
    }


    public FormMargin getMargin() {
        return margin;
    }


    public void setMargin(FormMargin margin) {
        // A null margin falls back to the default margin, so getMargin never returns null after
        // this call.
        if (margin != null) {
            this.margin = margin;
        } else {
            this.margin = new FormMargin(1.0, 0.5, 1.0, 0.5, 0.5, 0.75);
        }
    }


    public FormContainer getDefaultHeader() {
        return defaultHeader;
    }


    public void setDefaultHeader(FormContainer container) {

        // The old container is cleared first, so a replaced container no longer claims the
        // DEFAULT_HEADER type or this form as parent. If the current container is passed in again,
        // it is cleared and then set up again, and ends up attached.
        if (this.defaultHeader != null) {
            this.defaultHeader.setContainerType(null);
            this.defaultHeader.setParent(null);
        }

        this.defaultHeader = container;
        
        // Passing null leaves the slot empty; getAllContainers then yields a null that every
        // caller skips.
        if (container != null) {
            container.setContainerType(FormConstants.ContainerType.DEFAULT_HEADER);
            container.setParent(this);        	
        }
    }


    public FormContainer getFirstPageHeader() {
        return firstPageHeader;
    }


    /**
     * Same detach-then-attach sequence as setDefaultHeader, with FIRSTPAGE_HEADER as the type.
     */
    public void setFirstPageHeader(FormContainer container) {
        
        if (this.firstPageHeader != null) {
            this.firstPageHeader.setContainerType(null);
            this.firstPageHeader.setParent(null);
        }
        
        this.firstPageHeader = container;

        if (container != null) {
            container.setContainerType(FormConstants.ContainerType.FIRSTPAGE_HEADER);
            container.setParent(this);        	
        }
    }


    public FormContainer getLastPageHeader() {
        return lastPageHeader;
    }


    public void setLastPageHeader(FormContainer container) {

        if (this.lastPageHeader != null) {
            this.lastPageHeader.setContainerType(null);
            this.lastPageHeader.setParent(null);
        }

    	this.lastPageHeader = container;
        
        if (container != null) {
            container.setContainerType(FormConstants.ContainerType.LASTPAGE_HEADER);
            container.setParent(this);        	
        }    	
    }


    public FormContainer getEvenPageHeader() {
        return evenPageHeader;
    }


    public void setEvenPageHeader(FormContainer container) {

        if (this.evenPageHeader != null) {
            this.evenPageHeader.setContainerType(null);
            this.evenPageHeader.setParent(null);
        }

        this.evenPageHeader = container;

        if (container != null) {
            container.setContainerType(FormConstants.ContainerType.EVENPAGE_HEADER);
            container.setParent(this);        	
        }    	
    }


    public FormContainer getOddPageHeader() {
        return oddPageHeader;
    }


    public void setOddPageHeader(FormContainer container) {
        
        if (this.oddPageHeader != null) {
            this.oddPageHeader.setContainerType(null);
            this.oddPageHeader.setParent(null);
        }

        this.oddPageHeader = container;  
        
        if (container != null) {
            container.setContainerType(FormConstants.ContainerType.ODDPAGE_HEADER);
            container.setParent(this);        	
        } 
    }


    public FormContainer getDefaultFooter() {
        return defaultFooter;
    }


    /**
     * Footer slots follow the header pattern: clear the old container's type and parent, store the
     * new one, then stamp it with the slot's type.
     */
    public void setDefaultFooter(FormContainer container) {

        if (this.defaultFooter != null) {
            this.defaultFooter.setContainerType(null);
            this.defaultFooter.setParent(null);
        }
        
        this.defaultFooter = container;
        
        if (container != null) {
            container.setContainerType(FormConstants.ContainerType.DEFAULT_FOOTER);
            container.setParent(this);        	
        }    	
    }


    public FormContainer getFirstPageFooter() {
        return firstPageFooter;
    }


    public void setFirstPageFooter(FormContainer container) {

        if (this.firstPageFooter != null) {
            this.firstPageFooter.setContainerType(null);
            this.firstPageFooter.setParent(null);
        }        
        
        this.firstPageFooter = container; 

        if (container != null) {
            container.setContainerType(FormConstants.ContainerType.FIRSTPAGE_FOOTER);
            container.setParent(this);        	
        }   
    }


    public FormContainer getLastPageFooter() {
        return lastPageFooter;
    }


    public void setLastPageFooter(FormContainer container) {

        if (this.lastPageFooter != null) {
            this.lastPageFooter.setContainerType(null);
            this.lastPageFooter.setParent(null);
        }        
        
        this.lastPageFooter = container;

        if (container != null) {
            container.setContainerType(FormConstants.ContainerType.LASTPAGE_FOOTER);
            container.setParent(this);        	
        }   
    }


    public FormContainer getEvenPageFooter() {
        return evenPageFooter;
    }


    public void setEvenPageFooter(FormContainer container) {

        if (this.evenPageFooter != null) {
            this.evenPageFooter.setContainerType(null);
            this.evenPageFooter.setParent(null);
        }        

        this.evenPageFooter = container;
    	
        if (container != null) {
            container.setContainerType(FormConstants.ContainerType.EVENPAGE_FOOTER);
            container.setParent(this);        	
        }   
    }


    public FormContainer getOddPageFooter() {
        return oddPageFooter;
    }


    public void setOddPageFooter(FormContainer container) {

        if (this.oddPageFooter != null) {
            this.oddPageFooter.setContainerType(null);
            this.oddPageFooter.setParent(null);
        }

        this.oddPageFooter = container;

        if (container != null) {
            container.setContainerType(FormConstants.ContainerType.ODDPAGE_FOOTER);
            container.setParent(this);        	
        }  
    }


    public FormContainer getDocument() {
        return document;
    }


    /**
     * The body slot works like the header and footer slots; a null body is skipped by the lookups
     * but stays null in getChildElements.
     */
    public void setDocument(FormContainer container) {

        if (this.document != null) {
            this.document.setContainerType(null);
            this.document.setParent(null);
        }

        this.document = container;

        if (container != null) {
            container.setContainerType(FormConstants.ContainerType.DOCUMENT);
            container.setParent(this);        	
        }  
    }


    public int getOrientation() {
        return orientation;
    }


    public void setOrientation(int or) {
        // Any other value, for example 0 or 4, is ignored silently and the previous orientation
        // stays.
        if (or == 1 || 
        	or == 2 ||
        	or == 3) {
        	orientation = or;
        }
    }


    public FormConstants.PaperSize getPaper() {
        return paper;
    }


    public void setPaper(FormConstants.PaperSize pa) {
        // Accepts null and does not touch paperWidth or paperHeight.
        paper = pa;
    }

    
    public DocumentType getDocumentType() {
        return documentType;
    }


    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    
    public Iterator<FormElement> iterator(String id) {
    	// A null id gives a null iterator, not an empty one; isIncomplete and getIncomplete check
    	// for that.
    	if (id == null) {
    		return null;
    	}
    	
    	// The matches are copied into a separate list built up front, so callers can remove or
    	// replace the found elements while iterating.
    	List<FormElement> list = new LinkedList<FormElement>();
    	
    	// The form itself is included when its own identifier matches, ahead of any container
    	// element.
    	if (this.identifier != null && this.identifier.equals(id)) {
    		list.add(this);
    	}
    	
    	getAllContainers().forEach(c -> {
    		if (c != null) c.findElements(list, id);
    	});
    	
    	return list.iterator();
    }


    public boolean isUsed(Set<String> ids) {
    	// A null or empty set gives false; otherwise the loop stops at the first id in use.
    	if (ids == null) {
    		return false;
    	}

    	for (String id : ids){
    		if (isUsed(id)) {
        		return true;
        	}    		
    	}

    	return false;
    }

    public boolean isUsed(String ... ids) {
    	// Same rule as the Set overload; calling it with no arguments gives false.
    	if (ids == null) {
    		return false;
    	}

    	for (String id : ids){
    		if (isUsed(id)) {
        		return true;
        	}    		
    	}

    	return false;
    }


    @Override
    public boolean isUsed(String id) {
    	return isUsed(id, false);
    }


    @Override
    public boolean isUsed(String id, boolean fulltext) {
    	if (id == null) {
    		return false;
    	}

    	// With fulltext the id only has to occur inside the identifier, so "addr" matches
    	// "customer_addr"; otherwise the two must be equal. The flag is passed on unchanged to the
    	// containers.
    	if (fulltext) {
        	if (this.identifier != null && this.identifier.contains(id)) {
        		return true;
        	}
    	} else {
    		if (this.identifier != null && this.identifier.equals(id)) {
    			return true;
    		}    		
    	}

    	// findFirst stops the search at the first container that reports a use.
    	Optional<FormContainer> res = getAllContainers()
				.filter(c -> c != null && c.isUsed(id, fulltext))
				.findFirst();
    	
    	return res.isPresent();
    }


    private Stream<FormContainer> getAllContainers() {
    	// Fixed order: the five headers, the five footers, then the document. Stream.of accepts
    	// the null slots, so every consumer must null-check.
    	return Stream.of(defaultHeader, 
				 		 firstPageHeader, 
				 		 lastPageHeader, 
				 		 evenPageHeader, 
				 		 oddPageHeader, 
				 		 defaultFooter, 
				 		 firstPageFooter, 
				 		 lastPageFooter, 
				 		 evenPageFooter, 
				 		 oddPageFooter, 
				 		 document);    
    }


    private Stream<FormContainer> getHeadersAndFooters() {
    	// Leaves out the document body, so removeConstantElements never touches the main content.
    	return Stream.of(defaultHeader, 
				 		 firstPageHeader, 
				 		 lastPageHeader, 
				 		 evenPageHeader, 
				 		 oddPageHeader, 
				 		 defaultFooter, 
				 		 firstPageFooter, 
				 		 lastPageFooter, 
				 		 evenPageFooter, 
				 		 oddPageFooter);    
    }

    
    public Iterator<FormElement> iterator(FormConstants.ElementType type) {
    	List<FormElement> list = new LinkedList<FormElement>();
    	
    	// The form itself matches only when type is FORM_ELEMENT, which getType always returns
    	// here.
    	if (this.getType() == type) {
    		list.add(this);
    	}

    	getAllContainers().forEach(c -> {
    		if (c != null) c.findElements(list, type);
    	});
    	
    	return list.iterator();
    }
    
    
    public FormDefinition getDefinition() {
        return definition;
    }


    public void setDefinition(FormDefinition def) {
        this.definition = def;
    }
    

    public boolean isIncomplete() {
    	// With no definition nothing can be mandatory, so the form counts as complete.
    	if (definition == null) {
    		return false;
    	}
    	
    	Iterator it = definition.iterator();
    	
    	while (it.hasNext()) {
    		FormElementDefinition elem = (FormElementDefinition)it.next();
    		
    		if (elem.isMandatory()) {
    			// A mandatory entry with no placed element, or with a null identifier (which gives
    			// a null iterator), makes the form incomplete; the loop returns at the first such
    			// entry.
    			Iterator eit = iterator(elem.getIdentifier());

    			if (eit == null || eit.hasNext() == false) {
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }

    
    public Iterator<FormElementDefinition> getIncomplete() {
    	// Collects every missing mandatory definition instead of stopping at the first; without a
    	// definition the iterator is empty.
    	List<FormElementDefinition> list = new LinkedList<FormElementDefinition>();

    	if (definition == null) {
    		return list.iterator();
    	}

    	Iterator it = definition.iterator();
    	
    	while (it.hasNext()) {
    		FormElementDefinition elem = (FormElementDefinition)it.next();
    		
    		if (elem.isMandatory()) {
    			Iterator eit = iterator(elem.getIdentifier());

    			if (eit == null || eit.hasNext() == false) {
    				list.add(elem);
    			}
    		}
    	}
    	
        return list.iterator();
    }


	public BigDecimal getPaperHeight() {
		return paperHeight;
	}


	public void setPaperHeight(BigDecimal paperHeight) {
		// The value must be strictly greater than 19: 19 is rejected and 19.5 is accepted.
		// compareTo ignores scale, so "20.0" and "20" are treated alike. Null is ignored.
		if (paperHeight != null && paperHeight.compareTo(new BigDecimal("19")) > 0) {
			this.paperHeight = paperHeight;
		}
	}


	public BigDecimal getPaperWidth() {
		return paperWidth;
	}


	public void setPaperWidth(BigDecimal paperWidth) {
		// Same lower bound and null handling as setPaperHeight.
		if (paperWidth != null && paperWidth.compareTo(new BigDecimal("19")) > 0) {
			this.paperWidth = paperWidth;		
		}
	}


	public boolean isSerial() {
		return serial;
	}


	public void setSerial(boolean serial) {
		this.serial = serial;
		// Turning serial on removes constant header and footer elements at once; turning it off
		// does not bring them back.
		if (serial) {
			removeConstantElements();
		}
	}

	
	public String getFormDescription() {
		return formDescription;
	}


	public void setFormDescription(String desc) {
		this.formDescription = desc;
	}
	

	public String getFormPath() {
		return formPath;
	}


	public void setFormPath(String p) {
		this.formPath = p;
	}
	
	
	public void removeConstantElements() {
		// Only headers and footers are visited; empty slots are skipped.
		getHeadersAndFooters().forEach(c -> {
			if (c != null) {
				c.removeConstantElements();
			}
		});
	}


	public String getPrintDescription() {
		return this.printDescription;
	}


	public void setPrintDescription(String printDescription) {
		this.printDescription = printDescription;
	}


	public String getGlobalPrinter() {
		return this.globalPrinter;
	}


	public void setGlobalPrinter(String globalPrinter) {
		this.globalPrinter = globalPrinter;
	}


	public String getComputerRelatedPrinter() {
		return this.computerRelatedPrinter;
	}


	public void setComputerRelatedPrinter(String computerRelatedPrinter) {
		this.computerRelatedPrinter = computerRelatedPrinter;
	}


	@Override
	public List<FormElement> getChildElements() {
		// Returns all eleven slots in a fixed order, including null entries for slots that were
		// cleared; checkChildren skips a null child.
		return getAllContainers().collect(Collectors.toList());
	}

	
	public SortedSet<FormError> validateAgainstDefinition() {
		// Requires a definition to be set. If two definition entries share an identifier, the
		// later one replaces the earlier in this map.
		Map<String, FormElementDefinition> availableIdentifiers = new HashMap<>();
		this.getDefinition().iterator().forEachRemaining(d ->{ FormElementDefinition definition = availableIdentifiers.put(d.getIdentifier(), d);
		});
		// The TreeSet keeps errors sorted by FormError.compareTo, so the result is ordered by
		// error type and then by field.
		SortedSet<FormError> invalidElements = new TreeSet<>();
		checkChildren(this, invalidElements, availableIdentifiers);
		
		return invalidElements;
	}
	
	/**
	 * Walks the tree depth-first from the form. An element is checked only if it has an identifier
	 * and is not a DYNAMICTEXT element, but its children are visited either way.
	 */
	private void checkChildren(FormElement element, Set<FormError> invalidElements, Map<String, FormElementDefinition> availableIdentifiers) {
		String id = element.getIdentifier();
		if (id != null && element.getType() != FormConstants.ElementType.DYNAMICTEXT_ELEMENT) {
			FormElementDefinition def = availableIdentifiers.get(id);
			if (def == null) {
				invalidElements.add(new FormError(FormError.Type.UNKNOWN_IDENTIFIER, id));
			} else {
				
				// On a type mismatch only WRONG_ELEMENT_TYPE is recorded; column checks run only
				// when the types agree.
				if (element.getType() != def.getType()) {
					invalidElements.add(new FormError(FormError.Type.WRONG_ELEMENT_TYPE, id));
				} else {
					// element at the right place, check subelements
					switch(element.getType()) {
					case DYNAMICTABLE_ELEMENT: 
						DynamicTableElementDefinition ded = (DynamicTableElementDefinition)def;
						Map<String, DynamicTableElementDefinition.Column> availableColumns = new HashMap<>();
						Iterator<DynamicTableElementDefinition.Column> it = ded.getColumns();
						while (it.hasNext()) {
							DynamicTableElementDefinition.Column c = it.next(); 
							availableColumns.put(c.name, c);
						}
						DynamicTableElement de1 = (DynamicTableElement)element;
						// Index i in the selected names matches index i in getColumnType, so each
						// column's type is compared by position. For example, a selected "qty" at
						// index 0 is checked against getColumnType(0).
						String cols[] = de1.getSelectedColumnNames();
						for (int i = 0; i < cols.length; i++) {
							String col = cols[i];
							DynamicTableElementDefinition.Column colDef = availableColumns.get(col);
							if (colDef == null) {
								invalidElements.add(new FormError(FormError.Type.UNKNOWN_TABLECOLUMN, col, element.getIdentifier()));
							} else {
								if (de1.getColumnType(i) != colDef.getType()) {
									invalidElements.add(new FormError(FormError.Type.WRONG_TABLECOLUMN_TYPE, col, element.getIdentifier()));
								}
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
		//recursive call for children
		element.getChildElements().forEach(child -> {
			// Reaching the containers goes through getChildElements, which can hold empty slots,
			// hence the null check.
			if (child != null) checkChildren(child, invalidElements, availableIdentifiers);
		});
	}	
	
	/**
	 * Requires a definition. Each table's parent is cast to FormContainer, so tables placed under
	 * other parent types are not handled here.
	 */
	public boolean renewDynamicTables() {
		boolean changed = false;
		FormDefinition def = getDefinition();
		
	   	Iterator<FormElement> it = iterator(FormConstants.ElementType.DYNAMICTABLE_ELEMENT);
	   	while (it.hasNext()) {
    		DynamicTableElement e = (DynamicTableElement)it.next();
    		FormContainer cont = (FormContainer)e.getParent();
    		FormElementDefinition fdef = def.get(e.getIdentifier());
    		// instanceof is false for null, so both a missing identifier and a non-table
    		// definition lead to removal. The loop walks the separate list from iterator, so
    		// removing here does not disturb it.
    		if (fdef instanceof DynamicTableElementDefinition == false) {
    			//-- element not existing or not a table definition -> element must be deleted
    			cont.remove(e);
    			continue;
    		}
    		// check, if available columns have obviously changed
    		DynamicTableElementDefinition dtdef = (DynamicTableElementDefinition)fdef;
            Set<String> availableColumns = new HashSet<>();
    		dtdef.getColumns().forEachRemaining(column -> availableColumns.add(column.getName()));
    		
    		// Compares all of the table's column names, not only the selected ones.
    		Set<String> formColumns = Arrays.stream(e.getColumnNames()).collect(Collectors.toSet());

    		// Containment both ways means the two sets are equal, ignoring order and duplicates.
    		// For example, a definition with {a,b,c} against a form with {a,b} triggers
    		// renewColumns.
    		if (!availableColumns.containsAll(formColumns) || !formColumns.containsAll(availableColumns)) {
    			e.renewColumns(dtdef);
    			changed = true;
    		}
	   	}
		return changed;
	}
	
	/**
	 * Every element with oldIdentifier is cast to TextElement and replaced by a new element built
	 * from the definition of newIdentifier, copying the old settings. Returns true if at least one
	 * was replaced.
	 */
	public boolean replaceTextElement(String oldIdentifier, String newIdentifier) {
		BooleanContainer bc = new BooleanContainer();
		FormDefinition def = getDefinition();
    	iterator(oldIdentifier).forEachRemaining(e -> {
    		boolean changed = true;
    		TextElement el = (TextElement)e;
    		//we handle only the most used variants atm
    		if (el.getParent() instanceof TextBoxElement) {
    			TextBoxElement parent = (TextBoxElement)el.getParent();
    			// The index is read before removal, so add(index) puts the new element back in the
    			// same place. For example, [x,y,old,z] becomes [x,y,z] and then [x,y,new,z].
    			int index = parent.indexOf(el);
    			FormElementDefinition edef = def.get(newIdentifier);
	    		TextElement se = (TextElement)edef.createFormElement();
       			se.copySettings(el);
    			parent.remove(el);
    			parent.add(index, se);
    		} else if (el.getParent() instanceof TableCellElement) {
    			TableCellElement parent = (TableCellElement)el.getParent();
    			int index = parent.indexOf(el);
    			FormElementDefinition edef = def.get(newIdentifier);
	    		TextElement se = (TextElement)edef.createFormElement();
       			se.copySettings(el);
    			parent.remove(el);
    			parent.add(index, se);
    		} else if (el.getParent() instanceof FormContainer) {
    			FormContainer parent = (FormContainer)el.getParent();
    			int index = parent.indexOf(el);
    			FormElementDefinition edef = def.get(newIdentifier);
	    		TextElement se = (TextElement)edef.createFormElement();
       			se.copySettings(el);
    			parent.remove(el);
    			parent.add(index, se);
    		} else {
    			// Other parent types are only logged, and this element does not count as a change.
    			System.out.println("Unable to replace text element in parent container: " + el.getParent().getClass().getName());
    			changed = false;
    		}
    		if (changed) {
    			bc.changed = true;
    		}
    	});
		return bc.changed;
	}

	public boolean replaceTableColumn(String tableIdentifier, String oldColumnName, String newColumnName) {
		BooleanContainer bc = new BooleanContainer();
    	// Elements with this identifier that are not dynamic tables are skipped; the result is
    	// true if any table reported a renamed column.
    	iterator(tableIdentifier).forEachRemaining(e -> {
    		boolean changed = false;
    		if (e instanceof DynamicTableElement) {
    			DynamicTableElement table = (DynamicTableElement)e;
    			changed = table.replaceSelectedColumnName(oldColumnName, newColumnName);
    		}
    		if (changed) {
    			bc.changed = true;
    		}
    	});
		return bc.changed;
	}
		

	public boolean resetColumnTypesInDynamicTable(String tableIdentifier) {
		BooleanContainer bc = new BooleanContainer();
		FormDefinition def = getDefinition();
		
		FormElementDefinition fdef = def.get(tableIdentifier);
		// Does nothing and returns false unless the definition entry is a dynamic table.
		if (fdef instanceof DynamicTableElementDefinition) {
			DynamicTableElementDefinition dtdef = (DynamicTableElementDefinition)fdef;
			Map<String, FormConstants.ClassType> columns = new HashMap<>();
			dtdef.getColumns().forEachRemaining(c -> {
				FormConstants.ClassType type = columns.put(c.name, c.type);
			});
			iterator(tableIdentifier).forEachRemaining(el -> {
				DynamicTableElement e = (DynamicTableElement)el;
				//iterates over selected columns
				String[] cols = e.getSelectedColumnNames();
				for (int i = 0; i < cols.length; i++) {
					// Selected columns that are missing from the definition fall back to
					// STRINGTYPE. The flag becomes true for any table with at least one selected
					// column, even when the types were already right.
					e.setColumnType(i, columns.getOrDefault(cols[i], FormConstants.ClassType.STRINGTYPE));
					bc.changed = true;
				}
			});
		}
		return bc.changed;
	}
	
	
	public void loadImages(ImageProvider provider) {
		// The short form always reloads.
		loadImages(provider, true);
	}
	
	
	public void loadImages(ImageProvider provider, boolean reload) {
		// A null provider makes this a no-op; empty slots are skipped.
		if (provider != null) {
    		getAllContainers().forEach(c -> {
    			if (c != null) {
    				c.loadImages(provider, reload);
    			}
    		});
    	}
	}


	public void clearMetaData() {
		this.metaData.clear();
	}


	public Object getMetaData(String key) {
		// Returns null both for a missing key and for a key stored with a null value.
		return this.metaData.get(key);
	}


	public void putMetaData(String key, Object value) {
		this.metaData.put(key, value);
	}


	public String getSignatureDefinition() {
		return this.signatureDefinition;
	}


	public void setSignatureDefinition(String signatureDefinition) {
		this.signatureDefinition = signatureDefinition;
	}


	public List<PdfAttachment> getAttachments() {
		// Returns a new list, so changing it does not change the form, although the PdfAttachment
		// objects themselves are shared.
		return new LinkedList<>(this.attachments);
	}


	public void addAttachment(PdfAttachment.Type type, String creator, byte[] data) {
		// The attachment is stored without a name.
		addAttachment(type, null, creator, data);
	}


	public void addAttachment(PdfAttachment.Type type, String name, String creator, byte[] data) {
		this.attachments.add(new PdfAttachment(type, name, creator, data));		
	}
	
	
	public void addAttachment(PdfAttachment attach) {
		this.attachments.add(attach);
	}


	public void clearAttachment() {
		this.attachments.clear();
	}
	

	/**
	 * One validation finding: the error type, the offending identifier or column name, and for
	 * column errors the table identifier.
	 */
	public static class FormError implements Comparable<FormError>{
		public final String field;
		public final String tableName;
		public final Type typ;
		
		FormError(Type t, String f, String tn) {
			this.typ = t;
			this.field = f;
			this.tableName = tn;
		}
		
		FormError(Type t, String f) {
			this(t, f, null);
		}

		@Override
		public int compareTo(FormError o) {
			// Orders by the declaration order of Type, then by field; tableName is not compared.
			int res = this.typ.compareTo(o.typ);
			if (res == 0) {
				res = this.field.compareTo(o.field);
			}
			return res;
		}
		
		/**
		 * The declaration order here sets the order of errors in validateAgainstDefinition.
		 */
		public enum Type {UNKNOWN_IDENTIFIER,					// identifier not in definition
						 WRONG_ELEMENT_TYPE,					// identifier is used for incompatible element type
						 UNKNOWN_TABLECOLUMN,					// column does not exist anymore
						 WRONG_TABLECOLUMN_TYPE}		// column type does not match anymore
		
	}
		
	/**
	 * Mutable flag for the forEachRemaining lambdas, which cannot assign to a local boolean
	 * because captured locals must be effectively final.
	 */
	private static class BooleanContainer {
		boolean changed = false;
	}
	
}
