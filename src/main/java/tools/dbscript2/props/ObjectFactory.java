package tools.dbscript2.props;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * <p>Java class for  ObjectFactory (Marshalling). 
 *
 * <p>This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the . package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: 
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link  DBScriptProperties }
     * 
     */
    public DBScriptProperties createDBScriptProperties() {
        return new DBScriptProperties();
    }

    /**
     * Create an instance of {@link  DBScriptConnectionManager }
     * 
     */
    public DBScriptConnectionManager createDBScriptConnectionManager() {
        return new DBScriptConnectionManager();
    }

    /**
     * Create an instance of {@link  DBScriptConnection }
     * 
     */
    public DBScriptConnection createDBScriptConnection() {
        return new DBScriptConnection();
    }
    
    /**
     * Create an instance of {@link  DatabaseMigrationData }
     * 
     */
    public DatabaseMigrationData createDatabaseMigrationData() {
        return new DatabaseMigrationData();
    }

    /**
     * Create an instance of {@link  DatabaseTable }
     * 
     */
    public DatabaseTable createDatabaseTable() {
        return new DatabaseTable();
    }
    
    /**
     * Create an instance of {@link  ForeignKey }
     * 
     */
    public ForeignKey createForeignKey() {
        return new ForeignKey();
    }

}
