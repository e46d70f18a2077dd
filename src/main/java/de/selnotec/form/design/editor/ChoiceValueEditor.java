/*
 * Lets the designer edit the text stored for each choice of a choice element. setFormElement looks
 * up the element's definition through the form tree, lists its choices in a combo box sorted by
 * description, and preselects the choice equal to the element's default value, or else the first
 * one. Picking a choice loads its text into the text area, and leaving the area writes changed
 * text back for that choice and fires a state change. currentChoice links the combo selection to
 * the text area, so both handlers act on the same choice key.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.ChoiceElement;
import de.selnotec.form.ChoiceElementDefinition;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormDefinition;
import de.selnotec.form.FormElement;
import de.selnotec.form.FormElementDefinition;
import de.selnotec.form.design.FormTree;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.FormattedTextArea;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

public class ChoiceValueEditor extends AbstractEditor implements
        FormConstants, ActionListener {
    /**
     * Element from the last setFormElement call; focusLost and actionPerformed read and write its
     * texts.
     */
    protected ChoiceElement element;

    protected JPanel component;

    protected JComboBox box;

    protected FormattedTextArea area = new FormattedTextArea();

    protected DefaultComboBoxModel model;

    protected FormTree tree;

    /**
     * Key of the choice whose text the area shows; it is null when the list is empty, so focusLost
     * then writes nothing.
     */
    protected Integer currentChoice;

    public ChoiceValueEditor(ResourceBundleFormatter bundle,
            ChangeListener listener, FormTree tre) {
        super(bundle, listener);
        tree = tre;
        model = new DefaultComboBoxModel();
        box = new JComboBox(model);
        component = new JPanel(new BorderLayout(0, 3));
        component.add(box, BorderLayout.NORTH);
        component.add(new JScrollPane(area), BorderLayout.CENTER);
        box.addActionListener(this);
        // Runs focusLost whenever Swing asks the area to verify its input as focus leaves it, and
        // returns true so the focus change is never blocked.
        InputVerifier inver = new InputVerifier() {
            public boolean verify(JComponent input) {
                focusLost();
                return true;
            }
        };
        area.setInputVerifier(inver);
    }

    public JComponent getComponent() {
        return component;
    }

    public String getResourceKey() {
        return "editor.choiveValue";
    }

    /**
     * Writes the area text to the current choice only when it differs from the stored text: both
     * are non-null and unequal, or exactly one is null. Example: stored "a" and typed "b" writes
     * and fires, but both null writes nothing.
     */
    public void focusLost() {
        if (currentChoice != null) {
            String val1 = (String) area.getValue();
            String val2 = element.getText(currentChoice);
            if (val1 != null && val2 != null && !val1.equals(val2)) {
                element.setText(currentChoice, val1);
                fireStateChanged();
            } else if ((val1 != null && val2 == null)
                    || (val1 == null && val2 != null)) {
                element.setText(currentChoice, val1);
                fireStateChanged();
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        // The model holds only the Choice wrappers built in setFormElement, so the selected item
        // carries its choice key.
        Choice sel = (Choice) box.getSelectedItem();
        if (sel != null) {
            box.setSelectedItem(sel);
            currentChoice = sel.choice;
            area.setValue(element.getText(currentChoice));
        } else {
            currentChoice = null;
            area.reset();
        }
    }

    protected void updateComponentUI() {
        if (component != null) {
            component.updateUI();
        }
    }

    public void setFormElement(FormElement elem) {
        element = (ChoiceElement) elem;
        FormDefinition definition = tree.getForm().getDefinition();
        List list = new LinkedList();
        // Choices come from the definition entry that matches the element's identifier; with no
        // entry the list stays empty and the area is reset.
        FormElementDefinition ele = definition.get(element.getIdentifier());
        if (ele != null) {
            ChoiceElementDefinition defelem = (ChoiceElementDefinition) ele;
            Iterator it = defelem.getChoices();
            while (it.hasNext()) {
                ChoiceElementDefinition.Choice cho = (ChoiceElementDefinition.Choice) it.next();
                // Choices that lack a key or a description are skipped.
                if (cho.getChoice() != null && cho.getDescription() != null) {
                    list.add(new Choice(cho.getChoice(), cho.getDescription()));
                }
            }
        }
        Collections.sort(list);
        // The listener is detached while the model is rebuilt, so removeAllElements and addElement
        // cannot trigger actionPerformed on a half-built list; the selection and the area text are
        // then set directly below.
        box.removeActionListener(this);
        model.removeAllElements();
        Iterator it = list.iterator();
        Choice sel = null;
        while (it.hasNext()) {
            Choice item = (Choice) it.next();
            if (element.getDefaultValue() != null
                    && element.getDefaultValue().equals(item.choice)) {
                sel = item;
            }
            model.addElement(item);
        }
        // Falls back to the first sorted entry when no choice matches the default value.
        if (sel == null && model.getSize() > 0) {
            sel = (Choice) model.getElementAt(0);
        }
        if (sel != null) {
            box.setSelectedItem(sel);
            currentChoice = sel.choice;
            area.setValue(element.getText(currentChoice));
        } else {
            currentChoice = null;
            area.reset();
        }
        box.addActionListener(this);
    }

    /**
     * Pairs a choice key with its description. toString supplies the combo box text, and compareTo
     * orders by description ignoring case, so "apple" sorts before "Banana".
     */
    private static class Choice implements Comparable {
        public Integer choice;

        public String displayName;

        public Choice(Integer c, String display) {
            super();
            choice = c;
            displayName = display;
        }

        public String toString() {
            return displayName;
        }

        public int compareTo(Object o) {
            if (o == null && displayName == null)
                return -1;
            return displayName.compareToIgnoreCase(o.toString());
        }
    }
}
