package de.selnotec.form.design;

import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.form.TableElement;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Container for table columns that are put in the form design.
 */
public class TableColumnElement
  extends FormElement
  implements Serializable {
    /** The index of the column for which this <code>TableColumnElement</code> is holding properties. */
    protected int column = -1;
    /** The table the column of this element belongs to. */
    protected TableElement table;

    /** Creates a new <code>TableColumnElement</code> for the given column of the given table. */
    public TableColumnElement( TableElement table, int column ) {
      super();
      this.table = table;
      this.column = column;
    }

    /**
     * Resets the column and its attributes to default values.
     */
    public void reset() {
      super.reset();
      // Column numbers here are one-based; column 3 resets table column index 2. Values of 0 or
      // less, including the default -1, reset nothing on the table.
      if ( table != null && column > 0 ) {
        table.resetTableColumn( column - 1 );
      }
    }

    /**
     * Sets the column to hold properties for.
     */
    public void setColumn( int col ) {
      column = col;
    }

    /**
     * Sets the parent table.
     */
    public void setTable( TableElement newTable ) {
      table = newTable;
    }

    /**
     * Returns the parent table.
     */
    public FormElement getParent() {
      return table;
    }

    /**
     * Returns the column to hold properties for.
     */
    public int getColumn() {
      return column;
    }

    /**
     * Returns the parent table.
     */
    public TableElement getTable() {
      return table;
    }

    /**
     * Returns the type of this element.
     *
     * @return The type of this element, TABLECOLUMN_ELEMENT in this case.
     */
    public FormConstants.ElementType getType() {
      return FormConstants.ElementType.TABLECOLUMN_ELEMENT;
    }

    /*
     * (non-Javadoc)
     *
     * @see de.selnotec.form.FormElement#getChildElements()
     */
    public List<FormElement> getChildElements() {
      return new LinkedList<>();
    }
}
