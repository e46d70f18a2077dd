/*
 * Edits the horizontal alignment of cells in a table element: setFormElement binds the table and
 * shows its current cell alignment, and updateAlignment writes a chosen value back.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class HorizontalTableCellAlignmentEditor extends AbstractAlignmentEditor {

    /**
     * Holds the bound table; updateAlignment uses it without a null check, so it must be set
     * before any edit.
     */
    protected TableElement element;

    public HorizontalTableCellAlignmentEditor(ResourceBundleFormatter bundle,
            ChangeListener listener) {
        super(bundle, listener, 0);
    }
    
    @Override
    protected void updateAlignment(int align) {
        element.setHorizontalCellAlignment(align);
    }
    
    @Override
    public String getResourceKey() {
        return "editor.tableHorizontalCellAlignment";
    }
    
    /**
     * With a null element -1 is shown and the control is disabled.
     */
    @Override
    public void setFormElement(FormElement elem) {
        if (elem!=null) {
            // Any element that is not a TableElement makes this cast throw a ClassCastException.
            element = (TableElement) elem;
            setAlignment(element.getHorizontalCellAlignment());
            component.setEnabled(true);
        } else {
            setAlignment(-1);
            component.setEnabled(false);
        }
    }
}
