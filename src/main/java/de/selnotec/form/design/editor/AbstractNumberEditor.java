package de.selnotec.form.design.editor;

import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.FormattedTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * This class serves as a basic class for implementing number editors, editors that let the
 * user type in any number. The swing component used is a formatted text field for
 * <code>BigDecimal</code> numbers.
 * </p>
 */
public abstract class AbstractNumberEditor extends AbstractEditor implements ActionListener {

  /**
   * The swing component used to display the number.
   */
  protected FormattedTextField component = new FormattedTextField(BigDecimal.class);
  /**
   * The current number.
   */
  protected BigDecimal number;

  /**
   * Creates a new editor which localizes all values with the bundle specified.
   * 
   * @param bundle
   *          the resource bundle
   * @param listener
   *          a change listener
   */
  public AbstractNumberEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
    super(bundle, listener);
    component.addActionListener(this);
    // The editor is registered twice, so Enter calls actionPerformed twice; the second call finds
    // the value already stored and does nothing.
    component.addActionListener(this);
    // add an input verifier which performs the update operation when the component looses the
    // focus...
    InputVerifier inver = new InputVerifier() {

      public boolean verify(JComponent input) {
        // = fires the change event if the value has changed...
        AbstractNumberEditor.this.actionPerformed(null);
        // Always returning true never blocks focus from leaving the field.
        return true;
      }
    };
    component.setInputVerifier(inver);
  }

  /**
   * Invoked when the user has changed the number in the text field. If the new number
   * differs from the old one then the update method is invoked.
   * 
   * @param e
   *          an action event
   */
  public void actionPerformed(ActionEvent e) {
    BigDecimal value = (BigDecimal)component.getValue();
    BigDecimal current = number;
    // BigDecimal.equals also compares scale, so 1.0 and 1.00 count as a change.
    if ((value != null && current != null && !value.equals(current))) {
      number = value;
      updateNumber(value);
      fireStateChanged();
    } else if ((value != null && current == null) ||
               (value == null && current != null)) {
      number = value;
      updateNumber(value);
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
   * Changes the current number.
   * 
   * @param newNumber
   *          the new number
   */
  protected void setNumber(BigDecimal newNumber) {
    // The field is set directly, so no update or change event follows.
    number = newNumber;
    component.setValue(newNumber);
  }

  /**
   * Called when the user has changed the number in the text field.
   * 
   * @param newNumber
   *          the new number
   */
  protected abstract void updateNumber(BigDecimal newNumber);

  /**
   * Updates the editors user interface.
   */
  protected void updateComponentUI() {
    if (component != null) component.updateUI();
  }
}
