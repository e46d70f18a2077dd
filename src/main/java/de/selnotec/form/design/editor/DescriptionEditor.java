/*
 * Edits the description of a LiveTextElement in a formatted text field. setFormElement loads the
 * description through setString, which also records it in string as the last committed value.
 * Pressing Enter or leaving the field compares the field value with that record; on any change it
 * writes the value to the element and fires a state change. The field is disabled for constant
 * elements.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.LiveTextElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.FormattedTextField;
import de.selnotec.swing.text.StringDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public class DescriptionEditor extends AbstractEditor implements ActionListener, FocusListener {

	protected LiveTextElement element;
	protected FormattedTextField component;
	/**
	 * Last value loaded or committed, used as the baseline for detecting edits; null means no
	 * text.
	 */
	protected String string;
	
	public DescriptionEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
		super(bundle, listener);
		StringDocument doc = new StringDocument();
		component = new FormattedTextField(doc);
		component.addActionListener(this);
		component.addFocusListener((FocusListener)this);
	}
	
	protected void updateString(String text) {
		if (element != null) element.setDescription(text);
	}

	public String getResourceKey() {
		return "editor.description";
	}

	public void setFormElement(FormElement elem) {
		this.element = (LiveTextElement)elem;
		if (elem != null) {
			setString(element.getDescription());
			// The descriptions of constant elements cannot be edited. The field is re-enabled when
			// no element is set.
			component.setEnabled(!elem.isConstant());
		}
		else {
			setString(null);
			component.setEnabled(true);
		}
	}

	public void focusGained(FocusEvent e) {
	}

	/**
	 * Commits only when the text differs from the last value set, null counting as different from
	 * any text; as with Enter, the remembered value is updated here.
	 */
	public void focusLost(FocusEvent e) {
		String current = (String)component.getValue();
		String previous = string;
		if (current != null && previous != null && !current.equals(previous)) {
			string = current;
			updateString(current);
			fireStateChanged();
		}
		else if ((current != null && previous == null) || (current == null && previous != null)) {
			string = current;
			updateString(current);
			fireStateChanged();
		}
	}

	/**
	 * Same rule as focusLost. For example, previous "Name" with field "Name" does nothing, field
	 * "Name2" commits, and previous null with field "x" commits.
	 */
	public void actionPerformed(ActionEvent e) {
		String current = (String)component.getValue();
		String previous = string;
		if (current != null && previous != null && !current.equals(previous)) {
			string = current;
			updateString(current);
			fireStateChanged();
		}
		else if ((current != null && previous == null) || (current == null && previous != null)) {
			string = current;
			updateString(current);
			fireStateChanged();
		}
	}

	public JComponent getComponent() {
		return component;
	}
	
	/**
	 * Sets the baseline together with the field, so loading an element is not later committed as
	 * an edit.
	 */
	protected void setString(String text) {
		this.string = text;
		component.setValue(text);
	}
	
	@Override
	protected void updateComponentUI() {
		if (component != null) {
			component.updateUI();
		}
	}
}
