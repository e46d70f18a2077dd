package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEvent;
import de.selnotec.event.SearchEventListener;
import de.selnotec.swing.text.DateDocument;
import de.selnotec.swing.text.DecimalDocument;
import de.selnotec.swing.text.FormattedDocument;
import de.selnotec.swing.text.NumberDocument;
import de.selnotec.swing.text.StringDocument;
import de.selnotec.swing.text.TooltipDocumentListener;
import de.selnotec.swing.text.UnsupportedClassException;
import de.selnotec.util.NormalizedDate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

/**
 * Text field whose content, parsing and validation rules live in a FormattedDocument; almost every
 * accessor casts getDocument() to FormattedDocument, so only setDocument may install a document
 * and it only accepts those.
 */
@SuppressWarnings("serial")
public class FormattedTextField extends JTextField implements ValidatableComponent, InputComponent, LocaleListener,
	SearchComponent, UndoableEditListener, DelayedChangeComponent, DocumentListener
{
    /** default delay in milliseconds for delayed change events */
    private static final int DEFAULT_CHANGE_DELAY = 500;

    /** Background color for disabled or non-editable text fields. */
    private Color inactiveBackground;

    /**
     * Default background color for valid text fields. Normaly white in the SmartLookAndFeel but can be any color specified in the
     * class defaults.
     */
    private Color background;

    /** the search id of this component */
    private String searchID = null;

    /** List of the SearchEventListeners of this component. */
    private final List<SearchEventListener> searchEventListeners = new ArrayList<SearchEventListener>();

    /** Mandatory field? mandotory fields are marked visually. */
    private boolean mandatory = false;

    /**
     * Flag for indicating if the component has gained focus with the last focus event. If this is true, on the next mouse click
     * event, the component will select all text.
     */
    private boolean focusgained = false;

    /**
     * should the whole text be selected at the next focus event.
     */
    private boolean shouldSelectAll = true;

    /**
     * if not null, the textfield is undo-enabled
     */
    private UndoManager undoManager;

    /**
     * the maximum number of undos
     */
    private int undoLimit;

    /**
     * the key stroke for undo
     */
    private KeyStroke undoKeyStroke;

    /**
     * the key stroke for redo
     */
    private KeyStroke redoKeyStroke;

    /**
     * the ActionListener for undo
     */
    private ActionListener undoAction;

    /**
     * the ActionListener for redo
     */
    private ActionListener redoAction;

    /**
     * the document listener to enable/disable the tooltip
     */
    private TooltipDocumentListener tooltipDocumentListener;

    /** the timer for delaying delayed change events */
    private Timer delayChangeTimer = new Timer(500, new ActionListener()
    {
	// Fires once per quiet period because init sets the timer to not repeat; the event carries the
	// configured delayed action command instead of the timer's own.
	public void actionPerformed(ActionEvent e)
	{
	    ActionEvent event = new ActionEvent(e.getSource(), e.getID(), delayedChangeActionCommand, e.getWhen(), e
		    .getModifiers());
	    // Iterates the live list, so a listener that adds or removes delayed listeners from inside
	    // actionPerformed gets a ConcurrentModificationException.
	    for (ActionListener l : delayedChangeActionListeners)
	    {
		l.actionPerformed(event);
	    }
	}
    });

    /** document listener to delay change events */
    private DocumentListener delayedChangeDocumentListener = new DocumentListener()
    {
	// Restarting on each edit pushes the event back, so a burst of typing produces a single event
	// one delay after the last keystroke.
	public void removeUpdate(DocumentEvent e)
	{
	    // Without registered delayed listeners the timer never starts, so plain edits cost
	    // nothing.
	    if (delayedChangeActionListeners != null && delayedChangeActionListeners.size() > 0)
	    {
		if (delayChangeTimer.isRunning())
		{
		    delayChangeTimer.restart();
		}
		else
		{
		    delayChangeTimer.start();
		}
	    }
	}

	public void insertUpdate(DocumentEvent e)
	{
	    if (delayedChangeActionListeners != null && delayedChangeActionListeners.size() > 0)
	    {
		if (delayChangeTimer.isRunning())
		{
		    delayChangeTimer.restart();
		}
		else
		{
		    delayChangeTimer.start();
		}
	    }
	}

	public void changedUpdate(DocumentEvent e)
	{
	    if (delayedChangeActionListeners != null && delayedChangeActionListeners.size() > 0)
	    {
		if (delayChangeTimer.isRunning())
		{
		    delayChangeTimer.restart();
		}
		else
		{
		    delayChangeTimer.start();
		}
	    }
	}
    };

    /** list of action listeners that should be informed after a delay */
    private List<ActionListener> delayedChangeActionListeners = new ArrayList<ActionListener>();

    /** action command for delayed change event */
    private String delayedChangeActionCommand = null;

    /**
     * Creates a new FormattedTextField for <CODE>String</CODE> values.
     */
    public FormattedTextField()
    {
	// Defaults to a StringDocument, same as passing null to the class constructor.
	this(String.class);
    }

    /**
     * Creates a new FormattedTextField from the given class
     * 
     * @param cl
     *            the Class
     */
    public FormattedTextField(Class<?> cl)
    {
	Document d;
	// A null class is treated as String rather than rejected.
	if (cl == null || cl.equals(String.class))
	{
	    d = new StringDocument();
	}
	else if (cl.equals(Date.class) || cl.equals(NormalizedDate.class))
	{
	    // The flag tells the DateDocument whether to produce NormalizedDate values instead of
	    // Date.
	    d = new DateDocument(cl.equals(NormalizedDate.class));
	}
	else if (cl.equals(BigDecimal.class))
	{
	    d = new DecimalDocument();

	}
	else if (cl.equals(Byte.class) || cl.equals(Double.class) || cl.equals(Float.class) || cl.equals(Integer.class)
		|| cl.equals(Long.class) || cl.equals(Short.class))
	{
	    // Only the boxed number types are accepted; primitive classes such as int.class fall
	    // through to the exception.
	    d = new NumberDocument(cl);
	}
	else
	{
	    // this is an unsupported class!
	    throw new UnsupportedClassException(cl.toString());
	}
	// The value starts as null; an initial value needs the document constructor.
	this.init(d, null);
    }

    /**
     * Creates a new FormattedTextField from the given document with a <CODE>null</CODE> value.
     * 
     * @param doc
     *            a FormattedDocument which defines the text input format
     */
    public FormattedTextField(FormattedDocument doc)
    {
	this.init(doc, null);
    }

    /**
     * Creates a new FormattedTextField from the given document and initial value
     * 
     * @param doc
     *            a FormattedDocument which defines the text input format
     * @param value
     *            an initial <CODE>Object</CODE>
     */
    public FormattedTextField(FormattedDocument doc, Object value)
    {
	this.init(doc, value);
    }

    /**
     * Shared setup for every constructor. The document must be installed before setValue, which
     * casts it.
     */
    private void init(Document doc, Object val)
    {
	// Must be non-repeating, otherwise delayed listeners would fire every delay period while idle.
	delayChangeTimer.setRepeats(false);

	if (doc != null)
	{
	    // This goes through the overridden setDocument, which also attaches the validity and
	    // delayed-change listeners.
	    this.setDocument(doc);
	}
	else
	{
	    this.setDocument(new StringDocument());
	}

	// Running setValue before the colors are read means the validity marking it triggers sees a
	// null background; setBackground guards against the resulting NullPointerException.
	this.setValue(val);

	// get the smart look and feels default values
	this.background = UIManager.getColor("TextField.background");

	// the inactive background color should be the same as for JComboBox
	Color col = UIManager.getColor("ComboBox.disabledBackground");
	// If the look and feel has no ComboBox disabled color, disabled fields keep the normal
	// background.
	if (col != null)
	{
	    this.inactiveBackground = col;
	}
	else
	{
	    this.inactiveBackground = this.background;
	}

	// undo or not?
	this.undoLimit = 20;
	// Read at construction only; changing the default later does not affect undo managers created
	// afterwards with setEnableUndo.
	String limit = UIManager.getString("FormattedTextComponent.undoLimit");
	if (limit != null)
	{
	    try
	    {
		// An unparsable value keeps the limit of 20.
		this.undoLimit = Integer.parseInt(limit);
	    }
	    catch (NumberFormatException e)
	    {
		// in this case, the default undoLimit is used
	    }
	}

	this.undoAction = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		// Checks canUndo first because UndoManager.undo throws CannotUndoException when there is
		// nothing left to undo.
		if (undoManager != null && undoManager.canUndo())
		{
		    undoManager.undo();
		}
	    }
	};

	this.redoAction = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		// Checks canRedo first because UndoManager.redo throws CannotRedoException when there is
		// nothing left to redo.
		if (undoManager != null && undoManager.canRedo())
		{
		    undoManager.redo();
		}
	    }
	};

	String keystrokestring = UIManager.getString("FormattedTextComponent.undoKeyStroke");
	if (keystrokestring == null)
	{
	    keystrokestring = "control Z";
	}
	// KeyStroke.getKeyStroke returns null for a malformed description string.
	undoKeyStroke = KeyStroke.getKeyStroke(keystrokestring);

	keystrokestring = UIManager.getString("FormattedTextComponent.redoKeyStroke");
	if (keystrokestring == null)
	{
	    keystrokestring = "control Y";
	}
	redoKeyStroke = KeyStroke.getKeyStroke(keystrokestring);

	keystrokestring = UIManager.getString("SearchComponent.keystroke");
	if (keystrokestring == null)
	{
	    keystrokestring = "control F";
	}
	KeyStroke keystroke = KeyStroke.getKeyStroke(keystrokestring);
	final FormattedTextField ftf = this;
	// The search shortcut is always registered, even with no search listeners; with none, the key
	// press does nothing.
	this.registerKeyboardAction(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		for (SearchEventListener sel : searchEventListeners)
		{
		    sel.performSearch(new SearchEvent(ftf));
		}
	    }
	}, keystroke, JComponent.WHEN_FOCUSED);
    }

    /**
     * if <CODE>true</CODE>, an undo manager is added to the text component.
     * 
     * @param flag
     *            if <CODE>true</CODE>, undo will be enabled for this FomattedTextField
     */
    public void setEnableUndo(boolean flag)
    {
	// Calling the method again with the current state does nothing, so keystrokes and listeners
	// are never registered twice.
	if (flag && this.undoManager == null)
	{
	    this.undoManager = new UndoManager();
	    this.undoManager.setLimit(this.undoLimit);
	    this.registerKeyboardAction(this.undoAction, this.undoKeyStroke, JComponent.WHEN_FOCUSED);
	    this.registerKeyboardAction(this.redoAction, this.redoKeyStroke, JComponent.WHEN_FOCUSED);
	    // Only the current document is hooked; setDocument moves this listener to each new
	    // document while undo is on.
	    this.getDocument().addUndoableEditListener(this);
	}
	else if (!flag && this.undoManager != null)
	{
	    // Clearing the manager first makes any queued undo or redo action a no-op.
	    this.undoManager = null;
	    this.unregisterKeyboardAction(this.undoKeyStroke);
	    this.unregisterKeyboardAction(this.redoKeyStroke);
	    this.getDocument().removeUndoableEditListener(this);
	}
    }

    /**
     * Sets the tooltip enabled flag in this <CODE>FormattedTextComponent</CODE> to the flag <CODE>b</CODE>.
     * 
     * @param flag
     *            the new state of the JComponent's enabled flag
     */
    public void setToolTipEnabled(boolean flag)
    {
	// Null only before the first document is set, since setDocument always creates one.
	if (this.tooltipDocumentListener != null)
	{
	    this.tooltipDocumentListener.setEnabled(flag);
	}
    }

    /**
     * Returns the tooltip enabled flag in this <CODE>FormattedTextComponent</CODE>.
     * 
     * @return the tooltip enabled flag in this <CODE>FormattedTextComponent</CODE>
     */
    public boolean isToolTipEnabled()
    {
	if (this.tooltipDocumentListener != null)
	{
	    return this.tooltipDocumentListener.isEnabled();
	}
	return false;
    }

    /**
     * adds the occured edit to the undo manager if undo is enabled
     * 
     * @param e
     *            the occured event
     */
    public void undoableEditHappened(UndoableEditEvent e)
    {
	if (this.undoManager != null)
	{
	    // Edits are recorded even while setValue or reset replaces the text; those methods discard
	    // the history afterwards.
	    this.undoManager.addEdit(e.getEdit());
	}
    }

    /**
     * Does nothing on a locale change; the documents keep their formats.
     */
    public void localeChanged()
    {

    }

    /**
     * Sets a new FormattedDocument to be used to render this component. The valid marking will be updated as soon as the document
     * is accepted. To do this, the document must be a FormattedDocument because it must provide the method isComponentValid(). If
     * the new document is a PlainDocument, <CODE>super.setDocument(new StringDocument())</CODE> will be executed instead; any
     * other document is rejected with a <CODE>RuntimeException</CODE>.
     * 
     * @param doc
     *            the new FormattedDocument
     */
    public void setDocument(Document doc)
    {
	// A null document is silently ignored and the current one kept.
	if (doc != null)
	{
	    TooltipDocumentListener old = this.tooltipDocumentListener;
	    // Built before the type check, so a rejected document still replaces the tooltip listener.
	    this.tooltipDocumentListener = new TooltipDocumentListener(this); // necessary so a correct tooltip is shown

	    if (old != null)
	    {
		// The enabled state is carried over so swapping documents keeps the tooltip setting.
		this.tooltipDocumentListener.setEnabled(old.isEnabled());
	    }

	    if (this.undoManager != null)
	    {
		// Listeners are taken off the old document before the swap, otherwise edits to the old
		// document would still trigger undo, delay and validity updates here.
		this.getDocument().removeUndoableEditListener(this);
	    }
	    if (this.delayedChangeDocumentListener != null)
	    {
		this.getDocument().removeDocumentListener(this.delayedChangeDocumentListener);
	    }
	    if (doc instanceof FormattedDocument)
	    {
		super.setDocument(doc); // a suitable document is accepted
	    }
	    else if (doc instanceof PlainDocument)
	    {
		// The given PlainDocument itself is discarded; a new empty StringDocument is used instead.
		super.setDocument(new StringDocument()); // no suitable Document; put StringDocument instead
	    }
	    else
	    {
		// By now the listeners are already removed from the old document and not added back, so
		// after this exception the field stops reacting to edits.
		throw new RuntimeException("The document has to be a FormattedDocument!");
	    }

	    if (this.undoManager != null)
	    {
		this.getDocument().addUndoableEditListener(this);
	    }
	    if (this.delayedChangeDocumentListener != null)
	    {
		// Always true, since the field is initialized at declaration; during construction it is
		// already set because field initializers run before the constructor body.
		this.getDocument().addDocumentListener(this.delayedChangeDocumentListener);
	    }

	    // add document listener to detect changes in the document in order to check the validity of the content
	    this.getDocument().addDocumentListener(this);
	}
    }

    /**
     * Sets the value of the document.
     * 
     * @param value
     *            the new value of the document
     */
    public void setValue(Object value)
    {
	((FormattedDocument) this.getDocument()).setValue(value);

	// A programmatic value is a new baseline, so the user cannot undo back into the previous
	// value.
	if (this.undoManager != null)
	{
	    this.undoManager.discardAllEdits();
	}

	// Shows the start of long values instead of leaving the caret at the end.
	this.setCaretPosition(0);
    }

    /**
     * Returns the value of the document.
     * 
     * @return the value of the document
     */
    public Object getValue()
    {
	return ((FormattedDocument) this.getDocument()).getValue();
    }

    /**
     * Sets the default value of the document
     * 
     * @param value
     *            the default value of the document
     */
    public void setDefaultValue(Object value)
    {
	((FormattedDocument) this.getDocument()).setDefaultValue(value);
    }

    /**
     * Returns the default value of the document
     * 
     * @return the default value of the document
     */
    public Object getDefaultValue()
    {
	return ((FormattedDocument) this.getDocument()).getDefaultValue();
    }

    /**
     * Resets the value of the document to its default value.
     */
    public void reset()
    {
	((FormattedDocument) this.getDocument()).reset();

	// Reset is also a new baseline for undo, like setValue.
	if (this.undoManager != null)
	{
	    this.undoManager.discardAllEdits();
	}
    }

    /**
     * Sets the minimum value of the document. If <CODE>null</CODE>, there is no constraint in that direction.
     * 
     * @param value
     *            the new minimum value
     */
    public void setMinValue(Object value)
    {
	((FormattedDocument) this.getDocument()).setMinValue(value);
	// Called for its side effect: it recolors the field for the new limit. The result is ignored.
	this.isComponentValid();
    }

    /**
     * Returns the minimum value of the document.
     * 
     * @return the minimum value of the document
     */
    public Object getMinValue()
    {
	return ((FormattedDocument) this.getDocument()).getMinValue();
    }

    /**
     * Sets the maximum value of the document. If <CODE>null</CODE>, there is no constraint in that direction.
     * 
     * @param value
     *            the new maximum value
     */
    public void setMaxValue(Object value)
    {
	((FormattedDocument) this.getDocument()).setMaxValue(value);
	this.isComponentValid();
    }

    /**
     * Returns the maximum value of the document..
     * 
     * @return the maximum value of the document
     */
    public Object getMaxValue()
    {
	return ((FormattedDocument) this.getDocument()).getMaxValue();
    }

    /**
     * Sets the minimum number of characters neccessary for an allowed input. If <CODE>-1</CODE>, there is no constraint
     * 
     * @param chars
     *            the new minimum number of characters
     */
    public void setMinCharacters(int chars)
    {
	((FormattedDocument) this.getDocument()).setMinCharacters(chars);
	this.isComponentValid();
    }

    /**
     * Returns the minimum number of characters.
     * 
     * @return the minimum number of characters
     */
    public int getMinCharacters()
    {
	return ((FormattedDocument) this.getDocument()).getMinCharacters();
    }

    /**
     * Sets the maximum number of characters neccessary for an allowed input. If <CODE>-1</CODE>, there is no constraint
     * 
     * @param chars
     *            the new maximum number of characters
     */
    public void setMaxCharacters(int chars)
    {
	((FormattedDocument) this.getDocument()).setMaxCharacters(chars);
	this.isComponentValid();
    }

    /**
     * Returns the maximum number of characters.
     * 
     * @return the maximum number of characters
     */
    public int getMaxCharacters()
    {
	return ((FormattedDocument) this.getDocument()).getMaxCharacters();
    }

    /**
     * Sets a <CODE>String</CODE> containing the characters ignored while syntax-checking the input.
     * 
     * @param str
     *            the new character filter
     */
    public void setCharactersToIgnore(String str)
    {
	((FormattedDocument) this.getDocument()).setCharactersToIgnore(str);
    }

    /**
     * Returns the <CODE>String</CODE> containing the characters ignored while syntax-checking the input.
     * 
     * @return the <CODE>String</CODE> containing the characters ignored while syntax-checking the input
     */
    public String getCharactersToIgnore()
    {
	return ((FormattedDocument) this.getDocument()).getCharactersToIgnore();
    }

    /**
     * Sets the maximum number of allowed decimals after the decimal separator. If <CODE>-1</CODE>, there is no constraint.
     * 
     * @param dec
     *            the new maximum number of allowed decimals
     */
    public void setPostDecimals(int dec)
    {
	((FormattedDocument) this.getDocument()).setPostDecimals(dec);
	this.isComponentValid();
    }

    /**
     * Returns the maximum number of allowed decimals after the decimal separator.
     * 
     * @return the maximum number of allowed decimals after the decimal separator
     */
    public int getPostDecimals()
    {
	return ((FormattedDocument) this.getDocument()).getPostDecimals();
    }

    /**
     * Sets the maximum number of allowed decimals before the decimal separator. If <CODE>-1</CODE>, there is no constraint.
     * 
     * @param dec
     *            the new maximum number of allowed decimals
     */
    public void setPreDecimals(int dec)
    {
	((FormattedDocument) this.getDocument()).setPreDecimals(dec);
	this.isComponentValid();
    }

    /**
     * Returns the maximum number of allowed decimals before the decimal separator.
     * 
     * @return the maximum number of allowed decimals before the decimal separator
     */
    public int getPreDecimals()
    {
	return ((FormattedDocument) this.getDocument()).getPreDecimals();
    }

    /**
     * Determines wether a value must be set or not.
     * 
     * @param flag
     *            if <CODE>true</CODE>, a value must be set
     */
    public void setMandatory(boolean flag)
    {
	((FormattedDocument) this.getDocument()).setMandatory(flag);
	// Client property read by the look and feel to draw the mandatory marker; validate and repaint
	// make the change visible at once.
	this.putClientProperty("SMART_LAF_IS_MANDATORY", flag);
	this.isComponentValid();
	this.validate();
	this.repaint();
    }

    /**
     * Returns wether a value must be set or not.
     * 
     * @return <CODE>true</CODE>if a value must be set, <CODE>false</CODE> otherwise
     */
    public boolean isMandatory()
    {
	return ((FormattedDocument) this.getDocument()).isMandatory();
    }

    /**
     * Returns the field identifier. Usually used for the detection of the field which sets an error state.
     * 
     * @return the field identifier
     */
    public String getFieldIdentifier()
    {
	return ((FormattedDocument) this.getDocument()).getFieldIdentifier();
    }

    /**
     * Sets the field identifier. Usually used for the detection of the field which sets an error state when syntax-checking the
     * full input. In order to get the input field being detected by a <CODE>FocusableException</CODE>, the <CODE>String</CODE>
     * must be in a <I>ClassName.fieldName</I> format, whereas <I>ClassName</I> is the name of the class holding the null object
     * and <I>fieldName</I> is the name of the corresponding instance variable. If the class is a subclass, <I>ClassName</I> must
     * be the name of the superclass!
     * 
     * @param id
     *            the <CODE>String</CODE> containing the field identifier
     */
    public void setFieldIdentifier(String id)
    {
	((FormattedDocument) this.getDocument()).setFieldIdentifier(id);
    }

    /**
     * sets the field description. The field description is the descriptive text for this field
     * 
     * @param description
     *            the field description
     */
    public void setFieldDescription(String description)
    {
	((FormattedDocument) this.getDocument()).setFieldDescription(description);
    }

    /**
     * gets the field description. The field description is the descriptive text for this field
     * 
     * @return the field description
     */
    public String getFieldDescription()
    {
	return ((FormattedDocument) this.getDocument()).getFieldDescription();
    }

    /**
     * The value comes straight from the document; the field does not read it.
     */
    public int getErrorState()
    {
	return ((FormattedDocument) this.getDocument()).getErrorState();
    }

    /**
     * Returns <CODE>true</CODE> if the component is syntactically legal and <CODE>false</CODE> otherwise.
     * 
     * @return <CODE>true</CODE> if the component is syntactically legal and <CODE>false</CODE> otherwise
     */
    public boolean isComponentValid()
    {
	// Every validity check also updates the background, so callers can use it to refresh the
	// marking.
	boolean valid = ((FormattedDocument) this.getDocument()).isComponentValid();
	this.setValidMarking(valid);
	return valid;
    }

    /**
     * Overrides <CODE>JComponent.paint()</CODE> to keep the mandatory state in sync with the document.
     * 
     * @param g
     *            the graphic device
     */
    public void paint(Graphics g)
    {
	// Keeps the mandatory field matching the document before painting; the field is not used
	// anywhere else.
	boolean m = ((FormattedDocument) this.getDocument()).isMandatory();
	if (m != this.mandatory)
	{
	    this.mandatory = m;
	}

	super.paint(g);
    }

    public String getSearchID()
    {
	return this.searchID;
    }

    public void setSearchID(String id)
    {
	this.searchID = id;
    }

    public Object getSearchValue()
    {
	return this.getValue();
    }

    public void setSearchValue(Object value)
    {
	this.setValue(value);
    }

    public void addSearchEventListener(SearchEventListener l)
    {
	// Null listeners are ignored so the search loop never meets one.
	if (l == null)
	    return;
	this.searchEventListeners.add(l);
    }

    public void removeSearchEventListener(SearchEventListener l)
    {
	if (l == null)
	    return;
	this.searchEventListeners.remove(l);
    }
    
    /**
     * Sets the enabled flag in this <CODE>FormattedTextComponent</CODE> to the flag <CODE>b</CODE>. If <CODE>b</CODE> is <CODE>true</CODE>, 
     * the <CODE>FormattedTextComponent</CODE> will be painted in its background color and the valid marking is updated. Otherwise, the
     * inactive background color is used.
     * 
     * @param flag the new state of the JComponent's enabled flag
     */
    public void setEnabled(boolean flag)
    {
	// Only editability changes; super.setEnabled is never called, so isEnabled stays unchanged and
	// the field still takes focus and mouse events.
	this.setEditable(flag);
	
	if (this.isFocusOwner())
	{
	    final Caret caret = this.getCaret();
	    
	    if (caret != null)
	    {
		// Hides the caret of a focused field that is turned read-only so it does not look
		// editable.
		caret.setVisible(flag);
	    }
	}
	
	if (flag)
	{
	    super.setBackground(this.background);
	    // Restores the invalid color if the content is invalid, since the line above just painted
	    // the normal background.
	    this.isComponentValid(); // necessary to repaint the valid marking
	}
	else
	{
	    super.setBackground(this.inactiveBackground);
	}

	// it is necessary to repaint the parent container to prevent the component from being left without beeing repainted
	if (this.getParent() != null)
	{
	    // Repainting the parent also covers look and feel borders or markers drawn outside the
	    // field's own bounds.
	    this.getParent().repaint();
	}
	else
	{
	    this.repaint();
	}
    }

    /**
     * Keeps the default behaviour; only calls the superclass.
     */
    public void updateUI()
    {
	super.updateUI();
    }
    
    /**
     * overrides <CODE>JComponent.processMouseEvent()</CODE> to select all text after getting the focus to easily replace the selection
     * afterwards.
     *
     * @param e the MouseEvent
     *
     * @see #setSelectAllOnFocus(boolean)
     *
     */
    protected void processMouseEvent(MouseEvent e)
    {
    	super.processMouseEvent(e);
    	
    	// Selects on the first click after gaining focus, because the press that moved the caret
    	// would undo the selection made when focus arrived.
    	if (this.shouldSelectAll && this.focusgained && e.getID() == MouseEvent.MOUSE_CLICKED)
    	{
    		this.selectAll();
    		this.focusgained = false;
    	}
    }
    
    /**
     * overrides <CODE>JComponent.processFocusEvent()</CODE> to select all text after getting the focus to easily replace the selection
     * afterwards.
     *
     * @param e the FocusEvent
     *
     * @see #setSelectAllOnFocus(boolean)
     *
     */
    protected void processFocusEvent(FocusEvent e)
    {
    	super.processFocusEvent(e);
    	
    	// Temporary focus changes, such as opening a popup, leave the selection and caret alone.
    	if (this.shouldSelectAll && e.getID() == FocusEvent.FOCUS_GAINED && !e.isTemporary())
    	{
    		this.selectAll();
    		this.focusgained = true;
    	}
    	else if (e.getID() == FocusEvent.FOCUS_LOST && !e.isTemporary())
    	{
    		// Scrolls back to the start when focus is really lost, matching setValue.
    		this.setCaretPosition(0);
    	}
    }
    
    /**
     * Sets if the whole text should be selected when the component gains the focus.
     *
     * @param b if true then a focus gain will select all text, else it will not do this
     * 
     * @see #processFocusEvent(FocusEvent) to see for which focus event the text is selected
     */
    public void setSelectAllOnFocus(boolean b)
    {
    	this.shouldSelectAll = b;
    }

    /**
     * Sets the width of the text component.
     * 
     * @param width
     *            the width in pixels
     */
    public void setPreferredWidth(int width)
    {
	// The height is measured with one space so it stays the same whether the field is empty or
	// full; the text is then restored. This fires document events, so validity, undo and delayed
	// listeners all see the temporary change.
	String s = this.getText();
	this.setText(" ");
	int height = this.getPreferredSize().height;
	this.setText(s);

	this.setPreferredSize(new Dimension(width, height));
    }

    /**
     * Adds an DelayedChangeListener to this component. This will be informed each time a delay from the last change happened.
     * 
     * @param l
     *            the new listener
     */
    public void addDelayedChangeActionListener(ActionListener l)
    {
	if (l != null)
	{
	    this.delayedChangeActionListeners.add(l);

	}
    }

    /**
     * Removes an DelayedChangeListener from this component.
     * 
     * @param l
     *            the listener
     */
    public void removeDelayedChangeActionListener(ActionListener l)
    {
	if (l != null)
	{
	    this.delayedChangeActionListeners.remove(l);
	}
    }

    /**
     * Sets the delay after which an action listener will be invoked when delayd action events are enabled.
     * 
     * @param delay
     *            The delay in milliseconds
     */
    public void setDelayedChangeDelay(int delay)
    {
	// Only the initial delay is set; that is the only one used because the timer does not repeat.
	// The constructor's 500 ms is the same as DEFAULT_CHANGE_DELAY.
	this.delayChangeTimer.setInitialDelay(delay);
    }

    /**
     * Returns the delay after which an action listener will be invoked when delayd action events are enabled.
     * 
     * @return The delay in milliseconds
     */
    public int getDelayedChangeDelay()
    {
	return this.delayChangeTimer.getInitialDelay();
    }

    /**
     * Sets the action command for the delayed action event.
     * 
     * @param command
     *            the new action command
     */
    public void setDelayedChangeActionCommand(String command)
    {
	// Null is allowed; the event then carries a null command.
	this.delayedChangeActionCommand = command;
    }

    /**
     * Sets the valid marking of the component. If valid, the text field is marked editable or not (look and feel defaults) and if
     * invalid, the invalid color of the look and feel defaults or <CODE>DEFAULT_INVALID_COLOUR</CODE> will be used.
     * 
     * @param valid
     *            if <CODE>true</CODE>, the text field will be marked valid
     */
    protected void setValidMarking(boolean valid)
    {
	if (!valid)
	{
	    // this is a syntactically illegal input
	    Color c = UIManager.getColor("ValidateableComponent.invalidColor");
	    // Falls back to the interface constant when the look and feel has no invalid color.
	    super.setBackground(c != null ? c : ValidatableComponent.DEFAULT_INVALID_COLOUR);
	}
	else
	{
	    // syntactically legal state
	    super.setBackground(this.isEnabled() && this.isEditable() ? this.background : this.inactiveBackground);
	}

	// it is necessary to repaint the parent container to prevent the component from being left without beeing repainted
	if (this.getParent() != null)
	{
	    this.getParent().repaint();
	}
	else
	{
	    this.repaint();
	}
    }

    /**
     * Stores the new background color and applies it if the text component is enabled
     * 
     * @param col
     *            the new background color
     */
    public void setBackground(Color col)
    {
	// Null is ignored so a look and feel reset cannot remove the stored background.
	if (col != null)
	{
	    // Stored even when disabled, so it is used again once setEnabled(true) runs.
	    this.background = col;
	    // if enabled, the new background is set and the valid marking is updated (see setValidMarking)
	    if (this.isEnabled())
	    {
		super.setBackground(this.background);
		// The superclass constructor calls setBackground before this class has a document, so the
		// validity check can fail with a NullPointerException at that point; it is ignored.
		try
		{
		    this.isComponentValid();
		}
		catch (NullPointerException e)
		{
		}
	    }
	    else
	    // if disabled, the inactive background is used
	    {
		super.setBackground(this.inactiveBackground);
	    }
	}
    }

    /**
     * Gives notification that there was an insert into the <CODE>Document</CODE>. The new validity state is computed
     * immediatly.
     * 
     * @param e
     *            the <CODE>DocumentEvent</CODE>
     */
    public void insertUpdate(DocumentEvent e)
    {
	this.isComponentValid();
    }

    /**
     * Gives notification that there was an removal from the <CODE>Document</CODE>. The new validity state is computed
     * immediatly.
     * 
     * @param e
     *            the <CODE>DocumentEvent</CODE>
     */
    public void removeUpdate(DocumentEvent e)
    {
	this.isComponentValid();
    }

    /**
     * Gives notification that the document has changed. The new validity state is computed immediatly.
     * 
     * @param e
     *            the <CODE>DocumentEvent</CODE>
     */
    public void changedUpdate(DocumentEvent e)
    {
	this.isComponentValid();
    }

    public void setAccessableName(String name)
    {
	// Stored as a client property under the key "AccessibleName"; nothing else is done with it.
	this.putClientProperty("AccessibleName", name);
    }

    public Object getAccessableName()
    {
	return this.getClientProperty("AccessibleName");
    }
}
