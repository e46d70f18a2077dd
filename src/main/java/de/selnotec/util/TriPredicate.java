package de.selnotec.util;

@FunctionalInterface
/**
 * 
 * Represents a predicate (boolean-valued function) of three arguments. 
 * This is the three-arity specialization of Predicate. This is a functional interface 
 * whose functional method is test(Object, Object, Object).
 *
 */
public interface TriPredicate<T, U, V> {
		/**
		 * Returns true when all three arguments satisfy the condition.
		 */
		boolean test( T a, U b, V c );
    }
