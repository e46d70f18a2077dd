/*
 * Reads item elements from an XML stream with XMLStreamIterator, which returns them as JAXB-bound
 * Item objects in lists no longer than the chunk size. ids() flattens the chunks into one list,
 * writing each chunk's size as a negative number before its ids. One assertion can thus check both
 * the grouping and the order.
 */
package de.selnotec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.jupiter.api.Test;

class XMLStreamIteratorTest {

	@XmlRootElement(name = "item")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Item {
		/**
		 * Field access lets JAXB fill id straight from the id attribute.
		 */
		@XmlAttribute
		int id;
	}

	private static List<Integer> ids(String xml, int chunk) throws Exception {
		XMLStreamIterator<Item> it = new XMLStreamIterator<>(new ByteArrayInputStream(xml.getBytes()), Item.class, chunk, "item", "items");
		List<Integer> ids = new ArrayList<>();
		while (it.hasNext()) {
			List<Item> items = it.next();
			ids.add(-items.size());
			items.forEach(i -> ids.add(i.id));
		}
		// Once exhausted, hasNext must stay false when asked again.
		assertFalse(it.hasNext());
		return ids;
	}

	@Test
	void readsItemsInChunks() throws Exception {
		String xml = "<?xml version=\"1.0\"?>\n<stock>\n  <items>\n    <item id=\"1\"/>\n    <item id=\"2\"/>\n"
			+ "    <item id=\"3\"/>\n  </items>\n</stock>\n";
		// the chunk size in negative numbers, then the ids of the chunk
		assertEquals(List.of(-2, 1, 2, -1, 3), ids(xml, 2));
	}

	@Test
	void adjacentItemsAreNotSkipped() throws Exception {
		// The items follow each other with no text between them. Chunk size 3 puts a chunk
		// boundary between two adjacent items.
		String xml = "<items><item id=\"1\"/><item id=\"2\"/><item id=\"3\"/><item id=\"4\"/></items>";
		assertEquals(List.of(-4, 1, 2, 3, 4), ids(xml, 10));
		assertEquals(List.of(-3, 1, 2, 3, -1, 4), ids(xml, 3));
	}
}
