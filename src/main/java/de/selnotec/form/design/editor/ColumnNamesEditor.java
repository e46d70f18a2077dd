/*
 * Shows a button labelled with the number of columns in a dynamic table element; pressing it opens
 * a modal columns dialog over the form definition. Once the dialog is confirmed, the label is
 * refreshed and listeners are told of the change. Sorting columns that are no longer in the column
 * list are then dropped, and an optional sorting editor refreshes its button text. The two
 * constructors differ only in whether such a sorting editor is linked.
 */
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

public class ColumnNamesEditor extends AbstractEditor implements
        ActionListener, FormConstants {

    /** The dynamic table element. */
    protected DynamicTableElement element;

    /** The editor component. */
    protected JPanel component;

    /** The button to open the columns dialog. */
    protected JButton namesButton;

    /**
     * Owner component passed to the columns dialog.
     */
    protected Component parent;

    protected FormTree tree;

    /**
     * Null when built with the four-argument constructor; actionPerformed checks it before use.
     */
    private ColumnSortingEditor sortingEditor;

    public ColumnNamesEditor(ResourceBundleFormatter bundle,
            ChangeListener listener, Component par, FormTree tre) {
        this(bundle, listener, par, tre, null);		
    }
    
    public ColumnNamesEditor(ResourceBundleFormatter bundle,
            ChangeListener listener, Component par, FormTree tre,
            ColumnSortingEditor sortingEditor) {
        super(bundle, listener);
        parent = par;
        tree = tre;
        namesButton = new JButton();
        namesButton.addActionListener(this);
        namesButton.setActionCommand("names");
        namesButton.setFocusPainted(false);
        component = new JPanel(new BorderLayout());
        component.add(namesButton, BorderLayout.CENTER);
        this.sortingEditor = sortingEditor;
    }

    public String getResourceKey() {
        return "editor.dynamicTableColumnNames";
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * Label example: 3 columns give "3 " followed by the bundle text for the selected-column-names
     * key.
     */
    public void setFormElement(FormElement elem) {
        element = (DynamicTableElement) elem;
        namesButton.setText(element.getColumnCount() + " "
                + resourceBundle.getString("editor.dynamicTableSelectedColumnNames"));
    }

    public FormElement getFormElement() {
        return element;
    }

    public void actionPerformed(ActionEvent e) {
        // Only the "names" command set on namesButton opens the dialog.
        if (e.getActionCommand().equals("names")) {
            ColumnsDialog dlg = new ColumnsDialog(
                    parent, resourceBundle, element, tree.getForm().getDefinition());
            // A false result from doModal leaves the label, the listeners and the sorting columns
            // untouched.
            if (dlg.doModal()) {
                namesButton.setText(element.getColumnCount()
                        + " "
                        + resourceBundle.getString("editor.dynamicTableSelectedColumnNames"));
                fireStateChanged();
                /* Remove the elements from sorting columns, that are not
                present in the column list */
                element.removeNotPresentSortingColumns();
                // Runs after removeNotPresentSortingColumns, so the sorting editor's text reflects
                // the pruned list.
                if (sortingEditor != null) {
                    sortingEditor.setButtonText();
                }
            }
        }		
    }

    /**
     * updateUI on the panel does not reach its children, so the button is refreshed separately
     * after a look-and-feel change.
     */
    protected void updateComponentUI() {
        if (component != null) {
            component.updateUI();
            namesButton.updateUI();
        }
    }
}
