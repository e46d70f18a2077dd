package de.selnotec.swing;

/**
 * Interface for determining if a Seperator should be rendered after
 * list entry with index
 */
public interface InputComboBoxSeparatorHandler
{
    /**
     * @param index index of the list entry
     * @return true if a separator should be rendered for this entry
     */
    public boolean addSeparator(int index);
}
