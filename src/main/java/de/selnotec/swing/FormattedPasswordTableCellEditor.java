/*
 * Table cell editor built on FormattedPasswordField. isCellEditable records how editing began,
 * getTableCellEditorComponent turns that into a pending initial value, and paint applies it on the
 * next pass. asString chooses whether that value goes in through setText or setValue. Enter stops
 * and Escape cancels. A stop with an unchanged value is reported as a cancel, and an invalid field
 * beeps and cancels. Listeners are notified starting with the most recently added.
 */
package de.selnotec.swing;

import de.selnotec.swing.table.ExtendedTableModel;
import de.selnotec.swing.text.StringDocument;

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

public class FormattedPasswordTableCellEditor extends FormattedPasswordField 
            implements TableCellEditor { 
        
        protected transient Vector listeners = new Vector(); 
        protected transient Object cancelValue;
		protected transient Object initValue;
        protected transient Color evenColor; 
        protected transient Color oddColor; 
        protected boolean select    = false;
        protected boolean mouse     = false;
        protected boolean init      = false;
        /**
         * True when initValue is raw start text (a typed character or empty); false when it is the
         * cell's own value, applied through setValue.
         */
        protected boolean asString  = false;
        protected char    initChar  = '\0';
         
        public FormattedPasswordTableCellEditor(){ 
        	super(new StringDocument());          
            init();
        }        
       
        private void init() {
        	setSelectAllOnFocus(false);
            // Row colours come from the FormattedTableCellEditor keys; either may be null, leaving
            // the background unchanged.
            evenColor = UIManager.getColor("FormattedTableCellEditor.evenColor"); 
            oddColor = UIManager.getColor("FormattedTableCellEditor.oddColor");
			addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						e.consume();
						fireEditingCanceled();
					} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						e.consume();
						fireEditingStopped();
					}
				}
			});
        }

    	// TableCellEditor Interface
        public Component getTableCellEditorComponent(final JTable table, 
        								final  Object value,      				
						                        final  boolean isSelected,
                                                final  int row, 
                                                final  int column) { 
			// A double click or Space on a non-empty cell keeps the old value and selects it; a
			// typed key starts with that character; anything else starts empty.
			if(value!=null && mouse) {
				initValue = value;
				select = true;
			}
			else {
				if(init) {
					initValue = String.valueOf(initChar);
					init = false;
					initChar = '\0';
				}
				else {
					initValue = "";
				}
				asString = true;
			}
			// Cleared so the next edit is judged by its own start event.
			mouse = false;
        	if(table!=null) {
				table.setRowSelectionInterval(row,row);
				table.setColumnSelectionInterval(column, column);
				setFont(table.getFont());
			}
			try {
				cancelValue = value;
			} catch (final Exception excc) {
				cancelValue = null;
			}
        	// Row-index parity is the default, e.g. row 4 is even; an ExtendedTableModel decides
        	// parity itself through isOdd.
        	boolean isOdd = (row % 2) != 0;
			if(table!=null && table.getModel()!=null && 
					table.getModel() instanceof ExtendedTableModel) {
				isOdd = ((ExtendedTableModel)table.getModel()).isOdd(row);
			}
			if(isOdd) {
				if(oddColor!=null) {
					super.setBackground(oddColor); 
				}
			}
			else {
				if(evenColor!=null) {
					super.setBackground(evenColor);
				}
			}

            return this;
        }

        public void cancelCellEditing() {
            fireEditingCanceled();
        }

        public Object getCellEditorValue() {
        	try{
        		return getValue();
        	}
        	catch(final Exception e){}
        	return null;
        }

        public boolean isCellEditable(final EventObject eo) {
            if (eo instanceof MouseEvent) { 
                // Only clicks with a count of two or more start an edit; any key event returns
                // true.
                mouse = ((MouseEvent) eo).getClickCount() >= 2;
                return mouse;
            }
			if (eo instanceof KeyEvent) {
				final int code = ((KeyEvent) eo).getKeyCode();
				final char ch = ((KeyEvent) eo).getKeyChar();
				mouse = (code == KeyEvent.VK_SPACE);
				// Space, Delete and keys without a character set no start character.
				if (!mouse && code != KeyEvent.VK_DELETE && ch != KeyEvent.CHAR_UNDEFINED) {
					init = true;
					initChar = ch;
				}
			}
            return true;
        }

        public boolean shouldSelectCell(final EventObject eo) {
            return true;
        }

        public boolean stopCellEditing() { 
            fireEditingStopped();
            return true; 
        }

        public void addCellEditorListener(final CellEditorListener cel) {
            listeners.addElement(cel);
        }

        public void removeCellEditorListener(final CellEditorListener cel) {
            listeners.removeElement(cel);
        }

        // implementation
        
        protected void fireEditingCanceled() { 
            try {
            	// Restores the original cell value before listeners hear about the cancel; a
            	// failure is printed and notification goes on.
            	setValue(cancelValue);
            } catch(final Exception ex) {ex.printStackTrace();}
            final ChangeEvent ce = new ChangeEvent(this); 
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ((CellEditorListener) listeners.elementAt(i)). 
                    editingCanceled(ce); 
            }
            return;
        }

        protected void fireEditingStopped() {
        	// An invalid field beeps and is treated as a cancel, so an invalid value never reaches
        	// the table.
        	if(!isValid()) {
				Toolkit.getDefaultToolkit().beep();
        		fireEditingCanceled();
        		return;
        	}
        	Object value = null;
        	// dont fire events where nothing has changed -> check for changes
        	try{
	        	// Only null-to-null and equal values count as unchanged; blank text differs from
	        	// null. cancelValue is not updated after a stop.
	        	value = getValue();
	        	if(value==null && cancelValue==null) {
	        		fireEditingCanceled();
	        		return;
	        	}
	        	if(value!=null && value.equals(cancelValue)) {
	        		fireEditingCanceled();
	        		return;
	        	}
        	} catch(final Exception exc) {
        		exc.printStackTrace();
	        }
            final ChangeEvent ce = new ChangeEvent(this); 
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ((CellEditorListener) listeners.elementAt(i)). 
                    editingStopped(ce); 
            }
        }

		public void paint(Graphics g) {
			// Applies the pending start value once; if that throws, the field is reset.
			if(initValue!=null) {
	    		try{
	    			if(asString) setText(initValue.toString());
	    			else         setValue(initValue);
				} 
				catch(Exception exc){
				    reset();
				}
				initValue = null;
				asString = false;
			}
			// When a selection is pending, this pass selects all text and skips super.paint.
			if(select) { 
				super.selectAll();
				select = false;
			} 
			else super.paint(g);
		}
}
