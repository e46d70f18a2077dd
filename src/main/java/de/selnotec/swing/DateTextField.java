/*
 * Text field whose model is kept a DateDocument: plain and other formatted documents are replaced
 * by a new one. When built to show the weekday, it tells that document about non-temporary focus
 * gains and losses. The Document and FormattedDocument overloads end in setDocument(DateDocument),
 * which installs the document on the superclass.
 */
package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.event.SearchComponent;
import de.selnotec.swing.text.DateDocument;
import de.selnotec.swing.text.FormattedDocument;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class DateTextField extends FormattedTextField
        implements FocusListener,
                ValidatableComponent,
                LocaleListener,
                InputComponent,
                SearchComponent {
    private DateDocument dateDocument;

    private boolean shouldSelectAll = true;
    private boolean focusgained = false;
    private boolean displayDayOfWeek = false;

    public DateTextField() {
        this(false);
    }

    public DateTextField(boolean displayDayOfWeek) {
        super();
        this.displayDayOfWeek = displayDayOfWeek;
        dateDocument = new DateDocument(true, 1, displayDayOfWeek);
        // Calls super directly to bypass this class's setDocument overrides.
        super.setDocument(dateDocument);
        addFocusListener(this);
    }

    @Override
    public void localeChanged() {}

    @Override
    public void focusGained(FocusEvent e) {}

    @Override
    public void setDocument(Document doc) {
        if (doc != null) {
            // Null is ignored. The cast selects the DateDocument overload. A PlainDocument is
            // replaced by a fresh DateDocument, and any other type throws.
            if (doc instanceof DateDocument) {
                dateDocument = (DateDocument) doc;
                setDocument((DateDocument) doc);
            } else if (doc instanceof PlainDocument) {
                dateDocument = new DateDocument(true, 1, displayDayOfWeek);
                super.setDocument(dateDocument);
            } else {
                throw new RuntimeException("The document has to be a DateDocument!");
            }
        }
    }

    public void setDocument(FormattedDocument doc) {
        if (doc != null) {
            if (doc instanceof DateDocument) {
                dateDocument = (DateDocument) doc;
                // dateDocument is typed DateDocument, so this call resolves to the DateDocument
                // overload rather than to this method.
                setDocument(dateDocument);
            } else {
                dateDocument = new DateDocument(true, 1, displayDayOfWeek);
                setDocument(dateDocument);
            }
        }
    }

    public void setDocument(DateDocument doc) {
        if (doc != null) {
            super.setDocument(doc);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {}

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // The first click after a focus gain handled below clears focusgained.
        if (displayDayOfWeek
                && shouldSelectAll
                && focusgained
                && e.getID() == MouseEvent.MOUSE_CLICKED) {
            focusgained = false;
        }
        super.processMouseEvent(e);
    }

    @Override
    protected void processFocusEvent(FocusEvent e) {
        if (displayDayOfWeek) {
            // Temporary focus changes are skipped, so the document only hears non-temporary ones.
            // Gains are passed on only while select-all is on.
            if (shouldSelectAll && e.getID() == FocusEvent.FOCUS_GAINED && !e.isTemporary()) {
                dateDocument.handleFocusGained();
                focusgained = true;
            } else if (e.getID() == FocusEvent.FOCUS_LOST && !e.isTemporary()) {
                dateDocument.handleFocusLost();
            }
        }
        super.processFocusEvent(e);
    }

    @Override
    public void setSelectAllOnFocus(boolean b) {
        // Stored here because processFocusEvent and processMouseEvent read it.
        shouldSelectAll = b;
        super.setSelectAllOnFocus(b);
    }
}
