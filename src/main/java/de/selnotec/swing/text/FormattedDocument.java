package de.selnotec.swing.text;

import de.selnotec.swing.ValidatableComponent;

import javax.swing.text.PlainDocument;

/**
 * Basisklasse, die als Dokument eine Zahl eines spezifischen Werttyps 
 * validiert und speichert. Die weiteren Dokumentklassen f&uuml;r andere 
 * Zahlentypen besitzen dann jeweils einen spezifischen Werttyp.
 * 
 * @see    DecimalDocument
 */
public abstract class FormattedDocument extends PlainDocument
  implements ValidatableComponent
{
  /**
   * Mandatory only affects getErrorState: an empty mandatory field gives error state 1.
   */
  protected boolean mandatory = false;
  protected String fieldIdentifier;
  protected String fieldDescription;
  protected boolean validationChangeable = false;
  /**
   * Null or empty means no character is removed.
   */
  protected String charactersToIgnore;


  // Komponentenvalidierung -------------------------------------------------


  /**
   * Definiert, ob die Komponente gef&uuml;llt sein muss, um isComponentValid() bestehen
   * zu k&ouml;nnen.
   */
  @Override
  public void setMandatory(boolean flag)
  {
    mandatory = flag;
  }

  /**
   * Liefert <code>true</code>, falls die Komponente ausgef&uuml;llt sein 
   * muss. andernfalls <code>false</code>.
   */
  @Override
  public boolean isMandatory()
  {
    return(mandatory);
  }

  /**
   * Setzt den aktuellen Inhalt dieses Documents.
   */
  public abstract void setValue(Object value);

  /**
   * Liefert das aktuelle Ausgabemedium f&uuml;r diesen Dokumenttyp.
   * 
   * @return   Object je nach Dokumenttyp.
  */
  public abstract Object getValue(); 

  /**
   * Definiert den Defaultwert dieses Documents. Mit <code>reset()</code> wird
   *  dieser Defaultwert gesetzt.
   */
  public abstract void setDefaultValue(Object value);

  /**
   * Liefert den Defaultwert dieses Documents.
   */
  public abstract Object getDefaultValue();

  /**
   * Setzt diese Komponente auf ihren Defaultwert zur&uuml;ck und l&ouml;scht 
   * damit ihren aktuell angezeigten Inhalt.
   */
  public abstract void reset();

  /**
   * Setzt den minimal zul&auml;ssien Wert, der in diesem Document zul&auml;ssig 
   * ist.
   */
  public abstract void setMinValue(Object value); 

  /**
   * Liefert den minimal zul&auml;ssien Wert, der in diesem Document zul&auml;ssig 
   * ist.
   */
  @Override
  public abstract Object getMinValue();

  /**
   * Setzt den maximal zul&auml;ssien Wert, der in diesem Document zul&auml;ssig 
   * ist.
   */
  public abstract void setMaxValue(Object value); 

  /**
   * Liefert den maximal zul&auml;ssien Wert, der in diesem Document zul&auml;ssig 
   * ist.
   */
  @Override
  public abstract Object getMaxValue();

  /**
   * Setzt die minimale Anzahl Zeichen, die in diesem Document erforderlich sind, 
   * um ihren Inhalt als g&uuml;ltig anzusehen.
   */
  public abstract void setMinCharacters(int value);

  /**
   * Liefert die minimale Anzahl Zeichen, die in diesem Document erforderlich sind, 
   * um ihren Inhalt als g&uuml;ltig anzusehen.
   */
  @Override
  public abstract int getMinCharacters();

  /**
   * Setzt die maximale Anzahl Zeichen, die in diesem Document zul&auml;ssig sind.
   */
  public abstract void setMaxCharacters(int value);

  /**
   * Liefert die maximale Anzahl Zeichen, die in diesem Document zul&auml;ssig sind.
   */
  @Override
  public abstract int getMaxCharacters();

  /**
   * Definiert die Anzahl Nachkommastellen, die in diesem Document von Bedeutung sind.
   */
  public abstract void setPostDecimals(int value);

  /**
   * Liefert die Anzahl Nachkommastellen, die in diesem Document von Bedeutung sind.
   */
  @Override
  public abstract int getPostDecimals();

  /**
   * Definiert die Anzahl Vorkommastellen, die in diesem Document von Bedeutung sind.
   */
  public abstract void setPreDecimals(int value);

  /**
   * Liefert die Anzahl Vorkommastellen, die in diesem Document von Bedeutung sind.
   */
  @Override
  public abstract int getPreDecimals();

  /**
   * Pr&uuml;ft, ob dieses Document einen zul&auml;ssigen Inhalt besitzt.
   */
  @Override
  public abstract boolean isComponentValid();

  /**
   * Liefert die Feldbezeichnung dieses Documents.
   * Diese Information ist bei der Visualisierung von Fehlern n&uuml;tzlich.
   */
  @Override
  public String getFieldIdentifier()
  {
    return(fieldIdentifier);
  }

  /**
   * Definiert die Feldbezeichnung dieses Documents.
   */
  @Override
  public void setFieldIdentifier(String identifier)
  {
    fieldIdentifier = identifier;
  }

  /**
   * Definiert einen beschreibenden String, um den Inhalt dieses Documents
   * im Fehlerfall bei der Visualisierung noch besser beschreiben zu k&ouml;nnen.
   */
  @Override
  public void setFieldDescription(String fielddescription)
  {
    fieldDescription = fielddescription;
  }

  /**
   * Returns the text set by setFieldDescription, or null if none was set.
   */
  @Override
  public String getFieldDescription()
  {
    return(fieldDescription);
  }

  /**
   * Definiert, welche Zeichen in diesem Document bei der Eingabe und damit
   * beim Zugriff auf das ausgegebene Medium ignoriert werden sollen.
   * 
   * @param    chars ist ein String, aus den Zeichen, die ignoriert werden sollen.
   */
  public void setCharactersToIgnore(String chars)
  {
    charactersToIgnore = chars;
  }

  /**
   * Liefert alle Zeichen, die in diesem Document bei der Eingabe und damit
   * beim Zugriff auf das ausgegebene Medium ignoriert werden.
   * 
   * @return   String mit den ignorierten Zeichen oder <code>null</code>.
   */
  public String getCharactersToIgnore()
  {
    return(charactersToIgnore);
  }

  /**
   * Interne Hilfsmethode zum Entfernen der ignorierten Zeichen aus der
   * vorliegenden Eingabe.
   * 
   * @param    text ist der zu bereinigende Eingabetext.
   * @return   entsprechend korrigierter Eingabetext.
   */
  protected String removeIgnoredCharacters(String text)
  {
    // Each ignored character is removed from the inserted text before it is checked, so a
    // character like a thousands separator never reaches the document.
    if (text != null && charactersToIgnore != null && !charactersToIgnore.isEmpty())
    {
      for (int i = 0; i < charactersToIgnore.length(); i++)
      {
        text = text.replace(String.valueOf(charactersToIgnore.charAt(i)), "");
      }
    }

    return(text);
  }
}
