/*
 * Declares the database-specific steps the copy tool uses: generating create SQL, dropping and
 * restoring self-referring foreign keys, deleting tables and copying a table while rewriting
 * client ids.
 */
package tools.dbscript2;

import java.sql.Connection;
import java.util.Map;

import javax.swing.JTextArea;

import tools.dbscript2.props.ForeignKey;

public interface CreateBuilder {

	String createSql(Connection con, String tablenames[], String catalog, String schema, boolean primarykeyindexonly)
			throws Exception;

	String createDropForeignKeySql(String tablename, String foreignkey);

	void removeAndSaveSelfReferringForeignKeys(JTextArea log, Connection con, String tablenames[], String catalog, String schema,
			Map<String, Map<Short, ForeignKey>> foreignkeys) throws Exception;

	void restoreSelfReferringForeignKeys(JTextArea log, Connection con, String catalog, String schema) throws Exception;

	/**
	 * CopyTemplateFirebirdToOracle passes a null log, an empty catalog and empty schemas, and
	 * false for both insert flags.
	 */
	void copyTable(JTextArea log, Connection srccon, Connection destcon, String tablename, String srccat, String srcsch, String destsch,
			int mainclient, Map<Integer, Integer> clientmapping, boolean insertheader, boolean insertnewline) throws Exception;

	void deleteTable(JTextArea log, Connection con, String tablename, String catalog, String schema) throws Exception;
}
