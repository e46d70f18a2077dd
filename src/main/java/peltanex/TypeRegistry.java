package peltanex;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import peltanex.tbx.types.helpers.TBObject;

/**
 * Maps JDBC types to Peltanex type codes and back. The first entry for a Peltanex code is the JDBC
 * type reported for columns of that code.
 */
public final class TypeRegistry {
	private static final Vector types = new Vector();
	private static final Hashtable typesByCode = new Hashtable();

	static {
		int[][] table = {
			{Types.INTEGER, 1}, {Types.DOUBLE, 2}, {Types.NUMERIC, 3}, {Types.VARCHAR, 4},
			{Types.TINYINT, 5}, {Types.SMALLINT, 6}, {Types.REAL, 7}, {Types.TIMESTAMP, 8},
			{Types.BIT, 11}, {Types.VARBINARY, 12}, {Types.BLOB, 13}, {Types.BINARY, 14},
			{Types.NULL, 15}, {Types.BIGINT, 31}, {Types.CLOB, 34},
			{Types.FLOAT, 2}, {Types.DECIMAL, 3}, {Types.CHAR, 4}, {Types.LONGVARCHAR, 34},
			{Types.BOOLEAN, 11}, {Types.LONGVARBINARY, 13}, {Types.DATE, 8}, {Types.TIME, 8}};
		for (int i = 0; i < table.length; i++) {
			TypeInfo info = new TypeInfo(table[i][0], table[i][1], null);
			types.addElement(info);
			Integer code = new Integer(info.dataType);
			Vector group = (Vector) typesByCode.get(code);
			if (group == null)
				typesByCode.put(code, group = new Vector());
			group.addElement(info);
		}
	}

	/**
	 * The entry for a JDBC type, or null if the type has none.
	 */
	public static TypeInfo findDescriptor(int sqlType) {
		for (int i = 0; i < types.size(); i++) {
			TypeInfo info = (TypeInfo) types.elementAt(i);
			if (info.sqlType == sqlType)
				return info;
		}
		return null;
	}

	/**
	 * The entry for a column's Peltanex type, bound to that column, or null if there is none.
	 */
	public static TypeInfo findDescriptorByProperties(ColumnMetadata column) {
		if (column == null)
			return null;
		Vector group = (Vector) typesByCode.get(new Integer(column.getLength()));
		if (group == null)
			return null;
		TypeInfo info = (TypeInfo) group.elementAt(0);
		return new TypeInfo(info.sqlType, info.dataType, column);
	}

	/**
	 * The java.sql.Types code of a JDBC type name such as "VARCHAR" or "SQL_VARCHAR";
	 * Types.OTHER for an unknown name.
	 */
	public static int lookupTypeCode(String name) {
		String field = name.trim().toUpperCase();
		if (field.startsWith("SQL_"))
			field = field.substring(4);
		try {
			return Types.class.getField(field).getInt(null);
		} catch (Exception e) {
			return Types.OTHER;
		}
	}

	/**
	 * A new, empty value of the Peltanex type that stores a JDBC type.
	 */
	public static TBObject getTypeObject(int sqlType) throws SQLException {
		TypeInfo info = findDescriptor(sqlType);
		if (info == null)
			throw PeltanexException.create(30037, Integer.toString(sqlType));
		return SqlStatementParser.create(info.dataType);
	}

	/**
	 * The kind of a Java value as setObject dispatches on it: 1 String, 2 BigDecimal, 3 Boolean,
	 * 4 Integer, 5 Long, 6 Float, 7 Double, 8 byte[], 9 Date, 10 Time, 11 Timestamp, 0 other.
	 */
	public static int getTypeOfValue(Object value) {
		if (value instanceof String) return 1;
		if (value instanceof BigDecimal) return 2;
		if (value instanceof Boolean) return 3;
		if (value instanceof Integer) return 4;
		if (value instanceof Long) return 5;
		if (value instanceof Float) return 6;
		if (value instanceof Double) return 7;
		if (value instanceof byte[]) return 8;
		if (value instanceof Date) return 9;
		if (value instanceof Time) return 10;
		if (value instanceof Timestamp) return 11;
		return 0;
	}

	public static Vector getTypeDescriptors() {
		return types;
	}

	/**
	 * The entries grouped by Peltanex type code, each group a Vector of TypeInfo.
	 */
	public static Hashtable getTypesByCode() {
		return typesByCode;
	}
}
