/*
 * Lets the user pick, by name, which item of a dynamic text definition the element shows, and
 * resets the element's value type, format and value to match that item. setFormElement fills the
 * combo box with one entry per definition item in iteration order, labelled by description, and
 * selects the entry whose name equals the element's current name, with the action listener
 * detached so this does not rewrite the element. A selection then copies the item's name and type,
 * assigns a fixed value and format by type, resets the form editor and notifies listeners.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTextElement;
import de.selnotec.form.DynamicTextElementDefinition;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.form.FormElementDefinition;
import de.selnotec.form.design.FormEditor;
import de.selnotec.form.design.FormTree;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public class DynamicNameEditor extends AbstractEditor implements FormConstants, ActionListener
{
    protected DynamicTextElement element;
    protected FormTree tree;
    protected FormEditor editor;
    protected JComboBox component;
    protected DefaultComboBoxModel model;

    public DynamicNameEditor(ResourceBundleFormatter bundle, ChangeListener listener, FormTree tre, FormEditor ed)
    {
        super(bundle, listener);

        tree = tre;
        editor = ed;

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
        // Every model entry is a Name, so the cast holds; it is null when the box is empty.
        Name name = (Name) component.getSelectedItem();
        if (name != null)
        {
            element.setName(name.name);
            element.setValueType(name.type);

            // -1 stays only for numeric types; the date and default branches overwrite it.
            element.setFormat(-1);
            switch (element.getValueType())
            {
                case BYTETYPE:
                case INTEGERTYPE:
                case LONGTYPE:
                case SHORTTYPE:
                case DOUBLETYPE:
                case FLOATTYPE:
                case DECIMALTYPE:
                    // Numeric types of every width get the same BigDecimal value 1234.56.
                    element.setValue(new BigDecimal("1234.56"));
                    break;
                case DATETYPE:
                    // A date type gets the current time as its value.
                    element.setValue(new Date());
                    element.setFormat(2);
                    break;
                default:
                    // Any other type shows the item's description as its value.
                    element.setValue(name.description);
                    element.setFormat(3);
                    break;
            }

            // The reset happens once every element field is set, and listeners are told
            // afterwards.
            editor.reset();
            
            fireStateChanged();
        }
    }

    public String getResourceKey()
    {
        return "editor.dynamicName";
    }

    public void setFormElement(FormElement elem)
    {
        if (elem != null)
        {
            // Detached so that refilling the model does not fire actionPerformed and reset the
            // element's value and format.
            component.removeActionListener(this);

            model.removeAllElements();

            element = (DynamicTextElement) elem;

            FormElementDefinition def = tree.getForm().getDefinition().get(element.getDefinitionId());
            if (def != null && def.getType() == FormConstants.ElementType.DYNAMICTEXT_ELEMENT)
            {
                DynamicTextElementDefinition dyn = (DynamicTextElementDefinition) def;
                // sel stays -1 when no name matches, so no explicit selection is made; a null name
                // on either side never matches.
                int sel = -1, i = 0;
                for (Iterator it = dyn.getItems(); it.hasNext();)
                {
                    DynamicTextElementDefinition.Item item = (DynamicTextElementDefinition.Item) it.next();
                    // If several items share the name, the last one wins because sel is
                    // overwritten.
                    if (element.getName() != null && item.getName() != null && element.getName().equals(item.getName()))
                        sel = i;

                    // The model's order matches the iteration order, so position i is the i-th
                    // item.
                    model.addElement(new Name(item.getName(), item.getDescription(), item.getType()));
                    i++;
                }

                if (sel >= 0)
                    component.setSelectedIndex(sel);
            }

            component.addActionListener(this);
        }
    }

    protected void updateComponentUI()
    {
        if (component != null)
            component.updateUI();
    }

    /** Interne Klasse für <code>JComboBox</code>-Einträge */
    private static class Name
    {
        /**
         * Item name written to the element on selection.
         */
        public String name;
        public String description;
        /**
         * Value type that drives the switch in actionPerformed.
         */
        public ClassType type;

        public Name(String na, String desc, ClassType ty)
        {
            name = na;
            description = desc;
            type = ty;
        }

        /**
         * The combo box shows entries by description, not by name.
         */
        public String toString()
        {
            return description;
        }
    }

}
