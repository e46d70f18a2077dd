package peltanex;

import java.sql.SQLException;

/**
 * One entry of the type registry: a JDBC type (java.sql.Types) and the Peltanex type code that
 * stores it, with the column that the entry was matched for, if any.
 */
public final class TypeInfo {
	public final int sqlType;
	public final int dataType;
	private final ColumnMetadata column;

	public TypeInfo(int sqlType, int dataType, ColumnMetadata column) {
		this.sqlType = sqlType;
		this.dataType = dataType;
		this.column = column;
	}

	/**
	 * The Peltanex type of this entry, sized by its column when it has one.
	 */
	public final SqlValue createType() throws SQLException {
		return SqlValue.create(dataType, column);
	}
}
