/*
 * A header label painted with a vertical two-colour theme gradient, switching to the menu
 * selection colours when highlighted. Its border draws only a right-hand divider line inside
 * 2-pixel insets. UserGroup uses it for the date header and highlights the current day.
 */
package de.selnotec.calendar.views;

import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.smartlaf.SmartTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.JLabel;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.ColorUIResource;

public class UserGroupHeaderLabel extends JLabel {

  /**
   * One instance is shared by every label; the border keeps no per-label state.
   */
  private static UserGroupHeaderBorder BORDER = new UserGroupHeaderBorder();
  
  private boolean highlight;
  
  public UserGroupHeaderLabel() {
    super();
    setBorder(BORDER);
  }

  public UserGroupHeaderLabel(String txt) {
    super(txt);
    setBorder(BORDER);
  }
  

  public boolean isHighlight() {
    return highlight;
  }

  /**
   * Does not repaint by itself; the new colours appear on the next paint.
   */
  public void setHighlight(boolean highlight) {
    this.highlight = highlight;
  }

  @Override
  public void paintComponent(Graphics g) {
    
    Graphics2D g2 = (Graphics2D)g;
    
    Color oldcolor = g2.getColor();
    Paint oldpaint = g2.getPaint();
    
    int w = getWidth();
    int h = getHeight();
    
    ColorUIResource[] cols;
    
    if (highlight) cols = SmartLookAndFeel.getTheme().getMenuSelectionBackgroundColors();
    else cols = SmartLookAndFeel.getTheme().getTableHeaderBackgroundColors();
    
    // Runs from cols[0] at the top to cols[1] at the bottom row, so each theme array needs at
    // least two colours.
    g2.setPaint(new GradientPaint(0, 0, cols[0], 0, h - 1, cols[1]));
    
    g2.fillRect(0,0,w,h);
    
    g2.setPaint(oldpaint);
    
    g2.setColor(oldcolor);
    
    // Called after the fill, so the label's text and icon are drawn on top of the gradient.
    super.paintComponent(g);
  }
  
  
  
  private static class UserGroupHeaderBorder extends AbstractBorder {
    
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
      
      // Shifts the origin to the border's corner so the line uses local coordinates; the shift is
      // undone at the end.
      g.translate(x,y);
      
      Graphics2D g2 = (Graphics2D)g;
      
      Composite orgcomp = g2.getComposite();
      Color orgcol = g2.getColor();
      Paint orgpaint = g2.getPaint();

      SmartTheme theme = SmartLookAndFeel.getTheme();

      g.setColor(theme.getControlBorderColor());
      g.drawLine(w-1,0,w-1,h-1);
      
      g2.setPaint(orgpaint);
      g2.setColor(orgcol);
      g2.setComposite(orgcomp);

      g.translate(-x,-y);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets newInsets) {
      // Writes into the supplied Insets object and returns it instead of allocating a new one.
      newInsets.set(2,2,2,2);
      return newInsets;
    }
    
  }

}
