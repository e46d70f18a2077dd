package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;
import de.selnotec.form.design.TableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 * ColumnWidthEditor is an editor that sets the width of one table column.
 */
public class ColumnWidthEditor extends AbstractIntegerEditor {
	
	/**
     * The form element to edit.
     */
    protected TableColumnElement element;

    /**
     * Set to <code>true</code> to enable display of this editor.
     */
    protected boolean display = true;
    
    /**
     * Constructor.
     * 
     * @param bundle      the resources
     * @param listener    State listener
     */
    public ColumnWidthEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        // The allowed value range is -1 to 9999.
        super(bundle, listener, -1, 9999);
    }

    /**
     * Update the int value of the model.
     * 
     * @param width      the new width of the column
     */
    protected void updateInt(int width) {
        // getColumn is one-based while the table's width array is zero-based. For example, column
        // 1 maps to index 0. A result below 0 means there is no real column, so nothing is
        // written.
        int col = element.getColumn()-1;
        if(col < 0)
            return;
        
        TableElement table = element.getTable();
        table.setColumnWidth(col, width);
    }

    /**
     * Return the resource key of the editors label.
     * 
     * @return the resource key of the editors label
     */
    public String getResourceKey() {
        return "editor.columnWidth";
    }

    /**
     * Set the form element to edit.
     * 
     * @param elem     the form element to edit
     */
    public void setFormElement(FormElement elem) {
        element = (TableColumnElement)elem;

        int col = element.getColumn()-1;
        // For a column number below 1 the editor is hidden and setInt is not called, so the value
        // shown is not taken from this element.
        if(col < 0) {
            display = false;
        }
        else {
            TableElement table = element.getTable();
            setInt(table.getColumnWidth(col));
            display = true;
        }
    }

	@Override
	public boolean display() {
		return display;
	}
}
