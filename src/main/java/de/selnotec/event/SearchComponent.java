/*
 * Contract for a component that holds a string search ID and a typed search value and notifies
 * registered search listeners.
 */
package de.selnotec.event;

public interface SearchComponent<E> {

    public String getSearchID();
    
    public void setSearchID(String searchID);
    
    public E getSearchValue();

    public void setSearchValue(E searchValue);

    public void addSearchEventListener(SearchEventListener listener);
    
    public void removeSearchEventListener(SearchEventListener listener);
}
