/*
 * Provides a combo box for choosing the default value of a choice element among the choices
 * declared in its form definition. setFormElement fetches the matching definition from the tree's
 * form, turns its choices into sorted Choice entries, fills the model and selects the stored
 * default. A later user selection goes through actionPerformed to setDefaultValue and a
 * state-change event. The listener is detached around each rebuild, so only real user picks write
 * back.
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

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public class DefaultChoiceEditor extends AbstractEditor implements FormConstants, ActionListener {

	protected ChoiceElement element;
	protected JComboBox component;
	protected DefaultComboBoxModel model;
	protected FormTree tree;
	
	public DefaultChoiceEditor(ResourceBundleFormatter bundle, ChangeListener listener, FormTree tree) {
		super(bundle, listener);
		this.tree = tree;
		model = new DefaultComboBoxModel<>();
		component = new JComboBox<>(model);
		component.addActionListener(this);
	}
	
	public JComponent getComponent() {
		return component;
	}

	@Override
	public String getResourceKey() {
		return "editor.defaultChoice";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// An empty selection sets the default value to null.
		Choice c = (Choice)component.getSelectedItem();
		if (c != null) element.setDefaultValue(c.choice);
		else element.setDefaultValue(null);
		fireStateChanged();
	}

	@Override
	protected void updateComponentUI() {
		if (component != null) {
			component.updateUI();
		}
	}

	@Override
	public void setFormElement(FormElement elem) {
		this.element = (ChoiceElement)elem;
		if (element == null) {
			// The listener is detached while clearing, so the element is not written during the
			// reset.
			component.removeActionListener(this);
			model.removeAllElements();
			component.addActionListener(this);
			return;
		}
		FormDefinition definition = tree.getForm().getDefinition();
		List list = new LinkedList();
		FormElementDefinition ele = definition.get(element.getIdentifier());
		if (ele != null) {
			ChoiceElementDefinition defelem = (ChoiceElementDefinition)ele;
			Iterator it = defelem.getChoices();
			while (it.hasNext()) {
				ChoiceElementDefinition.Choice cho = (ChoiceElementDefinition.Choice)it.next();
				// Only choices with both a value and a description are offered.
				if (cho.getChoice() != null && cho.getDescription() != null) list.add(new Choice(cho.getChoice(),cho.getDescription()));
			}
		}
		// Case-insensitive order by description, e.g. "apple", "Banana", "cherry".
		Collections.sort(list);
		component.removeActionListener(this);
		model.removeAllElements();
		Iterator it = list.iterator();
		Choice sel = null;
		while (it.hasNext()) {
			Choice item = (Choice)it.next();
			if (element.getDefaultValue() != null && element.getDefaultValue().equals(item.choice)) sel = item;
			model.addElement(item);
		}
		// No match for the stored default: the first entry in sorted order is adopted as the
		// default and a change is fired. If no choices exist, nothing is adopted and the combo box
		// shows no selection.
		if (sel == null) {
			if (model.getSize() > 0) {
				sel = (Choice)model.getElementAt(0);
				element.setDefaultValue(sel.choice);
				fireStateChanged();
			}
		}
		component.setSelectedItem(sel);
		component.addActionListener(this);
	}
	
	/**
	 * Holds the Integer choice value and the description used as its label and sort key.
	 */
	private static class Choice implements Comparable {
		
		public Integer choice;
		public String displayName;
		
		public Choice(Integer choice, String display) {
			this.choice = choice;
			this.displayName = display;
		}
		
		public String toString() {
			return displayName;
		}
		
		public int compareTo(Object o) {
			if (o == null && displayName == null) return -1;
			return displayName.compareToIgnoreCase(o.toString());
		}
	}
}
