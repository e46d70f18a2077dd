/*
 * Links a text editor to a StringElement: setFormElement shows the element's value and allows
 * editing only when the element is not constant, and edits flow back through updateString. Without
 * an element the text is cleared and the editor stays enabled, but edits are dropped.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.StringElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class StringEditor extends AbstractStringEditor
{

    protected StringElement element;

    public StringEditor(ResourceBundleFormatter bundle,ChangeListener listener)
    {
        super(bundle,listener);
    }

    protected void updateString(String str)
    {
        if (element != null) element.setValue(str);
    }

    public String getResourceKey()
    {
        return "editor.string";
    }

    public void setFormElement(FormElement elem)
    {
        element = (StringElement) elem;

        if(elem != null)
        {
            setString((String) element.getValue());

            component.setEnabled(!elem.isConstant());
        }
        else
        {
            setString(null);

            component.setEnabled(true);
        }
    }
}
