package de.selnotec.form;

import java.io.Serializable;

/**
 * Page margins stored as whole millimetres; the inch methods convert through 25.4 mm per inch.
 */
public class Margin implements Serializable {

  /**
   * a constant to compute the milimeters back to inches
   */
  protected final static double INCH = 25.4;

  /**
   * Creates a Margin object with the given margins in mm.
   *
   * @param top the top margin in mm
   * @param left the left margin in mm
   * @param bottom the bottom margin in mm
   * @param right the right margin in mm
   */
  public Margin(int top, int left, int bottom, int right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  /**
   * Creates a Margin object with the given margins in inches.
   *
   * @param top the top margin in inches
   * @param left the left margin in inches
   * @param bottom the bottom margin in inches
   * @param right the right margin in inches
   */
  public Margin(double top, double left, double bottom, double right) {
    // Each value is truncated toward zero, e.g. 0.5 in = 12.7 mm becomes 12.
    this.top = (int)(top * INCH);
    this.left = (int)(left * INCH);
    this.bottom = (int)(bottom * INCH);
    this.right = (int)(right * INCH);
  }

  /**
   * the top margin
   */
  protected int top;

  /**
   * the left margin
   */
  protected int left;

  /**
   * the bottom margin
   */
  protected int bottom;

  /**
   * the right margin
   */
  protected int right;

  /**
   * Returns the given value in mm as value in inches.
   *
   * @param mm the value in mm which should be converted to inches
   *
   * @return the given value converted to a value in inches
   */
  public static double toInch(int mm) {
    // e.g. 254 mm gives 10.0 in.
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
    // The cast truncates, e.g. 1.0 in gives 25, not 25.4; negative input truncates toward zero.
    return (int)(inches * INCH);
  }

  /**
   * Returns the top margin
   *
   * @return the top margin
   */
  public int getTop() {
    return top;
  }

  /**
   * Returns the left margin
   *
   * @return the left margin
   */
  public int getLeft() {
    return left;
  }

  /**
   * Returns the bottom margin
   *
   * @return the bottom margin
   */
  public int getBottom() {
    return bottom;
  }

  /**
   * Returns the right margin
   *
   * @return the right margin
   */
  public int getRight() {
    return right;
  }

  /**
   * Sets the top margin
   *
   * @param top the new top margin
   */
  public void setTop(int top) {
    this.top = top;
  }

  /**
   * Sets the left margin
   *
   * @param left the new left margin
   */
  public void setLeft(int left) {
    this.left = left;
  }

  /**
   * Sets the bottom margin
   *
   * @param bottom the new bottom margin
   */
  public void setBottom(int bottom) {
    this.bottom = bottom;
  }

  /**
   * Sets the right margin
   *
   * @param right the new right margin
   */
  public void setRight(int right) {
    this.right = right;
  }

  /**
   * Returns the top margin in Inch
   *
   * @return the top margin
   */
  public double getTopInInches() {
    return ((double)(top))/INCH;
  }

  /**
   * Returns the left margin in Inch
   *
   * @return the left margin
   */
  public double getLeftInInches() {
    return ((double)(left))/INCH;
  }

  /**
   * Returns the bottom margin in Inch
   *
   * @return the bottom margin
   */
  public double getBottomInInches() {
    return ((double)(bottom))/INCH;
  }

  /**
   * Returns the right margin in Inch
   *
   * @return the right margin
   */
  public double getRightInInches() {
    return ((double)(right))/INCH;
  }


  /**
   * Sets the top margin in Inch
   *
   * @param top the new top margin
   */
  public void setTopInInches(double top) {
    // Truncated to whole mm, so setTopInInches(1.0) followed by getTopInInches() gives about
    // 0.984, not 1.0.
    this.top = (int)(top*INCH);
  }

  /**
   * Sets the left margin in Inch
   *
   * @param left the new left margin
   */
  public void setLeftInInches(double left) {
    this.left = (int)(left*INCH);
  }

  /**
   * Sets the bottom margin in Inch
   *
   * @param bottom the new bottom margin
   */
  public void setBottomInInches(double bottom) {
    this.bottom = (int)(bottom*INCH);
  }

  /**
   * Sets the right margin in Inch
   *
   * @param right the new right margin
   */
  public void setRightInInches(double right) {
    this.right = (int)(right*INCH);
  }
  
  public String toString() {
      // Values are listed top, left, bottom, right, in mm.
      return top + "; " + left + "; " + bottom + "; " + right;
  }
}
