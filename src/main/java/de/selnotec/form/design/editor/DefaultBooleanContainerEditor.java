/*
 * Edits the default value of a BooleanContainerElement as a boolean. setFormElement shows the
 * stored default, and updateBoolean stores the new value back as a Boolean object.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.BooleanContainerElement;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class DefaultBooleanContainerEditor extends AbstractBooleanEditor {

	protected BooleanContainerElement element;
	
	public DefaultBooleanContainerEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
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
			this.element = (BooleanContainerElement)elem;
			Boolean value = (Boolean)element.getDefaultValue();
			// A missing default (null) shows as false, as does a null element. With a null elem
			// the element field keeps its previous value.
			if (value != null) setBoolean(value);
			else setBoolean(false);
		}
		else {
			setBoolean(false);
		}
	}
}
