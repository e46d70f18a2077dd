package de.selnotec.form.design.editor;

import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.FormattedTextField;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeListener;

/**
 * This class serves as a basic class for implementing printer name editors, which let the user choose
 * a printer name. The user may choose one of the available printer names or type in another name.
 * The editor consists of a text field and a button which shows a popup menu from which one of the
 * available printer names can be chosen...
 */
public abstract class AbstractPrinterEditor extends AbstractEditor implements ActionListener {

  /**
   * The component used for presentation.
   */
  protected JPanel component;
  /**
   * The printer text field.
   */
  protected FormattedTextField printerField;
  /**
   * The button to invoke the menue which shows all valid printer names.
   */
  protected ToolBarButton chooserButton;
  /**
   * The current printer name.
   */
  protected String printer;
  /**
   * The menu items used for selection the possible printer names.
   */
  protected JMenuItem[] items;


  /**
   * Creates a new printer editor.
   * 
   * @param bundle
   *          the resource bundle
   * @param listener
   *          the change listener
   * @param icon
   *          an optional icon for the chooser button. If none is specified then the button
   *          is displayed with a * as label.
   */
  public AbstractPrinterEditor(ResourceBundleFormatter bundle, ChangeListener listener, Icon icon) {
    super(bundle, listener);
    // Null flavor and attributes list every print service; with none found, items stays null.
    PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
    if (services != null && services.length > 0) {
      items = new JMenuItem[services.length];
      for (int i = 0; i < services.length; i++) {
        String name = services[i].getName();
        items[i] = new JMenuItem(name);
        // The action command is the printer name, so actionPerformed can copy it into the text
        // field.
        items[i].setActionCommand(name);
        items[i].addActionListener(this);
      }
    }

    printerField = new FormattedTextField();
    printerField.addActionListener(this);
    printerField.setActionCommand("printer");

    InputVerifier inver = new InputVerifier() {

      public boolean verify(JComponent input) {
        // A null event is passed on focus loss; actionPerformed treats a null command like the
        // field's own command.
        AbstractPrinterEditor.this.actionPerformed(null);
        return true;
      }
    };
    printerField.setInputVerifier(inver);

    if (icon != null)
      chooserButton = new ToolBarButton(icon);
    else
      chooserButton = new ToolBarButton("*");

    chooserButton.addActionListener(this);
    chooserButton.setActionCommand("chooser");
    chooserButton.setFocusPainted(false);
    // Not focusable, so pressing it does not take focus from the text field or trigger its
    // verifier.
    chooserButton.setFocusable(false);
    // The chooser is only enabled when at least one print service was found.
    chooserButton.setEnabled(items != null && items.length > 0);
    // = create the user interface..
    component = new JPanel(new BorderLayout());
    component.add(printerField, BorderLayout.CENTER);
    component.add(chooserButton, BorderLayout.EAST);
  }

  /**
   * Returns the swing component used for the editors presentation.
   * 
   * @return a swing component
   */
  public JComponent getComponent() {
    return component;
  }

  /**
   * Changes the current printer name.
   * 
   * @param newPrinter
   *          the new printer name
   */
  protected void setPrinter(String newPrinter) {
    printer = newPrinter;
    // The field is set directly, so updatePrinter is not called.
    printerField.setValue(newPrinter);
  }

  /**
   * Method to be implemented by subclasses to be informed when the user
   * changed the printer name.
   * 
   * @param newPrinter
   *          the new printer name
   */
  protected abstract void updatePrinter(String newPrinter);

  /**
   * Invoked when the user has either selected a printer name from the popup
   * menue or when the user entered a printer name in the text field and
   * pressed the enter key or when the printer name text field lost the
   * focus.
   */
  public void actionPerformed(ActionEvent e) {
    String cmd = e != null ? e.getActionCommand() : null;
    if ("chooser".equals(cmd)) {
      JPopupMenu popup = new JPopupMenu();
      if (items != null && items.length > 0) {
        for (JMenuItem item : items) {
          popup.add(item);
        }
      }
      popup.pack();
      // The popup is aligned to the button's right edge and opens just below it.
      popup.show(chooserButton, chooserButton.getWidth() - popup.getPreferredSize().width, chooserButton
        .getHeight());
    } else {
      // Any other command is a printer name from a menu item, which is copied into the field
      // first.
      if (cmd != null && !"printer".equals(cmd)) {
        printerField.setValue(cmd);
      }
      String value = (String)printerField.getValue();
      String current = printer;
      // A printer change calls updatePrinter and fires a change event.
      if ((value != null && current != null && !value.equals(current))) {
        printer = value;
        updatePrinter(value);
        fireStateChanged();
      } else if ((value != null && current == null) ||
                 (value == null && current != null)) {
        printer = value;
        updatePrinter(value);
        fireStateChanged();
      }
    }
  }

  /**
   * Updates the editors user interface.
   */
  protected void updateComponentUI() {
    if (component != null) {
      component.updateUI();
      printerField.updateUI();
      chooserButton.updateUI();
    }
  }
}
