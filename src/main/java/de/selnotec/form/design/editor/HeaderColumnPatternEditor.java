/*
 * Edits the number pattern of a numeric column in a dynamic table and is shown only for the
 * numeric class types. Each edit rewrites both the column's pattern and the table's
 * format-to-pattern map, which HeaderColumnFormatEditor reads when a format is chosen.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.util.Map;

import javax.swing.event.ChangeListener;

public class HeaderColumnPatternEditor extends AbstractSingleLineStringEditor implements FormConstants {

    protected DynamicTableColumnElement element;
    protected boolean display = true;

    public HeaderColumnPatternEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }
    
    @Override
    protected void updateString(String str) {
        int col = element.getColumn()-1;
        if (col>=0) {
            DynamicTableElement table = element.getTable();
            Map<Integer, String> format2Pattern = table.getFormat2Pattern();
            if (format2Pattern!=null) {
                // Clearing first leaves the map with a single entry: the column's current format
                // mapped to the typed pattern. Mappings for other formats are dropped. A null map
                // is skipped, but the column pattern is still set.
                format2Pattern.clear();
                format2Pattern.put(table.getColumnFormat(col), str);
            }
            table.setColumnNumberPattern(col, str);
        }
    }
    
    @Override
    public String getResourceKey() {
        return "editor.pattern";
    }

    @Override
    public void setFormElement(FormElement elem) {
        element = (DynamicTableColumnElement) elem;
        DynamicTableElement table = element.getTable();
        int col = element.getColumn()-1;
        // Date, boolean and any other non-numeric column, or a column number below 1, hides this
        // editor.
        if (col>=0 && (table.getColumnType(col)==FormConstants.ClassType.DECIMALTYPE
         || table.getColumnType(col)==FormConstants.ClassType.BYTETYPE
         || table.getColumnType(col)==FormConstants.ClassType.INTEGERTYPE
         || table.getColumnType(col)==FormConstants.ClassType.LONGTYPE
         || table.getColumnType(col)==FormConstants.ClassType.SHORTTYPE
         || table.getColumnType(col)==FormConstants.ClassType.DOUBLETYPE
         || table.getColumnType(col)==FormConstants.ClassType.FLOATTYPE)) {
            setString(table.getColumnNumberPattern(col));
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
