/*
 * Adapts a result descriptor (TypeDescriptor2) to the java.sql.ResultSetMetaData interface. The
 * constructor builds one SqlValue per column from result.getColumnType(i) and stores it in a
 * Vector at index ordinal minus one. Most per-column answers read those SqlValue objects, while
 * column name, table name, SQL type and Java class name go back to the descriptor itself. Several
 * answers are fixed for every column: nullability unknown, empty schema and catalog, writable and
 * not read-only. Java class names are resolved with Class.forName once and kept in static fields
 * shared by all instances.
 */
package peltanex.jdbc;

import java.sql.Types;
import java.util.Vector;

import peltanex.ColumnDescriptor;
import peltanex.ColumnMetadata;
import peltanex.SqlValue;
import peltanex.TypeDescriptor2;
import peltanex.TypeInfo;
import peltanex.TypeRegistry;
import peltanex.tbx.TBConst;

public class ResultSetMetaData implements java.sql.ResultSetMetaData {

    /**
     * Copied from result.columnCount at construction and not updated afterwards.
     */
    protected int columnCount;
    protected TypeDescriptor2 result;
    /**
     * Holds one SqlValue per column, where column n sits at index n-1.
     */
    protected final Vector columns = new Vector();

    /**
     * Lets checked exceptions from SqlValue.createFromRow or getColumnType leave the constructor
     * without a throws clause.
     */
    @lombok.SneakyThrows
    public ResultSetMetaData(TypeDescriptor2 result) {

        this.result = result;
        this.columnCount = result.columnCount;

        // setSize is needed first because Vector.setElementAt throws for an index at or past the
        // current size; with 3 columns, the size becomes 3 and indexes 0..2 are then filled.
        columns.setSize(columnCount);

		for (int i = 1; i <= columnCount; i++) {
		    SqlValue value = SqlValue.createFromRow(result.getColumnType(i));
		    columns.setElementAt(value, i - 1);
        }
    }

    /**
     * Maps a 1-based ordinal to the Vector index. An ordinal outside 1..columnCount makes
     * elementAt throw ArrayIndexOutOfBoundsException, for example 0 gives index -1.
     */
    private final SqlValue getColumn(int ordinal) {
        return ((SqlValue) columns.elementAt(ordinal - 1));
    }

    public final int getColumnCount() {
        return columnCount;
    }

    /**
     * The lookup still throws for an ordinal out of range, but any valid column reports false.
     */
    public final boolean isAutoIncrement(int column) {
        SqlValue col = getColumn(column);

	    return false;
    }

    public final boolean isCaseSensitive(int column) {
        return getColumn(column).isCaseSensitive();
    }

    public final boolean isSearchable(int column) {
        // Any non-zero searchable code counts as searchable.
        if (getColumn(column).getSearchable() != 0) return true;
        else return false;
    }


    public final boolean isCurrency(int column) {
	    // Currency is reported from the fixed precision/scale flag of the column.
	    return getColumn(column).isFixedPrecisionScale();
    }

    public final int isNullable(int column) {
        // Returned without looking up the column, so no ordinal check happens here.
        return columnNullableUnknown;
    }

    public final boolean isSigned(int column) {
        if (!getColumn(column).isUnsigned()) return true;
        else return false;
    }

    public final int getColumnDisplaySize(int column) {
        SqlValue c = getColumn(column);
        int size;
        switch (c.getTypeCode()) {

        case Types.DECIMAL :
            // DECIMAL adds one character for the decimal point when the scale is non-zero:
            // precision 10 and scale 2 give 11, and scale 0 gives 10.
            size = getPrecision(column) + (getScale(column) != 0 ? 1 : 0);
            break;
        default :
            size = c.getPrecision();
        }
        if (size == 0) size = 10;  //TB Stringlaenge ist 0
        return size;

    }

    public final String getColumnLabel(int column) {
        // Delegates to the descriptor, while getColumnName below reads the title field directly
        // after an index check.
        return (result.getColumnName(column));
    }

    public final String getColumnName(int column) {
        // Checks the ordinal against the descriptor's column count before the Vector lookup.
        TypeDescriptor2.checkIndex(column, result.columnCount);
        return ((ColumnDescriptor) result.columns.elementAt(column - 1)).title;
    }

    public final String getSchemaName(int column) {
        return "";
    }

    public final int getPrecision(int column) {
        return getColumn(column).getPrecision();
    }

    public final int getScale(int column) {
        // Scale comes from the column size of the SqlValue, not from its decimal digits, which
        // getLowField returns.
        return getColumn(column).getColumnSize();
    }

    public final int getNativeType(int column) {
        return getColumn(column).getTypeCode();
    }

    public final int getHighField(int column) {
        // Returns the column's offset.
        return getColumn(column).getOffset();
    }

    public final int getLowField(int column) {
        return getColumn(column).getDecimalDigits();
    }

    public final String getTableName(int column) {
        TypeDescriptor2.checkIndex(column, result.columnCount);
        // The table name is taken from the descriptor's comment field.
        return ((ColumnDescriptor) result.columns.elementAt(column - 1)).comment;
    }

    public final String getCatalogName(int column) {
        return "";
    }

    public final int getColumnType(int column) {
        int type = Types.OTHER;
        ColumnMetadata meta = result.getColumnType(column);
        // Matches the column's metadata against the registry; without a match the result stays
        // Types.OTHER.
        TypeInfo typ = TypeRegistry.findDescriptorByProperties (meta);
        if (typ != null) type = typ.sqlType;

        return type;
    }

    public final String getColumnTypeName(int column) {
        SqlValue col = getColumn(column);
        // The name is derived from the native type code, not from the JDBC type that getColumnType
        // returns.
        return TBConst.getTypeName(col.getTypeCode());
    }

    public final boolean isReadOnly(int column) {
        return false;
    }

    public final boolean isWritable(int column) {
        return true;
    }

    public final boolean isDefinitelyWritable(int column) {
        // Delegates so that the answer always follows isWritable.
        return isWritable(column);
    }

    /**
     * An SQL type that the switch does not list, and an unmatched column, give java.lang.Object.
     */
    public final String getColumnClassName(int column) {

        String name = null;

        // Uses the same registry lookup as getColumnType, so both methods agree on which JDBC type
        // a column has.
        TypeInfo info = TypeRegistry.findDescriptorByProperties (result.getColumnType (column));
        if (info == null)
            name = objectClass != null ? objectClass.getName() : (objectClass = loadClass("java.lang.Object")).getName();

        else {
            switch (info.sqlType) {
            case Types.CHAR :
            case Types.LONGVARCHAR :
            case Types.VARCHAR :
                // Each branch follows one pattern: use the cached Class if set, otherwise load it
                // once and store it for later calls.
                name = stringClass != null ? stringClass.getName() : (stringClass = loadClass("java.lang.String")).getName();
                break;

            case Types.NUMERIC :
            case Types.DECIMAL :
                name = bigDecimalClass != null ? bigDecimalClass.getName() : (bigDecimalClass = loadClass("java.math.BigDecimal")).getName();
                break;

            case Types.BIT :
                name = booleanClass != null ? booleanClass.getName() : (booleanClass = loadClass("java.lang.Boolean")).getName();
                break;

            case Types.TINYINT :
            case Types.SMALLINT :
            case Types.INTEGER :
                name = integerClass != null ? integerClass.getName() : (integerClass = loadClass("java.lang.Integer")).getName();
                break;

            case Types.BIGINT :
                name = longClass != null ? longClass.getName() : (longClass = loadClass("java.lang.Long")).getName();
                break;

            case Types.REAL :
                name = floatClass != null ? floatClass.getName() : (floatClass = loadClass("java.lang.Float")).getName();
                break;

            case Types.FLOAT :
            case Types.DOUBLE :
                name = doubleClass != null ? doubleClass.getName() : (doubleClass = loadClass("java.lang.Double")).getName();
                break;

            case Types.BINARY :
            case Types.VARBINARY :
            case Types.LONGVARBINARY :
                // "[B" is the JVM binary name of byte[], and getName returns that same string.
                name = byteArrayClass != null ? byteArrayClass.getName() : (byteArrayClass = loadClass("[B")).getName();
                break;

            case Types.DATE :
                name = sqlDateClass != null ? sqlDateClass.getName() : (sqlDateClass = loadClass("java.sql.Date")).getName();
                break;

            case Types.TIME :
                name = sqlTimeClass != null ? sqlTimeClass.getName() : (sqlTimeClass = loadClass("java.sql.Time")).getName();
                break;

            case Types.TIMESTAMP :
                name = sqlTimestampClass != null ? sqlTimestampClass.getName() : (sqlTimestampClass = loadClass("java.sql.Timestamp")).getName();
                break;

            default :
                name = objectClass != null ? objectClass.getName() : (objectClass = loadClass("java.lang.Object")).getName();
                break;
            }
        }

        return name;
    }


    /** zugehoeriger Ausfuehrungsplan */
    public final String getPlan() {
        // Returns the descriptor's name as the plan.
        return result.name;
    }

    /**
     * Loads the named class; a missing class becomes a NoClassDefFoundError.
     */
    static final Class loadClass(String name) {
        // Turns the checked ClassNotFoundException into an Error, so getColumnClassName needs no
        // throws clause.
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static caches are null until getColumnClassName first needs the class and are then reused by
     * all instances.
     */
    private static Class objectClass;
    private static Class stringClass;
    private static Class bigDecimalClass;
    private static Class booleanClass;
    private static Class integerClass;
    private static Class longClass;
    private static Class floatClass;
    private static Class doubleClass;
    private static Class byteArrayClass;

    private static Class sqlDateClass;
    private static Class sqlTimeClass;
    private static Class sqlTimestampClass;

	// JDBC 4 and later: features this driver does not support (error 30226)
	public <T> T unwrap(java.lang.Class<T> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "unwrap"); }
	/**
	 * isWrapperFor throws instead of returning false, so even a probe for wrapper support ends in
	 * an SQLException.
	 */
	public boolean isWrapperFor(java.lang.Class<?> p0) throws java.sql.SQLException { throw peltanex.PeltanexException.create(30226, "isWrapperFor"); }
}
