/*
 * Builds the form designer view from split panes: the element list and form tree side by side, the
 * element editor to their right, and the preview below. Tree selection decides which element the
 * editor shows, and a selection in the preview, reported as a change event, is passed back to the
 * tree. setForm hands one form to the tree, preview and element list after its images are loaded
 * through the image provider. The fullscreen methods hide the upper or lower half and restore the
 * vertical divider when it returns.
 */
package de.selnotec.form.design;

import de.selnotec.form.Form;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DesignPane extends JPanel implements FormConstants,
		TreeSelectionListener, ChangeListener {
	public static final String VERSION = "FormDesigner Version 2.0.2";

	protected static final String DESIGN_BUNDLE = "de.selnotec.form.design.resource.design";

	protected ResourceBundleFormatter resourceBundle;

	protected FormTree tree;

	protected FormEditor editor;

	protected Form form;

	protected PreviewPanel preview;

	protected ElementList element;

	protected JSplitPane editorsSplit;

	protected JSplitPane mainSplit;

	/**
	 * Vertical divider position, saved when either half goes fullscreen and restored when it
	 * returns; both fullscreen modes share this one value.
	 */
	protected int dividerLocation;

	protected ImageProvider provider;

	protected boolean enhancedFeaturesEnabled;

	public DesignPane(boolean enhanced)
	{
		this(enhanced, null);
	}

	public DesignPane(boolean enhanced, ImageProvider pro)
	{
		setLayout(new BorderLayout());

		enhancedFeaturesEnabled = enhanced;
		// Without a given provider, images are loaded from file paths by DefaultImageProvider.
		if (pro == null)
		{
			pro = new DefaultImageProvider();
		}

		provider = pro;
		resourceBundle = new ResourceBundleFormatter(DESIGN_BUNDLE, Locale
				.getDefault());

		tree = new FormTree(enhancedFeaturesEnabled, resourceBundle, provider);

		TreeSelectionModel selmodel = tree.getSelectionModel();
		// Several elements may be selected at once, but the editor follows only the lead selection
		// path.
		selmodel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		selmodel.addTreeSelectionListener(this);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		editorsSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);

		preview = new PreviewPanel(resourceBundle, this);
		editor = new FormEditor(resourceBundle, tree, preview, editorsSplit,
				enhanced);
		element = new ElementList(enhancedFeaturesEnabled, resourceBundle,
				tree, this);

		// These are set after construction because the element list itself takes the tree as a
		// constructor argument.
		tree.setPreview(preview);
		tree.setElements(element);

		split.setResizeWeight(0.5);
		split.setLeftComponent(element);
		split.setRightComponent(tree);

		editorsSplit.setResizeWeight(0.66);
		editorsSplit.setLeftComponent(split);
		editorsSplit.setRightComponent(editor);

		mainSplit.setResizeWeight(0.5);
		mainSplit.setTopComponent(editorsSplit);
		mainSplit.setBottomComponent(preview);

		add(mainSplit, BorderLayout.CENTER);

		preview.addChangeListener(this);
	}

	public Form getForm() {
		return this.form;
	}

	public void setForm(Form fo) {
		// A null form is ignored and the current one stays.
		if (fo != null) {
			this.form = fo;

			// Images are loaded before any view receives the form.
			this.form.loadImages(provider);

			this.tree.setForm(this.form);
			this.preview.setForm(this.form);
			this.element.setForm(this.form);
		}
	}

	public void setImageSelector(ImageSelector sel) {
		if (sel != null) {
			this.editor.setImageSelector(sel);
		}
	}

	public void updateUI() {
		if (resourceBundle != null) {
			// Moves the bundle to the current default locale so texts follow a locale change when
			// the UI is updated.
			resourceBundle.setLocale(Locale.getDefault());
		}

		super.updateUI();
	}

	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = e.getNewLeadSelectionPath();
		if (path != null) {
			// Tree nodes are cast to FormElement; with no lead path the editor is cleared.
			FormElement elem = (FormElement) path.getLastPathComponent();
			if (elem != null) {
				this.editor.setFormElement(elem);
			} else {
				this.editor.setFormElement(null);
			}
		} else {
			this.editor.setFormElement(null);
		}
	}

	public void setPreviewFullscreen(boolean b) {
		if (b) {
			this.dividerLocation = this.mainSplit.getDividerLocation();
			this.editorsSplit.setVisible(false);

			this.validate();
			this.repaint();
		} else {
			this.editorsSplit.setVisible(true);

			this.validate();
			this.repaint();

			// The divider is set after revalidation, once the editor split is visible again, so
			// the saved position applies to the full layout.
			this.mainSplit.setDividerLocation(this.dividerLocation);
		}
	}

	public void setEditorFullscreen(boolean b) {
		if (b) {
			this.dividerLocation = this.mainSplit.getDividerLocation();
			this.preview.setVisible(false);

			this.validate();
			this.repaint();
		} else {
			this.preview.setVisible(true);

			this.validate();
			this.repaint();

			this.mainSplit.setDividerLocation(this.dividerLocation);
		}
	}

	public void stateChanged(ChangeEvent e) {
		FormElement elem = this.preview.getSelectedElement();
		this.tree.setSelectedElement(elem);
	}

}
