/*
 * Date text field that keeps a CalendarDocument as its document. The constructor installs one, and
 * the setDocument overloads pass a CalendarDocument through, replace other plain or formatted
 * documents with a fresh one, or reject other types. Leaving the field writes its current value
 * back so that it is shown in formatted form.
 */
package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.event.SearchComponent;
import de.selnotec.swing.text.CalendarDocument;
import de.selnotec.swing.text.FormattedDocument;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * JTextField für die gefilterte Eingabe von Datumsangaben mit garantiert gültigem Kalendar-Wert.<br>
 *
 */
public class CalendarTextField extends FormattedTextField implements FocusListener, ValidatableComponent, LocaleListener, InputComponent, SearchComponent{

	/**
	 * Erzeugt ein neues TextFeld für die sichere Eingabe von Kalendardaten.
	 */
    public CalendarTextField() {
		super.setDocument(new CalendarDocument(false));
		this.addFocusListener(this);
	}
    
    @Override
    public void focusGained(FocusEvent e) {
	}
    
    /**
     * Setzt den aktuellen Wert beim Verlassen des Feldes neu, damit er formatiert angezeigt wird
     */
    @Override
    public void focusLost(FocusEvent e) {
		// If getValue throws or returns null, the text stays as typed.
		Object val = null;
		try {
			val = this.getValue();
		} catch (Exception ex) {
			
		}
		if(val != null) {
			this.setValue(val);
		}
	}
    
    @Override
    public void localeChanged() {
	}
    
    /**
     * A null document is ignored, and a PlainDocument is swapped for a new empty CalendarDocument,
     * so its content is not carried over. Any other type throws.
     */
    @Override
    public void setDocument(Document doc) {
		if(doc != null){
			if(doc instanceof CalendarDocument){
				this.setDocument((CalendarDocument)doc);
			} else {
				if(doc instanceof PlainDocument) {
					super.setDocument(new CalendarDocument(false));
				} else {
					throw new RuntimeException("The document has to be a CalendarDocument!");
				}
			}
		}
	}
    
    /**
     * Any FormattedDocument that is not a CalendarDocument is replaced by a new one rather than
     * rejected.
     */
    public void setDocument(FormattedDocument doc) {
    	if(doc != null){
			if(doc instanceof CalendarDocument){
				this.setDocument((CalendarDocument)doc);
			} else {
				this.setDocument(new CalendarDocument(false));
			}
		}
	}
    
	/**
	 * Null is ignored, so the current document stays in place.
	 */
	public void setDocument(CalendarDocument doc) {
		if(doc != null) {
			super.setDocument(doc);
		}
	}
}
