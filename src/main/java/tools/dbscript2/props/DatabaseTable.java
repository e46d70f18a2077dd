package tools.dbscript2.props;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One table with its foreign keys and the names of related tables.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatabaseTable", propOrder = {
    "foreignKey"
})
public class DatabaseTable {

    @XmlElement(required = true)
    protected List<ForeignKey> foreignKey;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // A list bound with @XmlAttribute is written as one attribute holding space-separated names.
    // Names that contain spaces would not read back correctly.
    @XmlAttribute(name = "importedTables")
    protected List<String> importedTables;

    @XmlAttribute(name = "exportedTables")
    protected List<String> exportedTables;
    /**
     * Gets the value of the foreignKey property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the foreignKey property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getForeignKey().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ForeignKey }
     * 
     * 
     */
    public List<ForeignKey> getForeignKey() {
        if (foreignKey == null) {
            foreignKey = new ArrayList<ForeignKey>();
        }
        return this.foreignKey;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }
    
    /**
     * Gets the value of the importedTables property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the importedTables property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getImportedTables().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getImportedTables() {
        // Created lazily. The live list is returned, so changes to it are saved with this object.
        if (importedTables == null) {
            importedTables = new ArrayList<String>();
        }
        return this.importedTables;
    }
    
    /**
     * Gets the value of the exportedTables property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the exportedTables property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExportedTables().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getExportedTables() {
        if (exportedTables == null) {
            exportedTables = new ArrayList<String>();
        }
        return this.exportedTables;
    }

}
