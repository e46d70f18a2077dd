/*
 * Sets up the JVM for the Peltanex kernel's Java extension and loads classes for it. initJVM
 * checks the kernel API version, initializes the JDBC driver, routes System.out and System.err
 * into a TBXComanPrintStream and installs a security manager if none is set. Instances look up
 * classes in a fixed order: the parent, two native lookups, and the system loader. Static helpers
 * convert the engine's byte encodings of numbers, datetimes and timespans to java.math and
 * java.sql values and back, through NumericValue, TBDatetime or TBTimespan. Most methods let
 * checked exceptions escape undeclared, through rethrow or @SneakyThrows.
 */
package peltanex.tbx.coman;

import lombok.SneakyThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

import peltanex.NumericValue;
import peltanex.PermissionSecurityManager;
import peltanex.tbx.types.TBDatetime;
import peltanex.tbx.types.TBTimespan;

public final class TBXComanClassLoader extends java.lang.ClassLoader
{
  /**
   * Cached driver class; initJVM loads it by name on the first call and reuses it afterwards.
   */
  private static Class driverClass;
  
  /**
   * Native lookup of a class stored in the server; loadClass treats a null return as not found and
   * moves on to the next source.
   */
  private native static final Class getclass(String name);

  /**
   * Native lookup in stored jars; loadClass tries it only after getclass returns null.
   */
  private native static final Class getjars(String name);

  public static final TBXComanPrintStream initJVM(String permissionSpec, boolean rawMode, int kernelAPIVersion)
  {
    try
    {
    	// Only kernel API version 2 is accepted. Any other value fails with a message showing both
    	// versions; for example, 3 is shown as (200+3)/100 = 2.03.
    	if (kernelAPIVersion != 2)
	  throw new Exception("\n" +
	    "  Peltanex Kernel Java API: " + ((200.0+kernelAPIVersion)/100) + "\n" +
	    "  JDBC Kernel Extension API: " + 2.02);
        // Class.forName initializes the driver class before DriverManager is asked for the default
        // connection. The connection object returned on the next line is not kept.
        Class.forName((driverClass == null ? (driverClass = loadClassByName("peltanex.jdbc.Driver")):driverClass).getName());
	DriverManager.getConnection("jdbc:peltanex:default:connection");

        TBXComanPrintStream ps = new TBXComanPrintStream(rawMode);
        // From here on, System.out and System.err both write into ps, so later prints, including
        // finalize's, go through it.
        System.setOut(new PrintStream(ps));
        System.setErr(System.out);
        // An existing security manager is left in place; permissionSpec is used only when none is
        // installed.
        if (System.getSecurityManager() == null)
	  System.setSecurityManager(new PermissionSecurityManager(permissionSpec));
	return ps;
    }
    catch (Throwable t)
    {
      // Any failure, checked or not, reaches the caller unchanged and undeclared.
      throw rethrow(t);
    }
  }

  public static final void exitJVM()
  {
    // Exits with status 1 in every case.
    System.exit(1);
  }
  
  /**
   * The first non-null result ends the search. ClassLoader.loadClass on the parent reports a miss
   * by throwing ClassNotFoundException, which then leaves this method through rethrow.
   */
  public final Class loadClass(String name, boolean resolve)
  {
    try
    {
	// try to load internal Java classes
	Class result = findLoadedClass(name);
	// java., com.sun.tools. and peltanex. names go to the parent first, so stored classes cannot
	// replace them.
	if (result == null && (name.startsWith("java.") || name.startsWith("com.sun.tools.") || name.startsWith("peltanex.")))
	  result = getParent().loadClass(name);

	// try to load a server stored class	
	if (result == null) result = getclass(name); 

	// try to load a jar stored class	
	if (result == null) result = getjars(name); 

	// try again to load other internal Java classes
	if (result == null) result = getParent().loadClass(name);

	// try again to load other Java classes
	if (result == null) result = findSystemClass(name);

	if (result == null) throw new ClassNotFoundException(name);

	if (resolve) resolveClass(result);
	return result;
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  /**
   * Defines no bytes itself; it only returns a class this loader has already loaded, or null.
   */
  public final Class findClass(String name)
  {
    return findLoadedClass(name);
  }

  public static final byte[] describe(Throwable t)
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // The stack trace is written with the platform default charset and returned as raw bytes.
    t.printStackTrace(new PrintStream(new DataOutputStream(bos)));
    return bos.toByteArray();
  }

  protected final void finalize()
  {
    // Prints to whatever System.out currently is, which after initJVM is the TBXComanPrintStream.
    System.out.println("finalize TBXComanClassLoader " + this);
  }

  /**
   * Returns the bytes of one class file from an in-memory jar, or null when the entry is absent or
   * the jar can't be read.
   */
  public final byte[] loadClassFromJar(String name, byte[] jar)
  {
    try
    {
    JarInputStream jis = new JarInputStream(new DataInputStream(new ByteArrayInputStream(jar)));
	ZipEntry je = jis.getNextJarEntry();
	// For example, "pkg.sub.Foo" becomes "pkg/sub/Foo.class", the form that jar entry names use.
	name = name.replace('.','/') + ".class";
	// Entries are scanned in stream order, and the first exact match wins.
	while (je != null && ! je.getName().equals(name))
	  je = jis.getNextJarEntry();
	if (je == null) return null;
	// The scratch buffer is sized to the whole jar, which bounds any single read of an entry.
	byte[] data = new byte[jar.length];
	// an entry may arrive in several chunks, so read it up to its end
	ByteArrayOutputStream result = new ByteArrayOutputStream();
	int ndata;
	// read returns -1 at the end of the current entry, which ends the loop.
	while ((ndata = jis.read(data,0,data.length)) > 0)
	  result.write(data, 0, ndata);
	return result.toByteArray();
    }
    catch (java.io.IOException ioe)
    {
	return null;
    }
  }

  @SneakyThrows
  public static final BigDecimal createBigDecimal(byte[] des)
  {
    // Decodes the engine's numeric byte form by loading it into a NumericValue and reading it back
    // as a BigDecimal.
    NumericValue nv = new NumericValue();
    nv.setInternalValue(des);
    return nv.getBigDecimal();
  }

  @SneakyThrows
  public static final byte[] convertBigDecimal(BigDecimal bd)
  {
    // Reverse of createBigDecimal: the value is set on a NumericValue and its encoded bytes are
    // returned.
    NumericValue nv = new NumericValue();
    nv.setBigDecimal(bd);
    byte res[] = nv.encode();
    return res;
  }

  public static final Timestamp createDatetime0(int dateInDays, short[] timeInMillis)
  {
    // The three createDatetime variants build the same TBDatetime from a day count and time parts;
    // they differ only in which java.sql view they return.
    return new TBDatetime(dateInDays, timeInMillis).getTimestamp();
  }

  public static final Date createDatetime1(int dateInDays, short[] timeInMillis)
  {
    return new TBDatetime(dateInDays, timeInMillis).getDate();
  }

  public static final Time createDatetime2(int dateInDays, short[] timeInMillis)
  {
    return new TBDatetime(dateInDays, timeInMillis).getTime();
  }

  /**
   * Overloads are chosen by static type, so a Timestamp argument goes to the Timestamp version
   * even though Time and Timestamp both extend java.util.Date.
   */
  public static final byte[] convertDatetime(Date d)
  {
    TBDatetime dt = new TBDatetime();
    dt.setDate(d);
    byte res[] = dt.getInternalValue();
    return res;
  }

  public static final byte[] convertDatetime(Time t)
  {
    TBDatetime dt = new TBDatetime();
    dt.setTime(t);
    byte res[] = dt.getInternalValue();
    return res;
  }

  public static final byte[] convertDatetime(Timestamp ts)
  {
    TBDatetime dt = new TBDatetime();
    dt.setTimestamp(ts);
    byte res[] = dt.getInternalValue();
    return res;
  }

  public static final Timestamp createTimespan0(int dateInDays, int[] daytimeInMillis)
  {
    // The span is the sum of the date part and the time part in milliseconds; for example,
    // 86,400,000 + 3,600,000 = 90,000,000.
    TBDatetime dt = new TBTimespan(dateInDays, daytimeInMillis);
    return new Timestamp(dt.getDate().getTime() + dt.getTime().getTime());
  }

  public static final Date createTimespan1(int dateInDays, int[] daytimeInMillis)
  {
    TBDatetime dt = new TBTimespan(dateInDays, daytimeInMillis);
    // Same sum as createTimespan0, returned as a java.sql.Date.
    return new Date(dt.getDate().getTime() + dt.getTime().getTime());
  }

  public static final Time createTimespan2(int dateInDays, int[] daytimeInMillis)
  {
    TBDatetime dt = new TBTimespan(dateInDays, daytimeInMillis);
    // Same sum as createTimespan0, returned as a java.sql.Time.
    return new Time(dt.getDate().getTime() + dt.getTime().getTime());
  }

  public static final byte[] convertTimespan(Date d)
  {
    // Timespan counterparts of convertDatetime: the value is set on a TBTimespan and its internal
    // bytes are returned.
    TBTimespan dt = new TBTimespan();
    dt.setDate(d);
    byte res[] = dt.getInternalValue();
    return res;
  }

  public static final byte[] convertTimespan(Time t)
  {
    TBTimespan dt = new TBTimespan();
    dt.setTime(t);
    byte res[] = dt.getInternalValue();
    return res;
  }

  public static final byte[] convertTimespan(Timestamp ts)
  {
    TBTimespan dt = new TBTimespan();
    dt.setTimestamp(ts);
    byte res[] = dt.getInternalValue();
    return res;
  }

  static Class loadClassByName(String name)
  {
    try 
    { 
	return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    { 
	// Turns a missing class into NoClassDefFoundError, an unchecked error that carries the same
	// message.
	throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // rethrows any exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
  {
    // The erased cast lets a checked Throwable be thrown without a throws clause. Callers write
    // throw rethrow(t) so the compiler sees the path end, although this method never returns.
    throw (T) t;
  }
}
