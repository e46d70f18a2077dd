/*
 * Pairs a report StyleSheet with a lookup of form elements by string id.
 */
package de.selnotec.form.printer;

import de.selnotec.form.FormElement;

import inetsoft.report.StyleSheet;

import java.util.HashMap;
import java.util.Map;

public class FormStyleSheet {
  
  protected StyleSheet styleSheet;
  /**
   * Maps ids to FormElement values. put with an existing id replaces the earlier element.
   */
  protected Map elements = new HashMap();

  /**
   * The constructor is package-private, so only classes in this package create instances.
   */
  FormStyleSheet(StyleSheet sheet){
    super();
    styleSheet = sheet;
  }

  public StyleSheet getStyleSheet(){
    return styleSheet;
  }
  public void put(String id, FormElement elem){
    elements.put(id, elem);
  }
  public FormElement get(String id){
    // An unknown id returns null.
    return (FormElement)elements.get(id);
  }
}
