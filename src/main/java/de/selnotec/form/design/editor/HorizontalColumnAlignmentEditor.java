/*
 * Edits the horizontal cell alignment of one table column, addressed by a table column element
 * whose 1-based column number becomes a 0-based index.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.form.design.TableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class HorizontalColumnAlignmentEditor extends AbstractAlignmentEditor {

    protected TableColumnElement element;
    protected boolean display = true;
    
    public HorizontalColumnAlignmentEditor(ResourceBundleFormatter bundle,
            ChangeListener listener) {
        super(bundle, listener, 0);
    }
    
    @Override
    protected void updateAlignment(int align) {
        // Uses the same bounds as setFormElement; an out-of-range column leaves the table
        // unchanged.
        int col = element.getColumn() - 1;
        if (col >= 0) {
            TableElement table = element.getTable();
            table.setHorizontalColumnAlignment(col, align);
        }
    }
    
    @Override
    public String getResourceKey() {
        return "editor.columnHorizontalCellAlignment";
    }

    @Override
    public void setFormElement(FormElement elem) {
        element = (TableColumnElement) elem;
        // A column number of 0 or below hides the editor; column 2, for example, reads the
        // alignment at index 1.
        int col = element.getColumn() - 1;
        if (col >= 0) {
            TableElement table = element.getTable();
            setAlignment(table.getHorizontalColumnAlignment(col));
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
