/*
 * A JList that turns a two-click mouse event into an ActionEvent for its own listener list, and
 * that also acts as a validatable field. Each selection change reruns isComponentValid. That
 * method computes the error state and paints the background either with the invalid colour or with
 * the colour captured at construction. The only validation rule is that a mandatory list needs a
 * selected value.
 */
package de.selnotec.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;

/**
 * Extension of {@link javax.swing.JList}:
 * Actions are fired when the user double clicks on an item.
 * 
 */
public class ExtendedList<E>
        extends JList<E>
        implements ValidatableComponent {

  /**
   * Listeners fire in the order they were added; there is no removal method, and addActionListener
   * drops nulls.
   */
  private final List<ActionListener> listeners = new LinkedList<>();
  private String actionCommand = "doubleClick";
  private boolean mandatory = false;
  /**
   * Captured right after super(), so valid marking restores this initial background, overwriting
   * any background set later.
   */
  private final Color defaultColorBackground;
  private String fieldIdentifier;
  private String fieldDescription;
  
  /**
   * Constructor.
   */
  public ExtendedList() {
    super();
    addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent e) {
         // Only a click count of exactly 2 fires, so a third rapid click does not fire again.
         if (e.getClickCount() == 2)
           fireActionPerformed();
      }

    });
    addListSelectionListener((ListSelectionEvent e) -> {
      isComponentValid();
    });
    defaultColorBackground = getBackground();
  }
  
  private void fireActionPerformed() {
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
    listeners.forEach((l) -> { l.actionPerformed(e); });
  }

  /**
   * Set the preferred width.
   * 
   * @param width the preferred width 
   */
  public void setPreferredWidth(int width) {
    setPreferredSize(new Dimension(width, getPreferredSize().height));
  }

  /**
   * Set the preferred height.
   * 
   * @param height the preferred height 
   */
  public void setPreferredHeight(int height) {
    setPreferredSize(new Dimension(getPreferredSize().width, height));
  }
  
  /**
   * Scroll to the first selected index 
   */
  public void scrollToFirstSelectedIndex() {
    ensureIndexIsVisible(getSelectedIndex());
  }
  
  /**
   * Set the action command
   * 
   * @param command the action command
   */
  public void setActionCommand(String command) {
    actionCommand = command;
  }
  
  /**
   * Add action listener
   * 
   * @param l the action listener
   */
  public void addActionListener(ActionListener l) {
    if (l != null)
      listeners.add(l);
  }

  /**
   * Select all.
   */
  public void selectAll() {
    // An empty model gives end -1, and then nothing is selected.
    int end = getModel().getSize() - 1;
    if (end >= 0)
        setSelectionInterval(0, end);
  }

  @Override
  public void setMandatory(boolean flag) {
    // Repeated calls with the same flag do nothing; a change stores the client property and
    // re-marks the list at once.
    if (flag != mandatory) {
      mandatory = flag;
      putClientProperty("SMART_LAF_IS_MANDATORY", flag);
      isComponentValid();
      validate();
    }
  }

  @Override
  public boolean isMandatory() {
    return mandatory;
  }

  @Override
  public boolean isComponentValid() {
    // Error state 1 means the list is mandatory and has no selected value; any other case gives 0
    // and the default background.
    boolean valid = (getErrorState() == 0);
    setValidMarking(valid);
    return valid;
  }

  private void setValidMarking(boolean valid) {
    if (!valid) {
      // Falls back to DEFAULT_INVALID_COLOUR when the look and feel defines no colour under this
      // key.
      Color c = (Color) UIManager.getColor("ValidateableComponent.invalidColor");
      super.setBackground(c != null ? c : DEFAULT_INVALID_COLOUR);
    } else
      super.setBackground(defaultColorBackground);
    repaint();
  }

  @Override
  public String getFieldIdentifier() {
    return fieldIdentifier;
  }

  @Override
  public void setFieldIdentifier(String identifier) {
    fieldIdentifier = identifier;
  }

  @Override
  public void setFieldDescription(String fielddescription) {
    fieldDescription = fielddescription;
  }

  @Override
  public String getFieldDescription() {
    return fieldDescription;
  }

  /**
   * The list sets no value, character or decimal limits; getErrorState ignores all of these.
   */
  @Override
  public Object getMaxValue() {
    return null;
  }

  @Override
  public Object getMinValue() {
    return null;
  }

  @Override
  public int getMinCharacters() {
    return -1;
  }

  @Override
  public int getMaxCharacters() {
    return -1;
  }

  @Override
  public int getPostDecimals() {
    return -1;
  }

  @Override
  public int getPreDecimals() {
    return -1;
  }

  @Override
  public int getErrorState() {
    if (mandatory) {
      if (getSelectedValue() == null)
        return 1;
    }
    return 0;
  }
  
  public void setListData(List<? extends E> listData) {
    // Copies the list into a Vector for JList's Vector overload, so later changes to the caller's
    // list are not reflected.
    super.setListData(new Vector<>(listData));
  }

}
