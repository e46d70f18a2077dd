/*
 * Loads the `labels` bundle in German and then in English, and checks key lookup, message
 * formatting, currency, dynamic labels and locale switching. The second test formats a date-only
 * value with the JVM default zone moved west of Greenwich.
 */
package de.selnotec.resource.bundle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import de.selnotec.util.NormalizedDate;

class ResourceBundleFormatterTest {

	private static final String LABELS = "de.selnotec.resource.bundle.labels";

	@Test
	void resolvesReferencesAndFormatsInItsLocale() {
		ResourceBundleFormatter rb = new ResourceBundleFormatter(LABELS, Locale.GERMANY);
		assertEquals("Datei speichern unter...", rb.getString("save"));
		assertEquals("mail@example.org", rb.getString("mail"));
		// In German grouping 1234.5 becomes `1.234,50`: a dot groups thousands, a comma marks the
		// decimals, and there are always two fraction digits.
		assertEquals("Total: 1.234,50", rb.getString("total", new BigDecimal("1234.5")));
		assertEquals("Total: 1.234,50", rb.getMessageFormat("total").format(new Object[] { new BigDecimal("1234.5") }));
		// Locale data may put a no-break space before the euro sign, so it is turned into a plain
		// space before the comparison.
		assertEquals("1.234,50 €", rb.formatCurrency(new BigDecimal("1234.5")).replace('\u00a0', ' '));
		rb.setDynamicLabelHandler((key, value) -> value.replace(ResourceBundleFormatter.DYNAMIC_LABEL_IDENTIFIER, "New"));
		assertEquals("New customer", rb.getString("dynamic"));
		rb.setLocale(Locale.ENGLISH);
		assertEquals("Save File as...", rb.getString("save"));
		// A missing key throws instead of falling back to a default text.
		assertThrows(MissingResourceException.class, () -> rb.getString("missing"));
	}

	@Test
	void dateOnlyValueKeepsItsDayWestOfGreenwich() {
		// The default zone belongs to the whole JVM, so it is saved here and restored in `finally`
		// for the other tests.
		TimeZone jvmZone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			ResourceBundleFormatter rb = new ResourceBundleFormatter(LABELS, Locale.GERMANY);
			// The month argument 4 shows up as 05. The day stays 06 even though New York lies
			// behind UTC, so the date is not shifted into the previous day.
			assertEquals("06.05.2024", rb.formatDate(NormalizedDate.getInstance(2024, 4, 6)));
		} finally {
			TimeZone.setDefault(jvmZone);
		}
	}
}
