/*
 * Edits the horizontal cell alignment of one row of a static table, addressed by a row element
 * whose 1-based row number becomes a 0-based index.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.StaticTableElement;
import de.selnotec.form.design.TableRowElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class HorizontalRowAlignmentEditor extends AbstractAlignmentEditor {

    protected TableRowElement element;
    protected boolean display = true;
    
    public HorizontalRowAlignmentEditor(ResourceBundleFormatter bundle,
            ChangeListener listener) {
        super(bundle, listener, 0);
    }
    
    @Override
    protected void updateAlignment(int align) {
        // Uses the same bounds as setFormElement, so a row number below 1 leaves the table
        // unchanged.
        int row = element.getRow() - 1;
        if (row >= 0) {
            StaticTableElement table = element.getTable();
            table.setHorizontalRowAlignment(row, align);
        }
    }
    
    @Override
    public String getResourceKey() {
        return "editor.rowHorizontalCellAlignment";
    }
    
    @Override
    public void setFormElement(FormElement elem) {
        element = (TableRowElement) elem;
        // A row number of 0 or below hides the editor; row 1, for example, reads the alignment at
        // index 0.
        int row = element.getRow() - 1;
        if (row >= 0) {
            StaticTableElement table = element.getTable();
            setAlignment(table.getHorizontalRowAlignment(row));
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
