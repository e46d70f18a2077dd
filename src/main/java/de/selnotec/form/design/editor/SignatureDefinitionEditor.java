/*
 * Edits the signature definition string of a form: setFormElement loads it into the inherited
 * string control, and updateString writes each edited value back to the form.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.Form;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class SignatureDefinitionEditor extends AbstractStringEditor
{

    protected Form element;

    public SignatureDefinitionEditor(ResourceBundleFormatter bundle,ChangeListener listener)
    {
        super(bundle,listener);
    }

    protected void updateString(String str)
    {
        element.setSignatureDefinition(str);
    }

    public String getResourceKey()
    {
        return "editor.signatureDefinition";
    }

    /**
     * elem must be a non-null Form here, since the getter is called without a null check.
     */
    public void setFormElement(FormElement elem)
    {
        element = (Form) elem;
        setString(element.getSignatureDefinition());
    }
}
