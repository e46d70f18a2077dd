/*
 * Edits a Boolean table cell as a toggle button with checked and unchecked icons.
 * getTableCellEditorComponent loads the cell value into the button and remembers it as the cancel
 * value. A mouse click reaching shouldSelectCell flips the button and stops editing at once, so
 * one click commits the toggled value. Stop and cancel notify the registered listeners, and
 * getCellEditorValue reports the button's selected state. Icons and row colours come from
 * UIManager keys, with bundled icons as the fallback.
 */
package de.selnotec.swing;

import de.selnotec.swing.border.ThinBevelBorder;
import de.selnotec.swing.table.ExtendedTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class BooleanTableCellEditor extends JToggleButton implements TableCellEditor {
	
	protected transient Vector listeners = new Vector();

	/**
	 * Holds the value the cell had when editing began; fireEditingCanceled restores the button to
	 * it, and fireEditingStopped compares against it to detect an unchanged value.
	 */
	protected transient boolean cancelValue;
	protected transient Color evenColor;
	protected transient Color oddColor;
	
	private transient Icon checkedIcon;
	private transient Icon uncheckedIcon;
	
	private static final String CHECKED_ICON_PATH = "de/selnotec/swing/icons/check16.png";
	private static final String UNCHECKED_ICON_PATH = "de/selnotec/swing/icons/uncheck16.png";
	
	/**
	 * When true, the button is hidden for null cell values; otherwise a null value shows as
	 * unchecked.
	 */
	private final boolean hideOnNull;
	
	/**
	 * Erzeugt neuen Editor.
	 */
	public BooleanTableCellEditor() {
		this(false);
	}
	
	public BooleanTableCellEditor(boolean hidenull) {
		this.hideOnNull = hidenull;
		this.init();
	}
	
	private void init() {
		this.setFocusPainted(false);
		this.setBorder(new ThinBevelBorder(1, 0, 2, 0, 2));
		
		this.evenColor = UIManager.getColor("BooleanTableCellEditor.evenColor");
		this.oddColor = UIManager.getColor("BooleanTableCellEditor.oddColor");
		
		// A UIManager icon takes precedence; ImageCache supplies the bundled image only when the
		// key yields null.
		this.checkedIcon = UIManager.getIcon("BooleanTableCellEditor.checkedIcon");
		if(this.checkedIcon == null) {
			this.setSelectedIcon(ImageCache.getImageIcon(CHECKED_ICON_PATH));
		} else {
			this.setSelectedIcon(this.checkedIcon);
		}
		
		this.uncheckedIcon = UIManager.getIcon("BooleanTableCellEditor.uncheckedIcon");
		if(this.uncheckedIcon == null) {
			this.setIcon(ImageCache.getImageIcon(UNCHECKED_ICON_PATH));
		} else {
			this.setIcon(this.uncheckedIcon);
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		
		if(this.hideOnNull) {
			this.setVisible(value != null);
		}
		
		boolean selected = false;
		
		// Anything other than a Boolean starts unchecked, including null and a String "true".
		if(value != null && value instanceof Boolean) {
			selected = ((Boolean) value).booleanValue();
		}
		
		// Narrows the table's row and column selection to the edited cell alone.
		if(table != null){
			table.setRowSelectionInterval(row, row);
			table.setColumnSelectionInterval(column, column);
		}
		
		this.setSelected(selected);
		this.cancelValue = selected;
		
		// Default striping goes by row index, so row 3 counts as odd; an ExtendedTableModel can
		// override this through isOdd.
		boolean isOdd = row % 2 != 0;
		
		if(table.getModel() != null && table.getModel() instanceof ExtendedTableModel) {
			isOdd = ((ExtendedTableModel) table.getModel()).isOdd(row);
		}
		
		// The background is left unchanged when the matching UIManager colour is missing.
		if(isOdd) {
			if(this.oddColor != null) {
				super.setBackground(this.oddColor);
			}
		} else {
			if(this.evenColor != null) {
				super.setBackground(this.evenColor);
			}
			
		}		
		
		return this;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#cancelCellEditing()
	 */
	@Override
	public void cancelCellEditing() {
		this.fireEditingCanceled();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		return new Boolean(this.isSelected());
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
	 */
	@Override
	public boolean isCellEditable(EventObject eo) {
		// A mouse event with at least one click starts editing; any non-mouse event always does.
		if(eo instanceof MouseEvent) {
			return ((MouseEvent) eo).getClickCount() >= 1;
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
	 */
	@Override
	public boolean shouldSelectCell(EventObject eo) {
		// A click both flips the button and stops editing, so the toggled value is committed
		// immediately; the method returns true in every case.
		if(eo instanceof MouseEvent) {
			if(((MouseEvent) eo).getClickCount() >= 1) {
				this.setSelected(!this.isSelected());
				
				this.stopCellEditing();
			}
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#stopCellEditing()
	 */
	@Override
	public boolean stopCellEditing() {
		this.fireEditingStopped();
		
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	@Override
	public void addCellEditorListener(CellEditorListener cel) {
		//Den Listener die sich registriert merken
		listeners.addElement(cel);
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
	 */
	@Override
	public void removeCellEditorListener(CellEditorListener cel) {
		//Den jeweiligen listener loeschen
		listeners.removeElement(cel);
	}
	
	/**
	 * protected fireEditingCanceled		Setzt den Wert auf den Abbruchwert und benachtrichtigt die Komponente so das die Bearbeitung abgebrochen ist.
	 */
	protected void fireEditingCanceled() {
		this.setSelected(cancelValue);
		
		ChangeEvent ce = new ChangeEvent(this);
		// Listeners are notified from the last registered to the first.
		for(int i = listeners.size() - 1; i >= 0; i--) {
			((CellEditorListener) listeners.elementAt(i)).editingCanceled(ce);
		}
	}
	
	/**
	 * protected fireEditingStopped		Beendet das Editieren der Komponente. Wurde der Wert seit dem Start des Editierens nicht verändert, wird zuvor der Abbruch gemeldet.
	 */
	protected void fireEditingStopped() {
		// For an unchanged value, listeners receive editingCanceled and then editingStopped, each
		// with its own event.
		if(cancelValue == this.isSelected()) {
			fireEditingCanceled();
		}
		
		ChangeEvent ce = new ChangeEvent(this);
		for(int i = listeners.size() - 1; i >= 0; i--) {
			((CellEditorListener) listeners.elementAt(i)).editingStopped(ce);
		}
	}
}
