/*
 * Edits the header-column insets of a dynamic table through a column element, turning its 1-based
 * column number into a 0-based index for both reading and writing.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/** Editor for the insets of a header column. */
public class HeaderColumnInsetsEditor extends AbstractInsetsEditor {
    
    protected DynamicTableColumnElement element;
    protected boolean display = true;
    
    public HeaderColumnInsetsEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon) {
        super(bundle, listener, par, icon);
    }

    @Override
    public String getResourceKey() {
        return "editor.columnInsets";
    }
    
    @Override
    public void setFormElement(FormElement elem) {
        element = (DynamicTableColumnElement) elem;
        // A column number of 0 or less hides the editor instead of reading insets; column 1 reads
        // index 0.
        int col = element.getColumn()-1;
        if (col>=0) {
            DynamicTableElement table = element.getTable();
            setInsets(table.getHeaderColumnInsets(col));
            display = true;
        } else {
            display = false;
        }
    }
    
    @Override
    public boolean display() {
        return display;
    }
    
    @Override
    public void updateInsets(Insets in) {
        // Uses the same range check as setFormElement, so an out-of-range column leaves the table
        // unchanged.
        int col = element.getColumn()-1;
        if (col>=0) {
            DynamicTableElement table = element.getTable();
            table.setHeaderColumnInsets(col, in);
        }
    }    
}
