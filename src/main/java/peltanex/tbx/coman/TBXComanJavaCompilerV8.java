/*
 * Compiles one in-memory Java source into class file bytes with the javac v8 compiler.
 * classForSource sends System.out and System.err into buffers, builds the options and symbol
 * table, and compiles sourceName; openSource returns the same source bytes for any requested name,
 * and writeClass keeps the generated class in compiledClass instead of writing a file.
 */
package peltanex.tbx.coman;

import com.sun.tools.javac.v8.JavaCompiler;
import com.sun.tools.javac.v8.code.ClassReader;
import com.sun.tools.javac.v8.code.ClassWriter;
import com.sun.tools.javac.v8.code.Symbol;
import com.sun.tools.javac.v8.comp.Symtab;
import com.sun.tools.javac.v8.util.Hashtable;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public final class TBXComanJavaCompilerV8 extends JavaCompiler
{
  private byte[] compiledClass;
  private byte[] sourceBytes;
  private Symtab symtab;
  
  private TBXComanJavaCompilerV8(Log log, Symtab symtab, Hashtable options, byte[] sourceBytes)
  {
    super(log, symtab, options);
    this.symtab = symtab;
    this.sourceBytes = sourceBytes;
  }

  /**
   * The classpath is the running JVM's java.class.path, and -g is added only when debugInfo is
   * set; if no class was written, the captured stderr text becomes the message of a thrown
   * Throwable, which rethrow lets escape unchecked.
   */
  public static byte[] classForSource(String sourceName, byte[] source, boolean debugInfo)
  {
    try
    {
	Hashtable options = new Hashtable();
	ByteArrayOutputStream cFlow = new ByteArrayOutputStream(0);
	ByteArrayOutputStream errFlow = new ByteArrayOutputStream(1024);
	java.io.PrintStream oldOut = System.out;
	java.io.PrintStream oldErr = System.err;

	System.setOut(new java.io.PrintStream(cFlow));
	System.setErr(new java.io.PrintStream(errFlow));

	options.put("-classpath", System.getProperty("java.class.path"));
	if (debugInfo)
	  options.put("-g", "");
	Symtab symtab = new Symtab(new ClassReader(options), new ClassWriter(options));
	TBXComanJavaCompilerV8 c =
	  new TBXComanJavaCompilerV8(new Log(options.get("-prompt") != null, options.get("-nowarn") == null),
						  symtab,
						  options,
						  source);
	c.compile(List.make(new String(sourceName)));
	if (c.compiledClass == null)
	{
	    c.compiledClass = errFlow.toByteArray();
	    System.setOut(oldOut);
	    // Both streams go back to the saved stdout and stderr.
	    System.setErr(oldErr);
	    throw new Throwable(errFlow.toString());
	}
	System.setOut(oldOut);
	System.setErr(oldErr);
	return c.compiledClass;
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  public final void writeClass(Symbol.ClassSymbol c)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(out);

    symtab.writer.writeClassFile(dos, c);

    // Each call replaces compiledClass, so when several classes are written only the last one is
    // returned.
    compiledClass = out.toByteArray();
  }
  
  public final InputStream openSource(String name)
  {
    return new DataInputStream(new ByteArrayInputStream(sourceBytes));
  }

  // rethrows any exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
  {
    throw (T) t;
  }
}
