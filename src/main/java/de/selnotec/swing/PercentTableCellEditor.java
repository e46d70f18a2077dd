/*
 * Edits a table cell that holds a percentage, where callers pass and receive fractions and the
 * underlying decimal document holds percent units. Values are multiplied by 100 and rounded
 * half-up to two decimals on the way in, and divided by 100 to four decimals on the way out. The
 * setDocument overloads route decimal documents to the DecimalDocument version, which sets two
 * post decimals before installing it.
 */
package de.selnotec.swing;

import de.selnotec.swing.text.DecimalDocument;
import de.selnotec.swing.text.FormattedDocument;

import java.math.BigDecimal;

import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class PercentTableCellEditor extends FormattedTableCellEditor implements TableCellEditor {

	private static final BigDecimal HUNDRED = new BigDecimal("100");

	/**
	 * Konstruktor.
	 */
	public PercentTableCellEditor() {
		super(new DecimalDocument());
	}

	/**
	 * Konstruktor.
	 *
	 * @param value
	 * 			Der Inhalt.
	 */
	public PercentTableCellEditor(final Object value) {
		this();
		setValue(value);
	}

	/**
	 * Setzt das Dokument neu.
	 *
	 * @param doc
	 * 			Das Dokument.
	 */
	public void setDocument(final Document doc) {
		if (doc != null) {
			// A DecimalDocument goes on to the typed overload, so it gets two post decimals.
			if (doc instanceof DecimalDocument) {
				setDocument((DecimalDocument) doc);
			} else if (doc instanceof PlainDocument) {
				// A plain document is replaced by a fresh DecimalDocument handed straight to the
				// superclass, so setPostDecimals(2) is not applied to it here.
				super.setDocument(new DecimalDocument());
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
		if (doc != null) {
			if (doc instanceof DecimalDocument) {
				setDocument((DecimalDocument) doc);
			} else {
				// A formatted document that is not decimal is replaced by a new DecimalDocument
				// through the typed overload, so it does get two post decimals.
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
			// Two post decimals match the scale 2 that setValue and setDefaultValue produce.
			doc.setPostDecimals(2);
			super.setDocument(doc);
		}
	}

	/**
	 * @see
	 * de.selnotec.swing.FormattedTableCellEditor#setValue(java.lang.Object)
	 */
	public void setValue(final Object value) {
		// Any value that is not a BigDecimal clears the cell. Example: 0.12345 becomes 12.345 and
		// rounds half-up to 12.35.
		if (value != null && value instanceof BigDecimal) {
			final BigDecimal val = ((BigDecimal) value).multiply(HUNDRED);
			super.setValue(val.setScale(2, BigDecimal.ROUND_HALF_UP));
		} else {
			super.setValue(null);
		}
	}

	/**
	 * @see
	 * de.selnotec.swing.FormattedTableCellEditor#getValue()
	 */
	public Object getValue() {
		final BigDecimal val = (BigDecimal) super.getValue();
		if (val != null) {
			// Example: a stored 12.35 is returned as 0.1235.
			return val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
		}
		return null;
	}

	/**
	 * @see
	 * de.selnotec.swing.FormattedTableCellEditor#setDefaultValue(java.lang.Object)
	 */
	public void setDefaultValue(final Object value) {
		if (value != null) {
			// Unlike setValue, a value that is not a BigDecimal throws ClassCastException here
			// instead of clearing.
			final BigDecimal val = ((BigDecimal) value).multiply(HUNDRED);
			super.setDefaultValue(val.setScale(2, BigDecimal.ROUND_HALF_UP));
		} else {
			super.setDefaultValue(value);
		}
	}

	/**
	 * @see
	 * de.selnotec.swing.FormattedTableCellEditor#getDefaultValue()
	 */
	public Object getDefaultValue() {
		final BigDecimal val = (BigDecimal) super.getDefaultValue();
		if (val != null) {
			return val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
		}
		return null;
	}
}
