package de.selnotec.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
