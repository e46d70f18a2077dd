/*
 * Declares what a print back end must provide: printing one form or an array of forms in a given
 * orientation, with an optional print dialog. Overloads add a currency locale, a serial listener,
 * a serial container listener or an immediately flag. Every print call returns a boolean and may
 * throw PrinterException. Printers creates the implementations named in its list resource and
 * keeps them in a registry, and Preview.print takes a Printer.
 */
package de.selnotec.form;

import java.awt.print.PrinterException;
import java.util.Locale;

/**
 * Printers creates implementations with Class.newInstance, so they need an accessible no-argument
 * constructor; the first one created becomes the default printer.
 */
public interface Printer
{
  public boolean print(final Form form, final int orientation, final boolean showPrintDialog)
      throws PrinterException;

  public boolean print(final Form[] forms, final int orientation, final boolean showPrintDialog)
      throws PrinterException;

  public boolean print(final Form form, final int orientation, final boolean showPrintDialog,
      final SerialListener properties) throws PrinterException;

  public boolean
      print(
          final Form form,
          final int orientation,
          final boolean showPrintDialog,
          final SerialContainerListener containerListener)
          throws PrinterException;

  public boolean
      print(
          final Form form,
          final int orientation,
          final boolean showPrintDialog,
          final Locale currencylocale)
          throws PrinterException;

  /**
   * This and the other array overload are the only ones that print several forms, and neither
   * takes listeners.
   */
  public boolean print(final Form[] forms, final int orientation, final boolean showPrintDialog,
      final Locale currencylocale) throws PrinterException;

  public boolean
      print(
          final Form form,
          final int orientation,
          final boolean showPrintDialog,
          final Locale currencylocale,
          final SerialListener properties)
          throws PrinterException;

  public boolean
      print(
          final Form form,
          final int orientation,
          final boolean showPrintDialog,
          final Locale currencylocale,
          final SerialContainerListener containerListener)
          throws PrinterException;

  public boolean
      print(
          final Form form,
          final int orientation,
          final boolean showPrintDialog,
          final Locale currencylocale,
          final SerialContainerListener containerListener,
          final boolean immediately)
          throws PrinterException;

  public boolean
      print(
          final Form form,
          final int orientation,
          final boolean showPrintDialog,
          final Locale currencylocale,
          final SerialListener serialListener,
          final SerialContainerListener containerListener)
          throws PrinterException;

  /**
   * This overload takes every parameter; each other overload takes a subset of these, or an array
   * of forms.
   */
  public boolean
      print(
          final Form form,
          final int orientation,
          final boolean showPrintDialog,
          final Locale currencylocale,
          final SerialListener serialListener,
          final SerialContainerListener containerListener,
          final boolean immediately)
          throws PrinterException;

  /**
   * Returns a Preview, whose own print method takes a Printer, so the two types refer to each
   * other.
   */
  public Preview getPreview();

  /**
   * Returns the description of this Printer.
   * 
   * @return the description
   */
  public String getDescription();

  /**
   * Returns the identifier of this Printer.
   * 
   * @return the identifier
   */
  public String getIdentifier();
}
