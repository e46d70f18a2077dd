package de.selnotec.swing.text;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * DocumentListener which updates the tooltiptext of
 * a JComponent (most used JTextField) with the
 * value of the Document. User changes of the Document
 * of the TextField or via setText(String) changes the
 * tooltiptext of the JComponent (JTextField).
 * If this listener is disabled, the tooltip is removed and
 * no longer changed automaticly.
 */
public class TooltipDocumentListener implements DocumentListener {

	private final JComponent c;
	private boolean enabled = true;

	/**
	 * constructor for the TooltipDocumentListener
	 * @param c the JComponent for which this Listener is implied
	 */
	public TooltipDocumentListener(JComponent c) {
		// The listener does not register itself; the caller adds it to the Document it should
		// mirror.
		this.c = c;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		if(enabled)setTooltipText(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		if(enabled)setTooltipText(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		if(enabled)setTooltipText(e);
	}

	/**
	 * enables or disables this listener
	 * @param b enabled if b is true
	 */
	public void setEnabled(boolean b) {
		this.enabled = b;
		// Disabling clears the tooltip at once, while enabling again leaves it empty until the
		// next document event.
		if(!enabled)c.setToolTipText(null);
	}

	/**
	 * @return true if this listener is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * An empty document gives a null tooltip, which hides it, rather than an empty string.
	 */
	private void setTooltipText(DocumentEvent e) {
		try {
			Document d = e.getDocument();
			int l = d.getLength();
			if(l > 0) {
				// The range 0..length is read from the event's own document, so it is in bounds
				// and the ignored BadLocationException is not expected here.
				c.setToolTipText(d.getText(0, l));
			} else {
				c.setToolTipText(null);
			}
		} catch(BadLocationException ble) {
		}
	}

}
