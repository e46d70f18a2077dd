/*
 * Lets the user pick a Form's document type from a combo box that lists every DocumentType
 * constant by its localized name. List index i corresponds to documentTypes[i]. setDocumentType
 * maps a type to its index, and actionPerformed maps the selected index back, writes the change to
 * the form and fires a state change.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DocumentType;
import de.selnotec.form.Form;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public class DocumentTypeEditor extends AbstractEditor implements FormConstants, ActionListener {

	protected Form element;
	protected JComboBox<String> component;
	protected DefaultComboBoxModel<String> model;
	/**
	 * Same order as the entries added by fillModel, so combo index and array index match.
	 */
	protected DocumentType[] documentTypes = DocumentType.values();
	protected DocumentType documentType;
	
	public DocumentTypeEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
		super(bundle, listener);
		model = new DefaultComboBoxModel<String>();
		component = new JComboBox<String>(model);
		fillModel();
		component.addActionListener(this);
	}
	
	protected void updateComponentUI() {
		if (component != null) {
			component.updateUI();
			// The labels are refilled with the listener detached, so the rebuild is not taken as a
			// user choice. The remembered type is then reselected; that selection reaches
			// actionPerformed but writes nothing, because the type is unchanged.
			component.removeActionListener(this);
			fillModel();
			component.addActionListener(this);
			if (documentType != null) setDocumentType(documentType);
		}
	}
	
	public String getResourceKey() {
		return "editor.documentType";
	}

	@Override
	public JComponent getComponent() {
		return component;
	}

	public void setFormElement(FormElement elem) {
		this.element = (Form)elem;
		if (elem != null) {
			setDocumentType(element.getDocumentType());
		}
		else {
			// Without a form, NONE is shown.
			setDocumentType(DocumentType.NONE);
		}
		component.setEnabled(true);
	}
	
	private void setDocumentType(DocumentType documentType) {
		this.documentType = documentType;
		int index = -1;
		for (int i=0;i<documentTypes.length&&index<0;i++) {
			if (documentType == documentTypes[i]) {
				index = i;
			}
		}
		// A type not found in the array, such as null, selects the first entry.
		if (index < 0) index = 0;
		component.setSelectedIndex(index);
	}

	public void actionPerformed(ActionEvent e) {
		int i = component.getSelectedIndex();
		// Comparing with the remembered type keeps setDocumentType's own selection from counting
		// as an edit.
		if (i >= 0 && this.documentType != documentTypes[i]) {
			this.documentType = documentTypes[i];
			updateDocumentType(documentType);
			fireStateChanged();
		}
	}
	
	private void fillModel() {
		model.removeAllElements();
		for (DocumentType documentType: DocumentType.values()) {
			// Each label is looked up under "documentType." plus the constant's name.
			model.addElement(resourceBundle.getString("documentType."+documentType.name()));
		}
	}
	
	protected void updateDocumentType(DocumentType documentType) {
		if (element != null) element.setDocumentType(documentType);
	}
}
