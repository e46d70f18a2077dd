package de.selnotec.form;

import java.io.Serializable;

/**
 * Beschreibt eine Rechteckgrosse
 */
public class Size implements Serializable {

    protected static final double INCH = 25.4d;

    /** Breite in mm. */
    protected int width;

    /** Höhe in mm. */
    protected int height;

    public Size(int w, int h) {
        if (w < 0 || h < 0) throw new IllegalArgumentException("the values must be positive!");
        width = w;
        height = h;
    }

    /**
     * Takes width and height in inches; a negative value in either is rejected before anything is
     * stored.
     */
    public Size(double w, double h) {
        if (w < 0 || h < 0) throw new IllegalArgumentException("the values must be positive!");
        // Inch values are converted to whole millimetres by truncation, so 1.0 inch becomes 25 mm,
        // not 25.4 mm.
        width = (int)(w * INCH);
        height = (int)(h * INCH);
    }

    /**
     * Wandelt von mm nach inch um.
     */
    public static double toInch(int mm) {
        return (double)mm / INCH;
    }

    /**
     * Wandelt von inch in mm um.
     */
    public static int toMm(double inch) {
        // Truncates toward zero: toMm(2.0) gives 50, since 2.0 times 25.4 is 50.8.
        return (int)(inch * INCH);
    }

    /**
     * @return            Breite in mm
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return            Höhe in mm
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param w   int     Neue Breite in mm.
     * @throws IllegalArgumentException  Falls w < 0 ist.
     */
    public void setWidth(int w) {
        if (w < 0) throw new IllegalArgumentException("the values must be positive!");
        width = w;
    }

    /**
     * @param h   int     Neue Höhe in mm.
     * @throws IllegalArgumentException  Falls h < 0 ist.
     */
    public void setHeight(int h) {
        if (h < 0) throw new IllegalArgumentException("the values must be positive!");
        height = h;
    }

    /**
     * @return            Breite in Zoll (inch)
     */
    public double getWidthInInches() {
        // Round trips lose precision: 1.0 inch stored as 25 mm reads back as about 0.984 inch.
        return (double)width / INCH;
    }

    /**
     * @return            Höhe in Zoll (inch)
     */
    public double getHeightInInches() {
        return (double)height / INCH;
    }

    /**
     * @param w   double  Neue Breite in Zoll (inch).
     * @throws IllegalArgumentException  Falls w < 0 ist.
     */
    public void setWidthInInches(double w) {
        if (w < 0) throw new IllegalArgumentException("the values must be positive!");
        width = (int)(w * INCH);
    }

    /**
     * @param h   double  Neue Höhe in Zoll (inch).
     * @throws IllegalArgumentException  Falls h < 0 ist.
     */
    public void setHeightInInches(double h) {
        if (h < 0) throw new IllegalArgumentException("the values must be positive!");
        height = (int)(h * INCH);
    }

    public String toString() {
        return "" + width + "; " + height;
    }

}
