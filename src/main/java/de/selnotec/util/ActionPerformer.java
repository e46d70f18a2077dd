package de.selnotec.util;

/**
 * Common Interface to perform eg. anonymous classes a given Action if needed.
 */
@FunctionalInterface
public interface ActionPerformer {

	/**
	 * Perform the your Action which has to be implemented.
	 */
	public void performAction();

}
