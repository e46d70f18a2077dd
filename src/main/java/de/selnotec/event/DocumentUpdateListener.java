/*
 * Sends insert, remove and attribute-change notifications alike to the single abstract method
 * documentUpdate, so one lambda can handle every kind of document change.
 */
package de.selnotec.event;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document listener with one method for every kind of change.
 */
public interface DocumentUpdateListener extends DocumentListener {
    
    public void documentUpdate(DocumentEvent e);
    
    @Override public default void insertUpdate(DocumentEvent e) {documentUpdate(e);};
    @Override public default void removeUpdate(DocumentEvent e) {documentUpdate(e);};
    @Override public default void changedUpdate(DocumentEvent e) {documentUpdate(e);};
    
}
