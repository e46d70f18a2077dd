/*
 * Lets the inherited font editor change a list table element's header font. The constructor passes
 * a parent component and an icon through unchanged. setFormElement loads the current header font,
 * and updateFont stores the chosen one.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.ListTableElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 *
 * ListTableHeaderFontEditor
 */
public class ListTableHeaderFontEditor extends AbstractFontEditor {
    
    protected ListTableElement element;


    public ListTableHeaderFontEditor(ResourceBundleFormatter bundle, ChangeListener listener, Component par, Icon icon) {
        super(bundle, listener, par, icon);
    }


    public void updateFont(Font font) {
        element.setHeaderFont(font);
    }
    
    
    public String getResourceKey() {
        return "editor.tableHeaderFont";
    }
    
    
    /**
     * Requires a ListTableElement, which becomes the target of later updateFont calls.
     */
    public void setFormElement(FormElement elem) {
        element = (ListTableElement)elem;
        setFont(element.getHeaderFont());
    }

}
