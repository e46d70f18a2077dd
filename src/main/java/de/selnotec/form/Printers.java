package de.selnotec.form;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The Printers Class. It is used to keep a set of registered printers. The
 * printers named in the printers list resource are registered on class load.
 */
public class Printers
{
  /**
   * the classpath resource holding the printers list
   */
  private final static String PRINTERS_LIST = "de/selnotec/form/printers.list";

  /**
   * Raw shared registry, guarded by locking on the list itself. The first printer loaded becomes
   * the default.
   */
  private static List printers = new LinkedList();

  private static Printer defaultPrinter;

  /**
   * Runs once when the class loads. Each name in the list resource is created with its no-argument
   * constructor.
   */
  static
  {
    try
    {
      ClassLoader cl = Printers.class.getClassLoader();
      InputStream in;
      if (cl == null)
      {
        in = ClassLoader.getSystemResourceAsStream(PRINTERS_LIST);
      }
      else
      {
        in = cl.getResourceAsStream(PRINTERS_LIST);
      }
      // available() is taken as the whole resource length, and a single read() is assumed to fill
      // the buffer.
      int len = in.available();
      byte[] clist = new byte[len];
      in.read(clist, 0, len);
      in.close();
      // Decoded with the platform default charset. Names may be separated by whitespace, ';', ','
      // or ':'.
      String list = new String(clist);
      StringTokenizer st = new StringTokenizer(list, " \t\n\r\f;,:");
      String name;
      while (st.hasMoreTokens())
      {
        name = st.nextToken();
        // A failing entry is reported and skipped, so the other printers still load.
        try
        {
          // Also used with a null loader, in which case forName uses the bootstrap loader.
          Class pclass = Class.forName(name, true, cl);
          Printer printer = (Printer) pclass.newInstance();
          if (defaultPrinter == null)
            defaultPrinter = printer;
          printers.add(printer);
        }
        catch (Exception ex)
        {
          System.err.println("error while creating printer: " + name);
          ex.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Removes all printers from the list of printers
   */
  public static void clear()
  {
    synchronized (printers)
    {
      printers.clear();
      // The default is cleared as well, so no removed printer stays the default.
      defaultPrinter = null;
    }
  }

  /**
   * Retrieves the default printer.
   * 
   * @return the default printer
   */
  public static Printer getDefaultPrinter()
  {
    return defaultPrinter;
  }

  /**
   * Set a new printer as default printer.
   * 
   * @param printer the printer to be the default printer
   */
  public static void setDefaultPrinter(Printer printer)
  {
    synchronized (printers)
    {
      // The default does not have to be in the list and is not added to it.
      defaultPrinter = printer;
    }
  }

  /**
   * Add a new printer the Printers.
   * 
   * @param printer the printer to add
   */
  public static void addPrinter(final Printer printer)
  {
    if (printer != null)
    {
      synchronized (printers)
      {
        // Duplicates are skipped according to the printer's equals.
        if (!printers.contains(printer))
          printers.add(printer);
      }
    }
  }

  /**
   * Retrieve all the printers.
   * 
   * @return the printers
   */
  public static Printer[] getPrinters()
  {
    // The size is read outside the lock; if another thread adds a printer before the copy, the
    // array is too small for it.
    Printer[] array = new Printer[printers.size()];
    synchronized (printers)
    {
      int i = 0;
      Iterator it = printers.iterator();
      while (it.hasNext())
      {
        array[i] = (Printer) it.next();
        i++;
      }
    }
    return array;
  }

  /**
   * Remove a printer from the printers.
   * 
   * @param printer the printer to remove
   */
  public static void removePrinter(final Printer printer)
  {
    if (printer != null)
    {
      synchronized (printers)
      {
        // Removing the default printer does not clear defaultPrinter.
        printers.remove(printer);
      }
    }
  }
}
