package de.selnotec.swing;

/**
 * Interface for interception of Searchvalue extraction for Suche Komponent
 * Used when converting value has been used and original value must be extracted
 * for search duration
 *
 * Example: If InputComboBox contains Integer objects but these must be converted
 * to Money-Objects (ValueFormat) for displaying. In this case for search and for creating
 * the Hashmap for search the Integer-Objekt must be used. So a SearchValueHandler is needed.
 *
 * If no Handler is set getting the modelvalue will be used.
 *
 */
public interface InputComboBoxSearchValueHandler
{
    /**
     * 
     * @return Object used as search value
     */
    public Object getSearchValue(Object modelvalue);
}
