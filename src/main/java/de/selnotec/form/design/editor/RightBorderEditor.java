package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TextBoxElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 * Right border editor.
 */
public class RightBorderEditor extends AbstractLineEditor
{
	protected TextBoxElement element;

	public RightBorderEditor(ResourceBundleFormatter res, ChangeListener l)
	{
		super(res, l);
	}

	protected void updateLine(int i)
	{
		element.setRightBorder(i);
	}

	public String getResourceKey()
	{
		return "editor.rightBorder";
	}

	public void setFormElement(FormElement elem)
	{
		// Null clears the line to -1 and drops the previous element, so later updates cannot reach
		// it.
		if (elem!=null) {
			element=(TextBoxElement)elem;
			setLine(element.getRightBorder());
			component.setEnabled(true);
		} else {
			setLine(-1);
			element=null;
			// The control is disabled without an element.
			component.setEnabled(false);
		}
	}
}
