/*
 * Edits a number element's value as a BigDecimal, loading it into the field on selection and
 * writing each change back with setValue.
 */
package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.form.NumberElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import java.math.BigDecimal;

import javax.swing.event.ChangeListener;

/**
 *
 * NumberEditor
 */
public class NumberEditor extends AbstractNumberEditor {
    
    protected NumberElement element;


    public NumberEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener);
    }


    protected void updateNumber(BigDecimal big) {
        element.setValue(big);
    }
    
    
    public String getResourceKey() {
        return "editor.number";
    }


    public void setFormElement(FormElement elem) {
        element = (NumberElement)elem;
        if (elem != null) {
            // A BigDecimal is shown as is; any other value is converted through its text form, so
            // an Integer 42 becomes new BigDecimal("42"); a null value clears the field.
            if (element.getValue() != null) {
                if (element.getValue() instanceof BigDecimal) {
                    setNumber((BigDecimal)element.getValue());
                } else {
                    setNumber(new BigDecimal(element.getValue().toString()));
                }
            } else {
                setNumber(null);
            }
            // Constant elements are displayed but locked against editing.
            component.setEnabled(!elem.isConstant());
        } else {
            setNumber(null);
            component.setEnabled(false);
        }
    }

}
