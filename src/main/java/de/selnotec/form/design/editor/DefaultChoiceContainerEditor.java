/*
 * Offers a combo box for picking the default value of a choice container element from the choices
 * its form definition declares. setFormElement looks up the element's definition through the
 * tree's form, builds sorted Choice entries, fills the model and selects the current default. User
 * selections then flow through actionPerformed into setDefaultValue and a state-change event. The
 * action listener is detached while the model is rebuilt, so filling the list does not count as a
 * user choice.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.ChoiceContainerElement;
import de.selnotec.form.ChoiceContainerElementDefinition;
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

public class DefaultChoiceContainerEditor extends AbstractEditor implements FormConstants, ActionListener {

	protected ChoiceContainerElement element;
	protected JComboBox component;
	protected DefaultComboBoxModel model;
	protected FormTree tree;
	
	public DefaultChoiceContainerEditor(ResourceBundleFormatter bundle, ChangeListener listener, FormTree tree) {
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
		// A null selection, as with an empty model, clears the element's default value.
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
		this.element = (ChoiceContainerElement)elem;
		if (element == null) {
			// The model is emptied with the listener detached, so the emptying does not reach
			// actionPerformed and write to the element.
			component.removeActionListener(this);
			model.removeAllElements();
			component.addActionListener(this);
			return;
		}
		FormDefinition definition = tree.getForm().getDefinition();
		List list = new LinkedList();
		FormElementDefinition ele = definition.get(element.getIdentifier());
		if (ele != null) {
			ChoiceContainerElementDefinition defelem = (ChoiceContainerElementDefinition)ele;
			Iterator it = defelem.getChoices();
			while (it.hasNext()) {
				ChoiceContainerElementDefinition.Choice cho = (ChoiceContainerElementDefinition.Choice)it.next();
				// Choices lacking either a value or a description are left out of the list.
				if (cho.getChoice() != null && cho.getDescription() != null) list.add(new Choice(cho.getChoice(),cho.getDescription()));
			}
		}
		// Sorted case-insensitively by display name, e.g. "beta" comes before "Gamma".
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
		// If the stored default matches no listed choice, the first sorted entry becomes the new
		// default and listeners are notified. With an empty list the default is left as is and the
		// selection becomes null.
		if (sel == null) {
			if (model.getSize() > 0) {
				sel = (Choice)model.getElementAt(0);
				element.setDefaultValue(sel.choice);
				fireStateChanged();
			}
		}
		// The listener is re-added only after selecting, so this programmatic selection is not
		// reported as an edit.
		component.setSelectedItem(sel);
		component.addActionListener(this);
	}
	
	/**
	 * Pairs a choice's Integer value with its description. toString supplies the combo box label,
	 * and compareTo orders entries by that label, ignoring case.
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
