package de.selnotec.util;

/**
 * The annotation comes before the Javadoc, so tools may not attach that Javadoc to the type.
 */
@FunctionalInterface
/**
 * 
 * Represents an operation that accepts three input arguments and returns no result. 
 * This is the three-arity specialization of java.util.function.Consumer. 
 * Unlike most other functional interfaces, java.util.function.Consumer is expected to 
 * operate via side-effects.
 *
 * This is a functional interface whose functional method is accept(Object, Object, Object).
 
 */
public interface TriConsumer<T, U, V> {
	/**
	 * Called only for its side effects. No result comes back.
	 */
	void accept(T a, U b, V c);
}
