/*
 * Immutable pair of an event source and a value, both fixed at construction and possibly null.
 */
package de.selnotec.event;

public class ObjectEvent<S, V> {

    private final S       source;
    private final V       value;
    
    public ObjectEvent(S source, V value) {
        this.source = source;
        this.value = value;
    }
    
    public S getSource() {
        return source;
    }
    
    public V getValue() {
        return value;
    }
}
