/*
 * Edits the date or number format of one column of a dynamic table, reached through a column
 * element whose 1-based column number becomes a 0-based index. setFormElement must run first. It
 * stores the element, decides whether the editor is shown, picks date or number mode and seeds the
 * table's format-to-pattern maps. updateFormat then stores the chosen format, derives the column's
 * pattern from those maps and resets the form editor.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableColumnElement;
import de.selnotec.form.design.FormEditor;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class HeaderColumnFormatEditor extends AbstractDateNumberFormatEditor {

    protected DynamicTableColumnElement element;
    protected boolean display = true;
    /**
     * Form editor whose reset is called after each format change applied to a valid column.
     */
    protected FormEditor editor;

    public HeaderColumnFormatEditor(ResourceBundleFormatter bundle,
            ChangeListener listener, FormEditor ed) {
        super(bundle, listener, 0);
        editor = ed;
    }
    
    @Override
    protected void updateFormat(int form) {
        // Column numbers are 1-based: column 3 gives index 2, and a number of 0 or less gives a
        // negative index, so the change is ignored.
        int col = element.getColumn()-1;
        if (col>=0) {
            DynamicTableElement table = element.getTable();
            table.setColumnFormat(col, form);
            if (table.getColumnType(col)==FormConstants.ClassType.DATETYPE) {
                // The pattern is looked up by the format just stored. A missing entry falls back
                // to dd.MM.yyyy.
                String datePattern = (String) table.getFormat2DatePattern().get(table.getColumnFormat(col));
                table.setColumnDatePattern(col, datePattern==null?"dd.MM.yyyy":datePattern);
            }
            else
            if (table.getColumnType(col)==FormConstants.ClassType.DECIMALTYPE
             || table.getColumnType(col)==FormConstants.ClassType.BYTETYPE
             || table.getColumnType(col)==FormConstants.ClassType.INTEGERTYPE
             || table.getColumnType(col)==FormConstants.ClassType.LONGTYPE
             || table.getColumnType(col)==FormConstants.ClassType.SHORTTYPE
             || table.getColumnType(col)==FormConstants.ClassType.DOUBLETYPE
             || table.getColumnType(col)==FormConstants.ClassType.FLOATTYPE) {
                // All numeric types share one number-pattern map; a missing entry falls back to
                // #,##0.###.
                String pattern = (String) table.getFormat2Pattern().get(table.getColumnFormat(col));
                table.setColumnNumberPattern(col, pattern==null?"#,##0.###":pattern);
            }
            editor.reset();
        }
    }
    
    @Override
    public String getResourceKey() {
        return "editor.dateFormat";
    }

    @Override
    public void setFormElement(FormElement elem) {
        element = (DynamicTableColumnElement) elem;
        DynamicTableElement table = element.getTable();
        int col = element.getColumn()-1;
        if (col>=0 && (table.getColumnType(col)==FormConstants.ClassType.DATETYPE
             || table.getColumnType(col)==FormConstants.ClassType.DECIMALTYPE
             || table.getColumnType(col)==FormConstants.ClassType.BYTETYPE
             || table.getColumnType(col)==FormConstants.ClassType.INTEGERTYPE
             || table.getColumnType(col)==FormConstants.ClassType.LONGTYPE
             || table.getColumnType(col)==FormConstants.ClassType.SHORTTYPE
             || table.getColumnType(col)==FormConstants.ClassType.DOUBLETYPE
             || table.getColumnType(col)==FormConstants.ClassType.FLOATTYPE)) {
            if (table.getColumnType(col)==FormConstants.ClassType.DATETYPE) {
                // Seeding an empty map with the column's current format and pattern lets
                // updateFormat restore that pattern, rather than the default, when the same format
                // is picked again.
                if (table.getFormat2DatePattern().isEmpty()) {
                    table.getFormat2DatePattern().put(table.getColumnFormat(col), table.getColumnDatePattern(col));
                }
                // Date columns use mode 0 and numeric columns mode 1.
                setType(0);
            }
            else {
                if (table.getFormat2Pattern().isEmpty()) {
                    table.getFormat2Pattern().put(table.getColumnFormat(col), table.getColumnNumberPattern(col));
                }
                setType(1);
            }
            setFormat(table.getColumnFormat(col));
            display = true;
        } else {
            // Any other column type, or a column number below 1, hides the editor.
            display = false;
        }
    }

    @Override
    public boolean display() {
        return display;
    }
}
