/*
 * Answers JDBC metadata questions for one connection. Capability flags and limits are mostly
 * constants; a few come from the session and cursor manager contexts or from link flags. Most
 * catalog lookups build a SQL string over system tables such as systable, syscolumn and sysuser,
 * then run it through a fresh Statement's executeQueryInternal. User values enter that SQL only
 * after escapeQuotes doubles single quotes; exact names go through compareExpr and patterns
 * through like, both adjusting for upper-case names. Type-dependent columns come from CASE
 * expressions that the static build*Case helpers generate, and a non-empty catalog argument
 * usually adds the predicate true = false.
 */
package peltanex.jdbc;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import peltanex.CursorManager;
import peltanex.CursorResultSet;
import peltanex.ConnectionUrl;
import peltanex.SqlValue;
import peltanex.TypeInfo;
import peltanex.TypeRegistry;
import peltanex.VersionInfo;
import peltanex.tbx.TBConst;

/**
 * Instances hold a connection and its cursor manager for their whole life and consult them on each
 * call, so several answers follow the current state of those objects rather than values fixed at
 * construction.
 */
public class DatabaseMetaData implements java.sql.DatabaseMetaData {

    /**
     * Supplies the session (user name, URL, server version numbers), the link flags that pick
     * name-length limits, and createStatement for every metadata query below.
     */
    private final Connection connection;
    /**
     * Its context decides upper-case name handling, stored procedure support and batch support; it
     * is also what CursorResultSet.of receives for the type-hierarchy methods.
     */
    private final CursorManager database;

    protected DatabaseMetaData(Connection connection, CursorManager database) {
        this.connection = connection;
        this.database = database;
    }

    /**
     * True when the context does not report upper-case names. supportsMixedCaseIdentifiers returns
     * this value and storesUpperCaseIdentifiers returns its negation, so exactly one of the two
     * answers is true at any time.
     */
    private final boolean isCaseInsensitive() {
        return !database.context.isUpperCaseNames();
    }

    public final boolean allProceduresAreCallable() {
        return false;
    }

    public final boolean allTablesAreSelectable() {
        return false;
    }

    /**
     * Reads the transport from the session context on every call; when there is no transport the
     * URL is the empty string rather than null.
     */
    public final String getURL() {
        ConnectionUrl tbx;
        return (tbx = connection.session.context.getTransport()) != null ? tbx.url : "";
    }

    public final String getUserName() {
        return connection.session.name;
    }

    public final boolean isReadOnly() {
        return false;
    }

    public final boolean nullsAreSortedHigh() {
        return false;
    }

    /**
     * Of the four null-ordering answers only this one is true, so clients are told that nulls sort
     * as lower than any other value.
     */
    public final boolean nullsAreSortedLow() {
        return true;
    }

    public final boolean nullsAreSortedAtStart() {
        return false;
    }

    public final boolean nullsAreSortedAtEnd() {
        return false;
    }

    /**
     * Read from database.context.getUser() on each call rather than fixed;
     * getDatabaseProductVersion likewise reads getDatabaseName() from the same context.
     */
    public final String getDatabaseProductName() {
        return database.context.getUser();
    }

    public final String getDatabaseProductVersion() {
        return database.context.getDatabaseName();
    }

    public final String getDriverName() {
        return "Peltanex JDBC driver";
    }

    public final String getDriverVersion() {
        // The release text comes from VersionInfo, while the numeric driver version is fixed at
        // 3.0, matching getJDBCMajorVersion and getJDBCMinorVersion.
        return VersionInfo.getReleaseString();
    }

    public final int getDriverMajorVersion() {
        return 3;
    }

    public final int getDriverMinorVersion() {
        return 0;
    }

    public final boolean usesLocalFiles() {
        return false;
    }

    public final boolean usesLocalFilePerTable() {
        return false;
    }

    public final boolean supportsMixedCaseIdentifiers() {
        return isCaseInsensitive();
    }

    public final boolean storesUpperCaseIdentifiers() {
        return !isCaseInsensitive();
    }

    public final boolean storesLowerCaseIdentifiers() {
        return false;
    }

    public final boolean storesMixedCaseIdentifiers() {
        return false;
    }

    /**
     * Quoted identifiers are reported as case-sensitive, which by the JDBC contract goes with
     * false from the three storesXxxQuotedIdentifiers methods, all of which return false here.
     */
    public final boolean supportsMixedCaseQuotedIdentifiers() {
        return true;
    }

    public final boolean storesUpperCaseQuotedIdentifiers() {
        return false;
    }

    public final boolean storesLowerCaseQuotedIdentifiers() {
        return false;
    }

    public final boolean storesMixedCaseQuotedIdentifiers() {
        return false;
    }

    /**
     * The double quote is the same character the queries in this class put around reserved labels
     * such as "PRECISION" and "PRIVILEGE".
     */
    public final String getIdentifierQuoteString() {
        return "\"";
    }

    /**
     * Comma-separated and lower-case with no spaces, so splitting on commas yields one keyword per
     * entry; the function lists below follow the same format.
     */
    public final String getSQLKeywords() {
        return "access,binchar,bitand,bitnot,bitor,bits,blob,blobaccess,bool,boolean,cache,character_len,closure,construct,contains,countbit,currentdate,datetime,dba,dd,delim,diff,disk,exclusive,fi,fill,findbit,flush,fulltext,gentree,hh,if,ikaccess,inclusive,index,leaf,levels,lisp,load,lock,makebit,matches,mi,mo,money,ms,off,password,positional,relation,replace,replicate,resource,sensitive,sorted,spool,ss,string,subrange,subset,syskey,tab,tbmode,timespan,tinyint,ungroup,unload,unlock,weekday,without,yy";
    }

    public final String getNumericFunctions() {
        return "abs,acos,asin,atan,atan2,ceiling,cos,cot,degrees,exp,floor,log,log10,mod,pi,power,radians,rand,round,sin,sqrt,tan,truncate";
    }

    public final String getStringFunctions() {
        return "concat,insert,lcase,left,length,locate,ltrim,repeat,replace,right,rtrim,space,substring,ucase";
    }

    public final String getSystemFunctions() {
        return "database,ifnull,user";
    }

    public final String getTimeDateFunctions() {
        return "curdate,curtime,dayname,dayofmonth,dayofweek,hour,minute,month,monthname,now,quarter,second,timestampadd,timestampdiff,year";
    }

    /**
     * Patterns are embedded in the SQL unchanged apart from quote doubling, so a backslash-escaped
     * % or _ reaches the like predicate as the caller wrote it.
     */
    public final String getSearchStringEscape() {
        return "\\";
    }

    public final String getExtraNameCharacters() {
        return "";
    }

    public final boolean supportsAlterTableWithAddColumn() {
        return true;
    }

    public final boolean supportsAlterTableWithDropColumn() {
        return false;
    }

    public final boolean supportsColumnAliasing() {
        return true;
    }

    public final boolean nullPlusNonNullIsNull() {
        return true;
    }

    public final boolean supportsConvert() {
        return true;
    }

    /**
     * Conversion is reported only when both types fall in the same one of three families: numeric,
     * character and binary, or date and time. For example INTEGER to DOUBLE finds both in the
     * first row and returns true, INTEGER to VARCHAR finds no single row holding both and returns
     * false, and a type listed nowhere, such as BIGINT, always gives false.
     */
    public final boolean supportsConvert(int fromType, int toType) {
        int[][] convertableTypes = {
            {
                Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.FLOAT, Types.REAL, Types.NUMERIC, Types.DOUBLE
            },
            {
                Types.CHAR, Types.VARCHAR, Types.VARBINARY, Types.BINARY
            },
            {
                Types.DATE, Types.TIME, Types.TIMESTAMP
            }
        };
        for (int i = 0; i < convertableTypes.length; i++) {
            // b1 and b2 are reset for each row, so a match must come from one family; finding
            // fromType in one row and toType in another does not count.
            boolean b1 = false;
            boolean b2 = false;
            for (int j = 0; j < convertableTypes[i].length; j++) {
                b1 = b1 || (convertableTypes[i][j] == fromType);
                b2 = b2 || (convertableTypes[i][j] == toType);
            }
            if (b1 && b2) {
                return true;
            }
        }
        return false;
    }

    public final boolean supportsTableCorrelationNames() {
        return true;
    }

    public final boolean supportsDifferentTableCorrelationNames() {
        return false;
    }

    public final boolean supportsExpressionsInOrderBy() {
        return false;
    }

    public final boolean supportsOrderByUnrelated() {
        return false;
    }

    public final boolean supportsGroupBy() {
        return true;
    }

    public final boolean supportsGroupByUnrelated() {
        return false;
    }

    public final boolean supportsGroupByBeyondSelect() {
        return false;
    }

    public final boolean supportsLikeEscapeClause() {
        return true;
    }

    public final boolean supportsMultipleResultSets() {
        return false;
    }

    public final boolean supportsMultipleTransactions() {
        return true;
    }

    public final boolean supportsNonNullableColumns() {
        return true;
    }

    public final boolean supportsMinimumSQLGrammar() {
        return true;
    }

    public final boolean supportsCoreSQLGrammar() {
        return true;
    }

    public final boolean supportsExtendedSQLGrammar() {
        return true;
    }

    public final boolean supportsANSI92EntryLevelSQL() {
        return true;
    }

    public final boolean supportsANSI92IntermediateSQL() {
        return true;
    }

    public final boolean supportsANSI92FullSQL() {
        return false;
    }

    public final boolean supportsIntegrityEnhancementFacility() {
        return false;
    }

    public final boolean supportsOuterJoins() {
        return true;
    }

    public final boolean supportsFullOuterJoins() {
        return true;
    }

    public final boolean supportsLimitedOuterJoins() {
        return true;
    }

    public final String getSchemaTerm() {
        return "schema";
    }

    public final String getProcedureTerm() {
        return "procedure";
    }

    public final String getCatalogTerm() {
        return "catalog";
    }

    public final boolean isCatalogAtStart() {
        return true;
    }

    public final String getCatalogSeparator() {
        return "";
    }

    public final boolean supportsSchemasInDataManipulation() {
        return false;
    }

    public final boolean supportsSchemasInProcedureCalls() {
        return false;
    }

    public final boolean supportsSchemasInTableDefinitions() {
        return false;
    }

    public final boolean supportsSchemasInIndexDefinitions() {
        return false;
    }

    public final boolean supportsSchemasInPrivilegeDefinitions() {
        return false;
    }

    public final boolean supportsCatalogsInDataManipulation() {
        return false;
    }

    public final boolean supportsCatalogsInProcedureCalls() {
        return false;
    }

    public final boolean supportsCatalogsInTableDefinitions() {
        return false;
    }

    public final boolean supportsCatalogsInIndexDefinitions() {
        return false;
    }

    public final boolean supportsCatalogsInPrivilegeDefinitions() {
        return false;
    }

    public final boolean supportsPositionedDelete() {
        return true;
    }

    public final boolean supportsPositionedUpdate() {
        return true;
    }

    public final boolean supportsSelectForUpdate() {
        return true;
    }

    /**
     * Treats the context's getFlags() as a major and getHandle() as a minor number and requires at
     * least 5.5: 6 and 0 give true, 5 and 5 give true, 5 and 4 give false, and any major below 5
     * gives false. getProcedures and getProcedureColumns choose their query from this answer.
     */
    public final boolean supportsStoredProcedures() {
        DatabaseMetaData connm;
        int major = (connm = this).database.context.getFlags();
        int minor = connm.database.context.getHandle();
        if (major > 5) {
            return true;
        } else if (major == 5 && minor >= 5) {
            return true;
        }
        return false;
    }

    public final boolean supportsSubqueriesInComparisons() {
        return true;
    }

    public final boolean supportsSubqueriesInExists() {
        return true;
    }

    public final boolean supportsSubqueriesInIns() {
        return true;
    }

    public final boolean supportsSubqueriesInQuantifieds() {
        return true;
    }

    public final boolean supportsCorrelatedSubqueries() {
        return true;
    }

    public final boolean supportsUnion() {
        return true;
    }

    public final boolean supportsUnionAll() {
        return true;
    }

    public final boolean supportsOpenCursorsAcrossCommit() {
        return false;
    }

    public final boolean supportsOpenCursorsAcrossRollback() {
        return false;
    }

    public final boolean supportsOpenStatementsAcrossCommit() {
        return true;
    }

    public final boolean supportsOpenStatementsAcrossRollback() {
        return true;
    }

    public final int getMaxBinaryLiteralLength() {
        return 0; /*no limitation*/
    }

    public final int getMaxCharLiteralLength() {
        return 0; /*no limitation*/
    }

    /**
     * Link flag 4096 selects the longer limit, 127 characters when set and 31 otherwise; the
     * cursor, table and user name limits below apply the same test, so all four change together.
     */
    public final int getMaxColumnNameLength() {
        return connection.link.hasFlag(4096) ? 127 : 31;
    }

    public final int getMaxColumnsInGroupBy() {
        return 256;
    }

    public final int getMaxColumnsInIndex() {
        return 256;
    }

    public final int getMaxColumnsInOrderBy() {
        return 256;
    }

    public final int getMaxColumnsInSelect() {
        return 256;
    }

    public final int getMaxColumnsInTable() {
        return 256;
    }

    public final int getMaxConnections() {
        return 0; /*no limitation*/
    }

    public final int getMaxCursorNameLength() {
        return connection.link.hasFlag(4096) ? 127 : 31;
    }

    public final int getMaxIndexLength() {
        return 0; /*no limitation*/
    }

    public final int getMaxSchemaNameLength() {
        return 18;
    }

    public final int getMaxProcedureNameLength() {
        return 128;
    }

    public final int getMaxCatalogNameLength() {
        return 0; /*no limitation*/
    }

    public final int getMaxRowSize() {
        return 0; /*no limitation*/
    }

    public final boolean doesMaxRowSizeIncludeBlobs() {
        return false;
    }

    public final int getMaxStatementLength() {
        return 0; /*no limitation*/
    }

    /**
     * A fixed count of 10, independent of the link flags that decide the name-length limits.
     */
    public final int getMaxStatements() {
        return 10;
    }

    public final int getMaxTableNameLength() {
        return connection.link.hasFlag(4096) ? 127 : 31;
    }

    public final int getMaxTablesInSelect() {
        return 0; /*no limitation*/
    }

    public final int getMaxUserNameLength() {
        return connection.link.hasFlag(4096) ? 127 : 31;
    }

    public final int getDefaultTransactionIsolation() {
        return Connection.TRANSACTION_SERIALIZABLE;
    }

    public final boolean supportsTransactions() {
        return true;
    }

    /**
     * SERIALIZABLE, the default reported above, READ_COMMITTED and REPEATABLE_READ are accepted;
     * READ_UNCOMMITTED, NONE and any other value give false.
     */
    public final boolean supportsTransactionIsolationLevel(int level) {
        switch (level) {
            case Connection.TRANSACTION_READ_COMMITTED:
                return true;
            case Connection.TRANSACTION_REPEATABLE_READ:
                return true;
            case Connection.TRANSACTION_SERIALIZABLE:
                return true;
            default:
                return false;
        }
    }

    public final boolean supportsDataDefinitionAndDataManipulationTransactions() {
        return true;
    }

    public final boolean supportsDataManipulationTransactionsOnly() {
        return false;
    }

    public final boolean dataDefinitionCausesTransactionCommit() {
        return false;
    }

    public final boolean dataDefinitionIgnoredInTransactions() {
        return false;
    }

    /**
     * lombok.SneakyThrows lets the SQLException from createStatement or executeQueryInternal
     * escape without a throws clause; each query method below uses it the same way and creates a
     * new Statement per call, passing true as the second argument of executeQueryInternal.
     */
    @lombok.SneakyThrows
    public final ResultSet getProcedures(String catalog, String schemNamePattern, String procedureNamePattern) {
        Statement stmt1 = (Statement) connection.createStatement();
        // With stored procedure support the two patterns are sent, quote-escaped, as string
        // literals to the jdbcprocinfo table function; otherwise a select over systable with where
        // true=false returns no rows but still carries the JDBC procedure column labels.
        String query2 = supportsStoredProcedures()
                ? "select * from function jdbcprocinfo('JDBC','GETPROCEDURES', null cast char(*), '"
                + escapeQuotes(schemNamePattern)
                + "', '"
                + escapeQuotes(procedureNamePattern)
                + "', null cast char(*))"
                : "select null as PROCEDURE_CAT, null as PROCEDURE_SCHEM, " + "null as PROCEDURE_NAME, null, null, null, null as REMARKS, "
                + "null as PROCEDURE_TYPE from systable where true=false";
        return stmt1.executeQueryInternal(query2, true);
    }

    @lombok.SneakyThrows
    public final ResultSet getProcedureColumns(String catalog, String schemaNamePattern, String procedureNamePattern, String columnNamePattern) {
        Statement stmt1 = (Statement) connection.createStatement();
        // The supported branch passes only the procedure and column patterns, with the two leading
        // arguments sent as typed null literals; the fallback returns no rows but the full
        // procedure-column label set, with NULLABLE fixed at 2.
        String query2 = supportsStoredProcedures()
                ? "select * from function jdbcproccolinfo('JDBC','GETPROCEDURECOLUMNS',null cast char(*), null cast char(*),'"
                + escapeQuotes(procedureNamePattern) + "','" + escapeQuotes(columnNamePattern) + "')"
                : "select null as PROCEDURE_CAT, null as PROCEDURE_SCHEM,  " + "'' as PROCEDURE_NAME, '' as COLUMN_NAME, 0 as COLUMN_TYPE,  "
                + "null as DATA_TYPE, null as TYPE_NAME, 0 as \"PRECISION\", "
                + "0 as LENGTH,  0 as SCALE, 0 as RADIX, 2 as NULLABLE, '' as REMARKS "
                + "from systable  where true = false ";
        return stmt1.executeQueryInternal(query2, true);
    }

    /**
     * Pairs a systable ttype code with its JDBC table type name. R and r both map to TABLE, so
     * requesting TABLE yields two codes; the CASE in getTables encodes the same pairs and has to
     * be kept in step with this array.
     */
    private final static String[][] TABLE_TYPE_MAP = {
        {
            "R", "TABLE"
        }, {
            "r", "TABLE"
        }, {
            "V", "VIEW"
        }, {
            "v", "SYSTEM VIEW"
        }, {
            "S", "SYSTEM TABLE"
        }};

    /**
     * Reverse lookup: each requested name is trimmed and compared without case against every name
     * in the map, and each matching row adds its code. For example {"table", " view "} gives {R,
     * r, V}. Unknown names add nothing, a name listed twice adds its codes twice, and a null
     * element throws NullPointerException from trim.
     */
    private static String[] mapTableTypes(String[] tableTypes) {
        Vector tableTypeVector = new Vector();
        for (int i = 0; i < tableTypes.length; i++) {
            for (int j = 0; j < TABLE_TYPE_MAP.length; j++) {
                if (TABLE_TYPE_MAP[j][1].equalsIgnoreCase(tableTypes[i].trim())) {
                    tableTypeVector.addElement(TABLE_TYPE_MAP[j][0]);
                }
            }
        }
        // The vector is copied in insertion order, so the codes follow the order of the requested
        // names.
        String tableTypeList[] = new String[tableTypeVector.size()];
        for (int i = 0; i < tableTypeVector.size(); i++) {
            tableTypeList[i] = (String) tableTypeVector.elementAt(i);
        }
        return tableTypeList;
    }

    @lombok.SneakyThrows
    public final ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String types[]) {
        // Each has flag decides whether a filter is written. An empty or % schema counts as
        // match-all, and so does a null or % table name; an empty table name still adds a like ''
        // filter.
        boolean hasCat = (catalog != null) && !catalog.equals("");
        boolean hasSch = (schemaPattern != null) && !schemaPattern.equals("") && !schemaPattern.equals("%");
        boolean hasTbl = (tableNamePattern != null) && !tableNamePattern.equals("%");
        // An empty types array still sets hasTyp, maps to no codes and therefore empties the
        // result, while null types add no type filter at all.
        boolean hasTyp = (types != null);
        boolean condition = false;
        // The base query already ends in a where clause joining owner to userid, so every filter
        // is joined with and. TABLE_TYPE is decoded with the same pairs as TABLE_TYPE_MAP, and an
        // unknown code becomes ''.
        String query = "select null as TABLE_CAT, username+'' as TABLE_SCHEM,  tname+'' as TABLE_NAME, "
                + "case ttype when 'R' then 'TABLE' when 'r' then 'TABLE'  when 'V' then 'VIEW' "
                + "when 'v' then 'SYSTEM VIEW' when 'S' then 'SYSTEM TABLE' else '' end as TABLE_TYPE, "
                   + "'' as REMARKS from systable, sysuser where owner=userid ";
        // One and links the whole filter block to the base where clause; each later filter adds
        // its own and only when condition shows an earlier filter was written.
        if (hasCat || hasSch || hasTbl || hasTyp) {
            query += " and ";
        }
        // A catalog on its own cannot match because no catalogs exist, so it becomes true = false;
        // when a schema is also given, only the schema filter is written and the catalog is not
        // tested.
        if (hasCat || hasSch) {
            if (hasSch) {
                // The insensitive keyword is added only when the context reports upper-case names,
                // the same test compareExpr uses when it wraps both sides in UPPER.
                query += " username like " + (database.context.isUpperCaseNames() ? " insensitive " : "") + "'" + escapeQuotes(schemaPattern) + "' ";
            } else {
                query += " true = false ";
            }
            condition = true;
        }
        if (hasTbl) {
            if (condition) {
                query += " and ";
            }
            query += " tname like " + (database.context.isUpperCaseNames() ? " insensitive " : "") + "'" + escapeQuotes(tableNamePattern) + "' ";
            condition = true;
        }
        if (hasTyp) {
            if (condition) {
                query += " and ";
            }
            // If no requested type maps to a code, the always-false predicate makes the result
            // empty.
            String ttypeList[] = mapTableTypes(types);
            if (ttypeList.length == 0) {
                query += " true = false ";
            } else {
                // Example: types {"TABLE", "VIEW"} map to R, r and V and append ttype in ('R',
                // 'r', 'V').
                query += "ttype in (";
                for (int i = 0; i < ttypeList.length; i++) {
                    if (i > 0) {
                        query += ", ";
                    }
                    query += "'" + ttypeList[i] + "'";
                }
                query += ")";
            }
        }
        // Sorts by the fourth, second and third selected columns, which are TABLE_TYPE,
        // TABLE_SCHEM and TABLE_NAME; the catalog column is always null and is left out.
        query += " order by 4, 2, 3 ";
        Statement stmt1 = (Statement) connection.createStatement();
        return stmt1.executeQueryInternal(query, true);
    }

    @lombok.SneakyThrows
    public final ResultSet getSchemas() {
        Statement stmt1 = (Statement) connection.createStatement();
        // Schemas are the distinct owners of rows in systable, so a user who owns no table does
        // not appear; TABLE_CATALOG is always a typed null.
        String query2 = "select distinct username+'' as TABLE_SCHEM, null cast CHAR(*) as TABLE_CATALOG from systable t, sysuser u "
                + "where t.owner=u.userid order by TABLE_SCHEM";
        ResultSet result = stmt1.executeQueryInternal(query2, true);
        return result;
    }

    @lombok.SneakyThrows
    public final ResultSet getCatalogs() {
        Statement stmt1 = (Statement) connection.createStatement();
        // The always-false predicate returns an empty result that carries only the TABLE_CAT
        // label, in line with the way the other methods treat catalogs.
        String query2 = "select '' as TABLE_CAT  from systable where true = false";
        return stmt1.executeQueryInternal(query2, true);
    }

    @lombok.SneakyThrows
    public final ResultSet getTableTypes() {
        Statement stmt1 = (Statement) connection.createStatement();
        // Each branch labels every systable row with one constant, and union plus distinct reduce
        // them to the four names TABLE_TYPE_MAP can produce, sorted alphabetically; with no rows
        // in systable the result would be empty.
        String query2 = "select distinct TABLE_TYPE from ( "
                + "(select 'TABLE' as TABLE_TYPE from systable) " + " union "
                + "(select 'VIEW' as TABLE_TYPE from systable) " + " union "
                + "(select 'SYSTEM VIEW' as TABLE_TYPE from systable) " + " union "
                + "(select 'SYSTEM TABLE' as TABLE_TYPE from systable) "
                + " ) " + "order by 1 ";
        return stmt1.executeQueryInternal(query2, true);
    }

    /**
     * Generates a SQL CASE that maps a column's type text to a java.sql.Types code. For each group
     * from TypeRegistry.getTypesByCode() it writes when branches from each descriptor's
     * lower-cased likeCondition(colName). Adjacent descriptors with the same sqlType are joined
     * with or under one then, a change of sqlType closes the branch, and a descriptor whose typed
     * literal equals its predecessor's is skipped. Unmatched types give Types.OTHER.
     */
    @lombok.SneakyThrows
    private static StringBuffer buildTypeCase(String colName) {
        StringBuffer defCase = null;
        defCase = new StringBuffer(200);
        defCase.append("case ");
        Enumeration types = TypeRegistry.getTypesByCode().elements();
        while (types.hasMoreElements()) {
            int typeIndex = 0;
            Vector types2 = (Vector) types.nextElement();
            for (int i = 0; i < types2.size(); i++) {
                if (i > 0) {
                    // Example group A(sqlType 4), B(4), C(12) with distinct literals: i=0 writes
                    // when A; i=1 writes or B; i=2 writes then 4 and when C and moves typeIndex to
                    // 2; the closing append then writes then 12.
                    if (!((TypeInfo) types2.elementAt(i - 1)).createType().getTypedLiteral().equals(((TypeInfo) types2.elementAt(i)).createType().getTypedLiteral())) {
                        // typeIndex points at the last descriptor written, so its sqlType labels
                        // the branch being closed; when two literals are equal it stays where it
                        // was.
                        typeIndex = i - 1;
                        if (((TypeInfo) types2.elementAt(i - 1)).sqlType == ((TypeInfo) types2.elementAt(i)).sqlType) {
                            defCase.append("or ").append(((TypeInfo) types2.elementAt(i)).createType().likeCondition(colName).toLowerCase());
                        } else {
                            defCase.append("then ").append(((TypeInfo) types2.elementAt(typeIndex)).sqlType).append("\nwhen ").append(((TypeInfo) types2.elementAt(i)).createType().likeCondition(colName).toLowerCase());
                            typeIndex++;
                        }
                    }
                } else {
                    defCase.append("when ").append(((TypeInfo) types2.elementAt(i)).createType().likeCondition(colName).toLowerCase());
                }
            }
            // Closes the group's last branch; a group must hold at least one descriptor, or
            // elementAt throws here.
            defCase.append("then ").append(((TypeInfo) types2.elementAt(typeIndex)).sqlType).append("\n");
        }
        // In a SQL CASE the first true when wins, so a type text matching conditions from several
        // groups gets the code of the group enumerated first.
        defCase.append("else ").append(Types.OTHER).append(" end");
        return defCase;
    }

    /**
     * Writes one when per code from TBConst.getTypeCodes(), pairing the value's
     * likeCondition(colName) with the size expression that toSqlString(colName) returns; the value
     * is created with a null second argument and supplies just these two strings. Types matching
     * no condition get size 0.
     */
    @lombok.SneakyThrows
    private static String buildColumnSizeCase(String colName) {
        String defCase = " case ";
        int[] types = TBConst.getTypeCodes();
        for (int i = 0; i < types.length; i++) {
            SqlValue type = SqlValue.create(types[i], null);
            defCase = defCase
                    + " when "
                    + type.likeCondition(colName)
                    .toLowerCase() + " then " + type.toSqlString(colName) + "\n";
        }
        defCase += " else 0 end ";
        return defCase;
    }

    /**
     * Maps each type code to the name TBConst.getTypeName gives, as a quoted literal. For no match
     * the else returns the raw column value, so the type text stored in the column becomes
     * TYPE_NAME.
     */
    @lombok.SneakyThrows
    private static String buildTypeNameCase(String colName) {
        String defCase = " case ";
        int[] types = TBConst.getTypeCodes();
        for (int i = 0; i < types.length; i++) {
            SqlValue type = SqlValue.create(types[i], null);
            defCase = defCase
                    + " when "
                    + type.likeCondition(colName)
                    .toLowerCase() + " then '"
                    + TBConst.getTypeName(type.getTypeCode()) + "'\n";
        }
        defCase += " else " + colName + " end ";
        return defCase;
    }

    /**
     * Same shape as buildColumnSizeCase, with defaultValueString(colName) as the digits expression
     * and 0 when no condition matches.
     */
    @lombok.SneakyThrows
    private static String buildDecimalDigitsCase(String colName) {
        String defCase = " case ";
        int[] types = TBConst.getTypeCodes();
        for (int i = 0; i < types.length; i++) {
            SqlValue type = SqlValue.create(types[i], null);
            defCase = defCase
                    + " when "
                    + type.likeCondition(colName)
                    .toLowerCase() + " then " + type.defaultValueString(colName) + "\n";
        }
        defCase += " else 0 end ";
        return defCase;
    }

    /**
     * The then value is the number getMinimum() returns for each type, concatenated as text; types
     * matching no condition default to radix 10.
     */
    @lombok.SneakyThrows
    private static String buildRadixCase(String colName) {
        String defCase = " case ";
        int[] types = TBConst.getTypeCodes();
        for (int i = 0; i < types.length; i++) {
            SqlValue type = SqlValue.create(types[i], null);
            defCase = defCase
                    + " when "
                    + type.likeCondition(colName)
                    .toLowerCase() + " then " + type.getMinimum() + "\n";
        }
        defCase += " else 10 end ";
        return defCase;
    }

    /**
     * The per-column select is wrapped in a derived table so that the filters and the ordering can
     * use the JDBC labels TABLE_SCHEM, TABLE_NAME, COLUMN_NAME and ORDINAL_POSITION instead of
     * system column names. The four CASE builders all receive c.ctype, matching the syscolumn
     * alias in the inner select.
     */
    @lombok.SneakyThrows
    public final ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) {
        boolean hasCat = (catalog != null) && !catalog.equals("");
        boolean hasSch = (schemaPattern != null) && !schemaPattern.equals("") && !schemaPattern.equals("%");
        // Unlike getTables, a % table pattern still writes a filter, but like '%' matches every
        // name, so the rows are the same; a null table or column pattern writes no filter.
        boolean hasTbl = (tableNamePattern != null);
        boolean hasCol = (columnNamePattern != null);
        boolean condition = false;
        // CHAR_OCTET_LENGTH repeats COLUMN_SIZE. notnull Y gives columnNoNulls and IS_NULLABLE NO,
        // N gives columnNullable and YES, and any other value gives columnNullableUnknown and ''.
        String query2 = "select TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, DATA_TYPE, \n"
                + "TYPE_NAME, COLUMN_SIZE, BUFFER_LENGTH, DECIMAL_DIGITS, NUM_PREC_RADIX, \n"
                + "NULLABLE, REMARKS, COLUMN_DEF, SQL_DATA_TYPE, SQL_DATETIME_SUB, \n"
                + "COLUMN_SIZE as CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE from (\n"
                + "select '' as TABLE_CAT, username+'' as TABLE_SCHEM, \n"
                + "t.tname+'' as TABLE_NAME, c.cname+'' as COLUMN_NAME, \n" + buildTypeCase("c.ctype") + " as DATA_TYPE, \n"
                + buildTypeNameCase("c.ctype") + " as TYPE_NAME, \n" + buildColumnSizeCase("c.ctype") + " as COLUMN_SIZE, null as BUFFER_LENGTH, \n"
                + buildDecimalDigitsCase("c.ctype") + " as DECIMAL_DIGITS, \n" + buildRadixCase("c.ctype") + " as NUM_PREC_RADIX, "
                + "case (c.notnull)" + " when 'NULL' then " + DatabaseMetaData.columnNullableUnknown
                + " when 'Y' then " + DatabaseMetaData.columnNoNulls + " when 'N' then " + DatabaseMetaData.columnNullable
                + " else " + DatabaseMetaData.columnNullableUnknown + " end as NULLABLE, '' as REMARKS, " + " null as COLUMN_DEF, "
                + "null as SQL_DATA_TYPE, null as SQL_DATETIME_SUB, c.cpos+0 as ORDINAL_POSITION, "
                + " case (c.notnull)" + " when 'NULL' then '' " + " when 'N' then 'YES' " + " when 'Y' then 'NO' else '' end "
                + "as IS_NULLABLE" + " from systable t, syscolumn c, sysuser u where c.tsegno = t.segno and t.owner=u.userid "
                + " ) ";
        // where is written once, and the filters below follow the same catalog, schema and
        // and-joining rules as in getTables.
        if (hasCat || hasSch || hasTbl || hasCol) {
            query2 += " where ";
        }
        if (hasCat || hasSch) {
            if (hasSch) {
                query2 += " TABLE_SCHEM like " + (database.context.isUpperCaseNames() ? " insensitive " : "") + "'" + escapeQuotes(schemaPattern) + "' ";
            } else {
                query2 += " true = false ";
            }
            condition = true;
        }
        if (hasTbl) {
            if (condition) {
                query2 += " and ";
            }
            query2 += " TABLE_NAME like " + (database.context.isUpperCaseNames() ? " insensitive " : "") + "'" + escapeQuotes(tableNamePattern) + "' ";
            condition = true;
        }
        if (hasCol) {
            if (condition) {
                query2 += " and ";
            }
            query2 += " COLUMN_NAME like " + (database.context.isUpperCaseNames() ? " insensitive " : "") + "'" + escapeQuotes(columnNamePattern) + "' ";
        }

        // Orders by schema, then table, then column position, so the columns of each table come
        // out in their defined order.
        query2 += " order by TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION ";

        Statement stmt1 = (Statement) connection.createStatement();
        return stmt1.executeQueryInternal(query2, true);
    }

    /**
     * Builds an exact comparison, not a pattern match, of a SQL expression with a quoted literal.
     * With upper-case names both sides are wrapped in UPPER, so compareExpr("t.tname", "emp")
     * gives UPPER(t.tname)=UPPER('emp'); otherwise it gives t.tname='emp'. arg1 is inserted as SQL
     * text and arg2 is escaped, and a null arg2 yields the literal 'null'.
     */
    private final String compareExpr(String arg1, String arg2) {
        return (database.context.isUpperCaseNames() ? "UPPER(" : "") + arg1
                + (database.context.isUpperCaseNames() ? ")" : "") + "="
                + (database.context.isUpperCaseNames() ? "UPPER('" : "'") + escapeQuotes(arg2)
                + (database.context.isUpperCaseNames() ? "')" : "'") + "";
    }

    /**
     * The table name is compared exactly through compareExpr, the column pattern through like, and
     * the schema exactly; an empty or null column pattern writes no column filter.
     */
    @lombok.SneakyThrows
    public final ResultSet getColumnPrivileges(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) {
        boolean hasCat = (catalog != null) && !catalog.equals("");
        boolean hasSch = (schemaPattern != null) && !schemaPattern.equals("");
        boolean hasCol = (columnNamePattern != null) && !columnNamePattern.equals("");

        // colCond opens a parenthesis that the final append closes, and the same text is spliced
        // into all four union branches, so every branch applies the same table, column, schema and
        // catalog filters.
        String colCond = " and ( t.segno = tp.tsegno and " + compareExpr("t.tname", tableNamePattern);
        /*
         * for column desc
         */
        if (hasCol) {
            colCond += " and sc.cname like " + (database.context.isUpperCaseNames() ? " insensitive " : "") + "'" + escapeQuotes(columnNamePattern) + "' ";
        }
        if (hasSch) {
            colCond += " and " + compareExpr("username", schemaPattern);
        }
        if (hasCat) {
            colCond += " and true = false ";
        }
        colCond += ") ";

        // One branch per privilege. SELECT, INSERT and DELETE take grantor and grantee from
        // systablepriv, where G makes IS_GRANTABLE YES and Y makes it NO. The UPDATE branch also
        // accepts upd_priv S, which takes grantor, grantee and grantability from the syscolumnpriv
        // row joined by tsegno and cpos. Subselects turn the ids into user names, and a null id
        // stays null.
        String query2 = "select null as TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, "
                + " if GRANTOR_ID = null then null else (select u.username from sysuser u where "
                + "u.userid = GRANTOR_ID) fi as GRANTOR, "
                + " if GRANTEE_ID = null then null else (select u.username from sysuser u where "
                + "u.userid = GRANTEE_ID) fi as GRANTEE, "
                + " \"PRIVILEGE\", IS_GRANTABLE from ( "
                + " (select username as TABLE_SCHEM, t.tname as TABLE_NAME, "
                + "sc.cname as COLUMN_NAME,  tp.grantor as GRANTOR_ID, "
                + "tp.grantee as GRANTEE_ID,  'SELECT' as \"PRIVILEGE\", " + "if tp.sel_priv = 'G' then 'YES' else 'NO' fi " + " as IS_GRANTABLE from systable t, sysuser u, "
                + "systablepriv tp inner join " + " syscolumn sc on (tp.tsegno = sc.tsegno) left outer "
                + " join syscolumnpriv scp on (scp.tsegno = sc.tsegno "
                + "and scp.cpos = sc.cpos)  where t.owner=u.userid and (tp.sel_priv = 'G' or tp.sel_priv = 'Y') " + colCond + ")"
                + " union " + " (select username as TABLE_SCHEM, t.tname as TABLE_NAME, "
                + "sc.cname as COLUMN_NAME, " + " tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "
                + " 'INSERT' as \"PRIVILEGE\", if tp.ins_priv = 'G' then 'YES' else 'NO' fi "
                + " as IS_GRANTABLE from systable t, sysuser u, systablepriv tp inner join "
                + " syscolumn sc on (tp.tsegno = sc.tsegno) left outer " + " join syscolumnpriv scp on (scp.tsegno = sc.tsegno "
                + "and scp.cpos = sc.cpos) " + " where t.owner=u.userid and (tp.ins_priv = 'G' or tp.ins_priv = 'Y') " + colCond
                + ")" + " union " + " (select username as TABLE_SCHEM,  t.tname as TABLE_NAME, "
                + "sc.cname as COLUMN_NAME, " + " tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "
                + " 'DELETE' as \"PRIVILEGE\", if tp.del_priv = 'G' then 'YES' else 'NO' fi "
                + " as IS_GRANTABLE from systable t, sysuser u, systablepriv tp inner join "
                + " syscolumn sc on (tp.tsegno = sc.tsegno) left outer " + " join syscolumnpriv scp on (scp.tsegno = sc.tsegno "
                + "and scp.cpos = sc.cpos) " + " where t.owner=u.userid and (tp.del_priv = 'G' or tp.del_priv = 'Y') " + colCond
                + ")" + " union " + " (select username as TABLE_SCHEM,  t.tname as TABLE_NAME, "
                + "sc.cname as COLUMN_NAME, " + " if tp.upd_priv = 'S' then scp.grantor "
                + "else tp.grantor fi as GRANTOR_ID, " + " if tp.upd_priv = 'S' then scp.grantee "
                + "else tp.grantee fi as GRANTEE_ID, "
                + " 'UPDATE' as \"PRIVILEGE\", if tp.upd_priv = 'S' then " + " if scp.upd_priv ='G'"
                + " then 'YES' else 'NO' fi else " + " if tp.upd_priv = 'G' then 'YES' else 'NO' fi fi "
                + " as IS_GRANTABLE from systable t, sysuser u, systablepriv tp inner join "
                + " syscolumn sc on (tp.tsegno = sc.tsegno) left outer " + " join syscolumnpriv scp on "
                + "(scp.tsegno = sc.tsegno and scp.cpos = sc.cpos) " + " where t.owner=u.userid and ((tp.upd_priv = 'G' or tp.upd_priv = 'Y') or "
                + " (tp.upd_priv = 'S' and (scp.upd_priv = 'G' or scp.upd_priv = 'Y'))) " + colCond + ")"
                + " ) order by COLUMN_NAME, \"PRIVILEGE\"";
        Statement stmt1 = (Statement) connection.createStatement();
        return stmt1.executeQueryInternal(query2, true);
    }

    /**
     * Unlike getColumnPrivileges, the table name here is a like pattern and the schema is matched
     * with like unless it is empty or %; rows whose grantee equals their grantor are left out.
     */
    @lombok.SneakyThrows
    public final ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) {
        boolean hasCat = (catalog != null) && !catalog.equals("");
        boolean hasSch = (schemaPattern != null) && !schemaPattern.equals("") && !schemaPattern.equals("%");
        String tblCond = " and grantee <> grantor " + " and ( t.segno = tp.tsegno and t.tname like "
                + (database.context.isUpperCaseNames() ? " insensitive " : "") + "'" + escapeQuotes(tableNamePattern) + "' ";
        if (hasSch) {
            tblCond += " and username like " + (database.context.isUpperCaseNames() ? " insensitive " : "") + "'" + escapeQuotes(schemaPattern) + "' ";
        }
        if (hasCat) {
            tblCond += " and true = false ";
        }
        tblCond += " )";

        // A union of one branch per privilege, each filtered by tblCond; the last UPDATE branch
        // reads upd_priv from syscolumnpriv under the alias tp instead of from systablepriv.
        // Grantor ids that are null stay null, while grantee ids are always looked up.
        String query2 = "select TABLE_CAT, TABLE_SCHEM, TABLE_NAME, "
                + "if GRANTOR_ID = null then null else " + " (select u.username from "
                + " sysuser u where u.userid = GRANTOR_ID) fi as GRANTOR, "
                + "(select u.username from " + " sysuser u where u.userid = GRANTEE_ID) as GRANTEE, "
                + "\"PRIVILEGE\", IS_GRANTABLE from ( "
                + "(select null as TABLE_CAT, username as TABLE_SCHEM,  t.tname as TABLE_NAME, "
                + "tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID,  'SELECT' as \"PRIVILEGE\", "
                + "if tp.sel_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE "
                + " from systable t, sysuser u, systablepriv tp "
                + "where t.owner=u.userid and (tp.sel_priv = 'G' or tp.sel_priv = 'Y') " + tblCond + ")" + " union "
                + "(select null as TABLE_CAT, username as TABLE_SCHEM, "
                + " t.tname as TABLE_NAME, tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "
                + " 'INSERT' as PRIVILEGE, if tp.ins_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE "
                + " from systable t, sysuser u, systablepriv tp "
                + "where t.owner=u.userid and (tp.ins_priv = 'G' or tp.ins_priv = 'Y') " + tblCond + ")" + " union "
                + "(select null as TABLE_CAT, username as TABLE_SCHEM, "
                + " t.tname as TABLE_NAME, tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "
                + " 'DELETE' as PRIVILEGE, if tp.del_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE "
                + " from systable t, sysuser u, systablepriv tp "
                + "where t.owner=u.userid and (tp.del_priv = 'G' or tp.del_priv = 'Y') " + tblCond + ")" + " union "
                + "(select null as TABLE_CAT, username as TABLE_SCHEM, "
                + " t.tname as TABLE_NAME, tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "
                + " 'UPDATE' as PRIVILEGE, if tp.upd_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE "
                + " from systable t, sysuser u, systablepriv tp "
                + "where t.owner=u.userid and (tp.upd_priv = 'G' or tp.upd_priv = 'Y') " + tblCond + ")" + " union "
                + "(select null as TABLE_CAT, username as TABLE_SCHEM, "
                + " t.tname as TABLE_NAME, tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "
                + " 'UPDATE' as PRIVILEGE, if tp.upd_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE "
                + " from systable t, sysuser u, syscolumnpriv tp "
                + "where t.owner=u.userid and (tp.upd_priv = 'G' or tp.upd_priv = 'Y') " + tblCond + ")" + ") ";
        query2 += " order by TABLE_SCHEM, TABLE_NAME, \"PRIVILEGE\" ";
        Statement stmt1 = (Statement) connection.createStatement();
        return stmt1.executeQueryInternal(query2, true);
    }

    /**
     * Returns the key columns (ckey > 0) of the named table, or every column when its ttype is v
     * or V. SCOPE is always bestRowSession and PSEUDO_COLUMN always bestRowNotPseudo. The table
     * name and the optional schema are exact matches through compareExpr, and the type columns
     * come from the shared CASE builders on sc.ctype.
     */
    @lombok.SneakyThrows
    public final ResultSet getBestRowIdentifier(String catalog, String schemaPattern, String tableNamePattern, int scope, boolean noInternal) {
        boolean hasSch = (schemaPattern != null) && !schemaPattern.equals("");
        String query2 = "select " + DatabaseMetaData.bestRowSession
                + " as SCOPE, sc.cname+'' as COLUMN_NAME, \n" + buildTypeCase("sc.ctype") + " as DATA_TYPE,\n"
                + buildTypeNameCase("sc.ctype") + " as TYPE_NAME, \n" + buildColumnSizeCase("sc.ctype") + " as COLUMN_SIZE, 0 as BUFFER_LENGTH, "
                + buildDecimalDigitsCase("sc.ctype") + " as DECIMAL_DIGITS, " + DatabaseMetaData.bestRowNotPseudo + " as PSEUDO_COLUMN "
                + " from systable t, syscolumn sc, sysuser u where "
                + " t.segno = sc.tsegno and t.owner=u.userid and "
                + " ((sc.ckey > 0) or (t.ttype in ('v', 'V')))" + " and " + compareExpr("t.tname", tableNamePattern)
                + (hasSch ? " and " + compareExpr("username", schemaPattern) : "")
                + " order by 1";

        Statement stmt1 = (Statement) connection.createStatement();
        return stmt1.executeQueryInternal(query2, true);
    }

    @lombok.SneakyThrows
    public final ResultSet getVersionColumns(String catalog, String schema, String table) {
        // The always-false predicate gives an empty result that still carries the JDBC
        // version-column labels.
        String query2 = " select null as SCOPE, '' as COLUMN_NAME, null as DATA_TYPE,  "
                + "null as TYPE_NAME, null as COLUMN_SIZE, null as BUFFER_LENGTH,  "
                + "null as DECIMAL_DIGITS, 0 as  PSEUDO_COLUMN  from systable where true = false ";

        Statement stmt1 = (Statement) connection.createStatement();
        return stmt1.executeQueryInternal(query2, true);
    }

    /**
     * A column qualifies when its ckey is nonzero and its table has a sysconstraint whose text
     * starts with PRIMARY KEY followed by a space. KEY_SEQ is the ckey value, PK_NAME is that
     * constraint's name, and the rows are ordered by the fourth column, COLUMN_NAME.
     */
    @lombok.SneakyThrows
    public final ResultSet getPrimaryKeys(String catalog, String schemaPattern, String tableNamePattern) {
        boolean hasCat = (catalog != null) && !catalog.equals("");
        boolean hasSch = (schemaPattern != null) && !schemaPattern.equals("");
        String query2 = " select null as TABLE_CAT, username+'' as TABLE_SCHEM, "
                + "t.tname+'' as  TABLE_NAME, sc.cname+'' as COLUMN_NAME, " + "sc.ckey+0 as KEY_SEQ, "
                + " sr.constraintname+'' as PK_NAME "
                + " from systable t, syscolumn sc, sysuser u, sysconstraint sr "
                + " where t.segno = sc.tsegno and t.owner=u.userid and (sc.ckey <> 0) "
                + " and " + compareExpr("t.tname", tableNamePattern)
                + " and t.segno = sr.segno and " + " sr.constrainttext like 'PRIMARY KEY %'" + (hasSch ? " and " + compareExpr("username", schemaPattern) : "");
        if (hasCat) {
            query2 += " and true = false ";
        }
        query2 += " order by 4 ";
        Statement stmt1 = (Statement) connection.createStatement();
        return stmt1.executeQueryInternal(query2, true);
    }

    /** 
     * range - foreign (source)
     * domain -> primary (target)
     */
    @lombok.SneakyThrows
    public final ResultSet getImportedKeys(String catalog, String schema, String table) {
        // Each sysrefconstraint row links one source column (srcsegno, srccpos) to one target
        // column (tarsegno, tarcpos). Subselects turn these into schema, table and column names,
        // and the join to syscolumn supplies KEY_SEQ as the target column's ckey. Update and
        // delete actions map from their text to the importedKey constants, with unknown text
        // giving null; FK_NAME and PK_NAME are always null.
        boolean hasCat = (catalog != null) && !catalog.equals("");
        boolean hasSch = (schema != null) && !schema.equals("");
        String query2 = "select PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, "
                + "PKCOLUMN_NAME, FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, "
                + "FKCOLUMN_NAME, KEY_SEQ, UPDATE_RULE, DELETE_RULE, FK_NAME, "
                + "PK_NAME, DEFERRABILITY from ( " + " select null as PKTABLE_CAT, "
                + " (select username from systable t, sysuser u where "
                + " t.owner=u.userid and t.segno=ref.tarsegno) as PKTABLE_SCHEM, "
                + " (select t.tname from systable t where t.segno = ref.tarsegno) as PKTABLE_NAME, "
                + " (select c.cname from syscolumn c where c.tsegno = ref.tarsegno "
                + " and c.cpos = ref.tarcpos) as PKCOLUMN_NAME, "
                + " null as FKTABLE_CAT, "
                + " (select username from systable t, sysuser u where "
                + " t.owner=u.userid and t.segno=ref.srcsegno) as FKTABLE_SCHEM, "
                + " (select t.tname from systable t where t.segno = ref.srcsegno) as FKTABLE_NAME, "
                + " (select c.cname from syscolumn c where c.tsegno = ref.srcsegno "
                + " and c.cpos = ref.srccpos) as FKCOLUMN_NAME, "
                + " sc.ckey+0 as KEY_SEQ, case ref.updact "
                + " when 'NO ACTION' then " + DatabaseMetaData.importedKeyNoAction
                + " when 'CASCADE' then " + DatabaseMetaData.importedKeyCascade
                + " when 'SET NULL' then " + DatabaseMetaData.importedKeySetNull
                + " when 'SET DEFAULT' then " + DatabaseMetaData.importedKeySetDefault
                + " else null " + " end as UPDATE_RULE , case ref.delact "
                + " when 'NO ACTION' then " + DatabaseMetaData.importedKeyNoAction
                + " when 'CASCADE' then " + DatabaseMetaData.importedKeyCascade
                + " when 'SET NULL' then " + DatabaseMetaData.importedKeySetNull
                + " when 'SET DEFAULT' then " + DatabaseMetaData.importedKeySetDefault
                + " else null " + " end as DELETE_RULE," + " null as FK_NAME, null as PK_NAME, "
                + " " + DatabaseMetaData.importedKeyNotDeferrable + " as DEFERRABILITY"
                + " from sysrefconstraint ref JOIN syscolumn sc on "
                + " ref.tarsegno = sc.tsegno and ref.tarcpos = sc.cpos ) where "
                + compareExpr("FKTABLE_NAME", table) + " "
                + (hasSch ? " and " + compareExpr("FKTABLE_SCHEM", schema) : "");
        // Appended after the where built above, so a catalog empties the result whatever the table
        // and schema filters say.
        if (hasCat) {
            query2 += " and true = false ";
        }
        query2 += " order by PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, KEY_SEQ ";
        Statement stmt1 = (Statement) connection.createStatement();
        return stmt1.executeQueryInternal(query2, true);
    }

    /** 
     * range - foreign (source)
     * domain -> primary (target)
     */
    @lombok.SneakyThrows
    public final ResultSet getExportedKeys(String catalog, String schema, String table) {
        // Same derived table as getImportedKeys, filtered on the primary side instead:
        // PKTABLE_NAME must equal table, and PKTABLE_SCHEM must equal schema exactly unless schema
        // is empty or %. Rows are sorted by foreign table and KEY_SEQ.
        boolean hasCat = (catalog != null) && !catalog.equals("");
        boolean hasSch = (schema != null) && !schema.equals("") && !schema.equals("%");
        String query2 = "select PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, "
                + "PKCOLUMN_NAME, FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, "
                + "FKCOLUMN_NAME, KEY_SEQ, UPDATE_RULE, DELETE_RULE, FK_NAME, "
                + "PK_NAME, DEFERRABILITY from ( " + " select null as PKTABLE_CAT, "
                + " (select username from systable t, sysuser u where "
                + " t.owner=u.userid and t.segno=ref.tarsegno) as PKTABLE_SCHEM, "
                + " (select t.tname from systable t where t.segno = ref.tarsegno) as PKTABLE_NAME, "
                + " (select c.cname from syscolumn c where c.tsegno = ref.tarsegno "
                + " and c.cpos = ref.tarcpos) as PKCOLUMN_NAME, "
                + " null as FKTABLE_CAT, "
                + " (select username from systable t, sysuser u where "
                + " t.owner=u.userid and t.segno=ref.srcsegno) as FKTABLE_SCHEM, "
                + " (select t.tname from systable t where t.segno = ref.srcsegno) as FKTABLE_NAME, "
                + " (select c.cname from syscolumn c where c.tsegno = ref.srcsegno "
                + " and c.cpos = ref.srccpos) as FKCOLUMN_NAME, "
                + " sc.ckey+0 as KEY_SEQ, case ref.updact "
                + " when 'NO ACTION' then " + DatabaseMetaData.importedKeyNoAction
                + " when 'CASCADE' then " + DatabaseMetaData.importedKeyCascade
                + " when 'SET NULL' then " + DatabaseMetaData.importedKeySetNull
                + " when 'SET DEFAULT' then " + DatabaseMetaData.importedKeySetDefault
                + " else null " + " end as UPDATE_RULE , case ref.delact "
                + " when 'NO ACTION' then " + DatabaseMetaData.importedKeyNoAction
                + " when 'CASCADE' then " + DatabaseMetaData.importedKeyCascade
                + " when 'SET NULL' then " + DatabaseMetaData.importedKeySetNull
                + " when 'SET DEFAULT' then " + DatabaseMetaData.importedKeySetDefault
                + " else null " + " end as DELETE_RULE," + " null as FK_NAME, null as PK_NAME, "
                + " " + DatabaseMetaData.importedKeyNotDeferrable + " as DEFERRABILITY"
                + " from sysrefconstraint ref JOIN syscolumn sc on "
                + " ref.tarsegno = sc.tsegno and ref.tarcpos = sc.cpos ) where "
                + compareExpr("PKTABLE_NAME", table)
                + (hasSch ? " and " + compareExpr("PKTABLE_SCHEM", schema) : "");
        if (hasCat) {
            query2 += " and true = false ";
        }
        query2 += " order by FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, KEY_SEQ ";
        Statement stmt1 = (Statement) connection.createStatement();
        return stmt1.executeQueryInternal(query2, true);
    }

    /** 
     * range - foreign
     * domain -> primary
     * 
     */
    @lombok.SneakyThrows
    public final ResultSet getCrossReference(String catalogP, String schemaP, String tableP, String catalogF, String schemaF, String tableF) {
        // Both table names must match exactly, so a null table compares against the literal
        // 'null'. Each schema writes a filter only when it is non-empty, and a catalog on either
        // side empties the result.
        boolean hasCatP = (catalogP != null) && !catalogP.equals("");
        boolean hasSchP = (schemaP != null) && !schemaP.equals("");
        boolean hasCatF = (catalogF != null) && !catalogF.equals("");
        boolean hasSchF = (schemaF != null) && !schemaF.equals("");
        String query2 = "select PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, "
                + "PKCOLUMN_NAME, FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, "
                + "FKCOLUMN_NAME, KEY_SEQ, UPDATE_RULE, DELETE_RULE, FK_NAME, "
                + "PK_NAME, DEFERRABILITY from ( " + " select null as PKTABLE_CAT, "
                + " (select username from systable t, sysuser u where "
                + " t.owner=u.userid and t.segno=ref.tarsegno) as PKTABLE_SCHEM, "
                + " (select t.tname from systable t where t.segno = ref.tarsegno) as PKTABLE_NAME, "
                + " (select c.cname from syscolumn c where c.tsegno = ref.tarsegno "
                + " and c.cpos = ref.tarcpos) as PKCOLUMN_NAME, "
                + " null as FKTABLE_CAT, "
                + " (select username from systable t, sysuser u where "
                + " t.owner=u.userid and t.segno=ref.srcsegno) as FKTABLE_SCHEM, "
                + " (select t.tname from systable t where t.segno = ref.srcsegno) as FKTABLE_NAME, "
                + " (select c.cname from syscolumn c where c.tsegno = ref.srcsegno "
                + " and c.cpos = ref.srccpos) as FKCOLUMN_NAME, "
                + " sc.ckey+0 as KEY_SEQ, case ref.updact "
                + " when 'NO ACTION' then " + DatabaseMetaData.importedKeyNoAction
                + " when 'CASCADE' then " + DatabaseMetaData.importedKeyCascade
                + " when 'SET NULL' then " + DatabaseMetaData.importedKeySetNull
                + " when 'SET DEFAULT' then " + DatabaseMetaData.importedKeySetDefault
                + " else null " + " end as UPDATE_RULE , case ref.delact "
                + " when 'NO ACTION' then " + DatabaseMetaData.importedKeyNoAction
                + " when 'CASCADE' then " + DatabaseMetaData.importedKeyCascade
                + " when 'SET NULL' then " + DatabaseMetaData.importedKeySetNull
                + " when 'SET DEFAULT' then " + DatabaseMetaData.importedKeySetDefault
                + " else null " + " end as DELETE_RULE," + " null as FK_NAME, null as PK_NAME, "
                + " " + DatabaseMetaData.importedKeyNotDeferrable + " as DEFERRABILITY"
                + " from sysrefconstraint ref JOIN syscolumn sc on "
                + " ref.tarsegno = sc.tsegno and ref.tarcpos = sc.cpos ) where "
                + compareExpr("PKTABLE_NAME", tableP) + " and "
                + compareExpr("FKTABLE_NAME", tableF)
                + (hasSchP ? " and " + compareExpr("PKTABLE_SCHEM", schemaP) : "")
                + (hasSchF ? " and " + compareExpr("FKTABLE_SCHEM", schemaF) : "");
        if (hasCatP || hasCatF) {
            query2 += " and true = false ";
        }
        query2 += " order by FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, KEY_SEQ ";
        Statement stmt1 = (Statement) connection.createStatement();
        return stmt1.executeQueryInternal(query2, true);
    }

    /**
     * Doubles every single quote so the value can sit inside a SQL string literal: it's becomes
     * it''s, and '' becomes ''''. Tokenizing with returnDelims true gives each quote as its own
     * token, so runs of quotes are doubled one at a time. An empty string gives an empty string,
     * and null is returned as null, which callers then concatenate as the text null.
     */
    private static String escapeQuotes(String s) {
        if (s != null) {
            String escaped = "";
            StringTokenizer tokens = new StringTokenizer(s, "'", true);
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                if (token.equals("'")) {
                    token = "''";
                }
                escaped += token;
            }
            return escaped;
        }
        return s;
    }

    /**
     * Builds a union with one branch per descriptor in TypeRegistry.getTypeDescriptors(). Each
     * branch is filled with constants computed in Java from the SqlValue its descriptor creates,
     * and each selects from systable filtered to tname SYSTABLE with ttype v, so it yields as many
     * rows as that filter matches. The outer select trims the text columns and gives them the JDBC
     * labels.
     */
    @lombok.SneakyThrows
    public final ResultSet getTypeInfo() {
        String query = " select TRIM(tn cast char(*)) as TYPE_NAME, dt as DATA_TYPE, pr as \"PRECISION\", \n TRIM(lp cast char(*)) as LITERAL_PREFIX, "
                + "TRIM(ls cast char(*)) as LITERAL_SUFFIX, \n TRIM(cp cast char(*)) as CREATE_PARAMS, \n nul as NULLABLE, cs as CASE_SENSITIVE, "
                + "src as SEARCHABLE, \n ua as UNSIGNED_ATTRIBUTE, fps as FIXED_PREC_SCALE, ai as AUTO_INCREMENT, \n TRIM(ltn cast char(*)) as LOCAL_TYPE_NAME, "
                + "mins as MINIMUM_SCALE, maxs as MAXIMUM_SCALE, \n null as SQL_DATA_TYPE, null as SQL_DATETIME_SUB, npr as NUM_PREC_RADIX from ( \n";
        Vector types = null;
        int size = (types = TypeRegistry.getTypeDescriptors()).size();
        for (int i = 0; i < size; i++) {
            TypeInfo t = (TypeInfo) types.elementAt(i);
            SqlValue v = t.createType();
            // Empty literal, class-name and base-name strings become SQL null rather than ''; the
            // CREATE_PARAMS suffix is treated the same way.
            String longLiteral = escapeQuotes(v.getTypeName());
            String shortLiteral = escapeQuotes(v.getJavaClassName());
            String params = v.getSuffix();
            String tBaseType = TBConst.getTypeName(v.getTypeCode());
            // priority is the loop index, so rows from different descriptors never merge in the
            // group by, even when all their other values agree.
            query += " (select '" + TBConst.getTypeName(v.getTypeCode()) + "' as tn, \n"
                    + t.sqlType + " as dt, \n"
                    + v.getPrecision() + " as pr, \n"
                    + (longLiteral.equals("") ? "null" : "'" + longLiteral + "'") + " as lp, \n"
                    + (shortLiteral.equals("") ? "null" : "'" + shortLiteral + "'") + " as ls, \n"
                    + (params.equals("") ? "null" : "'" + params + "'") + " as cp, \n"
                    + DatabaseMetaData.typeNullable + " as nul, \n"
                    + v.isCaseSensitive() + " as cs, \n"
                    + v.getSearchable() + " as src, \n"
                    + v.isUnsigned() + " as ua, \n"
                    + v.isFixedPrecisionScale() + " as fps, \n"
                    + false + " as ai, \n"
                    + (tBaseType.equals("") ? "null" : "'" + tBaseType + "'") + " as ltn, \n"
                    + v.getMaxLength() + " as mins, \n"
                    + v.getLength() + " as maxs, \n"
                    + v.getMinimum() + " as npr, \n"
                    + i + " as priority "
                    + " from systable where upper(tname) = 'SYSTABLE' and ttype = 'v')";
            // union goes between branches only, never after the last one.
            if (i < size - 1) {
                query = query + "\n union \n";
            }
        }
        // Grouping on every column, priority included, collapses only identical rows that come
        // from the same branch.
        query = query + ") group by dt, priority, tn, pr, \nlp, ls, cp, nul, cs, src, \nua, fps, ai, ltn, mins, \nmaxs, npr";
        Statement stmt1 = (Statement) connection.createStatement();
        return stmt1.executeQueryInternal(query, true);
    }

    /**
     * Gives one row per indexed column, from sysindex joined to table and column by tsegno and
     * cpos. The table name is matched exactly as given, with no UPPER or insensitive handling, and
     * TABLE_SCHEM is always null. unique true keeps only isuniq Y, and a catalog or schema
     * argument empties the result.
     */
    @lombok.SneakyThrows
    public final ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) {
        boolean hasCat = (catalog != null) && !catalog.equals("");
        boolean hasSch = (schema != null) && !schema.equals("");

        String ixCond = " and i.isuniq = 'Y' ";

        String query2 = " select null as TABLE_CAT, null as TABLE_SCHEM, t.tname+'' as TABLE_NAME, "
                + " (if i.isuniq='N' then true else false fi) as NON_UNIQUE, null as "
                + " INDEX_QUALIFIER, i.iname+'' as INDEX_NAME, 1 as TYPE, "
                + " i.weight+0 as ORDINAL_POSITION, c.cname+'' as COLUMN_NAME, 'A' as ASC_OR_DESC, "
                + " 0 as CARDINALITY, 0 as PAGES, null as FILTER_CONDITION from "
                + " sysindex i, systable t, syscolumn c where i.tsegno = t.segno and "
                + " i.tsegno = c.tsegno and i.cpos = c.cpos and t.tname = '"
                + escapeQuotes(table) + "' ";
        if (unique) {
            query2 += ixCond;
        }
        if (hasCat || hasSch) {
            query2 += " and true = false ";
        }
        // Sorts by the fourth, seventh, sixth and eighth columns: NON_UNIQUE, TYPE, INDEX_NAME and
        // ORDINAL_POSITION.
        query2 += "order by 4,7,6,8 ";
        Statement stmt1 = (Statement) connection.createStatement();
        return stmt1.executeQueryInternal(query2, true);
    }

    /**
     * Forward-only and scroll-insensitive are accepted; scroll-sensitive and any other value give
     * false.
     */
    public final boolean supportsResultSetType(int type) {
        switch (type) {
            case ResultSet.TYPE_FORWARD_ONLY:
                return true;
            case ResultSet.TYPE_SCROLL_INSENSITIVE:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for read-only concurrency on a type supportsResultSetType accepts;
     * CONCUR_UPDATABLE and unknown concurrency values always give false.
     */
    public final boolean supportsResultSetConcurrency(int type, int concurrency) {
        if (!supportsResultSetType(type)) {
            return false;
        } else {
            switch (concurrency) {
                case ResultSet.CONCUR_READ_ONLY:
                    return true;
                case ResultSet.CONCUR_UPDATABLE:
                    return false;
                default:
                    return false;
            }
        }
    }

    /**
     * All nine visibility and detection answers in this group are false for every result set type.
     */
    public final boolean ownUpdatesAreVisible(int type) {
        return false;
    }

    public final boolean ownDeletesAreVisible(int type) {
        return false;
    }

    public final boolean ownInsertsAreVisible(int type) {
        return false;
    }

    public final boolean othersUpdatesAreVisible(int type) {
        return false;
    }

    public final boolean othersDeletesAreVisible(int type) {
        return false;
    }

    public final boolean othersInsertsAreVisible(int type) {
        return false;
    }

    public final boolean updatesAreDetected(int type) {
        return false;
    }

    public final boolean deletesAreDetected(int type) {
        return false;
    }

    public final boolean insertsAreDetected(int type) {
        return false;
    }

    public final boolean supportsBatchUpdates() {
        // Batch support follows the context's timeout value: true only when getTimeoutValue()
        // exceeds 10, so 11 gives true and 10 gives false.
        return database.context.getTimeoutValue() > 10;
    }

    @lombok.SneakyThrows
    public final ResultSet getUDTs(String typeCat, String schemaPattern, String udtNamePattern, int[] types) {
        Statement stmt1 = (Statement) connection.createStatement();
        // An empty result with the UDT labels; DATA_TYPE is Types.DISTINCT cast to char, which
        // only fixes that column's type.
        String query2 = "select null as TYPE_CAT, null as TYPE_SCHEM, " + " '' as TYPE_NAME, '' as CLASS_NAME, "
                + "cast (" + Types.DISTINCT + " as char(*)) as DATA_TYPE, "
                + "'' as REMARKS from systable where true=false";
        return stmt1.executeQueryInternal(query2, true);
    }

    public final java.sql.Connection getConnection() {
        return connection;
    }

    public final int getDatabaseMajorVersion() {
        // Major and minor database versions come from the session context's getFlags() and
        // getHandle(), the same pair supportsStoredProcedures reads through the cursor manager's
        // context.
        return connection.session.context.getFlags();
    }

    public final int getDatabaseMinorVersion() {
        return connection.session.context.getHandle();
    }

    public final int getJDBCMajorVersion() {
        return 3;
    }

    public final int getJDBCMinorVersion() {
        return 0;
    }

    public final int getResultSetHoldability() {
        // Delegates to the connection at call time, so the answer follows whatever holdability the
        // connection currently reports.
        return connection.getHoldability();
    }

    public final int getSQLStateType() {
        return DatabaseMetaData.sqlStateSQL99;
    }

    public final boolean locatorsUpdateCopy() {
        return true;
    }

    public final boolean supportsGetGeneratedKeys() {
        return false;
    }

    public final boolean supportsMultipleOpenResults() {
        return false;
    }

    public final boolean supportsNamedParameters() {
        return false;
    }

    public final boolean supportsSavepoints() {
        return false;
    }

    public final boolean supportsStatementPooling() {
        return false;
    }

    /**
     * Every holdability value, HOLD_CURSORS_OVER_COMMIT included, answers false, in line with
     * supportsOpenCursorsAcrossCommit.
     */
    public final boolean supportsResultSetHoldability(int holdability) {
        switch (holdability) {
            case ResultSet.HOLD_CURSORS_OVER_COMMIT:
                return false;
            default:
                return false;
        }
    }

    /**
     * The three type-hierarchy methods run no SQL; each returns CursorResultSet.of built from the
     * cursor manager.
     */
    public final ResultSet getSuperTables(String catalog, final String schemaPattern, final String tableNamePattern) {
        return CursorResultSet.of(database);
    }

    public final ResultSet getSuperTypes(String catalog, final String schemaPattern, final String typeNamePattern) {
        return CursorResultSet.of(database);
    }

    public final ResultSet getAttributes(String catalog, final String schemaPattern, final String typeNamePattern, final String attributeNamePattern) {
        return CursorResultSet.of(database);
    }

	// JDBC 4 and later: features this driver does not support (error 30226)
	public java.sql.ResultSet getSchemas(java.lang.String p0, java.lang.String p1) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getSchemas"); }
	public java.sql.RowIdLifetime getRowIdLifetime() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getRowIdLifetime"); }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "supportsStoredFunctionsUsingCallSyntax"); }
	public boolean autoCommitFailureClosesAllResultSets() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "autoCommitFailureClosesAllResultSets"); }
	public java.sql.ResultSet getClientInfoProperties() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getClientInfoProperties"); }
	public java.sql.ResultSet getFunctions(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getFunctions"); }
	public java.sql.ResultSet getFunctionColumns(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getFunctionColumns"); }
	public java.sql.ResultSet getPseudoColumns(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "getPseudoColumns"); }
	public boolean generatedKeyAlwaysReturned() throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "generatedKeyAlwaysReturned"); }
	public <T> T unwrap(java.lang.Class<T> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "unwrap"); }
	public boolean isWrapperFor(java.lang.Class<?> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isWrapperFor"); }
}
