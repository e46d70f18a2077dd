package peltanex;

import java.sql.SQLWarning;

/**
 * The warnings of a connection, statement or result set, in the order they were given.
 */
public final class WarningChain {
	private SQLWarning first = null;

	/**
	 * Adds the warning of an error code, its text filled with args as ErrorMessages gives it.
	 */
	public final synchronized void addWarning(int code, String[] args) {
		PeltanexException text = PeltanexException.createWithArgs(code, args);
		SQLWarning warning = new SQLWarning(text.getMessage(), text.getSQLState(), code);
		if (first == null)
			first = warning;
		else
			first.setNextWarning(warning);
	}

	/**
	 * The first warning, the others chained to it; null when there is none.
	 */
	public final synchronized SQLWarning getWarnings() {
		return first;
	}

	public final synchronized void clearWarnings() {
		first = null;
	}
}
