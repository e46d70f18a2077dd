/*
 * Stand-in (stubs/): plain replacement for the report renderer's preview selection listener,
 * written from the callers in de.selnotec.form.printer.
 */
package inetsoft.report.event;

import java.util.EventListener;

/** Told when an element is clicked in the preview. */
public interface SelectionListener extends EventListener {
	void valueChanged(SelectionEvent e);
}
