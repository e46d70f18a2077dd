/*
 * Edits the horizontal header alignment of one dynamic-table column, addressed by a column element
 * whose 1-based column number becomes a 0-based index.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class HorizontalHeaderColumnAlignmentEditor extends AbstractAlignmentEditor {

    protected DynamicTableColumnElement element;
    protected boolean display = true;
    
    public HorizontalHeaderColumnAlignmentEditor(ResourceBundleFormatter bundle,
            ChangeListener listener) {
        super(bundle, listener, 0);
    }
    
    @Override
    protected void updateAlignment(int align) {
        // Uses the same bounds as setFormElement, so a column number below 1 writes nothing.
        int col = element.getColumn() - 1;
        if (col >= 0) {
            DynamicTableElement table = element.getTable();
            table.setHorizontalHeaderColumnAlignment(col, align);
        }
    }
    
    @Override
    public String getResourceKey() {
        return "editor.columnHorizontalCellAlignment";
    }

    @Override
    public void setFormElement(FormElement elem) {
        element = (DynamicTableColumnElement) elem;
        // A column number of 0 or below hides the editor; column 4, for example, reads the header
        // alignment at index 3.
        int col = element.getColumn() - 1;
        if (col >= 0) {
            DynamicTableElement table = element.getTable();
            setAlignment(table.getHorizontalHeaderColumnAlignment(col));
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
