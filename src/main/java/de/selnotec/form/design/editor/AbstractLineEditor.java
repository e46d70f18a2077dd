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
 * This class serves as a basic class for implementing line editors, for example used to set line
 * properties of different form elements, page margin configuration and so on. The editor itself
 * consists of a combo box with line style entries.
 * </p>
 */
public abstract class AbstractLineEditor extends AbstractEditor implements FormConstants,
                                                                           ActionListener {

  /**
   * Contains all possible line style constants.
   */
  protected int[] lines;
  /**
   * The component used for presentation.
   */
  protected JComboBox component;
  /**
   * The data model.
   */
  protected DefaultComboBoxModel model;
  /**
   * The current line style.
   */
  protected int line = -1;

  /**
   * Creates a new line editor which localizes values with the specified language.
   * 
   * @param bundle
   *          the resource bundle
   * @param listener
   *          the change listener
   */
  public AbstractLineEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener);
    // The array order is the combo box order: entry i shows the label of lines[i], and the
    // selected index maps back through this array.
    lines =
            new int[] { -1, 6, 7, 9, 10, 5, 8, 4, 3, 11 };
    model = new DefaultComboBoxModel();
    component = new JComboBox(model);
    // Filled before the listener is added, so building the model fires no change to subclasses.
    fillModel();
    component.addActionListener(this);
  }

  /**
   * Fills the data model depending on the applications locale.
   */
  private void fillModel() {
    model.removeAllElements();
    for (int i = 0; i < lines.length; i++) {
      try {
        switch (lines[i]) {
          // Both -1 and 0 show an empty entry, which stands for no line style set.
          case -1:
          case 0:
            model.addElement("");
            break;
          case 3:
            model.addElement(resourceBundle.getString("line.dash"));
            break;
          case 4:
            model.addElement(resourceBundle.getString("line.dot"));
            break;
          case 5:
            model.addElement(resourceBundle.getString("line.medium"));
            break;
          case 6:
            model.addElement(resourceBundle.getString("line.none"));
            break;
          case 7:
            model.addElement(resourceBundle.getString("line.thin"));
            break;
          case 8:
            model.addElement(resourceBundle.getString("line.thick"));
            break;
          case 9:
            model.addElement(resourceBundle.getString("line.thinThin"));
            break;
          case 10:
            model.addElement(resourceBundle.getString("line.ultraThin"));
            break;
          case 11:
            model.addElement(resourceBundle.getString("line.double"));
            break;
        }
      } catch (Exception exc) {
        // A missing bundle key shows the raw constant instead, so the model keeps one entry per
        // array slot and indices stay aligned.
        model.addElement(String.valueOf(lines[i]));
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
   * Changes the current line style.
   * 
   * @param newLine
   *          the new line style
   */
  protected void setLine(int newLine) {
    // Any value below -1 is treated as the unset value -1.
    if (newLine < -1) newLine = -1;
    line = newLine;
    int index = -1;
    for (int i = 0; i < lines.length && index < 0; i++) {
      if (line == lines[i]) index = i;
    }
    // A value not in the array selects the first, empty entry while the field keeps the value
    // passed in.
    if (index < 0) index = 0;
    // The listener is removed around the selection so a programmatic change does not call
    // updateLine or fire a change event.
    component.removeActionListener(this);
    component.setSelectedIndex(index);
    component.addActionListener(this);
  }

  /**
   * Invoked when the user selects a new line style in the combo box.
   * 
   * @param e
   *          the action event
   */
  public void actionPerformed(ActionEvent e) {
    int i = component.getSelectedIndex();
    // A negative index means nothing is selected; reselecting the current style is ignored.
    if (i >= 0 && line != lines[i]) {
      line = lines[i];
      updateLine(line);
      fireStateChanged();
    }
  }

  /**
   * Called when a new line style was chosen by the user.
   * 
   * @param newLine
   *          the new line style
   */
  protected abstract void updateLine(int newLine);

  /**
   * Updates the editors user interface.
   */
  protected void updateComponentUI() {
    if (component != null) {
      component.updateUI();
      // The model is rebuilt after the UI update so labels follow a changed locale; the current
      // selection is restored afterwards.
      component.removeActionListener(this);
      fillModel();
      component.addActionListener(this);
      setLine(line);
    }
  }
}
