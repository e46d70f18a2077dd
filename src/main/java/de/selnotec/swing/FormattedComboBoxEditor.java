/*
 * Adapts FormattedTextField as a combo box editor: the field itself is the editor component, and
 * items pass through the field's typed value (getValue/setValue) rather than its raw text.
 */
package de.selnotec.swing;

import de.selnotec.swing.text.FormattedDocument;

import java.awt.Component;

import javax.swing.ComboBoxEditor;

public class FormattedComboBoxEditor extends FormattedTextField implements ComboBoxEditor {
	public FormattedComboBoxEditor() {
		super();
	}
	
	public FormattedComboBoxEditor(Class cl) {
		super(cl);
	}
	
	public FormattedComboBoxEditor(FormattedDocument doc, Object value) {
		super(doc, value);
	}

	public FormattedComboBoxEditor(FormattedDocument doc) {
		super(doc);
	}

	public Component getEditorComponent() {
		return this;
	}

	public Object getItem() {
		return getValue();
	}
	
	public void setItem(Object anObject) {
		setValue(anObject);
	}
}
