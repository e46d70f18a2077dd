/*
 * Checks the currency, percent, date and PIN fields. The default locale is US for the whole class
 * and is restored afterwards. The expected percent texts come from
 * NumberFormat.getPercentInstance, which follows the default locale. What is on screen is read
 * from the document through shown, then compared with the value the field returns.
 */
package de.selnotec.swing;

import static org.junit.jupiter.api.Assertions.*;

import de.selnotec.util.NormalizedDate;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NumberDateFieldsTest {

    private static Locale defaultLocale;

    @BeforeAll
    static void usLocale() {
        // The locale is saved so restoreLocale can put it back for other test classes in the same
        // JVM.
        defaultLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @AfterAll
    static void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    void currencyFieldShowsLocaleCurrencyAndKeepsValue() throws Exception {
        CurrencyTextField field = new CurrencyTextField(Locale.US);
        field.setValue(new BigDecimal("1234.5"));
        // 1234.5 is shown with grouping and two decimals, while the value keeps the plain number.
        assertEquals("$1,234.50", shown(field));
        assertEquals(0, new BigDecimal("1234.5").compareTo((BigDecimal) field.getValue()));
    }

    @Test
    void percentFieldShowsPercentUnitsInEveryDisplayPath() throws Exception {
        PercentTextField field = new PercentTextField();
        field.setValue(new BigDecimal("0.125"));
        // 0.125 is shown as 12.50%, but the value stays the fraction, not the percent.
        assertEquals("12.50%", shown(field));
        assertEquals(0, new BigDecimal("0.125").compareTo((BigDecimal) field.getValue()));

        // After a locale change, a reset to the default value, and typed text, the display must
        // still be in percent units.
        field.localeChanged();
        assertEquals(NumberFormat.getPercentInstance().format(new BigDecimal("0.125")), shown(field));

        field.setDefaultValue(new BigDecimal("0.1"));
        field.reset();
        assertEquals(NumberFormat.getPercentInstance().format(new BigDecimal("0.1")), shown(field));

        // Typing "12.5" means 12.5 percent, so it is shown like the value 0.125.
        field.setText("12.5");
        assertEquals(NumberFormat.getPercentInstance().format(new BigDecimal("0.125")), shown(field));
    }

    @Test
    void dateFieldTakesDates() {
        DateTextField field = new DateTextField();
        NormalizedDate date = NormalizedDate.getInstance(2024, 2, 29);
        field.setValue(date);
        assertEquals(date, field.getValue());
        assertTrue(field.isComponentValid());
    }

    @Test
    void pinComponentCollectsOneDigitPerField() {
        // The PIN component holds one FormattedTextField per digit, found by walking its nested
        // containers.
        PINCompoment pin = new PINCompoment(4);
        List<FormattedTextField> fields = new ArrayList<>();
        collect(pin, fields);
        assertEquals(4, fields.size());
        assertFalse(pin.isPINValid());
        String[] digits = {"1", "x", "9", "0"};
        for (int i = 0; i < 4; i++)
            fields.get(i).setText(digits[i]);
        // The "x" in the second field keeps the PIN invalid. Replacing it with "2" makes all four
        // fields valid, and getPIN gives the digits as byte values, not characters.
        assertFalse(pin.isPINValid(), "a letter is not taken");
        fields.get(1).setText("2");
        assertTrue(pin.isPINValid());
        assertTrue(Arrays.equals(new byte[] {1, 2, 9, 0}, pin.getPIN()));
    }

    /** The text on screen; getText() of these fields returns the raw number. */
    private static String shown(FormattedTextField field) throws BadLocationException {
        return field.getDocument().getText(0, field.getDocument().getLength());
    }

    /**
     * This collects depth first; a FormattedTextField is taken whole and not searched further,
     * even though it is a Container.
     */
    private static void collect(Container c, List<FormattedTextField> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof FormattedTextField)
                out.add((FormattedTextField) child);
            else if (child instanceof Container)
                collect((Container) child, out);
        }
    }
}
