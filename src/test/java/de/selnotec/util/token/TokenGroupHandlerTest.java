/*
 * Reads a token group definition from XML with TokenGroupHandler, then looks up its localized
 * descriptions and fills text with token values. Each token pairs an identifier, the key of the
 * values map, with the placeholder it replaces in a template. The resources blocks give per-locale
 * texts for the description keys.
 */
package de.selnotec.util.token;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TokenGroupHandlerTest {

	/**
	 * The German block gives only the group text, so the token descriptions exist in English only.
	 */
	private static final String GROUP = "<?xml version=\"1.0\"?>\n"
		+ "<tokengroup-definition description=\"group\">\n"
		+ "  <token identifier=\"name\" description=\"name.desc\">%NAME%</token>\n"
		+ "  <token identifier=\"city\" description=\"city.desc\">%CITY%</token>\n"
		+ "  <resources locale=\"en\">\n"
		+ "    <resource key=\"group\">Customer</resource>\n"
		+ "    <resource key=\"name.desc\">Name of the customer</resource>\n"
		+ "    <resource key=\"city.desc\">City</resource>\n"
		+ "  </resources>\n"
		+ "  <resources locale=\"de\">\n"
		+ "    <resource key=\"group\">Kunde</resource>\n"
		+ "  </resources>\n"
		+ "</tokengroup-definition>\n";

	@Test
	void fillsTextWithTokensReadFromXml() throws Exception {
		TokenGroupHandler handler = new TokenGroupHandler(true);
		handler.read(new StringReader(GROUP));
		assertEquals("Kunde", handler.getTokenGroupDescription(Locale.GERMAN));
		// getTokens maps each placeholder to its description resolved for the locale.
		assertEquals(Map.of("%NAME%", "Name of the customer", "%CITY%", "City"), handler.getTokens(Locale.ENGLISH));

		// Values are keyed by identifier, not by placeholder. The null value for city is replaced
		// by the default given to getFilledText.
		Map<String, String> values = new HashMap<>();
		values.put("name", "Anna");
		values.put("city", null);
		handler.setTokens(values);
		// Both occurrences of the NAME placeholder are filled.
		assertEquals("Dear Anna from ?, Anna", handler.getFilledText("Dear %NAME% from %CITY%, %NAME%", "?"));
		// The static TokenReplacer takes values keyed by placeholder. With true it fills only the
		// first occurrence, as the second stays unchanged.
		assertEquals("Dear Anna, %NAME%", TokenReplacer.getFilledText("Dear %NAME%, %NAME%", true, Map.of("%NAME%", "Anna")));
	}

	@Test
	void tokenWithoutIdentifierIsRejected() {
		// A token element without an identifier attribute makes read fail with IOException.
		assertThrows(IOException.class, () -> new TokenGroupHandler().read(new StringReader("<tokengroup-definition><token>%X%</token></tokengroup-definition>")));
	}
}
