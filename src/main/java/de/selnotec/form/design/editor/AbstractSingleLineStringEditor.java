package de.selnotec.form.design.editor;

import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.FormattedTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * This class serves as a basic class for implementing text editors, editors that let the
 * user type in any text. The swing component used is a formatted text field. Subclasses need
 * to implement the updateString method in order to be called on an update.
 * </p>
 */
public abstract class AbstractSingleLineStringEditor extends AbstractEditor
                                                     implements ActionListener {

  /**
   * The swing component used to display the string.
   */
  protected FormattedTextField component = new FormattedTextField(String.class);
  /**
   * The current string.
   */
  protected String string;

  /**
   * Creates a new editor which localizes all values with the bundle specified.
   * 
   * @param bundle
   *          the resource bundle
   * @param listener
   *          a change listener
   */
  public AbstractSingleLineStringEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener);
    component.addActionListener(this);
    // add an input verifier which performs the update operation when the component looses the
    // focus...
    InputVerifier inver = new InputVerifier() {

      public boolean verify(JComponent input) {
        // = fires the change event if the value has changed...
        AbstractSingleLineStringEditor.this.actionPerformed(null);
        // Always returning true never blocks focus from leaving the field.
        return true;
      }
    };
    component.setInputVerifier(inver);
  }

  /**
   * Invoked when the user has changed the text in the text field and when the field
   * lost the focus. If the new text differs from the old one then the update method is invoked.
   * 
   * @param e
   *          an action event
   */
  public void actionPerformed(ActionEvent e) {
    String value = (String)component.getValue();
    String current = string;
    // Strings compare by content, and an empty string differs from null.
    if ((value != null && current != null && !value.equals(current))) {
      string = value;
      updateString(value);
      fireStateChanged();
    } else if ((value != null && current == null) ||
               (value == null && current != null)) {
      string = value;
      updateString(value);
      fireStateChanged();
    }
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
   * Changes the current string.
   * 
   * @param newString
   *          the new string
   */
  protected void setString(String newString) {
    string = newString;
    // The field is set directly, so updateString and change events are not triggered.
    component.setValue(newString);
  }

  /**
   * This method is called each time the string in the text field is changed by the user.
   * No steps verifying the string are taken, means the string can be any valid string.
   * If you wish to check this before accepting the string then you need to add an input
   * verifier to the component field.
   * 
   * @param newString
   *          the new string
   */
  protected abstract void updateString(String newString);

  /**
   * Updates the editors user interface.
   */
  protected void updateComponentUI() {
    if (component != null) component.updateUI();
  }
}
