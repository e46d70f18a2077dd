package tools.dbscript2.props;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the properties file. It holds the manager window, the connection list and the
 * default settings as attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "managerProperties",
    "connections"
})
@XmlRootElement(name = "DBScriptProperties")
public class DBScriptProperties {

    @XmlElement(name = "ManagerProperties", required = true)
    protected DBScriptConnectionManager managerProperties;
    // Each connection is written as a repeated Connections element, not inside a wrapper.
    @XmlElement(name = "Connections", required = true)
    protected List<DBScriptConnection> connections;
    @XmlAttribute(name = "defaultEncoding", required = true)
    protected String defaultEncoding;
    @XmlAttribute(name = "defaultLoadBlobs", required = true)
    protected boolean defaultLoadBlobs;
    @XmlAttribute(name = "defaultSilent", required = true)
    protected boolean defaultSilent;
    @XmlAttribute(name = "defaultNoLimit", required = true)
    protected boolean defaultNoLimit;
    @XmlAttribute(name = "defaultResultAsTable", required = true)
    protected boolean defaultResultAsTable;
    // Main window size and position, kept apart from the manager's own values.
    @XmlAttribute(name = "height", required = true)
    protected int height;
    @XmlAttribute(name = "lastPath", required = true)
    protected String lastPath;
    @XmlAttribute(name = "width", required = true)
    protected int width;
    @XmlAttribute(name = "xpos", required = true)
    protected int xpos;
    @XmlAttribute(name = "ypos", required = true)
    protected int ypos;

    /**
     * Gets the value of the managerProperties property.
     * 
     * @return
     *     possible object is
     *     {@link DBScriptConnectionManager }
     *     
     */
    public DBScriptConnectionManager getManagerProperties() {
        return managerProperties;
    }

    /**
     * Sets the value of the managerProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link DBScriptConnectionManager }
     *     
     */
    public void setManagerProperties(DBScriptConnectionManager value) {
        this.managerProperties = value;
    }

    /**
     * Gets the value of the connections property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the connections property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConnections().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DBScriptConnection }
     * 
     * 
     */
    public List<DBScriptConnection> getConnections() {
        // Created lazily, so callers never get null even when the XML has no connections.
        if (connections == null) {
            connections = new ArrayList<DBScriptConnection>();
        }
        return this.connections;
    }

    /**
     * Gets the value of the defaultEncoding property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefaultEncoding() {
        return defaultEncoding;
    }

    /**
     * Sets the value of the defaultEncoding property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefaultEncoding(String value) {
        this.defaultEncoding = value;
    }

    /**
     * Gets the value of the defaultLoadBlobs property.
     * 
     */
    public boolean isDefaultLoadBlobs() {
        return defaultLoadBlobs;
    }

    /**
     * Sets the value of the defaultLoadBlobs property.
     * 
     */
    public void setDefaultLoadBlobs(boolean value) {
        this.defaultLoadBlobs = value;
    }

    /**
     * Gets the value of the defaultSilent property.
     * 
     */
    public boolean isDefaultSilent() {
        return defaultSilent;
    }

    /**
     * Sets the value of the defaultSilent property.
     * 
     */
    public void setDefaultSilent(boolean value) {
        this.defaultSilent = value;
    }

    /**
     * Gets the value of the defaultNoLimit property.
     * 
     */
    public boolean isDefaultNoLimit() {
        return defaultNoLimit;
    }

    /**
     * Sets the value of the defaultNoLimit property.
     * 
     */
    public void setDefaultNoLimit(boolean value) {
        this.defaultNoLimit = value;
    }

    /**
     * Gets the value of the defaultResultAsTable property.
     * 
     */
    public boolean isDefaultResultAsTable() {
        return defaultResultAsTable;
    }

    /**
     * Sets the value of the defaultResultAsTable property.
     * 
     */
    public void setDefaultResultAsTable(boolean value) {
        this.defaultResultAsTable = value;
    }

    /**
     * Gets the value of the height property.
     * 
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets the value of the height property.
     * 
     */
    public void setHeight(int value) {
        this.height = value;
    }

    /**
     * Gets the value of the lastPath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastPath() {
        return lastPath;
    }

    /**
     * Sets the value of the lastPath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastPath(String value) {
        this.lastPath = value;
    }

    /**
     * Gets the value of the width property.
     * 
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the value of the width property.
     * 
     */
    public void setWidth(int value) {
        this.width = value;
    }

    /**
     * Gets the value of the xpos property.
     * 
     */
    public int getXpos() {
        return xpos;
    }

    /**
     * Sets the value of the xpos property.
     * 
     */
    public void setXpos(int value) {
        this.xpos = value;
    }

    /**
     * Gets the value of the ypos property.
     * 
     */
    public int getYpos() {
        return ypos;
    }

    /**
     * Sets the value of the ypos property.
     * 
     */
    public void setYpos(int value) {
        this.ypos = value;
    }

}
