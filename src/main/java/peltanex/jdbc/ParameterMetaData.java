package peltanex.jdbc;

import peltanex.SqlValue;
import peltanex.TypeDescriptor2;
import peltanex.ColumnMetadata;
import peltanex.TypeInfo;
import peltanex.TypeRegistry;

/**
 * This class provides an implementation specific for JDBC3.0 parameter meta
 * data.
 */
public class ParameterMetaData extends ResultSetMetaData implements
		java.sql.ParameterMetaData {

	/**
	 * The same descriptor is kept in result so the parameter getters can query flags, names and
	 * types per index.
	 */
	@lombok.SneakyThrows
	protected ParameterMetaData(TypeDescriptor2 descriptor) {
		super(descriptor);
		this.result = descriptor;

		// similar to the ResultSetMetaData initialization but handle input
		// parameters.
		this.columnCount = result.attributeCount;
		// The slot list is sized to the attribute count and filled at 0-based positions, while the
		// parameter indexes start at 1.
		columns.setSize(columnCount);
		for (int i = 1; i <= columnCount; i++) {
			SqlValue slot = SqlValue.createFromRow(result.getAttributeType(i));
			columns.setElementAt(slot, i - 1);
		}
	}

	/** Retrieves the number of parameters in this object.
	 *  @return the number of parameters in this ParameterMetaData object
	  */
	public final int getParameterCount() {
		return columnCount;
	}

	/**
	 * Retrieves the mode of the parameter from its attribute flag: 'I' is
	 * mapped to parameterModeIn, 'B' to parameterModeInOut and 'O' to
	 * parameterModeOut; any other flag gives parameterModeUnknown.
	 * 
	 * @return One of the parameterMode constants
	 */
	public final int getParameterMode(int param) {
		// The flag values are compared as character codes.
		switch (result.getAttributeFlag(param)) {
		case 73: // 'I'
			return (java.sql.ParameterMetaData.parameterModeIn);
		case 66: // 'B'
			return (java.sql.ParameterMetaData.parameterModeInOut);
		case 79: // 'O'
			return (java.sql.ParameterMetaData.parameterModeOut);
		default:
			return (java.sql.ParameterMetaData.parameterModeUnknown);
		}
	}

	/** Retrieves the SQL type of the designated parameter.
	 *  @param param the first parameter is 1, the second is 2, ...
	 *  @return the SQL type of the designated column, OTHER if it is not known
	  */
	public final int getParameterType(int param) {
		// Types not found in the registry are reported as Types.OTHER rather than failing.
		int result = 0;
		ColumnMetadata ct = this.result.getAttributeType(param);
		TypeInfo descriptor;
		if ((descriptor = TypeRegistry.findDescriptorByProperties(ct)) != null)
			result = descriptor.sqlType;
		else
			result = java.sql.Types.OTHER;
		return (result);
	}

	/** Retrieves the fully-qualified name of the Java class whose instances should be passed to the method  PreparedStatement.setObject.  
	 *  @param param the first parameter is 1, the second is 2, ...
	 *  @return the fully-qualified name of the class in the Java programming language that would be used by the method PreparedStatement.setObject to set the value in the specified parameter.
	  */
	public final String getParameterClassName(int param) {
		// Class and type names come from the column metadata of the same descriptor, so parameter
		// indexes are used as column indexes.
		return getColumnClassName(param);
	}

	/** Retrieves the designated parameter's database-specific type name. 
	 *  @param param the first parameter is 1, the second is 2, ...
	 *  @return type the name used by the database.
	  */
	public final String getParameterTypeName(int param) {
		return getColumnTypeName(param);
	}

	/** Retrieves the designated parameter's name.
	 *  @param param the first parameter is 1, the second is 2, ...
	 *  @return the name of the designated parameter
	  */
	public final String getParameterName(int param) {
			return result.getAttributeName(param);
	}

}
