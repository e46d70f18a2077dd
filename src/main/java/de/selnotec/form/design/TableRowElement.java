package de.selnotec.form.design;

import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.form.StaticTableElement;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Container for static table rows that are put in the form design.
 */
public class TableRowElement
  extends FormElement
  implements Serializable {
    /** The index of the row for which this <code>TableRowElement</code> is holding properties. */
    protected int row = -1;
    /** The table the row of this element belongs to. */
    protected StaticTableElement table;

    /** Creates a new <code>TableRowElement</code> for the given row of the given table. */
    public TableRowElement( StaticTableElement table, int row ) {
      super();
      this.table = table;
      this.row = row;
    }

    /**
     * Resets the row and its attributes to default values.
     */
    public void reset() {
      super.reset();
      // Row numbers here are one-based; row 3 resets table row index 2. Values of 0 or less,
      // including the default -1, reset nothing on the table.
      if ( table != null && row > 0 ) {
        table.resetRow( row - 1 );
      }
    }

    /**
     * Sets the row to hold properties for.
     */
    public void setRow( int row ) {
      this.row = row;
    }

    /**
     * Sets the parent table.
     */
    public void setTable( StaticTableElement newTable ) {
      table = newTable;
    }

    /**
     * Returns the parent table.
     */
    public FormElement getParent() {
      return table;
    }

    /**
     * Returns the row to hold properties for.
     */
    public int getRow() {
      return row;
    }

    /**
     * Returns the parent table.
     */
    public StaticTableElement getTable() {
      return table;
    }

    /**
     * Returns the type of this element.
     *
     * @return The type of this element, TABLEROW_ELEMENT in this case.
     */
    public FormConstants.ElementType getType() {
      return FormConstants.ElementType.TABLEROW_ELEMENT;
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
