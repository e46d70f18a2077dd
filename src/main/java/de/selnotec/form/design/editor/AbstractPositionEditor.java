package de.selnotec.form.design.editor;

import de.selnotec.form.FormConstants;
import de.selnotec.form.Position;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import de.selnotec.swing.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * This class serves as a basic class for implementing position editors, editors that let the user
 * enter positions (alignment, x, y). The editor implementation itself
 * displays a button which opens a popup dialog in order to change the values.
 * </p>
 */
public abstract class AbstractPositionEditor extends AbstractEditor
                                             implements ActionListener, FormConstants {

  /**
   * The component used for presentation.
   */
  protected JPanel component;
  /**
   * The button for invoking the position dialog.
   */
  protected JButton positionButton;
  /**
   * The button for removing the current position.
   */
  protected ToolBarButton removeButton;
  /**
   * The parent swing component of the position dialog.
   */
  protected Component parent;
  /**
   * The currently active position.
   */
  protected Position position;


  /**
   * Creates a new editor.
   * 
   * @param bundle
   *          the resource bundle
   * @param listener
   *          the change listener
   * @param parentComponent
   *          the parent swing component
   * @param icon
   *          an optional icon for the remove button. If none is passed then the button is
   *          displayed with a * as label.
   */
  public AbstractPositionEditor(ResourceBundleFormatter bundle, ChangeListener listener,
                                final Component parentComponent, final Icon icon) {
    super(bundle, listener);
    parent = parentComponent;
    // = create the position button...
    positionButton = new JButton();
    positionButton.addActionListener(this);
    // The action commands tell the two buttons apart in actionPerformed.
    positionButton.setActionCommand("position");
    positionButton.setFocusPainted(false);
    // = create the delete button...
    if (icon != null)
      removeButton = new ToolBarButton(icon);
    else
      removeButton = new ToolBarButton("*");

    removeButton.addActionListener(this);
    removeButton.setActionCommand("remove");
    removeButton.setFocusPainted(false);
    // = create the user interface..
    component = new JPanel(new BorderLayout());
    component.add(positionButton, BorderLayout.CENTER);
    // The position button fills the panel and the remove button stays at its right edge.
    component.add(removeButton, BorderLayout.EAST);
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
   * Changes the current position.
   * 
   * @param newPosition
   *          the new position
   */
  protected void setPosition(Position newPosition) {
    position = newPosition;
    if (newPosition != null) {
      // Alignment 2 shows the left label and every other value the right label, followed by x and
      // y.
      positionButton.setText((newPosition.getAlignment() == 2 ? resourceBundle
        .getString("position.left") : resourceBundle.getString("position.right"))
        + "; "
        + newPosition.getX()
        + "; "
        + newPosition.getY());
    } else {
      // A null position clears the button text; no update or change event is fired from here.
      positionButton.setText("");
    }
  }

  /**
   * This method is called when either a new position has been chosen by the user or when the
   * user invoked the remove action.
   * 
   * @param newPosition
   *          the new position
   */
  public abstract void updatePosition(Position newPosition);

  /**
   * Invoked when the user pressed the position or the remove button.
   * 
   * @param e
   *          the action event
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("position")) {
      // A new dialog is created per click, preloaded with the current position.
      PositionDialog dlg = new PositionDialog(parent, resourceBundle);
      dlg.setPosition(position);
      // Cancelling the dialog leaves the position and the button text unchanged.
      if (dlg.doModal()) {
        Position chosen = dlg.getPosition();
        if (chosen != null) {
          positionButton.setText((chosen.getAlignment() == 2 ? resourceBundle
            .getString("position.left") : resourceBundle.getString("position.right"))
            + "; "
            + chosen.getX()
            + "; "
            + chosen.getY());
          position = chosen;
          updatePosition(chosen);
          fireStateChanged();
        } else {
          positionButton.setText("");
          position = null;
          updatePosition(chosen);
          fireStateChanged();
        }
      }
    } else if (e.getActionCommand().equals("remove")) {
      // Removing when there is already no position does nothing and fires no event.
      if (position != null) {
        position = null;
        updatePosition(null);
        positionButton.setText("");
        fireStateChanged();
      }
    }
  }

  /**
   * Updates the editors user interface.
   */
  protected void updateComponentUI() {
    // The child buttons are updated as well.
    if (component != null) {
      component.updateUI();
      positionButton.updateUI();
      removeButton.updateUI();
    }
  }
}
