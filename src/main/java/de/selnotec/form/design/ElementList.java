/*
 * Shows a filterable list of form element types in a panel for a form designer. The constructor
 * builds a fixed `standard` list of element types, and `setForm` builds a `definition` list from
 * the form's own element definitions. Both lists get resource-bundle descriptions through
 * `getDescriptions` and are sorted, then copied into the shared `model` with `standard` entries
 * first. Typing in the filter field later rebuilds `model` through `filterModel`. The toolbar
 * buttons pass the selected element to the `FormTree` or switch the `DesignPane` to fullscreen,
 * and `ElementListCellRenderer` colours each row by its serial and constant flags.
 */
package de.selnotec.form.design;

import de.selnotec.form.AutoElementDefinition;
import de.selnotec.form.DateElementDefinition;
import de.selnotec.form.Form;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormDefinition;
import de.selnotec.form.FormElementDefinition;
import de.selnotec.form.ImageElementDefinition;
import de.selnotec.form.LiveTextElementDefinition;
import de.selnotec.form.NewLineElementDefinition;
import de.selnotec.form.NumberElementDefinition;
import de.selnotec.form.PageBreakElementDefinition;
import de.selnotec.form.SeparatorElementDefinition;
import de.selnotec.form.StaticTableElementDefinition;
import de.selnotec.form.StringElementDefinition;
import de.selnotec.form.SubtotalBooleanContainerElementDefinition;
import de.selnotec.form.SubtotalElementDefinition;
import de.selnotec.form.TextBoxElementDefinition;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.smartlaf.border.ShadowBorder;
import de.selnotec.smartlaf.paint.SmartListRenderer;
import de.selnotec.swing.CancelableTextComponent;
import de.selnotec.swing.ToggleToolBarButton;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Panel de lista de elementos.
 */

public class ElementList extends JPanel implements FormConstants, ActionListener {

	protected static final transient String FIND_ICON_PATH = "de/selnotec/form/design/image/find.gif";
	protected static final transient String FINDAGAIN_ICON_PATH = "de/selnotec/form/design/image/findagain.gif";
	protected static final transient String FULLSCREEN_ICON_PATH = "de/selnotec/form/design/image/fullscreen.gif";

	protected ResourceBundleFormatter resourceBundle;
	protected FormTree tree;
	protected Form form;
	protected JList<Element> elements;
	protected DefaultListModel<Element> model;
	protected ElementListCellRenderer renderer;
	protected List<Element> standard;
	/**
	 * Holds entries built from the current form's definitions. It is refilled on each `setForm`
	 * and read by `filterModel` after `standard`.
	 */
	protected List<Element> definition = new LinkedList<Element>();
	/**
	 * Appended to descriptions of serial elements only, so the filter text of those elements never
	 * contains it.
	 */
	protected String serialElementSuffix;
	protected CancelableTextComponent filterField;
	protected ToolBarButton findButton;
	protected ToolBarButton findAgainButton;
	protected ToggleToolBarButton fullscreenButton;
	protected DesignPane design;
	protected boolean enhancedFeaturesEnabled;

	public ElementList(boolean enhanced, ResourceBundleFormatter bundle, FormTree tree, DesignPane des) {
		super();
		setLayout(new BorderLayout());
		// Both `bundle` and `tree` are required. If either is null, the constructor throws
		// `NullPointerException` after only the layout has been set. `des` may be null.
		if (bundle != null && tree != null) {
			this.enhancedFeaturesEnabled = enhanced;
			this.resourceBundle = bundle;
			this.tree = tree;
			this.design = des;
			try {
				// The leading space separates the suffix from the description. If the key cannot
				// be read, serial entries get no suffix.
				serialElementSuffix = " " + resourceBundle.getString("elememt.serialElementSuffix");
			} catch (Exception exc) {
				serialElementSuffix = "";
			}
			Icon find = null;
			Icon again = null;
			Icon full = null;
			// Any exception while loading the icons is printed, and the icons that were not yet
			// created stay null; the buttons are still built with them.
			try {
				ClassLoader cl = PreviewPanel.class.getClassLoader();
				if (cl == null) {
					find = new ImageIcon(ClassLoader.getSystemResource(FIND_ICON_PATH));
					again = new ImageIcon(ClassLoader.getSystemResource(FINDAGAIN_ICON_PATH));
					full = new ImageIcon(ClassLoader.getSystemResource(FULLSCREEN_ICON_PATH));
				} else {
					find = new ImageIcon(cl.getResource(FIND_ICON_PATH));
					again = new ImageIcon(cl.getResource(FINDAGAIN_ICON_PATH));
					full = new ImageIcon(cl.getResource(FULLSCREEN_ICON_PATH));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			findButton = new ToolBarButton(find, ToolBarButton.NORMAL);
			findAgainButton = new ToolBarButton(again, ToolBarButton.NORMAL);
			fullscreenButton = new ToggleToolBarButton(full);
			findButton.setActionCommand("find");
			findAgainButton.setActionCommand("findagain");
			fullscreenButton.setActionCommand("fullscreen");
			findButton.addActionListener(this);
			findAgainButton.addActionListener(this);
			fullscreenButton.addActionListener(this);

			setPreferredSize(new Dimension(50, 50));
			filterField = new CancelableTextComponent();
			model = new DefaultListModel<Element>();
			elements = new JList<Element>(model);
			renderer = new ElementListCellRenderer();
			elements.setCellRenderer(renderer);
			JPanel innerpanel = new JPanel(new BorderLayout(2, 2));
			add(innerpanel, BorderLayout.CENTER);
			JScrollPane scroll = new JScrollPane(elements);
			if (SmartLookAndFeel.isActive()) {
				scroll.setBorder(new ShadowBorder());
				scroll.setOpaque(true);
			}
			innerpanel.add(scroll, BorderLayout.CENTER);
			JToolBar buttons = new JToolBar(JToolBar.VERTICAL);
			buttons.putClientProperty("SMART_LAF_TOOL_BAR_OUTER_MARGIN", new Insets(0, 0, 0, 0));
			buttons.setFloatable(false);
			buttons.setRollover(true);
			buttons.add(findButton);
			buttons.add(findAgainButton);
			buttons.add(Box.createVerticalGlue());
			buttons.add(fullscreenButton);
			add(buttons, BorderLayout.WEST);
			JPanel fp = new JPanel(new BorderLayout(3, 3));
			fp.setBorder(BorderFactory.createEmptyBorder(0, 5, 4, 5));
			fp.add(new JLabel(resourceBundle.getString("elememt.filterLabel")), BorderLayout.WEST);
			fp.add(filterField, BorderLayout.CENTER);
			innerpanel.add(fp, BorderLayout.SOUTH);
			// Both find buttons start disabled and are switched only through
			// `setFindButtonEnabled` and `setFindAgainButtonEnabled`.
			findButton.setEnabled(false);
			findAgainButton.setEnabled(false);
			// The built-in types are created with a null argument and the constant flag false.
			// Subtotal types are added only when the enhanced features are on.
			standard = new LinkedList<Element>();
			standard.add(new Element(new AutoElementDefinition(null), false));
			standard.add(new Element(new DateElementDefinition(null), false));
			standard.add(new Element(new ImageElementDefinition(null), false));
			standard.add(new Element(new NewLineElementDefinition(null), false));
			standard.add(new Element(new NumberElementDefinition(null), false));
			standard.add(new Element(new PageBreakElementDefinition(null), false));
			standard.add(new Element(new SeparatorElementDefinition(null), false));
			standard.add(new Element(new StaticTableElementDefinition(null), false));
			standard.add(new Element(new StringElementDefinition(null), false));
			standard.add(new Element(new LiveTextElementDefinition(null), false));
			standard.add(new Element(new TextBoxElementDefinition(null), false));
			if (enhancedFeaturesEnabled) {
				standard.add(new Element(new SubtotalElementDefinition(null), false));
				standard.add(new Element(new SubtotalBooleanContainerElementDefinition(null), false));
			}
			// Descriptions must be set before sorting, because `Element.compareTo` compares
			// descriptions.
			getDescriptions(standard);
			Collections.sort(standard);
			setToolTips();
			elements.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			filterField.setDelayedChangeDelay(250);
			// Each delayed text change re-runs the filter with the field's full current text.
			filterField.addDelayedChangeActionListener(e -> filterModel(filterField.getText()));
		} else {
			throw new NullPointerException();
		}
	}

	/**
	 * Rebuilds `model` from `standard` and then `definition`, keeping their order. It is a
	 * case-insensitive substring match on `descriptionFilter`, and an empty filter keeps every
	 * entry. Example: the text "dat" becomes "DAT", so an entry whose filter text is "Date"
	 * ("DATE") is kept. Nothing happens before a form is set.
	 */
	private void filterModel(String filter) {
		if (form != null) {
			model.clear();
			if (filter.length() <= 0) {
				filter = null;
			} else {
				filter = filter.toUpperCase();
			}
			for (Element e : standard) {
				// An entry with a null filter text matches only the empty filter, since ""
				// contains no non-empty string.
				String desc = e.descriptionFilter != null ? e.descriptionFilter.toUpperCase() : "";
				if (filter == null || desc.contains(filter)) {
					model.addElement(e);
				}
			}
			for (Element e : definition) {
				String desc = e.descriptionFilter != null ? e.descriptionFilter.toUpperCase() : "";
				if (filter == null || desc.contains(filter)) {
					model.addElement(e);
				}
			}
		}
	}

	public Form getForm() {
		return form;
	}

	/**
	 * A null form is ignored, and the previous form and list stay in place. Otherwise the filter
	 * text is cleared and the list shows every entry unfiltered.
	 */
	public void setForm(Form fo) {
		if (fo != null) {
			filterField.setText("");
			form = fo;
			model.clear();
			definition.clear();
			FormDefinition def = form.getDefinition();
			// Each definition of the form becomes one entry with the constant flag true. The
			// renderer uses that flag to colour these rows when they are not serial.
			Iterator<FormElementDefinition> it = def.iterator();
			while (it.hasNext()) {
				definition.add(new Element(it.next(), true));
			}
			getDescriptions(definition);
			Collections.sort(definition);
			for (Element e : standard) {
				model.addElement(e);
			}
			for (Element e : definition) {
				model.addElement(e);
			}
		}
	}

	/**
	 * Sets `description` (shown text) and `descriptionFilter` (matched by the filter) on each
	 * entry from its definition type. A type with no case here gets empty strings. If the bundle
	 * lookup throws, the resource key itself is used for both.
	 */
	public void getDescriptions(List<Element> list) {
		if (resourceBundle != null && list != null) {
			for (Element elem : list) {
				FormElementDefinition def = elem.element;
				String res = null;
				switch (def.getType()) {
					case STRING_ELEMENT:
						res = "element.stringText";
						break;
					case LIVETEXT_ELEMENT:
						res = "element.liveTextText";
						break;
					case DYNAMICTEXT_ELEMENT:
						res = "element.dynamicTextText";
						break;
					case IMAGE_ELEMENT:
						res = "element.imageText";
						break;
					case TEXTBOX_ELEMENT:
						res = "element.textBoxText";
						break;
					case SEPARATOR_ELEMENT:
						res = "element.separatorText";
						break;
					case NEWLINE_ELEMENT:
						res = "element.newLineText";
						break;
					case PAGEBREAK_ELEMENT:
						res = "element.pageBreakText";
						break;
					case STATICTABLE_ELEMENT:
						res = "element.staticTableText";
						break;
					case DYNAMICTABLE_ELEMENT:
						res = "element.dynamicTableText";
						break;
					case LISTTABLE_ELEMENT:
						res = "element.listTableText";
						break;
					case DATE_ELEMENT:
						res = "element.dateText";
						break;
					case NUMBER_ELEMENT:
						res = "element.numberText";
						break;
					case SUBTOTAL_ELEMENT:
						res = "element.subtotalText";
						break;
					case BOOLEAN_ELEMENT:
						res = "element.booleanText";
						break;
					case CHOICE_ELEMENT:
						res = "element.choiceText";
						break;
					case BOOLEAN_CONTAINER_ELEMENT:
						res = "element.booleanContainerText";
						break;
					case SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT:
						res = "element.subtotalBooleanContainerText";
						break;
					case CHOICE_CONTAINER_ELEMENT:
						res = "element.choiceContainerText";
						break;
					case SERIAL_CONTAINER_ELEMENT:
						res = "element.serialContainerText";
						break;
					case AUTO_ELEMENT:
						res = "element.autoText";
						break;
				}
				if (res != null) {
					try {
						String str = resourceBundle.getString(res);
						// When the definition has a description key, its description or else its
						// identifier is prefixed. Example: description "Total" with type text
						// "Number" gives "Total - Number", while the filter text stays "Total".
						if (def.getDescriptionKey() != null) {
							String desc = def.getDescription();
							if (desc != null) {
								elem.description = desc + " - " + str;
								elem.descriptionFilter = desc;
							} else {
								elem.description = def.getIdentifier() + " - " + str;
								elem.descriptionFilter = def.getIdentifier();
							}
						} else {
							elem.description = str;
							elem.descriptionFilter = str;
						}
					} catch (Exception exc) {
						elem.description = res;
						elem.descriptionFilter = res;
					}
				} else {
					elem.description = "";
					elem.descriptionFilter = "";
				}
				if (elem.isSerialElement()) {
					elem.description += serialElementSuffix;
				}
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("fullscreen")) {
			design.setEditorFullscreen(fullscreenButton.isSelected());
		} else if (cmd.equals("find")) {
			Element elem = elements.getSelectedValue();
			if (elem != null) {
				tree.findElement(elem.element);
			}
		} else if (cmd.equals("findagain")) {
			tree.findNextElement();
		}
	}

	public void setFindButtonEnabled(boolean flag) {
		findButton.setEnabled(flag);
	}

	public void setFindAgainButtonEnabled(boolean flag) {
		findAgainButton.setEnabled(flag);
	}

	/**
	 * If one lookup fails, the stack trace is printed and the tooltips after it are not set.
	 */
	private void setToolTips() {
		try {
			findButton.setToolTipText(resourceBundle.getString("tooltip.find"));
			findAgainButton.setToolTipText(resourceBundle.getString("tooltip.findAgain"));
			fullscreenButton.setToolTipText(resourceBundle.getString("tooltip.fullscreenEditors"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void updateUI() {
		if (resourceBundle != null) {
			getDescriptions(standard);
			getDescriptions(definition);
			setToolTips();
		}
		if (renderer != null) {
			renderer.updateUI();
		}
		super.updateUI();
	}

	/**
	 * Returns the definition of the selected row. For built-in rows, that is the definition object
	 * created in the constructor.
	 */
	public FormElementDefinition getSelectedElement() {
		Element elem = elements.getSelectedValue();
		return elem != null ? elem.element : null;
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		elements.addListSelectionListener(listener);
	}

	public void removeListSelectionListener(ListSelectionListener listener) {
		elements.removeListSelectionListener(listener);
	}

	@Override
	public synchronized void addMouseListener(MouseListener listener) {
		elements.addMouseListener(listener);
	}

	@Override
	public synchronized void removeMouseListener(MouseListener listener) {
		elements.removeMouseListener(listener);
	}

	/**
	 * One list row, pairing a definition with its display texts and a constant flag. `standard`
	 * rows have the flag false and `definition` rows have it true.
	 */
	private static class Element implements Comparable<Element> {

		public FormElementDefinition element;
		public String description;
		public String descriptionFilter;
		public boolean constant;
		public int count;

		public Element(FormElementDefinition def, boolean c) {
			this.count = 0;
			this.element = def;
			this.constant = c;
		}

		public FormElementDefinition getElement() {
			return element;
		}

		public String getDescription() {
			return description;
		}

		public boolean isConstant() {
			return constant;
		}

		public boolean isMandatory() {
			return element.isMandatory();
		}

		public boolean isSerialElement() {
			return element.isSerialElement();
		}

		@Override
		public int compareTo(Element o) {
			if (o != null) {
				boolean ser = o.isSerialElement();
				if (ser != element.isSerialElement()) {
					return element.isSerialElement() ? 1 : -1;
				} else {
					return description.compareToIgnoreCase(o.toString());
				}
			}
			return -1;
		}

		@Override
		public String toString() {
			return description;
		}

	}

	/**
	 * Wraps a look-and-feel dependent delegate, then overrides colours and the icon per entry.
	 * `ElementList.updateUI` calls `updateUI` here so the delegate follows look-and-feel changes.
	 */
	public static class ElementListCellRenderer implements ListCellRenderer<Element> {

		protected static final transient String KEY_ICON_PATH = "de/selnotec/form/design/image/key.gif";
		protected static final transient String NOKEY_ICON_PATH = "de/selnotec/form/design/image/nokey.gif";

		protected Color constantBackground;
		protected Color serialBackground;
		protected Icon keyIcon;
		protected Icon nokeyIcon;
		/**
		 * `renderer` and `label` always refer to the same delegate object, which serves both as
		 * the renderer and as the returned component.
		 */
		private ListCellRenderer renderer;
		private JLabel label;

		public ElementListCellRenderer() {
			super();
			if (SmartLookAndFeel.isActive()) {
				SmartListRenderer r = new SmartListRenderer();
				r.setPaintBackground(true);
				renderer = r;
				label = r;
			} else {
				DefaultListCellRenderer r = new DefaultListCellRenderer();
				renderer = r;
				label = r;
			}
			// Fixed background colours for unselected constant rows and unselected serial rows.
			constantBackground = new Color(255, 255, 128);
			serialBackground = new Color(191, 255, 191);
			try {
				ClassLoader cl = ElementListCellRenderer.class.getClassLoader();
				if (cl == null) {
					keyIcon = new ImageIcon(ClassLoader.getSystemResource(KEY_ICON_PATH));
					nokeyIcon = new ImageIcon(ClassLoader.getSystemResource(NOKEY_ICON_PATH));
				} else {
					keyIcon = new ImageIcon(cl.getResource(KEY_ICON_PATH));
					nokeyIcon = new ImageIcon(cl.getResource(NOKEY_ICON_PATH));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public Component getListCellRendererComponent(
				JList<? extends Element> list,
				Element value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			// The delegate runs first so that its settings can be overwritten below. Its returned
			// component is the same object as `label`.
			renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			label.setComponentOrientation(list.getComponentOrientation());
			if (isSelected) {
				label.setBackground(list.getSelectionBackground());
				label.setForeground(list.getSelectionForeground());
			} else {
				label.setBackground(list.getBackground());
				label.setForeground(list.getForeground());
			}
			if (value instanceof Icon) {
				label.setIcon((Icon) value);
				label.setText("");
			} else {
				label.setIcon(null);
				label.setText((value == null) ? "" : value.toString());
			}
			label.setEnabled(list.isEnabled());
			label.setFont(list.getFont());
			// The icon reflects the mandatory flag and replaces the icon set above. Unselected
			// rows use the serial colour first, then the constant colour, then the list
			// background. Selected rows keep the selection colours.
			if (value != null) {
				if (value.isMandatory()) {
					label.setIcon(keyIcon);
				} else {
					label.setIcon(nokeyIcon);
				}
				if (!isSelected) {
					if (value.isSerialElement()) {
						label.setBackground(serialBackground);
					} else if (value.isConstant()) {
						label.setBackground(constantBackground);
					} else {
						label.setBackground(list.getBackground());
					}
				}
			}
			return label;
		}

		/**
		 * Replaces the delegate instead of updating it, using the same choice as the constructor.
		 * The cached colours and icons are kept.
		 */
		public void updateUI() {
			if (SmartLookAndFeel.isActive()) {
				SmartListRenderer r = new SmartListRenderer();
				r.setPaintBackground(true);
				renderer = r;
				label = r;
			} else {
				DefaultListCellRenderer r = new DefaultListCellRenderer();
				renderer = r;
				label = r;
			}
		}

	}

}
