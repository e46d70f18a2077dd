/*
 * Edits the position of a box element: setFormElement binds the box and loads its position into
 * the base editor, and updatePosition writes a new position back to it.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.BoxElement;
import de.selnotec.form.FormElement;
import de.selnotec.form.Position;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 * Position editor.
 *
 */
public class PositionEditor extends AbstractPositionEditor
{
	protected BoxElement element;

	public PositionEditor(ResourceBundleFormatter res, ChangeListener l, Component par, Icon icon)
	{
		super(res, l, par, icon);
	}

	public String getResourceKey()
	{
		return "editor.position";
	}

	public void setFormElement(FormElement elem)
	{
		element=(BoxElement)elem;
		// elem must be non-null, because its position is read right after the cast.
		setPosition(element.getPosition());
	}

	public void updatePosition(Position po)
	{
		element.setPosition(po);
	}
}
