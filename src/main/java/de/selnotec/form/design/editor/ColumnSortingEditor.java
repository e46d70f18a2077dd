package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.form.design.FormTree;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * ColumnSortingEditor is an editor for the sorting columns of a dynamic table.
 */
public class ColumnSortingEditor extends AbstractEditor implements ActionListener, FormConstants {

	/**
	 * The form element to edit.
	 */
	protected DynamicTableElement element;

	/**
	 * The swing component representing this editor.
	 */
	protected JPanel component;

	/**
	 * The button to display a dialog to edit the sorting columns.
	 */
	protected JButton namesButton;

	/**
	 * The parent component.
	 */
	protected Component parent;

	/**
	 * The tree displaying the form.
	 */
	protected FormTree tree;

	/**
	 * Constructor.
	 *
	 * @param bundle
	 *            the resources
	 * @param listener
	 *            State listener
	 * @param parentComponent
	 *            the parent component
	 * @param formTree
	 *            the form tree
	 */
	public ColumnSortingEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component parentComponent,
			FormTree formTree) {
		super(bundle, listener);

		parent = parentComponent;
		tree = formTree;

		namesButton = new JButton();
		namesButton.addActionListener(this);
		namesButton.setActionCommand("names");
		namesButton.setFocusPainted(false);

		component = new JPanel(new BorderLayout());
		component.add(namesButton, BorderLayout.CENTER);

	}

	/**
	 * Return the resource key of the editors label.
	 * 
	 * @return the resource key of the editors label
	 */
	public String getResourceKey() {
		return "editor.dynamicTableSortingColumnNamesLabel";
	}

	/**
	 * Return the swing component representing this editor.
	 * 
	 * @return the component
	 */
	public JComponent getComponent() {
		return component;
	}

	/**
	 * Set the form element to edit.
	 * 
	 * @param elem
	 *            the form element to edit
	 */
	public void setFormElement(FormElement elem) {
		element = (DynamicTableElement) elem;

		// The element must be set before getCounterText is called, because that method
		// dereferences it.
		namesButton.setText(getCounterText());
	}

	/**
	 * Return the form element.
	 *
	 * @return the form element
	 */
	public FormElement getFormElement() {
		return element;
	}

	/**
	 * Invoked when an action occurs.
	 * 
	 * @param e
	 *            the <code>ActionEvent</code>
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("names")) {

			// A fresh dialog is built on each click so that it reads the element's current sorting
			// columns. The button text is refreshed only when the column list actually changed.
			ColumnSortingDialog dlg = new ColumnSortingDialog(parent, resourceBundle, element,
					tree.getForm().getDefinition());
			if (dlg.doModal()) {
				namesButton.setText(getCounterText());
				fireStateChanged();
			}
		}
	}

	/**
	 * Set the text of the button according to the sorting column count.
	 */
	public void setButtonText() {
		namesButton.setText(getCounterText());
	}

	/**
	 * Return a text to display in the button.
	 * 
	 * @return text to display
	 */
	private String getCounterText() {
		int count = element.getSortingColumnCount();
		// Picks the singular resource key only for exactly one column. For example, 0 or 3 columns
		// use the plural key.
		return count + " "
				+ (count == 1 ? resourceBundle.getString("editor.dynamicTableSortingColumnName")
						: resourceBundle.getString("editor.dynamicTableSortingColumnNames"));
	}

	/**
	 * Update component UI.
	 */
	protected void updateComponentUI() {
		if (component != null) {
			component.updateUI();
			namesButton.updateUI();
		}
	}
}
