/*
 * Adapts GenericBuilder to Oracle-to-Oracle copies: column types come from
 * OracleToOracleTypeMapping, foreign-key updates are reported unsupported, and the
 * value-conversion and constraint-name hooks return null.
 */
package tools.dbscript2;

/**
 * Builder for copying table contents from one Oracle database to another.
 */
public class OracleToOracleBuilder extends GenericBuilder {

	@Override
	public String toString() {
		return "Oracle to Oracle";
	}
	
	@Override
	protected TypeMapping getTypeMapping(){
		return new OracleToOracleTypeMapping();
	}
	
	@Override
	protected boolean isForeignKeyUpdateSupported() {
		return false;
	}

	@Override
	protected Object convertObject(int sqltype, Object value) {
		return null;
	}

	@Override
	protected String generatePKName(String tablename, String pkname) {
		return null;
	}

	@Override
	protected String generateFKName(String tablename, String fkname, int index) {
		return null;
	}

	@Override
	protected String generateIndexAndUniqueName(String tablename, String indexname, int index, boolean nonunique) {
		return null;
	}

	@Override
	protected String convertToContentString(int sqltype, String columntypename, Object value, boolean nullable) {
		// Content is the value's own toString, with null kept as null whatever the column type or
		// nullability.
		return (value != null ? value.toString() : null);
	}

}
