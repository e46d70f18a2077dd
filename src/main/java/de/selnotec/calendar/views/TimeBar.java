/*
 * Draws a vertical hour ruler of 24 equal rows, each showing the two-digit hour in a large font
 * with a small "00" beside it. The width and the timetable cell height are set from outside so the
 * rows line up with the day columns, where each hour spans two cells.
 */
package de.selnotec.calendar.views;

import de.selnotec.smartlaf.SmartLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;

public class TimeBar extends JComponent {

  private final int DEFAULT_TIMEBAR_MIN_WIDTH = 50;

  private final List<JPanel> labels = new ArrayList<JPanel>();

  private int width = DEFAULT_TIMEBAR_MIN_WIDTH;

  private final JPanel main = new JPanel();

  public TimeBar() {
    init();
  }

  private void init() {
    
    setLayout(new BorderLayout());
    add(main, BorderLayout.CENTER);
    // A single-column grid with one row per hour gives every hour the same height.
    main.setLayout(new GridLayout(24, 1));
    main.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, SmartLookAndFeel.getTheme()
        .getControlBorderColor()), BorderFactory.createEmptyBorder(0, 3, 0, 3)));

    for (int i = 0; i < 24; i++) {
      JPanel label = new JPanel();
      label.setLayout(new BorderLayout());
      Font f1 = new Font(label.getFont().getName(), Font.PLAIN, 18);
      Font f2 = new Font(label.getFont().getName(), Font.PLAIN, 10);

      JLabel l1 = new JLabel();
      l1.setFont(f1);
      // Pads single digits with a zero, for example 7 becomes "07" and 13 stays "13".
      l1.setText((i < 10 ? "0" : "") + i);
      l1.setHorizontalAlignment(SwingConstants.RIGHT);
      l1.setVerticalAlignment(SwingConstants.TOP);

      JLabel l2 = new JLabel();
      l2.setFont(f2);
      l2.setText("00");
      l2.setHorizontalAlignment(SwingConstants.RIGHT);
      l2.setVerticalAlignment(SwingConstants.TOP);

      label.add(l1, BorderLayout.CENTER);
      label.add(l2, BorderLayout.EAST);

      label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, SmartLookAndFeel.getTheme().getControlBorderColor()));
      labels.add(label);
      main.add(label);
    }
  }

  public void setTimeBarWidth(int width) {

    // Clamps the width to at least 50: 30 becomes 50 and 80 stays 80. Existing rows take the new
    // width only on the next setTimeTableCellHeight call.
    if (width > DEFAULT_TIMEBAR_MIN_WIDTH) this.width = width;
    else this.width = DEFAULT_TIMEBAR_MIN_WIDTH;
    
    // Keeps the current preferred height and changes only the width.
    setPreferredSize(new Dimension(this.width, getPreferredSize().height));

  }

  /**
   * Each hour row is two cells tall, so the whole bar is 48 cells high. With a cell height of 20,
   * each row is 40 pixels and the total is 960 pixels.
   */
  public void setTimeTableCellHeight(int height) {
    
    for (JPanel label : labels) {
      if (label != null) {
        label.setPreferredSize(new Dimension(width, height * 2));
      }
    }
    
    setPreferredSize(new Dimension(width, height * 24 * 2));
    repaint();
  }

}
