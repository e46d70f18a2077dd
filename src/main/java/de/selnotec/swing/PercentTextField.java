/*
 * A text field that edits a percentage but exchanges plain fractions with its callers, so 0.125
 * stands for 12.5 %. It keeps two documents. decimalDocument holds the number in percent units
 * while the user types. noneFocusDocument holds the formatted string shown while the field has no
 * focus. focusGained and focusLost swap between them and translate the caret position. The value,
 * default, minimum and maximum accessors multiply by 100 on the way in and divide by 100 on the
 * way out.
 */
package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.event.SearchComponent;
import de.selnotec.swing.text.DecimalDocument;
import de.selnotec.swing.text.FormattedDocument;
import de.selnotec.swing.text.StringDocument;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Ein Editfeld fuer Prozent.
 *
 */
public class PercentTextField extends FormattedTextField implements
		FocusListener, ValidatableComponent, LocaleListener, InputComponent, SearchComponent {

	/**
	 * Factor between the fractions callers use and the percent units stored in decimalDocument.
	 */
	private static final BigDecimal HUNDRED = new BigDecimal("100");
	/**
	 * Edit document installed while the field has focus; its value is in percent units, e.g. 12.50
	 * for 0.125.
	 */
	private DecimalDocument decimalDocument;
	/**
	 * Display document installed while unfocused; it only receives strings already formatted by
	 * numberFormat.
	 */
	private FormattedDocument noneFocusDocument;
	private DecimalFormat numberFormat;
	private char decimalSeparator;
	/** Caret-Position, die nach dem Mausklick beim Fokuserhalt gesetzt wird. **/
	private int caret = -1;

	/**
	 * Konstruktor.
	 */
	public PercentTextField() {
		init();
		decimalDocument = new DecimalDocument();
		// A StringDocument is only created if none exists yet; setValue uses the same guard.
		if (noneFocusDocument == null) {
			noneFocusDocument = new StringDocument();
		}
		super.setDocument(noneFocusDocument);
	}

	/**
	 * Initialisierung.
	 */
	private void init() {
		// Because of the % suffix, DecimalFormat multiplies by 100 when formatting, so a fraction
		// of 0.1250 prints as "12.50%".
		numberFormat = new DecimalFormat("#,##0.00%");
		decimalSeparator = numberFormat.getDecimalFormatSymbols().getDecimalSeparator();
		setHorizontalAlignment(SwingConstants.RIGHT);
		addFocusListener(this);
	}

	/**
	 * @see de.selnotec.event.LocaleListener#localeChanged()
	 */
	public void localeChanged() {
		// The replacement format comes from the default locale's percent instance, not the fixed
		// pattern set in init.
		numberFormat = (DecimalFormat) NumberFormat.getPercentInstance();
		decimalSeparator = numberFormat.getDecimalFormatSymbols().getDecimalSeparator();
		// While focused, the raw edit document is on screen, so only the unfocused display needs
		// reformatting.
		if (!hasFocus()) {
			try {
				Object val = null;
				try {
					val = decimalDocument.getValue();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
				if (val != null) {
					// The document holds percent units; the percent format multiplies by 100.
					super.setText(numberFormat.format(((BigDecimal) val).divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP)));
				} else {
					super.setText("");
				}
			} catch (Exception e) {}
		}
		repaint();
	}

	/**
	 * @see
	 * java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		// The caret and super.getText() still refer to the formatted display text here, because
		// the edit document is not installed until later in this method.
		int pos = getCaret().getDot();
		String str = super.getText();
		// The caret is anchored to the decimal separator. With no separator, the anchor becomes
		// the position just after the last digit, e.g. 2 in "12%".
		int dec = str.lastIndexOf(decimalSeparator);
		if (dec < 0) {
			for (dec = str.length() - 1; dec >= 0; dec--) {
				if (Character.isDigit(str.charAt(dec))) {
					break;
				}
			}
			dec++;
		}
		int relpos = (pos - dec);
		// Left of the anchor, each non-digit between the caret and the anchor, such as a grouping
		// separator, is absent from the raw text. Each one therefore shortens the distance. In
		// "1,234.50%" with the caret at 0, relpos is -5, and the comma makes it -4.
		if (relpos < 0) {
			int to = dec + relpos;
			for (int i = dec - 1; i >= 0; i--) {
				if (i < to) {
					break;
				}
				if (!Character.isDigit(str.charAt(i))) {
					relpos++;
				}
			}
		}
		// From here on, super.getText() reads the raw number, e.g. "1234.50".
		super.setDocument(decimalDocument);
		str = super.getText();
		dec = str.lastIndexOf(decimalSeparator);
		if (dec < 0) {
			dec = str.length();
		}
		// relpos is reapplied to the separator position in the raw text. In the example above, 4 +
		// -4 gives 0, in front of the "1" again.
		dec += relpos;
		if (dec < 0) {
			// Location is not in the component. So position
			// the caret at the beginning of the component.
			dec = 0;
		} else if (dec >= str.length()) {
			// Location is not in the component. So position
			// the caret at the end of the component.
			dec = str.length();
		}
		// The position is remembered because the mouse click that gave the focus is processed
		// afterwards and would move the caret again. processMouseEvent reapplies it.
		caret = dec;
		try {
			getCaret().setDot(caret);
		} catch (Exception e1) {}
	}

	/**
	 * @see
	 * java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		BigDecimal val = null;
		try {
			// If the document is empty, val is null and divide throws. The catch leaves val null,
			// so the display becomes empty.
			val = (BigDecimal) decimalDocument.getValue();
			val = val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
		} catch (Exception e1) {}
		super.setDocument(noneFocusDocument);
		if (val != null) {
			noneFocusDocument.setValue(numberFormat.format(val));
		} else {
			noneFocusDocument.setValue("");
		}
	}

	/**
	 * @see de.selnotec.swing.FormattedTextField#setDocument
	 * (javax.swing.text.Document)
	 */
	public void setDocument(final Document doc) {
		// A null document is ignored. A PlainDocument is not adopted; a fresh DecimalDocument
		// replaces it. Any other type is rejected with an exception.
		if (doc != null) {
			if (doc instanceof DecimalDocument) {
				setDocument((DecimalDocument) doc);
			} else if (doc instanceof PlainDocument) {
				decimalDocument = new DecimalDocument();
				super.setDocument(decimalDocument);
			} else {
				throw new RuntimeException("The document has to be a DecimalDocument!");
			}
		}
	}

	/**
	 * Setzt das Dokument neu.
	 *
	 * @param doc
	 * 			Das Dokument.
	 */
	public void setDocument(final FormattedDocument doc) {
		// Any other FormattedDocument is swapped for an empty DecimalDocument, which goes through
		// the DecimalDocument overload.
		if (doc != null) {
			if (doc instanceof DecimalDocument) {
				setDocument((DecimalDocument) doc);
			} else {
				setDocument(new DecimalDocument());
			}
		}
	}

	/**
	 * Setzt das Dokument neu.
	 *
	 * @param doc
	 * 			Das Dokument.
	 */
	public void setDocument(final DecimalDocument doc) {
		if (doc != null) {
			// While unfocused, the new document is only stored and rendered into the display
			// document. It appears when the field gains focus.
			if (!hasFocus()) {
				decimalDocument = doc;
				decimalDocument.setPostDecimals(2);
				super.setDocument(noneFocusDocument);
				Object val = null;
				try {
					val = decimalDocument.getValue();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
				if (val != null) {
					noneFocusDocument.setValue(numberFormat.format(((BigDecimal) val).divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP)));
				} else {
					noneFocusDocument.setValue("");
				}
			} else {
				// While focused, the document is shown at once so that the user edits it directly.
				decimalDocument = doc;
				super.setDocument(doc);
			}
		}
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#setValue(java.lang.Object)
	 */
	public void setValue(final Object value) {
		// value is taken as a fraction, and anything other than a BigDecimal clears the field. For
		// example, 0.12345 becomes 12.345, which is rounded to the stored 12.35; getValue then
		// returns 0.1235.
		if (value != null && value instanceof BigDecimal) {
			final BigDecimal val = ((BigDecimal) value).multiply(HUNDRED);
			decimalDocument.setValue(val.setScale(2, BigDecimal.ROUND_HALF_UP));
		} else {
			decimalDocument.setValue(null);
		}
		BigDecimal val = null;
		try {
			val = (BigDecimal) decimalDocument.getValue();
			val = val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
		} catch (Exception e) {}
		if (noneFocusDocument == null) {
			noneFocusDocument = new StringDocument();
		}
		// This branch installs the display document whether or not the field has focus, and fills
		// it from the value just stored.
		super.setDocument(noneFocusDocument);
		if (val != null) {
			noneFocusDocument.setValue(numberFormat.format(val));
		} else {
			noneFocusDocument.setValue("");
		}
		// After the new value is shown, the caret is put at the start and the error marking is
		// updated.
		setCaretPosition(0);
		isComponentValid();
	}

	/**
	 * @see javax.swing.text.JTextComponent#setText(java.lang.String)
	 */
	public void setText(String text) {
		// While focused, the text goes into the installed edit document unchanged.
		if (hasFocus()) {
			super.setText(text);
		} else {
			try {
				// Unfocused text is parsed as percent units, not as a fraction, so "12.5" is shown
				// as "12.50%". Unparseable or null text throws, is caught, and leaves the display
				// as it was.
				decimalDocument.setValue(new BigDecimal(text));
				Object val = null;
				try {
					val = decimalDocument.getValue();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
				if (val != null) {
					super.setText(numberFormat.format(((BigDecimal) val).divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP)));
				} else {
					super.setText("");
				}
			} catch (Exception e) {}
		}
		isComponentValid();
	}

	/**
	 * @see javax.swing.text.JTextComponent#getText()
	 */
	public String getText() {
		String str = null;
		try {
			// This returns the raw number from the edit document, with no percent sign or
			// grouping, whichever document is on screen.
			str = decimalDocument.getText(0, decimalDocument.getLength());
		} catch (BadLocationException e) {}
		return str;
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#getValue()
	 */
	public Object getValue() {
		// The percent units are converted back to a fraction with four decimals, e.g. 12.50
		// becomes 0.1250. An empty document gives null.
		BigDecimal val = (BigDecimal) decimalDocument.getValue();
		if (val != null) {
			return val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
		}
		return null;
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#setDefaultValue(java.lang.Object)
	 */
	public void setDefaultValue(final Object value) {
		// A non-null value must be a BigDecimal fraction, otherwise the cast throws. It is stored
		// like setValue, at scale 2 in percent units. null is passed through to clear the default.
		if (value != null) {
			BigDecimal val = ((BigDecimal) value).multiply(HUNDRED);
			decimalDocument.setDefaultValue(val.setScale(2, BigDecimal.ROUND_HALF_UP));
		} else {
			decimalDocument.setDefaultValue(value);
		}
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#getDefaultValue()
	 */
	public Object getDefaultValue() {
		BigDecimal val = (BigDecimal) decimalDocument.getDefaultValue();
		if (val != null) {
			return val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
		}
		return null;
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#reset()
	 */
	public void reset() {
		// reset refreshes only the display document. A focused field keeps showing the edit
		// document until focus is lost, and focusLost formats the value anew.
		decimalDocument.reset();
		Object val = null;
		try {
			val = decimalDocument.getValue();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		if (val != null) {
			noneFocusDocument.setValue(numberFormat.format(((BigDecimal) val).divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP)));
		} else {
			noneFocusDocument.setValue("");
		}
		isComponentValid();
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#setMinValue(java.lang.Object)
	 */
	public void setMinValue(final Object value) {
		if (value != null) {
			// Minimum bounds are converted from fractions to percent units, as in setDefaultValue.
			BigDecimal val = ((BigDecimal) value).multiply(HUNDRED);
			decimalDocument.setMinValue(val.setScale(2, BigDecimal.ROUND_HALF_UP));
		} else {
			decimalDocument.setMinValue(value);
		}
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#getMinValue()
	 */
	public Object getMinValue() {
		BigDecimal val = (BigDecimal) decimalDocument.getMinValue();
		if (val != null) {
			return val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
		}
		return null;
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#setMaxValue(java.lang.Object)
	 */
	public void setMaxValue(final Object value) {
		if (value != null) {
			// Maximum bounds are converted the same way, so bounds and value are compared in the
			// same units inside decimalDocument.
			BigDecimal val = ((BigDecimal) value).multiply(HUNDRED);
			decimalDocument.setMaxValue(val.setScale(2, BigDecimal.ROUND_HALF_UP));
		} else {
			decimalDocument.setMaxValue(value);
		}
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#getMaxValue()
	 */
	public Object getMaxValue() {
		BigDecimal val = (BigDecimal) decimalDocument.getMaxValue();
		if (val != null) {
			return val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
		}
		return null;
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#setMinCharacters(int)
	 */
	public void setMinCharacters(final int value) {
		decimalDocument.setMinCharacters(value);
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#getMinCharacters()
	 */
	public int getMinCharacters() {
		return decimalDocument.getMinCharacters();
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#setMaxCharacters(int)
	 */
	public void setMaxCharacters(final int value) {
		decimalDocument.setMaxCharacters(value);
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#getMaxCharacters()
	 */
	public int getMaxCharacters() {
		return decimalDocument.getMaxCharacters();
	}

	/**
	 * Ohne Wirkung; die Anzahl der Zeichen nach dem Komma ist fest.
	 *
	 * @param value
	 * 				Die Anzahl.
	 */
	public void setPostDecimals(final int value) {}

	/**
	 * Liefert den maximalen Anzahl der Zeichen nach dem Komma.
	 *
	 * @return
	 * 			Die Anzahl.
	 */
	public int getPostDecimals() {
		return decimalDocument.getPostDecimals();
	}

	/**
	 * Ohne Wirkung; die Anzahl der Zeichen vor dem Komma ist fest.
	 *
	 * @param value
	 * 				Die Anzahl.
	 */
	public void setPreDecimals(final int value) {}

	/**
	 * Liefert den maximalen Anzahl der Zeichen vor dem Komma.
	 *
	 * @return
	 * 			Die Anzahl.
	 */
	public int getPreDecimals() {
		return decimalDocument.getPreDecimals();
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#setMandatory(boolean)
	 */
	public void setMandatory(final boolean flag) {
		// The flag goes to both documents and to the superclass, so it holds whichever document is
		// installed. isMandatory reads it back from decimalDocument only.
		decimalDocument.setMandatory(flag);
		noneFocusDocument.setMandatory(flag);
		super.setMandatory(flag);
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#isMandatory()
	 */
	public boolean isMandatory() {
		return decimalDocument.isMandatory();
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#setFieldDescription(java.lang.String)
	 */
	public void setFieldDescription(final String identifier) {
		decimalDocument.setFieldDescription(identifier);
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#getFieldDescription()
	 */
	public String getFieldDescription() {
		return decimalDocument.getFieldDescription();
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#getErrorState()
	 */
	public int getErrorState() {
		return decimalDocument.getErrorState();
	}

	/**
	 * @see
	 * de.selnotec.swing.text.FormattedDocument#isComponentValid()
	 */
	public boolean isComponentValid() {
		// Validity always comes from the edit document, even while the display document is on
		// screen.
		final boolean valid = decimalDocument.isComponentValid();
		setValidMarking(valid);
		return valid;
	}

	/**
	 * Verarbeitet ein Maus-Event und setzt nach einem Klick die gemerkte Caret-Position.
	 *
	 * @param e
	 * 			Das Event.
	 */
	protected void processMouseEvent(final MouseEvent e) {
		super.processMouseEvent(e);
		// The caret stored by focusGained is applied once, after the click has been handled.
		// Resetting it to -1 lets later clicks place the caret normally.
		if (e.getID() == MouseEvent.MOUSE_CLICKED && caret >= 0) {
			try {
				getCaret().setDot(caret);
			} catch (Exception e1) {}
			caret = -1;
		}
	}
}
