/*
 * A combo box over an InputComboBoxModel whose value is the model's selected key. It adds reset to
 * a default value, a mandatory check shown by background colour, search hooks and prefix
 * type-ahead. init binds the search keystroke and wraps the look-and-feel renderer so that each
 * item goes through an optional ValueFormatter and may get a trailing separator. It also adds an
 * internal action listener and installs the custom key selection manager. Most state changes end
 * in isComponentValid, which recomputes getErrorState and paints either the invalid colour or
 * defaultColorBackground. Mouse listeners are recorded so updateUI can reattach them to the first
 * child component after a UI change.
 */
package de.selnotec.swing;

import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEvent;
import de.selnotec.event.SearchEventListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Position;

public class InputComboBox<E> extends JComboBox<E> implements InputComponent, ValidatableComponent,
        SearchComponent
{
    /**
     * Becomes true once setBackground receives a non-null colour. From then on, updateUI no longer
     * replaces defaultColorBackground with the look-and-feel background.
     */
    private boolean customBackground = false;
    private String fieldIdentifier;
    private String fieldDescription = null;

    /**
     * Key that reset tries to select before falling back to the first item.
     */
    private Object defaultvalue;//Standard Wert vor dem Anzeigen
    private String searchID = null;
    private List<SearchEventListener> searchEventListeners = new ArrayList<SearchEventListener>();

    private boolean mandatory = false;
    /**
     * Only stored here. Changing it triggers a repaint and nothing else in this class.
     */
    private boolean dependent = false;

    /**
     * Background painted while the box is valid. It is taken from the UI in updateUI or from
     * setBackground, and setValidMarking restores it.
     */
    private Color defaultColorBackground;

    /**
     * Every listener added through addMouseListener, in insertion order with one entry each. It
     * stays null until the first add or remove call.
     */
    private LinkedList<MouseListener> mouseListeners;
    /**
     * Remembers that the popup was open when the box was disabled, so setEnabled(true) can reopen
     * it. Any action event clears it.
     */
    private boolean wasPopupVisible;
    /**
     * One-shot flag set by updateUI. While it is set, the next getComponents call returns an empty
     * array and clears the flag.
     */
    private boolean updateUI;

    //Separator Handler
    private InputComboBoxSeparatorHandler separatorHandler;
    private InputComboBoxSearchValueHandler searchValueHandler;

    /**
     * Shared by the renderer and by type-ahead matching, so typed prefixes are compared against
     * the formatted text the user sees.
     */
    private ValueFormatter valueFormatter;

    public InputComboBox()
    {
        // Every constructor ends in the (model, formatter) constructor, so init runs exactly once
        // per instance, after the base combo box is built.
        this(new InputComboBoxModel(), null);
    }

    public InputComboBox(ValueFormatter formatter)
    {
        this(new InputComboBoxModel(), formatter);
    }

    public InputComboBox(InputComboBoxModel model)
    {
        this(model, null);
    }

    public InputComboBox(InputComboBoxModel model, ValueFormatter formatter)
    {
        super(model);
        init(formatter);
    }

    public InputComboBox(Object[] items)
    {
        this(new InputComboBoxModel(items), null);
    }

    public InputComboBox(List items)
    {
        this(new InputComboBoxModel(items), null);
    }

    private void init(ValueFormatter formatter)
    {
        //erstelle keystroke fuer SearchComponent
        String keystrokestring = UIManager.getString("SearchComponent.keystroke");
        if (keystrokestring == null)
        {
            keystrokestring = "control F";
        }

        KeyStroke keystroke = KeyStroke.getKeyStroke(keystrokestring);
        final InputComboBox icb = this;
        registerKeyboardAction(e -> {
            for (SearchEventListener searchEventListener : searchEventListeners)
            {
                searchEventListener.performSearch(new SearchEvent(icb));
            }
        }, keystroke, JComponent.WHEN_FOCUSED);


        this.valueFormatter = formatter;
        // Wraps the renderer currently installed. With a null formatter, values reach that
        // renderer unchanged.
        this.setRenderer(new InputComboBoxRenderer(this.getRenderer(), formatter));
        // Revalidates on every action event, including the ones setValue fires and user
        // selections, and clears the remembered popup state.
        addActionListener(new InternalChangeListener());
        setKeySelectionManager(this.createDefaultKeySelectionManager());
    }

    @Override
    public void setModel(ComboBoxModel aModel)
    {
        try
        {
            // Only InputComboBoxModel instances are accepted. Any other model makes the cast fail,
            // the stack trace is printed, and the current model stays in place.
            InputComboBoxModel ic = (InputComboBoxModel) aModel;
            super.setModel(ic);
            // The new model may have a different selection, so the mandatory check is repeated.
            isComponentValid();
        }
        catch (ClassCastException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * @see InputComponent#getValue()
     */
    public Object getValue()
    {
        // Casting dataModel is safe only because setModel rejects every other model type.
        return ((InputComboBoxModel) dataModel).getSelectedKey();
    }

    /**
     * @see InputComponent#setValue(java.lang.Object)
     */
    public void setValue(Object value)
    {
        ((InputComboBoxModel) dataModel).setSelectedKey(value);
        // Action listeners are told about the new value before the validity marking is refreshed.
        fireActionEvent();
        isComponentValid();
    }

    /**
     * @return description of the currently selected object or null if no value exits
     */
    public String getDescription()
    {
        Object o = ((InputComboBoxModel) dataModel).getSelectedItem();
        // Uses the selected item's toString and returns null when nothing is selected.
        return o != null ? o.toString() : null;
    }

    /**
     * @see javax.swing.JComboBox#setSelectedIndex(int)
     */
    public void setSelectedIndex(int anIndex)
    {
        super.setSelectedIndex(anIndex);
        isComponentValid();
    }

    /**
     * @see javax.swing.JComboBox#setSelectedItem(java.lang.Object)
     */
    public void setSelectedItem(Object anObject)
    {
        super.setSelectedItem(anObject);
        isComponentValid();
    }

    /**
     * @return Object
     */
    public Object getDefaultValue()
    {
        return defaultvalue;
    }

    /**
     * @see InputComponent#setDefaultValue(java.lang.Object)
     */
    public void setDefaultValue(Object value)
    {
        this.defaultvalue = value;
    }

    /**
     * verify if all mandatory fields are filled and if editable if editor content is valid
     */
    public int getErrorState()
    {
        // Returns 1 when the box is mandatory and nothing is selected. For example, with mandatory
        // true and no selection, isComponentValid returns false and the invalid colour is shown.
        // Otherwise an editor of type FormattedTextField decides the result, and any other editor
        // yields 0.
        if (mandatory && getValue() == null)
        {
            return 1;
        }
        else if (editor instanceof FormattedTextField)
        {
            return ((FormattedTextField) editor).getErrorState();
        }
        else
        {
            return 0;
        }
    }

    public boolean isMandatory()
    {
        return this.mandatory;
    }

    /**
     * @param flag The mandatory to set.
     */
    public void setMandatory(boolean flag)
    {
        if (flag != this.mandatory)
        {
            this.mandatory = flag;
            // Forwards the flag only to an editable box whose editor is a FormattedTextField, so
            // that editor's own error state uses the same mandatory rule.
            if (this.isEditable)
            {
                if (this.getEditor() != null)
                {
                    // update editor component if available
                    if (this.getEditor() instanceof FormattedTextField)
                    {
                        FormattedTextField vcomp = (FormattedTextField) this.getEditor();
                        vcomp.setMandatory(this.mandatory);
                    }
                }
            }
            // Exposes the flag to the look-and-feel as a client property.
            putClientProperty("SMART_LAF_IS_MANDATORY", flag);
            isComponentValid();
            validate();
        }
    }

    public boolean isComponentValid()
    {
        // Any non-zero error state counts as invalid, and the background is updated each time this
        // is called.
        boolean valid = this.getErrorState() == 0;
        setValidMarking(valid);
        return valid;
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
    public int getMaxCharacters()
    {
        return -1;
    }

    @Override
    public int getMinCharacters()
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

    /**
     * Field identifier is used as key in Container components and searches.
     */
    public String getFieldIdentifier()
    {
        return this.fieldIdentifier;
    }

    public void setFieldIdentifier(String identifier)
    {
        this.fieldIdentifier = identifier;
    }

    /**
     * Returns the field description, which can be used in validation failure messages)
     */
    public String getFieldDescription()
    {
        return this.fieldDescription;
    }

    public void setFieldDescription(String fielddescription)
    {
        this.fieldDescription = fielddescription;
    }

    /**
     * @see InputComponent#reset()
     */
    public void reset()
    {
        // Fallback index: the first item when the list has entries, or -1 (no selection) when it
        // is empty.
        int a = getItemCount() > 0 ? 0 : -1;

        //standardwert setzen
        if (defaultvalue != null)
        {
            // If setValue throws for the stored default, the box falls back to index a. With three
            // items, that selects the first one.
            try
            {
                setValue(defaultvalue);
            }
            catch (Exception ex)
            {
                setSelectedIndex(a);
            }
        }
        else
        {
            setSelectedIndex(a);
        }
        isComponentValid();
    }

    public String getSearchID()
    {
        return searchID;
    }

    public void setSearchID(String id)
    {
        this.searchID = id;
    }

    public Object getSearchValue()
    {
        // A handler can turn the selected item into a different search value. Without one, the raw
        // selected item is returned, which in InputComboBoxModel is the same object as getValue.
        if (searchValueHandler != null)
        {
            return searchValueHandler.getSearchValue(((InputComboBoxModel) dataModel).getSelectedItem());
        }
        return ((InputComboBoxModel) dataModel).getSelectedItem();
    }

    public void setSearchValue(Object value)
    {
        // Goes through setValue, so setting a search value fires an action event and revalidates.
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

    public void setEditor(ComboBoxEditor anEditor)
    {
        super.setEditor(anEditor);
        if (anEditor != null)
        {
            // Loads the current value into the new editor so it shows the selection immediately.
            anEditor.setItem(getValue());
        }
    }

    public boolean getDependent()
    {
        return this.dependent;
    }

    public void setDependent(boolean dep)
    {
        if (dep != dependent)
        {
            dependent = dep;
            this.repaint();
        }
    }

    /**
     * get the enabled state of the combobox
     */
    public boolean isComboBoxEnabled()
    {
        return this.isEnabled();
    }

    public void setEnabled(boolean b)
    {
        // Records the popup state only when nothing is recorded yet, so a second disable call
        // cannot overwrite a remembered open popup with false.
        if (!b && !this.wasPopupVisible)
        {
            this.wasPopupVisible = this.isPopupVisible();
        }
        if (!b && this.wasPopupVisible)
        {
            this.hidePopup();
        }
        super.setEnabled(b);
        // Example: with the popup open, setEnabled(false) records true and hides it.
        // setEnabled(true) then reopens it if the box is showing, and clears the record in either
        // case.
        if (b && this.wasPopupVisible)
        {
            if (this.isShowing())
            {
                this.showPopup();
            }
            this.wasPopupVisible = false;
        }
    }


    public void updateUI()
    {
        // Arms the one-shot flag described at getComponents.
        updateUI = true;
        // Clears any invalid colour before the new UI is installed. The real state is recomputed
        // at the end of this method.
        this.setValidMarking(true);
        super.updateUI();
        if (mouseListeners != null)
        {
            // Each recorded listener is removed before being added, so it is attached once to the
            // new first child, or to the box itself if there is no child.
            for (MouseListener l : mouseListeners)
            {
                if (getComponentCount() > 0)
                {
                    getComponent(0).removeMouseListener(l);
                    getComponent(0).addMouseListener(l);
                }
                else
                {
                    super.removeMouseListener(l);
                    super.addMouseListener(l);
                }
            }
        }
        // A colour chosen through setBackground survives look-and-feel changes, and otherwise the
        // new UI's background becomes the valid colour.
        if (!customBackground)
        {
            defaultColorBackground = this.getBackground();
        }

        // Calls super.getComponents directly, so the one-shot flag is not consumed here while each
        // child receives the new UI.
        Component[] children = super.getComponents();
        if (children != null)
        {
            for (Component aChildren : children)
            {
                SwingUtilities.updateComponentTreeUI(aChildren);
            }
        }

        isComponentValid();
    }

    public Component[] getComponents()
    {
        if (updateUI)
        {
            updateUI = false;
            // Returns an empty array only once. Every later call returns the real children again.
            return new Component[0];
        }
        else
        {
            return super.getComponents();
        }
    }

    public synchronized void addMouseListener(MouseListener l)
    {

        // attach to the first child component if there is one
        if (getComponentCount() > 0)
        {
            getComponent(0).addMouseListener(l);
        }
        else
        {
            super.addMouseListener(l);
        }

        if (mouseListeners == null)
        {
            mouseListeners = new LinkedList<MouseListener>();
        }
        // Removing before adding keeps one entry per listener and moves a re-added listener to the
        // end.
        mouseListeners.remove(l);
        mouseListeners.add(l);
    }

    public synchronized void removeMouseListener(MouseListener l)
    {

        // detach from the first child component if there is one
        if (getComponentCount() > 0)
        {
            getComponent(0).removeMouseListener(l);
        }
        else
        {
            super.removeMouseListener(l);
        }

        // Creates the list so it is non-null after any add or remove call, even when nothing was
        // ever added.
        if (mouseListeners == null)
        {
            mouseListeners = new LinkedList<MouseListener>();
        }
        mouseListeners.remove(l);
    }

    /**
     * Method for setting a predefined width for the combobox
     * Should never use setPreferredSize(Dimension dim) !!!
     *
     * @param width
     */
    public void setPreferredWidth(int width)
    {
        // Keeps the current preferred height and changes only the width. For example, width 200
        // with a preferred height of 24 gives 200x24.
        this.setPreferredSize(new Dimension(width, getPreferredSize().height));
    }

    private void setValidMarking(boolean valid)
    {
        if (!valid)
        {
            // The UIManager colour "ValidateableComponent.invalidColor" is used when set,
            // otherwise the interface default.
            Color c = UIManager.getColor("ValidateableComponent.invalidColor");
            Color invalidColor = c != null ? c : ValidatableComponent.DEFAULT_INVALID_COLOUR;
            // Calls super.setBackground so the invalid colour is not recorded as the custom
            // default, which the overridden setBackground would do.
            super.setBackground(invalidColor);
            if (getEditor() != null && getEditor().getEditorComponent() != null)
            {
                getEditor().getEditorComponent().setBackground(invalidColor);
            }
        }
        else
        {
            // While defaultColorBackground is still null, a null background is passed on here.
            super.setBackground(defaultColorBackground);
            if (getEditor() != null && getEditor().getEditorComponent() != null)
            {
                getEditor().getEditorComponent().setBackground(defaultColorBackground);
            }
        }
        repaint();
    }

    public void setBackground(Color col)
    {
        // Null colours are ignored. Otherwise the colour becomes the valid-state background and is
        // applied to the editor component.
        if (col != null)
        {
            customBackground = true;
            defaultColorBackground = col;
            if (getEditor() != null && getEditor().getEditorComponent() != null)
            {
                getEditor().getEditorComponent().setBackground(col);
            }
            // Reapplies the marking, so an invalid box keeps its invalid colour. For example,
            // setBackground(white) on an empty mandatory box stays in the invalid colour until a
            // value is chosen.
            isComponentValid();
        }
    }

    public void setSeparatorHandler(InputComboBoxSeparatorHandler handler)
    {
        separatorHandler = handler;
        // Repaints because the renderer asks the handler for every cell it draws.
        this.repaint();
    }

    public void setSearchValueHandler(InputComboBoxSearchValueHandler handler)
    {
        searchValueHandler = handler;
    }

    protected KeySelectionManager createDefaultKeySelectionManager()
    {
        return new InputComboBoxDefaultKeySelectionManager();
    }

    /**
     * Formats the value, delegates to the wrapped renderer, and optionally adds a separator below
     * the cell. The handler is also asked with index -1, which JComboBox uses when it renders the
     * closed box's current value.
     */
    protected class InputComboBoxRenderer implements ListCellRenderer
    {
        protected ListCellRenderer renderer;
        protected ValueFormatter formatter;

        public InputComboBoxRenderer(ListCellRenderer orgrenderer, ValueFormatter format)
        {
            renderer = orgrenderer;
            formatter = format;
        }

        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus)
        {

            if (formatter != null)
            {
                value = formatter.format(value);
            }
            Component c = renderer.getListCellRendererComponent(list, value,
                    index, isSelected, cellHasFocus);

            if (InputComboBox.this.separatorHandler != null)
            {
                if (InputComboBox.this.separatorHandler.addSeparator(index))
                {
                    // A new panel is built on each call. The cell component goes in the centre and
                    // a separator of preferred height 9 goes at the bottom edge.
                    JPanel innerPanel = new JPanel(new BorderLayout());
                    JSeparator sep = new JSeparator();
                    sep.setPreferredSize(new Dimension(10, 9));

                    innerPanel.add(c);
                    innerPanel.add(sep, BorderLayout.PAGE_END);

                    return innerPanel;
                }
            }
            return c;
        }

    }

    private class InternalChangeListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            isComponentValid();
            // Clears the popup flag so a selection made after disabling does not cause a later
            // setEnabled(true) to reopen the popup.
            wasPopupVisible = false;
        }
    }

    protected class InputComboBoxDefaultKeySelectionManager implements KeySelectionManager, Serializable
    {
        /**
         * Keys pressed less than 1000 ms apart extend the typed string. A longer gap starts a new
         * prefix.
         */
        private long timeFactor = 1000;

        private long lastTime = 0L;
        private String prefix = "";
        private String typedString = "";

        /**
         * Given <code>aKey</code> and the model, returns the row
         * that should become selected. Return -1 to indicate
         * that nothing should be selected.
         *
         * @param aKey   a char value, usually indicating a letter
         * @param aModel a ComboBoxModel -- the component's data model, containing
         *               the list of selectable items
         * @return an int equal to the selected row, where 0 is
         * the first item and -1 is none.
         */
        @SuppressWarnings("rawtypes")
        public int selectionForKey(char aKey, ComboBoxModel aModel)
        {

            long time = System.currentTimeMillis();
            // The first call starts with empty prefix and typed string.
            if (lastTime == 0L)
            {
                prefix = "";
                typedString = "";
            }

            boolean startingFromSelection = true;

            int startIndex = getSelectedIndex();
            if (time - lastTime < timeFactor)
            {
                typedString += aKey;
                // Example: with items Apple, Avocado, Banana and Avocado selected, pressing 'a'
                // again within a second keeps the prefix "a" and searches from Banana onward.
                // Matching wraps around and selects Apple at index 0.
                if ((prefix.length() == 1) && (aKey == prefix.charAt(0)))
                {
                    // Subsequent same key presses move the keyboard focus to the next
                    // object that starts with the same letter.
                    startIndex++;
                }
                else
                {
                    // A different key within the time window searches for the whole typed string,
                    // such as "av". The current item is checked first, so it can stay selected.
                    prefix = typedString;
                }
            }
            else
            {
                // After a pause, the search for the new single-key prefix starts at the item after
                // the current selection.
                startIndex++;
                typedString = "" + aKey;
                prefix = typedString;
            }

            lastTime = time;

            // If nothing is selected or the start position is past the end, the search starts at 0
            // and no second pass is made.
            if (startIndex < 0 || startIndex >= aModel.getSize())
            {
                startingFromSelection = false;
                startIndex = 0;
            }
            int index = this.getNextMatch(aModel, prefix, startIndex, Position.Bias.Forward);

            // Search from the beginning up to, but not including, the lead.
            if (index < 0 && startingFromSelection)
            {
                index = this.getNextMatch(aModel, prefix, 0, Position.Bias.Forward);
            }
            return index;
        }

        /**
         * Given <code>prefix</code> and the model, returns the row
         * that should become selected. The <code>startIndex</code> indicates where to start the search
         * and <code>bias</code> from which side of the index to start search. Return -1 to indicate
         * that nothing should be selected.
         *
         * @param aModel     a ComboBoxModel -- the component's data model, containing
         *                   the list of selectable items
         * @param prefix     a String representing the prefix to search for
         * @param startIndex an int specifying the index to start searching at
         * @param bias       a Position.Bias indicating the direction to search
         * @return an int equal to the selected row, where 0 is
         * the first item and -1 is none.
         */
        @SuppressWarnings("rawtypes")
        private int getNextMatch(ComboBoxModel aModel, String prefix,
                                 int startIndex, Position.Bias bias)
        {
            // startIndex must lie in 0..size-1 and prefix must be non-null, otherwise
            // IllegalArgumentException is thrown.
            int max = aModel.getSize();
            if (prefix == null)
            {
                throw new IllegalArgumentException();
            }
            if (startIndex < 0 || startIndex >= max)
            {
                throw new IllegalArgumentException();
            }
            // Both the prefix and each item's formatted text are upper-cased, so matching ignores
            // case.
            prefix = prefix.toUpperCase();

            int increment = (bias == Position.Bias.Forward) ? 1 : -1;
            int index = startIndex;
            do
            {
                Object element = aModel.getElementAt(index);

                if (valueFormatter != null)
                {
                    element = valueFormatter.format(element);
                }

                // Null elements and elements whose toString is null never match.
                if (element != null)
                {
                    String string;
                    if (element instanceof String)
                    {
                        string = ((String) element).toUpperCase();
                    }
                    else
                    {
                        string = element.toString();
                        if (string != null)
                        {
                            string = string.toUpperCase();
                        }
                    }

                    if (string != null && string.startsWith(prefix))
                    {
                        return index;
                    }
                }
                // Wraps around the list. For example, with max 3, forward from 2 gives (2+1+3)%3 =
                // 0 and backward from 0 gives (0-1+3)%3 = 2. The loop stops after one full cycle
                // and returns -1.
                index = (index + increment + max) % max;
            } while (index != startIndex);
            return -1;
        }
    }

    @Override
    public void setAccessableName(String name) {
        // Stored as the client property "AccessibleName", which getAccessableName reads back.
        putClientProperty("AccessibleName", name);
    }

    @Override
    public Object getAccessableName() {
        return getClientProperty("AccessibleName");
    }
}
