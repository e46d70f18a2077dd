/*
 * Provides a multi-line JTable cell editor: a scroll pane around a FormattedTextArea, with the
 * scroll pane itself returned as the editor component. isCellEditable records how editing began: a
 * double click, Space, or a typed character. getTableCellEditorComponent turns that into a pending
 * initial text and a select flag, and paint applies both on the next paint pass. Editing ends
 * through Enter, Escape, Tab, focus loss or calls from the table. fireEditingStopped compares the
 * edited value with the cell's original value and reports a cancel instead of a stop when nothing
 * changed. Listeners are notified starting with the most recently added.
 */
package de.selnotec.swing;

import de.selnotec.swing.table.ExtendedTableModel;
import de.selnotec.swing.text.FormattedDocument;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class FormattedAreaTableCellEditor extends JScrollPane implements TableCellEditor {

        protected FormattedTextArea textArea;
        /**
         * Walked from the end in both fire methods, so the most recently added listener hears each
         * event first.
         */
        protected transient Vector<CellEditorListener> listeners = new Vector<CellEditorListener>();
        /**
         * Cell value when editing began: restored into the area on cancel and compared against on
         * stop; replaced by the new value after a real change.
         */
        protected transient Object cancelValue;
		/**
		 * Text waiting to be put into the area on the next paint; null once applied.
		 */
		protected transient Object initValue;
        protected transient Color evenColor;
        protected transient Color oddColor;
        /**
         * The four flags below hand state from isCellEditable to getTableCellEditorComponent and
         * paint, so their order of calls matters.
         */
        protected boolean select    = false;
        protected boolean mouse     = false;
        protected boolean init      = false;
        protected char    initChar  = '\0';
        
        public FormattedAreaTableCellEditor(){
        	this(String.class);
        }
        
        public FormattedAreaTableCellEditor(Class<?> initcl){
        	super(new FormattedTextArea(initcl));
        	// The viewport's view is the text area handed to super, so the field refers to that
        	// same instance.
        	textArea = (FormattedTextArea)getViewport().getView();
        	init();
        }

        public FormattedAreaTableCellEditor(FormattedDocument doc){
            super(new FormattedTextArea(doc));
            textArea = (FormattedTextArea)getViewport().getView();
            init();
        }

        public FormattedAreaTableCellEditor(FormattedDocument doc, Object value){
            super(new FormattedTextArea(doc, value));
            textArea = (FormattedTextArea)getViewport().getView();
            init();
        }

        private void init() {
        	// Selection is handled by paint through the select flag, so select-on-focus is
        	// switched off here.
        	textArea.setSelectAllOnFocus(false);
			textArea.setConsumeTabEvent(false);
            textArea.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                	// Leaving the area ends the edit; fireEditingStopped still turns an unchanged
                	// value into a cancel.
                	stopCellEditing();
                }
            });
            // Shift+Enter inserts a line break, Enter/Escape end editing, Tab moves on to the parent
            textArea.addKeyListener(new KeyAdapter(){
            	public void keyPressed(KeyEvent e) {
            	    if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isShiftDown()) {
            	    	e.consume();
            	    	// Inserts at the caret; a negative caret position falls back to appending
            	    	// at the end.
            	    	int pos = textArea.getCaretPosition();
            	    	if (pos >= 0) textArea.insert("\n", pos);
            	    	else textArea.append("\n");
            		}
            	    else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						e.consume();            			
                        fireEditingCanceled();
            		}
            	    else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						e.consume();            			
                        fireEditingStopped();
            		}
            	    else if (e.getKeyCode() == KeyEvent.VK_TAB && 
            	    				!e.isControlDown() && getParent() != null) {
            	    	try {
            	    		// The parent is read before stopping, because the table's
            	    		// editingStopped handling removes the editor component and getParent
            	    		// would then no longer reach the table.
            	    		Container parent = getParent();
                        	fireEditingStopped();
                        	parent.requestFocusInWindow();
            	    		
            	    	    // A fresh pressed/released Tab pair is posted to the system event
            	    	    // queue with the parent as source, so the parent handles the same
            	    	    // keystroke once the editor is gone.
            	    	    KeyEvent pressed = new KeyEvent(parent, 
            	    	    		KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 
            	    	    		e.getModifiers(), KeyEvent.VK_TAB, 
            	    	    		e.getKeyChar(), e.getKeyLocation());
            	    	    KeyEvent released = new KeyEvent(parent, 
            	    	    		KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 
 	    	    	    			e.getModifiers(), KeyEvent.VK_TAB, 
 	    	    	    			e.getKeyChar(), e.getKeyLocation());
            	    	    EventQueue queue =
            	    	        Toolkit.getDefaultToolkit().getSystemEventQueue();
            	    	    queue.postEvent(pressed);
            	    	    queue.postEvent(released);
        	    	    } 
            	    	catch (Exception e1) {
        	    	    	e1.printStackTrace();
        	    	    }
            		}
            	}
            });
            // Either colour may be null; the area's background is then left unchanged for that row
            // parity.
            evenColor = UIManager.getColor("FormattedAreaTableCellEditor.evenColor");
            oddColor = UIManager.getColor("FormattedAreaTableCellEditor.oddColor");
        }
        
        @Override
        public void requestFocus() {
        	// Forwards focus to the text area, since the scroll pane itself takes no typing.
        	textArea.requestFocus();
        }
        
    	// TableCellEditor Interface
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                boolean isSelected,
                                                int row, int column) {
			// Three starts: a double click or Space on a non-empty cell shows the old value fully
			// selected; a typed key replaces it, e.g. typing 'a' on "xyz" starts with "a";
			// anything else starts empty.
			if(value!=null && mouse) {
				initValue = value;
				select = true;
			}
			else if(init) {
				initValue = String.valueOf(initChar);
				init = false;
				initChar = '\0';
			} else {
				initValue = "";
			}
			// Cleared so the next edit is judged by its own start event.
			mouse = false;
        	if(table!=null) {
				// Narrows the table's selection to exactly the edited cell.
				table.setRowSelectionInterval(row,row);
				table.setColumnSelectionInterval(column, column);
				setFont(table.getFont());
			}
        	cancelValue = value;
        	// Row-index parity is the default, e.g. row 3 is odd; an ExtendedTableModel decides
        	// parity itself through isOdd.
        	boolean isOdd = (row % 2) != 0;
			if(table!=null && table.getModel()!=null && 
					table.getModel() instanceof ExtendedTableModel) {
				isOdd = ((ExtendedTableModel)table.getModel()).isOdd(row);
			}
			if(isOdd) {
				if(oddColor!=null) {
					textArea.setBackground(oddColor);
				}
			}
			else {
				if(evenColor!=null) {
					textArea.setBackground(evenColor);
				}
			}
            return this;
        }

        public void cancelCellEditing() {
            fireEditingCanceled();
        }

        public Object getCellEditorValue() {
        	Object val = null;
        	// Any exception from getValue is swallowed and reported to the table as null.
        	try {val = textArea.getValue();}catch(Exception excc) {}
            return val;
        }

        public boolean isCellEditable(EventObject eo) {
            if (eo instanceof MouseEvent) {
                // Only clicks with a count of two or more start an edit; a single click returns
                // false.
                mouse = ((MouseEvent) eo).getClickCount() >= 2;
                return mouse;
            }
            else if (eo instanceof KeyEvent) {
            	int code = ((KeyEvent) eo).getKeyCode();
            	char ch  = ((KeyEvent) eo).getKeyChar();
            	// Space counts like a double click, keeping the old value. Delete or a key without
            	// a character sets no init flag, so such edits start empty.
            	mouse = (code == KeyEvent.VK_SPACE); 
            	if (!mouse && code != KeyEvent.VK_DELETE && ch != KeyEvent.CHAR_UNDEFINED) {
            		init = true;
            		initChar = ch;
            	}
            }
            return true;
        }

        public boolean shouldSelectCell(EventObject eo) {
            return true;
        }

        public boolean stopCellEditing() {
            fireEditingStopped();
            return true;
        }

        public void addCellEditorListener(CellEditorListener cel) {
            listeners.addElement(cel);
        }

        public void removeCellEditorListener(CellEditorListener cel) {
            listeners.removeElement(cel);
        }

        // implementation

        protected void fireEditingCanceled() {
			// The area is reset to the original value before listeners hear about the cancel;
			// failures while restoring are ignored.
			try {textArea.setValue(cancelValue);} catch(Exception e) {}
            ChangeEvent ce = new ChangeEvent(this);
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ((CellEditorListener) listeners.elementAt(i)).
                    editingCanceled(ce);
            }
        }

        protected void fireEditingStopped() {
        	// If the text area reports itself not valid, the edit is turned into a cancel.
        	if(!textArea.isValid()) {
        		fireEditingCanceled();
        		return;
        	}
        	// dont fire events where nothing has changed -> check for changes
        	try {
	        	// A non-String value throws ClassCastException, which is caught below and becomes
	        	// a cancel.
	        	String value = (String)textArea.getValue();
	        	if(value==null && cancelValue==null) {
	        		fireEditingCanceled();
	        		return;
	        	}
	        	int len = value!=null ?
	        			value.trim().length() : 0;
	        	// Blank input on an originally null cell counts as no change; e.g. "   " trims to
	        	// length 0.
	        	if(len==0 && cancelValue==null) {
	        		fireEditingCanceled();
	        		return;
	        	}
	        	// Blank input over an originally blank string is also no change, e.g. "" replacing
	        	// "  ".
	        	if(cancelValue!=null  && cancelValue instanceof String && 
					len==0 && ((String)cancelValue).trim().length()==0) {
	        		fireEditingCanceled();
	        		return;
	        	}
	        	if(value!=null && value.equals(cancelValue)) {
	        		fireEditingCanceled();
	        		return;
	        	}
	        	// The committed value becomes the new baseline, so a later cancel restores it
	        	// rather than the value from before.
	        	cancelValue = textArea.getValue();
        	} catch(Exception exc) {
        		fireEditingCanceled();
        		return;
        	}
            ChangeEvent ce = new ChangeEvent(this);
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ((CellEditorListener) listeners.elementAt(i)).editingStopped(ce);
            }
        }

       	/** Methoden fuer den Editor **/
        public void setEnableUndo(boolean flag) {
			textArea.setEnableUndo(flag);
        }

	   	public void setDocument(FormattedDocument doc) {
			textArea.setDocument(doc);
	    }
	
		public void setMandatory(boolean flag) {
			textArea.setMandatory(flag);
		}
		
		public void paint(Graphics g) {
			// Applies the pending start text once; if setText throws, the area is reset instead.
			if(initValue!=null) {
	    		try {
					textArea.setText(initValue.toString());
				} catch (Exception exc) {
					textArea.reset();
				}
		        initValue = null;
			}

			// When a selection is pending, it selects all text and returns, so this pass skips
			// super.paint.
			if(select) {
				textArea.selectAll();
				select = false;
				return;
			}
			super.paint(g);
		}

}
