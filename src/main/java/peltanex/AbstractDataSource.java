package peltanex;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Properties;

import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

/**
 * Common JDBC data source settings, exposed both as a JNDI Reference and as connection Properties
 * so that a data source bound in a naming service and one used directly produce the same
 * connection setup.
 */
public abstract class AbstractDataSource implements Serializable, Referenceable {
	private static final long serialVersionUID = 1L;
	
	// the default database name
    private String databaseName = ""; 

	// the default data source name
    private String dataSourceName = ""; 

	// the data source description text
    private String description = ""; 

	// the default password for new connections
    public String password = ""; 

	// The default connect port
    private int portNumber = 2024; 

	// the default server name to use for new connections
    private String serverName = ""; 

	// the default user to use for new connections
    public String user = "";

	// the default auto commit mode for new connections
    private String autocommitMode = "STRICT";

	// the default TBX layer for new connections
    private String tbxLayer = "JAVA"; 
	
	// The default value for using the escape syntax
	private String escapeSyntax = "ENABLED";
	
	// the default value for the driver character encoding
	private String characterEncoding = "";
	
	private PrintWriter logWriter = null;
	
	private int loginTimeout = 0;
	
	/**
	 * Creates an URL for the DataSource
	 */
	public final String getUrl() {
		StringBuffer buf = new StringBuffer();

		buf.append("jdbc:peltanex://");
		buf.append(serverName);
		buf.append(":");
		buf.append(portNumber);
		buf.append("/");
		buf.append(databaseName);

		return buf.toString();
	}
	
	public final void setLoginTimeout(int seconds){
		loginTimeout = seconds;
	}
	
	public final int getLoginTimeout(){
		return loginTimeout;
	}
	
	public final void setLogWriter(PrintWriter writer){
		logWriter = writer;
	}
	
	public final PrintWriter getLogWriter(){
		return logWriter;
	}
	
	//
	// Reference implementation. 
	//

	public final Reference getReference() {
		// Every setting is stored as a string address so the named object factory can rebuild an
		// equal data source; the keys for the last four are lower case and must match what the
		// factory reads.
		Reference ref =
			new Reference(
				getClass().getName(),
				"peltanex.jdbcx.naming.TBObjectFactory",
				null);

		ref.add(new StringRefAddr("databaseName", databaseName));
		ref.add(new StringRefAddr("dataSourceName", dataSourceName));
		ref.add(new StringRefAddr("description", description));
		ref.add(new StringRefAddr("password", password));
		ref.add(new StringRefAddr("portNumber", Integer.toString(portNumber)));
		ref.add(new StringRefAddr("serverName", serverName));
		ref.add(new StringRefAddr("user", user));
		ref.add(new StringRefAddr("autocommitmode", autocommitMode));
		ref.add(new StringRefAddr("tbxlayer", tbxLayer));
		ref.add(new StringRefAddr("escapesyntax", escapeSyntax));
		ref.add(new StringRefAddr("characterencoding", characterEncoding));

		return ref;
	}


	/**
	 * Takes the settings of a Reference that getReference wrote; the object factory named there
	 * calls this when it rebuilds a data source. Keys that the Reference lacks keep their values.
	 */
	public final void setReference(Reference ref) {
		databaseName = value(ref, "databaseName", databaseName);
		dataSourceName = value(ref, "dataSourceName", dataSourceName);
		description = value(ref, "description", description);
		password = value(ref, "password", password);
		portNumber = Integer.parseInt(value(ref, "portNumber", Integer.toString(portNumber)));
		serverName = value(ref, "serverName", serverName);
		user = value(ref, "user", user);
		autocommitMode = value(ref, "autocommitmode", autocommitMode);
		tbxLayer = value(ref, "tbxlayer", tbxLayer);
		escapeSyntax = value(ref, "escapesyntax", escapeSyntax);
		characterEncoding = value(ref, "characterencoding", characterEncoding);
	}

	private static String value(Reference ref, String key, String current) {
		RefAddr addr = ref.get(key);
		return addr == null || addr.getContent() == null ? current : addr.getContent().toString();
	}

	/**
	 * Creates a Peltanex connection properties 
	 * @return Properties connection properties
	 */

	public final Properties getConnectionProperties(String user, String password)
	{
		// User and password come from the arguments, not from the fields, and are left out when
		// null; the four mode settings are copied whenever they are not null, so an empty string
		// is still passed on.
		Properties props = new Properties();

		if (user != null) {
			props.setProperty("user", user);
		}
		if (password != null) {
			props.setProperty("password", password);
		}
		String s;

		if ((s = autocommitMode) != null) {
			props.setProperty("autocommitmode", s);
		}

		if ((s = tbxLayer) != null) {
			props.setProperty("tbxlayer", s);
		}
		if ((s = escapeSyntax) != null) {
			props.setProperty("escapesyntax", s);
		}
		if ((s = characterEncoding) != null) {
			props.setProperty("characterencoding", s);
		}
		return props;
	}
}
