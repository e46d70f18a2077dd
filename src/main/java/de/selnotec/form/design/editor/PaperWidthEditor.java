/*
 * Edits a form's paper width as a BigDecimal: setFormElement binds the form, shows its width and
 * enables the input, and updateNumber stores a new width on it.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.Form;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.math.BigDecimal;

import javax.swing.event.ChangeListener;

/**
 * Paper width editor.
 *
 */
public class PaperWidthEditor extends AbstractNumberEditor
{
	protected Form element;

	public PaperWidthEditor(ResourceBundleFormatter res, ChangeListener l)
	{
		super(res, l);
	}

	protected void updateNumber(BigDecimal big)
	{
		element.setPaperWidth(big);
	}

	public String getResourceKey()
	{
		return "editor.paperWidth";
	}

	public void setFormElement(FormElement elem)
	{
		// Null clears the binding but leaves the shown number and enabled state unchanged.
		element=(Form)elem;
		if (element!=null) {
			setNumber(element.getPaperWidth());
			component.setEnabled(true);
		}
	}
}
