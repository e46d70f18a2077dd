/*
 * Request with tag 31 that sends only its tag and reads back one zero-terminated text. The other
 * methods parse that text after the read. findVersionToken picks the first token separated by
 * space, tab or newline that starts with V and has a second dot after the first, and the getters
 * parse numbers from it.
 */
package peltanex;

import java.util.StringTokenizer;

public final class VersionParser extends AbstractRequest
{
  private static final LengthValue TYPE_TAG = new LengthValue(31);
  private ZeroTermString versionText = new ZeroTermString();

  public VersionParser(ConnectionContext ctx)
  {
    synchronized(ctx)
    {
      ctx.removeListener(this);
      ctx.addListener(this);
    }
  }

  public final String getVersionText()
  {
    return versionText.value;
  }

  public final String findVersionToken()
  {
    StringTokenizer tokens = new StringTokenizer(versionText.value," \t\n");

    while (tokens.hasMoreTokens())
    {
      String token = tokens.nextToken();
      // The first dot must not be at position 0, and a second dot must follow it: "V3.0.1"
      // matches, "V3.0" does not.
      if (token.startsWith("V") && token.indexOf('.') > 0 && token.indexOf('.', token.indexOf('.') + 1) > 0)
        return token;
    }

    // An empty result makes getMajorVersion and getMinorVersion throw
    // StringIndexOutOfBoundsException from substring.
    return "";
  }

  public final int getMajorVersion()
  {
    String token = findVersionToken();
    // Digits between V and the first dot: "V3.0.1" gives 3; non-digits there throw
    // NumberFormatException.
    return Integer.parseInt(token.substring(1, token.indexOf('.')));
  }

  public final int getMinorVersion()
  {
    String token = findVersionToken();
    int index = token.indexOf('.') + 1;
    // Digits between the first and second dot: for "V3.0.1", index is 3 and the second dot is at
    // 4, giving "0".
    return Integer.parseInt(token.substring(index,token.indexOf('.',index)));
  }

  public final Listener[] getFieldsForWrite(ConnectionContext ctx)
  {
    return new Listener[] { TYPE_TAG };
  }

  public final Listener[] getFieldsForRead()
  {
    return new Listener[] { versionText };
  }
}
