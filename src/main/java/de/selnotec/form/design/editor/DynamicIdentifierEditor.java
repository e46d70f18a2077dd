/*
 * Offers a combo box of positions 1 up to the maximum index of the element's dynamic text
 * definition and turns the chosen position into the element's identifier. setFormElement rebuilds
 * the list from the form definition found through the tree and preselects the element's current
 * index, with the action listener detached so the rebuild writes nothing back. A user selection
 * then sets the identifier to the definition id, an underscore and the one-based position, and
 * notifies listeners.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTextElement;
import de.selnotec.form.DynamicTextElementDefinition;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.form.FormElementDefinition;
import de.selnotec.form.design.FormTree;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public class DynamicIdentifierEditor extends AbstractEditor implements FormConstants, ActionListener
{
    protected DynamicTextElement element;
    protected FormTree tree;
    protected JComboBox component;
    protected DefaultComboBoxModel model;

    public DynamicIdentifierEditor(ResourceBundleFormatter bundle, ChangeListener listener, FormTree tre)
    {
        super(bundle, listener);

        tree = tre;

        model = new DefaultComboBoxModel();
        component = new JComboBox(model);
        component.addActionListener(this);
    }

    public JComponent getComponent()
    {
        return component;
    }

    public void actionPerformed(ActionEvent e)
    {
        int i = component.getSelectedIndex();
        // The index is -1 when nothing is selected; no identifier is written then.
        if (i >= 0)
        {
            // Row i holds the number i+1, so definition id x and row 0 give identifier x_1.
            element.setIdentifier(element.getDefinitionId() + "_" + (i + 1));
            fireStateChanged();
        }
    }

    public String getResourceKey()
    {
        return "editor.dynamicIdentifier";
    }

    public void setFormElement(FormElement elem)
    {
        if (elem != null)
        {
            // Detached so that clearing and refilling the model does not fire actionPerformed and
            // overwrite the identifier.
            component.removeActionListener(this);

            model.removeAllElements();

            element = (DynamicTextElement) elem;

            FormElementDefinition def = tree.getForm().getDefinition().get(element.getDefinitionId());
            // Without a matching dynamic text definition the list stays empty.
            if (def != null && def.getType() == FormConstants.ElementType.DYNAMICTEXT_ELEMENT)
            {
                DynamicTextElementDefinition dyn = (DynamicTextElementDefinition) def;
                int max = dyn.getMaxIndex();
                // A maximum of 0 or less adds no entries.
                for (int i = 1; i <= max; i++)
                    model.addElement(String.valueOf(i));

                // An index outside 1..size leaves in place the selection the model made when its
                // first entry was added.
                if (element.getIndex() > 0 && element.getIndex() <= model.getSize())
                    component.setSelectedIndex(element.getIndex() - 1);
            }

            // Re-attached only after the list and selection are complete.
            component.addActionListener(this);
        }
    }

    protected void updateComponentUI()
    {
        if (component != null)
            component.updateUI();
    }

}
