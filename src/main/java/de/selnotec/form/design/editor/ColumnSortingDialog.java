/*
 * Modal Swing dialog for choosing which of a dynamic table's selected columns the table sorts by,
 * their order, and the sort direction. The constructor splits the selected columns between two
 * list models: the current sorting columns in the table's order, and the rest sorted
 * case-insensitively by display name. The add, remove, up and down buttons and double clicks move
 * Column entries between or within the models, and manageButtons recomputes which buttons are
 * enabled after each change. Nothing is written to the table until OK is pressed, and doModal
 * blocks until the dialog is hidden, then disposes it and reports whether the table was changed.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.DynamicTableElementDefinition;
import de.selnotec.form.FormConstants;
import de.selnotec.form.FormDefinition;
import de.selnotec.form.FormElementDefinition;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.ExtendedLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog used to edit the sorting columns of a dynamic table.
 */
public class ColumnSortingDialog extends JDialog implements ActionListener, ListSelectionListener, MouseListener {

	/**
	 * Struct used to store one table column.
	 */
	private static class Column implements Comparable {

		/**
		 * The name of the column.
		 */
		public String columnName;

		/**
		 * The display name of the column.
		 */
		public String displayName;

		/**
		 * Constructor.
		 * 
		 * @param column
		 *            the column name
		 * @param display
		 *            the display name
		 */
		public Column(String column, String display) {
			columnName = column;
			displayName = display;
		}

		/**
		 * Return the string representation.
		 * 
		 * @return the string representation
		 */
		public String toString() {
			// JList renders entries through toString, so both lists show display names, while
			// columnName is what is written back to the table on OK.
			return displayName;
		}

		/**
		 * Compare the display names, ignoring case.
		 * 
		 * @param o
		 *            reference object with which to compare.
		 * 
		 * @return a negative integer, zero, or a positive integer as this
		 *         object is less than, equal to, or greater than the
		 *         specified object.
		 */
		public int compareTo(Object o) {
			// A null display name on either side makes this column compare as smaller, so
			// removeColumn inserts such a column before the entry it is being compared with.
			if (o == null || o.toString() == null || displayName == null)
				return -1;
			// Compares against the other object's toString, which for a Column is its display
			// name; for example "amount" sorts before "Date" because case is ignored.
			return displayName.compareToIgnoreCase(o.toString());
		}
	}

	/**
	 * Becomes true only when OK is pressed and either the sorting column names or the direction
	 * differ from the table's; it stays false after Cancel or closing the window.
	 */
	private boolean ok;

	private final ResourceBundleFormatter resourceBundle;

	/**
	 * Holds the selected table columns that are not sorting columns, kept in compareTo order both
	 * at construction and by removeColumn's insertion.
	 */
	private final DefaultListModel<Column> availableModel;

	/**
	 * The model for the sorting column names.
	 */
	private final DefaultListModel<Column> sortingModel;

	/**
	 * The table whose columns are edit by this dialog.
	 */
	private final DynamicTableElement table;

	private final FormDefinition definition;

	/**
	 * The OK button.
	 */
	private final JButton okButton;

	/**
	 * The cancel button.
	 */
	private final JButton cancelButton;

	private final JButton addButton;

	private final JButton removeButton;

	private final JButton upButton;

	private final JButton downButton;

	private final JRadioButton ascendingButton = new JRadioButton();

	private final JRadioButton descendingButton = new JRadioButton();

	/**
	 * Joining both radio buttons to one group makes ascending and descending mutually exclusive.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();

	private final ExtendedLabel availableColumnsLabel = new ExtendedLabel();

	private final ExtendedLabel sortingColumnsLabel = new ExtendedLabel();

	private final ExtendedLabel descendingLabel;

	private final ExtendedLabel ascendingLabel;

	private final JList<Column> availableColumnsList = new JList<>();

	private final JList<Column> sortingColumnsList = new JList<>();

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            the parent component
	 * @param resource
	 *            the resources
	 * @param elem
	 *            the table whose columns are edit by this dialog
	 * @param def
	 *            the form definition
	 */
	public ColumnSortingDialog(Component parent, ResourceBundleFormatter resource, final DynamicTableElement elem,
			FormDefinition def) {
		// Modal dialog owned by the parent's frame; the title starts empty and is set in
		// getStrings.
		super(JOptionPane.getFrameForComponent(parent), "", true);

		setResizable(false);
		table = elem;
		definition = def;
		resourceBundle = resource;

		/*
		 * Create column names model and fill with names of table.
		 */
		availableModel = new DefaultListModel<Column>();
		sortingModel = new DefaultListModel<Column>();

		// Display names are resolved through getDisplayName, which reads the table field, so table
		// must already be assigned at this point.
		String[] names = table.getSelectedColumnNames();
		List<Column> columns = new LinkedList<Column>();
		for (String name : names) {
			columns.add(new Column(name, getDisplayName(name, def)));
		}
		Collections.sort(columns);

		// Sorting names keep the table's order; each one is also removed from the candidates. For
		// example, selected columns A, B, C with sorting columns C, X give a sorting list of C, X
		// and available columns A, B; X is listed even though it is not selected.
		names = table.getSortingColumnNames();

		for (int i = 0; i < names.length; i++) {
			sortingModel.addElement(new Column(names[i], getDisplayName(names[i], def)));

			for (int k = 0; k < columns.size(); k++) {
				Column col = columns.get(k);
				if (col.columnName.equals(names[i])) {
					// Stop after removing the first match so the loop never continues with shifted
					// indexes.
					columns.remove(k);
					break;
				}
			}
		}

		// Columns left after removing the sorting ones go to the available list in their sorted
		// order.
		columns.forEach(availableModel::addElement);

		availableColumnsList.setModel(availableModel);
		sortingColumnsList.setModel(sortingModel);

		/*
		 * Create buttons and labels.
		 */
		okButton = new JButton();
		cancelButton = new JButton();

		addButton = new JButton();
		removeButton = new JButton();
		upButton = new JButton();
		downButton = new JButton();

		buttonGroup.add(ascendingButton);
		buttonGroup.add(descendingButton);

		/*
		 * Set layout manager.
		 */
		int topgap = 7;
		int leftgap = 10;
		int bottomgap = 7;
		int rightgap = 10;
		int buttongap = 20;
		int orientation = FlowLayout.CENTER;

		/*
		 * content is the border panel,
		 * main is the grid panel,
		 * buttons is the button panel.
		 */
		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		JPanel main = new JPanel();
		main.setBorder(BorderFactory.createEmptyBorder(topgap, leftgap, 0, rightgap));
		content.add(main, BorderLayout.CENTER);

		GridBagLayout gridbag = new GridBagLayout();
		main.setLayout(gridbag);

		// One constraints object is reused for every cell, and later cells change only some
		// fields, so earlier values carry over; the grid is column 0 for the available list,
		// column 1 for the controls and column 2 for the sorting list.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 0, 2, 30);
		gridbag.setConstraints(availableColumnsLabel, constraints);
		main.add(availableColumnsLabel);

		constraints.gridx = 2;
		constraints.insets = new Insets(0, 0, 2, 0);
		gridbag.setConstraints(sortingColumnsLabel, constraints);
		main.add(sortingColumnsLabel);

		JScrollPane scroll1 = new JScrollPane(availableColumnsList);
		// The width 220 sets each list's width; with six rows spanned and fill BOTH, the list
		// height follows the controls stacked in column 1.
		scroll1.setPreferredSize(new Dimension(220, 20));
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridheight = 6;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 4);
		gridbag.setConstraints(scroll1, constraints);
		main.add(scroll1);

		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.weightx = 0.0;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 12, 4);
		gridbag.setConstraints(addButton, constraints);
		main.add(addButton);

		JScrollPane scroll2 = new JScrollPane(sortingColumnsList);
		scroll2.setPreferredSize(new Dimension(220, 20));
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.gridheight = 6;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(scroll2, constraints);
		main.add(scroll2);

		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.weightx = 0.0;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 30, 4);
		gridbag.setConstraints(removeButton, constraints);
		main.add(removeButton);

		JPanel sortOrderPanel = new JPanel();
		sortOrderPanel.setLayout(new BoxLayout(sortOrderPanel, BoxLayout.Y_AXIS));

		JPanel ascendingSortPanel = new JPanel();
		ascendingSortPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		ascendingSortPanel.setLayout(new BoxLayout(ascendingSortPanel, BoxLayout.X_AXIS));
		ascendingLabel = new ExtendedLabel(resourceBundle.getString("editor.dynamicTableSortingAscending"));
		ascendingSortPanel.add(ascendingLabel);
		ascendingSortPanel.add(ascendingButton);
		// Both radio buttons start from the table's current direction; the block further down
		// overrides this when there are no sorting columns.
		ascendingButton.setSelected(elem.isAscendingColumnSorting());

		descendingButton.setSelected(!elem.isAscendingColumnSorting());
		
		JPanel descendingSortPanel = new JPanel();
		descendingSortPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		descendingSortPanel.setLayout(new BoxLayout(descendingSortPanel, BoxLayout.X_AXIS));
		descendingLabel = new ExtendedLabel(resourceBundle.getString("editor.dynamicTableSortingDescending"));
		descendingSortPanel.add(descendingLabel);
		descendingSortPanel.add(descendingButton);

		sortOrderPanel.add(ascendingSortPanel);
		sortOrderPanel.add(descendingSortPanel);

		JPanel dummy = new JPanel();
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		// The direction panel in row 3 keeps the 30-pixel bottom inset set for the remove button,
		// because the insets are not reset here.
		gridbag.setConstraints(sortOrderPanel, constraints);
		main.add(sortOrderPanel);

		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.gridheight = 1;
		// EAST carries over to the down button as well, since it is not reset afterwards.
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 12, 4);
		gridbag.setConstraints(upButton, constraints);
		main.add(upButton);

		constraints.gridx = 1;
		constraints.gridy = 5;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 0, 4);
		gridbag.setConstraints(downButton, constraints);
		main.add(downButton);

		/*
		 * Add OK and cancel button to dialog.
		 */
		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout(orientation, buttongap, 0));
		buttons.setBorder(BorderFactory.createEmptyBorder(20, 0, bottomgap, 0));
		buttons.add(okButton);
		buttons.add(cancelButton);

		content.add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in the dialog triggers the OK button.
		getRootPane().setDefaultButton(okButton);

		/*
		 * Set internationalisation strings and add action events.
		 */
		okButton.setActionCommand("ok");
		cancelButton.setActionCommand("cancel");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		availableColumnsList.addListSelectionListener(this);
		sortingColumnsList.addListSelectionListener(this);
		availableColumnsList.addMouseListener(this);
		sortingColumnsList.addMouseListener(this);

		removeButton.setActionCommand("remove");
		removeButton.addActionListener(this);
		addButton.setActionCommand("add");
		addButton.addActionListener(this);

		upButton.setActionCommand("up");
		upButton.addActionListener(this);
		downButton.setActionCommand("down");
		downButton.addActionListener(this);

		// The direction only matters when there is at least one sorting column. With none, the
		// choice is locked to ascending; like the column list, it is written only on OK.
		if (elem.getSortingColumnCount() > 0) {
			ascendingButton.setEnabled(true);
			descendingButton.setEnabled(true);
		} else {
			ascendingButton.setEnabled(false);
			descendingButton.setEnabled(false);
			ascendingButton.setSelected(true);
			descendingButton.setSelected(false);
		}

		// Texts must be set before the preferred sizes are compared below, otherwise the equalized
		// widths would not match the final labels.
		getStrings();
		// Neither list has a selection yet, so all four move buttons start disabled.
		manageButtons();

		// With single selection, getSelectedIndex identifies the only selected entry, which every
		// move operation relies on.
		availableColumnsList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sortingColumnsList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		/*
		 * Make buttons equal
		 */
		if (upButton.getPreferredSize().width > downButton.getPreferredSize().width)
			downButton.setPreferredSize(upButton.getPreferredSize());
		else
			upButton.setPreferredSize(downButton.getPreferredSize());

		// The wider button's preferred size is copied to the narrower one; for example widths 60
		// and 80 both become 80.
		if (addButton.getPreferredSize().width > removeButton.getPreferredSize().width)
			removeButton.setPreferredSize(addButton.getPreferredSize());
		else
			addButton.setPreferredSize(removeButton.getPreferredSize());

		dummy.setPreferredSize(removeButton.getPreferredSize());
		/*
		 * Make dialog nice
		 */
		pack();

		/*
		 * Set dialog location in the centre of the frame.
		 */
		Frame frame = JOptionPane.getFrameForComponent(parent);
		// Without a showing frame the dialog is centered on the screen.
		Point p = frame.isShowing() ? frame.getLocationOnScreen() : new Point(0, 0);
		// Centering uses the frame's bounds when it is showing, otherwise the whole screen from
		// the origin.
		Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension fsize = frame.isShowing() ? frame.getSize() : ssize;
		Dimension dsize = getSize();
		// For example, a frame 1000 wide at x 100 and a dialog 400 wide give x = (1000 - 400) / 2
		// + 100 = 400.
		int x = (fsize.width - dsize.width) / 2 + p.x;
		int y = (fsize.height - dsize.height) / 2 + p.y;

		// Clamp to the screen: a negative position becomes 0, and a dialog reaching past the right
		// or bottom edge is shifted back so its far edge meets the screen edge.
		if (x < 0) {
			x = 0;
		} else if ((x + dsize.width) > ssize.width) {
			x = ssize.width - dsize.width;
		}

		if (y < 0) {
			y = 0;
		} else if ((y + dsize.height) > ssize.height) {
			y = ssize.height - dsize.height;
		}

		setLocation(x, y);
	}

	/**
	 * Set resource strings.
	 */
	private void getStrings() {
		// Any exception while reading the resources switches every text to the built-in English
		// strings, replacing those already set in this block.
		try {
			okButton.setText(resourceBundle.getString("ok"));
			cancelButton.setText(resourceBundle.getString("cancel"));

			setTitle(resourceBundle.getString("sortingColumns.title"));
			addButton.setText(resourceBundle.getString("columns.add"));
			removeButton.setText(resourceBundle.getString("columns.remove"));
			upButton.setText(resourceBundle.getString("columns.up"));
			downButton.setText(resourceBundle.getString("columns.down"));
			availableColumnsLabel.setText(resourceBundle.getString("columns.availableColumns"));
			sortingColumnsLabel.setText(resourceBundle.getString("columns.selectedColumns"));
			ascendingLabel.setText(resourceBundle.getString("editor.dynamicTableSortingAscending"));
			descendingLabel.setText(resourceBundle.getString("editor.dynamicTableSortingDescending"));

		} catch (Exception ex) {
			addButton.setText("Add");
			removeButton.setText("Remove");
			upButton.setText("Up");
			downButton.setText("Down");
			availableColumnsLabel.setText("Available Columns:");
			sortingColumnsLabel.setText("Selected Columns:");
			ascendingLabel.setText("Ascending");
			descendingLabel.setText("Descending");

			setTitle("Column Selection");
			okButton.setText("OK");
			cancelButton.setText("Cancel");
		}
	}

	/**
	 * Mouse listeners.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Double click moves column.
	 */
	public void mousePressed(MouseEvent e) {
		// The second press of a double click has a click count of 2; the action applies to the
		// entry currently selected in the clicked list.
		if (e.getClickCount() > 1) {
			if (e.getComponent().equals(availableColumnsList)) {
				addColumn();
			} else if (e.getComponent().equals(sortingColumnsList)) {
				removeColumn();
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Catch button pressed events.
	 * 
	 * @param e
	 *            the synthesized event
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		// OK compares the edited list with the table's current sorting names entry by entry and
		// writes the names only when they differ.
		if (cmd.equals("ok")) {
			if (table != null && sortingModel != null) {

				String[] names = table.getSortingColumnNames();
				boolean ident = true;

				// A different length counts as changed without comparing entries.
				if (names.length == sortingModel.getSize()) {
					for (int i = 0; i < names.length && ident; i++) {
						if (!names[i].equals(sortingModel.elementAt(i).columnName)) {
							ident = false;
						}
					}
				} else
					ident = false;

				if (!ident) {
					String[] cols = new String[sortingModel.getSize()];
					for (int i = 0; i < sortingModel.getSize(); i++) {
						cols[i] = sortingModel.elementAt(i).columnName;
					}
					table.setSortingColumnNames(cols);
					ok = true;
				}
				// The direction is compared and written separately, so changing only the direction
				// still sets ok.
				if (table.isAscendingColumnSorting() != ascendingButton.isSelected()) {
					table.setAscendingColumnSorting(ascendingButton.isSelected());
					ok = true;
				}
			}

			// Hiding the modal dialog ends the blocking setVisible call in doModal.
			setVisible(false);
		} else if (cmd.equals("cancel")) {
			setVisible(false);
		} else if (cmd.equals("add")) {
			addColumn();
		} else if (cmd.equals("remove")) {
			removeColumn();
		} else if (cmd.equals("up")) {
			moveColumnUp();
		} else if (cmd.equals("down")) {
			moveColumnDown();
		}
	}

	/**
	 * Move the selected column up by one row.
	 */
	private void moveColumnUp() {
		if (sortingModel != null) {
			int i = sortingColumnsList.getSelectedIndex();
			// An index below 1 covers both no selection (-1) and the first row, which cannot move
			// up.
			if (i < 1)
				return;

			Column moved = sortingModel.elementAt(i);
			Column other = sortingModel.elementAt(i - 1);
			// Swapping the two entries in place changes the order without removing anything from
			// the model.
			sortingModel.setElementAt(other, i);
			sortingModel.setElementAt(moved, i - 1);

			// Reselecting the moved row keeps the selection on it; the selection event then runs
			// manageButtons through valueChanged.
			sortingColumnsList.setSelectedIndex(i - 1);
			sortingColumnsList.ensureIndexIsVisible(i - 1);
		}
	}

	/**
	 * Move the selected column down by one row.
	 */
	private void moveColumnDown() {
		if (sortingModel != null) {
			int i = sortingColumnsList.getSelectedIndex();

			// Returns with no selection or on the last row; for example, with three entries index
			// 2 cannot move down.
			if (i < 0 || i >= sortingModel.getSize() - 1)
				return;

			Column moved = sortingModel.elementAt(i);
			Column other = sortingModel.elementAt(i + 1);
			sortingModel.setElementAt(other, i);
			sortingModel.setElementAt(moved, i + 1);

			sortingColumnsList.setSelectedIndex(i + 1);
			sortingColumnsList.ensureIndexIsVisible(i + 1);
		}
	}

	/**
	 * Move the selected available column to the sorting columns, before the
	 * selected sorting column or at the end.
	 */
	private void addColumn() {
		if (availableModel != null && sortingModel != null) {
			int i = availableColumnsList.getSelectedIndex();
			if (i >= 0) {

				// With a sorting row selected, the new column goes in before it; for example,
				// adding B while Y is selected in X, Y, Z gives X, B, Y, Z. Otherwise it is
				// appended.
				int j = sortingColumnsList.getSelectedIndex();
				if (j >= 0) {
					// remove returns the Column taken out, so the same entry moves from one model
					// to the other.
					sortingModel.add(j, availableModel.remove(i));
				} else
					sortingModel.addElement(availableModel.remove(i));
			}

			manageButtons();
			// Direction buttons are enabled whenever this runs, even when no available column was
			// selected and nothing moved.
			ascendingButton.setEnabled(true);
			descendingButton.setEnabled(true);
		}
	}

	/**
	 * Move the selected sorting column back to the sorted available columns.
	 */
	private void removeColumn() {
		if (availableModel != null && sortingModel != null) {
			int i = sortingColumnsList.getSelectedIndex();

			if (i >= 0 && sortingModel.getSize() > 0) {
				Column obj = sortingModel.remove(i);

				// Removing the last sorting column disables the direction buttons but leaves the
				// current radio selection as it was.
				if (sortingModel.getSize() == 0) {
					ascendingButton.setEnabled(false);
					descendingButton.setEnabled(false);
				}

				int size = availableModel.getSize();
				if (size > 0) {
					boolean added = false;
					// Inserts before the first available entry that is not smaller, keeping the
					// list sorted; for example, removing "city" from available Amount, Date
					// compares greater than Amount and smaller than Date, so it lands at index 1.
					for (int c = 0; c < size && !added; c++) {
						if (obj.compareTo(availableModel.elementAt(c)) <= 0) {
							availableModel.add(c, obj);
							added = true;
						}
					}
					// A column greater than every available entry is appended at the end.
					if (!added) {
						availableModel.addElement(obj);
					}
				} else
					availableModel.addElement(obj);

				manageButtons();
			}
		}
	}

	/**
	 * Display dialog modal, will block until the dialog is closed.
	 * 
	 * @return <code>true</code> if the user pressed OK button
	 */
	public boolean doModal() {
		// Blocks while the modal dialog is visible, then releases its resources before reporting
		// whether OK changed the table.
		setVisible(true);
		dispose();
		return ok;
	}

	/**
	 * Manage the buttons.
	 */
	private void manageButtons() {
		// Add is enabled only while an available column is selected.
		if (availableColumnsList.getSelectedIndex() >= 0) {
			addButton.setEnabled(true);
		} else
			addButton.setEnabled(false);

		int i = sortingColumnsList.getSelectedIndex();

		if (sortingModel == null || i < 0 || sortingModel.getSize() <= 0) {
			removeButton.setEnabled(false);
			downButton.setEnabled(false);
			upButton.setEnabled(false);
		} else {
			removeButton.setEnabled(true);

			// Down is enabled unless the last row is selected, and Up unless the first row is,
			// matching the bounds checked in the move methods.
			if (i < sortingModel.getSize() - 1) {
				downButton.setEnabled(true);
			} else {
				downButton.setEnabled(false);
			}

			if (i > 0) {
				upButton.setEnabled(true);
			} else {
				upButton.setEnabled(false);
			}
		}
	}

	/**
	 * Return the description of the column as defined for the table in the
	 * form definition, or the column name if there is none.
	 * 
	 * @param name
	 *            the name of the column
	 * @param def
	 *            the form definition
	 * 
	 * @return the display name of the column
	 */
	public String getDisplayName(String name, FormDefinition def) {
		// With no name, form definition or table identifier there is nothing to look up, so the
		// name is returned unchanged.
		if (name == null || def == null || table.getIdentifier() == null) {
			return name;
		}

		// The table's own definition is found by its identifier; any element that is not a dynamic
		// table leaves the raw name.
		FormElementDefinition ele = def.get(table.getIdentifier());
		if (ele == null || ele.getType() != FormConstants.ElementType.DYNAMICTABLE_ELEMENT) {
			return name;
		}

		DynamicTableElementDefinition elem = (DynamicTableElementDefinition) ele;

		Iterator it = elem.getColumns();

		while (it.hasNext()) {
			DynamicTableElementDefinition.Column col = (DynamicTableElementDefinition.Column) it.next();
			if (col.getName() != null && col.getName().equals(name)) {
				String description = col.getDescription();
				// A null or blank description falls back to the column name.
				if (description != null && description.trim().length() > 0) {
					name = description;
				}
				// Only the first column with a matching name is used.
				break;
			}
		}

		return name;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Both lists share this listener, so a selection change in either one refreshes every
		// button.
		manageButtons();
	}
}
