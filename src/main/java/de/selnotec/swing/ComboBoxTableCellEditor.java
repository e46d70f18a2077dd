/*
 * A combo box that acts as a JTable cell editor for cells holding a SelectionValue.
 * getTableCellEditorComponent copies the cell's SelectionValue, wraps each available value in an
 * Item flagged read-only or marked, and loads the items into the model. getCellEditorValue returns
 * that copy. fireEditingStopped writes the chosen index into the copy only after a series of
 * checks pass, and otherwise reports a cancel. The popup flag set when editing starts makes the
 * next paint open the list. The background alternates by row parity, using UIManager colors.
 */
package de.selnotec.swing;

import de.selnotec.swing.table.ExtendedTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class ComboBoxTableCellEditor extends InputComboBox implements TableCellEditor, ActionListener {

    /**
     * Registered editor listeners; both fire methods walk this list from the last entry to the
     * first.
     */
    protected transient List<CellEditorListener> listeners = new ArrayList<CellEditorListener> ();
    /**
     * The editor's own SelectionValue, built fresh for each edit and returned as the editor value;
     * it is null when the cell value is null or not a SelectionValue, and any stop then turns into
     * a cancel.
     */
    protected transient SelectionValue<Object> selection;
    
    /**
     * Colors come from UIManager keys; when a key is absent the color is null and the background
     * is left unchanged for that parity.
     */
    protected transient Color evenColor;
    protected transient Color oddColor;
    
    /**
     * Set by getTableCellEditorComponent and by isCellEditable for non-mouse events, and cleared
     * by paint once the popup has been shown.
     */
    private boolean popup = false;
    
    /**
     * Constructor for ComboBoxTableCellEditor.
     */
    public ComboBoxTableCellEditor() {
        super();
        init((ValueFormatter)null);
    }
    
    /**
     * Constructor for ComboBoxTableCellEditor.
     */
    public ComboBoxTableCellEditor(ValueFormatter formatter) {
        super(formatter);
        init(formatter);
    }
    
    /**
     * Reads both row colors and wraps the current renderer, so list entries show the value inside
     * each Item rather than the Item itself.
     */
    private void init(ValueFormatter formatter){
        evenColor = UIManager.getColor("ComboBoxTableCellEditor.evenColor");
        oddColor = UIManager.getColor("ComboBoxTableCellEditor.oddColor");
        setRenderer(new ComboBoxEditorRenderer(getRenderer(),formatter));
    }
    
    
    /**
     * Called when a combobox item has been chosen.
     *
     * @param ev the Event that triggered the action
     *
     */
    public void actionPerformed(ActionEvent ev){
        // Choices made without the first mouse button, such as arrow-key navigation, only move the
        // selection and do not commit the edit.
        if(isStopEditingEvent(ev)){
            fireEditingStopped();
        }
    }
    
    // editing stops only on actions carrying the first mouse button modifier
    private boolean isStopEditingEvent(ActionEvent ev){
        int md = ev.getModifiers();
        // The whole mask must be present; other modifiers may be set too, so a shift-click still
        // stops editing.
        return ((md & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) ? true : false;
    }
    
    
    /**
     * Escape cancels and Enter stops editing before any other binding sees the key; a call with a
     * null event falls through to the normal bindings.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed){
        if (e != null && ks.getKeyCode() == KeyEvent.VK_ESCAPE){
            fireEditingCanceled();
            return true;
        } else if (e != null && ks.getKeyCode() == KeyEvent.VK_ENTER){
            fireEditingStopped();
            return true;
        } else {
            return super.processKeyBinding(ks,e,condition,pressed);
        }
    }
    
    // Implements the TableCellEditor interface.
    /**
     * @return the TableCellEditor used to edit the given cell.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        
        // The model must be an InputComboBoxModel, since setItems and clear are called on it
        // below.
        @SuppressWarnings("unchecked")
        InputComboBoxModel<Object> model = (InputComboBoxModel<Object>)getModel();
        
        // When we set up the combobox then a action event is fired
        removeActionListener(this);
        
        if (value != null){
            if (value instanceof SelectionValue){
                
                SelectionValue<Object> sel = (SelectionValue<Object>)value;
                // A new SelectionValue is built from the cell's parts, so the setSelectedIndex
                // call in fireEditingStopped acts on this object and not on the value passed in.
                selection = new SelectionValue<Object>(sel.getAvailableValues(), sel.getSelectedIndex(),sel.getReadOnlyIndices(),sel.getMarkedIndices());
                
                List<Integer> readonly = selection.getReadOnlyIndices();
                Iterator<Integer> readonlyit = null;
                if (readonly != null){
                    // Sorting is required because the loop below visits indices in ascending order
                    // and advances each iterator only on a match. For example, read-only [3,1]
                    // becomes [1,3]: index 1 matches and the next target is 3, then index 3
                    // matches and the target becomes -1.
                    Collections.sort(readonly);
                    readonlyit = readonly.iterator();
                }
                // -1 means no pending index, because list positions start at 0 and never equal it.
                int readonlynext = -1;
                if (readonlyit != null && readonlyit.hasNext()){
                    readonlynext = readonlyit.next();
                }
                
                List<Integer> marked = selection.getMarkedIndices();
                Iterator<Integer> markedit = null;
                if (marked != null){
                    Collections.sort(marked);
                    markedit = marked.iterator();
                }
                int markednext = -1;
                if (markedit != null && markedit.hasNext()){
                    markednext = markedit.next();
                }
                
                List<Object> items = new LinkedList<Object>();
                
                if (selection.getAvailableValues()!=null){
                    int i = 0;
                    for (Object val : selection.getAvailableValues()){
                        // Merge-style walk: an item is flagged when its position equals the next
                        // pending index from the sorted list.
                        boolean ro = i == readonlynext;
                        if (ro){
                            if (readonlyit != null && readonlyit.hasNext()){
                                readonlynext = readonlyit.next();
                            } else {
                                readonlynext = -1;
                            }
                        }
                        boolean ma = i == markednext;
                        if (ma){
                            if (markedit != null && markedit.hasNext()){
                                markednext = markedit.next();
                            } else {
                                markednext = -1;
                            }
                        }
                        items.add(new Item(val,ro,ma));
                        i++;
                    }
                }
                // Listeners are detached at this point, so selecting the stored index does not
                // trigger an early stop.
                model.setItems(items);
                setSelectedIndex(selection.getSelectedIndex());
                
                
            } else {
                // Any non-SelectionValue cell edits with an empty list.
                model.clear();
                selection = null;
            }
        } else {
            model.clear();
            selection = null;
        }
        // Re-attached only after the model is filled, so later user choices reach actionPerformed.
        addActionListener(this);
        
        
        if(table != null ){
            // Keeps the table's selection on the cell being edited.
            table.setRowSelectionInterval(row,row);
            table.setColumnSelectionInterval(column,column);
            setFont(table.getFont());
        }
        
        // Default parity comes from the row index, so row 0 counts as even; an ExtendedTableModel
        // can override it.
        boolean isOdd = row % 2 != 0;
        
        if(table != null && table.getModel() != null && table.getModel() instanceof ExtendedTableModel){
            isOdd = ((ExtendedTableModel)table.getModel()).isOdd(row);
        }
        
        if(isOdd){
            if(oddColor != null){
                super.setBackground(oddColor);
            }
        } else if(evenColor != null){
            super.setBackground(evenColor);
        }
        
        
        
        // The popup is requested for every edit and opens on the next paint.
        popup = true;

        
        // The combo box itself is the editor component.
        return this;
    }
    
    // Implements the TableCellEditor interface.
    /**
     * Cancels editing and notifies the listeners.
     */
    public void cancelCellEditing() {
        fireEditingCanceled();
    }
    
    // Implements the TableCellEditor interface.
    /**
     * @return the current selection of the editor.
     */
    
    public Object getCellEditorValue() {
        // Holds the newly chosen index only after a successful stop; until then it carries the
        // index copied from the cell.
        return selection;
    }
    // Implements the TableCellEditor interface.
    /**
     * @return a boolean stating if celleditor is editable.
     */
    public boolean isCellEditable(EventObject eo) {
        // Mouse editing needs a double click, while key or other events start editing at once and
        // also request the popup.
        if(eo instanceof MouseEvent){
            return ((MouseEvent)eo).getClickCount() >= 2;
        } else {
            popup = true;
            return true;
        }
    }

    
    public boolean shouldSelectCell(EventObject eo){
        return true;
    }
    
    /**
     * Stops editing and notifies the listeners.
     */
    public boolean stopCellEditing() {
        // Returns true even when fireEditingStopped ends up reporting a cancel.
        fireEditingStopped();
        return true;
    }
    
    // Implements the TableCellEditor interface.
    /**
     * @param cel the CellEditorListener to add.
     */
    public void addCellEditorListener(CellEditorListener cel) {
        listeners.add(cel);
    }
    
    // Implements the TableCellEditor interface.
    /**
     * @param cel the CellEditorListener to remove.
     */
    public void removeCellEditorListener(CellEditorListener cel) {
        listeners.remove(cel);
    }
    
    protected void fireEditingCanceled(){
        ChangeEvent ce = new ChangeEvent(this);
        for(int i = listeners.size() - 1; i >= 0; i--){
            ((CellEditorListener)listeners.get(i)).editingCanceled(ce);
        }
    }
    
    protected void fireEditingStopped(){
        
        // Checks run in order, and the first failing check reports a cancel instead of a stop.
        if (selection == null){
            fireEditingCanceled();
            return;
        }
        
        if(!isValid()){
            Toolkit.getDefaultToolkit().beep();
            fireEditingCanceled();
            return;
        }
        
        int index = getSelectedIndex();
        // Cancels only when neither the combo box nor the stored selection has an index.
        if (index < 0 && selection.getSelectedIndex() < 0){
            fireEditingCanceled();
            return;
        }
        // With 3 available values, index 3 or higher cancels.
        if (index >= selection.getAvailableValues().size()){
            fireEditingCanceled();
            return;
        }
        
        // Items are the entries placed in the model, so a read-only entry can be shown but never
        // committed.
        Item item = (Item)getValue();
        
        if (item != null && item.isReadOnly()){
            fireEditingCanceled();
            return;
        }
        // The index is stored before listeners are told, so a listener calling getCellEditorValue
        // sees the new choice.
        selection.setSelectedIndex(index);
        ChangeEvent ce = new ChangeEvent(this);
        for(int i = listeners.size() - 1; i >= 0; i--){
            ((CellEditorListener)listeners.get(i)).editingStopped(ce);
        }
        
    }
    
    /**
     * Delegates painting to the superclass and opens the popup if requested.
     *
     * @param g The Graphics context to paint upon
     */
    public void paint(Graphics g){
        
        // The flag is cleared after showing the popup, so later repaints during the same edit do
        // not reopen it.
        super.paint(g);
        if(popup){
            showPopup();
            popup = false;
        }
    }
    
    /**
     * Pairs one available value with its read-only and marked flags for display and commit checks.
     */
    private static class Item {
        
        private Object value;
        private boolean readOnly;
        private boolean marked;
        
        public Item(Object val, boolean ro, boolean ma){
            value = val;
            readOnly = ro;
            marked = ma;
        }
        
        public Object getValue(){
            return value;
        }
        
        public boolean isReadOnly(){
            return readOnly;
        }
        
        public boolean isMarked(){
            return marked;
        }
        
        /**
         * A null value yields a null string rather than the text "null".
         */
        public String toString(){
            if(value!=null){
                return value.toString();
            } else {
                return null;
            }
        }
        
    }
    
    protected class ComboBoxEditorRenderer extends InputComboBoxRenderer {
        
        public ComboBoxEditorRenderer(ListCellRenderer orgrenderer, ValueFormatter format){
            super(orgrenderer,format);
        }
        
        /**
         * Renders the value of the given item; read only items are shown grayed out,
         * marked items get an orange background when not selected.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
            // A null item or null inner value is rendered as an empty string.
            Object val = "";
            Item item = null;
            if (value != null){   
                item = (Item)value;
                if (item.getValue() != null)
                    val = item.getValue();
            }
            // The delegate receives the unwrapped value, so the formatter works on the raw value.
            Component comp = super.getListCellRendererComponent(list,val,index,isSelected,cellHasFocus);
            if (item != null && item.isReadOnly()){
                if (isSelected){
                    comp.setBackground(Color.gray);
                    comp.setForeground(Color.lightGray);
                } else {
                    comp.setForeground(Color.gray);
                }
            }
            // Applied after the read-only styling, so an unselected item that is both read-only
            // and marked gets gray text on orange.
            if (item != null && item.isMarked() && !isSelected){
                comp.setBackground(Color.orange);
            }
            
            return comp;
        }
        
        
    }
    
}
