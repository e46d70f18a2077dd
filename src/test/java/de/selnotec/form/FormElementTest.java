package de.selnotec.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class FormElementTest {

	/** Copied or replaced elements keep their indent (it lost 1 mm through the inch conversion). */
	@Test
	void copySettingsKeepsTheIndent() {
		for (int mm : new int[] {1, 2, 4, 8, 13}) {
			StringElement source = new StringElement();
			source.setIndent(mm);
			StringElement copy = new StringElement();
			copy.copySettings(source);
			assertEquals(mm, copy.getIndent());
		}
	}

	/** The custom date format without a pattern prints the date in MEDIUM style instead of throwing. */
	@Test
	void customDateFormatWithoutPatternUsesMedium() {
		Date day = new Date(1700000000000L);
		DateElement date = new DateElement(day);
		date.setFormat(FormConstants.CUSTOMDATE);
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(day), date.getText());
	}

	/** A table width of 254 tenths of a millimetre is one inch, both ways. */
	@Test
	void tableWidthInInchesUsesTenthsOfMillimetres() {
		StaticTableElement table = new StaticTableElement(1, 1);
		table.setWidth(254);
		assertEquals(1.0, table.getWidthInInches(), 1e-9);
		table.setWidthInInches(2);
		assertEquals(508, table.getWidth());
	}

	/** A static table made from its definition keeps the definition's identifier and serial flag. */
	@Test
	void staticTableDefinitionPassesItsIdentifierOn() {
		StaticTableElementDefinition def = new StaticTableElementDefinition(null);
		def.setIdentifier("prices");
		def.setSerialElement(true);
		FormElement table = def.createFormElement();
		assertEquals("prices", table.getIdentifier());
		assertTrue(table.isSerialElement());
	}
}
