/*
 * Edits the paper size of a form: setFormElement loads the bound form's size into the base paper
 * editor, and updatePaper writes a new size back to that form.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.Form;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 * Paper editor.
 *
 */
public class PaperEditor extends AbstractPaperEditor
{
	/**
	 * Bound form; a null passed to setFormElement shows no paper but keeps this previous form.
	 */
	protected Form element;

	public PaperEditor(ResourceBundleFormatter res, ChangeListener l)
	{
		super(res, l);
	}

	protected void updatePaper(FormConstants.PaperSize s)
	{
		if (element!=null) {
			element.setPaper(s);
		}
	}

	public String getResourceKey()
	{
		return "editor.paper";
	}

	public void setFormElement(FormElement elem)
	{
		if (elem!=null) {
			element=(Form)elem;
			setPaper(element.getPaper());
		} else {
			setPaper(null);
		}
	}
}
