/*
 * Edits a number element's pattern as a single line of text, applying each change with setPattern.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.NumberElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 *
 * NumberPatternEditor
 */
public class NumberPatternEditor extends AbstractSingleLineStringEditor {

    protected NumberElement element;


    public NumberPatternEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }
    
    
    protected void updateString(String str) {
        // Ignores edits while nothing is selected, since setFormElement sets element to null for a
        // null selection.
        if (element != null) element.setPattern(str);
    }


    public String getResourceKey() {
        return "editor.pattern";
    }


    /**
     * The field is never disabled here; a null selection only clears the text, and later edits are
     * dropped.
     */
    public void setFormElement(FormElement elem) {
        element = (NumberElement)elem;
        if (elem != null) {
            setString(element.getPattern());
        } else {
            setString(null);
        }
    }
    
}
