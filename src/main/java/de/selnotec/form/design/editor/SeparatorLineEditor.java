package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.SeparatorElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

/**
 * Property editor that shows and edits the line value of a separator element.
 */
public class SeparatorLineEditor extends AbstractLineEditor
{

    protected SeparatorElement element;

    public SeparatorLineEditor(ResourceBundleFormatter bundle, ChangeListener listener)
    {
        super(bundle,listener);
    }

    protected void updateLine(int line)
    {
        element.setLine(line);
    }

    public String getResourceKey()
    {
        return "editor.line";
    }

    public void setFormElement(FormElement elem)
    {
        element = (SeparatorElement) elem;

        // The element field is assigned before this check, so with null input it is null and the
        // component is disabled below.
        if(elem != null)
        {
            setLine(element.getLine());

            component.setEnabled(true);
        }
        else
        {
            // -1 is the value shown when no element is selected; the component is disabled
            // while nothing is selected.
            setLine(-1);

            component.setEnabled(false);
        }
    }

}
