package de.selnotec.form;

import java.io.Serializable;

/**
 * Point on the page stored in whole millimetres. Coordinates are never negative, and alignment is
 * always 2 or 4.
 */
public class Position implements Serializable, FormConstants {
  
  /**
   * a constant to compute the milimeters back to inches
   */
  protected static final double INCH = 25.4;

  /**
   * Creates a Position object; the position has the point (<CODE>x</CODE>,
   * <CODE>y</CODE>).
   * 
   * @param align the alignment of this position
   * @param x the x position in mm
   * @param y the y position in mm
   */
  public Position(int align, int x, int y) {
    // Negative coordinates are rejected here, and zero is allowed despite the message text.
    if(x >= 0 && y >= 0) {
      // Any alignment other than 2 or 4 is silently replaced by 2.
      if (align == 2 || align == 4)
        alignment = align;
      else
        alignment = 2;
      this.x = x;
      this.y = y;
    }
    else {
        throw new IllegalArgumentException("the position values must be positive!");
    }
  }

  /**
   * Creates a Position object; the position has the point (<CODE>x</CODE>,
   * <CODE>y</CODE>).
   * 
   * @param align the alignment of this position
   * @param x the x position in inches
   * @param y the y position in inches
   */
  public Position(int align, double x, double y) {
    if(x < 0 || y < 0) {
      throw new IllegalArgumentException("the position values must be positive!");
    }
    else {
      if (align == 2 || align == 4)
        alignment = align;
      else
        alignment = 2;
      // Truncated to whole mm, e.g. 1.0 in becomes 25.
      this.x = (int)(x * INCH);
      this.y = (int)(y * INCH);
    }
  }

  /**
   * Returns the given value in mm as value in inches.
   *
   * @param mm the value in mm which should be converted to inches
   *
   * @return the given value converted to a value in inches
   */
  public static double toInch(int mm) {
    return ((double)mm)/INCH;
  }

  /**
   * Returns the given value in inches as value in mm.
   *
   * @param inches the value in inches which should be converted to mm
   *
   * @return the given value converted to a value in mm
   */
  public static int toMm(double inches) {
    return (int)(inches * INCH);
  }

  /**
   * the alignment of this position object
   */
  protected int alignment;

  /**
   * the x position in mm
   */
  protected int x;
  
  /**
   * the y position in mm
   */
  protected int y;

  /**
   * Returns the alignment of this position
   * 
   * @return the alignment
   */
  public int getAlignment() {
    return alignment;
  }

  /**
   * Sets the alignment of this position; the alignment is only set if it is
   * either 2 or 4, otherwise 2 is used.
   *
   * @param align the new alignment attribute
   */
  public void setAlignment(int align) {
    if (align == 2 || align == 4)
      alignment = align;
    else
      alignment = 2;
  }

  /**
   * Returns the x position in mm
   * 
   * @return the x position
   */
  public int getX() {
    return x;
  }
  
  /**
   * Returns the y position in mm
   * 
   * @return the y position
   */
  public int getY() {
    return y;
  }
  
  /**
   * Sets the x position in mm
   *
   * @param x the new x position
   */
  public void setX(int x) {
    // A rejected value leaves the old coordinate unchanged.
    if (x < 0)
      throw new IllegalArgumentException("the position values must be positive!");
    else
      this.x = x;
  }

  /**
   * Sets the y position in mm
   *
   * @param y the new y position
   */
  public void setY(int y) {
    if (y < 0)
      throw new IllegalArgumentException("the position values must be positive!");
    else
      this.y = y;
  }

  /**
   * Returns the x position in Inch
   * 
   * @return the x position
   */
  public double getXInInches() {
    return ((double)x)/INCH;
  }
  
  /**
   * Returns the y position in Inch
   * 
   * @return the y position
   */
  public double getYInInches() {
    return ((double)y)/INCH;
  }
  
  /**
   * Sets the x position in Inch
   *
   * @param x the new x position
   */
  public void setXInInches(double x) {
    // The check runs before conversion, so inputs between -0.039 and 0 in are already refused,
    // even though they would truncate to 0 mm.
    if (x < 0)
      throw new IllegalArgumentException("the position values must be positive!");
    else
      this.x = (int)(x*INCH);
  }

  /**
   * Sets the y position in Inch
   *
   * @param y the new y position
   */
  public void setYInInches(double y) {
    if (y < 0)
      throw new IllegalArgumentException("the position values must be positive!");
    else
      this.y = (int)(y*INCH);
  }
}
