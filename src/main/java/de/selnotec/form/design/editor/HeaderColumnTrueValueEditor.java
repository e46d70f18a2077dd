/*
 * Edits the text a boolean column of a dynamic table uses for true, addressing the column by the
 * 1-based number held in a column element.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class HeaderColumnTrueValueEditor extends AbstractSingleLineStringEditor implements FormConstants {

    protected DynamicTableColumnElement element;
    protected boolean display = true;

    public HeaderColumnTrueValueEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }
    
    @Override
    protected void updateString(String str) {
        // Column 1 maps to index 0; a column number below 1 makes the edit a no-op.
        int col = element.getColumn()-1;
        if (col>=0) {
            DynamicTableElement table = element.getTable();
            table.setColumnTrueValue(col, str);
        }
    }
    
    @Override
    public String getResourceKey() {
        return "editor.trueValue";
    }

    @Override
    public void setFormElement(FormElement elem) {
        element = (DynamicTableColumnElement) elem;
        DynamicTableElement table = element.getTable();
        int col = element.getColumn()-1;
        // The editor is shown only for boolean columns numbered 1 or higher, and its field is
        // loaded with the stored true value.
        if (col>=0 && table.getColumnType(col)==FormConstants.ClassType.BOOLEANTYPE) {
            setString(table.getColumnTrueValue(col));
            display = true;
        } else {
            display = false;
        }
    }

    @Override
    public boolean display() {
        return display;
    }
}
