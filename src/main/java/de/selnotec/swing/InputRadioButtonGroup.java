/*
 * Shows a row of radio buttons, one per InputRadioButtonGroupValue, and exposes the key of the
 * selected one as the component's value. setGroupValues rebuilds the buttons and then applies the
 * default value through reset. A button click or a matching setValue stores the key in value and
 * notifies the registered ActionListeners with the current action command. Description changes on
 * a value are pushed to its button's label. A configurable keystroke, pressed while the panel has
 * focus, sends a SearchEvent to every registered SearchEventListener, and the search accessors
 * delegate to the value accessors.
 */
package de.selnotec.swing;

import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEvent;
import de.selnotec.event.SearchEventListener;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class InputRadioButtonGroup<E>
extends JPanel
implements InputComponent<E>, SearchComponent<E>
{
    /**
     * Pairs a value with its button; the listener registered here rewrites the button label from
     * value.toString() whenever the value fires a change event.
     */
    private static class GroupEntry<E>
    {
        final InputRadioButtonGroupValue<E> value;
        final JRadioButton button;

        public GroupEntry(InputRadioButtonGroupValue<E> value)
        {
            this.value = value;
            button = new JRadioButton(value.toString());
            value.addChangeListener((PropertyChangeEvent evt) -> {
                button.setText(value.toString());
            });
        }
    }

    private String searchID = null;
    private final List<SearchEventListener> searchEventListeners = new LinkedList<>();
    private final FlowLayout layout;
    private String actionCommand = null;
    private final Set<ActionListener> actionListeners = new HashSet<>();
    private E defaultValue = null;
    private E value;
    /**
     * Rebuilt from scratch by setGroupValues; setValue searches it in insertion order, so with
     * duplicate keys the first entry is the one selected.
     */
    private final List<GroupEntry<E>> entries = new LinkedList<>();

    public InputRadioButtonGroup()
    {
        // The cast picks the List constructor; a null list produces a group with no buttons.
        this((List<InputRadioButtonGroupValue<E>>) null);
    }

    public InputRadioButtonGroup(InputRadioButtonGroupValue<E>[] vals)
    {
        this((vals != null ? Arrays.asList(vals) : null));
    }

    public InputRadioButtonGroup(List<InputRadioButtonGroupValue<E>> vals)
    {
        // init runs before layout is assigned, which works because it only registers the keyboard
        // action.
        init();
        layout = new FlowLayout(FlowLayout.LEADING, 0, 0);
        setLayout(layout);
        setBorder(null);
        setGroupValues(vals);
    }

    private void init()
    {
        // keystroke that triggers a search while this component has the focus
        String keystrokestring = UIManager.getString("SearchComponent.keystroke");
        // Falls back to Ctrl+F when the look and feel defines no "SearchComponent.keystroke"
        // entry.
        if(keystrokestring == null) { keystrokestring = "control F"; }
        KeyStroke keystroke = KeyStroke.getKeyStroke(keystrokestring);
        // WHEN_FOCUSED means the action fires only while this panel itself holds the focus;
        // listeners are called in the order they were added.
        registerKeyboardAction((e) -> {
            for(SearchEventListener searchEventListener : searchEventListeners) {
                searchEventListener.performSearch(new SearchEvent(this));
            }
        }, keystroke, WHEN_FOCUSED);
    }

    public void setGroupValues(InputRadioButtonGroupValue<E>[] vals)
    {
        setGroupValues(vals != null ? Arrays.asList(vals) : null);
    }

    public void setGroupValues(List<InputRadioButtonGroupValue<E>> values)
    {
        // Clearing value and the old components first means that a default with no matching key
        // leaves the new group with no selection.
        entries.clear();
        value = null;
        removeAll();
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        add(buttonPanel);
        // A fresh ButtonGroup with fresh buttons starts with nothing selected; setValue relies on
        // this to clear the selection.
        ButtonGroup buttonGroup = new ButtonGroup();
        int height = -1;
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0;
        c.gridwidth = 1; c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        // Buttons are laid out in a single row, one grid column each as gridx is incremented, with
        // a 5-pixel gap on the right of each.
        c.insets = new Insets(0, 0, 0, 5); c.weightx = 1.0; c.weighty = 1.0;        
        if(values != null) {
            for(InputRadioButtonGroupValue<E> v : values) {
                GroupEntry<E> entry = new GroupEntry<>(v);
                entries.add(entry);
                // A click stores that entry's key before notifying the action listeners, so
                // getValue already returns the new key inside their handlers.
                entry.button.addActionListener((e) -> {
                    value = v.getKey();
                    fireActionEvent();
                });
                // New buttons take over the panel's current enabled state, so a setEnabled(false)
                // made earlier still holds after the values are replaced.
                entry.button.setEnabled(isEnabled());
                buttonGroup.add(entry.button);
                buttonPanel.add(entry.button, c);
                c.gridx++;
                if(entry.button.getPreferredSize().height > height) {
                    height = entry.button.getPreferredSize().height;
                }
            }
        }
        // The preferred height becomes that of the tallest button while the width is kept; with no
        // values the height stays -1.
        setPreferredSize(new Dimension(getPreferredSize().width, height));
        // reset(true) keeps an unmatched default from triggering another rebuild in setValue.
        reset(true);
    }

    private void fireActionEvent()
    {
        // One event is shared by all listeners; because they are held in a HashSet, their call
        // order is unspecified and adding the same listener twice has no effect.
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
        for(ActionListener actionListener : actionListeners) {
            actionListener.actionPerformed(event);
        }
    }

    @Override
    public E getValue()
    {
        return value;
    }

    @Override
    public void setDefaultValue(E value)
    {
        defaultValue = value;
    }
    
    @Override
    public void setValue(E val)
    {
        setValue(val, false);
    }
    
    private void setValue(E val, boolean fromSetValues)
    {
        // For example, with keys A and B, setValue(B) selects B's button, stores B and fires one
        // action event.
        value = null;
        Optional<JRadioButton> opt = entries.stream().filter((GroupEntry<E> e) -> {
            return e.value.getKey().equals(val);
        }).map((GroupEntry<E> e) -> {
            return e.button;
        }).findFirst();
        // Selecting a button in the ButtonGroup deselects the previously selected one.
        if(opt.isPresent()) {
            value = val;
            opt.get().setSelected(true);
            fireActionEvent();
        } else if (!fromSetValues) {
            List<InputRadioButtonGroupValue<E>> l = entries.stream().map((GroupEntry<E> e) -> {
                return e.value;
            }).collect(Collectors.toList());
            E d = defaultValue;
            defaultValue = null;
            try {
                setGroupValues(l);
            } finally {
                defaultValue = d;
            }
        }
    }

    @Override
    public void reset()
    {
        reset(false);
    }
    
    private void reset(boolean fromSetValues)
    {
        // Applies defaultValue; when no entry has that key, reset() clears the selection by the
        // rebuild path in setValue.
        setValue(defaultValue, fromSetValues);
    }

    @Override
    public String getSearchID()
    {
        return searchID;
    }

    @Override
    public void setSearchID(String id)
    {
        searchID = id;
    }

    @Override
    public E getSearchValue()
    {
        return getValue();
    }

    @Override
    public void setSearchValue(E value)
    {
        setValue(value);
    }

    @Override
    public void addSearchEventListener(SearchEventListener l)
    {
        if(l == null) { return; }
        searchEventListeners.add(l);
    }

    @Override
    public void removeSearchEventListener(SearchEventListener l)
    {
        if(l == null) { return; }
        searchEventListeners.remove(l);
    }

    public void addActionListener(ActionListener l)
    {
        if(l == null) { return; }
        actionListeners.add(l);
    }

    public void removeActionListener(ActionListener l)
    {
        if(l == null) { return; }
        actionListeners.remove(l);
    }

    public void setActionCommand(String c)
    {
        actionCommand = c;
    }

    public String getActionCommand()
    {
        return actionCommand;
    }
    
    @Override
    public void setEnabled(boolean flag)
    {
        // Each existing button is switched along with the panel, since disabling a JPanel does not
        // disable its children.
        entries.forEach((GroupEntry<E> e) -> {
            e.button.setEnabled(flag);
        });
        super.setEnabled(flag);
        revalidate();
    }

    public void setPreferredWidth(int width)
    {
        // Keeps the height computed in setGroupValues and changes only the width.
        setPreferredSize(new Dimension(width, getPreferredSize().height));
    }
    
    public void setAlignment(int align)
    {
        layout.setAlignment(align);
    }
    
    @Override
    public void setAccessableName(String name)
    {
        // Stored as a client property under the key "AccessibleName", which getAccessableName
        // reads back.
        this.putClientProperty("AccessibleName", name);        
    }
    
    @Override
    public Object getAccessableName()
    {
        return this.getClientProperty("AccessibleName");
    }
}
