/*
 * Renders one day of a time bar as a horizontal strip of hour columns, with appointments stacked
 * in vertical slots. A caller first passes a day's data and layout values to
 * getTimeBarCellRendererComponent, which stores them in fields, copies colours from the time bar
 * and may grow the row height. paint then reads that shared state and draws in layers: background,
 * selected interval, highlighted working time with pauses cut out, appointments, hour grid and
 * selection edge lines. getToolTipText maps a mouse point back to a slot and a time with the same
 * hour arithmetic, so it relies on a prior renderer call.
 */
package de.selnotec.calendar.timebar;

import de.selnotec.calendar.container.Appointment;
import de.selnotec.calendar.util.DayInformationWrapper;
import de.selnotec.util.NormalizedDate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Diese Klasse wird als Renderer für den Inhalt einer Timebar genutzt.
 * 
 */
public class DefaultTimeBarCellRenderer extends JComponent implements
		TimeBarCellRenderer {

	/**
	 * Pixel width of one hour; the tooltip divides by it, so it must be non-zero before
	 * getToolTipText runs.
	 */
	private int hourWidth;
	/**
	 * First hour shown, inclusive; every x position is measured from the left edge of this hour.
	 */
	private int rangeBegin;
	/**
	 * Hour after the last one shown; the loops run i < rangeEnd, so rangeEnd - 1 is the last drawn
	 * hour.
	 */
	private int rangeEnd;
	/**
	 * Number of vertical appointment slots. It is only overwritten when a day has columnCount > 0,
	 * so otherwise the value from an earlier cell stays.
	 */
	private int parts = 1;
	private int totalWidth;
	private static final int DEFAULT_PART_HEIGHT = 20;
	/**
	 * Height of one appointment slot, set to the time bar's row height minus 2.
	 */
	private int partheight = DEFAULT_PART_HEIGHT;
	/**
	 * Total height used for hour rectangles and highlight areas.
	 */
	private int height = DEFAULT_PART_HEIGHT;
	/**
	 * Day currently being rendered; null when the last value passed in was not a
	 * DayInformationWrapper.
	 */
	private DayInformationWrapper value;

	private Color foreground;
	private Color background;
	private Color gridColor;
	private Color highlightForeground;
	private Color highlightBackground;
	private Color headerForeground;
	private Color headerBackground;

	/**
	 * Das Feld <code>intervalBegin</code> beschreibt den Anfangszeitpunkt eines
	 * selektierten Zeitintervalls.
	 */
	private Calendar intervalBegin = null;

	/**
	 * Das Feld <code>intervalEnd</code> beschreibt den Endzeitpunkt eines
	 * selektierten Zeitintervalls.
	 */
	private Calendar intervalEnd = null;

	public DefaultTimeBarCellRenderer() {
		super();
		setOpaque(true);
		setLayout(null);
		// With all range values still zero, this gives a preferred width of 0 until the first
		// renderer call.
		recalculateTotalSize();
	}

	/**
	 * Diese Methode berechnet die Breite der Komponente.
	 */
	private void recalculateTotalSize() {
		// For example, hours 8 to 18 at 40 pixels give (18 - 8) * 40 = 400 pixels.
		totalWidth = (rangeEnd - rangeBegin) * hourWidth;
		super.setPreferredSize(new Dimension(totalWidth, height));
	}

	/**
	 * Diese Methode setzt die Arbeitszeiten, die Stundenbreite und setzt die
	 * Größe der Komponente.
	 */
	@Override
	public Component getTimeBarCellRendererComponent(TimeBar timebar,
			Object value, int row, int day, int hourwidth, int rangebegin,
			int rangeend) {
		hourWidth = hourwidth;
		rangeBegin = rangebegin;
		rangeEnd = rangeend;
		// With no time bar, the colours and the selected interval keep their earlier values.
		if (timebar != null) {
			setBackground(timebar.getCellBackground());
			setForeground(timebar.getCellForeground());
			setHighlightBackground(timebar.getHighlightCellBackground());
			setHighlightForeground(timebar.getHighlightCellForeground());
			setGridColor(timebar.getGridColor());
			setHeaderBackground(timebar.getHeaderBackground());
			setHeaderForeground(timebar.getHeaderForeground());
			intervalBegin = timebar.getSelectedIntervalBegin();
			intervalEnd = timebar.getSelectedIntervalEnd();
		}
		if (value instanceof DayInformationWrapper) {
			DayInformationWrapper info = (DayInformationWrapper) value;
			if (info.columnCount > 0) {
				parts = info.columnCount;
			}

			// Takes the time bar's general row height, not the height of this row. For example, 20
			// with 3 slots gives partheight 18 and height 3 * 18 + 1 = 55.
			int rowheight = timebar != null ? timebar.getRowHeight() : DEFAULT_PART_HEIGHT;
			partheight = rowheight - 2;
			height = parts * partheight + 1;
			// A row that is too low is raised to fit every slot. Otherwise the renderer adopts the
			// existing row height so the hour rectangles fill the row.
			if (timebar != null && timebar.getRowHeight(row) < height) {
				timebar.setRowHeight(row, height);
			} else {
				if (timebar != null) {
					height = timebar.getRowHeight(row);
				}
			}
			recalculateTotalSize();

			this.value = (DayInformationWrapper) value;
		} else {
			this.value = null;
		}
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		Color old = g.getColor();
		// All filling is limited to the clip rectangle, so only the damaged part of the strip is
		// repainted.
		Rectangle rect = g.getClipBounds();
		g.setColor(getBackground());
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		// getHourAtX returns -1 outside the hour range, so the visible range falls back to the
		// first or last hour.
		int hmin = getHourAtX(rect.x);
		int hmax = getHourAtX(rect.x + rect.width);
		if (hmin < 0) {
			hmin = rangeBegin;
		}
		if (hmax < 0) {
			hmax = rangeEnd - 1;
		}
		
		//Berechnung der Selektierten Area
		Point ibeginpoint = null;
		Point iendpoint = null;
		if (value != null && value.date != null && intervalBegin != null
				&& intervalEnd != null) {

			NormalizedDate ibdate = NormalizedDate.getInstance(intervalBegin);
			int ibhour = intervalBegin.get(Calendar.HOUR_OF_DAY);
			int ibminute = intervalBegin.get(Calendar.MINUTE);
			NormalizedDate iedate = NormalizedDate.getInstance(intervalEnd);
			int iehour = intervalEnd.get(Calendar.HOUR_OF_DAY);
			int ieminute = intervalEnd.get(Calendar.MINUTE);
			// The interval covers this day only if the day lies between the begin and end dates,
			// inclusive.
			if (value.date.compareTo(ibdate) >= 0
					&& value.date.compareTo(iedate) <= 0) {
				// Es ist ein Intervall selektiert
				if (value.date.compareTo(ibdate) == 0

						&& value.date.compareTo(iedate) == 0) {
					// When the interval starts and ends on this day and lies fully before or fully
					// after the shown hours, nothing is marked.
					if ((ibhour < rangeBegin && iehour < rangeBegin)
							|| (ibhour >= rangeEnd && iehour >= rangeEnd)) {
						// Die Zeit liegt nicht in der Arbeitszeit
						// eine Selektion ist nicht notwendig.
					} else {
						// Die Zeit liegt minimum teilweise in der
						// Arbeitszeit
						ibeginpoint = new Point(0, 0);
						if (ibhour < rangeBegin) {
							ibeginpoint.x = 0;
						} else {
							if (ibhour >= rangeEnd) {
								Rectangle r = getHourRect(rangeEnd - 1);
								ibeginpoint.x = r.x + r.width;
							} else {
								// The pixel offset from the range start, for example 9:30 with
								// rangeBegin 8 and 40 pixels per hour: 360 + 20 - 320 = 60.
								ibeginpoint.x = ibhour * hourWidth
										+ ibminute * hourWidth / 60 - rangeBegin
										* hourWidth;
							}
						}
						iendpoint = new Point(rect.x + rect.width, 0);
						if (iehour >= rangeEnd) {
							Rectangle r = getHourRect(rangeEnd - 1);
							iendpoint.x = r.x + r.width;
						} else {
							if (iehour < rangeBegin) {
								iendpoint.x = 0;
							} else {
								iendpoint.x = iehour * hourWidth + ieminute
										* hourWidth / 60 - rangeBegin
										* hourWidth;
							}
						}
					}
				} else {

					// Eine Zeitselektion die Tageszeitübergreifend ist
					if (value.date.compareTo(ibdate) > 0) {

						// x = -1 marks that the interval began on an earlier day, so filling
						// starts at the clip's left edge and no begin line is drawn.
						ibeginpoint = new Point(-1, 0);
					} else {
						ibeginpoint = new Point(0, 0);
						if (ibhour < rangeBegin) {
							ibeginpoint.x = 0;
						} else {
							if (ibhour >= rangeEnd) {
								Rectangle r = getHourRect(rangeEnd - 1);
								ibeginpoint.x = r.x + r.width;
							} else {
								ibeginpoint.x = ibhour * hourWidth
										+ ibminute * hourWidth / 60 - rangeBegin
										* hourWidth;
							}
						}
					}
					if (value.date.compareTo(iedate) < 0) {
						// x = -1 marks that the interval continues past this day, so filling runs
						// to the clip's right edge and no end line is drawn.
						iendpoint = new Point(-1, 0);
					} else {
						iendpoint = new Point(rect.x + rect.width, 0);
						if (iehour >= rangeEnd) {
							Rectangle r = getHourRect(rangeEnd - 1);
							iendpoint.x = r.x + r.width;
						} else {
							if (iehour < rangeBegin) {
								iendpoint.x = 0;
							} else {
								iendpoint.x = iehour * hourWidth + ieminute
										* hourWidth / 60 - rangeBegin
										* hourWidth;
							}
						}
					}
				}
			}
		}
		if (ibeginpoint != null && iendpoint != null) {
			// Es handelt sich um eine Selektierte Area
			// Dazu wird der Bereich weiß gefüllt
			Rectangle selectedrect = new Rectangle();
			if (ibeginpoint.x < 0) {
				selectedrect.x = rect.x;
			} else {
				selectedrect.x = ibeginpoint.x;
			}
			if (iendpoint.x < 0) {
				selectedrect.width = rect.x + rect.width - selectedrect.x;
			} else {
				selectedrect.width = iendpoint.x - selectedrect.x;
			}
			g.setColor(Color.white);
			g.fillRect(selectedrect.x, rect.y, selectedrect.width, rect.height);
		}

		
		/********** HIGHLIGHTING DARSTELLEN **********/
		
		// Untergrund für Zeiten zeichnen, die hervorgehoben werden sollen
		if (value != null && value.highlightingInfo != null && value.highlightingInfo.getStart() != null && value.highlightingInfo.getEnd() != null) {
			Calendar start = value.highlightingInfo.getStart();
			int starthour = start.get(Calendar.HOUR_OF_DAY);
			int startminute = start.get(Calendar.MINUTE);
			Calendar end = value.highlightingInfo.getEnd();
			int endhour = end.get(Calendar.HOUR_OF_DAY);
			int endminute = end.get(Calendar.MINUTE);
			// A start before the range is clamped to the clip's left edge, and an end at or after
			// rangeEnd to its right edge.
			int startpositionx = starthour < rangeBegin ? rect.x
					: (starthour * hourWidth + startminute * hourWidth / 60 - rangeBegin
							* hourWidth);
			int endpositionx = -1;
			if (endhour >= rangeEnd) {
				endpositionx = rect.x + rect.width;
			} else {
				endpositionx = endhour * hourWidth + endminute * hourWidth / 60 - rangeBegin
							* hourWidth;
			}
			int width = endpositionx - startpositionx;
			// An end that is not after the start gives a zero or negative width, and then nothing
			// is drawn.
			if (width > 0) {
				g.setColor(getHighlightBackground());
				Rectangle highlightrect = new Rectangle(startpositionx, 0, width, height);
				drawHighlight(g, highlightrect);
			}
			// Auf gleiche Weise für ggf. vorhandene Pausen vorgehen
			if ((value.highlightingInfo.getPauseTimes() != null) && (value.highlightingInfo.getPauseTimes().size() > 0)) {
				// Each pause is painted after the highlight in the normal background colour, which
				// cuts it out of the highlighted area.
				for (DayInformationWrapper.HighlightingPauseInformation pauseInformation : value.highlightingInfo.getPauseTimes()) {
					start = pauseInformation.getStart();
					starthour = start.get(Calendar.HOUR_OF_DAY);
					startminute = start.get(Calendar.MINUTE);
					end = pauseInformation.getEnd();
					endhour = end.get(Calendar.HOUR_OF_DAY);
					endminute = end.get(Calendar.MINUTE);
					startpositionx = starthour < rangeBegin ? rect.x
							: (starthour * hourWidth + startminute * hourWidth / 60 - rangeBegin
									* hourWidth);
					endpositionx = -1;
					if (endhour >= rangeEnd) {
						endpositionx = rect.x + rect.width;
					} else {
						endpositionx = endhour * hourWidth + endminute * hourWidth / 60 - rangeBegin
									* hourWidth;
					}
					width = endpositionx - startpositionx;
					if (width > 0) {
						g.setColor(getBackground());
						Rectangle highlightrect = new Rectangle(startpositionx, 0, width, height);
						drawHighlight(g, highlightrect);
					}
				}
			}
		}
		
		

		if (value != null && value.appointments != null) {
			for (Appointment app : value.appointments) {
				// The slot key is linkId_appointmentId when a link id exists, otherwise only the
				// appointment id. This is the same key that getToolTipText uses.
				int index = value.getAppointmentIndex(((app.getLinkId()!=null?(app.getLinkId()+"_"+app.getAppointmentId()):String.valueOf(app.getAppointmentId()))));
				// For example, slot index 2 with partheight 18 gives ypos 37 and a bar 16 pixels
				// high, which leaves a 1-pixel gap above and below.
				int ypos = index * partheight + 1;
				int height = partheight - 2;
				Calendar start = value.getAppointmentVisibleStart(app);
				int starthour = start.get(Calendar.HOUR_OF_DAY);
				int startminute = start.get(Calendar.MINUTE);
				Calendar end = value.getAppointmentVisibleEnd(app);
				int endhour = end.get(Calendar.HOUR_OF_DAY);
				int endminute = end.get(Calendar.MINUTE);
				// Appointments that end before the first visible hour or start after the last one
				// are skipped. This works at hour level, not minute level.
				if (!(endhour < hmin || starthour > hmax)) {
					int startpositionx = starthour < rangeBegin ? 0
							: (starthour * hourWidth + startminute * hourWidth / 60 - rangeBegin
									* hourWidth);
					int endpositionx = -1;
					if (endhour >= rangeEnd) {
						Rectangle r = getHourRect(rangeEnd - 1);
						endpositionx = r.x + r.width;
					} else {
						endpositionx = endhour * hourWidth + endminute * hourWidth / 60 - rangeBegin
									* hourWidth;
					}
					int xpos = startpositionx;
					int width = endpositionx - startpositionx;
					// The child Graphics is translated and clipped to the appointment bar, so the
					// label paints at its own origin. Disposing it in finally releases it even if
					// painting fails.
					Graphics labg = g.create(xpos, ypos, width, height);
					try {
						paintAppointment(labg, new Rectangle(xpos, ypos, width, height), app);
					} finally {
						labg.dispose();
					}
				}

			}
		}

		// The grid is drawn after the appointments so the hour lines stay visible on top of the
		// bars.
		for (int i = hmin; i <= hmax; i++) {
			Rectangle hr = getHourRect(i);
			if (hr != null) {
				paintGrid(g, hr,i);
			}
		}

		//Linie für die Selektion zeichnen
		if (ibeginpoint != null && iendpoint != null) {

			// A green band is drawn on the begin side and a red band on the end side. Each has a
			// black edge line, and each is drawn only when its marker is not -1.
			if (ibeginpoint.x >= 0) {
				g.setColor(Color.green);
				g.fillRect(ibeginpoint.x, rect.y, 3, rect.height);
			}
			if (iendpoint.x > 0) {
				g.setColor(Color.red);
				g.fillRect(iendpoint.x - 2, rect.y, 3, rect.height);
			}
			g.setColor(Color.black);
			if (ibeginpoint.x >= 0) {
				g.drawLine(ibeginpoint.x, rect.y, ibeginpoint.x, rect.y
						+ rect.height);
			}
			if (iendpoint.x > 0) {
				g.drawLine(iendpoint.x, rect.y, iendpoint.x, rect.y
						+ rect.height);
			}
		}

		// The caller's colour is restored because the Graphics object is shared with later
		// painting.
		g.setColor(old);
	}

	/**
	 * Diese Methode zeichnet eine farblich hinterlegte Fläche, um
	 * Zeiten in der TimeBar hervorzuheben
	 * 
	 * @param g	{@link Graphics}
	 * @param bounds	{@link Rectangle} mit den Koordinaten, in denen die Hervorhebung dargestellt werden soll
	 */
	private void drawHighlight(Graphics g, Rectangle bounds) {
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	}
	
	/**
	 * Diese Methode zeichnet die Beschreibung in der Timebar
	 * 
	 * @param g
	 * @param bounds
	 * @param appointment
	 */
	private void paintAppointment(Graphics g, Rectangle bounds, Appointment appointment) {
		// A new JLabel is created and painted directly into the Graphics for each appointment. It
		// is never added to a container.
		JLabel label = new JLabel();
		label.setBackground(Color.blue);
		label.setOpaque(true);
		label.setBounds(bounds);
		label.setText(this.getAppointmentText(appointment));
		label.setForeground(Color.white);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.paint(g);
		label.setBounds(-bounds.x, -bounds.y, 0, 0);
	}

	private void paintGrid(Graphics g, Rectangle r, int hour) {
		Color old = g.getColor();
		g.setColor(Color.lightGray);
		g.drawLine(r.x, r.y, r.x, r.y + r.height);
		// Draws a vertical line at the left edge of each hour and a horizontal line along the
		// bottom of the row.
		g.drawLine(r.x, r.y + r.height - 1, r.x + r.width, r.y + r.height - 1);
		// Only the last hour gets a right-hand border, in the header foreground colour.
		if (hour == rangeEnd-1) {
			g.setColor(getHeaderForeground());
			g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y
					+ r.height + 1);
		}
		g.setColor(old);
	}

	/**
	 * Diese Methode liefert die Stunde, die sich in einer bestimmten x-Position
	 * der Komponente befindet.
	 * 
	 * @param x Das Feld <code>x</code> beschreibt die x-Koordinate in der Komponente
	 * 
	 * @return Diese Methode liefert die Stunde die zu der X-Koordinate gehört.
	 */
	private int getHourAtX(int x) {
		// x is reduced by one hour width per step. With rangeBegin 8 and width 40, x = 40 gives
		// hour 8 (a boundary belongs to the earlier hour), and x = 41 gives hour 9.
		for (int i = rangeBegin; i < rangeEnd; i++) {
			x -= hourWidth;
			if (x <= 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Diese Methode liefert ein Rechteck für eine bestimmte Stunde.
	 */
	private Rectangle getHourRect(int hour) {
		int x = 0;
		// Returns null for hours outside the range. Callers either check for null or pass rangeEnd
		// - 1.
		for (int i = rangeBegin; i < rangeEnd; i++) {
			if (hour == i) {
				return new Rectangle(x, 0, hourWidth, height);
			}
			x += hourWidth;
		}
		return null;
	}

	/**
	 * Diese Methode liefert den zugehörigen Tooltip zu der mouseposition.
	 * 
	 * @param event Das Feld <code>event</code> beschreibt das Mausereignis mit der Mausposition
	 * 
	 * @return Diese Methode liefert einen Tooltip, zu einem Appointment an der
	 *         Mouseposition, wenn ein passendes Appointment existiert.
	 */
	@Override
	public String getToolTipText(MouseEvent event) {
		Point p = event.getPoint();
		// The slot is found by integer division by partheight. For example, y = 40 with partheight
		// 18 gives slot 2.
		int index = p.y / partheight;
		int hour = rangeBegin + p.x / hourWidth;
		// For example, x = 70 with 40 pixels per hour and rangeBegin 8 gives hour 9 and minute 30
		// * 60 / 40 = 45.
		int minute = (p.x % hourWidth) * 60 / hourWidth;
		if (value != null && value.appointments != null
				&& value.date != null) {
			// The point in time is built on the rendered day's date. Seconds are set to 0, but
			// milliseconds keep the current clock value.
			Calendar cal = Calendar.getInstance();
			cal.set(value.date.getYear(), value.date.getMonth(), value.date
					.getDay(), hour, minute, 0);
			for (Appointment app : value.appointments) {
				if (value.getAppointmentIndex( (app.getLinkId()!=null?(app.getLinkId()+"_"+app.getAppointmentId()):String.valueOf(app.getAppointmentId())) ) == index) {
					// Returns the first appointment in the same slot whose visible start and end
					// include the time, with both ends inclusive. Otherwise the method returns
					// null.
					if (cal.compareTo(value.getAppointmentVisibleEnd(app)) <= 0
							&& cal.compareTo(value
									.getAppointmentVisibleStart(app)) >= 0) {
						return getAppointmentToolTipText(app);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Diese Methode liefert den Tooltip für ein Appointment.
	 * 
	 * @param appointment
	 * 
	 * @return Diese Methode liefert einen Tooltip für ein Appointment.
	 */
	protected String getAppointmentToolTipText(Appointment appointment) {
		return appointment.getDescription();
	}

	protected String getAppointmentText(Appointment appointment) {

		return appointment.getDescription();
	}

	/**
	 * Diese Methode liefert die Vordergrundfarbe der Komponente.
	 */
	@Override
	public Color getForeground() {
		// Returns the stored field instead of the JComponent value, so it is null until a colour
		// is set.
		return foreground;
	}

	/**
	 * Diese Methode setzt die Vordergrundfarbe der Komponente.
	 */
	@Override
	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	/**
	 * Diese Methode liefert die Hintergrundfarbe der Komponente.
	 */
	@Override
	public Color getBackground() {
		return background;
	}

	/**
	 * Diese Methode setzt die Hintergrundfarbe der Komponente.
	 */
	@Override
	public void setBackground(Color background) {
		// Stores the colour only in this field, which paint reads directly.
		this.background = background;
	}

	public Color getGridColor() {
		return gridColor;
	}

	public Color getHighlightForeground() {
		return highlightForeground;
	}

	public void setHighlightForeground(Color highlightForeground) {
		this.highlightForeground = highlightForeground;
	}

	public Color getHighlightBackground() {
		return highlightBackground;
	}

	public void setHighlightBackground(Color highlightBackground) {
		this.highlightBackground = highlightBackground;
	}

	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
	}

	public Color getHeaderForeground() {
		return headerForeground;
	}

	public void setHeaderForeground(Color headerForeground) {
		this.headerForeground = headerForeground;
	}

	/**
	 * Returns the value stored by setHeaderBackground.
	 */
	public Color getHeaderBackColor() {
		return headerBackground;
	}

	public void setHeaderBackground(Color headerBackColor) {
		this.headerBackground = headerBackColor;
	}

}
