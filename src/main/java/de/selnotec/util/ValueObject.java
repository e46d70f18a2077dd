/*
 * Declares a typed key accessor; toString is already supplied by Object.
 */
package de.selnotec.util;

public interface ValueObject<K> {
	public K getKey();
	public String toString();
}
