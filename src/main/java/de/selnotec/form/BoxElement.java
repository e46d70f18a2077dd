/*
 * Abstract form element with position, size, insets and a layout code of 1 or 2, all set back to
 * null and 1 by reset.
 */
package de.selnotec.form;

import java.awt.Insets;
import java.io.Serializable;

public abstract class BoxElement extends FormElement implements Serializable {
    
    protected Position  position = null;
    protected Size      size = null;
    protected Insets    insets = null;
    protected int       layout = 1;
    
    public void reset() {
        super.reset();
        position = null;
        size = null;
        insets = null;
        layout = 1;
    }
    
    public Position getPosition() {
        return position;
    }
    
    public void setPosition(Position pos) {
        this.position = pos;
    }

    public Size getSize() {
        return size;
    }
    
    public void setSize(Size sz) {
        this.size = sz;
    }
    
    public Insets getInsets() {
        return insets;
    }
    
    /**
     * The Insets object is stored as given, so later changes to it show through here.
     */
    public void setInsets(Insets in) {
        this.insets = in;
    }
    
    public int getLayout() {
        return layout;
    }
    
    /**
     * Values other than 1 or 2 are ignored and the current layout stays.
     */
    public void setLayout(int lout) {
        if((lout == 1) || (lout == 2))
            this.layout = lout;
    }
    
}
