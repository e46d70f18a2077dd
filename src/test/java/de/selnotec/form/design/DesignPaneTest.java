/*
 * Drives the form designer's Swing parts on the event thread. It builds a form from an XML
 * definition, adds, moves, copies and pastes elements through the designer tree, then writes the
 * form and reads it back. It also checks that an alignment editor and the subtotal column dialog
 * keep the values given to them. The tests reach package-visible members of DesignPane directly,
 * such as its tree, element list, model and buttons, so renaming those breaks them.
 */
package de.selnotec.form.design;

import static org.junit.jupiter.api.Assertions.*;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.Form;
import de.selnotec.form.FormContainer;
import de.selnotec.form.FormElement;
import de.selnotec.form.XMLForm;
import de.selnotec.form.XMLFormDefinition;
import de.selnotec.form.design.editor.HorizontalAlignmentEditor;
import de.selnotec.form.design.editor.SubtotalTableColumnDialog;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class DesignPaneTest {

	/**
	 * The definition offers two elements, customer and total, which the first test adds to the
	 * form's document.
	 */
	static final String DEFINITION = "<form-definition>"
			+ "<string identifier=\"customer\" description=\"customer\" header=\"true\" document=\"true\"/>"
			+ "<number identifier=\"total\" document=\"true\"/>"
			+ "</form-definition>";

	/**
	 * This selects the document node so the add button targets it, then walks the element list
	 * until the entry with the given identifier is selected. If none matches, the last entry stays
	 * selected and is the one added.
	 */
	private static void add(DesignPane pane, Form form, String identifier) {
		pane.tree.tree.setSelectionPath(new TreePath(new Object[] {form, form.getDocument()}));
		for (int i = 0; i < pane.element.model.size(); i++) {
			pane.element.elements.setSelectedIndex(i);
			if (identifier.equals(pane.element.getSelectedElement().getIdentifier()))
				break;
		}
		pane.tree.addButton.doClick();
	}

	/**
	 * Gives a container's element identifiers in their order, so contents can be compared as a
	 * plain list.
	 */
	private static List<String> identifiers(FormContainer container) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < container.size(); i++)
			ids.add(container.get(i).getIdentifier());
		return ids;
	}

	/** The designer opens on a form read from a definition; elements are added, moved, pasted and the form is saved. */
	@Test
	void designAFormAndSaveIt() throws Exception {
		XMLFormDefinition def = new XMLFormDefinition();
		def.read(new StringReader(DEFINITION));
		XMLForm form = (XMLForm) def.createForm();
		// This is filled inside the event-thread block and checked after it, because the lambda
		// can only hand values out through an effectively final holder.
		List<String> pasted = new ArrayList<>();
		// invokeAndWait blocks until the block ends; an assertion failing inside it reaches the
		// test wrapped in an InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			try {
				DesignPane pane = new DesignPane(false);
				pane.setForm(form);
				frame.add(pane);
				frame.setSize(1000, 700);
				frame.setVisible(true);

				add(pane, form, "customer");
				add(pane, form, "total");
				FormContainer doc = form.getDocument();
				assertEquals(List.of("customer", "total"), identifiers(doc));

				TreePath docPath = new TreePath(new Object[] {form, doc});
				// The references are taken before the move, so the later selection paths name the
				// same objects wherever they sit.
				FormElement total = doc.get(1), customer = doc.get(0);
				pane.tree.tree.setSelectionPath(docPath.pathByAddingChild(total));
				// Moving total up one place swaps the two elements.
				pane.tree.upButton.doClick();
				assertEquals(List.of("total", "customer"), identifiers(doc));

				// copies pasted next to an element keep the order of the clipboard
				pane.tree.tree.setSelectionPaths(new TreePath[] {docPath.pathByAddingChild(total), docPath.pathByAddingChild(customer)});
				// The copy command takes both selected elements into the clipboard; the paste runs
				// with total as the only selection.
				pane.tree.actionPerformed(new java.awt.event.ActionEvent(this, 0, "copy"));
				pane.tree.tree.setSelectionPath(docPath.pathByAddingChild(total));
				pane.tree.actionPerformed(new java.awt.event.ActionEvent(this, 0, "paste"));
				pasted.addAll(identifiers(doc));
			} finally {
				// Disposing in finally keeps a failed assertion from leaving the frame open.
				frame.dispose();
			}
		});
		// The document now holds each element twice, with the pasted pair in the clipboard order
		// total, customer.
		assertEquals(List.of("total", "customer", "total", "customer"), pasted);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Round trip: the written form, read into a fresh XMLForm, must give the same document
		// order.
		form.write(out);
		XMLForm back = new XMLForm();
		back.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(pasted, identifiers(back.getDocument()));
	}

	/** Refreshing an editor's look keeps the alignment the element has. */
	@Test
	void uiRefreshKeepsTheAlignment() throws Exception {
		XMLForm form = new XMLForm();
		// The value set before the editor is attached must still be there after updateUI.
		form.setHorizontalAlignment(4);
		SwingUtilities.invokeAndWait(() -> {
			HorizontalAlignmentEditor editor = new HorizontalAlignmentEditor(new ResourceBundleFormatter(DesignPane.DESIGN_BUNDLE), null);
			editor.setFormElement(form);
			editor.updateUI();
		});
		assertEquals(4, form.getHorizontalAlignment());
	}

	/** Two numeric columns without description: the subtotal dialog opens and keeps the column picked. */
	@Test
	void subtotalDialogKeepsTheChosenColumn() throws Exception {
		XMLFormDefinition def = new XMLFormDefinition();
		def.read(new StringReader("<form-definition><dynamictable identifier=\"items\" document=\"true\">"
				+ "<column name=\"net\" type=\"DECIMAL\"/><column name=\"gross\" type=\"DECIMAL\"/></dynamictable></form-definition>"));
		Form form = def.createForm();
		// A dynamic table with the definition's identifier is added to the document by hand before
		// the dialog is opened on the form.
		DynamicTableElement items = new DynamicTableElement();
		items.setIdentifier("items");
		form.getDocument().add(items);
		// A one-element array carries the dialog's result out of the lambda.
		String[] chosen = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			SubtotalTableColumnDialog dialog = new SubtotalTableColumnDialog(null, new ResourceBundleFormatter(DesignPane.DESIGN_BUNDLE), form);
			dialog.setTableColumn("items", "gross");
			// This sends the ok command to the dialog as its handler receives it, and the column
			// name is read only afterwards.
			dialog.actionPerformed(new ActionEvent(dialog, 0, "ok"));
			chosen[0] = dialog.getColumnName();
			dialog.dispose();
		});
		assertEquals("gross", chosen[0]);
	}
}
