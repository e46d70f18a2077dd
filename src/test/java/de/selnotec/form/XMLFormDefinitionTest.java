package de.selnotec.form;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.SortedSet;

import org.junit.jupiter.api.Test;

class XMLFormDefinitionTest {

	static final String DEFINITION =
			"<form-definition global-id=\"7\">\n"
			+ "  <string identifier=\"customer\" description=\"customer.desc\" document=\"true\"/>\n"
			+ "  <string identifier=\"street\" description=\"street.desc\" document=\"true\"/>\n"
			+ "  <dynamictable identifier=\"items\" document=\"true\">\n"
			+ "    <column name=\"article\" type=\"STRING\"/>\n"
			+ "    <column name=\"price\" type=\"DECIMAL\"/>\n"
			+ "  </dynamictable>\n"
			+ "  <resources><resource key=\"customer.desc\">Customer</resource><resource key=\"street.desc\">Street</resource></resources>\n"
			+ "  <resources language=\"en\"><resource key=\"customer.desc\">Client</resource></resources>\n"
			+ "</form-definition>\n";

	/** A definition read from XML creates an XMLForm that is checked against it. */
	@Test
	void readDefinitionCreateFormAndValidate() throws IOException {
		XMLFormDefinition def = new XMLFormDefinition();
		def.read(new ByteArrayInputStream(DEFINITION.getBytes(StandardCharsets.UTF_8)));
		assertEquals(Integer.valueOf(7), def.getGlobalId());
		assertEquals(3, def.size());

		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.ENGLISH);
			assertEquals("Client", def.get("customer").getDescription());
			// no English text: the text without language is taken
			assertEquals("Street", def.get("street").getDescription());
		} finally {
			Locale.setDefault(saved);
		}

		Form form = def.createForm();
		assertTrue(form instanceof XMLForm);
		StringElement customer = new StringElement();
		customer.setIdentifier("customer");
		form.getDocument().add(customer);
		StringElement unknown = new StringElement();
		unknown.setIdentifier("unknown");
		form.getDocument().add(unknown);
		DynamicTableElement items = new DynamicTableElement();
		items.setIdentifier("items");
		items.setColumnNames(new String[] {"article", "price", "gone"});
		items.setSelectedColumnNames(new String[] {"article", "price", "gone"});
		form.getDocument().add(items);

		SortedSet<Form.FormError> errors = form.validateAgainstDefinition();
		assertEquals(3, errors.size(), errors.toString());
		assertTrue(errors.stream().anyMatch(e -> e.typ == Form.FormError.Type.UNKNOWN_IDENTIFIER && e.field.equals("unknown")));
		assertTrue(errors.stream().anyMatch(e -> e.typ == Form.FormError.Type.UNKNOWN_TABLECOLUMN && e.field.equals("gone")));
		// the selected price column is a string column, the definition says DECIMAL
		assertTrue(errors.stream().anyMatch(e -> e.typ == Form.FormError.Type.WRONG_TABLECOLUMN_TYPE && e.field.equals("price")));
	}

	@Test
	void definitionWithTagNotAllowedIsRejected() {
		assertThrows(IOException.class, () -> new XMLFormDefinition().read(new StringReader("<form-definition><form/></form-definition>")));
	}
}
