package de.selnotec.sql.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class PeltanexDriverWrapper extends DriverWrapper {
	Driver driver = null;
	
	static{
		try{
			//Verbindet beim Laden der Klasse mit der DriverManager
			DriverManager.registerDriver(new PeltanexDriverWrapper());
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	protected Driver getDriver(){
		if(driver == null){
			driver = new peltanex.jdbc.Driver();
		}
		return driver;
	}

	/**
	 * Prüft ob eine connection zu der übergebenen URL möglich ist. 
	 */
	@Override
	public boolean acceptsURL(String url) throws SQLException {
		return getDriver().acceptsURL(url);
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if(info.getProperty("password") == null){
			info.setProperty("password", "");
		}
		return getDriver().connect(url, info);
	}
}
