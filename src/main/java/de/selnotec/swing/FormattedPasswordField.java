/*
 * A password field that keeps its text in a StringDocument, which holds the value, default,
 * bounds, character and decimal limits, mandatory flag and validation state; the field passes each
 * of these properties to the document by casting it. The constructors and the Document and
 * StringDocument setDocument overloads register the field as a DocumentListener, so edits rerun
 * isComponentValid, which recolours the background. A key stroke bound while focused notifies each
 * registered SearchEventListener. Gaining focus, and the first click after it, select all text
 * unless select-all is turned off.
 */
package de.selnotec.swing;

import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEvent;
import de.selnotec.event.SearchEventListener;
import de.selnotec.swing.text.FormattedDocument;
import de.selnotec.swing.text.StringDocument;
import de.selnotec.swing.text.UnsupportedClassException;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class FormattedPasswordField extends JPasswordField 
			implements ValidatableComponent, InputComponent, 
			SearchComponent, DocumentListener
{

	/**
	 * Taken from ComboBox.disabledBackground, or the normal background when the look and feel has
	 * none; shown while the field is disabled or not editable.
	 */
	private Color inactiveBackground;
	private Color background;
    
	private String searchID = null;
	/**
	 * A listener added twice is notified twice, because add does not check for duplicates; remove
	 * drops one occurrence.
	 */
	private final List searchEventListeners = new ArrayList();
	
    private boolean mandatory = false;
    /**
     * Set on a permanent focus gain and cleared by the next mouse click, so that click selects all
     * again instead of leaving only a caret.
     */
    private boolean focusgained = false;
    private boolean shouldSelectAll = true;

	public FormattedPasswordField() {
		super();
		init();
		// super.setDocument skips this class's override, so the listener must be attached by hand
		// on the next line.
		super.setDocument(new StringDocument());
		getDocument().addDocumentListener(this);
	}
	
	public FormattedPasswordField(String value) {
		super();
		init();
		if(value!=null) {
			// A non-null value is always a String here, so checkDocument installs a fresh
			// StringDocument before the value is stored.
			checkDocument(value.getClass());
			setValue(value);
		} 
		else {
			super.setDocument(new StringDocument());	    	
		}
		getDocument().addDocumentListener(this);
	}

	public FormattedPasswordField(StringDocument doc) {
		super();
		init();
		if(doc!=null) {
			super.setDocument(doc);
		}
		else {
			super.setDocument(new StringDocument());
		}
		getDocument().addDocumentListener(this);
	}

	public FormattedPasswordField(StringDocument doc, String value) {
		super();
		init();
		if(doc!=null) {
			super.setDocument(doc);
			// When doc is null the value is not applied; the field starts with an empty
			// StringDocument.
			if(value!=null) setValue(value);
		}
		else {
			super.setDocument(new StringDocument());
		}
		getDocument().addDocumentListener(this);		
	}

	private void init() {
		background = UIManager.getColor("TextField.background");
		final Color col = UIManager.getColor("ComboBox.disabledBackground");
		if (col!=null) inactiveBackground = col;
		else inactiveBackground = background;
		String keystrokestring = UIManager.getString("SearchComponent.keystroke");
    	// Falls back to Ctrl+F when the look and feel defines no search key stroke.
    	if(keystrokestring==null ) keystrokestring = "control F";
		KeyStroke keystroke = KeyStroke.getKeyStroke(keystrokestring); 
		final FormattedPasswordField ftf = this;
		registerKeyboardAction(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Iterator it = searchEventListeners.iterator();
			            while(it.hasNext()) {
			                ((SearchEventListener)it.next()).performSearch(new SearchEvent(ftf));
			            }
					}
				}, keystroke, JComponent.WHEN_FOCUSED);
	}
	
	/**
	 * A null class changes nothing; String installs a new StringDocument but does not attach this
	 * field as listener; any other class throws UnsupportedClassException.
	 */
	private void checkDocument(Class cl) {
		if(cl == null) return;
	    if(cl.equals(String.class)) {
	    	super.setDocument(new StringDocument());
	    	return;
	    }
	    throw new UnsupportedClassException(cl.toString());
	}

	public void setDocument(Document doc) {
		if(doc!=null) {
			// A PlainDocument is not kept: a new empty StringDocument replaces it, so its text is
			// lost.
			if(doc instanceof PlainDocument){
				super.setDocument(new StringDocument());
				}
			else if(doc instanceof StringDocument){
				super.setDocument(doc);
				}
			else {
				// A null document is ignored silently, but any other type that is neither
				// PlainDocument nor StringDocument fails here.
				throw new RuntimeException("The document has to be a FormattedDocument!");
			}
			getDocument().addDocumentListener(this);		
		}
	}

	public void setDocument(Class cl) {
		if(cl!=null) {
			checkDocument(cl);
		}
	}

	public void setDocument(StringDocument doc) {
		if(doc!=null) {
			super.setDocument(doc);
			getDocument().addDocumentListener(this);		
		}
	}

	public void setValue(Object value) {
		((StringDocument)getDocument()).setValue(value);
		// Moves the caret to the start after the document takes the new value.
		setCaretPosition(0);
	}

	public Object getValue() {
		return ((StringDocument)getDocument()).getValue();
	}

	public void setDefaultValue(Object value) {
		((StringDocument)getDocument()).setDefaultValue(value);
	}

	public Object getDefaultValue() {
		return ((StringDocument)getDocument()).getDefaultValue();
	}

	public void reset() {
		((StringDocument)getDocument()).reset();
	}

	public void setMinValue(Object value) {
		((StringDocument)getDocument()).setMinValue(value);
	}

	public Object getMinValue() {
		return ((StringDocument)getDocument()).getMinValue();
	}

	public void setMaxValue(Object value) {
		((StringDocument)getDocument()).setMaxValue(value);
	}

	public Object getMaxValue() {
		return ((StringDocument)getDocument()).getMaxValue();
	}

	public void setMinCharacters(int value) {
		((StringDocument)getDocument()).setMinCharacters(value);	
	}

	public int getMinCharacters() {
		return ((StringDocument)getDocument()).getMinCharacters();	
	}

	public void setMaxCharacters(int value) {
		((StringDocument)getDocument()).setMaxCharacters(value);		
	}

	public int getMaxCharacters() {
		return ((StringDocument)getDocument()).getMaxCharacters();
	}

	public void setPostDecimals(int value) {
		((StringDocument)getDocument()).setPostDecimals(value);
	}

	public int getPostDecimals() {
		return ((StringDocument)getDocument()).getPostDecimals();
	}

	public void setPreDecimals(int value) {
		((StringDocument)getDocument()).setPreDecimals(value);
	}

	public int getPreDecimals() {
		return ((StringDocument)getDocument()).getPreDecimals();
	}

	public void setMandatory(boolean flag) {
		((StringDocument)getDocument()).setMandatory(flag);
		// Exposes the flag as a client property for the look and feel, then revalidates so the
		// colour changes at once.
		putClientProperty("SMART_LAF_IS_MANDATORY",flag);
		isComponentValid();
		validate();
		repaint();
	}

	public boolean isMandatory() {
		return ((StringDocument)getDocument()).isMandatory();
	}

	public String getFieldIdentifier() {
		return ((StringDocument)getDocument()).getFieldIdentifier();
	}

	public void setFieldIdentifier(String identifier) {
		((StringDocument)getDocument()).setFieldIdentifier(identifier);
	}

	public void setFieldDescription(String identifier) {
		((StringDocument)getDocument()).setFieldDescription(identifier);
	}

	public String getFieldDescription() {
		return ((StringDocument)getDocument()).getFieldDescription();
	}

	public int getErrorState() {
		return ((StringDocument)getDocument()).getErrorState();
	}

	public boolean isComponentValid() {
		// The document decides validity; setValidMarking then turns that result into the
		// background colour.
		boolean valid = ((StringDocument)getDocument()).isComponentValid();
		setValidMarking(valid);
		return valid;
	}
	
	public void paint(Graphics g) {
		// Casts to FormattedDocument, not StringDocument, to read the mandatory flag before each
		// paint.
		boolean m = ((FormattedDocument)getDocument()).isMandatory();
        if(m != mandatory) {
        	mandatory = m;
        }
        super.paint(g);
	}

	public String getSearchID() {
		return searchID;
	}
	
	public void setSearchID(String id) {
		this.searchID = id;
	}

	public Object getSearchValue() {
		return getValue();
	}

	public void setSearchValue(Object value) {
		setValue(value);
	}

	public void addSearchEventListener(SearchEventListener l) {
		if (l == null) {
            return;
        }
		searchEventListeners.add(l);
	}

	public void removeSearchEventListener(SearchEventListener l) {
		if (l == null) {
            return;
        }
        searchEventListeners.remove(l);
	}

	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
		// Enabling reruns validation so an invalid value gets its warning colour back; disabling
		// shows the inactive colour whatever the value.
		if (flag) {
			setBackground(background);
			isComponentValid();
		} else {
			setBackground(inactiveBackground);
		}
		repaint();
	}
	
	public void updateUI() {
	    super.updateUI();
	    background = UIManager.getColor("TextField.background");
		final Color col = UIManager.getColor("ComboBox.disabledBackground");
		if (col!=null) inactiveBackground = col;
		else inactiveBackground = background;
		if (isEnabled()) {
			setBackground(background);
			// While no document is installed yet, getDocument() returns null and the call throws;
			// the catch keeps the look-and-feel update from failing in that state.
			try{isComponentValid();}catch(NullPointerException e){}
		} else {
			setBackground(inactiveBackground);
		}
	}	
	
	protected void processMouseEvent(final MouseEvent e) {
		super.processMouseEvent(e);
		// Example: clicking into the field fires focus gain (select all), then the press moves the
		// caret; the later MOUSE_CLICKED selects all again and clears the flag.
		if (shouldSelectAll &&  focusgained) {
			if(e.getID()==MouseEvent.MOUSE_CLICKED) {
				selectAll();
				focusgained = false;
			}
		}
	}
	
	protected void processFocusEvent(final FocusEvent e) {
		super.processFocusEvent(e);
		// Temporary focus changes, such as switching windows, do not trigger selection.
		if (shouldSelectAll && e.getID()==FocusEvent.FOCUS_GAINED && !e.isTemporary()) {
				selectAll();
				focusgained = true;
		}
	}
	
	public void setSelectAllOnFocus(boolean b) {
		shouldSelectAll = b;
	}

	private void setValidMarking(boolean valid) {
		if (!valid) {
			final Color c = UIManager
					.getColor("ValidateableComponent.invalidColor");
			// Uses ValidateableComponent.invalidColor from UIManager when set, otherwise the
			// interface default.
			setBackground(c != null ? c : ValidatableComponent.DEFAULT_INVALID_COLOUR);
		} else {
			// A valid field only gets the normal background when it is both enabled and editable.
			setBackground(isEnabled() && isEditable() ? 
					background : inactiveBackground);			
		}
		repaint();
	}

	/**
	 * Inserts, removes and attribute changes each rerun validation, so the colour follows every
	 * edit.
	 */
	public void insertUpdate(DocumentEvent e) {
		isComponentValid();
	}

	public void removeUpdate(DocumentEvent e) {
		isComponentValid();
	}

	public void changedUpdate(DocumentEvent e) {
		isComponentValid();		
	}

	public void setAccessableName(String name) {
		// Stored only as a client property under the key AccessibleName.
		putClientProperty("AccessibleName",name);
	}

	public Object getAccessableName() {
		return getClientProperty("AccessibleName");
	}	
}
