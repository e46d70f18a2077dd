package tools.dbscript2.props;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Stores the window size and position of the connection manager as XML attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBScriptConnectionManager")
public class DBScriptConnectionManager {

    /**
     * The values are in screen pixels. A missing attribute leaves 0, because the fields are
     * primitives.
     */
    @XmlAttribute(name = "height", required = true)
    protected int height;
    @XmlAttribute(name = "width", required = true)
    protected int width;
    @XmlAttribute(name = "xpos", required = true)
    protected int xpos;
    @XmlAttribute(name = "ypos", required = true)
    protected int ypos;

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
