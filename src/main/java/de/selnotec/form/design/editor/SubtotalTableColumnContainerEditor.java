/*
 * Edits which table and column a subtotal boolean container refers to. The inherited control,
 * built with the form tree, handles the choice; setFormElement loads the container's table
 * identifier and column name into it, and updateTableColumn writes a chosen pair back.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.SubtotalBooleanContainerElement;
import de.selnotec.form.design.FormTree;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class SubtotalTableColumnContainerEditor extends AbstractSubtotalTableColumnEditor implements ActionListener
{

    protected SubtotalBooleanContainerElement element;

    public SubtotalTableColumnContainerEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon, FormTree tree)
    {
        super(bundle, listener, par, icon, tree);
    }

    /**
     * Both parts are written together, so the table identifier and column name always come from
     * the same choice.
     */
    protected void updateTableColumn(String tableid, String columnname)
    {
        element.setTableIdentifier(tableid);
        element.setColumnName(columnname);
    }

    public void setFormElement(FormElement elem)
    {
        element = (SubtotalBooleanContainerElement) elem;

        if(elem != null)
        {
            setTableColumn(element.getTableIdentifier(),element.getColumnName());
        }
        else
        {
            // With no container both parts are shown as null, and the field is null too.
            setTableColumn(null,null);
        }
    }
}
