/*
 * Stand-in (stubs/): plain replacement for the report renderer's preview pane, written from the
 * callers in de.selnotec.form.printer.
 */
package inetsoft.report.j2d;

import inetsoft.report.StylePage;
import inetsoft.report.StyleSheet;
import inetsoft.report.event.SelectionEvent;
import inetsoft.report.event.SelectionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows a style sheet's pages one below the other, at 72 pixels an inch times the zoom. The page
 * size is in inches and is used as given; the orientation (0 landscape, 1 portrait) is only kept.
 * A click on an element tells the selection listeners its id.
 */
public class PreviewPane2D extends JPanel {
	private static final int GAP = 10;
	private double pageWidth = 8.5, pageHeight = 11, zoom = 1;
	private int orientation = 1;
	private List<StylePage> pages = new ArrayList<>();
	private final List<SelectionListener> listeners = new ArrayList<>();
	private final JComponent view = new JComponent() {
		protected void paintComponent(Graphics g) {
			paintPages((Graphics2D) g);
		}

		public Dimension getPreferredSize() {
			return new Dimension((int) (pageWidth * 72 * zoom) + 2 * GAP,
				(int) ((pageHeight * 72 * zoom + GAP) * pages.size()) + GAP);
		}
	};

	public PreviewPane2D() {
		super(new BorderLayout());
		add(new JScrollPane(view), BorderLayout.CENTER);
		view.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				select(e.getX(), e.getY());
			}
		});
	}

	public double getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(double inches) {
		pageWidth = inches;
	}

	public double getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(double inches) {
		pageHeight = inches;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void zoom(double zoom) {
		this.zoom = zoom;
		view.revalidate();
		view.repaint();
	}

	public void addSelectionListener(SelectionListener l) {
		listeners.add(l);
	}

	/** Lays the sheet out on the pane's page size and shows it. */
	public void print(StyleSheet sheet) {
		pages = sheet.layout(pageWidth * 72, pageHeight * 72);
		view.revalidate();
		view.repaint();
	}

	private void paintPages(Graphics2D g) {
		g.setColor(Color.gray);
		g.fillRect(0, 0, view.getWidth(), view.getHeight());
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		double pw = pageWidth * 72 * zoom, ph = pageHeight * 72 * zoom;
		for (int i = 0; i < pages.size(); i++) {
			Graphics2D pg = (Graphics2D) g.create();
			pg.translate(GAP, GAP + i * (ph + GAP));
			pg.setColor(Color.white);
			pg.fillRect(0, 0, (int) pw, (int) ph);
			pg.clipRect(0, 0, (int) pw, (int) ph);
			pg.scale(zoom, zoom);
			pages.get(i).paint(pg);
			pg.dispose();
		}
	}

	private void select(int x, int y) {
		double ph = pageHeight * 72 * zoom;
		int i = (int) ((y - GAP) / (ph + GAP));
		if (i < 0 || i >= pages.size()) {
			return;
		}
		String id = pages.get(i).getElementAt((x - GAP) / zoom, (y - GAP - i * (ph + GAP)) / zoom);
		if (id != null) {
			SelectionEvent e = new SelectionEvent(this, id);
			for (SelectionListener l : new ArrayList<>(listeners)) {
				l.valueChanged(e);
			}
		}
	}
}
