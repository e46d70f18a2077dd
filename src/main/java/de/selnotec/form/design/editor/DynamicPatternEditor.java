/*
 * Edits the number pattern of a dynamic text element as a single line of text, and is shown only
 * when the value type is numeric. Saving a pattern also reduces the format-to-pattern map to one
 * entry for the element's current format.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTextElement;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.util.Map;

import javax.swing.event.ChangeListener;

public class DynamicPatternEditor extends AbstractSingleLineStringEditor implements FormConstants
{
    protected DynamicTextElement element;
    protected boolean display = true;

    public DynamicPatternEditor(ResourceBundleFormatter bundle, ChangeListener listener)
    {
        super(bundle, listener);
    }

    protected void updateString(String str)
    {
        // The pattern on the element is set even when the element has no map.
        element.setNumberPattern(str);
        Map format2NumberPattern = element.getFormat2NumberPattern();
        if (format2NumberPattern != null)
        {
            // Example: map {1: a, 2: b} with current format 2 and new text c becomes {2: c};
            // patterns of other formats are dropped.
            format2NumberPattern.clear();
            format2NumberPattern.put(Integer.valueOf(element.getFormat()), str);
        }
    }

    public String getResourceKey()
    {
        return "editor.pattern";
    }

    public void setFormElement(FormElement elem)
    {
        element = (DynamicTextElement) elem;
        switch (element.getValueType())
        {
            case DECIMALTYPE:
            case BYTETYPE:
            case INTEGERTYPE:
            case LONGTYPE:
            case SHORTTYPE:
            case DOUBLETYPE:
            case FLOATTYPE:
                setString(element.getNumberPattern());
                display = true;
                break;
            // For other types the text field keeps whatever it showed before.
            default:
                display = false;
        }
    }

    public boolean display()
    {
        return display;
    }
}
