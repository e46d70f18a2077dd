/*
 * Checks input controls that share mandatory validation and reset-to-default behaviour: a combo
 * box with a display formatter, a check box, a radio button group, and a list that fires actions
 * on double click. The controls are driven by direct calls, button clicks and dispatched mouse
 * events, without being shown on screen.
 */
package de.selnotec.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

class InputControlsTest {

    @Test
    void mandatoryComboBoxIsInvalidWithoutSelectionAndSearchesFormattedText() {
        // The lambda turns each stored code into the text shown for it.
        InputComboBox<String> box = new InputComboBox<>(new InputComboBoxModel<>(Arrays.asList("de", "fr", "it")),
                value -> "de".equals(value) ? "Germany" : "fr".equals(value) ? "France" : "Italy");
        // With no selection, making the box mandatory turns it invalid with error state 1 and the
        // invalid colour.
        box.setValue(null);
        box.setMandatory(true);
        assertFalse(box.isComponentValid());
        assertEquals(1, box.getErrorState());
        assertEquals(ValidatableComponent.DEFAULT_INVALID_COLOUR, box.getBackground());

        // Pressing f selects the entry fr, which also makes the mandatory box valid.
        box.selectWithKeyChar('f');
        assertEquals("fr", box.getValue());
        assertTrue(box.isComponentValid());
        JList<String> list = new JList<>();
        // The renderer is given the raw value fr and must show the formatter's France. The
        // arguments are index 1, not selected, no focus.
        assertEquals("France", ((javax.swing.JLabel) box.getRenderer().getListCellRendererComponent(list, "fr", 1, false, false)).getText());
    }

    @Test
    void checkBoxAndRadioGroupResetToTheirDefaults() {
        InputCheckBox check = new InputCheckBox("ok");
        check.setDefaultValue(Boolean.TRUE);
        // The value is set away from its default so that reset below has something to restore.
        check.setValue(Boolean.FALSE);
        assertFalse(check.getValue());
        check.reset();
        assertTrue(check.getValue());

        List<InputRadioButtonGroupValue<Integer>> values = Arrays.asList(
                new InputRadioButtonGroupValue<>(1, "one"), new InputRadioButtonGroupValue<>(2, "two"));
        InputRadioButtonGroup<Integer> group = new InputRadioButtonGroup<>(values);
        group.setDefaultValue(1);
        int[] actions = {0};
        // A one-element array counts action events from inside the lambda.
        group.addActionListener(e -> actions[0]++);
        List<JRadioButton> buttons = new java.util.ArrayList<>();
        // The collect helper from DatePickersTest gathers the group's radio buttons.
        DatePickersTest.collect(group, JRadioButton.class, buttons);
        // One click on two must change the value to 2 and fire exactly one action.
        buttons.stream().filter(b -> b.getText().equals("two")).findFirst().get().doClick();
        assertEquals(2, group.getValue());
        assertEquals(1, actions[0]);
        // reset returns to the default value 1 and must also select the button for one.
        group.reset();
        assertEquals(1, group.getValue());
        assertTrue(buttons.stream().filter(b -> b.getText().equals("one")).findFirst().get().isSelected());
    }

    @Test
    void extendedListFiresOnDoubleClickAndNeedsASelectionWhenMandatory() {
        ExtendedList<String> list = new ExtendedList<>();
        list.setListData(Arrays.asList("a", "b"));
        // A mandatory list with nothing selected has error state 1 and the invalid colour until an
        // index is selected.
        list.setMandatory(true);
        assertEquals(1, list.getErrorState());
        assertEquals(ValidatableComponent.DEFAULT_INVALID_COLOUR, list.getBackground());
        list.setSelectedIndex(1);
        assertTrue(list.isComponentValid());

        String[] command = {null};
        list.setActionCommand("open");
        list.addActionListener(e -> command[0] = e.getActionCommand());
        // A click with clickCount 1 fires no action. Only clickCount 2 does, and the action
        // carries the command set above.
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        assertNull(command[0]);
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
        assertEquals("open", command[0]);
    }
}
