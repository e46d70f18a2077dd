/*
 * Shows a row of text fields for entering a PIN, each backed by a one-character document set to
 * digits only. Every edit in any field notifies the registered change listeners and, once the
 * field holds text, moves keyboard focus to the next component. getPIN and setPIN convert between
 * the fields and a byte array with one entry per field.
 */
package de.selnotec.swing;

import de.selnotec.event.DocumentUpdateListener;
import de.selnotec.swing.text.StringDocument;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PINCompoment extends JPanel {

	private FormattedTextField[] fields;
	private Set<ActionListener> changeActionListeners = new HashSet<ActionListener>();

	public PINCompoment(int count) {
		super(new BorderLayout(0, 0));
		// The field count must be between 1 and 50; any other count throws with no message.
		if (count <= 0 || count > 50) {
			throw new IllegalArgumentException();
		}
		Box box = Box.createHorizontalBox();
		add(box, BorderLayout.CENTER);
		fields = new FormattedTextField[count];
		for (int i = 0; i < count; i++) {
			// Adds a 4-pixel gap between neighbouring fields, but none before the first.
			if (i > 0) {
				box.add(Box.createHorizontalStrut(4));
			}
			final StringDocument doc = new StringDocument(1);
			doc.setDigitOnly(true);
			// Runs on every change to the document, including deletions, so listeners are notified
			// both when a digit is typed and when it is cleared.
			doc.addDocumentListener((DocumentUpdateListener) (e) -> {
					if (changeActionListeners.size() > 0) {
						final ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
						for (ActionListener l : changeActionListeners) {
							l.actionPerformed(ae);
						}
					}
					// Focus moves on only when the field holds text, so deleting a digit leaves
					// the caret in place.
					if (e.getDocument().getLength() > 0) {
						final KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
						// Moves on from whatever component has focus, so after the last field
						// focus leaves this panel.
						manager.focusNextComponent();
					}
				});
			fields[i] = new FormattedTextField(doc);
			fields[i].setFont(fields[i].getFont().deriveFont(Font.BOLD));
			fields[i].setPreferredWidth(30);
			// Fixing minimum and maximum to the preferred size stops the horizontal box from
			// stretching or shrinking the fields.
			fields[i].setMaximumSize(fields[i].getPreferredSize());
			fields[i].setMinimumSize(fields[i].getPreferredSize());
			fields[i].setHorizontalAlignment(SwingConstants.CENTER);
			box.add(fields[i]);
		}
		// Trailing glue takes up any spare width, which keeps the fields packed to the left.
		box.add(Box.createHorizontalGlue());
	}

	@Override
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
		for (FormattedTextField tf : fields) {
			tf.setEnabled(flag);
		}
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}

	public void setEditable(boolean flag) {
		for (FormattedTextField tf : fields) {
			tf.setEditable(flag);
		}
	}

	public boolean isEditable() {
		// Reads only the first field; setEditable keeps all fields in step, so it stands for the
		// whole row.
		return fields[0].isEditable();
	}

	public void addChangeActionListener(ActionListener l) {
		if (l != null) {
			changeActionListeners.add(l);
		}
	}

	public void removeChangeActionListener(ActionListener l) {
		if (l != null) {
			changeActionListeners.remove(l);
		}
	}

	public boolean isPINValid() {
		if (fields != null) {
			for (FormattedTextField tf : fields) {
				// Text is trimmed first, so a field holding only a space counts as empty and makes
				// the PIN invalid.
				if (tf.getText().trim().length() != 1) {
					return false;
				}
			}
		}
		return true;
	}

	public byte[] getPIN() {
		if (fields != null) {
			byte[] pin = new byte[fields.length];
			for (int i = 0; i < fields.length; i++) {
				final String str = fields[i].getText().trim();
				// Any empty field yields null rather than a partial array.
				if (str.length() != 1) {
					return null;
				}
				try {
					// For example, the text "7" gives the byte 7.
					pin[i] = Byte.parseByte(str);
				} catch (NullPointerException nfe) {
					nfe.printStackTrace();
					return null;
				}
			}
			return pin;
		}
		return null;
	}

	public void setPIN(byte[] pin) {
		// A null pin clears every field, while a pin of the wrong length throws.
		if (fields != null && pin != null) {
			if (pin.length != fields.length) {
				throw new IllegalArgumentException("invalid pin");
			}
			// Fields are written in order while checking, so if a later entry is outside 0..9 the
			// earlier fields have already been overwritten when the exception is thrown.
			for (int i = 0; i < fields.length; i++) {
				if (pin[i] < 0 || pin[i] > 9) {
					throw new IllegalArgumentException("invalid pin");
				}
				fields[i].setText(String.valueOf(pin[i]));
			}
		} else if (fields != null) {
			for (FormattedTextField tf : fields) {
				tf.setText("");
			}
		}
	}
}
