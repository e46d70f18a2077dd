/*
 * Runs one catalog query over the registered external methods and hands back its rows one call at
 * a time, in the shape the JDBC, OLE DB or ODBC metadata calls expect. The constructor chooses and
 * executes a SELECT from the API and rowset names. The caller must then keep calling the matching
 * row method, because each reads result columns by position. Each row method fills index 0 of its
 * caller-supplied arrays and returns false once the rows run out. The column and parameter methods
 * turn one method row into several output rows, one per parameter, and keep their place in
 * instance fields between calls.
 */
package peltanex.tbx.coman;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import peltanex.TypeDescriptor;
import peltanex.TypeInfo;
import peltanex.TypeRegistry;
import peltanex.tbx.TBConst;

/**
 * Supplies procedure and procedure parameter metadata of the registered external methods
 * for the JDBC, OLEDB and ODBC APIs.
 */
public class TBXComanAPIMetaData {

    /**
     * The constructor opens the connection, statement and result set. PROCEDURES_JDBC and
     * PROCEDURE_COLUMNS_JDBC close them when the rows run out.
     */
    private ResultSet resultSet;
    private Connection connection;
    private Statement statement;

    /**
     * Cursor for the OLE DB and ODBC parameter methods. rowPosition counts the parameters already
     * emitted for the current row, and -1 means no row has been read yet. groupLength is the
     * signature length of that row, and a new row is fetched when rowPosition reaches it.
     */
    private int rowPosition = -1;
    private int groupLength = 0;
    /**
     * paramList holds the current row's comma-separated parameter names, and paramOffset is where
     * the next name starts in it.
     */
    private String paramList = null;
    private String paramNamePattern = null;
    private int paramOffset = 0;

    /**
     * Only PROCEDURE_COLUMNS_JDBC uses this group. columnIndex is the 1-based parameter to emit
     * next, and 0 means the next call starts a new method row. The lists are rebuilt from that
     * row's signature and mode strings each time a row starts.
     */
    private int columnIndex = 0;
    private String typeSignature = null;
    private ArrayList typeNames = null;
    private ArrayList typeCodes = null;
    private String paramModes = null;
    private ArrayList paramModeNames = null;
    private boolean skipFirstParam = false;


    /**
     * The API and rowset names are matched case-insensitively. Each branch builds a SELECT whose
     * column order fits exactly one row method, executes it and returns at once. The catalog
     * argument is not used in any query.
     */
    public TBXComanAPIMetaData(String api, String rowset,String catalog,
    String schemaPattern, String procPattern,
    String paramPattern) {
        try {

            // always fixed conection string
            connection = DriverManager.getConnection("jdbc:peltanex:default:connection");
            // A single statement carries the one query this instance runs.
            statement = connection.createStatement();

            // Reset here so that each instance starts reading at the first column.
            columnIndex = 0;
            StringBuffer sb;
            if( api.equalsIgnoreCase("JDBC") )
            {
                if( rowset.equalsIgnoreCase("GETPROCEDURES") )
                {
                    // SQL select for jdbc getProcedures
                    sb = new StringBuffer();
                    // The scalar subquery turns the owner id into a user name, which is returned
                    // as the schema column. The columns come in the order PROCEDURES_JDBC reads:
                    // schema, name, comment, result type.
                    sb.append("SELECT (SELECT username FROM sysuser where userid=owner) as schema, m.sqlname, m.comment, m.resulttype ");
                    sb.append(" FROM sysexternalmethod m, sysexternal e ");
                    sb.append(" WHERE m.rkey=e.rkey ");
                    // A null or empty schema pattern adds no owner filter.
                    if( (schemaPattern!=null) && !(schemaPattern.equals("")) )
                    {
                        // IN accepts every user id whose name matches the pattern, so a pattern
                        // that matches several user names lists the methods of all of them.
                        String sql2 = new StringBuffer().append("AND owner IN (SELECT userid FROM sysuser WHERE username like '")
                              .append(escapeQuotes(schemaPattern)).append("') ").toString();
                       
                        sb.append(sql2);
                    }
                    // An empty procedure pattern is skipped here, so in this branch only a
                    // non-empty pattern reaches escapeQuotes.
                    if( (procPattern!=null) && !(procPattern.equals("")) )
                    {
                        sb.append("AND sqlname LIKE '").append(escapeQuotes(procPattern)).append("' ");
                    }
                    // Sorting by name keeps the output rows in name order.
                    sb.append(" ORDER BY sqlname");

                    resultSet = statement.executeQuery(sb.toString());
                    return;
                }

                if( rowset.equalsIgnoreCase("GETPROCEDURECOLUMNS") )
                {
                    // SQL select for jdbc getProcedureColumns
                    sb = new StringBuffer();
// Positions 1 to 8 are schema, sqltabsig, sqlsig, paramnames, resulttype, sqlname, parammodes and
// comment, matching the indexes PROCEDURE_COLUMNS_JDBC reads.
sb.append("SELECT (SELECT username FROM sysuser where userid=owner) as schema, m.sqltabsig, m.sqlsig, m.paramnames, m.resulttype, m.sqlname, m.parammodes, m.comment FROM sysexternalmethod m, sysexternal e ");
// Unlike getProcedures there is no empty check here; a null procPattern is appended as %, which
// matches every name.
sb.append("WHERE e.rkey=m.rkey AND sqlname LIKE '").append(escapeQuotes(procPattern)).append("' ");
                    // Kept in a field so PROCEDURE_COLUMNS_JDBC can tell whether a parameter
                    // filter was given when it decides on the return-value column.
                    paramNamePattern = paramPattern;
                    // In this branch an empty parameter pattern counts as no filter, while the OLE
                    // DB and ODBC branches test only for null.
                    if( (paramPattern!=null) && !(paramNamePattern.equals("")) )
                    {
                        sb.append("AND paramnames LIKE '").append(escapeQuotes(paramPattern)).append("'");
                    }
                    sb.append(" ORDER BY sqlname");
                    resultSet = statement.executeQuery(sb.toString());
                    return;
                }

                // The catch below rethrows this SQLException unchanged.
                throw new SQLException("undefined rowset");

            } else if( api.equalsIgnoreCase("OLEDB") ){

                if( rowset.equalsIgnoreCase("PROCEDURES") )
                {
                    // SQL select for oledb procedures rowset
                    sb = new StringBuffer();
                    // Columns are name, result type, comment and last-modified date, which
                    // PROCEDURES_OLEDB reads as positions 1 to 4.
                    sb.append("SELECT sqlname, resulttype, m.comment, lastmodified FROM sysexternalmethod m inner join sysexternal e ON m.rkey=e.rkey ");
                    // escapeQuotes turns a null pattern into %, so no null check is needed before
                    // this append.
                    sb.append("WHERE sqlname LIKE '").append(escapeQuotes(procPattern)).append("'");
                    sb.append(" ORDER BY sqlname");
                    resultSet = statement.executeQuery(sb.toString());
                    return;
                }


                if( rowset.equalsIgnoreCase("PROCEDURE_COLUMNS") )
                {
                    // SQL select for oledb procedure columns rowset
                    paramNamePattern = paramPattern;
                    sb = new StringBuffer();
                    // Positions 1 to 8 are sqltabsig, paramnames, resulttype, sqlname, parammodes,
                    // rkey, mkey and comment. PROCEDURE_COLUMNS_OLEDB builds its specific name
                    // from positions 6 and 7.
                    sb.append("SELECT sqltabsig,paramnames,resulttype,sqlname,parammodes,rkey,mkey,comment ");
                    // Only methods with a table signature are listed here. The parameters rowset
                    // below takes exactly the other methods.
                    sb.append("FROM sysexternalmethod WHERE sqltabsig IS NOT NULL AND sqlname LIKE '").append(escapeQuotes(procPattern)).append("' ");
                    // Only null skips the filter. An empty string still appends LIKE '', which
                    // matches only an empty paramnames value.
                    if( paramNamePattern != null )
                    {
                        sb.append("AND paramnames LIKE '").append(escapeQuotes(paramPattern)).append("'");
                    }
                    sb.append(" ORDER BY sqlname");
                    resultSet = statement.executeQuery(sb.toString());
                    return;
                }

                if( rowset.equalsIgnoreCase("PROCEDURE_PARAMETERS") )
                {
                    // SQL select for oledb procedure parameters rowset
                    paramNamePattern = paramPattern;
                    sb = new StringBuffer();
                    // Positions 1 to 6 are sqlsig, paramnames, resulttype, sqlname, parammodes and
                    // comment. PROCEDURE_PARAMETERS_OLEDB takes its group length from position 1.
                    sb.append("SELECT sqlsig,paramnames,resulttype,sqlname,parammodes,comment ");
                    sb.append("FROM sysexternalmethod WHERE sqltabsig IS NULL AND sqlname LIKE '").append(escapeQuotes(procPattern)).append("' ");
                    if( paramNamePattern != null )
                    {
                        sb.append("AND paramnames LIKE '").append(escapeQuotes(paramPattern)).append("'");
                    }
                    sb.append(" ORDER BY sqlname");
                    resultSet = statement.executeQuery(sb.toString());
                    return;
                }

                throw new SQLException("undefined rowset");
            } else if( api.equalsIgnoreCase("ODBC") ){

                if( rowset.equalsIgnoreCase("SQLPROCEDURES") )
                {
                    // SQL select for odbc sql procedures rowset
                    sb = new StringBuffer();
                    // Columns are name, comment and result type, which PROCEDURES_ODBC reads as
                    // positions 1 to 3.
                    sb.append("SELECT sqlname, comment, resulttype ");
                    sb.append(" FROM sysexternalmethod WHERE sqlname LIKE '").append(escapeQuotes(procPattern)).append("'");
                    sb.append(" ORDER BY sqlname");
                    resultSet = statement.executeQuery(sb.toString());
                    return;
                }

                if( rowset.equalsIgnoreCase("SQLPROCEDURECOLUMNS") )
                {
                    // SQL select for odbc sql procedure columns rowset
                    paramNamePattern = paramPattern;
                    sb = new StringBuffer();
                    // Both signatures are selected so that PROCEDURE_COLUMNS_ODBC can fall back to
                    // sqlsig when sqltabsig is null.
                    sb.append("SELECT sqltabsig,sqlsig,paramnames,resulttype,sqlname,parammodes,comment ");
                    sb.append("FROM sysexternalmethod WHERE sqlname LIKE '").append(escapeQuotes(procPattern)).append("' ");
                    if( paramNamePattern != null )
                    {
                        sb.append("AND paramnames LIKE '").append(escapeQuotes(paramPattern)).append("'");
                    }
                    sb.append(" ORDER BY sqlname");
                    resultSet = statement.executeQuery(sb.toString());
                    return;
                }

                throw new SQLException("undefined api");
            }
        } catch( Throwable t) {
            // This also catches the NullPointerException raised by equalsIgnoreCase when api or
            // rowset is null, and rethrows it like any other failure.
            throw sneakyThrow(t);
        }
    }


    // JDBC =======================================================================================================================================================================================================================

    public boolean PROCEDURES_JDBC(String[] procedureCat, String[] procedureSchem, String[] procedureName, String[] numInputParams, String[] numOutputParams, String[] numResultSets, String[] proceRemarks, short[] procedureType) {

        // Each call moves the result set on by one row and writes one procedure into index 0 of
        // the arrays.
        try {
            if( resultSet.next() ) {
                // The catalog and the three count columns are always reported as null.
                procedureCat[0] = null;
                procedureSchem[0] = resultSet.getString(1);
                procedureName[0] = resultSet.getString(2);
                numInputParams[0] = null;
                numOutputParams[0] = null;
                numResultSets[0] = null;
                proceRemarks[0] = resultSet.getString(3);
                // The comparison is case-sensitive. "V" gives 1,
                // DatabaseMetaData.procedureNoResult, and any other result type gives 2,
                // procedureReturnsResult.
                procedureType[0] = (short) (resultSet.getString(4).equals("V") ? 1 : 2);

                return true;

            } else {

                // Closing in the reverse order of opening releases every resource this instance
                // acquired.
                resultSet.close();
                statement.close();
                connection.close();

                return false;

            }

        } catch( Throwable t) {
            throw sneakyThrow(t);
        }

    }

    // OLEDB =======================================================================================================================================================================================================================

    public boolean PROCEDURES_OLEDB(String[] procedureCat, String[] procedureSchem, String[] procedureName, short[] procType, String[] procDefin, String[] proceRemarks, Date[] dateOfCreate, Date[] dateOfModify) {

        try {

            // One procedure per call. Unlike the JDBC method, this one closes nothing when the
            // rows run out.
            if( resultSet.next() ) {
                procedureCat[0] = null;
                // Catalog and schema are always null in this rowset.
                procedureSchem[0] = null;

                procedureName[0] = resultSet.getString(1);
                // A result type of "V" maps to 2 and any other value maps to 3.
                procType[0] = (resultSet.getString(2).equals("V") ? (short) 2 : (short) 3);
                // Every procedure gets this fixed definition text.
                procDefin[0] = "(Java byte code)";
                proceRemarks[0] = resultSet.getString(3);
                // Both the creation and the modification date come from the single last-modified
                // column.
                dateOfCreate[0] = resultSet.getDate(4);
                dateOfModify[0] = resultSet.getDate(4);
                return true;

            } else {


                return false;

            }

        } catch( Throwable t) {
            throw sneakyThrow(t);
        }

    }

    // ODBC =======================================================================================================================================================================================================================

    public boolean PROCEDURES_ODBC(String[] procedureQual, String[] procedureOwner, String[] procedureName, String[] notUsed1, String[] notUsed2, String[] notUsed3, String[] remarks, short[] procType) {

        try {

            // Moves one row per call and reports the procedure name, the comment and a type
            // derived from the result type.
            if( resultSet.next() ) {
                procedureQual[0] = null;
                procedureOwner[0] = null;
                procedureName[0] = resultSet.getString(1);
                notUsed1[0] = null;
                notUsed2[0] = null;
                notUsed3[0] = null;
                remarks[0] = resultSet.getString(2);
                // "V" maps to 1 and anything else maps to 2, using the same case-sensitive test as
                // the other procedure methods.
                procType[0] = (resultSet.getString(3).equals("V") ? (short) 1 : (short) 2);
                return true;

            } else {

                return false;

            }

        } catch( Throwable t) {
            throw sneakyThrow(t);
        }

    }


    // JDBC =======================================================================================================================================================================================================================

    // gets a single column from procedurecolumnInfo
    public boolean PROCEDURE_COLUMNS_JDBC(String[] procedureCat, String[] procedureSchem, String[] columnName, String[] notUsed, short[] columnType, short[] dataType, String[] typeName, int[] reserved1, int[] fieldLength, short[] precision, int[] scale, short[] nullable, String[] fieldName  ) {

        // Works as a state machine across calls. Call one reads a method row and emits its first
        // column. Later calls emit the remaining parameters until columnIndex passes the mode
        // count, and then the method recurses to start the next row. For parammodes "II" the calls
        // emit parameter 1, then parameter 2, and then a reset that moves to the next method.
        try {
            // columnIndex is set to 1 at once, so the per-row setup below runs only once for each
            // method row.
            if( columnIndex == 0 ) {
                // new procedure, read next entry.
                columnIndex = 1;

                // BEGIN read next GETPROCEDURES entry
                if( (rowPosition < 0) ||            // has not been called before
                    (rowPosition == groupLength)    // reached end of procedure columns group
                    ) {
                    // This method never changes rowPosition or groupLength, so the condition above
                    // always holds and each new group reads the next row.
                    if( resultSet.next() ) {
                        // next procedureinfo
                        procedureCat[0] = null;
                        procedureSchem[0] = resultSet.getString(1); // Owner


                        // A return-value column is emitted first only when three things hold: the
                        // result type is not "V", no parameter pattern was given, and sqltabsig is
                        // null.
                        skipFirstParam =          // skip if result type is not 'V'
                            (!(resultSet.getString(5).equalsIgnoreCase("V")) && (paramNamePattern == null || paramNamePattern.equals("")) && (resultSet.getString(2) == null));
                    } else {
                        // last row reached
                        // clean up
                        resultSet.close();
                        statement.close();
                        connection.close();

                        return false;
                    }
                }
                // END GETPROCEDURES

                // enter GETPROCEDURECOLUMNS info
                columnName[0] = resultSet.getString(6);
                // Length, precision and scale are always 0 in this output.
                reserved1[0] = 0;
                fieldLength[0] = 0;
                precision[0] = 0;
                scale[0] = 0;
                // 1 is DatabaseMetaData.procedureNullable.
                nullable[0] = 1;

                // init other parameter varaibles
                typeSignature = resultSet.getString(3);      
                // typeNames and typeCodes take one entry for each sqlsig character, and
                // paramModeNames one for each parammodes character. Column n reads entry n-1 of
                // all three, so sqlsig must be at least as long as parammodes.
                paramModes = resultSet.getString(7);
                typeNames = toTypeNames(typeSignature);
                typeCodes = toTypeCodes(typeSignature);

                // Each mode letter becomes a mode name, so "IOB" becomes IN, OUT, INOUT. An
                // unknown letter becomes UNKNOWN, which parseParamMode maps to 0.
                String str = paramModes;
                ArrayList parts = new ArrayList();
                String s;
                for( int i = 0; i < str.length(); i++ ) {
                    switch( (str.charAt(i)) ) {
                    case 'I':       // IN
                        s = "IN";
                        break;
                    case 'O':       // OUT
                        s = "OUT";
                        break;
                    case 'B':       // INOUT
                        s = "INOUT";
                        break;
                    case 'M':
                        s = "INSTANCE";
                        break;
                    case 'R':
                        s = "INSTANCEOUT";
                        break;
                    default:
                        s = "UNKNOWN";
                    }

                    parts.add(s);
                }
                paramModeNames = parts;                
                // BEGIN outputting data                
                
                if( skipFirstParam ) {
                    // describe the result type as a single return value column
                    typeName[0] = (String) toTypeNames(resultSet.getString(5)).get(0);
                    // Only the first character of the result type signature describes the return
                    // column.
                    dataType[0] = ((Integer) toTypeCodes(resultSet.getString(5)).get(0)).shortValue();
                    // 5 is DatabaseMetaData.procedureColumnReturn. columnIndex stays at 1, so the
                    // next call takes the else branch and emits parameter 1.
                    columnType[0] = 5;
                    fieldName[0] =  "0";
                } else {
                    typeName[0] = (String) typeNames.get(columnIndex - 1);
                    dataType[0] = ((Integer) typeCodes.get(columnIndex - 1)).shortValue();
                    columnType[0] = (short) parseParamMode((String) paramModeNames.get(columnIndex - 1));
                    // The field name is the 1-based parameter position written as text, while the
                    // return column above uses "0".
                    fieldName[0] = new Integer(columnIndex).toString();
                    columnIndex++;
                }

                return true;
            } else {

                // Emits parameters while columnIndex is at most the mode count. For two modes it
                // runs for index 2 and falls through at 3.
                if( !(columnIndex > paramModeNames.size()) ) {
                
                typeName[0] = (String) typeNames.get(columnIndex - 1); 
                columnType[0] =(short) parseParamMode((String) paramModeNames.get(columnIndex - 1));
                dataType[0] = ((Integer) typeCodes.get(columnIndex - 1)).shortValue();
                fieldName[0] = new Integer(columnIndex).toString();
                columnIndex++;
                
                } else {
                    // Resetting to 0 before recursing makes the recursive call read the next
                    // method row and emit its first column, so the caller never sees an empty
                    // step.
                    columnIndex = 0;
                    return PROCEDURE_COLUMNS_JDBC(procedureCat,procedureSchem,columnName,notUsed,columnType,dataType,typeName,reserved1,fieldLength,precision,scale,nullable,fieldName);
                }

                return true;
            }

        } catch( Throwable t) {
            throw sneakyThrow(t);
        }

    }


    /*
     * START: util methods
     */

    // maps a parameter mode name to its numeric column type: IN 1, INOUT 2, OUT 4, otherwise 0
    private static short parseParamMode(String paramMode) {
        // The input is upper-cased before comparing, so matching ignores case. INSTANCE counts as
        // IN and INSTANCEOUT counts as OUT.
        short sqlDataMode;
        if( paramMode.toUpperCase().equals("IN") ||
            paramMode.toUpperCase().equals("INSTANCE"))
            sqlDataMode = 1;
        else if( paramMode.toUpperCase().equals("OUT") ||
                 paramMode.toUpperCase().equals("INSTANCEOUT"))
            sqlDataMode = 4;
        else if( paramMode.toUpperCase().equals("INOUT") )
            sqlDataMode = 2;
        else
            sqlDataMode = 0;
        return sqlDataMode;

    }

    // maps each character of a type signature to a type name
    private static ArrayList toTypeNames(String str) {
        // Returns one name for each signature character, in order, so list index i describes
        // character i.
        ArrayList names = new ArrayList();
        String s;
        for( int i = 0; i < str.length(); ++i ) {
            switch (str.charAt(i)) {

            // Each integer passed to TBConst.getTypeName equals the first TypeDescriptor argument
            // for the same letter in toTypeCodes, which keeps the names and codes in step.
            case 'a': s = TBConst.getTypeName(29); 
                      break;

            case 'b':
            case 'B': s = TBConst.getTypeName(5); 
                      break;

            // 'c' and 'o' get fixed names because their descriptors share the first argument 8 and
            // differ only in the other arguments.
            case 'c': s = "DATE"; 
                      break;

            case 'd':
            case 'D': s = TBConst.getTypeName(2); 
                      break;

            case 'e': s = TBConst.getTypeName(12); 
                      break;

            case 'f':
            case 'F': s = TBConst.getTypeName(7); 
                      break;

            case 'g': s = TBConst.getTypeName(13); break;
            case 'h': s = TBConst.getTypeName(14); break;
            case 'i':
            case 'I': s = TBConst.getTypeName(1); break;
            case 'j':
            case 'J': s = TBConst.getTypeName(31); break;
            case 'k': s = TBConst.getTypeName(30); break;
            case 'l':
            case 'L': s = TBConst.getTypeName(0); break;
            case 'm':
                s = TBConst.getTypeName(0);
                break;
            case 'N':
            case 'n': s = TBConst.getTypeName(3); break;
            case 'o':
                s = "TIME";
                break;
            case 'p':
            	s = TBConst.getTypeName(34); 
            	break;
            case 'S':
            case 's': s = TBConst.getTypeName(6); break;
            case 'V':
            case 'v': s = TBConst.getTypeName(0);
                      break;
            case 'z':
            case 'Z': s = TBConst.getTypeName(11); break;
            default:
            	// Unknown letters fall back to type 0, the same as l, m and v.
            	s = TBConst.getTypeName(0);
            }

            names.add(s);
            
        }
        
        return names;
    }

    // maps each character of a type signature to its java.sql.Types code
    private static ArrayList toTypeCodes(String str) {
        // Returns one Integer code for each signature character, parallel to toTypeNames for the
        // same string.
        ArrayList names = new ArrayList();
        TypeDescriptor ty;
        TypeInfo tinfo;
        int code = 0;

        for( int i = 0; i < str.length(); ++i ) {


            switch (str.charAt(i)) {
            // Most letters build a descriptor from a type number alone and leave the other three
            // arguments at 0.
            case 'a': ty = new TypeDescriptor(29, 0, 0, 0);
                      break;
            case 'b':
            case 'B': ty = new TypeDescriptor(5, 0, 0, 0);
                      break;
            // 'c' here and 'o' below share type 8 but differ in the second and third arguments, so
            // the registry lookup can tell them apart.
            case 'c': ty = new TypeDescriptor(8, 4, 6, 0); break;
            case 'd':
            case 'D': ty = new TypeDescriptor(2, 0, 0, 0);
                      break;
            case 'e': ty = new TypeDescriptor(12, 0, 0, 0);
                      break;
            case 'f':
            case 'F': ty = new TypeDescriptor(7, 0, 0, 0);
                      break;
            case 'g': ty = new TypeDescriptor(13, 0, 0, 0);
                      break;
            case 'h': ty = new TypeDescriptor(14, 0, 0, 0);
                      break;
            case 'i':
            case 'I': ty = new TypeDescriptor(1, 0, 0, 0);
                      break;
            case 'j':
            case 'J': ty = new TypeDescriptor(31, 0, 0, 0);
                      break;
            case 'k': ty = new TypeDescriptor(30, 0, 0, 0);
                      break;
            case 'l':
            case 'L': ty = new TypeDescriptor(0, 0, 0, 0);
                      break;
            case 'N':
            case 'n': ty = new TypeDescriptor(3, 0, 0, 0);
                      break;
            case 'm': 
                ty = new TypeDescriptor(0, 0, 0, 0);
                break;
            case 'o': ty = new TypeDescriptor(8, 1, 3, 0); 
            	break;
            case 'p': ty = new TypeDescriptor(34, 0, 0, 0);
                      break;
            case 's':
            case 'S': ty = new TypeDescriptor(6, 0, 0, 0);
                      break;
            case 'v':
            case 'V': ty = new TypeDescriptor(0, 0, 0, 0);
                      break;
            case 'z':
            case 'Z': ty = new TypeDescriptor(11 ,0,0,0);
            		  break;
            default:
                ty = new TypeDescriptor(0, 0, 0, 0);
                break;
            }
            // Types that the registry cannot resolve are reported as Types.OTHER rather than
            // failing.
            if( (tinfo = TypeRegistry.findDescriptorByProperties(ty)) != null )
                code = tinfo.sqlType;
            else
                code = Types.OTHER;
            // Every character adds exactly one entry, so the list length equals the signature
            // length.
            names.add(new Integer(code));
        }
        return names;
    }

    // OLEDB =======================================================================================================================================================================================================================

    public boolean PROCEDURE_COLUMNS_OLEDB(String[] procedureCat, String[] procedureSchem, String[] procedureName, String[] paramName, String[] specificName, int[] dataTypeIndicator, int[] paramType, Integer[] colticsLen,
            boolean[] NumPrecision, short[] dataType, String[] ColID, Integer[] paramLen, Integer[] paramScale, Short[] paramNumber, Short[] nullable, String[] paramDefin) {

        // Emits one parameter per call. A new row is read when the previous row's group is used
        // up, and its comma-separated names are walked with paramOffset.
        try {

            // skipParam is local, so it can be true only on the call that reads a new row.
            boolean skipParam = false;

            procedureCat[0] = null;
            procedureSchem[0] = null;

            // This is true on the first call, because rowPosition starts at -1, and again whenever
            // every position of the current group has been emitted.
            if( ((rowPosition < 0) || (rowPosition == groupLength)) ) {

                // last procedure completed, read next row from result
                if( resultSet.next() ) {

                    // initialize refs
                    rowPosition = 0;
                    // The group length is the number of characters in sqltabsig, so "ii" gives two
                    // output rows.
                    groupLength = (resultSet.getString(1)).length();
                    paramOffset = 0;
                    paramList = resultSet.getString(2);
                    // When skipParam holds, that first call emits no name and does not advance
                    // rowPosition, so the next call emits position 0 again with its parameter
                    // name.
                    skipParam =
                        ((!(resultSet.getString(3).equalsIgnoreCase("V"))) && (paramNamePattern == null) && (resultSet.getString(1) == null)); 
                        
                    
                } else {

                    // last row reached
                    return false;
                }

            }

            procedureName[0] = resultSet.getString(4);

            if( (skipParam) || (paramList == null) ) {
                paramName[0] = null;
            } else {
                // next name of the comma separated parameter list
                int comma;
                // Takes the text up to the next comma, or to the end after the last comma. For "a,
                // b" the first call yields "a" with paramOffset 2 and the second yields "b".
                if( (comma = paramList.indexOf(',', paramOffset)) == -1 ) {
                    paramName[0] = (paramList.substring(paramOffset, paramList.length())).trim();
                } else {
                    paramName[0] = (paramList.substring(paramOffset, comma)).trim();
                }
                
                 // After the last name comma is -1, so paramOffset returns to 0.
                 paramOffset = comma + 1;
                
            }

            // create specificname
            specificName[0] = new StringBuffer().append(Integer.toString(resultSet.getInt(6))).append("-")
                    .append(Integer.toString(resultSet.getInt(7))).append("-").append(Integer.toString(rowPosition)).toString();

            // All type, length and precision fields get fixed values or null. Only the name, the
            // specific name and the description come from the row.
            dataTypeIndicator[0] = 0;
            paramType[0] = 0;
            colticsLen[0] = null;
            NumPrecision[0] = false;
            dataType[0] = 12;
            ColID[0] = null;
            paramLen[0] = null;
            paramScale[0] = null;
            paramNumber[0] = null;
            nullable[0] = null;
            // The description is the method's comment, repeated on every parameter row of that
            // method.
            paramDefin[0] = resultSet.getString(8);

            // The specific name above used rowPosition before this increment, so the first
            // parameter ends in "-0".
            if( !skipParam )
                rowPosition++;

            return true;

        } catch( Throwable t) {
            throw sneakyThrow(t);
        }

    }

    // ODBC =======================================================================================================================================================================================================================

    public boolean PROCEDURE_COLUMNS_ODBC(String[] procedureQual, String[] procedureOwner, String[] procedureName, String[] columnName, short[] columnType, short[] parmNum, String[] typeName, Integer[] colSize, Integer[] reservd1,
            Short[] decimDig, Short[] numPrecRadx, short[] nullable, String[] remarks, String[] colDef, short[] sqlDataType, Short[] sqlDatetimeSub, Integer[] charOctetLen, int[] ordinalPos, String[] isNullable) {

        try {

            boolean skipParam = false;

            procedureQual[0] = null;
            procedureOwner[0] = null;

            // Follows the same cursor scheme as PROCEDURE_COLUMNS_OLEDB, except that the ODBC
            // result also contains methods without a table signature.
            if( ((rowPosition < 0) || (rowPosition == groupLength)) ) {

                // last procedure completed, read next row from result
                if( resultSet.next() ) {

                    // initialize refs
                    rowPosition = 0;
                    // Uses the length of sqltabsig, or of sqlsig when sqltabsig is null. A null
                    // sqltabsig with sqlsig "ii" gives a group of two.
                    groupLength = ((resultSet.getString(1) == null) ? (resultSet.getString(2)).length() : (resultSet.getString(1)).length());
                    paramOffset = 0;
                    paramList = resultSet.getString(3);
                    skipParam =
                        ((!(resultSet.getString(4).equalsIgnoreCase("V"))) && (paramNamePattern == null) && (resultSet.getString(1) == null)); 

                } else {

                    // last row reached
                    return false;
                }

            }

            procedureName[0] = resultSet.getString(5);

            if( (skipParam) || (paramList == null) ) {
                columnName[0] = null;
            } else {
                // next name of the comma separated parameter list
                int comma;
                if( (comma = paramList.indexOf(',', paramOffset)) == -1 ) {
                    columnName[0] = (paramList.substring(paramOffset, paramList.length())).trim();
                } else {
                    columnName[0] = (paramList.substring(paramOffset, comma)).trim();
                }
                // When no comma is left this resets paramOffset to 0, as in the OLE DB column
                // method.
                paramOffset = comma + 1;
            }


            columnType[0] = 0;
            parmNum[0] = 0;

            colSize[0] = null;
            reservd1[0] = null;
            decimDig[0] = null;
            numPrecRadx[0] = null;
            nullable[0] = 2; // NULLABLE UNKNOWN
            remarks[0] = resultSet.getString(7); // REMARK

            colDef[0] = null;
            sqlDataType[0] = 0;
            sqlDatetimeSub[0] = null;
            charOctetLen[0] = null;
            // The ordinal position is rowPosition before the increment below, so it counts from 0.
            ordinalPos[0] = rowPosition;
            isNullable[0] = "";

            // A skipped first call leaves rowPosition unchanged, so the parameter at position 0 is
            // still emitted on the next call.
            if( !skipParam )
                rowPosition++;

            return true;

        } catch( Throwable t) {
            throw sneakyThrow(t);
        }

    }
    
    
    
    // OLEDB =======================================================================================================================================================================================================================
    
    public boolean PROCEDURE_PARAMETERS_OLEDB
    (
    String[] catalog,
    String[] schema,
    String[] procedureName,
    String[] parameterName,  
    short[] parameterType,
    Short[] dataType,
    boolean[] parameterIsLong,
    String[] typeName,
    boolean[] flag,
    short[] maxLength, 
    Integer[] byteLength,
    Integer[] resultTypeIsLong,
    Short[]       paramNumber, 
    Short[]       dataPrecision,
    String[]      remarks,
    String[]      defaultValue,
    String[]      specificName
    )

    {
         // Uses the same per-row cursor as the other parameter methods, over methods without a
         // table signature as selected by the constructor.
         try {

            boolean skipParam = false;

            catalog[0] = null;
            schema  [0] = null;

            if( ((rowPosition < 0) || (rowPosition == groupLength)) ) {

                // last procedure completed, read next row from result
                if( resultSet.next() ) {

                    // initialize refs
                    rowPosition = 0;
                    // Column 1 here is sqlsig, so the group has one position for each sqlsig
                    // character.
                    groupLength = (resultSet.getString(1)).length();
                    paramOffset = 0;
                    paramList = resultSet.getString(2);
                    // Column 3 is the result type and column 1 is sqlsig.
                    skipParam =
                        ((!(resultSet.getString(3).equalsIgnoreCase("V"))) && (paramNamePattern == null) && (resultSet.getString(1) == null)); 

                } else {

                    // last row reached
                    return false;
                }

            }

            procedureName[0] = resultSet.getString(4);

            if( (skipParam) || (paramList == null) ) {
                parameterName[0] = null;
            } else {
                // next name of the comma separated parameter list
                int comma;
                if( (comma = paramList.indexOf(',', paramOffset)) == -1 ) {
                    parameterName[0] = (paramList.substring(paramOffset, paramList.length())).trim();
                } else {
                    parameterName[0] = (paramList.substring(paramOffset, comma)).trim();
                }
                paramOffset = comma + 1;
            }

            // The parameter type field receives the 0-based position of the parameter within its
            // method.
            parameterType[0]    = (short) rowPosition;
            dataType[0]         = new Short((short) 2);
            parameterIsLong[0]  = false;
            typeName[0]         = null;
            flag[0]             = false;
            maxLength[0]        = 12;
            byteLength[0]       = null;
            resultTypeIsLong[0] = null;
            paramNumber[0]      = null;
            dataPrecision[0]    = null;
            remarks[0]          = resultSet.getString(6);
            // Every row reports this fixed default value, along with the constant type and length
            // values above.
            defaultValue[0]     = "TB__INTEGER";
            specificName[0]     = null;

            // rowPosition only moves on calls that emitted a parameter, so groupLength emitting
            // calls finish a method.
            if( !skipParam )
                rowPosition++;

            return true;

        } catch( Throwable t) {
            throw sneakyThrow(t);
        }

    }

    // doubles single quotes so that a pattern cannot end the SQL string literal
    private static String escapeQuotes(String s) {
        // Doubling single quotes keeps the pattern inside the SQL literal, e.g. O'Hara becomes
        // O''Hara. A null pattern becomes %, which matches every name.
        return s == null ? "%" : s.replace("'", "''");
    }

    // rethrows the original throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable, including a checked
        // SQLException, propagates without being declared or wrapped. The RuntimeException return
        // type only lets callers write throw sneakyThrow(t) so the compiler sees that the path
        // ends. The method never returns normally.
        throw (T) thrown;
    }

}
