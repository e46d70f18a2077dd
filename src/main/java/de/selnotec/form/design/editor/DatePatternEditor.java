/*
 * Binds a single-line text editor to the date pattern of a DateElement. setFormElement loads the
 * pattern into the field through setString, and the superclass hands edited text back through
 * updateString, which writes it to the element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DateElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class DatePatternEditor extends AbstractSingleLineStringEditor {

	protected DateElement element;
	
	public DatePatternEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
		super(bundle, listener);
	}
	
	@Override
	protected void updateString(String text) {
		if (element != null) element.setPattern(text);
	}

	@Override
	public String getResourceKey() {
		return "editor.pattern";
	}

	@Override
	public void setFormElement(FormElement elem) {
		// A null element clears the field, and later edits are dropped by updateString until
		// another element is set.
		this.element = (DateElement)elem;
		if (elem != null) {
			setString(element.getPattern());
		}
		else {
			setString(null);
		}
	}
}
