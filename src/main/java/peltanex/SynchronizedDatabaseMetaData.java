/*
 * Wraps a driver's DatabaseMetaData so that each call is serialized on a lock object taken from a
 * LogicalConnection and fails early once that connection's open check rejects it. Almost every
 * method follows one path: enter a synchronized block on lock, call connection.checkOpen(),
 * forward to delegate, and pass any Exception the delegate throws through
 * connection.translateException before rethrowing it. Most catalog queries that return a ResultSet
 * hand back a SynchronizedResultSet built over the delegate's result and tied to the same
 * connection. The two driver version getters skip the open check, and the JDBC 4 methods at the
 * end throw without touching the delegate or the lock.
 */
package peltanex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Instances hold no state beyond three references fixed at construction. All mutual exclusion
 * comes from the shared lock object, not from this object's own monitor, so synchronizing on an
 * instance of this class from outside would not exclude these calls.
 */
public final class SynchronizedDatabaseMetaData implements DatabaseMetaData
{
	/**
	 * Supplies the open check, the exception translation, the value returned by getConnection and
	 * the connection handed to each SynchronizedResultSet; every method except the JDBC 4 stubs
	 * uses it.
	 */
	private final LogicalConnection connection;
	/**
	 * The underlying metadata object that queries are forwarded to. No method here returns this
	 * object itself, although getSuperTables, getSuperTypes and getAttributes return its result
	 * sets directly.
	 */
	private final DatabaseMetaData delegate;
	/**
	 * Fetched once in the constructor and used as the monitor for every synchronized block in this
	 * class. These calls are therefore serialized with each other and with any other code that
	 * synchronizes on the same object. If getRegistry later returns a different object, existing
	 * instances keep locking the old one.
	 */
	private final StatementState lock;

	/**
	 * Protected in a final class, so no subclass can exist and only code in the peltanex package
	 * can create instances. The reference and delegate are stored as given, without null checks.
	 */
	protected SynchronizedDatabaseMetaData(LogicalConnection reference, DatabaseMetaData delegate)
	{
		connection = reference;
		this.delegate = delegate;
		// Must run after connection is assigned, because lock is read through it; a null reference
		// makes this line throw a NullPointerException, and no instance is created.
		lock = connection.getRegistry();
	}

	/**
	 * Returns the translated exception rather than throwing it, so each catch block writes throw
	 * wrapException(fetched) and the compiler sees that the path ends. Checked and unchecked
	 * exceptions from the delegate both go through this one translation point.
	 */
	private final SQLException wrapException(Exception fetched)
	{
		return connection.translateException(fetched);
	}

	/**
	 * This is the pattern for most methods below. If another thread holds lock, the call waits.
	 * Once inside, checkOpen runs outside the try, so anything it throws reaches the caller
	 * untranslated. Only failures raised by the delegate call go through wrapException.
	 */
	@Override
	public final boolean allProceduresAreCallable() throws SQLException
	{
		synchronized (lock) {
			// Because the check runs inside the synchronized block, code that changes connection
			// state while holding the same lock object cannot do so between this check and the
			// delegate call.
			connection.checkOpen();
			try {
				return delegate.allProceduresAreCallable();
			} catch (Exception fetched) {
				// Catching Exception rather than only SQLException also routes runtime exceptions
				// from the driver, such as a NullPointerException, through translation. Errors are
				// not caught and pass through unchanged.
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Forwarded on every call with nothing cached, so each call pays for taking the lock and for
	 * the open check, even when answers repeat.
	 */
	@Override
	public final boolean allTablesAreSelectable() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.allTablesAreSelectable();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The delegate's string, null included, is returned as received; this class neither copies nor
	 * rewrites it.
	 */
	@Override
	public final String getURL() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getURL();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final String getUserName() throws SQLException
	{
		// The user name comes from the driver-level metadata, not from any field of the logical
		// connection.
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getUserName();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The answer comes from the delegate's metadata. The logical connection is asked only whether
	 * it is open, not whether it is read-only.
	 */
	@Override
	public final boolean isReadOnly() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.isReadOnly();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * This and the next three nulls-sorting queries are forwarded independently. This class does
	 * not check that their answers agree with one another.
	 */
	@Override
	public final boolean nullsAreSortedHigh() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.nullsAreSortedHigh();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean nullsAreSortedLow() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.nullsAreSortedLow();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Each of the four sorting answers takes the lock separately, so a caller that reads several
	 * of them gets no guarantee that they come from one uninterrupted locked span.
	 */
	@Override
	public final boolean nullsAreSortedAtStart() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.nullsAreSortedAtStart();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean nullsAreSortedAtEnd() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.nullsAreSortedAtEnd();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The product name and version strings pass straight through. A closed connection makes these
	 * fail like any other query, even though nothing is written.
	 */
	@Override
	public final String getDatabaseProductName() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getDatabaseProductName();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final String getDatabaseProductVersion() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getDatabaseProductVersion();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Unlike getDriverMajorVersion and getDriverMinorVersion, the string forms of the driver name
	 * and version do go through the open check and translation.
	 */
	@Override
	public final String getDriverName() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getDriverName();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final String getDriverVersion() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getDriverVersion();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * There is no open check and no try block, and the interface method declares no SQLException,
	 * so the translated exception could not be thrown here. As a result this works after the
	 * connection is closed, but a runtime exception from the delegate reaches the caller
	 * untranslated. The lock is still taken.
	 */
	@Override
	public final int getDriverMajorVersion()
	{
		synchronized (lock) {
			return delegate.getDriverMajorVersion();
		}
	}

	/**
	 * Same shape as getDriverMajorVersion: serialized on lock, callable after close, and not
	 * routed through translateException.
	 */
	@Override
	public final int getDriverMinorVersion()
	{
		synchronized (lock) {
			return delegate.getDriverMinorVersion();
		}
	}

	/**
	 * This and usesLocalFilePerTable below are independent forwards; the second does not consult
	 * the first.
	 */
	@Override
	public final boolean usesLocalFiles() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.usesLocalFiles();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean usesLocalFilePerTable() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.usesLocalFilePerTable();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The four unquoted identifier-case queries and the four quoted ones below are each forwarded
	 * independently. Callers that combine them to decide how to case a name do so outside any
	 * single lock span.
	 */
	@Override
	public final boolean supportsMixedCaseIdentifiers() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsMixedCaseIdentifiers();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean storesUpperCaseIdentifiers() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.storesUpperCaseIdentifiers();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean storesLowerCaseIdentifiers() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.storesLowerCaseIdentifiers();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean storesMixedCaseIdentifiers() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.storesMixedCaseIdentifiers();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The quoted-identifier variants follow the same forward-only path as the unquoted ones above.
	 * Nothing here relates the two groups.
	 */
	@Override
	public final boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsMixedCaseQuotedIdentifiers();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean storesUpperCaseQuotedIdentifiers() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.storesUpperCaseQuotedIdentifiers();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean storesLowerCaseQuotedIdentifiers() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.storesLowerCaseQuotedIdentifiers();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean storesMixedCaseQuotedIdentifiers() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.storesMixedCaseQuotedIdentifiers();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The quote string is returned unchanged, so code that builds SQL from it gets exactly what
	 * the driver reports, null included.
	 */
	@Override
	public final String getIdentifierQuoteString() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getIdentifierQuoteString();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * This and the four function-list getters below return the delegate's strings without parsing
	 * them. Splitting the comma-separated lists defined by JDBC is left to the caller.
	 */
	@Override
	public final String getSQLKeywords() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getSQLKeywords();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final String getNumericFunctions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getNumericFunctions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final String getStringFunctions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getStringFunctions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final String getSystemFunctions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getSystemFunctions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final String getTimeDateFunctions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getTimeDateFunctions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The escape string is handed back as is. Callers escaping pattern characters in names for
	 * getTables or getColumns must apply it themselves, because those methods pass patterns
	 * through unchanged.
	 */
	@Override
	public final String getSearchStringEscape() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getSearchStringEscape();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * An empty or null answer from the driver is returned unchanged; there is no defaulting here.
	 */
	@Override
	public final String getExtraNameCharacters() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getExtraNameCharacters();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The add-column and drop-column answers below are separate delegate calls with separate lock
	 * acquisitions.
	 */
	@Override
	public final boolean supportsAlterTableWithAddColumn() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsAlterTableWithAddColumn();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsAlterTableWithDropColumn() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsAlterTableWithDropColumn();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsColumnAliasing() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsColumnAliasing();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Forwarded like the rest. The lock and open check apply even though this is a pure capability
	 * query.
	 */
	@Override
	public final boolean nullPlusNonNullIsNull() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.nullPlusNonNullIsNull();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The no-argument and two-argument supportsConvert overloads are separate forwards. The
	 * no-argument form does not consult the other.
	 */
	@Override
	public final boolean supportsConvert() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsConvert();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Both type codes go to the delegate without a range check. An unknown code gets whatever
	 * answer the driver gives, and if the driver throws instead, wrapException translates the
	 * failure.
	 */
	@Override
	public final boolean supportsConvert(int fromType, int toType) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsConvert(fromType, toType);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsTableCorrelationNames() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsTableCorrelationNames();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsDifferentTableCorrelationNames() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsDifferentTableCorrelationNames();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsExpressionsInOrderBy() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsExpressionsInOrderBy();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Like the other ORDER BY and GROUP BY capability checks around it, this holds the lock only
	 * for the one delegate call.
	 */
	@Override
	public final boolean supportsOrderByUnrelated() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsOrderByUnrelated();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsGroupBy() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsGroupBy();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsGroupByUnrelated() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsGroupByUnrelated();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsGroupByBeyondSelect() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsGroupByBeyondSelect();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsLikeEscapeClause() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsLikeEscapeClause();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Returns the driver's answer about multiple result sets. This class adds no behavior of its
	 * own for statements that produce them.
	 */
	@Override
	public final boolean supportsMultipleResultSets() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsMultipleResultSets();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsMultipleTransactions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsMultipleTransactions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsNonNullableColumns() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsNonNullableColumns();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The three grammar levels and the three ANSI92 levels below are each reported separately by
	 * the delegate; this class does not infer one from another.
	 */
	@Override
	public final boolean supportsMinimumSQLGrammar() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsMinimumSQLGrammar();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsCoreSQLGrammar() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsCoreSQLGrammar();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsExtendedSQLGrammar() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsExtendedSQLGrammar();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsANSI92EntryLevelSQL() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsANSI92EntryLevelSQL();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsANSI92IntermediateSQL() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsANSI92IntermediateSQL();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsANSI92FullSQL() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsANSI92FullSQL();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsIntegrityEnhancementFacility() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsIntegrityEnhancementFacility();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The three outer-join queries are independent forwards. For example, a caller that reads
	 * supportsOuterJoins as true and then supportsFullOuterJoins as false gets both straight from
	 * the driver, each under its own lock acquisition.
	 */
	@Override
	public final boolean supportsOuterJoins() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsOuterJoins();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsFullOuterJoins() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsFullOuterJoins();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsLimitedOuterJoins() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsLimitedOuterJoins();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The schema, procedure and catalog terms are returned as plain strings and are not localized
	 * or trimmed here.
	 */
	@Override
	public final String getSchemaTerm() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getSchemaTerm();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final String getProcedureTerm() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getProcedureTerm();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final String getCatalogTerm() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getCatalogTerm();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Catalog position and separator are separate calls. A caller composing a qualified name from
	 * both reads them under two lock acquisitions.
	 */
	@Override
	public final boolean isCatalogAtStart() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.isCatalogAtStart();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final String getCatalogSeparator() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getCatalogSeparator();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The five schema-usage and five catalog-usage queries that follow share this exact forwarding
	 * shape and differ only in the delegate method they call.
	 */
	@Override
	public final boolean supportsSchemasInDataManipulation() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsSchemasInDataManipulation();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsSchemasInProcedureCalls() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsSchemasInProcedureCalls();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsSchemasInTableDefinitions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsSchemasInTableDefinitions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsSchemasInIndexDefinitions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsSchemasInIndexDefinitions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsSchemasInPrivilegeDefinitions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsCatalogsInDataManipulation() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsCatalogsInDataManipulation();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsCatalogsInProcedureCalls() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsCatalogsInProcedureCalls();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsCatalogsInTableDefinitions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsCatalogsInTableDefinitions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsCatalogsInIndexDefinitions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsCatalogsInIndexDefinitions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsCatalogsInPrivilegeDefinitions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The positioned delete and positioned update answers come from the delegate only; this class
	 * does nothing to enforce them.
	 */
	@Override
	public final boolean supportsPositionedDelete() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsPositionedDelete();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsPositionedUpdate() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsPositionedUpdate();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsSelectForUpdate() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsSelectForUpdate();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The stored-procedure capability comes from the delegate; nothing here relates it to the
	 * allProceduresAreCallable answer.
	 */
	@Override
	public final boolean supportsStoredProcedures() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsStoredProcedures();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The four subquery queries and the correlated-subquery query below are forwarded one by one
	 * with no combined answer.
	 */
	@Override
	public final boolean supportsSubqueriesInComparisons() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsSubqueriesInComparisons();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsSubqueriesInExists() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsSubqueriesInExists();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsSubqueriesInIns() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsSubqueriesInIns();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsSubqueriesInQuantifieds() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsSubqueriesInQuantifieds();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsCorrelatedSubqueries() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsCorrelatedSubqueries();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Union and union-all support are asked separately. A driver may answer them independently,
	 * and this class preserves whatever it reports.
	 */
	@Override
	public final boolean supportsUnion() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsUnion();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsUnionAll() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsUnionAll();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The cursor and statement holdability answers across commit and rollback come straight from
	 * the delegate. This class takes no part in keeping those objects open.
	 */
	@Override
	public final boolean supportsOpenCursorsAcrossCommit() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsOpenCursorsAcrossCommit();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsOpenCursorsAcrossRollback() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsOpenCursorsAcrossRollback();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsOpenStatementsAcrossCommit() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsOpenStatementsAcrossCommit();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsOpenStatementsAcrossRollback() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsOpenStatementsAcrossRollback();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Limits come back as the driver's int without interpretation. Under JDBC, zero means no limit
	 * or unknown, and this class passes zero through unchanged rather than mapping it to a
	 * sentinel.
	 */
	@Override
	public final int getMaxBinaryLiteralLength() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxBinaryLiteralLength();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxCharLiteralLength() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxCharLiteralLength();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxColumnNameLength() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxColumnNameLength();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxColumnsInGroupBy() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxColumnsInGroupBy();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxColumnsInIndex() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxColumnsInIndex();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxColumnsInOrderBy() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxColumnsInOrderBy();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxColumnsInSelect() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxColumnsInSelect();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxColumnsInTable() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxColumnsInTable();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The maximum connection count is the driver's value. Nothing here counts or limits
	 * connections.
	 */
	@Override
	public final int getMaxConnections() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxConnections();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxCursorNameLength() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxCursorNameLength();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxIndexLength() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxIndexLength();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxSchemaNameLength() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxSchemaNameLength();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxProcedureNameLength() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxProcedureNameLength();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxCatalogNameLength() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxCatalogNameLength();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Row size and whether it includes blobs are read in two locked calls, so a caller needs both
	 * answers to interpret the limit.
	 */
	@Override
	public final int getMaxRowSize() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxRowSize();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean doesMaxRowSizeIncludeBlobs() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.doesMaxRowSizeIncludeBlobs();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxStatementLength() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxStatementLength();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Reports the delegate's statement limit only. This class does not track how many statements
	 * are open.
	 */
	@Override
	public final int getMaxStatements() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxStatements();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxTableNameLength() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxTableNameLength();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxTablesInSelect() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxTablesInSelect();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getMaxUserNameLength() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getMaxUserNameLength();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The isolation value passes through without mapping to or from any other constant set.
	 */
	@Override
	public final int getDefaultTransactionIsolation() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getDefaultTransactionIsolation();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Transaction support and the level check below are independent forwards. A caller should not
	 * assume this class checks one against the other.
	 */
	@Override
	public final boolean supportsTransactions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsTransactions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The level is forwarded exactly as given. An unsupported or out-of-range value is judged by
	 * the delegate, and any exception it raises is translated.
	 */
	@Override
	public final boolean supportsTransactionIsolationLevel(int level) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsTransactionIsolationLevel(level);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The three DDL-in-transaction answers here and below come from the delegate individually and
	 * are not checked for consistency.
	 */
	@Override
	public final boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsDataDefinitionAndDataManipulationTransactions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsDataManipulationTransactionsOnly() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsDataManipulationTransactionsOnly();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean dataDefinitionCausesTransactionCommit() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.dataDefinitionCausesTransactionCommit();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean dataDefinitionIgnoredInTransactions() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.dataDefinitionIgnoredInTransactions();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * This is the pattern for the ResultSet-returning queries. The delegate query runs inside the
	 * lock, and its result is wrapped in a SynchronizedResultSet bound to connection. The wrapper
	 * is built only after the delegate returns, so if the query throws, no wrapper exists. Because
	 * construction is inside the try, a failure while building the wrapper is translated as well.
	 */
	@Override
	public final ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
		throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null,
								 delegate.getProcedures(catalog, schemaPattern, procedureNamePattern));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The four pattern arguments reach the delegate unchanged and in the same order; no escaping
	 * or null substitution happens here.
	 */
	@Override
	public final ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
						   String columnNamePattern) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null,
								 delegate.getProcedureColumns(catalog, schemaPattern, procedureNamePattern,
											      columnNamePattern));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The types array is passed to the delegate by reference, and this class does not special-case
	 * null or empty arrays. For example, a call with types of length 0 reaches the delegate with
	 * that same empty array.
	 */
	@Override
	public final ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
		throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null,
								 delegate.getTables(catalog, schemaPattern, tableNamePattern, types));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Only this no-argument overload is forwarded and wrapped. The two-argument getSchemas near
	 * the end of the class throws instead.
	 */
	@Override
	public final ResultSet getSchemas() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null, delegate.getSchemas());
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Catalog and table-type listings take no arguments and go through the same lock-forward-wrap
	 * path as the filtered queries.
	 */
	@Override
	public final ResultSet getCatalogs() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null, delegate.getCatalogs());
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final ResultSet getTableTypes() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null, delegate.getTableTypes());
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * While a slow getColumns call runs on the delegate, every other method here that takes the
	 * lock waits, because the query executes inside the synchronized block.
	 */
	@Override
	public final ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
					  String columnNamePattern) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null,
								 delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Unlike the pattern-based queries, the schema and table arguments are passed under the names
	 * the interface uses, but this class treats both kinds of argument the same way and forwards
	 * them unchanged.
	 */
	@Override
	public final ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
		throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null,
								 delegate.getColumnPrivileges(catalog, schema, table, columnNamePattern));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
		throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null,
								 delegate.getTablePrivileges(catalog, schemaPattern, tableNamePattern));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The scope and nullable values reach the delegate unchanged. This class does not check scope
	 * against any set of allowed constants.
	 */
	@Override
	public final ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope,
						    boolean nullable) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null,
								 delegate.getBestRowIdentifier(catalog, schema, table, scope, nullable));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The three arguments are forwarded as received, and the result is wrapped like the other
	 * catalog queries.
	 */
	@Override
	public final ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null,
								 delegate.getVersionColumns(catalog, schema, table));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null,
								 delegate.getPrimaryKeys(catalog, schema, table));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Imported and exported keys for the same table are separate delegate queries, each returning
	 * its own wrapped result set.
	 */
	@Override
	public final ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null, delegate.getImportedKeys(catalog, schema, table));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null, delegate.getExportedKeys(catalog, schema, table));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The six arguments keep their order, parent triple first and then foreign triple. Swapping
	 * the triples would compile and ask for the reverse relationship without error.
	 */
	@Override
	public final ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
						 String foreignCatalog, String foreignSchema, String foreignTable)
		throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null,
								 delegate.getCrossReference(parentCatalog,
											    parentSchema,
											    parentTable,
											    foreignCatalog,
											    foreignSchema,
											    foreignTable));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Type information takes no arguments; the only failure paths are the open check, the delegate
	 * query and wrapper construction.
	 */
	@Override
	public final ResultSet getTypeInfo() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null, delegate.getTypeInfo());
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The unique and approximate flags pass through in position. Because both are booleans, the
	 * compiler would not catch the two being exchanged at a call site.
	 */
	@Override
	public final ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
		throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null,
								 delegate.getIndexInfo(catalog, schema, table, unique, approximate));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * This type check and the visibility and detection queries below each forward a single int
	 * type code unchanged and return the driver's boolean.
	 */
	@Override
	public final boolean supportsResultSetType(int type) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsResultSetType(type);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Both the type and concurrency codes are forwarded without validation against ResultSet
	 * constants.
	 */
	@Override
	public final boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsResultSetConcurrency(type, concurrency);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The own-changes and others-changes visibility queries are asked per type code. A caller
	 * checking all six for one type takes the lock six times.
	 */
	@Override
	public final boolean ownUpdatesAreVisible(int type) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.ownUpdatesAreVisible(type);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean ownDeletesAreVisible(int type) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.ownDeletesAreVisible(type);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean ownInsertsAreVisible(int type) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.ownInsertsAreVisible(type);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean othersUpdatesAreVisible(int type) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.othersUpdatesAreVisible(type);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean othersDeletesAreVisible(int type) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.othersDeletesAreVisible(type);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean othersInsertsAreVisible(int type) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.othersInsertsAreVisible(type);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The detection queries follow the same forwarding shape as the visibility ones and also
	 * receive the type code unchanged.
	 */
	@Override
	public final boolean updatesAreDetected(int type) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.updatesAreDetected(type);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean deletesAreDetected(int type) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.deletesAreDetected(type);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean insertsAreDetected(int type) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.insertsAreDetected(type);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Batch update support is the driver's answer; this class does nothing to batch statements.
	 */
	@Override
	public final boolean supportsBatchUpdates() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsBatchUpdates();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * As in getTables, the int[] filter is passed to the delegate by reference and the result is
	 * wrapped.
	 */
	@Override
	public final ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
		throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return new SynchronizedResultSet(connection, null,
								 delegate.getUDTs(catalog, schemaPattern, typeNamePattern, types));
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Returns the logical connection rather than the delegate's own connection. Returning a field
	 * cannot throw, so the try cannot catch anything; in effect only checkOpen can fail here, and
	 * its exception reaches the caller untranslated.
	 */
	@Override
	public final Connection getConnection() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return connection;
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The database and JDBC major and minor versions are forwarded as ints. Unlike the driver
	 * version getters, these four do check that the connection is open.
	 */
	@Override
	public final int getDatabaseMajorVersion() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getDatabaseMajorVersion();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getDatabaseMinorVersion() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getDatabaseMinorVersion();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getJDBCMajorVersion() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getJDBCMajorVersion();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final int getJDBCMinorVersion() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getJDBCMinorVersion();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The holdability value is the driver's default, passed through unchanged.
	 */
	@Override
	public final int getResultSetHoldability() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getResultSetHoldability();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The SQL state type is returned for the caller's use; nothing in this class reads it.
	 */
	@Override
	public final int getSQLStateType() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getSQLStateType();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean locatorsUpdateCopy() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.locatorsUpdateCopy();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Generated-key support is reported as the driver states it. The stub
	 * generatedKeyAlwaysReturned further down throws instead of forwarding.
	 */
	@Override
	public final boolean supportsGetGeneratedKeys() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsGetGeneratedKeys();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsMultipleOpenResults() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsMultipleOpenResults();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsNamedParameters() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsNamedParameters();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The savepoint, statement pooling and named-parameter answers are independent forwards with
	 * the usual lock and open check.
	 */
	@Override
	public final boolean supportsSavepoints() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsSavepoints();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	@Override
	public final boolean supportsStatementPooling() throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsStatementPooling();
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The holdability code is forwarded without checking it against ResultSet constants.
	 */
	@Override
	public final boolean supportsResultSetHoldability(int holdability) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.supportsResultSetHoldability(holdability);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Unlike getTables and the other catalog queries, the delegate's result set is returned
	 * directly, without a SynchronizedResultSet wrapper. Reads from it are therefore not taken
	 * under lock by this class.
	 */
	@Override
	public final ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
		throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getSuperTables(catalog, schemaPattern, tableNamePattern);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * Also returns the delegate's result set without a wrapper; only the query itself runs under
	 * lock.
	 */
	@Override
	public final ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
		throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getSuperTypes(catalog, schemaPattern, typeNamePattern);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	/**
	 * The same unwrapped return as getSuperTables and getSuperTypes; the four pattern arguments
	 * pass through unchanged.
	 */
	@Override
	public final ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
					     String attributeNamePattern) throws SQLException
	{
		synchronized (lock) {
			connection.checkOpen();
			try {
				return delegate.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
			} catch (Exception fetched) {
				throw wrapException(fetched);
			}
		}
	}

	// JDBC 4 and later: features this driver does not support (error 30226)
	public java.sql.ResultSet getSchemas(java.lang.String p0, java.lang.String p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getSchemas"); }
	/**
	 * Each JDBC 4 method here throws an exception built by PeltanexException.create, without
	 * taking the lock or checking whether the connection is open. They therefore fail the same way
	 * on open and closed connections.
	 */
	public java.sql.RowIdLifetime getRowIdLifetime() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getRowIdLifetime"); }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "supportsStoredFunctionsUsingCallSyntax"); }
	public boolean autoCommitFailureClosesAllResultSets() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "autoCommitFailureClosesAllResultSets"); }
	public java.sql.ResultSet getClientInfoProperties() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getClientInfoProperties"); }
	/**
	 * None of the arguments are read, so a call fails the same way whatever patterns it passes,
	 * null included.
	 */
	public java.sql.ResultSet getFunctions(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getFunctions"); }
	public java.sql.ResultSet getFunctionColumns(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getFunctionColumns"); }
	public java.sql.ResultSet getPseudoColumns(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getPseudoColumns"); }
	public boolean generatedKeyAlwaysReturned() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "generatedKeyAlwaysReturned"); }
	/**
	 * Because unwrap throws, callers cannot reach the delegate through the standard Wrapper route.
	 */
	public <T> T unwrap(java.lang.Class<T> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "unwrap"); }
	/**
	 * Never answers true or false; every call throws, even one that asks about DatabaseMetaData
	 * itself.
	 */
	public boolean isWrapperFor(java.lang.Class<?> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isWrapperFor"); }
}
