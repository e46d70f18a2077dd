package de.selnotec.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * A container for cells of a table.
 * 
 * This can be used e.g. in a TableElement to represent multi-column cells, or to display borders between the various cells.
 */
public class TableCellElement extends FormElement implements Serializable {

	/**
	 * Child elements in display order. The add methods accept only TextElements, and get(),
	 * getText() and clear() cast every entry to TextElement, so anything else added through
	 * getChildElements() fails there.
	 */
	protected List<FormElement> elements = new LinkedList<FormElement>();
	
	/**
	 * -1 means this cell has no border of its own and the TableElement setting applies. The same
	 * holds for rowBorder, and null colors inherit the same way.
	 */
	protected int columnBorder = -1;		// -1:  use TableElements border settings instead
	protected int rowBorder = -1;
	protected Color columnBorderColor = null;
	protected Color rowBorderColor = null;
	
	protected Insets insets = null;
	
	/**
	 * Example: a Dimension of 2 by 1 spans two columns and one row.
	 */
	protected Dimension span = null;	// null: no span,  else span.width = horizontal cell span, and span.height = vertical cell span
	
	
	/**
	 * Both stay -1 until layout assigns the cell's position in the table.
	 */
	protected int row = -1;		// the current row in the table element; set during layouting
	protected int column = -1;
	
	

	public TableCellElement() {
	}
	
	/**
	 * Wraps the text in a single StringElement, so the cell starts with exactly one child.
	 */
	public TableCellElement(String text) {
		add(new StringElement(text));
	}
	

	/**
	 * Resets only the per-cell overrides back to "inherit from table". Children and the row and
	 * column set by layout are kept.
	 */
	public void reset() {
		super.reset();
		
		columnBorder = -1;
		rowBorder = -1;
		columnBorderColor = null;
		rowBorderColor = null;
		insets = null;
		span = null;
	}
	
	
	/**
	 * The child is appended and then pointed at this cell as its parent.
	 */
	public void add(TextElement elem) {
		elements.add(elem);
		
		elem.setParent(this);
	}

	/**
	 * Inserts at i and shifts later children. An index outside 0..size() throws from the List.
	 */
	public void add(int i, TextElement elem) {
		elements.add(i, elem);
		
		elem.setParent(this);
	}

	public int indexOf(FormElement elem) {
		return elements.indexOf(elem);
	}
	
	/**
	 * The parent is cleared even when elem was not a child of this cell.
	 */
	public void remove(TextElement elem) {
		elements.remove(elem);
		
		elem.setParent(null);
	}

	public TextElement get(int i) {
		return (TextElement) elements.get(i);
	}

	public int size() {
		return elements.size();
	}

	/**
	 * Parents are detached before the list is emptied, so no former child still points at this
	 * cell.
	 */
	public void clear() {
		Iterator it = elements.iterator();
		while (it.hasNext()) {
			((TextElement) it.next()).setParent(null);
		}
		
		elements.clear();
	}

	public Iterator iterator() {
		return elements.iterator();
	}

	/**
	 * Returns the full text of all the TextElements in this element
	 */
	public String getText(Locale currencylocale) {
		// An empty cell yields "" and a single child returns its text directly.
		if (elements.size() == 0)
			return "";
		
		if (elements.size() == 1)
			return ((TextElement) elements.get(0)).getText(currencylocale);


		// Several children are joined with no separator. Example: "12" and "EUR" give "12EUR".
		StringBuilder buf = new StringBuilder();

		Iterator it = elements.iterator();
		while (it.hasNext()) {
			buf.append(((TextElement) it.next()).getText(currencylocale));
		}
		
		return buf.toString();
	}
	

	/**
	 * Returns the vertical left (!) border of this cell.
	 * @return -1 if no border is defined --> the default from the TableElement is used, otherwise the left border in 1/10 mm, use TableElement.BORDER_XXX for this.
	 */
	public int getColumnBorder() {
		return columnBorder;
	}
	
	/**
	 * Returns the horizontal top (!) border of this cell.
	 * @return -1 if no border is defined --> the default from the TableElement is used, otherwise the top border in 1/10 mm, use TableElement.BORDER_XXX for this.
	 */
	public int getRowBorder() {
		return rowBorder;
	}
	
	
	/**
	 * Sets the vertical left (!) border of this cell.
	 * @param border: -1 for undefined (use Table settings), otherwise the left border in 1/10 mm, use TableElement.BORDER_XXX for this.
	 */
	public void setColumnBorder(int border) {
		this.columnBorder = border;
	}
	
	/**
	 * Sets the horizontal top (!) border of this cell.
	 * @param border: -1 for undefined (use Table settings), otherwise the top border in 1/10 mm, use TableElement.BORDER_XXX for this.
	 */
	public void setRowBorder(int border) {
		this.rowBorder = border;
	}
	
	/**
	 * Returns the color of the left (!) vertical column border of this cell
	 * @return null if no color is defined (use TableElements default border color)
	 */
	public Color getColumnBorderColor() {
		return columnBorderColor;
	}

	/**
	 * Returns the color of the top (!) horizontal row border of this cell
	 * @return null if no color is defined (use TableElements default border color)
	 */
	public Color getRowBorderColor() {
		return rowBorderColor;
	}

	/**
	 * Sets the color of the left (!) vertical column border of this cell
	 * @param col null if no color is to be defined, otherwise the left border color as a dedicated color
	 */
	public void setColumnBorderColor(Color col) {
		columnBorderColor = col;
	}

	/**
	 * Sets the color of the top (!) horizontal row border of this cell
	 * @param col null if no color is to be defined, otherwise the top border color as a dedicated color
	 */
	public void setRowBorderColor(Color col) {
		rowBorderColor = col;
	}

	
	/**
	 * Returns the insets that should be used by the contained elements
	 * @return null if no insets are defined(in that case, the table's insets are used: getInsets();
	 */
	public Insets getInsets() {
		return insets;
	}


	/**
	 * Sets the insets that should be used by the contained elements
	 * @param in null if no insets are to be defined (in that case, the table's insets are used)
	 */
	public void setInsets(Insets in) {
		this.insets = in;
	}


	/**
	 * Gets the horizontal and vertical span of this cell
	 * @return null = no span, otherwise: span.width = horizontal cell span, and span.height = vertical cell span
	 */
	public Dimension getSpan() {
		return span;
	}


	/**
	 * Sets the horizontal and vertical span of this cell
	 * @param dim null = no span, otherwise: span.width = horizontal cell span, and span.height = vertical cell span
	 */
	public void setSpan(Dimension dim) {
		this.span = dim;
	}

	
	/**
	 * True if this cell or any direct child is serial. Grandchildren are checked only through the
	 * child's own isSerialElement().
	 */
	public boolean containsSerialElements() {
		if (isSerialElement()) {
			return true;
		}
		
		Iterator it = elements.iterator();
		while(it.hasNext()) {
			FormElement elem = (FormElement) it.next();
			if (elem.isSerialElement()) {
				return true;
			}
		}
		
		return false;
	}	
	

	public boolean isUsed(String id) {
		return isUsed(id, false);
	}	

	/**
	 * With fulltext, id may occur anywhere inside an identifier. Otherwise it must equal the
	 * identifier. A null id is never used. Children are asked with the same mode.
	 */
	public boolean isUsed(String id, boolean fulltext) {
		if (id == null) {
			return false;
		}
		
		if (fulltext) {
			if (this.identifier != null && this.identifier.contains(id)) {
				return true;
			}
		} else {
			if (this.identifier != null && this.identifier.equals(id)) {
				return true;
			}
		}
		
		for (Object element : elements) {
			FormElement elem = (FormElement) element;
			if (elem.isUsed(id, fulltext)) {
				return true;
			}
		}
		
		return false;
	}	
	

	/**
	 * Checks direct children only, not this cell itself. Matches are appended, and the list is not
	 * cleared first.
	 */
	void findElements(List<FormElement> list, String id) {
		if (id == null) {
			return;
		}
		
		Iterator it = elements.iterator();
		while(it.hasNext()) {
			FormElement elem = (FormElement) it.next();
			if (elem.getIdentifier() != null) {
				if (elem.getIdentifier().equals(id)) {
					list.add(elem);
				}
			}
		}
	}
		
	/**
	 * Direct children whose type equals the given one are appended to the list.
	 */
	void findElements(List<FormElement> list, FormConstants.ElementType type) {
		Iterator it = elements.iterator();
		while(it.hasNext()) {
			FormElement elem = (FormElement) it.next();
			if (elem.getType() == type) {
				list.add(elem);
			}
		}
	}
		

	/**
	 * Removal goes through the iterator so the loop does not fail with a concurrent modification.
	 * Removed children keep their parent reference.
	 */
	public void removeConstantElements() {
		Iterator it = elements.iterator();
		while(it.hasNext()) {
			FormElement elem = (FormElement) it.next();
			if (elem.isConstant()) {
				it.remove();
			}
		}
	}	
	
	/**
	 * This is usually not to be set by the customer, but set during the layouting phase.
	 * Use the returned row to determine the current row of this cell in a table 
	 */
	void setRow(int r) {
		row = r;
	}
	
	/**
	 * Use the returned row to determine the current row of this cell in a table 
	 */
	public int getRow() {
		return row;
	}
	
	/**
	 * This is usually not to be set by the customer, but set during the layouting phase.
	 * Use the returned column to determine the current column of this cell in a table 
	 */
	void setColumn(int c) {
		column = c;
	}
	
	/**
	 * Use the returned column to determine the current column of this cell in a table 
	 */
	public int getColumn() {
		return column;
	}
	

	public FormConstants.ElementType getType() {
		return FormConstants.ElementType.TABLECELL_ELEMENT;
	}
	
	/**
	 * Returns the live list. Changes made through it bypass the parent bookkeeping of add and
	 * remove.
	 */
	public List<FormElement> getChildElements() {
		return elements;
	}
	
}
