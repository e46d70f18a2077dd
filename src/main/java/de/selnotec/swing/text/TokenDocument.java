package de.selnotec.swing.text;

import java.awt.Toolkit;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Das Document zeigt einen String an, dass auf einen anderen String analog gemappt wurde.
 * So kann man beliebige andere Strings durch Variablen (tokens) darstellen lassen. Es wird
 * automatisch zwischen internem String und dem angezeigten String (GUI String) unterschieden.
 */
public class TokenDocument extends FormattedDocument
{
  /**
   * Die maximale Anzahl an Zeichen.
   */
  private int maxCharacters = -1;
  
  /**
   * Die minimale Anzahl an Zeichen.
   */
  private int minCharacters = -1;
  
  /**
   * Flag, ob alle eingegebenen Zeichen in Grossbuchstaben umgewandelt werden sollen.
   */
  private boolean upperCase = false;
  
  /**
   * Default Wert fuer den Text.
   */
  private String defaultValue;
  
  /**
   * Die Map der Key-Value Paare
   */
  private final Map tokens = new TreeMap();
  
  /**
   * Die Liste der aktuellen Tokens und Strings.
   */
  private List actualValue = new LinkedList(); // Liste der internen Objects
  
  /**
   * Erstellt den String, der intern gespeichert wird.
   */
  private String buildActualString()
  {
    StringBuffer str = new StringBuffer();
          
    Iterator it = actualValue.iterator();
        
    while (it.hasNext())
    {
      Token t = (Token)it.next();

      str.append(t.token);
    }
        
    return str.toString();
  }
  
  /**
   * Zerlegt einen String in Tokens und normale Strings und liefert die Verschiebung des Offsets zurueck, falls Tokens gefunden werden
   * und nur dann, wenn innerhalb des neuen Tokens geschrieben wird.
   */
  private int parseToken(List l, Token t, int splitindex)
  {
    int diff = 0;
    
    boolean found = false;
    
    Iterator it = tokens.entrySet().iterator();
    
    while (!found && it.hasNext())
    {
      Map.Entry entry = (Map.Entry)it.next();
      
      String key = (String)entry.getKey();
      
      int indexof = t.token.indexOf(key);
      
      if (indexof!=-1)
      {
        // start is the display length of actualValue. This is still the list from before the
        // insert, since the caller assigns actualValue only after parsing.
        int start = 0;
        Iterator valueIt = actualValue.iterator();
      
        while (valueIt.hasNext())
        {
          start += ((Token)valueIt.next()).descString.length();
        }
        
        // vor dem Token
        if (indexof>0)
        {
          Token newtoken = new Token();
          newtoken.isToken = false;
          newtoken.token = t.token.substring(0,indexof);
          newtoken.descString = newtoken.token;
          
          if (splitindex+diff>start)
          {
            diff += parseToken(l,newtoken,splitindex+diff);
          }
          else
          {
            parseToken(l,newtoken,splitindex+diff);
          }
        
          start = 0;
          valueIt = actualValue.iterator();
      
          while (valueIt.hasNext())
          {
            start += ((Token)valueIt.next()).descString.length();
          }
        }
      
        // Token
        Token newtoken = new Token();
        newtoken.isToken = true;
        newtoken.token = key;
        newtoken.descString = (String)entry.getValue();
        
        l.add(newtoken);
        
        if (splitindex+diff>=start)
        {
          // The caret lies after the whole key, so it moves by the length difference between
          // display text and key. For example, with "%t" shown as "Tool" the difference is 4-2=2.
          if (splitindex+diff>start+key.length())
          {
            diff += newtoken.descString.length()-newtoken.token.length();
          }
          else
          {
            // Otherwise the caret lay inside the key, so it is moved to the end of the display
            // text.
            diff += (start + newtoken.descString.length())-(splitindex+diff);
          }
        }
        
        // Weiterparsen
        start += newtoken.descString.length();
        if (indexof+key.length()<t.token.length())
        {
          newtoken = new Token();
          newtoken.isToken = false;
          newtoken.token = t.token.substring(indexof+key.length(),t.token.length());
          newtoken.descString = newtoken.token;
          
          if (splitindex+diff>start)
          {
            diff += parseToken(l,newtoken, splitindex+diff);
          }
          else
          {
            parseToken(l,newtoken,splitindex+diff);
          }
        }
      
        found = true;
      }
    }
    
    if (!found)
    {
      l.add(t);
    }
    
    return diff;
  }
  
  /**
   * Fuegt ein Token hinzu.
   *
   * @param      token          der Tokenname (z.B. %t).
   * @param      replacestring  der String, mit dem das Token ersetzt werden soll (z.B. Tool).
   */
  public void addToken(String token, String replacestring)
  {
    tokens.put(token,replacestring);
  }
  
  /**
   * Entfernt das Token mit dem angegebenen Namen.
   *
   * @param      token    der Tokenname (z.B. %t).
   */
  public void removeToken(String token)
  {
    tokens.remove(token);
  }
  
  /**
   * Loescht alle Tokens.
   */
  public void removeAllTokens()
  {
    tokens.clear();
  }
  
  /**
   * Mit dieser Methode kann man die Liste der Tokens neu setzen. Alle alten Tokens werden geloescht. Man
   * uebergibt eine Map mit entsprechenden Key/Value Paaren, wobei die Keys die Tokennamen und die Values
   * die anzuzeigenden Namen sind. z.B. %t - Tool oder $t - Table usw.
   *
   * @param      newTokens   die neuen Tokens, die die alten ersetzen sollen.
   */
  public void setTokens(Map newTokens)
  {
    tokens.clear();
    
    Iterator it = newTokens.entrySet().iterator();
    
    while (it.hasNext())
    {
      Map.Entry entry = (Map.Entry)it.next();
      
      this.addToken(entry.getKey().toString(),entry.getValue().toString());
    }
  }
  
  /**
   * In einem TokenDocument akzeptiert die Methode setValue nur ein String Objekt, bzw. null.
   *
   * @param      value    der neue Wert.
   */
  @Override 
  public void setValue(Object value)
  {
    String str = null;
    
    try
    {
      // Any non-String value is silently treated as null, which leaves the document empty.
      str = (String)value;
    }
    catch(ClassCastException ccex)
    {
    }
    
    try
    {
      this.writeLock();
      // The write lock is taken before calling remove, and remove locks again. AbstractDocument
      // allows re-entrant write locking by the same thread.
      this.remove(0,this.getContent().length()-1);
      
      if (str!=null)
      {
        this.insertString(0,str,null);
      }
    }
    catch(BadLocationException ble)
    {
    }
    catch(ClassCastException cce)
    {
    }
    catch(NullPointerException npe)
    {
    }
    finally
    {
      this.writeUnlock();
    }
  }
  
  /**
   * Liefert die aktuelle Tokenstring zurueck.
   *
   * @see     #buildActualString
   */
  @Override 
  public Object getValue()
  {
    return buildActualString();
  }
  
  /**
   * Setzt den Default-Wert des Dokuments.
   * Erwartet wird ein String Objekt.
   *
   * @param      value      der Defaultwert.
   */
  @Override 
  public void setDefaultValue(Object value)
  {
    try
    {
      defaultValue = (String)value;
    } 
    catch(ClassCastException ccex)
    {
      defaultValue = null;
    }
  }
  
  /**
   * Liefert den Defaultwer der als String Objekt.
   *
   * @return      der Defaultwert.
   */
  @Override 
  public Object getDefaultValue()
  {
    return defaultValue;
  }
  
  /**
   * Setzt das Doumentnen auf seinen Defaultwert zurueck.
   */
  @Override 
  public void reset()
  {
    try
    {
      this.writeLock();
      this.remove(0,this.getContent().length()-1);
      
      if (defaultValue!=null)
      {
        this.insertString(0,defaultValue,null);
      }
    }
    catch(BadLocationException ble)
    {
    }
    finally
    {
      this.writeUnlock();
    }
  }
  
  /**
   * Nur Dummyimplementierung.
   *
   * @param      value    ignoriert.
   */
  @Override 
  public void setMinValue(Object value)
  {
  }
  
  /**
   * Liefert immer null.
   *
   * @return      null.
   */
  @Override 
  public Object getMinValue()
  {
    return null;
  }
  
  /**
   * Nur Dummyimplementierung.
   *
   * @param      value  ignoriert.
   */
  @Override 
  public void setMaxValue(Object value)
  {
  }
  
  /**
   * Liefert immer null.
   *
   * @return      null.
   */
  @Override 
  public Object getMaxValue()
  {
    return null;
  }  
  
  /**
   * Setzt die Minimale Anzahl an benoetigten Zeichen.
   *
   * @param      minchar   minimale Anzahl an Zeichen.
   */
  @Override  
  public void setMinCharacters(int minchar)
  {
    minCharacters = minchar;
  }
  
  /**
   * Liefert die Minimale Anzahl an Zeichen.
   *
   * @return      minimale Anzahl an Zeichen.
   */
  @Override 
  public int getMinCharacters()
  {
    return minCharacters;
  }

  /**
   * Setzt die maximale Anzahl an darstellbaren Zeichen. Ist bereits mehr Text vorhanden, wird er
   * auf die gegebene Laenge gekuerzt.
   *
   * @param      maxcnt   die maximale Anzahl an Zeichen.
   */
  @Override 
  public void setMaxCharacters(int maxcnt)
  {
    maxCharacters=maxcnt;
    
    if (maxCharacters>0)
    {
      String value = buildActualString();
      
      int anz = value.length();
      
      if (anz>maxCharacters)
      {
        try
        {
          // a write lock, as remove takes one too (a read lock held here would block it forever)
          this.writeLock();
          this.remove(0,getLength());
          this.insertString(0,value.substring(0,maxCharacters),null);
        }
        catch(BadLocationException ble)
        {
        }     
        finally
        {
          this.writeUnlock();
        } 
      }
    }
  }
  
  /**
   * Liefert die Maximale Anzahl Zeichen.
   *
   * @return      maximale Anzahl an Zeichen.
   */
  @Override 
  public int getMaxCharacters()
  {
    return maxCharacters;
  }
  
  /**
   * Nur Dummyimplementierung.
   *
   * @param         value  ignoriert.
   */
  @Override 
  public void setPostDecimals(int value)
  {
  }
  
  /**
   * Liefert immer -1.
   *
   * @return      -1.
   */
  @Override 
  public int getPostDecimals()
  {
    return -1;
  }
  
  /**
   * Nur Dummyimplementierung.
   *
   * @param      value   ignoriert.
   */
  @Override 
  public void setPreDecimals(int value)
  {
  }
  
  /**
   * Liefert immer -1.
   *
   * @return      -1.
   */
  @Override 
  public int getPreDecimals()
  {
    return -1;
  }
  
  /**
   * Legt fest, ob alle eingegebenen Zeichen in Grossbuchstaben umgewandelt werden sollen.
   *
   * @param         flag  true, wenn alle Zeichen in Grossbuchstaben umgewandelt werden sollen.
   */
  public void setUpperCase(boolean flag) 
  {
    upperCase=flag;
  }
  
  /**
   * Liefert, ob alle Zeichen in Grossbuchstaben umgewandelt werden.
   *
   * @return      true, wenn alle Zeichen in Grossbuchstaben umgewandelt werden.
   */
  public boolean isUpperCase()
  {
    return upperCase;
  }
  
  /**
   * Wird von Komponenten benoetigt um zu ueberpruefen, ob der aktuelle Komponenten- Wert gesichert werden darf. 
   * Es wird geprueft, ob ein Wert vorhanden ist, falls Mandatory=true ist.
   *
   * @return        true, falls der momentane Zustand der Komponente gueltig ist.
   */
  @Override 
  public boolean isComponentValid()
  {
    if (getErrorState()==0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Liefert den Fehlerzustand des Dokuments. 0 bedeutet kein Fehler( Erkennung durch minimale bzw. maximale Zahl an Stellen).
   *
   * @return     ein int Wert, dessen Bedeutung bei den Konstanten dieser Klasse
   *             nachgelesen werden kann.
   */
  @Override 
  public int getErrorState()
  {
    // Length limits are checked against the internal string with keys, not the displayed text.
    String val = (String)getValue();

    if (val!=null)
    {
      val = val.trim();
    }
    
    if (mandatory)
    {
      if (val==null || val.length()<=0)
      {
        return 1; // Mandatory, aber kein Wert
      }
    }
    
    if (minCharacters>=0)
    {
      if (val==null)
      {
        if (minCharacters>0)
        {
          return 3; // zu wenige Zeichen
        }
      } 
      else if (val.length()<minCharacters)
      {
        return 3; // zu wenige Zeichen
      }
    }
    
    if (maxCharacters>=0 && val!=null)
    {
      if (val.length()>maxCharacters)
      {
        return 2; // zu viele Zeichen
      }
    }
    
    return 0;
  }
  
  /**  
   * Neue Implementierung fuer diese Komponente. Ueberprueft, ob der einzufuegende Text <i>str</i>
   * an der Stelle <i>offs</i> eingefuegt welden darf. 
   *
   * @param  offs        die Offset Position.
   * @param  str         der einzufuegende String.
   * @param  attributes  die Attributes, die der einzufuegende String bekommen soll.
   *
   * @exception  BadLocationException  Uberpruefung der Einfuegeposition fehlgeschlagen.
   *
   * @see    javax.swing.text.PlainDocument
   */
  @Override 
  public void insertString(int offs,String str,AttributeSet attributes) throws BadLocationException
  {
    if (str==null || str.length()<=0)
    {
      return;
    }
    
    if (upperCase)
    {
      str = str.toUpperCase();
    }
    
    // An welcher Stelle wurde geschrieben?
    // Z.B. ein Buchstabe zwischen zwei Stellen...
    int offscopy = offs;
    
    List newlist = new LinkedList(); // Liste der internen Objects
    
    // Es wird geschaut an welcher Stelle eingefuegt wurde.
    // Dann wird entweder an dieser Stelle eingefuegt, falls dort kein Token liegt,
    // oder der neue Text wird hinter dem Token eingefuegt. Anschliessend wird neu
    // nach Tokens geparst.
    
    boolean inserted=false; // Flag ob eingefuegt wurde oder nicht
    int startindex=0; // start- offsetindex des betreffenden Tokens
    
    Iterator it = actualValue.iterator();
        
    while (it.hasNext())
    {
      Token token = (Token)it.next();
      
      int strlength = token.descString.length();
      
      if (!inserted)
      {
        // The end of a segment counts as inside it (<=), so typing right after a token is placed
        // behind it and does not split it.
        if (offscopy>=startindex && offscopy<=startindex+strlength)
        {
          if (token.isToken && offscopy==startindex)
          {
            // Only in front of the document's first token: the text goes before it.
            Token plain = new Token();
            plain.token=str;
            plain.isToken=false;
            plain.descString=plain.token;
            newlist.add(plain);
          }
          else if (token.isToken)
          {
            newlist.add(token);
            // offscopy moves to the end of the token's display text, where the new plain segment
            // begins.
            offscopy += strlength - (offscopy-startindex);
            token = new Token();
            token.token=str;
            token.isToken=false;
            token.descString=token.token;
          }
          else
          {
            int index = offscopy-startindex;
            token.token=token.token.substring(0,index) + str + token.token.substring(index,strlength);
            token.descString=token.token;
          }
          
          offscopy += str.length();
          inserted = true;
        }
      }
      
      Token t=null;
      
      if (newlist.size()>0)
      {
        t = (Token)newlist.get(newlist.size()-1);
      }
      
      // Aufeinanderfolgende normale Strings zusammenfassen
      if (t==null || t.isToken || token.isToken)
      {
        newlist.add(token);
      }
      else
      {
        t.token += token.token;
        t.descString = t.token;
      }
      
      startindex += strlength;
    }
    
    // Neuer String muss ohnehin angehaengt werden
    if (!inserted)
    { 
      Token t=null;
      
      if (newlist.size()>0)
      {
        t = (Token)newlist.get(newlist.size()-1);
      }
      
      if (t==null || t.isToken)
      {
        t = new Token();
        t.isToken=false;
        t.token=str;
        t.descString=t.token;
        
        newlist.add(t);
      }
      else
      {
        t.token +=str;
        t.descString=t.token;
      }              
      
      offscopy += str.length();
    }
        
    // Normale Strings der neuen Liste nach Tokens durchsuchen
    List l = new LinkedList();
        
    it = newlist.iterator();
    
    while (it.hasNext())
    {
      Token t = (Token)it.next();
      
      if (!t.isToken)
      { 
        // Da kann sich die diff aendern... wenn ein Token beim naechsten Aufruf dazugefuegt wird...
        offscopy += this.parseToken(l,t,offscopy);
      }
      else
      {
        l.add(t);
      }
    }
    
    StringBuffer actualString = new StringBuffer();
    StringBuffer guiString = new StringBuffer();

    it = l.iterator();
    
    while (it.hasNext())
    {
      Token t = (Token)it.next();
      
      actualString.append(t.token);
      guiString.append(t.descString);
    }  
        
    // Wenn der interne String laenger ist als die maximal erlaubte Anzahl an Zeichen,
    // wird die Aenderung nicht uebernommen
    if (maxCharacters>=0)
    {
      // The whole edit is rejected if the internal string, with keys, would exceed maxCharacters.
      // actualValue is left unchanged.
      if (actualString.toString().length()>maxCharacters)
      {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
    }
       
    actualValue = l;
    
    try
    {
      String gui = guiString.toString();
            
      this.readLock();
      int removelength = this.getContent().length()-1;
      this.readUnlock();
      super.remove(0,removelength);

      // Die DocumentListener werden fuer das erste Einfuegen kurzzeitig entfernt
      EventListener[] listeners = this.getListeners(DocumentListener.class);
      
      for (EventListener listener : listeners)
      {
        this.removeDocumentListener((DocumentListener)listener);
      }
      
      int len = gui.length();
      
      if (len>offscopy)
      {
        super.insertString(0,gui.substring(offscopy,len),attributes);
      }
      else
      {
        offscopy=len;
      }

      for (EventListener listener : listeners)
      {
        this.addDocumentListener((DocumentListener)listener);
      }
      
      super.insertString(0,gui.substring(0,offscopy),attributes);
    }
    catch(BadLocationException ble)
    {
    }
  }
  
  /**
   * Soll ein StringBlock entfernt werden, wird der korrekte Block (Inhalt der Tokens, etc...)
   * entsprechend genormt entfernt, so dass stehts den Tokens entspricht.
   */
  @Override 
  public void remove(int offs,int len) throws BadLocationException
  {
    if (offs<0 || len<=0)
    {
      return;
    }
    
    this.writeLock();
    try
    {

    // Eine Kopie der Laenge und des Offsets, weil (z.B. Im Falle von Token) diese
    // angepasst werden muessen.
    int lencopy = len;
    int offscopy = offs;
    int splitoffset=0; // Position, an der der GUI String geteilt wieder eingefuegt wird
    
    StringBuffer str = new StringBuffer("");
    
    List newlist = new LinkedList(); // Liste der internen Objects
    
    int startindex=0; // start- offsetindex des betreffenden Tokens
    boolean first=true;
    
    Iterator it = actualValue.iterator();
    
    while (it.hasNext())
    {
      Token token = (Token)it.next();
      
      int strlength = token.descString.length();

      boolean addtolist=true;
      
      if (lencopy>0) // Muss also Stelle fuer Stelle gegangen werden
      {
        if (offscopy>=startindex && offscopy<startindex+strlength)
        {
          if (first)
          {
            // Beim ersten betroffenen Element wird festgehalten, ab welcher Stelle
            // geloescht wird
            if (token.isToken)
            {
              // When the deletion starts inside a token, the split point is the token's start,
              // because the whole token goes.
              splitoffset = startindex;
            }
            else
            {
              splitoffset = offscopy;
            }
            
            first=false;
          }
          
          // Wenn man am Anfang ist und das ganze Element geloescht wird
          if (offscopy==startindex && lencopy>=strlength)
          {
            addtolist=false;
            
            lencopy-=strlength;
            offscopy+=strlength;
          }
          else
          {
            // Wenn es ein Token ist, muss es immer entfernt werden... (Sprich es wird nicht zur Liste hinzugefuegt)
            if (token.isToken)
            {
              addtolist=false;
           
              // Wenn im Token geloescht wird
              if (lencopy>=strlength-(offscopy-startindex))
              {            
                lencopy-=strlength-(offscopy-startindex);
                offscopy+=strlength-(offscopy-startindex);
              }
              else
              { 
                offscopy+=lencopy;
                lencopy=0;
              }
            }
            else // Normaler String
            {
              if (offscopy-startindex+lencopy>strlength)
              {
                token.token = token.token.substring(0,offscopy-startindex);
                token.descString = token.token;
                
                lencopy-=strlength-(offscopy-startindex);
                offscopy+=strlength-(offscopy-startindex);
              }
              else
              {
                token.token = token.token.substring(0,offscopy-startindex) + token.token.substring(offscopy-startindex+lencopy,strlength);
                token.descString = token.token;
              
                lencopy=0;
                // This advances by the offset within the segment, not by the length deleted. Since
                // lencopy is already 0, the value is not used again.
                offscopy+=offscopy-startindex;
              }
            }
          }
        }
      }
      
      if (addtolist)
      {
        str.append(token.descString);
        
        Token t=null;
      
        if (newlist.size()>0)
        {
          t = (Token)newlist.get(newlist.size()-1);
        }

        if (t==null || t.isToken || token.isToken)
        {
          newlist.add(token);
        }
        else
        {
          t.token += token.token;
          t.descString = t.token;
        }
      }
      
      startindex += strlength;
    }
    
    actualValue = newlist;

    this.readLock();
    // length()-1 leaves out the content's trailing newline. Calling super.remove bypasses this
    // token-aware override.
    int removelength = this.getContent().length()-1;
    this.readUnlock();
    super.remove(0,removelength);

    String gui = str.toString();
    
    // Die DocumentListener werden fuer das erste Einfuegen kurzzeitig entfernt
    EventListener[] listeners = this.getListeners(DocumentListener.class);

    for (EventListener listener : listeners)
    {
      this.removeDocumentListener((DocumentListener)listener);
    }
      
    // As in insertString, the text after the split is inserted silently, so listeners see only the
    // prefix insert and the caret stays at splitoffset.
    super.insertString(0,gui.substring(splitoffset,gui.length()),null);
    
    for (EventListener listener : listeners)
    {
      this.addDocumentListener((DocumentListener)listener);
    }

    super.insertString(0,gui.substring(0,splitoffset),null);
    }
    finally
    {
      this.writeUnlock();
    }
  }
  
  /**
   * Liefert eine Liste der Tokens (Offsets), die herausgefunden wurden.
   *
   * @return    die Liste der Highlights.
   */
  public List getHighlights()
  {
    List l = new LinkedList();
            
    int startindex=0; // start- offsetindex des betreffenden Tokens
    
    Iterator it = actualValue.iterator();
    
    while (it.hasNext())
    {
      Token token = (Token)it.next();
      
      int length = token.descString.length();

      if (token.isToken)
      {
        l.add(new int[] {startindex,startindex+length});
      }
      
      startindex += length;
    }
    
    return l;
  }
  
  /**
   * Ein Token
   */
  private class Token
  {
    /**
     * Der innere interne String ( z.B. '%t' )
     */
    public String token;
    
    /**
     * Der angezeigte String ( z.B. 'Test' )
     */
    public String descString;
    
    /**
     * Flag ob es sich um ein Token handelt oder nicht.
     */
    public boolean isToken;
  }
}
