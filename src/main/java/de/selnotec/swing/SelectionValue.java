package de.selnotec.swing;

import java.util.List;

/**
 * A table cell value that offers a list of values, one of them selected (-1 for none). Entries
 * whose indices are listed as read only cannot be chosen; marked entries are highlighted.
 */
public class SelectionValue<T> {

    private final List<T> availableValues;
    private int selectedIndex;
    private final List<Integer> readOnlyIndices;
    private final List<Integer> markedIndices;

    public SelectionValue(List<T> values, int selIdx, List<Integer> readOnly, List<Integer> marked) {
        this.availableValues = values;
        this.selectedIndex = selIdx;
        this.readOnlyIndices = readOnly;
        this.markedIndices = marked;
    }

    public List<T> getAvailableValues() {
        return availableValues;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public List<Integer> getReadOnlyIndices() {
        return readOnlyIndices;
    }

    public List<Integer> getMarkedIndices() {
        return markedIndices;
    }

    @Override
    public String toString() {
        Object value = availableValues != null && selectedIndex >= 0 && selectedIndex < availableValues.size()
                ? availableValues.get(selectedIndex) : null;
        return value != null ? value.toString() : "";
    }
}
