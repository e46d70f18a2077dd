/*
 * A Swing preview panel that renders forms through StyleReport's PreviewPane2D, with a list on the
 * left for choosing which form is shown when there is more than one. setForm and setForms store
 * the forms and call update(), which rebuilds the list, empties the per-form sheet cache and shows
 * form 0. update(int) sizes the pane from that form's paper and the current orientation, and
 * builds its style sheet the first time it is shown. Clicks on elements in the page are mapped
 * back to form elements and announced to change listeners, and print passes either the cached
 * sheet or the forms to a StyleReportPrinter.
 */
package de.selnotec.form.printer;

import de.selnotec.form.Form;
import de.selnotec.form.FormElement;
import de.selnotec.form.Preview;
import de.selnotec.form.Printer;
import de.selnotec.form.SerialContainerListener;
import de.selnotec.form.SerialListener;

import inetsoft.report.Size;
import inetsoft.report.StyleConstants;
import inetsoft.report.event.SelectionEvent;
import inetsoft.report.event.SelectionListener;
import inetsoft.report.j2d.PreviewPane2D;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.print.PrinterException;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Preview implementation using the StyleReport library.
 */
public class StyleReportPreview extends Preview
implements SelectionListener, ListSelectionListener {

	private final StyleReportPrinter printer;
	private final PreviewPane2D previewPane;
	/**
	 * Page size in inches, taken from the shown form's paper; orientation swaps it when it is
	 * applied to the pane.
	 */
	private Size pageSize;
	private int orientation;
	private Form[] forms;
	/**
	 * Index into forms and sheets of the form being shown.
	 */
	private int currentForm;
	/**
	 * Style sheets cached by form index; entries are built lazily and the whole array is replaced
	 * by update().
	 */
	private FormStyleSheet[] sheets;
	private double zoom = 1.0;
	private FormElement selectedElement;
	/**
	 * ChangeListeners told about each element selection in the pane.
	 */
	private final List listeners = new LinkedList();
	/**
	 * Passed negated to createStyleSheet, so a change only affects sheets built afterwards.
	 */
	private boolean design = false;
	private SerialListener serialListener;
	private SerialContainerListener serialContainerListener;
	private Locale currencyLocale = null;

	private final JPanel formSelectionPanel;
	private final JList formSelectionList;

	StyleReportPreview(StyleReportPrinter printer) {
		this.printer = printer;
		setLayout(new BorderLayout(0, 0));
		previewPane = new PreviewPane2D();
		// Starts from the pane's own page size until a form is set.
		pageSize = new Size(
		previewPane.getPageWidth(), previewPane.getPageHeight()
		);
		previewPane.addSelectionListener(this);
		add(previewPane, BorderLayout.CENTER);


		formSelectionPanel = new JPanel(new BorderLayout(0, 0));
		formSelectionPanel.setBorder(
		BorderFactory.createEmptyBorder(0, 0, 0, 6)
		);
		add(formSelectionPanel, BorderLayout.WEST);
		formSelectionList = new JList();
		JScrollPane scroll = new JScrollPane(formSelectionList);
		scroll.setPreferredSize(
		new Dimension(
		50,
		scroll.getPreferredSize().height
		));
		formSelectionPanel.add(scroll, BorderLayout.CENTER);
		formSelectionList.getSelectionModel().setSelectionMode(
		ListSelectionModel.SINGLE_SELECTION
		);
		formSelectionList.addListSelectionListener(this);

	}

	public void setScrollPaneBorder(Border border) {
	}

	public void setOrientation(int orientation) {
		// 1 is portrait, 2 is landscape
		if (
		orientation != 1 &&
		orientation != 2
		) {
			// Any value other than 1 or 2 is stored as portrait.
			orientation = 1;
		}
		this.orientation = orientation;
		// Landscape gives the pane swapped width and height with orientation 0; portrait keeps
		// them with orientation 1.
		if (orientation == 2) {
			previewPane.setPageWidth(pageSize.height);
			previewPane.setPageHeight(pageSize.width);
			previewPane.setOrientation(0);
		} else {
			previewPane.setPageWidth(pageSize.width);
			previewPane.setPageHeight(pageSize.height);
			previewPane.setOrientation(1);
		}
		// Re-renders the current form so the new orientation is visible at once.
		if (sheets != null) {
			previewPane.print(sheets[currentForm].getStyleSheet());
		}
	}

	public int getOrientation() {
		return(this.orientation);
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
		previewPane.zoom(zoom);
	}

	public double getZoom() {
		return(this.zoom);
	}

	/**
	* This method has no effect, as the StyleReportPreview
	* only supports one single page per row.
	*/
	public void setPagesPerRow(int num) {
		;
	}

	public int getMaximumPagesPerRow() {
		return(1);
	}

	public void setForm(Form form) {
		setForm(form, null, null);
	}
	public void setForms(Form[] forms) {
		setForms(forms, null, null);
	}

	public void setForm(
	Form form, SerialListener listener,
	SerialContainerListener containerlistener
	) {
		// A null form is ignored and the forms already set stay.
		if (form != null){
			setForms(
			new Form[] {form}, listener, containerlistener
			);
		}
	}

	private void setForms(
	Form[] forms, SerialListener listener,
	SerialContainerListener containerlistener
	) {
		if (forms != null) {
			this.forms = forms;
			this.serialListener = listener;
			this.serialContainerListener = containerlistener;
			/*
			* A serial print listener or a serial container
			* print listener may only be used with a single form.
			*/
			if (
			forms.length > 1 &&
			(listener != null || containerlistener != null)
			) {
				throw new IllegalArgumentException(
				"It's not allowed to use a serial print listener or "+
				"a serial container print listener with more than "+
				"one form!"
				);
			}
			update();
		}
	}

	public Form getForm() {
		return(forms[0]);
	}

	public Form[] getForms() {
		return(forms);
	}

	public void update() {
		if (forms != null) {
			// The listener is detached while the list data and selection are rebuilt, so these
			// changes do not call update(int) a second time; it is attached again at the end.
			formSelectionList.removeListSelectionListener(this);
			String[] items = new String[forms.length];
			for (int i = 0; i < items.length; i++) {
				items[i] = String.valueOf(i + 1);
			}
			formSelectionList.setListData(items);
			// The form list is shown only when there is more than one form.
			formSelectionPanel.setVisible(forms.length > 1);
			// A new cache drops sheets of earlier forms, so settings such as design and currency
			// locale apply from here on.
			sheets = new FormStyleSheet[forms.length];
			update(0);
			formSelectionList.setSelectedIndex(0);
			formSelectionList.addListSelectionListener(this);
		} else {
			formSelectionPanel.setVisible(false);
		}
	}

	private void update(int form) {
		currentForm = form;
		// Endless sizes are millimetres divided by 25.4, e.g. 210 mm gives 8.2677165 inches;
		// custom sizes are converted the same way, and missing or non-positive ones fall back to
		// A4.
		switch (forms[currentForm].getPaper()) {
			case PAPER_A2: {
				pageSize = StyleConstants.PAPER_A2;
				break;
			}
			case PAPER_A3: {
				pageSize = StyleConstants.PAPER_A3;
				break;
			}
			case PAPER_A4: {
				pageSize = StyleConstants.PAPER_A4;
				break;
			}
			case PAPER_B4: {
				pageSize = StyleConstants.PAPER_B4;
				break;
			}
			case PAPER_B5: {
				pageSize = StyleConstants.PAPER_B5;
				break;
			}
			case PAPER_LETTER: {
				pageSize = StyleConstants.PAPER_LETTER;
				break;
			}
			case PAPER_LEGAL: {
				pageSize = StyleConstants.PAPER_LEGAL;
				break;
			}
			case PAPER_EXECUTIV: {
				pageSize = StyleConstants.PAPER_EXECUTIVE;
				break;
			}
			case PAPER_ENDLESS_210_305: {
				pageSize = new Size(8.2677165, 12.007874);
				break;
			}
			case PAPER_ENDLESS_210_203: {
				pageSize = new Size(8.2677165, 7.992126);
				break;
			}
			case PAPER_ENDLESS_203_230: {
				pageSize = new Size(7.992126, 9.055118);
				break;
			}
			case PAPER_CUSTOM: {
				BigDecimal w = forms[currentForm].getPaperWidth(),
				h = forms[currentForm].getPaperHeight();
				if (w == null || h == null) {
					pageSize = StyleConstants.PAPER_A4;
				} else if (w.signum() > 0 && h.signum() > 0) {
					BigDecimal inch = new BigDecimal("25.4");
					w = w.divide(inch, 12, BigDecimal.ROUND_HALF_UP);
					h = h.divide(inch, 12, BigDecimal.ROUND_HALF_UP);
					pageSize = new Size(w.doubleValue(), h.doubleValue());
				} else {
					pageSize = StyleConstants.PAPER_A4;
				}
				break;
			}
			case PAPER_A5:
			// Unknown paper values are shown as A5.
			default: {
				pageSize = StyleConstants.PAPER_A5;
				break;
			}
		}
		if (orientation == 2) {
			previewPane.setPageWidth(pageSize.height);
			previewPane.setPageHeight(pageSize.width);
			previewPane.setOrientation(0);
		} else {
			previewPane.setPageWidth(pageSize.width);
			previewPane.setPageHeight(pageSize.height);
			previewPane.setOrientation(1);
		}
		// The sheet is built only when this form is first shown, using the design flag, currency
		// locale and serial listeners set at that time.
		if (sheets[currentForm] == null) {
			sheets[currentForm] = printer.createStyleSheet(
			forms[currentForm], !design, currencyLocale,
			serialListener, serialContainerListener
			);
		}
		previewPane.print(
		sheets[currentForm].getStyleSheet()
		);
	}

	/**
	* Implementation of inetsoft.report.event.SelectionListener
	*/
	public void valueChanged(SelectionEvent e) {
		// The element ID reported by the pane is looked up in the current form's sheet, and
		// listeners are notified after selectedElement is updated.
		String id = e.getElementID();
		selectedElement = sheets[currentForm].get(id);
		if (listeners.size() > 0) {
			ChangeEvent ev = new ChangeEvent(this);
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				((ChangeListener)it.next()).stateChanged(ev);
			}
		}
	}

	/*
	* Change listener support
	*/
	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

	public FormElement getSelectedElement() {
		return(selectedElement);
	}

	public void setDesign(boolean des) {
		design = des;
	}

	public boolean isDesign() {
		return(design);
	}

	public Locale getCurrencyLocale() {
		return currencyLocale;
	}

	public void setCurrencyLocale(Locale currencyLocale) {
		this.currencyLocale = currencyLocale;
	}

	public boolean print(Printer useprinter, boolean dialog)
	throws PrinterException {
		StyleReportPrinter styleprinter =
		(StyleReportPrinter)useprinter;
		// Nothing has been previewed yet, so there is nothing to print.
		if (sheets == null || forms == null) {
			return(false);
		}
		// A single form prints from the cached sheet, so the output matches the preview; several
		// forms are passed on without their sheets.
		if (sheets.length == 1 && forms.length == 1) {
			return(
			styleprinter.print(
			sheets[0], forms[0], orientation, dialog, currencyLocale
			));
		} else {
			return(styleprinter.print(forms, orientation, dialog, currencyLocale));
		}
	}

	/**
	* Implementation of javax.swing.event.ListSelectionListener
	*/
	public void valueChanged(ListSelectionEvent e) {
		// A cleared selection (-1) is replaced by the current form; that reselection calls back
		// here with index equal to currentForm, which does nothing.
		int index = formSelectionList.getSelectedIndex();
		if (index < 0) {
			formSelectionList.setSelectedIndex(currentForm);
			return;
		}
		if (index != currentForm) {
			update(index);
		}
	}

}
