package tools.dbscript2.props;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One column pair of a foreign key. Keys with several columns are split into entries that share a
 * name and differ in sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ForeignKey", propOrder = {
    "name",
    "sequence",
    "importedTable",
    "importedColumn",
    "fkTable",
    "fkColumn",
    "updateRule",
    "deleteRule"
})
public class ForeignKey {

    @XmlElement(required = true)
    protected String name;
    // The short fields have no required flag and default to 0 when the element is missing.
    protected short sequence;
    @XmlElement(required = true)
    protected String importedTable;
    @XmlElement(required = true)
    protected String importedColumn;
    @XmlElement(required = true)
    protected String fkTable;
    @XmlElement(required = true)
    protected String fkColumn;
    // The rule fields hold the short codes as JDBC metadata reports them.
    protected short updateRule;
    protected short deleteRule;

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
     * Gets the value of the sequence property.
     * 
     */
    public short getSequence() {
        return sequence;
    }

    /**
     * Sets the value of the sequence property.
     * 
     */
    public void setSequence(short value) {
        this.sequence = value;
    }

    /**
     * Gets the value of the importedTable property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImportedTable() {
        return importedTable;
    }

    /**
     * Sets the value of the importedTable property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImportedTable(String value) {
        this.importedTable = value;
    }

    /**
     * Gets the value of the importedColumn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImportedColumn() {
        return importedColumn;
    }

    /**
     * Sets the value of the importedColumn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImportedColumn(String value) {
        this.importedColumn = value;
    }

    /**
     * Gets the value of the fkTable property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFkTable() {
        return fkTable;
    }

    /**
     * Sets the value of the fkTable property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFkTable(String value) {
        this.fkTable = value;
    }

    /**
     * Gets the value of the fkColumn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFkColumn() {
        return fkColumn;
    }

    /**
     * Sets the value of the fkColumn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFkColumn(String value) {
        this.fkColumn = value;
    }

    /**
     * Gets the value of the updateRule property.
     * 
     */
    public short getUpdateRule() {
        return updateRule;
    }

    /**
     * Sets the value of the updateRule property.
     * 
     */
    public void setUpdateRule(short value) {
        this.updateRule = value;
    }

    /**
     * Gets the value of the deleteRule property.
     * 
     */
    public short getDeleteRule() {
        return deleteRule;
    }

    /**
     * Sets the value of the deleteRule property.
     * 
     */
    public void setDeleteRule(short value) {
        this.deleteRule = value;
    }

}
