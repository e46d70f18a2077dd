/*
 * Edits the date pattern of a DynamicTextElement and is displayed only when the element's value
 * type is a date. updateString sets the pattern. It then replaces the contents of any existing
 * format-to-pattern map with a single entry for the element's current format.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTextElement;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.util.Map;

import javax.swing.event.ChangeListener;

public class DynamicDatePatternEditor extends AbstractSingleLineStringEditor implements FormConstants {

	protected DynamicTextElement element;
	protected boolean display = true;
	
	public DynamicDatePatternEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
		super(bundle, listener);
	}
	
	@Override
	protected void updateString(String text) {
		element.setDatePattern(text);
		Map<Integer,String> format2DatePattern = element.getFormat2DatePattern();
		if (format2DatePattern != null) {
			// Clearing first leaves exactly one mapping, e.g. only the current format paired with
			// the new text.
			format2DatePattern.clear();
			format2DatePattern.put(element.getFormat(), text);
		}
	}

	@Override
	public String getResourceKey() {
		return "editor.pattern";
	}

	@Override
	public void setFormElement(FormElement elem) {
		this.element = (DynamicTextElement)elem;
		// For other value types display becomes false, and the field keeps whatever text it held
		// before.
		if (element.getValueType() == ClassType.DATETYPE) {
			setString(element.getDatePattern());
			display = true;
		}
		else {
			display = false;
		}
		
	}

	@Override
	public boolean display() {
		return display;
	}

}
