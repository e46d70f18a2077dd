package de.selnotec.form.design.editor;

import de.selnotec.form.FormConstants;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * This class serves as a basic editor for changing number formats used for certain form elements
 * which can display text, like field elements, for example. The possible formats are currency related
 * number format, percentage formats or each plain decimal representation. It is also possible to set
 * a custom format.
 * </p>
 * <p>
 * Possible values are plain decimal number formats (3), currency related number formats (1), 
 * percentage related number formats (2) or custom number formats (4).
 * </p>
 */
public abstract class AbstractNumberFormatEditor extends AbstractEditor
                                                 implements FormConstants, ActionListener {

  /**
   * The allowed format constants.
   */
  protected int[] formats;
  /**
   * The component used for presentation.
   */
  protected JComboBox component;
  /**
   * The data model.
   */
  protected DefaultComboBoxModel model;
  /**
   * The current format.
   */
  protected int format = 3;


  /**
   * Creates a new number format editor which localizes values with the specified language.
   * 
   * @param bundle
   *          the resource bundle
   * @param listener
   *          the change listener
   */
  public AbstractNumberFormatEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener);
    // The array order is the combo box order: decimal first, then currency, percent and custom.
    formats =
            new int[] { 3, 1, 2, 4 };
    this.model = new DefaultComboBoxModel();
    component = new JComboBox(model);
    // Filled before the listener is added, so building the model fires no change.
    fillModel();
    component.addActionListener(this);
  }

  /**
   * Fills the data model depending on the applications locale.
   */
  private void fillModel() {
    model.removeAllElements();
    for (int i = 0; i < formats.length; i++) {
      try {
        switch (formats[i]) {
          case 3:
            model.addElement(resourceBundle.getString("numberFormat.decimal"));
            break;
          case 1:
            model.addElement(resourceBundle.getString("numberFormat.currency"));
            break;
          case 2:
            model.addElement(resourceBundle.getString("numberFormat.percent"));
            break;
          case 4:
            model.addElement(resourceBundle.getString("numberFormat.custom"));
            break;
        }
      } catch (Exception exc) {
        // A missing bundle key shows the raw constant, keeping one entry per array slot.
        model.addElement(String.valueOf(formats[i]));
      }
    }
  }

  /**
   * Returns the swing component used for the presentation of the editor.
   * 
   * @return a swing component
   */
  public JComponent getComponent() {
    return component;
  }

  /**
   * Changes the current number format.
   * 
   * @param newFormat
   *          the new number format
   */
  protected void setFormat(int newFormat) {
    format = newFormat;
    int index = -1;
    for (int i = 0; i < formats.length && index < 0; i++) {
      if (format == formats[i]) index = i;
    }
    // An unknown format selects the first, decimal entry while the field keeps the passed value.
    if (index < 0) index = 0;
    // The listener stays attached here; because format is already set, actionPerformed sees no
    // difference and fires nothing.
    component.setSelectedIndex(index);
  }

  /**
   * Invoked when the user selects a new number format in the combo box.
   * 
   * @param e
   *          the action event
   */
  public void actionPerformed(ActionEvent e) {
    int i = component.getSelectedIndex();
    // A negative index means no selection; reselecting the current format is ignored.
    if (i >= 0 && format != formats[i]) {
      format = formats[i];
      updateFormat(format);
      fireStateChanged();
    }
  }

  /**
   * Method to be invoked when the user changes the number format in the combo box.
   * 
   * @param newFormat
   *          the new number format
   */
  protected abstract void updateFormat(int newFormat);

  /**
   * Updates the editors user interface.
   */
  protected void updateComponentUI() {
    if (component != null) {
      component.updateUI();
      // The model is rebuilt after the UI update so labels follow a changed locale.
      component.removeActionListener(this);
      fillModel();
      setFormat(format);
      component.addActionListener(this);
    }
  }
}
