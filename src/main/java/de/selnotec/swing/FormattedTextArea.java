/*
 * Wraps a formatted document in a multi-line Swing text area, so that the document holds the typed
 * value, its limits and its validity while the area handles display and input. The constructors
 * pick or accept a document and call init, which loads the initial value on the event thread,
 * reads colours, font, undo limit and keystrokes from UIManager, and installs the search and Tab
 * key handling. The area listens to its own document, so every insert, remove or change re-runs
 * isComponentValid, which recolours the background through setValidMarking. The enabled flag, a
 * connected component and the optional undo manager all share the background and
 * inactiveBackground colours.
 */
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
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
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
 * This is an attempt, to make a formatted textarea useable as a general purpose
 * text area. FormattedTextArea can be updated in most cases by the
 * corresponding document.
 * 
 */
public class FormattedTextArea extends JTextArea implements ValidatableComponent, InputComponent,
		LocaleListener, SearchComponent, UndoableEditListener, DocumentListener {

	/**
	 * Set once setBackground gets a non-null colour, so that updateUI keeps that colour and does
	 * not reload the look-and-feel one.
	 */
	private boolean customBackground = false;

	/**
	 * The color of an inactive field depends on the LAF
	 */
	private Color inactiveBackground;

	/**
	 * The color of the field depends on the LAF
	 */
	private Color background;

	/**
	 * Search identification String
	 */
	private String searchID = null;

	/**
	 * The listeners of this text field.
	 */
	private final List<SearchEventListener> searchEventListeners = new ArrayList<SearchEventListener>();

	/**
	 * backup for mandatory flag, to detect changes
	 */
	private boolean mandatory = false;

	/**
	 * True between a focus gain and the next mouse release, so that only the first click after
	 * focusing re-selects all text.
	 */
	private boolean focusgained = false;

	private boolean shouldSelectAll = true;

	/* ************** UndoManager for undo/redo ************** */

	private UndoManager undoManager;

	/**
	 * Maximum edits kept by the undo manager; 20 unless UIManager supplies a parseable value.
	 */
	private int undoLimit;

	private KeyStroke undoKeyStroke;

	private KeyStroke redoKeyStroke;

	private ActionListener undoAction;

	private ActionListener redoAction;

	/*********** ConnectedComponent, e. g. to work with a JLabel *****/

	private JComponent connectedComponent;

	/************* ToolTip documentchange listener **********/

	private TooltipDocumentListener tooltipDocumentListener;
	
	/**
	 * When true, a plain Tab or Shift+Tab is consumed after moving focus; when false, the event
	 * goes on to the text area as well.
	 */
	private boolean consumeTabEvent = true;
	
	/**
	 * Default constructor.
	 */
	public FormattedTextArea() {
		// A String class leads to a StringDocument in the class-based constructor.
		this(String.class);
	}

	/**
	 * Constructor with inititial class type.
	 * 
	 * @param cl
	 *            initial class
	 */
	public FormattedTextArea(Class<?> cl) {
		Document d;
		// A null class is treated like String, so it never reaches the UnsupportedClassException
		// branch below.
		if ((cl == null) || cl.equals(String.class))
			d = new StringDocument();
		else if (cl.equals(Date.class) || cl.equals(NormalizedDate.class)) {
			// A single DateDocument type serves both date classes; the flag is true only for
			// NormalizedDate.
			d = new DateDocument((cl.equals(NormalizedDate.class)));
		} else if (cl.equals(BigDecimal.class)) {
			d = new DecimalDocument();
		} else if (cl.equals(Byte.class) || cl.equals(Double.class)
				|| cl.equals(Float.class) || cl.equals(Integer.class)
				|| cl.equals(Long.class) || cl.equals(Short.class)) {
			// The six boxed numeric classes share NumberDocument, which receives the class itself.
			d = new NumberDocument(cl);
		} else
			throw new UnsupportedClassException(cl.toString());

		// No initial value is passed, so the document starts with whatever setValue(null) gives
		// it.
		init(d, null);
	}

	/**
	 * Constructor with document.
	 * 
	 * @param doc
	 *            a formatted document, which defines the format of the text
	 *            area.
	 */
	public FormattedTextArea(FormattedDocument doc) {
		super();
		init(doc, null);
	}

	/**
	 * Constructor with document and initial value.
	 * 
	 * @param doc
	 *            a formatted document, which defines the format of the text
	 *            area.
	 * @param value
	 *            the initial value.
	 */
	public FormattedTextArea(FormattedDocument doc, Object value) {
		super();
		init(doc, value);
	}

	/**
	 * Shared set-up for all constructors; it must run before undo, search or Tab handling can
	 * work, because it creates the actions and keystrokes those features use.
	 */
	private void init(final Document doc, final Object val) {
		if (doc != null)
			setDocument(doc);
		else
			setDocument(new StringDocument());

		// setValue touches the caret and document, so it runs on the event dispatch thread; off
		// that thread the caller waits until it is done.
		if (SwingUtilities.isEventDispatchThread()) {
			setValue(val);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						setValue(val);
					}
				});
			} catch (Exception exc) {
				// A failure while waiting is printed and ignored, so construction goes on with the
				// document's own value.
				exc.printStackTrace();
			}
		}

		background = UIManager.getColor("TextField.background");
		Color col = UIManager.getColor("ComboBox.disabledBackground");
		if (col != null) {
			inactiveBackground = col;
		} else {
			// With no look-and-feel disabled colour, a disabled area looks the same as an enabled
			// one.
			inactiveBackground = background;
		}

		Font font = UIManager.getFont("TextField.font");
		if (font != null) {
			setFont(font);
		}

		// undo manager standard values
		undoLimit = 20;
		String limit = UIManager
				.getString("FormattedTextComponent.undoLimit");
		if (limit != null) {
			try {
				// A non-numeric undo limit is ignored and the default of 20 stays.
				undoLimit = (Integer.parseInt(limit));
			} catch (NumberFormatException nfe) {
			}
		}

		// The undo and redo actions are built here but only bound to keys when setEnableUndo(true)
		// is called.
		undoAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (undoManager != null) {
					if (undoManager.canUndo()) {
						undoManager.undo();
					}
				}
			}
		};

		redoAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (undoManager != null) {
					if (undoManager.canRedo()) {
						undoManager.redo();
					}
				}
			}
		};

		String keystrokestring = UIManager
				.getString("FormattedTextComponent.undoKeyStroke");
		if (keystrokestring == null) {
			keystrokestring = "control Z"; // NOI18N
		}
		undoKeyStroke = KeyStroke.getKeyStroke(keystrokestring);

		keystrokestring = UIManager
				.getString("FormattedTextComponent.redoKeyStroke");
		if (keystrokestring == null) {
			keystrokestring = "control Y"; // NOI18N
		}
		redoKeyStroke = KeyStroke.getKeyStroke(keystrokestring);

		keystrokestring = UIManager
				.getString("SearchComponent.keystroke");
		if (keystrokestring == null) {
			keystrokestring = "control F"; // NOI18N
		}
		KeyStroke keystroke = KeyStroke.getKeyStroke(keystrokestring);

		final FormattedTextArea ftf = this;
		registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each listener gets its own new SearchEvent whose source is this area.
				for (SearchEventListener l : searchEventListeners) {
					l.performSearch(new SearchEvent(ftf));
				}
			}
		}, keystroke, JComponent.WHEN_FOCUSED);

		// register tab-key-listener for tabfocus traversal
		setFocusTraversalKeysEnabled(false);
		// Focus traversal keys are disabled just above, so Tab reaches this listener instead of
		// the focus manager; this listener then rebuilds traversal.
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_TAB && !e.isControlDown()) {
					// transfer focus
					if (e.isShiftDown()) {
						transferFocusBackward();
					} else {
						transferFocus();
					}
					// Clearing the selection keeps the text from staying highlighted after focus
					// leaves by Tab.
					setSelectionStart(0);
					setSelectionEnd(0);
					if (consumeTabEvent) {
						e.consume();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_TAB && e.isControlDown()) {
					// insert tab character
					if (isEditable()) {
						// Ctrl+Tab replaces any selection with a single tab character at the
						// caret, and is always consumed, even when the area is read-only.
						replaceSelection("");
						insert("\t", getCaretPosition());
					}
					e.consume();
				}
			}
		});
	}

	/**
	 * Calling this twice with the same flag changes nothing; disabling throws away the whole undo
	 * history.
	 */
	public void setEnableUndo(boolean flag) {
		if (flag && undoManager == null) {
			undoManager = new UndoManager();
			undoManager.setLimit(undoLimit);

			registerKeyboardAction(undoAction, undoKeyStroke,
					JComponent.WHEN_FOCUSED);
			registerKeyboardAction(redoAction, redoKeyStroke,
					JComponent.WHEN_FOCUSED);

			// Edits are recorded only from the document that is current now; setDocument moves
			// this listener to a new document.
			getDocument().addUndoableEditListener(this);
		} else if (!flag && undoManager != null) {
			undoManager = null;

			unregisterKeyboardAction(undoKeyStroke);
			unregisterKeyboardAction(redoKeyStroke);

			getDocument().removeUndoableEditListener(this);
		}
	}

	public void undoableEditHappened(UndoableEditEvent e) {
		if (undoManager != null) {
			undoManager.addEdit(e.getEdit());
		}
	}

	public void localeChanged() {
	}

	@Override
	/**
	 * here the local document
	 */
	public void setDocument(Document doc) {
		// A null document is ignored and the current one stays.
		if (doc != null) {
			TooltipDocumentListener old = tooltipDocumentListener;
			tooltipDocumentListener = new TooltipDocumentListener(this);
			if (old != null) {
				tooltipDocumentListener.setEnabled(old.isEnabled());
			}

			// The undo listener is detached before the swap and added again after it, so edits
			// from the old document are no longer recorded.
			if (undoManager != null) {
				getDocument().removeUndoableEditListener(this);
			}

			if (doc instanceof FormattedDocument) {
				super.setDocument(doc);
			} else if (doc instanceof PlainDocument) {
				// A plain document is not kept: an empty StringDocument is installed in its place,
				// so the passed document's content is not used.
				doc = new StringDocument();
				super.setDocument(doc);
			} else {
				// Any other document type is rejected, because every accessor below casts
				// getDocument() to FormattedDocument.
				throw new RuntimeException(
						"The document has to be a FormattedDocument!"); //NOI18N
			}

			if (undoManager != null) {
				getDocument().addUndoableEditListener(this);
			}

			// Registering this area as a document listener is what makes every edit re-check
			// validity and recolour.
			doc.addDocumentListener(tooltipDocumentListener);
			doc.addDocumentListener(this);
		}
	}

	public void setToolTipEnabled(boolean flag) {
		if (tooltipDocumentListener != null) {
			tooltipDocumentListener.setEnabled(flag);
		}
	}

	public boolean isToolTipEnabled() {
		if (tooltipDocumentListener != null) {
			return tooltipDocumentListener.isEnabled();
		}
		return false;
	}

	/**
	 * sets the internal document's value
	 */
	public void setValue(Object value) {
		((FormattedDocument) getDocument()).setValue(value);
		if (undoManager != null) {
			// Clearing the history keeps undo from rolling back to the state before a value was
			// set by code.
			undoManager.discardAllEdits();
		}
		setCaretPosition(0);
	}

	/**
	 * return the internal document's value
	 */
	public Object getValue() {
		return ((FormattedDocument) getDocument()).getValue();
	}

	/**
	 * sets the document's defaultvalue.
	 */
	public void setDefaultValue(Object value) {
		((FormattedDocument) getDocument()).setDefaultValue(value);
	}

	/**
	 * gets the document's defaultvalue.
	 */
	public Object getDefaultValue() {
		return ((FormattedDocument) getDocument()).getDefaultValue();
	}

	/**
	 * resets the text field.
	 */
	public void reset() {
		((FormattedDocument) getDocument()).reset();
		// As in setValue, a reset cannot be undone.
		if (undoManager != null) {
			undoManager.discardAllEdits();
		}
	}

	/**
	 * sets the aspected min number.
	 */
	public void setMinValue(Object value) {
		((FormattedDocument) getDocument()).setMinValue(value);
	}

	/**
	 * gets the min number.
	 */
	public Object getMinValue() {
		return ((FormattedDocument) getDocument()).getMinValue();
	}

	/**
	 * sets the aspected max number.
	 */
	public void setMaxValue(Object value) {
		((FormattedDocument) getDocument()).setMaxValue(value);
	}

	/**
	 * gets the max number.
	 */
	public Object getMaxValue() {
		return ((FormattedDocument) getDocument()).getMaxValue();
	}

	public void setMinCharacters(int value) {
		((FormattedDocument) getDocument()).setMinCharacters(value);
	}

	public int getMinCharacters() {
		return ((FormattedDocument) getDocument()).getMinCharacters();
	}

	public void setMaxCharacters(int value) {
		((FormattedDocument) getDocument()).setMaxCharacters(value);
	}

	public int getMaxCharacters() {
		return ((FormattedDocument) getDocument()).getMaxCharacters();
	}

	public void setPostDecimals(int value) {
		((FormattedDocument) getDocument()).setPostDecimals(value);
	}

	public int getPostDecimals() {
		return ((FormattedDocument) getDocument()).getPostDecimals();
	}

	public void setPreDecimals(int value) {
		((FormattedDocument) getDocument()).setPreDecimals(value);
	}

	public int getPreDecimals() {
		return ((FormattedDocument) getDocument()).getPreDecimals();
	}

	/**
	 * sets the mandatory flag.
	 */
	public void setMandatory(boolean flag) {
		((FormattedDocument) getDocument()).setMandatory(flag);
		// The client property lets a look-and-feel draw a mandatory marker; the validity check
		// that follows recolours at once.
		putClientProperty("SMART_LAF_IS_MANDATORY", flag); // NOI18N
		isComponentValid();
		validate();
		repaint();
	}

	/**
	 * gets the mandatory flag.
	 */
	public boolean isMandatory() {
		return ((FormattedDocument) getDocument()).isMandatory();
	}

	public String getFieldIdentifier() {
		return ((FormattedDocument) getDocument()).getFieldIdentifier();
	}

	public void setFieldIdentifier(String identifier) {
		((FormattedDocument) getDocument()).setFieldIdentifier(identifier);
	}

	public void setFieldDescription(String identifier) {
		((FormattedDocument) getDocument()).setFieldDescription(identifier);
	}

	public String getFieldDescription() {
		return ((FormattedDocument) getDocument()).getFieldDescription();
	}

	/**
	 * gets the error-state.
	 */
	public int getErrorState() {
		return ((FormattedDocument) getDocument()).getErrorState();
	}

	/**
	 * returns a boolean value, if the component is valid.
	 * 
	 * @return boolean
	 */
	public boolean isComponentValid() {
		// Asking for validity also repaints the background, so this getter has a visible effect
		// each time it is called.
		boolean valid = ((FormattedDocument) getDocument()).isComponentValid();
		setValidMarking(valid);
		return valid;
	}

	/**
	 * keeps track of the document's mandatory flag before painting
	 * 
	 * @see java.awt.Component#paint(Graphics)
	 */
	public void paint(Graphics g) {
		// Only records the document's mandatory flag; painting itself is left to the superclass.
		boolean m = ((FormattedDocument) getDocument()).isMandatory();
		if (m != mandatory) {
			mandatory = m;
		}
		super.paint(g);
	}


	/* ************************ Search functionality *************************** */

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
		this.searchEventListeners.add(l);
	}

	public void removeSearchEventListener(SearchEventListener l) {
		if (l == null) {
			return;
		}
		this.searchEventListeners.remove(l);
	}

	/* ******************** Overriding of several methods **************** */

	@Override
	public void setEnabled(boolean flag) {
		// Only the editable state is changed here; the background, caret and connected component
		// then follow the flag.
		super.setEditable(flag);

		if (isFocusOwner()) {
			Caret caret = getCaret();
			if (caret != null) {
				caret.setVisible(flag);
			}
		}
		if (connectedComponent != null) {
			connectedComponent.setEnabled(flag);
		}

		if (flag) {
			super.setBackground(background);
			// Re-checking validity lets an invalid value show its warning colour again after the
			// area is enabled.
			isComponentValid();
		} else {
			super.setBackground(inactiveBackground);
		}

		// Inside a scroll pane the parent is a JViewport, so both the viewport and its own parent
		// are repainted to refresh the border area.
		Container container = this.getParent();
		if (container != null && (container instanceof JViewport)) {
			container.repaint();
			container = ((JViewport) container).getParent();
		}

		if (container != null) {
			container.repaint();
		} else {
			this.repaint();
		}
	}

	@Override
	public void updateUI() {
		// The font is saved and restored because super.updateUI would replace it with the
		// look-and-feel default.
		Font font = getFont();
		super.updateUI();
		setFont(font);

		if (!customBackground) {
			background = UIManager.getColor("TextField.background");
		}
		Color col = UIManager.getColor("ComboBox.disabledBackground");
		if (col != null) {
			inactiveBackground = col;
		} else {
			inactiveBackground = background;
		}
		if (isEnabled()) {
			super.setBackground(background);
			// A NullPointerException from the validity check is ignored, so a call made while the
			// component is still being built does not abort.
			try {
				isComponentValid(); // do not validate in constructor
			} catch (NullPointerException npe) {
			}
		} else {
			super.setBackground(inactiveBackground);
		}
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		// The mouse press that brought focus moves the caret and drops the selection made on focus
		// gain; selecting again on the first release keeps the whole text selected.
		if (shouldSelectAll && focusgained && e.getID() == MouseEvent.MOUSE_RELEASED) {
			selectAll();
			focusgained = false;
		}
	}

	@Override
	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);

		// A focus gain from the keyboard selects all at once; a mouse focus gain selects again on
		// release.
		if (shouldSelectAll && e.getID() == FocusEvent.FOCUS_GAINED) {
			selectAll();
			focusgained = true;
		}
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		super.processKeyEvent(e);
	}

	/**
	 * @return true
	 * 
	 * @see java.awt.Component#isFocusable()
	 */
	@Override
	public boolean isFocusable() {
		return true;
	}

	/**
	 * Same as isFocusable().
	 * 
	 * @deprecated
	 */
	@Deprecated
	public boolean isFocusTraversable() {
		return isFocusable();
	}

	/**
	 * Overriden to keep focus inside of textfield
	 * 
	 * @return true
	 */
	@Override
	@Deprecated
	public boolean isManagingFocus() {
		return true;
	}

	public void setSelectAllOnFocus(boolean b) {
		shouldSelectAll = b;
	}

	public JComponent getConnectedComponent() {
		return connectedComponent;
	}

	/**
	 * The connected component's enabled state is synced at once and then follows every later
	 * setEnabled call.
	 */
	public void setConnectedComponent(JComponent connectedComponent) {
		this.connectedComponent = connectedComponent;
		if (connectedComponent != null) {
			connectedComponent.setEnabled(isEnabled());
		}
	}

	private void setValidMarking(boolean valid) {
		if (!valid) {
			Color c = UIManager
					.getColor("ValidateableComponent.invalidColor"); //NOI18N
			// Invalid input gets the look-and-feel invalid colour, or the default invalid colour
			// if none is set.
			super.setBackground(c != null ? c : DEFAULT_INVALID_COLOUR);

		} else {
			// A valid but disabled or read-only area gets the inactive colour, so validity marking
			// never hides the read-only look.
			super.setBackground((isEnabled() && isEditable()) ? background
					: inactiveBackground);
		}

		Container container = this.getParent();
		if (container != null && (container instanceof JViewport)) {
			container.repaint();
			container = ((JViewport) container).getParent();
		}

		if (container != null) {
			container.repaint();
		} else {
			this.repaint();
		}
	}

	@Override
	public void setBackground(Color col) {
		// A null colour is ignored, which keeps the current background and the customBackground
		// flag unchanged.
		if (col != null) {
			customBackground = true;
			background = col;
			if (isEnabled()) {
				super.setBackground(background);
				try {
					isComponentValid(); // do not validate in constructor
				} catch (NullPointerException npe) {
				}
			} else {
				super.setBackground(inactiveBackground);
			}
		}
	}

	/* ******************* DocumentListener ********************************* */

	public void insertUpdate(DocumentEvent e) {
		// All three document callbacks do the same thing, so any kind of edit refreshes the
		// validity colour.
		isComponentValid();
	}

	public void removeUpdate(DocumentEvent e) {
		isComponentValid();
	}

	public void changedUpdate(DocumentEvent e) {
		isComponentValid();
	}

	/* ******** overwriting or extending of JTextcomponent methods ********** */

	public void setBold(boolean b) {
		// deriveFont keeps the family and size and changes only the style; bold off gives PLAIN,
		// which also clears italic.
		setFont(getFont().deriveFont(b ? Font.BOLD : Font.PLAIN));
	}

	/**
	 * @return the consumeTabEvent
	 */
	public boolean isConsumeTabEvent() {
		return consumeTabEvent;
	}

	/**
	 * If set to true (default) the TAB key affects only to the traversion logic
	 * between all gui-components of the same panel.
	 * If set to false, the tab key is added to the text on this text-component
	 * 
	 * @param consumeTabEvent the consumeTabEvent to set. Default is true.
	 */
	public void setConsumeTabEvent(boolean consumeTabEvent) {
		this.consumeTabEvent = consumeTabEvent;
	}
	
	public void setAccessableName(String name) {
		// The value is stored under the client property key "AccessibleName" and read back
		// unchanged by the getter.
		putClientProperty("AccessibleName", name);
	}
	
	public Object getAccessableName() {
		return getClientProperty("AccessibleName");
	}
}
