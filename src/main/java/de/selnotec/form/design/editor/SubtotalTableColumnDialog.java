/*
 * Modal dialog in which the user picks one dynamic table of a form and then one of that table's
 * numeric columns. The constructor collects each distinct non-empty table identifier with its
 * display text. While doing so, getTableName builds and stores one column list per table. Choosing
 * a table in the first combo box swaps that table's column list into the second box. Callers may
 * preselect entries with setTableColumn, then call doModal, and should read the four getters only
 * when it returned true.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.DynamicTableElement;
import de.selnotec.form.DynamicTableElementDefinition;
import de.selnotec.form.Form;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SubtotalTableColumnDialog extends JDialog implements ActionListener, FormConstants {
  /**
   * Becomes true only when OK is pressed with both a table and a column selected; doModal returns
   * it.
   */
  private boolean ok = false;
  private String tableIdentifier;
  private String tableIdentifierDescription;
  private String columnName;
  private String columnNameDescription;
  private final JButton okButton;
  private final JButton cancelButton;
  private final ExtendedLabel tableLabel = new ExtendedLabel();
  private final ExtendedLabel columnLabel = new ExtendedLabel();
  private final JComboBox tableBox = new JComboBox();
  private final JComboBox columnBox = new JComboBox();
  private final DefaultComboBoxModel tableModel;
  /**
   * Maps a table identifier to the combo model of its numeric columns; getTableName fills it
   * during construction, and it is read when a table is chosen or preset.
   */
  private final Map columnModels = new HashMap();
  
  
  public SubtotalTableColumnDialog(Component parent, ResourceBundleFormatter resource, Form form) { super(JOptionPane.getFrameForComponent(parent), "", true);
    setResizable(false);
    FormDefinition def = form.getDefinition();
    Vector tables = new Vector();
    // Rejects repeated identifiers, so a table shown by several elements appears once.
    Set check = new HashSet();
    Iterator it = form.iterator(FormConstants.ElementType.DYNAMICTABLE_ELEMENT);
    while (it.hasNext()) {
      DynamicTableElement dte = (DynamicTableElement)it.next();
      if (dte.getIdentifier() != null && dte.getIdentifier().length() > 0 &&
          check.add(dte.getIdentifier())) {
        // Besides returning the display text, getTableName stores the column model for this
        // identifier; without a matching definition the identifier itself is shown and no model is
        // stored.
        tables.add(new Value(dte.getIdentifier(), getTableName(dte.getIdentifier(), def)));
      }
    }
    // Sorted by display text, ignoring case, through Value.compareTo.
    Collections.sort(tables);
    tableModel = new DefaultComboBoxModel(tables);
    tableBox.setModel(tableModel);
    // Nothing is selected at first, so the column box stays empty until a table is chosen.
    tableBox.setSelectedIndex(-1);
    okButton = new JButton();
    cancelButton = new JButton();
    tableBox.setPreferredSize(new Dimension(500, tableBox.getPreferredSize().height));
    columnBox.setPreferredSize(new Dimension(500, columnBox.getPreferredSize().height));
    // Set texts of the GUI components
    setTitle(resource.getString("tableColumn.title"));
    tableLabel.setText(resource.getString("tableColumn.table"));
    columnLabel.setText(resource.getString("tableColumn.column"));
    okButton.setText(resource.getString("ok"));
    cancelButton.setText(resource.getString("cancel"));
    
    // Setup layout of the dialog's GUI components
    int topgap = 7;
    int leftgap = 10;
    int bottomgap = 7;
    int rightgap = 10;
    int buttongap = 20;
    int orientation = FlowLayout.CENTER;

    // Get the content pane of the dialog and assign BorderLayout
    Container cont = getContentPane();
    cont.setLayout(new BorderLayout());
    
    // Inlay panel
    JPanel main = new JPanel();
    // No bottom inset here; the button panel below adds its own 20 pixel top border.
    main.setBorder(BorderFactory.createEmptyBorder(topgap, leftgap, 0, rightgap));
    cont.add(main, BorderLayout.CENTER);
    
    // Set grid bag layout manager
    GridBagLayout gridbag = new GridBagLayout();
    main.setLayout(gridbag);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    // Three pixels separate each label from its box, and ten separate the table box from the
    // column label.
    constraints.insets = new Insets(0, 0, 3, 0);
    gridbag.setConstraints(tableLabel, constraints);
    main.add(tableLabel);
    
    constraints.gridy = 1;
    constraints.insets = new Insets(0, 0, 10, 0);
    gridbag.setConstraints(tableBox, constraints);
    main.add(tableBox);
    
    constraints.gridy = 2;
    constraints.insets = new Insets(0, 0, 3, 0);
    gridbag.setConstraints(columnLabel, constraints);
    main.add(columnLabel);
    
    constraints.gridy = 3;
    constraints.insets = new Insets(0, 0, 0, 0);
    gridbag.setConstraints(columnBox, constraints);
    main.add(columnBox);
    
    JPanel buttons = new JPanel();
    buttons.setLayout(new FlowLayout(orientation, buttongap, 0));
    buttons.setBorder(BorderFactory.createEmptyBorder(
      20, 0, bottomgap, 0));
    buttons.add(okButton);
    buttons.add(cancelButton);
    cont.add(buttons, BorderLayout.SOUTH);
    
    // Set default button
    getRootPane().setDefaultButton(okButton);
    
    // Set up action commands
    okButton.setActionCommand("ok");
    cancelButton.setActionCommand("cancel");
    // The combo box fires this command on every selection change, including programmatic ones from
    // setTableColumn.
    tableBox.setActionCommand("table");
    
    // Register the dialog as Action Listener 
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    tableBox.addActionListener(this);
    
    // Adjust size and center over the parent frame, kept on screen
    pack();
    Frame frame = JOptionPane.getFrameForComponent(parent);
    // If the parent frame is not showing, the dialog is centred on the whole screen from the
    // origin.
    Point p = frame.isShowing() ? frame.getLocationOnScreen() : new Point(0, 0);
    Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension fsize = frame.isShowing() ? frame.getSize() : ssize;
    Dimension dsize = getSize();
    // Example: a frame at x 100 with width 800 and a dialog 600 wide give x = (800 - 600) / 2 +
    // 100 = 200.
    int x = (fsize.width - dsize.width) / 2 + p.x;
    int y = (fsize.height - dsize.height) / 2 + p.y;
    // Keeps the dialog on screen; for example, x 900 with width 600 on a 1280 wide screen
    // overflows, so x becomes 1280 - 600 = 680.
    if (x < 0) {
      x = 0;
    }
    else if (x + dsize.width > ssize.width) {
      x = ssize.width - dsize.width;
    }
    if (y < 0) {
      y = 0;
    }
    else if (y + dsize.height > ssize.height) {
      y = ssize.height - dsize.height;
    }
    setLocation(x, y); 
  }
  
  /**
   * Returns the table definition's description when the form definition holds a dynamic-table
   * definition under this name, otherwise the name unchanged. Only byte, double, float, integer,
   * long, short and decimal columns go into the stored model; other types fall through the switch.
   */
  private String getTableName(String name, FormDefinition def) {
    if (name != null && def != null) {
      FormElementDefinition definition = def.get(name);
      if (definition != null && definition.getType() == FormConstants.ElementType.DYNAMICTABLE_ELEMENT) {
        DynamicTableElementDefinition tableDefinition = (DynamicTableElementDefinition)definition;
        Vector columns = new Vector();
        Iterator it = tableDefinition.getColumns();
        while (it.hasNext()) {
          DynamicTableElementDefinition.Column col = (DynamicTableElementDefinition.Column)it.next();
          switch (col.getType()) {
            case BYTETYPE:
            case DOUBLETYPE:
            case FLOATTYPE:
            case INTEGERTYPE:
            case LONGTYPE:
            case SHORTTYPE:
            case DECIMALTYPE:
              columns.add(new Value(col.getName(), col.getDescription()));
              break;
          }
        }
        Collections.sort(columns);
        columnModels.put(name, new DefaultComboBoxModel(columns));
        // A null description is later shown as empty text by Value.
        name = tableDefinition.getDescription();
      }
    }
    return name;
  }
  
  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if (cmd.equals("ok")) {
      Value tval = (Value)tableBox.getSelectedItem();
      Value cval = (Value)columnBox.getSelectedItem();
      // OK without both selections beeps and leaves the dialog open.
      if (tval != null && cval != null) {
        tableIdentifier = tval.id;
        // Taken from toString, so a null description is stored as an empty string.
        tableIdentifierDescription = tval.toString();
        columnName = cval.id;
        columnNameDescription = cval.toString();
        ok = true;
        // Hiding ends the blocking setVisible call in doModal.
        setVisible(false);
      }
      else {
        Toolkit.getDefaultToolkit().beep();
      }
    }
    else if (cmd.equals("cancel")) {
      // Cancel leaves ok false and the result fields as they were.
      setVisible(false);
    }
    else if (cmd.equals("table")) {
      ComboBoxModel model = null;
      Value val = (Value)tableBox.getSelectedItem();
      if (val != null) {
        model = (ComboBoxModel)columnModels.get(val.id);
      }
      // A table without a stored model gets an empty list, so no column of a previously chosen
      // table stays selectable.
      columnBox.setModel(model != null ? model : new DefaultComboBoxModel());
      columnBox.setSelectedIndex(-1);
    }
  }
  
   
  /**
   * setVisible blocks on this modal dialog until OK or Cancel hides it; the dialog is then
   * disposed, so each instance is shown once.
   */
  public boolean doModal() {
    setVisible(true);
    dispose();
    return ok;
  }
  
  /**
   * Matches by identifier, not display text. An unknown table leaves both boxes unchanged, and an
   * unknown column leaves the column box with no selection.
   */
  public void setTableColumn(String table, String column) {
    if (table != null) {
      int index = -1;
      for (int i = 0; i < tableModel.getSize() && index < 0; i++) {
        Value val = (Value)tableModel.getElementAt(i);
        if (table.equals(val.id)) {
          index = i;
        }
      }
      if (index >= 0) {
        // This fires the "table" action, which already installs the column model and clears its
        // selection; the steps below then select the requested column.
        tableBox.setSelectedIndex(index);
        if (column != null) {
          ComboBoxModel model = (ComboBoxModel)columnModels.get(table);
          if (model != null) {
            columnBox.setModel(model);
            index = -1;
            for (int i = 0; i < model.getSize() && index < 0; i++) {
              Value val = (Value)model.getElementAt(i);
              if (column.equals(val.id)) {
                index = i;
              }
            }
            columnBox.setSelectedIndex(index);
          }
        }
      }
    }
  }
  
  public String getTableIdentifier() {
    return tableIdentifier;
  }
  
  public String getTableIdentifierDescription() {
    return tableIdentifierDescription;
  }
  
  public String getColumnName() {
    return columnName;
  }
  
  public String getColumnNameDescription() {
    return columnNameDescription;
  }
  
  
  /**
   * List entry holding an identifier and a display text. Hash and ordering use only the
   * description, while equality also needs the same identifier.
   */
  private static class Value implements Comparable {
    public String id;
    public String description;
    
    
    public Value(String id, String description) {
      this.id = id;
      this.description = description;
    }
    
    public String toString() {
      return description != null ? description : "";
    }
    
    public int hashCode() {
      return toString().hashCode();
    }
    
    public boolean equals(Object obj) {
      if (obj == null) {
        return false;
      }
      else {
        // The instanceof test short-circuits before the cast, so other types return false without
        // an exception.
        return obj instanceof Value && toString().equals(obj.toString()) &&
          (id != null ? id.equals(((Value)obj).id) : ((Value)obj).id == null);
      }
    }
    
    public int compareTo(Object obj) {
      if (obj == null) {
        return -1;
      }
      else {
        // A null description is treated as empty, as in toString.
        return toString().compareToIgnoreCase(obj.toString());
      }
    }
  }
}
