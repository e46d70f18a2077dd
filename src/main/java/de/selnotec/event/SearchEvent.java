/*
 * Wraps the component that triggered a search.
 */
package de.selnotec.event;

public class SearchEvent {
    
    protected final SearchComponent     source;

    public SearchEvent(SearchComponent source) {
        this.source = source;
    }
    
    public SearchComponent getSearchComponent() {
        return source;
    }
    
    /**
     * Reads the ID and value from the component at call time, so they reflect its current state
     * rather than a snapshot.
     */
    public String getSearchID() {
        return source.getSearchID();
    }
    
    public Object getSearchValue() {
        return source.getSearchValue();
    }
}
