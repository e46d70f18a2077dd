/*
 * Carries a grouping notification as an event type code and a map of group-by columns, both fixed
 * at construction and read back through getters.
 */
package de.selnotec.swing;

import java.util.Map;
import java.util.SortedMap;

public class GroupingEvent
{
    public static final int GROUPBY = 1;
    
    private Map grouyByColumns= null;
    private int type=-1;
    
    public GroupingEvent(int type,SortedMap map)
    {
        this.type=type;
        grouyByColumns=map;
    }
    public Map getGroupByColumns()
    {
        return grouyByColumns;    
    }
    public int getType()
    {
        return type;
    }
}
