package de.selnotec.form;

import java.awt.print.PrinterException;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;

/**
 * Base class for Swing panels that render one or more forms, for viewing or in design mode, and
 * print them through a Printer.
 */
public abstract class Preview extends JPanel implements FormConstants {

  public Preview() {
    super();
  }

  /**
   * Sets the orientation for this Preview.
   * 
   * @param orientation the orientation
   */
  public abstract void setOrientation(int orientation);
  
  /**
   * Returns the orientation for this Preview.
   * 
   * @return the orientation
   */
  public abstract int getOrientation();
  
  /**
   * Sets the zoom level for this Preview.
   * 
   * @param zoom the zoom level
   */
  public abstract void setZoom(double zoom);
  
  /**
   * Returns the zoom level for this Preview.
   * 
   * @return the zoom level
   */
  public abstract double getZoom();
  
  /**
   * Sets the maximum pages per row for this Preview.
   * @param pagesPerRow the maximum pages per row
   */
  public abstract void setPagesPerRow(int pagesPerRow);
  
  /**
   * Returns the maximum pages per row for this Preview.
   * @return maximum pages per row
   */
  public abstract int getMaximumPagesPerRow();
  
  /**
   * Sets the form to this preview panel.
   *
   * @param form the form to set
   */
  public abstract void setForm(Form form);
  
  /**
   * Sets an array of forms to this preview panel.
   *
   * @param forms the forms to set
   */
  public abstract void setForms(Form[] forms);
  
  /**
   * Sets the given form to this Preview panel together with the listeners
   * supplying its data.
   * 
   * @param form the form to set
   * @param properties the serial listener
   * @param containerListener the listener for the container elements
   */
  public abstract void setForm(Form form, SerialListener properties,
      SerialContainerListener containerListener);
  
  /**
   * Returns the form.
   *
   * @return the form
   */
  public abstract Form getForm();
  
  /**
   * Returns all the forms.
   *
   * @return the forms
   */
  public abstract Form[] getForms();
  
  /**
   * Updates the Preview.
   */
  public abstract void update();
  
  /**
   * Adds a change listener.
   * 
   * @param l the listener
   */
  public abstract void addChangeListener(ChangeListener l);
  
  /**
   * Removes a change listener.
   * 
   * @param l the listener
   */
  public abstract void removeChangeListener(ChangeListener l);
  
  /**
   * Retrieve the selected element.
   * 
   * @return the selected element
   */
  public abstract FormElement getSelectedElement();
  
  /**
   * Sets whether this Preview should use design mode.
   *
   * @param design the designMode parameter, which specifies whether the Preview
   *         should use design mode or not
   */
  public abstract void setDesign(boolean design);
  
  /**
   * Returns whether the Preview is running in design mode or not.
   *
   * @return true, if the Preview is in design mode, otherwise false. See <CODE>setDesign</CODE>
   *             for details
   */
  public abstract boolean isDesign();
  
  /**
   * Returns the currency locale used to format the values of the Preview.
   * 
   * @return the currency locale
   */
  public abstract Locale getCurrencyLocale();

  /**
   * Sets the currency locale used to format the values of the Preview.
   *
   * @param locale the new currency locale
   */
  public abstract void setCurrencyLocale(Locale locale);
  
  /**
   * The result is whatever the Printer reports; printing failures come out as PrinterException.
   */
  public abstract boolean print(Printer printer, boolean showDialog) throws PrinterException;
  
  public abstract void setScrollPaneBorder(Border b);
  
}
