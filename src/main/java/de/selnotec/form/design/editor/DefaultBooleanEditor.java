/*
 * Edits the default value of a BooleanElement as a boolean. setFormElement shows the stored
 * default, and updateBoolean writes the chosen value back as a Boolean.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.BooleanElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class DefaultBooleanEditor extends AbstractBooleanEditor {

	protected BooleanElement element;
	
	public DefaultBooleanEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
		super(bundle, listener);
	}
	
	@Override
	protected void updateBoolean(boolean value) {
		element.setDefaultValue(new Boolean(value));
	}

	@Override
	public String getResourceKey() {
		return "editor.defaultBoolean";
	}

	@Override
	public void setFormElement(FormElement elem) {
		if (elem != null) {
			this.element = (BooleanElement)elem;
			Boolean value = (Boolean)element.getDefaultValue();
			// A null default shows as false, and so does a null elem. In that case the previously
			// set element field is kept.
			if (value != null) setBoolean(value);
			else setBoolean(false);
		}
		else {
			setBoolean(false);
		}
	}
}
