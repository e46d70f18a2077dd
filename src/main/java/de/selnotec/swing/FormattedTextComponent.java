/*
 * Wraps a FormattedTextField in a panel so the panel can stand in for the field: most calls are
 * passed straight to the inner field, while action, focus and key listeners are collected here and
 * their events are sent on with this panel as the source. The panel registers itself on the field
 * as a listener only while at least one outside listener of that kind exists. An input verifier
 * set on the panel is checked by the field's own verifier with the panel as its argument.
 */
package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEventListener;
import de.selnotec.swing.text.FormattedDocument;
import de.selnotec.swing.text.NumberDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.Document;

public class FormattedTextComponent extends JPanel implements
		ValidatableComponent, InputComponent, LocaleListener, SearchComponent,
		ActionListener, FocusListener, KeyListener, DelayedChangeComponent {

	private final Set actionListeners = new LinkedHashSet();
	private final Set focusListeners = new LinkedHashSet();
	private final Set keyListeners = new LinkedHashSet();
	protected FormattedTextField textField;
	protected InputVerifier inputVerifier;

	public FormattedTextComponent() {
		this(new FormattedTextField());
	}

	/**
	 * A null field is replaced by a new default FormattedTextField, so textField is set once the
	 * constructor returns.
	 */
	public FormattedTextComponent(FormattedTextField field) {
		super(new BorderLayout(0, 0));
		textField = field;
		if (textField == null) {
			textField = new FormattedTextField();
		}
		add(textField, BorderLayout.CENTER);

		final FormattedTextComponent component = this;
		// The field's verifier reads the inputVerifier field on each call, so a verifier set later
		// with setInputVerifier still takes effect. It is given the panel, not the inner field.
		// With no verifier set, verify returns true and the default shouldYieldFocus, which goes
		// through verify, lets focus leave.
		textField.setInputVerifier(new InputVerifier() {
			public boolean shouldYieldFocus(JComponent input) {
				if (inputVerifier != null) {
					return inputVerifier.shouldYieldFocus(component);
				}
				return super.shouldYieldFocus(input);
			}

			public boolean verify(JComponent input) {
				return (inputVerifier == null || inputVerifier.verify(component));
			}
		});

	}

	/**
	 * Sets a flag indicating the behaviour of the underlying tool tip
	 * 
	 * @param flag
	 *            the flag
	 */
	public void setToolTipEnabled(boolean flag) {
		textField.setToolTipEnabled(flag);
	}

	/**
	 * Gets a flag indicating the behaviour of the underlying tool tip
	 * 
	 * @return the flag
	 */
	public boolean isToolTipEnabled() {
		return textField.isToolTipEnabled();
	}

	/**
	 * Both the panel and the inner field are switched, so the panel's own flag matches what the
	 * user sees.
	 */
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
		textField.setEnabled(flag);
	}

	public boolean isEnabled() {
		return super.isEnabled();
	}

	public void setEditable(boolean flag) {
		textField.setEditable(flag);
	}

	public boolean isEditable() {
		return textField.isEditable();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	public String getText() {
		return textField.getText();
	}

	public void setHorizontalAlignment(int align) {
		textField.setHorizontalAlignment(align);
	}

	public int getHorizontalAlignment() {
		return textField.getHorizontalAlignment();
	}

	public void setActionCommand(String cmd) {
		textField.setActionCommand(cmd);
	}

	public int getErrorState() {
		return textField.getErrorState();
	}

	public Object getMaxValue() {
		return textField.getMaxValue();
	}

	public Object getMinValue() {
		return textField.getMinValue();
	}

	public int getMinCharacters() {
		return textField.getMinCharacters();
	}

	public int getMaxCharacters() {
		return textField.getMaxCharacters();
	}

	public int getPostDecimals() {
		return textField.getPostDecimals();
	}

	public int getPreDecimals() {
		return textField.getPreDecimals();
	}

	public void setFieldDescription(String identifier) {
		textField.setFieldDescription(identifier);
	}

	public boolean isComponentValid() {
		return textField.isComponentValid();
	}

	public String getFieldDescription() {
		return textField.getFieldDescription();
	}

	public Object getValue() {
		return textField.getValue();
	}

	public void setValue(Object value) {
		textField.setValue(value);
	}

	public void setDefaultValue(Object value) {
		textField.setDefaultValue(value);
	}

	public void reset() {
		textField.reset();
	}

	public void localeChanged() {
		textField.localeChanged();
	}

	public String getSearchID() {
		return textField.getSearchID();
	}

	public void setSearchID(String id) {
		textField.setSearchID(id);
	}

	public Object getSearchValue() {
		return textField.getSearchValue();
	}

	public void setSearchValue(Object value) {
		textField.setSearchValue(value);
	}

	public void addSearchEventListener(SearchEventListener l) {
		textField.addSearchEventListener(l);
	}

	public void removeSearchEventListener(SearchEventListener l) {
		textField.removeSearchEventListener(l);
	}

	public void setCharactersToIgnore(String chars) {
		textField.setCharactersToIgnore(chars);
	}

	public String getCharactersToIgnore() {
		return textField.getCharactersToIgnore();
	}

	public void setMandatory(boolean flag) {
		textField.setMandatory(flag);
	}

	public boolean isMandatory() {
		return textField.isMandatory();
	}

	public String getFieldIdentifier() {
		return textField.getFieldIdentifier();
	}

	public void setFieldIdentifier(String identifier) {
		textField.setFieldIdentifier(identifier);
	}

	public void setDocument(FormattedDocument doc) {
		textField.setDocument(doc);
	}

	public Document getDocument() {
		return textField.getDocument();
	}

	public void setEnableUndo(boolean flag) {
		textField.setEnableUndo(flag);
	}

	public void setMaxCharacters(int value) {
		textField.setMaxCharacters(value);
	}

	public void setMinCharacters(int value) {
		textField.setMinCharacters(value);
	}

	/**
	 * Only a CurrencyTextField supports this setting; for any other field type the call has no
	 * effect.
	 */
	public void setInputWithoutSeparator(boolean b) {
		try {
			((CurrencyTextField) textField).setInputWithoutSeparator(b);
		} catch (java.lang.ClassCastException e) {
			// ignore - do nothing
		}
	}

	/**
	 * Stored here rather than on the panel itself; the verifier installed on the inner field in
	 * the constructor consults it.
	 */
	public void setInputVerifier(InputVerifier inputVerifier) {
		this.inputVerifier = inputVerifier;
	}

	public InputVerifier getInputVerifier() {
		return inputVerifier;
	}

	/**
	 * Focus is sent to the inner field, because the panel itself takes no input.
	 */
	public void requestFocus() {
		textField.requestFocus();
	}

	public boolean requestFocusInWindow() {
		return textField.requestFocusInWindow();
	}

	/**
	 * The LinkedHashSet keeps listeners in the order they were added and ignores a duplicate. The
	 * panel hooks itself onto the field only when the set goes from empty to one listener, so each
	 * field event is forwarded once.
	 */
	public void addActionListener(ActionListener l) {
		int size = actionListeners.size();
		actionListeners.add(l);
		if (size == 0) {
			textField.addActionListener(this);
		}
	}

	/**
	 * Once the set is empty the panel unhooks itself from the field. This happens even when the
	 * listener being removed was not registered.
	 */
	public void removeActionListener(ActionListener l) {
		actionListeners.remove(l);
		if (actionListeners.size() == 0) {
			textField.removeActionListener(this);
		}
	}

	/**
	 * Field initializers run only after the superclass constructor returns. A call made during
	 * that constructor therefore finds focusListeners null and is passed to the panel's own
	 * listener list.
	 */
	public synchronized void addFocusListener(FocusListener l) {
		if (focusListeners == null) {
			super.addFocusListener(l);
			return;
		}
		int size = focusListeners.size();
		focusListeners.add(l);
		if (size == 0) {
			textField.addFocusListener(this);
		}
	}

	public synchronized void removeFocusListener(FocusListener l) {
		focusListeners.remove(l);
		if (focusListeners.size() == 0) {
			textField.removeFocusListener(this);
		}
	}

	/**
	 * Works like addActionListener: the first listener hooks the panel onto the field.
	 */
	public synchronized void addKeyListener(KeyListener l) {
		int size = keyListeners.size();
		keyListeners.add(l);
		if (size == 0) {
			textField.addKeyListener(this);
		}
	}

	public synchronized void removeKeyListener(KeyListener l) {
		keyListeners.remove(l);
		if (keyListeners.size() == 0) {
			textField.removeKeyListener(this);
		}
	}

	// implements java.awt.event.ActionListener
	public void actionPerformed(ActionEvent e) {
		// The event is rebuilt with this panel as its source, so listeners see the component they
		// registered on.
		ActionEvent event = new ActionEvent(this, e.getID(),
				e.getActionCommand(), e.getWhen(), e.getModifiers());
		// Listeners are called from a copy of the set, so a listener may add or remove listeners
		// during dispatch without breaking the loop.
		Iterator it = new ArrayList(actionListeners).iterator();
		while (it.hasNext()) {
			ActionListener al = (ActionListener) it.next();
			al.actionPerformed(event);
		}
	}

	// implements java.awt.event.FocusListener
	public void focusGained(FocusEvent e) {
		// Keeps the temporary flag and the opposite component from the field's event and only
		// replaces the source.
		FocusEvent event = new FocusEvent(this, e.getID(), e.isTemporary(), e
				.getOppositeComponent());
		Iterator it = new ArrayList(focusListeners).iterator();
		while (it.hasNext()) {
			FocusListener fl = (FocusListener) it.next();
			fl.focusGained(event);
		}
	}

	// implements java.awt.event.FocusListener
	public void focusLost(FocusEvent e) {
		FocusEvent event = new FocusEvent(this, e.getID(), e.isTemporary(), e
				.getOppositeComponent());
		Iterator it = new ArrayList(focusListeners).iterator();
		while (it.hasNext()) {
			FocusListener fl = (FocusListener) it.next();
			fl.focusLost(event);
		}
	}

	// implements java.awt.event.KeyListener
	public void keyPressed(final KeyEvent e) {
		// In the copy, consume() also consumes the field's original event. A listener on the panel
		// can therefore stop the field from handling the key, for example from inserting a typed
		// character.
		KeyEvent event = new KeyEvent(this, e.getID(), e.getWhen(), e
				.getModifiers(), e.getKeyCode(), e.getKeyChar(), e
				.getKeyLocation()) {
			public void consume() {
				super.consume();
				e.consume(); // consume the source event as well
			}
		};

		Iterator it = new ArrayList(keyListeners).iterator();
		while (it.hasNext()) {
			KeyListener kl = (KeyListener) it.next();
			kl.keyPressed(event);
		}
	}

	// implements java.awt.event.KeyListener
	public void keyReleased(final KeyEvent e) {
		KeyEvent event = new KeyEvent(this, e.getID(), e.getWhen(), e
				.getModifiers(), e.getKeyCode(), e.getKeyChar(), e
				.getKeyLocation()) {
			public void consume() {
				super.consume();
				e.consume(); // consume the source event as well
			}
		};
		Iterator it = new ArrayList(keyListeners).iterator();
		while (it.hasNext()) {
			KeyListener kl = (KeyListener) it.next();
			kl.keyReleased(event);
		}
	}

	// implements java.awt.event.KeyListener
	public void keyTyped(final KeyEvent e) {
		KeyEvent event = new KeyEvent(this, e.getID(), e.getWhen(), e
				.getModifiers(), e.getKeyCode(), e.getKeyChar(), e
				.getKeyLocation()) {
			public void consume() {
				super.consume();
				e.consume(); // consume the source event as well
			}
		};
		Iterator it = new ArrayList(keyListeners).iterator();
		while (it.hasNext()) {
			KeyListener kl = (KeyListener) it.next();
			kl.keyTyped(event);
		}
	}

	/**
	 * Update the ui in super Component and refresh the error state of this
	 * dependant components;
	 * 
	 * see javax.swing.JComponent#updateUI
	 */
	public void updateUI() {
		// The JPanel constructor calls updateUI before textField is assigned. At that point
		// isComponentValid throws a NullPointerException, which is swallowed. Later calls refresh
		// the field's error state.
		super.updateUI();
		try {
			this.isComponentValid();
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Set the preferred width for this text component. This method set a string
	 * to the text component and determine the preferred height corresponding to
	 * the given width.
	 * 
	 * @param width
	 *            the width in pixel
	 */
	public void setPreferredWidth(int width) {
		// A one-character text is used to measure the height of a single line. It is a digit for a
		// NumberDocument, which presumably would not take a space, and a space otherwise.
		String tmptext = " ";
		if (getDocument() instanceof NumberDocument)
			tmptext = "0";
		// The current text is saved and put back after measuring, so the field's content is
		// unchanged afterwards. For example, width 120 and a measured height of 22 give a
		// preferred size of 120 x 22.
		String s = getText();
		setText(tmptext);
		int height = getPreferredSize().height;
		setText(s);
		this.setPreferredSize(new Dimension(width, height));
	}

	public void selectAll() {
		textField.selectAll();
	}

	public void addDelayedChangeActionListener(ActionListener l) {
		if (textField != null) {
			textField.addDelayedChangeActionListener(l);
		}
	}

	public void removeDelayedChangeActionListener(ActionListener l) {
		if (textField != null) {
			textField.removeDelayedChangeActionListener(l);
		}
	}

	public void setDelayedChangeDelay(int delay) {
		if (textField != null) {
			textField.setDelayedChangeDelay(delay);
		}
	}

	/**
	 * Returns -1 only if there is no inner field, which cannot happen after the constructor unless
	 * a subclass clears textField.
	 */
	public int getDelayedChangeDelay() {
		if (textField != null) {
			return textField.getDelayedChangeDelay();
		}
		return -1;
	}

	public void setDelayedChangeActionCommand(String command) {
		if (textField != null) {
			textField.setDelayedChangeActionCommand(command);
		}
	}

	public void setSelectAllOnFocus(boolean b) {
		if (textField != null) {
			textField.setSelectAllOnFocus(b);
		}
	}

	/**
	 * The name is stored as a client property on the inner field, not on the panel.
	 */
	public void setAccessableName(String name) {
		textField.putClientProperty("AccessibleName", name);
	}

	public Object getAccessableName() {
		return textField.getClientProperty("AccessibleName");
	}

	public FormattedTextField getTextField() {
		return this.textField;
	}
}
