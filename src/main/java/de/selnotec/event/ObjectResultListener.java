/*
 * Receives a result event; handleCancellation answers false unless an implementation overrides it.
 */
package de.selnotec.event;

@FunctionalInterface
public interface ObjectResultListener<S, V> {

    public void handleResult(ObjectEvent<S, V> event);
    
    public default boolean handleCancellation() {
        return false;
    }
}
