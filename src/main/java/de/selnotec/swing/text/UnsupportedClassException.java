package de.selnotec.swing.text;

import de.selnotec.exception.CustomRuntimeException;

/**
 * RuntimeException which is Thrown if a Class is not supported.
 */
public class UnsupportedClassException extends CustomRuntimeException {

	/**
	 * Unchecked, so callers need not declare it.
	 */
	public UnsupportedClassException() {
		super();
	}

	public UnsupportedClassException(String msg) {
		super(msg);
	}

}
