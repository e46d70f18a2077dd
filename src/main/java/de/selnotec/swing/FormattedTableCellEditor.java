/*
 * Turns a formatted text field into a JTable cell editor. isCellEditable records how editing
 * began: a double click or Space keeps the cell value, and a typed character replaces it.
 * getTableCellEditorComponent turns that record into a pending initValue and a select request, and
 * saves the old value as cancelValue. paint applies the pending value on the next paint. Escape,
 * Enter and the CellEditor calls go through fireEditingCanceled and fireEditingStopped, which tell
 * listeners last-added first; a stop with an unchanged value becomes a cancel.
 */
package de.selnotec.swing;

import de.selnotec.swing.table.ExtendedTableModel;
import de.selnotec.swing.text.FormattedDocument;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * This is an attempt, to make a formatted text field useable as an editor for
 * table-cells. FormattedTableCellEditor provides a basic functionality for
 * editing such cells.
 * 
 */
public class FormattedTableCellEditor extends FormattedTextField implements
		TableCellEditor {

	/**
	 * The listeners of this cell-editor.
	 */
	protected transient Vector listeners = new Vector();

	/**
	 * the object to be set in case the cellediting shall be cancelled.
	 */
	protected transient Object cancelValue;

	/**
	 * Value paint puts into the field; null means nothing is waiting. paint clears it after use.
	 */
	protected transient Object initValue;

	/**
	 * The color for even rows. 
	 */
	protected transient Color evenColor;

	/**
	 * The color for odd rows. 
	 */
	protected transient Color oddColor;

	/**
	 * selectall needing flag
	 */
	protected boolean select = false;

	/**
	 * Flag for 2* clicked.
	 */
	protected boolean mouse = false;

	/**
	 * Flag for typed
	 */
	protected boolean init = false;

	/**
	 * When true, paint loads initValue with setText instead of setValue, so a typed character or
	 * empty text is not parsed as a value.
	 */
	protected boolean asString = false;

	/**
	 * Character whose key press started editing. It is kept from isCellEditable until
	 * getTableCellEditorComponent reads it; 0 means none.
	 */
	protected char initChar = 0;
	
	/**
	 * Set by the Enter handler and cleared only through the setter.
	 */
	private boolean stopCellEditingByEnterKey;

	/**
	 * Default constructor.
	 */
	public FormattedTableCellEditor() {
		super();
		init();
	}

	public FormattedTableCellEditor(Class initcl) {
		super(initcl);
		init();
	}

	public FormattedTableCellEditor(FormattedDocument doc) {
		super(doc);
		init();
	}

	public FormattedTableCellEditor(FormattedDocument doc, Object value) {
		super(doc, value);
		init();
	}

	private void init() {
		// Whole-text selection is driven instead by the select flag in paint.
		setSelectAllOnFocus(false);
		
		// Either colour may be null when the look and feel does not define it; the background is
		// then left unchanged.
		evenColor = UIManager.getColor("FormattedTableCellEditor.evenColor");
		oddColor = UIManager.getColor("FormattedTableCellEditor.oddColor");
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Both keys are consumed so the table does not act on them as well.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					e.consume();
					fireEditingCanceled();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
					stopCellEditingByEnterKey = true;
					fireEditingStopped();
				}
			}
		});
	}

	/**
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param row
	 * @param column
	 * @return
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		/*
		 * cache the actual value
		 */
		if (value != null && mouse) {
			// Double click or Space on a non-null value: edit the existing value and select all of
			// it on the next paint.
			initValue = value;
			select = true;
		} else {
			// Otherwise start with the typed character or empty text. Example: typing 'a' sets
			// initChar to 'a' in isCellEditable, so initValue here becomes "a" and paint loads it
			// via setText.
			if (init) {
				initValue = String.valueOf(initChar);
				init = false;
				initChar = 0;
			} else {
				initValue = "";
			}
			asString = true;
		}
		// Cleared so the next edit is judged again by isCellEditable.
		mouse = false;
		if (table != null) {
			// Narrows the table selection to just the edited cell.
			table.setRowSelectionInterval(row, row);
			table.setColumnSelectionInterval(column, column);
			setFont(table.getFont());
		}
		try {
			cancelValue = value;
		} catch (Exception excc) {
			cancelValue = null;
		}

		// Example: row 3 gives 3 % 2 = 1, so it counts as odd, unless an ExtendedTableModel
		// decides for itself.
		boolean isOdd = (row % 2 != 0);
		if (table.getModel() != null
				&& table.getModel() instanceof ExtendedTableModel) {
			isOdd = ((ExtendedTableModel) table.getModel()).isOdd(row);
		}

		if (isOdd) {
			if (oddColor != null) {
				super.setBackground(oddColor);
			}
		} else {
			if (evenColor != null)
				super.setBackground(this.evenColor);
		}
		return this;
	}

	/**
	 * @see javax.swing.CellEditor#cancelCellEditing()
	 */
	public void cancelCellEditing() {
		fireEditingCanceled();
	}

	/**
	 * @return
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		// Any failure while reading the value is reported to the table as null.
		try {
			return getValue();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @param eo
	 * @return
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	public boolean isCellEditable(EventObject eo) {
		if (eo instanceof MouseEvent) {
			// A single click returns false, so only a double click starts editing by mouse.
			mouse = (((MouseEvent) eo).getClickCount() >= 2);
			return mouse;
		} else if (eo instanceof KeyEvent) {
			// Key events always start editing. Space keeps the value, Delete and keys with no
			// character start with empty text, and any other key seeds initChar.
			int code = ((KeyEvent) eo).getKeyCode();
			char ch = ((KeyEvent) eo).getKeyChar();
			mouse = (code == KeyEvent.VK_SPACE);
			if (!mouse) {
				if ((code != KeyEvent.VK_DELETE)
						&& (ch != KeyEvent.CHAR_UNDEFINED)) {
					init = true;
					initChar = ch;
				}
			}
		}
		return true;
	}

	/**
	 * @param eo
	 * @return
	 * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
	 */
	public boolean shouldSelectCell(EventObject eo) {
		return true;
	}

	/**
	 * @return
	 * @see javax.swing.CellEditor#stopCellEditing()
	 */
	public boolean stopCellEditing() {
		fireEditingStopped();
		return true;
	}

	/**
	 * @param cel
	 * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	public void addCellEditorListener(CellEditorListener cel) {
		listeners.addElement(cel);
	}

	/**
	 * @param cel
	 * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	public void removeCellEditorListener(CellEditorListener cel) {
		listeners.removeElement(cel);
	}

	/**
	 * Puts back the value from when editing began and ignores any failure, then notifies listeners
	 * in reverse order of adding.
	 */
	protected void fireEditingCanceled() {
		try {
			setValue(cancelValue);
		} catch (Exception e) {
		}

		ChangeEvent ce = new ChangeEvent(this);
		for (int i = listeners.size() - 1; i >= 0; i--) {
			((CellEditorListener) listeners.elementAt(i)).editingCanceled(ce);
		}
	}

	/**
	 * Cancels instead of stopping, with a beep, when isValid() is false. A value that is null on
	 * both sides or equal to cancelValue also cancels. Listeners therefore get editingStopped only
	 * for a changed value. If getValue throws, the stop goes ahead.
	 */
	protected void fireEditingStopped() {
		if (!isValid()) {
			Toolkit.getDefaultToolkit().beep();
			fireEditingCanceled();
			return;
		} else
			try {
				Object value = getValue();
				if (value == null && cancelValue == null) {
					fireEditingCanceled();
					return;
				}
				if (value != null && cancelValue != null)
					if (value.equals(cancelValue)) {
						fireEditingCanceled();
						return;
					}
			} catch (Exception exc) {
			}

		ChangeEvent ce = new ChangeEvent(this);
		for (int i = listeners.size() - 1; i >= 0; i--) {
			((CellEditorListener) listeners.elementAt(i)).editingStopped(ce);
		}
	}

	/**
	 * @param g
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		// The pending value is applied on the first paint after the editor is handed out; if
		// loading fails, the field is reset.
		if (initValue != null) {
			try {
				if (asString) {
					setText(initValue.toString());
				} else
					setValue(initValue);
			} catch (Exception exc) {
				reset();
			}
			initValue = null;
			asString = false;
		}
		// When select-all is pending, this pass only selects and skips super.paint.
		if (select) {
			selectAll();
			select = false;
		} else
			super.paint(g);
	}

	public boolean isStopCellEditingByEnterKey() {
		return stopCellEditingByEnterKey;
	}

	public void setStopCellEditingByEnterKey(boolean stopCellEditingByEnterKey) {
		this.stopCellEditingByEnterKey = stopCellEditingByEnterKey;
	}
}
