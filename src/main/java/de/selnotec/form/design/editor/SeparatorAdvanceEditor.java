package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.SeparatorElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 * Separator advance editor.
 *
 */
public class SeparatorAdvanceEditor extends AbstractIntegerEditor
{
	protected SeparatorElement element;

	public SeparatorAdvanceEditor(ResourceBundleFormatter res, ChangeListener l)
	{
		// Accepts -1 to 9999; -1 is allowed as the lowest value.
		super(res, l, -1, 9999);
	}

	protected void updateInt(int i)
	{
		// Does nothing while no separator is attached by setFormElement.
		if (element!=null) {
			element.setAdvance(i);
		}
	}

	public String getResourceKey()
	{
		return "editor.separatorAdvance";
	}

	public void setFormElement(FormElement elem)
	{
		element=(SeparatorElement)elem;
		// On null the field is cleared and the component is disabled.
		if (elem!=null) {
			setInt(element.getAdvance());
			component.setEnabled(true);
		} else {
			component.setEnabled(false);
		}
	}
}
