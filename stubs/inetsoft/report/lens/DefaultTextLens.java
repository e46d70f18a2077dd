/*
 * Stand-in (stubs/): plain replacement for the report renderer's text source of a text box,
 * written from the callers in de.selnotec.form.printer.
 */
package inetsoft.report.lens;

/** The text of a text box. */
public class DefaultTextLens {
	private final String text;

	public DefaultTextLens(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
