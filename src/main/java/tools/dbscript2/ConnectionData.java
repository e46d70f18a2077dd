package tools.dbscript2;

/**
 * This class contains all data about a connection to a database server.
 */
public class ConnectionData implements Comparable<ConnectionData> {

	private String description;
	private String jdbcDriver;
	private String connectionUrl;
	private String user;
	private String password;
	/**
	 * Held as one plain String and not parsed in this class.
	 */
	private String properties;
	private String defaultCatalog;
	private String defaultSchema;
	
	/**
	 * Marks the default connection.
	 */
	private boolean defaultConnection;
	
	/**
	 * Marks a connection that points to a production database.
	 */
	private boolean productive;
	
	/**
	 * Gets the defaultCatalog attribute of this object.
	 * @return value of attribute
	 */
	public String getDefaultCatalog() {
		return defaultCatalog;
	}

	/**
	 * Sets the defaultCatalog attribute of this object.
	 * @param defaultCatalog value of attribute
	 */
	public void setDefaultCatalog(String defaultCatalog) {
		this.defaultCatalog = defaultCatalog;
	}

	/**
	 * Gets the defaultSchema attribute of this object.
	 * @return value of attribute
	 */
	public String getDefaultSchema() {
		return defaultSchema;
	}

	/**
	 * Sets the defaultSchema attribute of this object.
	 * @param defaultSchema value of attribute
	 */
	public void setDefaultSchema(String defaultSchema) {
		this.defaultSchema = defaultSchema;
	}

	/** Constructors */
	public ConnectionData() {
	}
	/**
	 * Leaves defaultConnection and productive false, so they must be set through their setters.
	 */
	public ConnectionData(String desc, String driver, String url, String usr, String pwd, 
						  String props, String defcat, String defsch) {
		description = desc;
		jdbcDriver = driver;
		connectionUrl = url;
		user = usr;
		password = pwd;
		properties = props;
		defaultCatalog = defcat;
		defaultSchema = defsch;
	}
	
	/**
	 * Gets the connectionUrl attribute of this object.
	 * @return value of attribute
	 */
	public String getConnectionUrl() {
		return connectionUrl;
	}

	/**
	 * Gets the description attribute of this object.
	 * @return value of attribute
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Gets the jdbcDriver attribute of this object.
	 * @return value of attribute
	 */
	public String getJdbcDriver() {
		return jdbcDriver;
	}

	/**
	 * Gets the password attribute of this object.
	 * @return value of attribute
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Gets the properties attribute of this object.
	 * @return value of attribute
	 */
	public String getProperties() {
		return properties;
	}

	/**
	 * Gets the user attribute of this object.
	 * @return value of attribute
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Sets the connectionUrl attribute of this object.
	 * @param connectionUrl value of attribute
	 */
	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}

	/**
	 * Sets the description attribute of this object.
	 * @param description value of attribute
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets the jdbcDriver attribute of this object.
	 * @param jdbcDriver value of attribute
	 */
	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	/**
	 * Sets the password attribute of this object.
	 * @param password value of attribute
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Sets the properties attribute of this object.
	 * @param properties value of attribute
	 */
	public void setProperties(String properties) {
		this.properties = properties;
	}

	/**
	 * Sets the user attribute of this object.
	 * @param user value of attribute
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// A null description shows as "<undefined>", and the default connection gets " (default)"
		// appended. compareTo sorts by this text, so for example "Prod" sorts before "Prod
		// (default)".
		String str = (description != null ? description : "<undefined>");
		if ( defaultConnection ) {
			str += " (default)";
		}
		return str;
	}

	/**
	 * Compares two connections by their <code>toString()</code> values.
	 * 
	 * @param 	obj a connection to be compared
	 * @return  the lexicographic comparison of <code>this.toString()</code> and <code>obj.toString()</code>; 
	 * 			<code>-1</code> if <code>obj</code> is <code>null</code>
	 */
	@Override
	public int compareTo(ConnectionData obj) {
		// Two connections compare as 0 when they have the same description and the same default
		// flag. A null argument gives -1, so this connection sorts first.
		if ( obj != null ) {
			return toString().compareTo(obj.toString());
		}
		return -1;
	}

	/**
	 * Returns true if this is the default connection
	 * 
	 * @return true if this is the default connection or false otherwise
	 */
	public boolean isDefaultConnection() {
		return defaultConnection;
	}

	/**
	 * Defines if this is the default connection
	 * 
	 * @param defaultConnection <code>true</code> for default connections or <code>false</code> otherwise
	 */
	public void setDefaultConnection(boolean defaultConnection) {
		// Changes toString, and with it this connection's sort position in any sorted collection.
		this.defaultConnection = defaultConnection;
	}

	/**
	 * Gets the productive attribute of this object.
	 * @return value of attribute
	 */
	public boolean isProductive() {
		return productive;
	}

	/**
	 * Sets the productive attribute of this object.
	 * @param productive value of attribute
	 */
	public void setProductive(boolean productive) {
		this.productive = productive;
	}
	
}
