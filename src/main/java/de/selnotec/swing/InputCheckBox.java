/*
 * A Swing check box that exposes its selected state as a Boolean value and plugs into generic
 * input, search and validation handling. Construction binds a search keystroke. While the box has
 * focus, that keystroke sends a SearchEvent to each registered listener in the order they were
 * added. setValue, reset and setSearchValue all end in setValue, which sets the selection and
 * fires an action event, so action listeners also see changes made from code. The validation
 * methods report fixed answers: error state 0, always valid, always mandatory, and no limits.
 */
package de.selnotec.swing;

import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEvent;
import de.selnotec.event.SearchEventListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class InputCheckBox extends JCheckBox implements InputComponent<Boolean>, SearchComponent<Boolean>, ValidatableComponent
{
    /**
     * Value that reset restores. It starts as false and changes only through setDefaultValue.
     */
    private boolean defaultvalue = false; //Standard Wert vor dem anzeigen

    private String searchID = null;
    private String fieldIdentifier;
    private String fieldDescription;

    /**
     * Listeners notified by the search keystroke. add ignores null but not duplicates, so a
     * listener added twice is called twice, and one remove call removes only one of its entries.
     */
    private final List<SearchEventListener> searchEventListeners = new ArrayList<SearchEventListener>();

    public InputCheckBox()
    {
        init();
    }

    public InputCheckBox(String title)
    {
        init();
        this.setText(title);
    }

    private void init()
    {
        //erstelle keystroke fuer SearchComponent
        String keystrokestring = UIManager.getString("SearchComponent.keystroke");
        if (keystrokestring == null)
        {
            // Used when the look-and-feel defines no "SearchComponent.keystroke" entry, so the
            // search key works without any UIManager setup.
            keystrokestring = "control F";
        }

        KeyStroke keystroke = KeyStroke.getKeyStroke(keystrokestring);
        // The check box itself is passed as the source of each SearchEvent.
        final InputCheckBox icb = this;
        // With WHEN_FOCUSED, the binding fires only while this check box owns keyboard focus, not
        // when focus is on a sibling or child.
        registerKeyboardAction(e -> {
            for (SearchEventListener searchEventListener : searchEventListeners)
            {
                searchEventListener.performSearch(new SearchEvent(icb));
            }
        }, keystroke, JComponent.WHEN_FOCUSED);
    }

    public void setText(String text)
    {
        // The tooltip is kept equal to the label text. The text-setting constructor goes through
        // this override, and so does setPreferredWidth when it restores the label.
        setToolTipText(text);
        super.setText(text);
    }

    /**
     * Returns the value Boolean.TRUE if selected Boolean.FALSE otherwise
     */
    public Boolean getValue()
    {
        // Never returns null: an unselected box yields Boolean.FALSE.
        return isSelected() ? Boolean.TRUE : Boolean.FALSE;
    }

    public void setDefaultValue(Boolean value)
    {
        try
        {
            // Assigning a null Boolean to the primitive field unboxes it and throws
            // NullPointerException. The catch below swallows that, so setDefaultValue(null) keeps
            // the previous default.
            this.defaultvalue = value;
        }
        catch (Exception e)
        {
            //Do Nothing! leave defaultvalue as is
        }
    }

    public void setValue(Boolean value)
    {
        // A null value is treated as false, so setValue(null) clears the check mark.
        setSelected(value != null && value.booleanValue());
        // The action event is fired even when the selection did not change, so listeners also run
        // on repeated setValue or reset calls.
        fireActionPerformed(new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED, getActionCommand()));
    }

    public void reset()
    {
        // Goes through setValue, so a reset also fires an action event.
        setValue(defaultvalue);
    }

    public String getSearchID()
    {
        return searchID;
    }

    public void setSearchID(String id)
    {
        this.searchID = id;
    }

    public Boolean getSearchValue()
    {
        // The search value is the same Boolean that getValue returns, never null.
        return getValue();
    }

    public void setSearchValue(Boolean value)
    {
        setValue(value);
    }

    /**
     * @param l SearchEventListener to add
     * @see SearchComponent#addSearchEventListener(SearchEventListener)
     */
    public void addSearchEventListener(SearchEventListener l)
    {
        if (l == null)
        {
            return;
        }
        this.searchEventListeners.add(l);
    }

    /**
     * @param l SearchEventListener to remove
     * @see SearchComponent#removeSearchEventListener(SearchEventListener)
     */
    public void removeSearchEventListener(SearchEventListener l)
    {
        if (l == null)
        {
            return;
        }
        this.searchEventListeners.remove(l);
    }

    /**
     * Method for setting a predefined width for the checkbox
     * Should never use setPreferredSize(Dimension dim) !!!
     *
     * @param width
     */
    public void setPreferredWidth(int width)
    {
        String s = this.getText();
        // Measures the height with a single-space label, so the result does not depend on the
        // current text. For example, setPreferredWidth(120) gives a preferred size of 120 by the
        // height of a one-space label.
        this.setText(" ");
        int height = this.getPreferredSize().height;
        // Restoring through the overridden setText also resets the tooltip, which was briefly set
        // to a space.
        this.setText(s);
        this.setPreferredSize(new Dimension(width, height));
    }

    @Override
    public int getErrorState()
    {
        return 0;
    }

    @Override
    public boolean isComponentValid()
    {
        return true;
    }

    @Override
    public String getFieldIdentifier()
    {
        return fieldIdentifier;
    }

    @Override
    public void setFieldIdentifier(String identifier)
    {
        this.fieldIdentifier = identifier;
    }

    @Override
    public void setFieldDescription(String fielddescription)
    {
        this.fieldDescription = fielddescription;
    }

    @Override
    public String getFieldDescription()
    {
        return fieldDescription;
    }

    @Override
    public void setMandatory(boolean mandatory)
    {
    }

    @Override
    public boolean isMandatory()
    {
        // Always reports true, whatever was passed to setMandatory, which stores nothing.
        return true;
    }

    @Override
    public Object getMaxValue()
    {
        return null;
    }

    @Override
    public Object getMinValue()
    {
        return null;
    }

    @Override
    public int getMinCharacters()
    {
        return -1;
    }

    @Override
    public int getMaxCharacters()
    {
        return -1;
    }

    @Override
    public int getPostDecimals()
    {
        return -1;
    }

    @Override
    public int getPreDecimals()
    {
        return -1;
    }

    @Override
    public void setAccessableName(String name)
    {
        // The name is kept only as the client property "AccessibleName", and getAccessableName
        // reads it back as an Object.
        putClientProperty("AccessibleName", name);
    }

    @Override
    public Object getAccessableName()
    {
        return getClientProperty("AccessibleName");
    }
}
