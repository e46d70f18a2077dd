package tools.dbscript2;

import de.selnotec.util.AutoCloseableContainer;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A utility class for getting the version from mainclient database.
 */
public class GetMainclientDatabaseVersion
{
	/**
	 * Display how to use and end application with an error status.
	 */
	private static void exit()
	{
		System.err.println("Usage: tools.dbscript2.GetMainclientDatabaseVersion connection-string");
		System.err.println();
		System.err.println("Gets the database version of a mainclient database and prints it to standard out");
		System.err.println();
		System.err.println("*-connection_string:");
		System.err.println("driver=<class>,url=<connection-url>,user=<user>,password=<password>[,additionalproperty=<value>[,..]]");
		System.exit(1);
	}

	/**
	 * Application entry point.
	 *
	 * @param args method parameters.
	 */
	public static void main(String[] args)
	{
		if (args.length < 1)
		{
			exit();
		}
		
		// This tool takes exactly one argument; any extra one ends it with the usage text.
		for (int i = 1; i < args.length; i++)
		{
			System.err.println("Unknown switch \"" + args[i] + "\"!\n");
			exit();
		}

		int exitcode = 0;
		String ver = "";
		Connection srccon = null;
		
		try
		{
			// The constructed builder is not kept or used afterwards.
			new FirebirdToOracleBuilder();
			
			srccon = getConnection(args[0]);
						
			DatabaseMetaData srcmeta = srccon.getMetaData();
			String orgschema = srcmeta.getUserName();
			
			// Si es un usuario de deployment, cambiarlo a usuario de sistema
			// para poder acceder al schema correcto de cliente principal
			if(orgschema != null && orgschema.startsWith("DEPLOYMENT_USER_MC_"))
			{
				int tomainclient = 0;
				try
				{
					tomainclient = Integer.parseInt(orgschema.substring("DEPLOYMENT_USER_MC_".length()));
				}
				catch(NumberFormatException nfe)
				{
					nfe.printStackTrace();
					throw new RuntimeException("The user of destination connection has to be a e2 user (DEPLOYMENT_USER_MC_*)!");
				}
				
				if(tomainclient < 1)
					throw new RuntimeException("The user of destination connection has to be a e2 user (DEPLOYMENT_USER_MC_*)!");

				try(Statement stmt = srccon.createStatement())
				{
					stmt.execute("ALTER SESSION SET CURRENT_SCHEMA = \"E2_USER_MC_" + tomainclient + "\"");
				}
			}
		    else if(orgschema == null || !orgschema.startsWith("E2_USER_MC_"))
		    	throw new RuntimeException("The user of destination connection has to be a e2 user (E2_USER_MC_* or DEPLOYMENT_USER_MC_*)!");

			// Obtener la version del sistema
			try(AutoCloseableContainer ac = new AutoCloseableContainer())
			{
				Statement stmt = ac.add(srccon.createStatement());
				ResultSet res = ac.add(stmt.executeQuery("SELECT PROPVALUE FROM CONFIGURATIONPROPERTIES WHERE PROPKEY = 'systemVersion'"));
				// With no systemVersion row, ver stays empty and an empty line is printed.
				if(res.next())
					ver += res.getString(1);
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
				throw new RuntimeException("Source doesn't seem to be an Ecaros main client database!");
			}
		}
		catch (Throwable e)
		{
			traceln("An exception occured.", e);
			exitcode = 1;
		}

		if (srccon != null)
		{
			try
			{
				srccon.close();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		
		// The version line is printed even on failure, so callers should check the exit code; an
		// empty line means no version was read.
		System.out.println(ver);

		System.exit(exitcode);
	}
	
	/**
	 * Get a database connection.
	 *
	 * @param connectionstring the connection string.
	 * @return the database connection.
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public static Connection getConnection(String connectionstring) throws ClassNotFoundException, SQLException
	{
		String driver = null;
		String url = null;

		Properties conprops = new Properties();
		
		String[] tokens = connectionstring.split(",");

		for (String token : tokens)
		{
			int eq = token.indexOf("=");

			if (eq > 0)
			{
				String key = token.substring(0, eq);
				String value = token.substring(eq + 1);

				if (key.equals("driver"))
					driver = value;
				else if (key.equals("url"))
					url = value;
				else
					conprops.put(key, value);
			}
		}

		Class.forName(driver);
		Connection con = DriverManager.getConnection(url, conprops);
		// This tool only reads, so the connection is set read-only instead of turning auto-commit
		// off.
		con.setReadOnly(true);
		return con;
	}

	/**
	 * Skriver un mensaje y la pila de llamadas
	 * 
	 * @param msg
	 *            mensaje
	 * @param exc
	 *            throwable
	 */
	public static void traceln(String msg, Throwable exc)
	{
		System.err.println(msg);
		exc.printStackTrace();
	}
}
