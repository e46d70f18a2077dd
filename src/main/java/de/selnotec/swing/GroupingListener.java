/*
 * Callback that receives each GroupingEvent through one handler method.
 */
package de.selnotec.swing;

public interface GroupingListener 
{
    public void handleGroupingEvent(GroupingEvent e);
}
