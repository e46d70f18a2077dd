/*
 * Declares a list of time bar columns with adding, removing and indexed access, an hour range per
 * row index, the total column width, the column index at an x position, and registration of
 * listeners for column changes.
 */
package de.selnotec.calendar.timebar;

import java.util.List;

public interface TimeBarColumnModel {

    public void addColumn(TimeBarColumn column);

    public void removeColumn(TimeBarColumn column);

    public int getColumnCount();

    public int getRangeBegin(int rowIndex);

    public int getRangeEnd(int rowIndex);

    public List<TimeBarColumn> getColumns();

    public TimeBarColumn getColumn(int index);

    public int getTotalColumnWidth();

    public void addColumnModelListener(TimeBarColumnModelListener listener);

    public void removeColumnModelListener(TimeBarColumnModelListener listener);


    /**
     * Returns the column index at position x.
     */
    public int getColumnIndexAtX(int x);




}
