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
 * This class serves as a basic class for implementing value orientation editors, for example used to set the layout
 * orientation of a form.
 * </p>
 * <p>
 * Possible values are portrait orientation (1), landscape orientation (2)
 * or both possible orientations (3).
 * </p>
 */
public abstract class AbstractOrientationEditor extends AbstractEditor
                                               implements FormConstants, ActionListener {

  /**
   * The allowed orientation constants.
   */
  protected int[] orientations;
  /**
   * The component used for presentation.
   */
  protected JComboBox component;
  /**
   * The data model.
   */
  protected DefaultComboBoxModel model;
  /**
   * The current orientation.
   */
  protected int orientation = 3;


  /**
   * Creates a new orientation editor which localizes values with the specified language.
   * 
   * @param bundle
   *          the resource bundle
   * @param listener
   *          the change listener
   */
  public AbstractOrientationEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener);
    // The array order is the combo box order, with both orientations first.
    orientations =
            new int[] { 3, 1, 2 };
    model = new DefaultComboBoxModel();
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
    for (int i = 0; i < orientations.length; i++) {
      try {
        switch (orientations[i]) {
          case 1:
            model.addElement(resourceBundle.getString("orientation.portrait"));
            break;
          case 2:
            model.addElement(resourceBundle.getString("orientation.landscape"));
            break;
          case 3:
            model.addElement(resourceBundle.getString("orientation.both"));
            break;
        }
      } catch (Exception exc) {
        // A missing bundle key shows the raw constant, keeping one entry per slot.
        model.addElement(String.valueOf(orientations[i]));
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
   * Changes the current orientation.
   * 
   * @param newOrientation
   *          the new orientation
   */
  protected void setOrientation(int newOrientation) {
    // Values below -1 become -1; since -1 is not in the array, the first entry is selected.
    if (newOrientation < -1) newOrientation = -1;
    orientation = newOrientation;
    int index = -1;
    for (int i = 0; i < orientations.length && index < 0; i++) {
      if (orientation == orientations[i]) index = i;
    }
    if (index < 0) index = 0;
    // Because orientation is set first, the action event this triggers sees no difference and
    // fires nothing.
    component.setSelectedIndex(index);
  }

  /**
   * Invoked when the user selects a new orientation in the combo box.
   * 
   * @param e
   *          the action event
   */
  public void actionPerformed(ActionEvent e) {
    int i = component.getSelectedIndex();
    // A negative index means no selection; reselecting the current orientation is ignored.
    if (i >= 0 && orientation != orientations[i]) {
      orientation = orientations[i];
      updateOrientation(orientation);
      fireStateChanged();
    }
  }

  /**
   * Method to be invoked when the user changes the orientation in the combo box.
   * 
   * @param newOrientation
   *          the new orientation
   */
  protected abstract void updateOrientation(int newOrientation);

  /**
   * Updates the editors user interface.
   */
  protected void updateComponentUI() {
    if (component != null) {
      component.updateUI();
      // The model is rebuilt after the UI update so labels follow a changed locale.
      component.removeActionListener(this);
      fillModel();
      setOrientation(orientation);
      component.addActionListener(this);
    }
  }
}
