/*
 * Stand-in (stubs/): plain replacement for the report renderer's preview selection event, written
 * from the callers in de.selnotec.form.printer.
 */
package inetsoft.report.event;

import java.util.EventObject;

/** Names the element that was clicked, by the id its add method returned. */
public class SelectionEvent extends EventObject {
	private final String elementID;

	public SelectionEvent(Object source, String elementID) {
		super(source);
		this.elementID = elementID;
	}

	public String getElementID() {
		return elementID;
	}
}
