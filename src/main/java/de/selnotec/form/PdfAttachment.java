package de.selnotec.form;

import java.io.Serializable;

import lombok.Getter;

/**
 * A file that is embedded into the PDF of a form (see {@link Form#addAttachment}).
 */
@Getter
public class PdfAttachment implements Serializable {

	/** How the embedded file relates to the document. */
	public enum Type { DATA, SOURCE, ALTERNATIVE, SUPPLEMENT, UNSPECIFIED }

	private final Type type;
	private final String name;
	private final String creator;
	private final byte[] data;

	public PdfAttachment(Type type, String name, String creator, byte[] data) {
		this.type = type;
		this.name = name;
		this.creator = creator;
		this.data = data;
	}
}
