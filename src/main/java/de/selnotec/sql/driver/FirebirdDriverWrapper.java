package de.selnotec.sql.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

import org.firebirdsql.jdbc.FBDriver;

/**
 * Driver Wrapper mit erweiterter URL Syntax für den Firebird Datenbank Server.<br>
 * URLs fuer den Firebird Server haben nun neben dem Server,der Datenbank an den <br>
 * Treiber gebunden Paramatern, die die JDBC verbindungs_properties setzen, folgenden Aufbau.<br>
 * <i>jdbc:firebirdsql:[host]/[port]:[database]?property=wert</i>
 *
 */
public class FirebirdDriverWrapper extends DriverWrapper{
 
    Driver driver = null;
    
    static{
        try{
            //Verbindet beim Laden der Klasse mit der DriverManager
            DriverManager.registerDriver(new FirebirdDriverWrapper());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * @inheritDoc
     */
    @Override
	protected Driver getDriver(){
        if(driver == null){
            driver = new FBDriver();
        }
        return driver;
    }
 
    /**
     * Prueft ob eine connection zu der uebergebenen URL moeglich ist. 
     * Entfernt die Treiberspezifischen kommandos
     */
    @Override
    public boolean acceptsURL(String url) throws SQLException {
        int i = url.lastIndexOf("?");
        if(i > 0){
            return getDriver().acceptsURL(url.substring(0, i));
        }else{
            return getDriver().acceptsURL(url);
        }
    }
    
    /**
     * Baut eine Verbindung zu der uebergebenen url auf und setzt property bezogene Paramter, 
     * welche sich innerhalb der URL befinden.
     */
    //erweiterte url syntax für den firebird jdbc driver
    //jdbc:firebirdsql:host/port:alias?prop1=value;prop2=value
    @Override
    public Connection connect(String url, Properties info) throws SQLException  {
        int i = url.lastIndexOf("?");
        if(i > 0 && i < url.length() - 2){
            String props = url.substring(i + 1,url.length());
            if(info == null){
                info = new Properties();
            }
            StringTokenizer st = new StringTokenizer(props,"=;");
            while(st.hasMoreTokens()){
                String key = st.nextToken();
                //Zeichen nach dem Trennzeichen
                if(st.hasMoreTokens()){
                    String value = st.nextToken();
                    //Eigenschaft der Liste hinzufuegen
                    info.put(key.trim(), value.trim());
                }
            }       
        }
        Connection con = null;
        if(i > 0){
            //mit angepasster url verbinden
            con = getDriver().connect(url.substring(0,i), info);
        }else{
            con = getDriver().connect(url, info);
        }
        return con;
    }
}
