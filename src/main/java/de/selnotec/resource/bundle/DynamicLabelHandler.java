/*
 * Callback that turns a looked-up key and its raw value into returned text.
 */
package de.selnotec.resource.bundle;

public interface DynamicLabelHandler {
	
	String handleDynamicLabel(String key, String value);

}
