package de.selnotec.form.design.editor;

import de.selnotec.form.FormElement;
import de.selnotec.resource.bundle.ResourceBundleFormatter;

import javax.swing.event.ChangeListener;

public class HorizontalAlignmentEditor extends AbstractAlignmentEditor {

    protected FormElement element;

    public HorizontalAlignmentEditor(ResourceBundleFormatter bundle, ChangeListener listener) {
        super(bundle, listener, 0);
    }
    
    @Override
    protected void updateAlignment(int align) {
        element.setHorizontalAlignment(align);
    }
    
    @Override
    public String getResourceKey() {
        return "editor.horizontalAlignment";
    }

    /**
     * A null element clears the selection to -1 and disables the field, since an edit made then
     * would fail in updateAlignment because element is null.
     */
    @Override
    public void setFormElement(FormElement elem) {
        element = elem;
        if (elem!=null) {
            setAlignment(elem.getHorizontalAlignment());
            component.setEnabled(true);
        } else {
            setAlignment(-1);
            component.setEnabled(false);
        }
    }
}
