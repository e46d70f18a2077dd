/*
 * Shows a modal dialog in which the user picks which columns of a dynamic table are shown and in
 * what order. The constructor fills two list models: the table's selected columns in their current
 * order, and every other column sorted by display name. It also stores each selected column's
 * formatting attributes under the column name. The add, remove, up and down actions move entries
 * between the two models, and every selection change refreshes the button states. On OK, a changed
 * selection is written back to the table, then type and description come from the form definition,
 * and the stored attributes are reapplied to each column at its new index.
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
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ColumnsDialog extends JDialog implements ActionListener, ListSelectionListener,
    MouseListener {

  /**
   * Pairs a column's internal name with the label shown in the lists; toString returns the label,
   * so JList renders it, and compareTo orders entries by label ignoring case.
   */
  private static class Column implements Comparable {
    public String columnName, displayName;

    public Column(String column, String display) {
      columnName = column;
      displayName = display;
    }

    public String toString() {
      return displayName;
    }

    /**
     * Compares against the other object's toString, so any object is ordered by its text; a null
     * argument, a null text or a null own label returns -1, so this entry sorts before the other.
     * Example: "amount" against "Date" is negative because case is ignored.
     */
    public int compareTo(Object o) {
      if (o == null || o.toString() == null || displayName == null) {
        return -1;
      }

      return displayName.compareToIgnoreCase(o.toString());
    }

  }

  /**
   * Becomes true only when OK actually changed the table's column selection; doModal returns it.
   */
  private boolean ok = false;

  private final ResourceBundleFormatter resourceBundle;
  private final DefaultListModel<Column> availableModel, selectedModel;
  private final DynamicTableElement table;
  private final FormDefinition definition;
  /**
   * Maps a column name to the 19 attributes read from the table when the dialog opened. Keying by
   * name lets the attributes follow a column to its new position; the array order must match both
   * the reads in the constructor and the writes in actionPerformed.
   */
  private final Map<String, Object[]> columnAttributes;

  private final JButton okButton;
  private final JButton cancelButton;
  private final JButton addButton, removeButton, upButton, downButton;

  private final ExtendedLabel availableColumnsLabel = new ExtendedLabel();
  private final ExtendedLabel selectedColumnsLabel = new ExtendedLabel();

  private final JList<Column> availableColumnsList = new JList<Column>(), selectedColumnsList = new JList<Column>();

  @SuppressWarnings("unchecked")
  public ColumnsDialog(final Component parent, final ResourceBundleFormatter resource,
      final DynamicTableElement elem, final FormDefinition def) {
    // Uses the parent's frame as modal owner; the title stays empty until getStrings sets it.
    super(javax.swing.JOptionPane.getFrameForComponent(parent), "", true);

    setResizable(false);
    table = elem;
    definition = def;
    resourceBundle = resource;

    // models
    availableModel = new DefaultListModel<Column>();
    selectedModel = new DefaultListModel<Column>();

    // get column names
    String[] names = table.getColumnNames();
    List<Column> vec = new LinkedList<Column>();
    for (String columnName : names) {
      // getDisplayName reads this.table, so table must already be assigned above.
      vec.add(new Column(columnName, getDisplayName(columnName, def)));
    }

    // The available list starts sorted by label ignoring case; removeColumn depends on this order
    // to put a returned column back in place.
    Collections.sort(vec); // sort

    names = table.getSelectedColumnNames();
    // Save attributes
    columnAttributes = new HashMap<String, Object[]>();
    int index;
    // i indexes both the name array and the table's per-column getters, so the attributes are read
    // by the column's current position among the selected columns.
    for (int i = 0; i < names.length; i++) {
      selectedModel.addElement(new Column(names[i], getDisplayName(names[i], def)));
      // a selected column is no longer offered as available column
      for (index = 0; index < vec.size(); index++) {
        Column col = vec.get(index);
        if (col.columnName.equals(names[i])) {
          vec.remove(index);
          break;
        }
      }
      // Integers are boxed so all attributes fit one Object array; entry k here is read back as
      // attrs[k] on OK.
      Object[] attrs = {elem.getColumnBackground(i),
                        new Integer(elem.getColumnBorder(i)),
                        elem.getColumnBorderColor(i),
                        elem.getColumnFont(i),
                        elem.getColumnForeground(i),
                        elem.getColumnInsets(i),
                        new Integer(elem.getColumnWidth(i)),
                        new Integer(elem.getHorizontalColumnAlignment(i)),
                        elem.getColumnDatePattern(i),
                        new Integer(elem.getColumnFormat(i)),
                        elem.getColumnNumberPattern(i),
                        elem.getDisplayName(i),
                        elem.getHeaderColumnBackground(i),
                        new Integer(elem.getHeaderColumnBorder(i)),
                        elem.getHeaderColumnBorderColor(i),
                        elem.getHeaderColumnFont(i),
                        elem.getHeaderColumnForeground(i),
                        elem.getHeaderColumnInsets(i),
                        new Integer(elem.getHorizontalHeaderColumnAlignment(i)),
      };
      columnAttributes.put(names[i], attrs);
    }

    // The columns left in vec are the unselected ones, still in sorted order.
    vec.forEach(availableModel::addElement);
    availableColumnsList.setModel(availableModel);
    selectedColumnsList.setModel(selectedModel);

    // create components
    okButton = new JButton();
    cancelButton = new JButton();

    // Auswahl
    addButton = new JButton();
    removeButton = new JButton();
    upButton = new JButton();
    downButton = new JButton();

    final int topgap = 7;
    final int leftgap = 10;
    final int bottomgap = 7;
    final int rightgap = 10;
    final int buttongap = 20;
    final int orientation = FlowLayout.CENTER;

    // main container
    final Container cont = getContentPane();
    cont.setLayout(new BorderLayout());

    // top panel
    final JPanel main = new JPanel();
    main.setBorder(BorderFactory.createEmptyBorder(topgap, leftgap, 0, rightgap));
    cont.add(main, BorderLayout.CENTER);
    // layout definition
    final GridBagLayout gridbag = new GridBagLayout();
    main.setLayout(gridbag);
    final GridBagConstraints c = new GridBagConstraints();
    // Only row 0 uses this counter; the later rows are set directly.
    int gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    c.weighty = 0.0;

    // Layout labels
    c.gridx = 0;
    c.gridy = gridy;
    c.gridwidth = 1;
    // ly is the gap below each label and lx keeps the left label clear of the button column.
    int ly = 2, lx = 30;
    c.insets = new Insets(0, 0, ly, lx);
    gridbag.setConstraints(availableColumnsLabel, c);
    main.add(availableColumnsLabel);

    c.gridx = 2;
    c.insets = new Insets(0, 0, ly, 0);
    gridbag.setConstraints(selectedColumnsLabel, c);
    main.add(selectedColumnsLabel);

    // Layout left column, List
    final JScrollPane scroll1 = new JScrollPane(availableColumnsList);
    // The width of 220 sets each list's column; the height follows the six rows the pane spans,
    // because fill is BOTH.
    scroll1.setPreferredSize(new Dimension(220, 20));
    c.gridx = 0;
    c.gridy = 1;
    c.gridheight = 6;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0, 0, 0, 4);
    gridbag.setConstraints(scroll1, c);
    main.add(scroll1);

    // Layout middle column
    c.gridx = 1;
    c.gridy = 1;
    // A weight of zero keeps the button column narrow, so extra width goes to the two lists.
    c.weightx = 0;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(0, 0, 12, 4);
    gridbag.setConstraints(addButton, c);
    main.add(addButton);

    // Layout right column, List
    final JScrollPane scroll2 = new JScrollPane(selectedColumnsList);
    scroll2.setPreferredSize(new Dimension(220, 20));
    c.gridx = 2;
    c.gridy = 1;
    c.weightx = 1.0;
    c.gridheight = 6;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0, 0, 0, 0);
    gridbag.setConstraints(scroll2, c);
    main.add(scroll2);

    c.gridx = 1;
    c.gridy = 2;
    c.weightx = 0;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(0, 0, 30, 4);
    gridbag.setConstraints(removeButton, c);
    main.add(removeButton);

    // An empty panel in row 3 acts as a spacer; its size is set to the remove button's later,
    // which separates add/remove from up/down.
    final JPanel dummy = new JPanel();
    c.gridx = 1;
    c.gridy = 3;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(dummy, c);
    main.add(dummy);

    // middle column, move buttons
    c.gridx = 1;
    c.gridy = 4;
    c.gridheight = 1;
    // GridBagLayout.setConstraints copies the constraints, so reusing c is fine; this EAST anchor
    // also stays in effect for the down button.
    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(0, 0, 12, 4);
    gridbag.setConstraints(upButton, c);
    main.add(upButton);

    c.gridx = 1;
    c.gridy = 5;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(0, 0, 0, 4);
    gridbag.setConstraints(downButton, c);
    main.add(downButton);

    // bottom panel
    final JPanel buttons = new JPanel();
    buttons.setLayout(new FlowLayout(orientation, buttongap, 0));
    buttons.setBorder(BorderFactory.createEmptyBorder(20, 0, bottomgap, 0));
    buttons.add(okButton);
    buttons.add(cancelButton);
    cont.add(buttons, BorderLayout.SOUTH);

    // use OK button as default
    getRootPane().setDefaultButton(okButton);
    okButton.setActionCommand("ok");
    cancelButton.setActionCommand("cancel");
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    availableColumnsList.addListSelectionListener(this);
    selectedColumnsList.addListSelectionListener(this);
    availableColumnsList.addMouseListener(this);
    selectedColumnsList.addMouseListener(this);

    removeButton.setActionCommand("remove");
    removeButton.addActionListener(this);
    addButton.setActionCommand("add");
    addButton.addActionListener(this);
    upButton.setActionCommand("up");
    upButton.addActionListener(this);
    downButton.setActionCommand("down");
    downButton.addActionListener(this);

    // The texts must be set before the width matching below, because preferred sizes depend on the
    // text.
    getStrings();
    // At this point neither list has a selection, so add, remove, up and down all start disabled.
    enableButtons();
    availableColumnsList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    selectedColumnsList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Gives both buttons of a pair the larger preferred size, comparing by width and copying the
    // whole dimension, so the pair lines up.
    if (upButton.getPreferredSize().width > downButton.getPreferredSize().width) {
      downButton.setPreferredSize(upButton.getPreferredSize());
    } else {
      upButton.setPreferredSize(downButton.getPreferredSize());
    }
    if (addButton.getPreferredSize().width > removeButton.getPreferredSize().width) {
      removeButton.setPreferredSize(addButton.getPreferredSize());
    } else {
      addButton.setPreferredSize(removeButton.getPreferredSize());
    }
    dummy.setPreferredSize(removeButton.getPreferredSize());

    pack();

    // position dialog frame
    final Frame frame = javax.swing.JOptionPane
        .getFrameForComponent(parent);
    // When the owner frame is not showing, the dialog is centered on the whole screen, starting
    // from origin 0,0.
    final Point p = frame.isShowing() ? frame.getLocationOnScreen() : new Point(0, 0);
    final Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
    final Dimension fsize = frame.isShowing() ? frame.getSize() : ssize;
    final Dimension dsize = getSize();

    // Centers over the frame. Example: frame at (100,50) sized 800x600 and dialog 500x300 give x =
    // 150 + 100 = 250 and y = 150 + 50 = 200.
    int x = (fsize.width - dsize.width) / 2 + p.x;
    int y = (fsize.height - dsize.height) / 2 + p.y;

    // Keeps the dialog on screen. Example: x = 1700 with width 500 on a 1920-wide screen becomes
    // 1420; a negative x becomes 0.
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
   * Any exception during lookup switches every text to the English set, which also overwrites
   * texts that had already been set before the failing key.
   */
  private void getStrings() {
    try
    {
      okButton.setText(resourceBundle.getString("ok"));
      cancelButton.setText(resourceBundle.getString("cancel"));
      setTitle(resourceBundle.getString("columns.title"));
      addButton.setText(resourceBundle.getString("columns.add"));
      removeButton.setText(resourceBundle.getString("columns.remove"));
      upButton.setText(resourceBundle.getString("columns.up"));
      downButton.setText(resourceBundle.getString("columns.down"));
      availableColumnsLabel.setText(resourceBundle.getString("columns.availableColumns"));
      selectedColumnsLabel.setText(resourceBundle.getString("columns.selectedColumns"));
    } catch (final Exception ex) {
      addButton.setText("Add");
      removeButton.setText("Remove");
      upButton.setText("Up");
      downButton.setText("Down");
      availableColumnsLabel.setText("Available Columns:");
      selectedColumnsLabel.setText("Selected Columns:");
      setTitle("Column Selection");
      okButton.setText("OK");
      cancelButton.setText("Cancel");
    }
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {

  }

  @Override
  public void mouseExited(MouseEvent e) {

  }

  @Override
  public void mousePressed(MouseEvent e) {
    // A click count above one is a double-click: it adds from the available list or removes from
    // the selected list. Both act on the list's selected index, not on the clicked cell.
    if (e.getClickCount() > 1) {
      if (e.getComponent().equals(availableColumnsList)) {
        addColumn();
      } else if (e.getComponent().equals(selectedColumnsList)) {
        removeColumn();
      }
    }

  }

  @Override
  public void mouseReleased(MouseEvent e) {
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    final String cmd = e.getActionCommand();

    if (cmd.equals("ok")) {
      // The selection counts as unchanged only when the count and every name in order match the
      // table's current selection.
      if (table != null && selectedModel != null) {
        final String[] names = table.getSelectedColumnNames();
        boolean ident = true;
        if (names.length == selectedModel.getSize()) {
          // same number of columns, compare order
          for (int i = 0; i < names.length && ident; i++) {
            if (!names[i].equals(selectedModel.elementAt(i).columnName)) {
              ident = false;
            }
          }
        } else {
          // different number of columns selected
          ident = false;
        }
        // With an unchanged selection the table is left untouched and ok stays false.
        if (!ident) {
          final String[] cols = new String[selectedModel.getSize()];
          for (int i = 0; i < selectedModel.getSize(); i++) {
            cols[i] = selectedModel.elementAt(i).columnName;
          }
          table.setSelectedColumnNames(cols);
          ok = true;

          // The definition's entry is cast to a dynamic table definition; for each selected name,
          // the first definition column with that name supplies the column type and description.
          final FormElementDefinition ele = definition.get(table.getIdentifier());
          if (ele != null) {
            final DynamicTableElementDefinition elem = (DynamicTableElementDefinition) ele;
            for (int i = 0; i < cols.length; i++) {
              final String name = cols[i];
              final Iterator it = elem.getColumns();
              while (it.hasNext()) {
                final DynamicTableElementDefinition.Column col = (DynamicTableElementDefinition.Column) it
                    .next();
                if (col.getName() != null && col.getName().equals(name)) {
                  table.setColumnType(i, col.getType());
                  table.setDisplayName(i, col.getDescription());
                  break;
                }
              }
            }
          }

          // Translate attributes back to table
          for (int i = 0; i < cols.length; i++) {
            String name = cols[i];
            Object[] attrs = columnAttributes.get(name);  // look up attributes
            if (attrs != null) {
              // Every setter gets null or -1 when the stored entry is null; the display name from
              // attrs[11] replaces the description set from the definition just above.
              table.setColumnBackground(i,
                  (attrs[0] != null ? (Color) attrs[0] : null));
              table.setColumnBorder(i,
                  (attrs[1] != null ? ((Integer) attrs[1]).intValue() : -1));
              table.setColumnBorderColor(i,
                  (attrs[2] != null ? (Color) attrs[2] : null));
              table.setColumnFont(i,
                  (attrs[3] != null ? (Font) attrs[3] : null));
              table.setColumnForeground(i,
                  (attrs[4] != null ? (Color) attrs[4] : null));
              table.setColumnInsets(i,
                  (attrs[5] != null ? (Insets) attrs[5] : null));
              table.setColumnWidth(i,
                  (attrs[6] != null ? ((Integer) attrs[6]).intValue() : -1));
              table.setHorizontalColumnAlignment(i,
                  (attrs[7] != null ? ((Integer) attrs[7]).intValue() : -1));
              table.setColumnDatePattern(i, (attrs[8] != null ? (String) attrs[8] : null));
              table.setColumnFormat(i,
                  (attrs[9] != null ? ((Integer) attrs[9]).intValue() : -1));
              table.setColumnNumberPattern(i, (attrs[10] != null ? (String) attrs[10] : null));
              table.setDisplayName(i, (attrs[11] != null ? (String) attrs[11] : null));

              table.setHeaderColumnBackground(i,
                  (attrs[12] != null ? (Color) attrs[12] : null));
              table.setHeaderColumnBorder(i,
                  (attrs[13] != null ? ((Integer) attrs[13]).intValue() : -1));
              table.setHeaderColumnBorderColor(i,
                  (attrs[14] != null ? (Color) attrs[14] : null));
              table.setHeaderColumnFont(i,
                  (attrs[15] != null ? (Font) attrs[15] : null));
              table.setHeaderColumnForeground(i,
                  (attrs[16] != null ? (Color) attrs[16] : null));
              table.setHeaderColumnInsets(i,
                  (attrs[17] != null ? (Insets) attrs[17] : null));
              table.setHorizontalHeaderColumnAlignment(i,
                  (attrs[18] != null ? ((Integer) attrs[18]).intValue() : -1));
            } else {
              // Resets all formatting to null or -1 but does not touch the display name, so a
              // newly added column keeps the description taken from the definition.
              table.setColumnBackground(i, null);
              table.setColumnBorder(i, -1);
              table.setColumnBorderColor(i, null);
              table.setColumnFont(i, null);
              table.setColumnForeground(i, null);
              table.setColumnInsets(i, null);
              table.setColumnWidth(i, -1);
              table.setHorizontalColumnAlignment(i, -1);
              table.setColumnDatePattern(i, null);
              table.setColumnFormat(i, -1);
              table.setColumnNumberPattern(i, null);
              table.setHeaderColumnBackground(i, null);
              table.setHeaderColumnBorder(i, -1);
              table.setHeaderColumnBorderColor(i, null);
              table.setHeaderColumnFont(i, null);
              table.setHeaderColumnForeground(i, null);
              table.setHeaderColumnInsets(i, null);
              table.setHorizontalHeaderColumnAlignment(i, -1);
            }
          }
        }
      }
      // Hiding the dialog ends the blocking setVisible call in doModal.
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
   * Swaps the selected entry with the one above it, keeps the moved entry selected and scrolls it
   * into view. An index of 0 or -1 (no selection) does nothing.
   */
  private void moveColumnUp() {
    if (selectedModel != null) {
      int i = selectedColumnsList.getSelectedIndex();
      if (i >= 1) {
        Column current = selectedModel.elementAt(i);
        Column previous = selectedModel.elementAt(i - 1);
        selectedModel.setElementAt(previous, i);
        selectedModel.setElementAt(current, i - 1);
        selectedColumnsList.setSelectedIndex(i - 1);
        selectedColumnsList.ensureIndexIsVisible(i - 1);
      }
    }
  }

  private void moveColumnDown() {
    if (selectedModel != null) {
      int i = selectedColumnsList.getSelectedIndex();
      // Works like moveColumnUp in the other direction; the last entry and the no-selection case
      // are ignored.
      if (i >= 0 && i < (selectedModel.getSize() - 1)) {
        Column current = selectedModel.elementAt(i);
        Column next = selectedModel.elementAt(i + 1);
        selectedModel.setElementAt(next, i);
        selectedModel.setElementAt(current, i + 1);
        selectedColumnsList.setSelectedIndex(i + 1);
        selectedColumnsList.ensureIndexIsVisible(i + 1);
      }
    }
  }

  /**
   * Moves the selected available column into the selected list, inserting it before the selected
   * entry if there is one and appending it otherwise, then refreshes the buttons.
   */
  private void addColumn() {
    if (availableModel != null && selectedModel != null) {
      int i = availableColumnsList.getSelectedIndex();
      if (i >= 0) {
        int j = selectedColumnsList.getSelectedIndex();
        if (j >= 0) {
          // Example: with [A, B, C] and B selected (j = 1), the new column X lands at index 1,
          // giving [A, X, B, C].
          selectedModel.add(j, availableModel.remove(i));
        } else {
          selectedModel.addElement(availableModel.remove(i));
        }
      }
      enableButtons();
    }
  }

  /**
   * Moves the selected column back to the available list; at least one column always stays
   * selected.
   */
  private void removeColumn() {
    if (availableModel != null && selectedModel != null) {
      int i = selectedColumnsList.getSelectedIndex();
      // the last remaining selected column cannot be removed
      if (i >= 0 && (selectedModel.getSize() > 1)) {
        Column removed = selectedModel.remove(i);
        int size = availableModel.getSize();
        if (size > 0) {
          boolean added = false;
          // Inserts before the first available entry whose label is equal or greater ignoring
          // case, which keeps the list sorted. Example: removing "City" from [Amount, Date] puts
          // it at index 1.
          for (int index = 0; index < size && !added; index++) {
            if (removed.compareTo(availableModel.elementAt(index)) <= 0) {
              availableModel.add(index, removed);
              added = true;
            }
          }
          // A label greater than every available label is appended at the end.
          if (!added) {
            availableModel.addElement(removed);
          }
        } else {
          availableModel.addElement(removed);
        }
        enableButtons();
      }
    }
  }

  /**
   * setVisible blocks because the dialog is modal; after it returns the dialog is disposed and the
   * result of OK is returned.
   */
  public boolean doModal() {
    setVisible(true);
    dispose();
    return ok;
  }

  /**
   * Add needs an available entry to be selected. Remove, up and down need a selected entry and
   * more than one selected column; up is off for the first entry and down is off for the last.
   * Example: three columns with index 2 selected enable remove and up but not down.
   */
  private void enableButtons() {
    if (availableColumnsList.getSelectedIndex() >= 0) {
      addButton.setEnabled(true);
    } else {
      addButton.setEnabled(false);
    }
    int i = selectedColumnsList.getSelectedIndex();
    if (selectedModel != null && i >= 0 && (selectedModel.getSize() > 1)) {
      removeButton.setEnabled(true);
      if (i < (selectedModel.getSize() - 1)) {
        downButton.setEnabled(true);
      } else {
        downButton.setEnabled(false);
      }
      if (i > 0) {
        upButton.setEnabled(true);
      } else {
        upButton.setEnabled(false);
      }
    } else {
      removeButton.setEnabled(false);
      downButton.setEnabled(false);
      upButton.setEnabled(false);
    }
  }

  /**
   * Looks up this table's element in the given definition and, only when it is a dynamic table
   * element, finds the first column with the given name. A description that is blank after
   * trimming, no match, or any null input falls back to the plain name.
   */
  public String getDisplayName(final String name, final FormDefinition def) {
    if (name != null && def != null && this.table.getIdentifier() != null) {
      final FormElementDefinition ele = def.get(this.table.getIdentifier());
      if (ele != null && ele.getType() == FormConstants.ElementType.DYNAMICTABLE_ELEMENT) {
        final DynamicTableElementDefinition elem = (DynamicTableElementDefinition) ele;
        final Iterator it = elem.getColumns();
        while (it.hasNext()) {
          final DynamicTableElementDefinition.Column col = (DynamicTableElementDefinition.Column) it
              .next();
          if (col.getName() != null && col.getName().equals(name)) {
            final String descr = col.getDescription();
            if (descr != null && descr.trim().length() > 0) {
              return descr;
            }
            break;
          }
        }
      }
    }
    return name;
  }

  /**
   * Both lists report here, so any selection change in either list refreshes the button states.
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    enableButtons();

  }

}
