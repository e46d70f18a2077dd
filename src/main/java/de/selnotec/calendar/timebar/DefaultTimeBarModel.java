/*
 * An empty time bar model: it reports zero days and zero rows, and returns null for every cell and
 * header value.
 */
package de.selnotec.calendar.timebar;

public class DefaultTimeBarModel extends AbstractTimeBarModel {

    @Override
    public int getDayCount() {
        return 0;
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public Object getValueAt(int rowIndex,int dayIndex) {
        return null;
    }

    @Override
    public Object getHeaderValue(int dayindex) {
        return null;
    }

}
