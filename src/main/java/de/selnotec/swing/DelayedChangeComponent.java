package de.selnotec.swing;

import java.awt.event.ActionListener;

/**
 * A component with delayed action listeners
 * 
 */
public interface DelayedChangeComponent {

  /**
   * Add a delayed action listener
   *
   * @param l the listener
   */
  void addDelayedChangeActionListener(ActionListener l);

  /**
   * Remove a delayed action listener
   *
   * @param l the listener
   */
  void removeDelayedChangeActionListener(ActionListener l);

  /**
   * Set the delay of action listeners
   *
   * @param ms the delay in ms
   */
  void setDelayedChangeDelay(int ms);
  
  /**
   * Get the delay of action listeners
   * 
   * @return the delay in ms
   */
  int getDelayedChangeDelay();
  
  /**
   * Set the action command
   *
   * @param command the action command
   */
  void setDelayedChangeActionCommand(String command);

}
