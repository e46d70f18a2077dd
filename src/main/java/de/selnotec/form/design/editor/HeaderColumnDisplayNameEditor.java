/*
 * Edits the header display name of one dynamic-table column using its own text field rather than a
 * shared string editor. An edit is committed when Enter fires the field's action, or when focus
 * leaves the field, since the input verifier calls actionPerformed on the way out. actionPerformed
 * compares the field with the last loaded or committed text held in string. Only on a change does
 * it write the text to the table and fire a change event.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.DynamicTableColumnElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.FormattedTextField;
import de.selnotec.swing.text.StringDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public class HeaderColumnDisplayNameEditor extends AbstractEditor
                                           implements ActionListener
{
    protected DynamicTableColumnElement element;

    protected FormattedTextField component;
    /**
     * Last value loaded by setString or committed by actionPerformed; edits are detected against
     * it.
     */
    protected String string;

    public HeaderColumnDisplayNameEditor(ResourceBundleFormatter bundle,
                                         ChangeListener listener)
    {
        super(bundle, listener);
        StringDocument doc = new StringDocument();
        component = new FormattedTextField(doc);
        component.addActionListener(this);
        InputVerifier inver = new InputVerifier()
        {
            public boolean verify(JComponent input)
            {
                // Commits on focus loss. Passing null works because actionPerformed never reads
                // its event, and returning true always lets focus move on.
                HeaderColumnDisplayNameEditor.this.actionPerformed(null);
                return true;
            }
        };
        component.setInputVerifier(inver);
    }

    public String getResourceKey()
    {
        return "editor.displayName";
    }

    public void setFormElement(FormElement elem)
    {
        element = (DynamicTableColumnElement)elem;
        DynamicTableElement table = element.getTable();
        int col = element.getColumn()-1;
        setString(table.getDisplayName(col));
    }

    protected void updateString(String str)
    {
        int col = element.getColumn()-1;
        if (col >= 0)
        {
            DynamicTableElement table = element.getTable();
            table.setDisplayName(col, str);
        }
    }

    public void focusGained(FocusEvent e)
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        String val1 = (String)component.getValue();
        String val2 = string;
        // Commits when both values exist and differ, or when exactly one is null. Equal values or
        // two nulls do nothing, so pressing Enter on an unchanged name fires no event.
        if (val1 != null && val2 != null && !val1.equals(val2))
        {
            string = val1;
            updateString(val1);
            fireStateChanged();
        }
        else if ((val1 != null && val2 == null) ||
                 (val1 == null && val2 != null))
        {
            string = val1;
            updateString(val1);
            fireStateChanged();
        }
    }

    public JComponent getComponent()
    {
        return component;
    }

    protected void setString(String str)
    {
        // Setting the cache together with the field makes the loaded text count as unchanged, so a
        // later commit without edits fires nothing.
        string = str;
        component.setValue(str);
    }

    protected void updateComponentUI()
    {
        // component is assigned only after super(...) returns, so it can still be null before
        // that.
        if (component != null)
            component.updateUI();
    }
}
