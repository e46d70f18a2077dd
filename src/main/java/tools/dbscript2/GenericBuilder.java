/*
 * Generates a SQL script that recreates tables from JDBC metadata, and copies table data between
 * two connections, leaving the database dialect to subclasses. createSql walks the given tables
 * once. For each table it appends the CREATE TABLE, optional INSERT content, primary keys, foreign
 * keys, indexes and unique constraints to separate buffers, then joins the buffers in a fixed
 * section order. Primary and foreign key names found for a table are shared with the index step,
 * so the indexes backing those keys are skipped. removeAndSaveSelfReferringForeignKeys drops
 * self-referring foreign keys and stores them in an instance field that
 * restoreSelfReferringForeignKeys later reads, so the two must run in that order on the same
 * instance.
 */
package tools.dbscript2;

import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JTextArea;

import tools.dbscript2.props.ForeignKey;

/**
 * Subclasses supply the type mapping, value conversion, constraint naming and whether foreign key
 * update rules are supported; the script and copy logic is shared.
 */
public abstract class GenericBuilder implements CreateBuilder
{
	/**
	 * Column names whose integer values copyTable rewrites through the client mapping when a
	 * target main client is given; matching is exact and case-sensitive against the trimmed result
	 * set column name.
	 */
	public static final Set<String> CLIENT_ID_COLUMN_NAMES = new HashSet<String>();
	static {
		CLIENT_ID_COLUMN_NAMES.add("CLIENT_ID");
		CLIENT_ID_COLUMN_NAMES.add("EXCLUSIVE_CLIENT_ID");
		CLIENT_ID_COLUMN_NAMES.add("ORDER_CLIENT_ID");
		CLIENT_ID_COLUMN_NAMES.add("VISIT_CLIENT_ID");
		CLIENT_ID_COLUMN_NAMES.add("VORDER_CLIENT_ID");
		CLIENT_ID_COLUMN_NAMES.add("REF_CLIENT_ID");
		CLIENT_ID_COLUMN_NAMES.add("SA_ADDRESS_CLIENT_ID");
		CLIENT_ID_COLUMN_NAMES.add("ORDERCLIENT_ID");
		CLIENT_ID_COLUMN_NAMES.add("DEFAULT_FOR_CLIENT");
		CLIENT_ID_COLUMN_NAMES.add("E2_CLIENT_ID");
		CLIENT_ID_COLUMN_NAMES.add("E2_CLIENTID");
		CLIENT_ID_COLUMN_NAMES.add("CLIENT_BELONGING");
		CLIENT_ID_COLUMN_NAMES.add("EMPLOYEE_CLIENT_ID");
		CLIENT_ID_COLUMN_NAMES.add("CREATOR_CLIENT_ID");
		CLIENT_ID_COLUMN_NAMES.add("PREFERRED_CLIENT_ID");
		CLIENT_ID_COLUMN_NAMES.add("REGISTERED_CLIENT_ID");
	}
	
	public static final Set<String> FIN_DOMAIN_COLUMN_NAMES = new HashSet<String>();
	static {
		FIN_DOMAIN_COLUMN_NAMES.add("FIN_DOMAIN");
		FIN_DOMAIN_COLUMN_NAMES.add("FINANCIALDOMAIN");
	}
	
	/**
	 * Indentation written before each column definition in a generated CREATE TABLE.
	 */
	private static final String TAB = "    ";
	
	@Override
	public String toString() {
		return "Generic";
	}
	
	/**
	 * Builds the whole script as one string. Each section has its own buffer, so the output for
	 * each table can be gathered in one pass and still be grouped by kind. The final order is
	 * tables, optional contents, unique constraints, primary keys, foreign keys, indexes. When
	 * tables is null only the section banners are written, without any COMMIT lines.
	 */
	@Override
	public String createSql(Connection connection, String[] tables, String catalog, String schema, boolean includeContent) throws Exception
	{
		TypeMapping map = getTypeMapping();
		DatabaseMetaData dbmeta = connection.getMetaData();;
		// Names of primary and foreign keys seen so far. generatePKs and generateFKs fill it and
		// generateIndicesAndUniques reads it, so the order of the three calls in the loop matters.
		Set<String> pk_fk_names = new HashSet<String>();
		// Keys of the form TABLE$COL1$COL2 with sorted column names, one for each primary key and
		// each non-unique index written.
		Set<String> indexkeys = new HashSet<String>();
		
		StringBuilder sql = new StringBuilder();
		StringBuilder contentsql = new StringBuilder();
		StringBuilder pksql = new StringBuilder();
		StringBuilder fksql = new StringBuilder();
		StringBuilder indices = new StringBuilder();
		StringBuilder uniques = new StringBuilder();
		
		sql.append("/******************************************************************************/\n");
		sql.append("/*                                   Tables                                   */\n");
		sql.append("/******************************************************************************/\n");
		sql.append("\n");

		if (tables != null)
		{
			for (String table : tables)
			{
				generateTable(sql, dbmeta, map, table, catalog, schema);
				if (includeContent) {
					generateTableContent(contentsql, connection, table);
				}
				generatePKs(pksql, dbmeta,table, catalog, schema, pk_fk_names, indexkeys);
				generateFKs(fksql,dbmeta,table,catalog,schema,pk_fk_names);
				generateIndicesAndUniques(indices,uniques,dbmeta,table,catalog,schema,pk_fk_names,indexkeys);
			}
			// Each section is closed with its own COMMIT. The content buffer only gets a blank
			// line because generateTableContent already commits after each table that has rows.
			sql.append("COMMIT;\n");
			sql.append("\n");
			contentsql.append("\n");
			pksql.append("\n");
			pksql.append("COMMIT;\n");
			pksql.append("\n");
			fksql.append("\n");
			fksql.append("COMMIT;\n");
			fksql.append("\n");
			indices.append("\n");
			indices.append("COMMIT;\n");
			indices.append("\n");
			uniques.append("\n");
			uniques.append("COMMIT;\n");
			uniques.append("\n");
		}
		
		if (includeContent) {
			sql.append("/******************************************************************************/\n");
			sql.append("/*                             Table contents                                 */\n");
			sql.append("/******************************************************************************/\n");
			sql.append("\n");
			sql.append(contentsql);
		}
		
		sql.append("/******************************************************************************/\n");
		sql.append("/*                             Unique Constraints                             */\n");
		sql.append("/******************************************************************************/\n");
		sql.append("\n");
		sql.append(uniques);

		sql.append("/******************************************************************************/\n");
		sql.append("/*                                Primary Keys                                */\n");
		sql.append("/******************************************************************************/\n");
		sql.append("\n");
		sql.append(pksql);
		
		sql.append("/******************************************************************************/\n");
		sql.append("/*                                Foreign Keys                                */\n");
		sql.append("/******************************************************************************/\n");
		sql.append("\n");
		sql.append(fksql);

		sql.append("/******************************************************************************/\n");
		sql.append("/*                                  Indices                                   */\n");
		sql.append("/******************************************************************************/\n");
		sql.append("\n");
		sql.append(indices);

		return sql.toString();
	}
	
	/**
	 * Reads all indexes of the table and splits them by the NON_UNIQUE flag; getIndexInfo with
	 * unique=false returns both kinds. Non-unique indexes become CREATE INDEX statements and
	 * unique ones become ALTER TABLE ... UNIQUE constraints. Both maps are TreeMaps keyed by index
	 * name, so the running number handed to the name generator follows the alphabetical order of
	 * the source index names.
	 */
	private void generateIndicesAndUniques(StringBuilder indexsql, StringBuilder uniquesql, DatabaseMetaData meta, String table, String catalog, String schema, Set<String> pk_fk_names, Set<String> indexkeys) throws SQLException
	{
		Map<String,Map<Integer,String>> indexmap = new TreeMap<String,Map<Integer,String>>();
		Map<String,Map<Integer,String>> uniquemap = new TreeMap<String,Map<Integer,String>>();
		Map<Integer,String> colmap;
		String indexname;
		String colname;
		
		ResultSet info = meta.getIndexInfo(catalog, schema, table, false, true);
		while (info.next())
		{
			// Result columns 4, 6, 8 and 9 are NON_UNIQUE, INDEX_NAME, ORDINAL_POSITION and
			// COLUMN_NAME in the JDBC index info layout.
			boolean nonunique = info.getBoolean(4);
			indexname = info.getString(6);
			short sequ = info.getShort(8);
			colname = info.getString(9);
			// Rows without an index name are dropped. So are indexes whose names mark them as
			// primary or foreign key indexes, and indexes sharing a name with a key already
			// written by generatePKs or generateFKs.
			if (indexname == null || indexname.contains("$PRIMARY") || indexname.contains("$FOREIGN") || pk_fk_names.contains(indexname)) {
				continue;
			}
			// Each index name gets its own position-ordered column map, so the columns of one
			// index, which arrive in several rows, are merged here.
			colmap = (nonunique ? indexmap : uniquemap).computeIfAbsent(indexname, k -> new TreeMap<Integer,String>());
			colmap.put((int) sequ, colname);
		}
		info.close();
		
		if (indexmap.size() > 0) {
			int num = 1; // consecutive number passed to the index name generator
			for (Map.Entry<String,Map<Integer,String>> entry : indexmap.entrySet()) {
				indexname = entry.getKey();
				colmap = entry.getValue();
				if (colmap.size() > 0) {
					List<String> colorder = new LinkedList<String>();
					indexsql.append("CREATE INDEX ");
					// A null name from the subclass aborts the whole script with a
					// RuntimeException.
					String constraint = generateIndexAndUniqueName(table,indexname,num,true);
					if (constraint == null) {
						throw new RuntimeException("Unable to create indexname for table: "+table+" / indexname: "+indexname+" / index: "+num);
					}
					indexsql.append(constraint);
					indexsql.append(" ON ");
					indexsql.append(table);
					indexsql.append(" (");
					
					// the column sequence numbers of an index start at 1
					int i = 1;
					// Columns are read from position 1 upwards until the first missing position,
					// so positions 1, 2 and 4 would write only the first two. The comma is added
					// only when a next column exists.
					colname = colmap.get(i);
					while (colname != null) {
						colorder.add(colname);
						indexsql.append(colname);
						colname = colmap.get(++i);
						if (colname != null) {
							indexsql.append(", ");
						}
					}
					indexsql.append(");\n");
					num++;
					
					// set indexkeys
					Collections.sort(colorder);
					// The columns are sorted so the same set in a different order yields the same
					// key; e.g. table ORDERS with (ID, CLIENT_ID) gives ORDERS$CLIENT_ID$ID.
					StringBuilder key = new StringBuilder(table);
					for (String colstr : colorder) {
						key.append("$");
						key.append(colstr);
					}
					indexkeys.add(key.toString());
				}
			}
		}
		
		if (uniquemap.size() > 0) {
			// uniques are already clustered by their unique names
			int num = 1; // consecutive number passed to the unique name generator
			for (Map.Entry<String,Map<Integer,String>> entry : uniquemap.entrySet()) {
				indexname = entry.getKey();
				colmap = entry.getValue();
				if (colmap.size() > 0) {
					uniquesql.append("ALTER TABLE ");
					uniquesql.append(table);
					uniquesql.append(" ADD CONSTRAINT ");
					// Passes isIndex=false so the name generator can tell a unique constraint from
					// an index. Numbering restarts at 1, separate from the index numbering.
					String constraint = generateIndexAndUniqueName(table,indexname,num,false);
					if (constraint == null) {
						throw new RuntimeException("Unable to create uniquename for table: "+table+" / indexname: "+indexname+" / index: "+num);
					}
					uniquesql.append(constraint);
					uniquesql.append(" UNIQUE (");
					
					// the column sequence numbers of an index start at 1
					int i = 1;
					colname = colmap.get(i);
					while (colname != null) {
						uniquesql.append(colname);
						colname = colmap.get(++i);
						if (colname != null) {
							uniquesql.append(", ");
						}
					}
					uniquesql.append(");\n");
					num++;
				}
			}
		}
	}
	
	/**
	 * Groups the imported keys of the table by constraint name and writes one ALTER TABLE ...
	 * FOREIGN KEY statement per group, with columns in key sequence order. Every constraint name
	 * is added to pk_fk_names so that generateIndicesAndUniques skips an index of the same name.
	 * Only the delete rule is written here; the update rule is read but not emitted.
	 */
	private void generateFKs(StringBuilder sql, DatabaseMetaData meta, String table, String catalog, String schema, Set<String> pk_fk_names) throws SQLException
	{
		Map<String,Map<Integer,ForeignKey>> fkmap = new TreeMap<String,Map<Integer,ForeignKey>>();
		Map<Integer,ForeignKey> colmap;
		String imptable;
		String impcolname;
		String fkcolname;
		String fkname;
		short sequ;
		short uptrule;
		short delrule;
		
		ResultSet fks = meta.getImportedKeys(catalog, schema, table);
		while (fks.next())
		{
			// Columns 3, 4, 8, 9, 10, 11 and 12 are PKTABLE_NAME, PKCOLUMN_NAME, FKCOLUMN_NAME,
			// KEY_SEQ, UPDATE_RULE, DELETE_RULE and FK_NAME in the JDBC imported key layout.
			imptable = fks.getString(3);
			impcolname = fks.getString(4);
			fkcolname = fks.getString(8);
			sequ = fks.getShort(9);
			uptrule = fks.getShort(10);
			delrule = fks.getShort(11);
			fkname = fks.getString(12);
			// Keys are grouped and named by FK_NAME, so an unnamed foreign key stops the whole
			// generation with an IllegalArgumentException.
			if (fkname == null) {
				throw new IllegalArgumentException("not good!");
			}
			pk_fk_names.add(fkname);
			colmap = fkmap.computeIfAbsent(fkname, k -> new TreeMap<Integer,ForeignKey>());
			ForeignKey foreignkey = new ForeignKey();
			foreignkey.setName(fkname);
			foreignkey.setSequence(sequ);
			foreignkey.setImportedTable(imptable);
			foreignkey.setImportedColumn(impcolname);
			foreignkey.setFkTable(table);
			foreignkey.setFkColumn(fkcolname);
			foreignkey.setUpdateRule(uptrule);
			foreignkey.setDeleteRule(delrule);
			colmap.put((int) sequ, foreignkey);
		}
		fks.close();
		
		if (fkmap.size() > 0) {
			int num = 1; // consecutive number passed to the fk name generator
			for (Map.Entry<String,Map<Integer,ForeignKey>> entry : fkmap.entrySet()) {
				fkname = entry.getKey();
				colmap = entry.getValue();

				StringBuilder fkcols = new StringBuilder();
				StringBuilder impcols = new StringBuilder();
				// delrule starts at -1. If a group has no entry at position 1, the loop below
				// never runs and -1 reaches the default branch of the switch, which throws.
				delrule = -1;
				imptable = null;
				
				int i = 1;
				ForeignKey fk = colmap.get(i);
				while (fk != null) {
					// All columns of one constraint must reference the same table; a mismatch
					// throws.
					if (imptable == null) {
						imptable = fk.getImportedTable();
					}
					else if (!imptable.equals(fk.getImportedTable())) {
						throw new IllegalArgumentException("not good!");
					}
					fkcols.append(fk.getFkColumn());
					impcols.append(fk.getImportedColumn());
					// Each column overwrites delrule, so the rule of the last column in sequence
					// decides the clause.
					delrule = fk.getDeleteRule();
					fk = colmap.get(++i);
					if (fk != null) {
						fkcols.append(", ");
						impcols.append(", ");
					}
				}
				
				sql.append("ALTER TABLE ");
				sql.append(table);
				sql.append(" ADD CONSTRAINT ");
				String constraint = generateFKName(table,fkname,num);
				if (constraint == null) {
					throw new RuntimeException("Unable to create constraintname for table: "+table+" / fkname: "+fkname+" / index: "+num);
				}
				sql.append(constraint);
				sql.append(" FOREIGN KEY (");
				sql.append(fkcols);
				sql.append(") REFERENCES ");
				sql.append(imptable);
				sql.append(" (");
				sql.append(impcols);
				sql.append(")");
				
				// NO ACTION and RESTRICT add no clause. Any value outside the listed
				// DatabaseMetaData constants stops the script with an SQLException.
				switch (delrule) {
					// see DatabaseMetaData
					case DatabaseMetaData.importedKeyNoAction: break;
					case DatabaseMetaData.importedKeyRestrict: break;
					case DatabaseMetaData.importedKeyCascade:
						sql.append(" ON DELETE CASCADE");
						break;
					case DatabaseMetaData.importedKeySetDefault:
						sql.append(" ON DELETE SET DEFAULT");
						break;
					case DatabaseMetaData.importedKeySetNull:
						sql.append(" ON DELETE SET NULL");
						break;
					default:
						throw new SQLException("Unsupported delete rule: "+delrule+" in table "+table);
				}
				sql.append(";\n");
				num++;
			}
		}
	}
	
	/**
	 * Writes at most one ALTER TABLE ... PRIMARY KEY per table, records the key name in
	 * pk_fk_names and adds a sorted-column key to indexkeys. The constraint name comes from the
	 * first row's PK_NAME. A null name is still passed to generatePKName, which must then produce
	 * a name or the method throws.
	 */
	private void generatePKs(StringBuilder sql, DatabaseMetaData meta, String table, String catalog, String schema, Set<String> pk_fk_names, Set<String> indexkeys) throws Exception
	{
		Map<Integer,String> cols = new TreeMap<Integer,String>();
		int size = 0;
		String colname;
		short sequ;
		
		ResultSet pks = meta.getPrimaryKeys(catalog, schema, table);
		String pkname = null;
		while (pks.next())
		{
			// Columns 4, 5 and 6 are COLUMN_NAME, KEY_SEQ and PK_NAME in the JDBC primary key
			// layout.
			colname = pks.getString(4);
			sequ = pks.getShort(5);
			if (pkname == null) {
				pkname = pks.getString(6);
				if (pkname != null) {
					pk_fk_names.add(pkname);
				}
			}
			size++;
			cols.put((int) sequ, colname);
		}
		pks.close();
		if (size > 0) {
			List<String> colorder = new LinkedList<String>();
			sql.append("ALTER TABLE ");
			sql.append(table);
			sql.append(" ADD CONSTRAINT ");
			String constraint = generatePKName(table,pkname);
			if (constraint == null) {
				throw new RuntimeException("Unable to create constraintname for table: "+table+" / pkname: "+pkname);
			}
			sql.append(constraint);
			sql.append(" PRIMARY KEY (");
			// Positions 1 to size are read from the TreeMap, so KEY_SEQ values are expected to run
			// consecutively from 1; e.g. three rows with sequences 1, 2, 3 give "A, B, C".
			for (int i=0; i<size; i++) {
				String col = cols.get(i+1);
				sql.append(col);
				colorder.add(col);
				if (i < size-1) {
					sql.append(", ");
				}
			}
			sql.append(");\n");
			
			// set indexkeys
			Collections.sort(colorder);
			StringBuilder key = new StringBuilder(table);
			for (String colstr : colorder) {
				key.append("$");
				key.append(colstr);
			}
			indexkeys.add(key.toString());
		}
	}
	
	/**
	 * Writes a CREATE TABLE with one line per column. The type text comes from the subclass's
	 * TypeMapping and is given the column's size, decimal digits, default value and nullability.
	 */
	private void generateTable(StringBuilder sql, DatabaseMetaData meta, TypeMapping map, String table, String catalog, String schema) throws SQLException
	{
		sql.append("CREATE TABLE ");
		sql.append(table);
		sql.append(" (\n");
		// getColumns treats the table name as a pattern, so rows of other tables matching it, e.g.
		// through '_' wildcards, can come back. The case-insensitive name check below keeps only
		// the requested table.
		ResultSet cols = meta.getColumns(catalog, schema, table, null);
		
		boolean first = true;
		while (cols.next())
		{
			String tablename = cols.getString(3);
			if (tablename.equalsIgnoreCase(table)) {
				String col = cols.getString(4);
				int type = cols.getInt(5);
				int size = cols.getInt(7);
				int digits = cols.getInt(9);
				String defval = cols.getString(13);
				// Column 18 is IS_NULLABLE. Only "YES" counts as nullable, so "NO", an empty
				// string or null all give false.
				String str = cols.getString(18);
				boolean nullable = str != null && str.trim().equals("YES");
				
				// The separator goes before every column except the first, so the last column has
				// no trailing comma.
				if (!first) {
					sql.append(",\n");
				}
				else {
					first = false;
				}
				sql.append(TAB);
				sql.append(col);
				sql.append(" ");
				sql.append(map.getType(type,size,digits,defval,nullable));
			}
		}
		cols.close();
		sql.append("\n");
		sql.append(");\n");
		sql.append("\n");
	}
	
	/**
	 * Description of one result set column, gathered once per table before rows are read and
	 * reused for every row.
	 */
	public static class ColumnInfo
	{
		/**
		 * 1-based column index, as ResultSet expects.
		 */
		public int index;
		public String columnname;
		public int type;
		public String columntypename;
		public boolean nullable;
	}
	
	/**
	 * Turns every row of the table into one INSERT statement. The column list comes from the query
	 * metadata and each value is rendered by convertToContentString. A COMMIT follows the rows
	 * only when at least one row was written. The statement and the result set are closed in
	 * nested finally blocks, so both are closed on an exception too.
	 */
	private void generateTableContent(StringBuilder sql, Connection con, String table) throws SQLException
	{
		Statement stmt = con.createStatement();
		try {
			ResultSet result = stmt.executeQuery("SELECT * FROM "+table);
			try {
				ResultSetMetaData rmeta = result.getMetaData();
				// ResultSet and ResultSetMetaData start counting at 1!!!
				final int columnCount = rmeta.getColumnCount();
				
				List<ColumnInfo> columninfos = new ArrayList<ColumnInfo>();
				for (int i=1; i<=columnCount; i++) {
					ColumnInfo info = new ColumnInfo();
					info.index = i;
					info.columnname = rmeta.getColumnName(i);
					info.type = rmeta.getColumnType(i);
					// A column counts as nullable unless the driver reports columnNoNulls, so
					// columnNullableUnknown also counts as nullable.
					info.nullable = rmeta.isNullable(i) != ResultSetMetaData.columnNoNulls;
					columninfos.add(info);
				}
				int count = 0;
				while (result.next()) {
					StringBuilder columnsql = new StringBuilder();
					StringBuilder valuesql = new StringBuilder();
					boolean firstcol = true;
					for (ColumnInfo info : columninfos) {
						if (!firstcol) {
							columnsql.append(", ");
							valuesql.append(", ");
						}
						else {
							firstcol = false;
						}
						columnsql.append(info.columnname);
						Object obj = result.getObject(info.index);
						valuesql.append(convertToContentString(info.type, info.columntypename, obj, info.nullable));
					}
					sql.append("INSERT INTO ");
					sql.append(table);
					sql.append(" (");
					sql.append(columnsql);
					sql.append(") VALUES (");
					sql.append(valuesql);
					sql.append(");\n");
					count++;
				}
				if (count > 0) {
					sql.append("COMMIT;\n");
					sql.append("\n");
				}
			}
			finally {
				result.close();
			}
		}
		finally {
			stmt.close();
		}
	}
	
	/**
	 * Converts a column value to the text written as content into the script.
	 * 
	 * @return the String, which is stored in the script as content
	 */
	protected abstract String convertToContentString(int sqlType, String typeName, Object value, boolean nullable);
	
	/**
	 * Removes the self-referring foreign keys in the destination and saves them for restoring.
	 */
	@Override
	public void removeAndSaveSelfReferringForeignKeys(JTextArea log, Connection destination, String[] tables, String catalog, String schema, Map<String, Map<Short, ForeignKey>> foreignkeys) throws Exception
	{
		DatabaseMetaData meta = destination.getMetaData();
		
		// The saved set is replaced on each call, so only the keys from the latest call are later
		// restored.
		savedSelfReferringForeignKeys = new LinkedHashMap<String,Map<Short,ForeignKey>>();
		// With a given key map, a key counts as self-referring when its first column's table
		// equals its referenced table; every entry must hold a column at sequence 1.
		if (foreignkeys != null) {
			for (String fkname : foreignkeys.keySet()) {
				Map<Short, ForeignKey> cols = foreignkeys.get(fkname);
				ForeignKey fk = cols.get((short) 1);
				if (fk.getFkTable() != null && fk.getFkTable().equals(fk.getImportedTable())) {
					savedSelfReferringForeignKeys.put(fkname, cols);
				}
			}
		}
		else if (tables != null && tables.length > 0) {
			// collect all self-referring foreign keys
			String imptable;
			String impcolname;
			String fkcolname;
			String fkname;
			short sequ;
			short uptrule;
			short delrule;
			
			// Otherwise the destination's metadata is queried table by table. Only rows whose
			// referenced table is the table itself are kept, grouped by constraint name and keyed
			// by sequence.
			for (String table : tables) {
				ResultSet fks = meta.getImportedKeys(catalog, schema, table);
				while (fks.next())
				{
					imptable = fks.getString(3);
					impcolname = fks.getString(4);
					fkcolname = fks.getString(8);
					sequ = fks.getShort(9);
					uptrule = fks.getShort(10);
					delrule = fks.getShort(11);
					fkname = fks.getString(12);
					if (fkname == null) {
						throw new IllegalArgumentException("not good!");
					}
					if (table.equals(imptable)) {
						Map<Short,ForeignKey> colmap = savedSelfReferringForeignKeys.computeIfAbsent(fkname, k -> new TreeMap<Short,ForeignKey>());
						ForeignKey foreignkey = new ForeignKey();
						foreignkey.setName(fkname);
						foreignkey.setSequence(sequ);
						foreignkey.setImportedTable(imptable);
						foreignkey.setImportedColumn(impcolname);
						foreignkey.setFkTable(table);
						foreignkey.setFkColumn(fkcolname);
						foreignkey.setUpdateRule(uptrule);
						foreignkey.setDeleteRule(delrule);
						colmap.put(sequ, foreignkey);
					}
				}
				fks.close();
			}
		}
		
		if (savedSelfReferringForeignKeys.size() > 0) {
			Statement stmnt = null;
			try {
				stmnt = destination.createStatement();
				Set<String> missingkeys = new HashSet<String>();
				for (String fkname : savedSelfReferringForeignKeys.keySet()) {
					Map<Short, ForeignKey> cols = savedSelfReferringForeignKeys.get(fkname);
					String table = cols.get((short) 1).getFkTable();
					// The table is prefixed with the schema when one is given. The drop statement
					// comes from createDropForeignKeySql, which subclasses can override.
					String sql = createDropForeignKeySql(schema != null && schema.length() > 0 ? schema+"."+table : table, fkname);
					// The log line is written before execution, so it also appears when the drop
					// then fails.
					writeLog(log,fkname+" of table "+table+" removed.");
					try {
						stmnt.execute(sql);
					}
					catch (Exception e) {
						// A constraint reported as nonexistent only triggers a warning and is
						// removed from the saved set after the loop, so restore does not recreate
						// it. Removing it inside the keySet loop would break the iteration. Any
						// other error is rethrown.
						if (e.getMessage().contains("ORA-02443")) {
							// Cannot drop constraint - nonexistent constraint
							missingkeys.add(fkname);
							writeLog(log,"Warning - missing key in destination: "+fkname);
						}
						else {
							writeLog(log,"Error executing sql: "+sql);
							throw e;
						}
					}
				}
				for (String missingname : missingkeys) {
					savedSelfReferringForeignKeys.remove(missingname);
				}
				destination.commit();
			}
			catch (Exception exc) {
				exc.printStackTrace();
				destination.rollback();
			}
			finally {
				try {
					if (stmnt != null) {
						stmnt.close();
					}
				}
				catch (SQLException sqlex) {
					sqlex.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public String createDropForeignKeySql(String table, String fkname) {
		return "ALTER TABLE "+table+" DROP CONSTRAINT "+fkname;
	}
	
	/**
	 * Self-referring foreign keys dropped by removeAndSaveSelfReferringForeignKeys, keyed by
	 * constraint name and then by key sequence. It stays null until that method runs, and restore
	 * then does nothing.
	 */
	private Map<String,Map<Short,ForeignKey>> savedSelfReferringForeignKeys;
	
	/**
	 * Decides whether restored keys get an ON UPDATE clause and whether NO ACTION is written as an
	 * ON DELETE clause.
	 */
	protected abstract boolean isForeignKeyUpdateSupported();
	
	/**
	 * Recreates each saved key under its original name, schema-qualifying both the table and the
	 * referenced table. Columns are joined in sequence order, and every column must agree on both
	 * tables. A failing statement is logged and skipped so the other keys are still restored. All
	 * keys that succeed are committed together at the end.
	 */
	@Override
	public void restoreSelfReferringForeignKeys(JTextArea log, Connection destination, String catalog, String schema) throws Exception
	{
		if (savedSelfReferringForeignKeys != null && savedSelfReferringForeignKeys.size() > 0) {
			Statement stmnt = null;
			try {
				stmnt = destination.createStatement();
				for (String fkname : savedSelfReferringForeignKeys.keySet()) {
					Map<Short, ForeignKey> cols = savedSelfReferringForeignKeys.get(fkname);
					
					StringBuilder fkcols = new StringBuilder();
					StringBuilder impcols = new StringBuilder();
					// Both rules start at -1. If there is no entry at sequence 1, that value
					// reaches a default branch and throws.
					short delrule = -1;
					short updrule = -1;
					String table = null;
					String imptable = null;
					
					short i = 1;
					ForeignKey fk = cols.get(i);
					while (fk != null) {
						if (imptable == null) {
							imptable = fk.getImportedTable();
						}
						else if (!imptable.equals(fk.getImportedTable())) {
							throw new IllegalArgumentException("not good!");
						}
						
						if (table == null) {
							table = fk.getFkTable();
						}
						else if (!table.equals(fk.getFkTable())) {
							throw new IllegalArgumentException("not good!");
						}
						
						fkcols.append(fk.getFkColumn());
						impcols.append(fk.getImportedColumn());
						delrule = fk.getDeleteRule();
						updrule = fk.getUpdateRule();
						fk = cols.get(++i);
						if (fk != null) {
							fkcols.append(", ");
							impcols.append(", ");
						}
					}
					
					StringBuilder sql = new StringBuilder();
					sql.append("ALTER TABLE ");
					sql.append(schema != null && schema.length() > 0 ? schema+"."+table : table);
					sql.append(" ADD CONSTRAINT ");
					sql.append(fkname);
					sql.append(" FOREIGN KEY (");
					sql.append(fkcols);
					sql.append(") REFERENCES ");
					sql.append(schema != null && schema.length() > 0 ? schema+"."+imptable : imptable);
					sql.append(" (");
					sql.append(impcols);
					sql.append(")");
					
					// Here RESTRICT and NO ACTION are written explicitly as ON UPDATE clauses,
					// unlike the delete rule below.
					if (isForeignKeyUpdateSupported()) {
						switch (updrule) {
							case DatabaseMetaData.importedKeyCascade:
								sql.append(" ON UPDATE CASCADE");
								break;
							case DatabaseMetaData.importedKeyRestrict:
								sql.append(" ON UPDATE RESTRICT");
								break;
							case DatabaseMetaData.importedKeySetNull:
								sql.append(" ON UPDATE SET NULL");
								break;
							case DatabaseMetaData.importedKeyNoAction:
								sql.append(" ON UPDATE NO ACTION");
								break;
							case DatabaseMetaData.importedKeySetDefault:
								sql.append(" ON UPDATE SET DEFAULT");
								break;
							default:
								throw new SQLException("Unsupported update rule: "+updrule+" in table "+table);
						}
					}
					
					// As in createSql, RESTRICT adds no clause: it is the databases' default, and
					// Oracle rejects the keyword.
					switch (delrule) {
						// see DatabaseMetaData
						case DatabaseMetaData.importedKeyRestrict:
							break;
						case DatabaseMetaData.importedKeyCascade:
							sql.append(" ON DELETE CASCADE");
							break;
						case DatabaseMetaData.importedKeySetDefault:
							sql.append(" ON DELETE SET DEFAULT");
							break;
						case DatabaseMetaData.importedKeySetNull:
							sql.append(" ON DELETE SET NULL");
							break;
						case DatabaseMetaData.importedKeyNoAction:
							// "ON DELETE NO ACTION" is only written where foreign key update rules are supported
							if (isForeignKeyUpdateSupported()) {
								sql.append(" ON DELETE NO ACTION");
							}
							break;
						default:
							throw new SQLException("Unsupported delete rule: "+delrule+" in table "+table);
					}
					
					writeLog(log,fkname+" of table "+table+" restored.");
					
					System.out.println(sql);
					
					try {
						// A failure is logged and printed but does not stop the loop, so one bad
						// key does not block the rest.
						stmnt.execute(sql.toString());
					}
					catch (Exception ie) {
						writeLog(log,fkname+" of table "+table+" failed.");
						ie.printStackTrace();
					}
				}
				destination.commit();
			}
			catch (Exception exc) {
				exc.printStackTrace();
				destination.rollback();
			}
			finally {
				try {
					if (stmnt != null) {
						stmnt.close();
					}
				}
				catch (SQLException sqlex) {
					sqlex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Removes all rows of the table in the destination, schema-qualified when a schema is given,
	 * and commits. On failure it rolls back and rethrows, unlike the key methods above, which only
	 * print their errors.
	 */
	@Override
	public void deleteTable(JTextArea log, Connection destination, String table, String catalog, String schema) throws Exception
	{
		String destTableName = schema != null && schema.length() > 0 ? schema+"."+table : table;
		
		Statement deststmt = null;
		try {
			deststmt = destination.createStatement();
			deststmt.executeUpdate("DELETE FROM "+destTableName);
			destination.commit();
		}
		catch (Exception exc) {
			destination.rollback();
			throw exc;
		}
		finally {
			try {
				if (deststmt != null) {
					deststmt.close();
				}
			}
			catch (SQLException sqlex) {
				sqlex.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies all rows of the source table into the same table name in the destination through one
	 * prepared INSERT with a placeholder per column. It counts rows first and skips the data query
	 * when the table is empty. Otherwise each value goes through copyData, which rewrites client
	 * id columns when tomainclient is positive. Rows are committed every 100 inserts and once more
	 * at the end. Any exception rolls back the uncommitted part and is rethrown, and the duration
	 * is always printed.
	 */
	@Override
	public final void copyTable(JTextArea log,
                                Connection source,
                                Connection destination,
                                String tablename,
                                String catalog,
                                String srcschema,
                                String destschema,
                                int tomainclient,
                                Map<Integer,Integer> clientmapping,
                                boolean ignoreblobs,
                                boolean ignoreerrors) throws Exception
	{
		final String srcTableName = srcschema != null && srcschema.length() > 0 ? srcschema+"."+tablename : tablename;
		final String destTableName = destschema != null && destschema.length() > 0 ? destschema+"."+tablename : tablename;
		
		final long startmillis = System.currentTimeMillis();

		// Without a text area, progress is printed in steps of 5 percent. "0-" is printed now, and
		// lastprogval holds the next step to print.
		int lastprogval;
		if (log != null) {
			lastprogval = setProgressBar(log,-1,0f,false);
		}
		else {
			lastprogval = 5;
			System.out.print("0-");
		}
		
		Set<String> mainClientColumnNames = new HashSet<String>();
		mainClientColumnNames.add("MAINCLIENT");
		
		Statement srourcestmt = null;
		PreparedStatement deststmt = null;
		long count = 0;
		try {
			srourcestmt = createStatementForCopy(source);
			
			StringBuilder selectcount = new StringBuilder("SELECT COUNT(*) FROM ");
			selectcount.append(srcTableName);
			ResultSet result = srourcestmt.executeQuery(selectcount.toString());
			result.next();
			count = result.getLong(1);
			result.close();
			
			if (count > 0) {
				// Primary key column names, used only to report which row failed.
				Set<String> pk = generatePKs(source.getMetaData(),tablename,catalog,srcschema);

				result = srourcestmt.executeQuery("SELECT * FROM "+srcTableName);
				ResultSetMetaData remeta = result.getMetaData();
				final int cols = remeta.getColumnCount();
				boolean hasblobs = false;
				int[] types = new int[cols];
				boolean[] isclientid = new boolean[cols];
				boolean[] ismainclientid = new boolean[cols];
				String colname;
				for (int i=0; i<cols; i++) {
					types[i] = remeta.getColumnType(i+1);
					// Client columns are only recognised when a target main client is given.
					// Otherwise both flag arrays stay false and all values are copied as read.
					if (tomainclient > 0) {
						colname = remeta.getColumnName(i+1);
						if (colname != null) {
							colname = colname.trim();
						}
						// In MAINCLIENTS the ID column is itself the main client id and is not
						// checked against the client id names.
						if ("MAINCLIENTS".equals(tablename) && "ID".equals(colname)) {
							ismainclientid[i] = true;
						}
						else {
							ismainclientid[i] = mainClientColumnNames.contains(colname);
							isclientid[i] = CLIENT_ID_COLUMN_NAMES.contains(colname);
						}
					}
					// One binary column is enough to make the row loop re-prepare the insert after
					// each row.
					hasblobs |= types[i] == Types.LONGVARBINARY || types[i] == Types.BLOB;
				}
				
				Set<Integer> pkindex = new LinkedHashSet<Integer>();
				Map<String,Integer> pkmap = new HashMap<String,Integer>();
				String n;
				
				for (int i=1; i<=cols; i++) {
					n = remeta.getColumnName(i);
					if (pk.contains(n)) {
						pkindex.add(i);
						pkmap.put(n, i);
					}
				}
				
				StringBuilder insert = new StringBuilder("INSERT INTO ");
				insert.append(destTableName);
				insert.append(" (");
				for (int i=1; i<=cols; i++) {
					// Column names pass through escapeFieldName, which returns them unchanged
					// unless a subclass overrides it.
					insert.append(escapeFieldName(remeta.getColumnName(i)));
					if (i < cols) {
						insert.append(",");
					}
				}
				insert.append(") VALUES (");
				for (int i=1; i<=cols; i++) {
					insert.append("?");
					if (i < cols) {
						insert.append(",");
					}
				}
				insert.append(")");
				
				String insertstring = insert.toString();

				try {
					deststmt = destination.prepareStatement(insertstring);
				}
				catch (SQLException se) {
					// On failure the statement text is reported before the exception is rethrown;
					// with console progress, a newline first ends the progress line.
					if (log == null) {
						System.out.println();
					}
					StringBuilder msg = new StringBuilder("error on preparing insert statement for table '"+tablename+"':");
					msg.append("\n");
					msg.append(insert);
					msg.append("\n");
					if (log != null) {
						log.append(msg.toString());
					}
					else {
						System.err.println(msg);
					}
					throw se;
				}
				int num = 0;
				while (result.next()) {
					// values keeps only the row's primary key values, at the column position minus
					// one, for the error message.
					Object[] values = new Object[cols];
					deststmt.clearParameters();
					for (int i=0; i<cols; i++) {
						Object val = copyData(
							types[i],
							i+1,
							result,
							deststmt,
							ismainclientid[i],
							isclientid[i],
							tomainclient,
							clientmapping,
							ignoreblobs,
							ignoreerrors);
						if (pkindex.contains(i+1)) {
							values[i] = val;
						}
					}
					try {
						deststmt.executeUpdate();
					}
					catch (SQLException se) {
						boolean abort = true;
						String reason = "unknown error";
						// With ignoreerrors, only failures whose message carries one of the listed
						// codes become a warning and the row is skipped. Every other failure still
						// aborts the copy.
						if (ignoreerrors) {
							// primary and foreign key violations are recognized by their error codes in the message
							String msg = se.getMessage();
							if (msg != null) {
								if (msg.contains("ORA-00001") || msg.contains("code:335544665") || msg.contains("code: 335544665")) {
									abort = false;
									reason = "pk violation";
								}
								else if (msg.contains("code:335544466") || msg.contains("code: 335544466")) {
									abort = false;
									reason = "fk violation";
								}
							}
						}
						if (log == null) {
							System.out.println();
						}
						if (abort) {
							se.printStackTrace();
						}
						StringBuilder msg;
						if (abort) {
							msg = new StringBuilder("could not insert row ("+num+")! ");
						}
						else {
							msg = new StringBuilder(reason+" ("+num+")! ");
						}
						// Lists the key columns of the failed row after the 0-based row number;
						// e.g. "pk violation (42)! ID=7".
						for (Iterator< Map.Entry<String,Integer> > it=pkmap.entrySet().iterator(); it.hasNext(); ) {
							Map.Entry<String,Integer> entry = it.next();
							msg.append(entry.getKey());
							msg.append("=");
							msg.append(values[entry.getValue()-1]);
							if (it.hasNext()) {
								msg.append(", ");
							}
						}
						msg.append("\n");
						if (log != null) {
							log.append(msg.toString());
						}
						else {
							System.err.println(msg);
						}
						if (abort) {
							throw se;
						}
					}
					// For tables with binary columns, the statement is closed and prepared again
					// after every row.
					if (hasblobs) {
						deststmt.close();
						deststmt = destination.prepareStatement(insertstring);
					}
					num++;
					if (num % 100 == 0) { // periodically committing
						destination.commit();
					}
					
					if (log != null) {
						lastprogval = setProgressBar(log,lastprogval,(float) num / (float) count,true);
					}
					else if (num < count) {
						final int current = (int) (((float) num / (float) count)*100f);
						while (current >= lastprogval) {
							System.out.print((lastprogval)+"-");
							lastprogval += 5;
						}
					}
				}
				result.close();
			}
			
			if (log != null) {
				setProgressBar(log,lastprogval,1,true);
			}
			else {
				// Prints the remaining steps up to 95 and ends the line with "100%", also for
				// empty tables.
				while (lastprogval < 100) {
					System.out.print((lastprogval)+"-");
					lastprogval += 5;
				}
				System.out.println("100%");
			}
			
			destination.commit();
		}
		catch (Exception exc) {
			// A rollback error is only printed, so the original exception is the one rethrown.
			try {
				destination.rollback();
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
			throw exc;
		}
		finally {
			try {
				if (srourcestmt != null) {
					srourcestmt.close();
				}
			}
			catch (SQLException sqlex) {
				sqlex.printStackTrace();
			}
			
			try {
				if (deststmt != null) {
					deststmt.close();
				}
			}
			catch (SQLException sqlex) {
				sqlex.printStackTrace();
			}
			
			final long endmillis = System.currentTimeMillis();
			final long durationmillis = endmillis - startmillis;

			// Runs in finally, so the duration and the counted rows are printed for failed copies
			// too.
			printDuration(tablename,durationmillis,count);
		}
	}
	
	private void printDuration(String table, long durationmillis, long rowcount)
	{
		// Splits milliseconds into whole minutes and seconds; e.g. 125430 ms gives "2m 5s".
		long seconds = durationmillis / 1000;
		long minutes = seconds / 60;
		seconds = seconds % 60;
		System.out.println("Duration: "+minutes+"m "+seconds+"s ("+durationmillis+") -> "+table+" ("+rowcount+" rows)");
	}

	/**
	 * Hook for subclasses that need a differently configured statement for reading the source; the
	 * default is a plain statement.
	 */
	protected Statement createStatementForCopy(Connection con) throws SQLException
	{
		return con.createStatement();
	}
	
	// returns the primary key column names of a table in key sequence order
	private Set<String> generatePKs(DatabaseMetaData meta, String table, String catalog, String schema) throws SQLException
	{
		Set<String> l = new LinkedHashSet<String>();
		ResultSet pks = meta.getPrimaryKeys(catalog, schema, table);
		while (pks.next())
		{
			l.add(pks.getString(4));
		}
		pks.close();
		return l;
	}
	
	/**
	 * Draws a bar of 100 characters, '#' for done and '-' for remaining, after clamping percent to
	 * 0..1; e.g. 0.437 gives 43 '#' and 57 '-'. With replace false the bar is appended. With
	 * replace true it overwrites the last bar at the end of the text, and nothing is drawn when
	 * the filled length has not changed. Returns the filled length for the next call.
	 */
	public static int setProgressBar(JTextArea log, int lastprogval, float percent, boolean replace)
	{
		final int progresslen = 100;
		
		if (percent > 1f) {
			percent = 1f;
		}
		else if (percent < 0f) {
			percent = 0f;
		}
		int value = (int) ((float) progresslen * percent);
		
		// note: the calculated value may stay the same while the true progress (percent) changes,
		// so only an unchanged value is skipped when replacing; there is no check on "value < lastvalue".
		if (!replace || lastprogval != value) {
			int i=0;
			StringBuilder bar = new StringBuilder("|");
			for (; i<value; i++) {
				bar.append("#");
			}
			for ( ; i<progresslen; i++) {
				bar.append("-");
			}
			bar.append("|\n");
			if (replace) {
				String str = bar.toString();
				int l = log.getDocument().getLength();
				// Every bar has the same length, 103 characters with borders and newline.
				// Replacing that many characters at the end therefore swaps exactly the previous
				// bar, as long as nothing was appended after it.
				log.replaceRange(str,l-str.length(),l);
			}
			else {
				log.append(bar.toString());
			}
		}
		return value;
	}
	
	/**
	 * Binds one column's value to the same position in the insert and returns what was bound, or
	 * null for a NULL. Main client columns get tomainclient and client id columns are mapped
	 * through clientmapping. Binary values are read fully into a byte array and long text goes
	 * through getString and setString. Other types go through getObject, optionally converted by
	 * the subclass.
	 */
	private Object copyData(int sqltype,
                            int column,
                            ResultSet source,
                            PreparedStatement destination,
                            boolean ismainclient,
                            boolean isclientid,
                            int tomainclient,
                            Map<Integer,Integer> clientmapping,
                            boolean ignoreblobs,
                            boolean ignoreerrors) throws Exception
	{
		if (ismainclient) {
			// The value is read only so that wasNull can tell NULL from a number; a non-null value
			// is replaced by tomainclient.
			source.getInt(column);
			if (source.wasNull()) {
				destination.setNull(column,sqltype);
				return null;
			}
			else {
				destination.setInt(column, tomainclient);
				return tomainclient;
			}
		}
		else if (isclientid) {
			int id = source.getInt(column);
			if (source.wasNull()) {
				destination.setNull(column, sqltype);
				return null;
			}
			else {
				// A client id without an entry in the mapping aborts the copy.
				Integer clientid = clientmapping.get(id);
				if (clientid == null) {
					throw new Exception("No client mapping for client id: " + id);
				}
				else {
					destination.setInt(column, clientid);
					return clientid;
				}
			}
		}
		else {
			switch (sqltype) {
				case Types.LONGVARBINARY:
				case Types.BLOB:
					byte[] bval = null;
					// With ignoreblobs every binary value is written as NULL and null is returned.
					if (ignoreblobs) {
						destination.setNull(column, sqltype);
					}
					else {
						Blob blob = source.getBlob(column);
						// An empty blob is written as NULL, the same as a missing one.
						if (blob != null && blob.length() > 0L) {
							bval = blob.getBytes(1, (int) blob.length());
						}
						// the bytes are passed as a binary stream
						if (bval != null && bval.length > 0) {
							destination.setBinaryStream(column, new ByteArrayInputStream(bval), bval.length);
						}
						else {
							destination.setNull(column, sqltype);
						}
					}
					return bval;
					
				case Types.LONGVARCHAR:
				case Types.CLOB:
					// read as String instead of getObject
					String str = source.getString(column);
					if (str != null) {
						destination.setString(column, str);
					}
					else {
						destination.setNull(column, sqltype);
					}
					return str;
					
				default:
					Object val = source.getObject(column);
					if (val != null) {
						// A null result from convertObject means the value is used unchanged.
						Object conversion = convertObject(sqltype, val);
						if (conversion != null) {
							val = conversion;
						}
						try {
							destination.setObject(column,val);
						}
						catch (SQLException e) {
							ResultSetMetaData meta = source.getMetaData();
							String colname = meta.getColumnName(column);
							// Only an exception whose class name contains TypeConversionException
							// is downgraded, and only with ignoreerrors. The column is then set to
							// NULL, but the unconverted value is still returned.
							if (ignoreerrors && e.getClass().getName().contains("TypeConversionException")) {
								System.out.println("Ignoring invalid object for prepared Statement in column "+colname+" for value "+val);
								destination.setNull(column,sqltype);
							}
							else {
								System.out.println("Unable to set Object for prepared Statement in column "+colname+" for value "+val);
								throw e;
							}
						}
					}
					else {
						destination.setNull(column,sqltype);
					}
					return val;
			}
		}
	}
	
	/**
	 * Hook for quoting column names in the insert; the default leaves them as they are.
	 */
	protected String escapeFieldName(String fieldname)
	{
		return fieldname;
	}

	/**
	 * Appends a line to the text area and moves the caret to the end, or prints to standard output
	 * when there is no text area.
	 */
	private void writeLog(JTextArea log, String msg)
	{
		if (log != null) {
			log.append(msg);
			log.append("\n");
			log.setCaretPosition(log.getText().length());
		}
		else {
			System.out.println(msg);
		}
	}
	
	/**
	 * Supplies the column type text used by generateTable.
	 */
	protected abstract TypeMapping getTypeMapping();
	/**
	 * Returns a replacement for a non-null value before copyData binds it, or null to keep the
	 * value.
	 */
	protected abstract Object convertObject(int sqlType, Object value) throws SQLException;
	/**
	 * Name generators for the script; a null result makes the calling generate method throw a
	 * RuntimeException.
	 */
	protected abstract String generatePKName(String table, String pkName);
	/**
	 * index is the 1-based running number of the foreign key within its table, in alphabetical
	 * order of the source key names.
	 */
	protected abstract String generateFKName(String table, String fkName, int index);
	/**
	 * num counts indexes and unique constraints separately, each from 1 per table, and isIndex
	 * tells which kind is being named.
	 */
	protected abstract String generateIndexAndUniqueName(String table, String indexName, int num, boolean isIndex);
}
