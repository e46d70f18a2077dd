/*
 * Single callback that receives a SearchEvent when a component requests a search.
 */
package de.selnotec.event;

public interface SearchEventListener {

    public void performSearch(SearchEvent event);
}
