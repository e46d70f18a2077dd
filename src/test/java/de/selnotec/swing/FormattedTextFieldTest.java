/*
 * Exercises formatted fields with their documents: a mandatory decimal field, a field with edit
 * and value patterns, IBAN grouping, a cancel button, token replacement and date checks. The
 * assertions treat error state 0 as valid, 1 as a missing mandatory value and 8 as text that does
 * not fit its format.
 */
package de.selnotec.swing;

import static org.junit.jupiter.api.Assertions.*;

import de.selnotec.swing.text.DateTimeDocument;
import de.selnotec.swing.text.DecimalDocument;
import de.selnotec.swing.text.IBANDocument;
import de.selnotec.swing.text.RegExDocument;
import de.selnotec.swing.text.TokenDocument;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class FormattedTextFieldTest {

    @Test
    void mandatoryDecimalFieldIsMarkedUntilFilled() {
        FormattedTextField field = new FormattedTextField(new DecimalDocument(BigDecimal.ZERO, new BigDecimal("100")));
        field.setMandatory(true);
        // An empty mandatory field is invalid, has state 1 and shows the invalid colour until a
        // value is set.
        assertFalse(field.isComponentValid());
        assertEquals(1, field.getErrorState());
        assertEquals(ValidatableComponent.DEFAULT_INVALID_COLOUR, field.getBackground());

        field.setValue(new BigDecimal("12.5"));
        assertTrue(field.isComponentValid());
        assertEquals(0, field.getErrorState());
        // compareTo ignores scale, so 12.5 and 12.50 count as the same value.
        assertEquals(0, new BigDecimal("12.5").compareTo((BigDecimal) field.getValue()));
        assertNotEquals(ValidatableComponent.DEFAULT_INVALID_COLOUR, field.getBackground());
    }

    @Test
    void regExFieldReportsLengthAndPattern() {
        // The first pattern governs editing, so "ab" is refused whole. The second pattern governs
        // the whole value, two letters and then digits, so "AB12" passes and "A123" gives state 8.
        RegExDocument doc = new RegExDocument(Pattern.compile("[A-Z0-9]*"), Pattern.compile("[A-Z]{2}[0-9]+"));
        FormattedTextField field = new FormattedTextField(doc);
        field.setText("AB12");
        assertTrue(field.isComponentValid());
        field.setText("A123");
        assertEquals(8, field.getErrorState());
        field.setText("ab");
        assertEquals("", field.getText(), "the edit pattern keeps lower case out");
    }

    @Test
    void ibanFieldShowsBlocksOfFourAndGivesTheCompactValue() {
        FormattedTextComponent field = new FormattedTextComponent();
        field.setDocument(new IBANDocument(field));
        // Lower case is raised, the hyphen and spaces are dropped, and the display is regrouped in
        // blocks of four; getValue gives the compact form.
        field.setValue("de89 3704-0044 0532 0130 00");
        assertEquals("DE89 3704 0044 0532 0130 00", field.getText());
        assertEquals("DE89370400440532013000", field.getValue());
    }

    @Test
    void ibanFieldWithAStrayCharacterHasAFormatError() {
        FormattedTextComponent field = new FormattedTextComponent();
        field.setDocument(new IBANDocument(field));
        field.setText("DE89!");
        assertEquals(8, field.getErrorState());
    }

    @Test
    void cancelButtonClearsTheText() {
        CancelableTextComponent comp = new CancelableTextComponent();
        ExtendedButton cancel = null;
        // This finds the cancel button among the component's direct children. It is enabled only
        // while there is text, and clicking it empties the text.
        for (Component c : comp.getComponents())
            if (c instanceof ExtendedButton)
                cancel = (ExtendedButton) c;
        assertNotNull(cancel);
        assertFalse(cancel.isEnabled());
        comp.setText("abc");
        assertTrue(cancel.isEnabled());
        cancel.doClick();
        assertEquals("", comp.getText());
        assertFalse(cancel.isEnabled());
    }

    @Test
    void tokenDocumentShortensTextOneCharacterOverTheLimit() {
        TokenDocument doc = new TokenDocument();
        doc.setValue("abcdef");
        // The limit is set after the value, so the six-character text is cut to its first five
        // characters.
        doc.setMaxCharacters(5);
        assertEquals("abcde", doc.getValue());
    }

    @Test
    void tokenDocumentPutsTextTypedAtTheStartBeforeTheFirstToken() throws Exception {
        TokenDocument doc = new TokenDocument();
        doc.addToken("%t", "Tool");
        doc.setValue("%t end");
        // Text typed at offset 0 goes before the token in the raw value, while getText shows the
        // token replaced by its text.
        doc.insertString(0, "x", null);
        assertEquals("x%t end", doc.getValue());
        assertEquals("xTool end", doc.getText(0, doc.getLength()));
    }

    @Test
    void dateTimeFieldRejectsADayTheMonthLacks() {
        FormattedTextField field = new FormattedTextField(new DateTimeDocument());
        // 2024 is a leap year, but February still has no 31st, so the value stays null and the
        // state is 8.
        field.setText("31.02.2024 10:00:00");
        assertNull(field.getValue());
        assertEquals(8, field.getErrorState());
    }
}
