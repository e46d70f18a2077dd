/*
 * Paints the default printer's preview of the sample form into an image and checks that enough is
 * drawn, then sends a click to the scrolled page view and checks which element becomes selected.
 * The preview is never put in a window, so it is sized by hand and laid out through the recursive
 * `layout` helper before painting or clicking. `find` then walks the laid-out component tree to
 * reach the scroll pane's view.
 */
package de.selnotec.form.printer;

import static org.junit.jupiter.api.Assertions.*;

import de.selnotec.form.FormElement;
import de.selnotec.form.Preview;
import de.selnotec.form.Printers;
import de.selnotec.form.StringElement;
import de.selnotec.form.XMLForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class StyleReportPreviewTest {

	/** The default printer's preview draws the form's pages, and a click selects the element. */
	@Test
	void previewShowsAndSelectsTheFormsElements() {
		Preview preview = Printers.getDefaultPrinter().getPreview();
		XMLForm form = StyleReportPDFPrinterTest.sampleForm();
		preview.setForm(form);
		// Without a window nothing gives the preview bounds, so the size and the recursive layout
		// below are what place the page view before paint and click.
		preview.setSize(700, 900);
		layout(preview);
		BufferedImage img = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		preview.paint(img.getGraphics());
		int dark = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				// The low byte of a packed RGB value is the blue channel; on the black-and-white
				// output of a form, a value below 64 counts the pixel as ink.
				dark += (img.getRGB(x, y) & 0xFF) < 64 ? 1 : 0;
			}
		}
		// 2000 dark pixels out of the 700 × 900 = 630000 in the image is enough to tell drawn text
		// from an empty page.
		assertTrue(dark > 2000, "too little drawn: " + dark);

		JScrollPane scroll = find(preview, JScrollPane.class);
		Component view = scroll.getViewport().getView();
		// the title is the body's first line: 0.5 in from the left, 1 in from the top, after a gap
		// of 10 pixels around the page
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, 10 + 40, 10 + 72 + 5, 1, false));
		FormElement selected = preview.getSelectedElement();
		// `assertSame` checks identity, so the preview must hand back the form's own element
		// object, not a copy.
		assertSame(form.getDocument().iterator().next(), selected);
		assertEquals("Sample body title", ((StringElement) selected).getText());
	}

	/**
	 * Lays out the parent before its children, so the bounds a parent gives its children are in
	 * place when each child lays out its own.
	 */
	private static void layout(Component c) {
		c.doLayout();
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				layout(child);
			}
		}
	}

	/**
	 * Depth-first, pre-order search that checks `c` itself first and returns the first match, or
	 * null when none is found; a null here would make the viewport call at 42 throw.
	 */
	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
