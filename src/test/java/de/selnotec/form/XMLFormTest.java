package de.selnotec.form;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.jupiter.api.Test;

class XMLFormTest {

	private static String write(XMLForm form) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		form.write(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static XMLForm read(String xml) throws IOException {
		XMLForm form = new XMLForm();
		form.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return form;
	}

	private static StringElement string(String id, String value) {
		StringElement s = new StringElement();
		s.setIdentifier(id);
		s.setValue(value);
		return s;
	}

	/** A form holding every element kind, saved, read back and saved again, gives the same XML. */
	@Test
	void roundTripOfEveryElementKind() throws IOException {
		XMLForm form = new XMLForm();
		form.setIdentifier("R&D <form>");
		form.getDefaultHeader().add(string("title", "Invoice \"A\" & <B>"));
		FormContainer doc = form.getDocument();
		LiveTextElement live = new LiveTextElement();
		live.setDescription("live");
		live.setValue("live text");
		doc.add(live);
		DynamicTextElement dyn = new DynamicTextElement();
		dyn.setName("customer");
		dyn.setValueType(FormConstants.ClassType.DECIMALTYPE);
		dyn.setValue(new BigDecimal("12.50"));
		doc.add(dyn);
		DateElement date = new DateElement();
		date.setValue(new Date(1700000000000L));
		doc.add(date);
		NumberElement number = new NumberElement();
		number.setValue(Integer.valueOf(42));
		doc.add(number);
		SubtotalElement subtotal = new SubtotalElement();
		subtotal.setSubtotalIdentifier("sum");
		doc.add(subtotal);
		BooleanElement bool = new BooleanElement();
		bool.setTrueText("Yes");
		bool.setFalseText("No");
		bool.setDefaultValue(true);
		doc.add(bool);
		ChoiceElement choice = new ChoiceElement();
		choice.setText(1, "one");
		choice.setText(2, "two");
		choice.setDefaultValue(2);
		choice.setValue(1);
		doc.add(choice);
		doc.add(new ObjectElement());
		doc.add(new AutoElement());
		ImageElement image = new ImageElement();
		image.setImageId("logo");
		doc.add(image);
		doc.add(new SeparatorElement());
		doc.add(new NewLineElement());
		doc.add(new PageBreakElement());
		DynamicTableElement dynTable = new DynamicTableElement();
		dynTable.setColumnNames(new String[] {"a", "b"});
		dynTable.setSelectedColumnNames(new String[] {"b"});
		doc.add(dynTable);
		doc.add(new ListTableElement());
		TextBoxElement box = new TextBoxElement();
		box.add(string("boxed", "in a box"));
		doc.add(box);
		StaticTableElement table = new StaticTableElement(2, 2);
		table.getCell(1, 1).add(string("cell", "cell 1,1"));
		doc.add(table);
		BooleanContainerElement boolContainer = new BooleanContainerElement();
		boolContainer.setValue(Boolean.TRUE);
		boolContainer.getTrueContainer().add(string("t", "true branch"));
		boolContainer.getFalseContainer().add(new NewLineElement());
		doc.add(boolContainer);
		SubtotalBooleanContainerElement subBool = new SubtotalBooleanContainerElement();
		subBool.getTrueContainer().add(string("st", "subtotal branch"));
		doc.add(subBool);
		ChoiceContainerElement choiceContainer = new ChoiceContainerElement();
		choiceContainer.getContainer(3).add(string("c3", "choice three"));
		choiceContainer.setValue(3);
		doc.add(choiceContainer);
		SerialContainerElement serial = new SerialContainerElement();
		serial.add(string("serial", "repeated"));
		doc.add(serial);

		String xml = write(form);
		XMLForm back = read(xml);
		assertEquals(xml, write(back));

		assertEquals("R&D <form>", back.getIdentifier());
		assertEquals("Invoice \"A\" & <B>", ((StringElement) back.getDefaultHeader().get(0)).getValue());
		assertEquals(doc.size(), back.getDocument().size());
		assertEquals(Boolean.TRUE, ((BooleanContainerElement) back.getDocument().get(doc.indexOf(boolContainer))).getValue());
		assertEquals(1, ((ChoiceElement) back.getDocument().get(doc.indexOf(choice))).getValue());
		assertEquals(3, ((ChoiceContainerElement) back.getDocument().get(doc.indexOf(choiceContainer))).getValue());
		assertEquals("cell 1,1", ((StaticTableElement) back.getDocument().get(doc.indexOf(table))).getCell(1, 1).get(0).getValue());
		assertEquals("choice three", ((StringElement) ((ChoiceContainerElement) back.getDocument().get(doc.indexOf(choiceContainer))).getContainer(3).get(0)).getValue());
	}

	/** A tag that its parent does not allow makes the reader fail. */
	@Test
	void tagNotAllowedInItsParentIsRejected() {
		String xml = "<form><document><container><textbox><newline/></textbox></container></document></form>";
		IOException e = assertThrows(IOException.class, () -> new XMLForm().read(new StringReader(xml)));
		assertTrue(e.getMessage().contains("tag <newline> is not allowed in tag <textbox>"), e.getMessage());
	}
}
