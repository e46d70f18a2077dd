/*
 * Edits the format index of a dynamic text element whose value type is a date or one of the
 * numeric types, and keeps the element's date or number pattern in step with that index.
 * setFormElement must run first: it stores the element, passes type 0 for dates or 1 for numbers
 * to the parent editor, seeds the format-to-pattern map when it is empty, and loads the current
 * format. When a format is chosen, updateFormat looks up its pattern in the matching map, falls
 * back to a fixed default when none is stored, and resets the form editor. For any other value
 * type display() reports false.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTextElement;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.FormEditor;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class DynamicFormatEditor extends AbstractDateNumberFormatEditor
{
    /**
     * Holds the element from the last setFormElement call; updateFormat writes to it.
     */
    protected DynamicTextElement element;
    protected boolean display = true;
    /**
     * Reset after every format change, once the new pattern is on the element.
     */
    protected FormEditor editor;

    public DynamicFormatEditor(ResourceBundleFormatter bundle, ChangeListener listener, FormEditor ed)
    {
        super(bundle, listener, 0);

        editor = ed;
    }

    @Override
    protected void updateFormat(int format)
    {
        // The format is stored first, for every value type, even those that match neither branch
        // below.
        element.setFormat(format);

        if (element.getValueType() == FormConstants.ClassType.DATETYPE)
        {
            // Example: format 2 with no entry in the date map gives the fallback pattern
            // dd.MM.yyyy.
            String datePattern = (String) element.getFormat2DatePattern().get(Integer.valueOf(format));
            element.setDatePattern(datePattern != null ? datePattern : "dd.MM.yyyy");
        }
        else if (element.getValueType() == FormConstants.ClassType.DECIMALTYPE || 
                        element.getValueType() == FormConstants.ClassType.BYTETYPE || 
                        element.getValueType() == FormConstants.ClassType.INTEGERTYPE|| 
                        element.getValueType() == FormConstants.ClassType.LONGTYPE || 
                        element.getValueType() == FormConstants.ClassType.SHORTTYPE || 
                        element.getValueType() == FormConstants.ClassType.DOUBLETYPE || 
                        element.getValueType() == FormConstants.ClassType.FLOATTYPE)
        {
            // Same lookup for all numeric types; a format without a stored pattern gets #,##0.###.
            String pattern = (String) element.getFormat2NumberPattern().get(Integer.valueOf(format));
            element.setNumberPattern(pattern != null ? pattern : "#,##0.###");
        }

        editor.reset();
    }

    public String getResourceKey()
    {
        return "editor.dynamicFormat";
    }

    public void setFormElement(FormElement elem)
    {
        element = (DynamicTextElement) elem;
        // Only dates and the seven numeric types are editable here; every other type only clears
        // the display flag.
        if (element.getValueType() == FormConstants.ClassType.DATETYPE || 
                element.getValueType() == FormConstants.ClassType.DECIMALTYPE || 
                element.getValueType() == FormConstants.ClassType.BYTETYPE || 
                element.getValueType() == FormConstants.ClassType.INTEGERTYPE|| 
                element.getValueType() == FormConstants.ClassType.LONGTYPE || 
                element.getValueType() == FormConstants.ClassType.SHORTTYPE || 
                element.getValueType() == FormConstants.ClassType.DOUBLETYPE || 
                element.getValueType() == FormConstants.ClassType.FLOATTYPE
        )
        {
            if (element.getValueType() == FormConstants.ClassType.DATETYPE)
            {
                // setType(0) for dates and setType(1) for numbers go to the parent before
                // setFormat.
                setType(0);

                // Default Datum Pattern erzeugen
                if (element.getFormat2DatePattern().isEmpty())
                    element.getFormat2DatePattern().put(element.getFormat(), element.getDatePattern());
            }
            else
            {
                setType(1);

                // Default Nummer Pattern erzeugen
                if (element.getFormat2NumberPattern().isEmpty())
                    element.getFormat2NumberPattern().put(element.getFormat(), element.getNumberPattern());
            }

            // Runs after the default entry is seeded, so the current format already has a pattern
            // in its map.
            setFormat(element.getFormat());

            display = true;
        }
        else
        {
            // The element is still stored, but the editor is reported as hidden.
            display = false;
        }
    }

    public boolean display()
    {
        return display;
    }
}
