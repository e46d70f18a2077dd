package de.selnotec.security.token;

/**
 * Thrown when a token's content or signature is not valid.
 */
public class InvalidTokenException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidTokenException(String message)
	{
		super(message);
	}
}
