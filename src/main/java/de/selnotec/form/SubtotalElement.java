package de.selnotec.form;

import java.io.Serializable;

/**
 * Element, welches ein Subtotal aus der vorgelagerten Tabelle als Zahl anzeigt.
 */
public class SubtotalElement extends NumberElement implements Serializable {

  /**
   * Table, column and subtotal names identify which total to show; this class only stores them and
   * never checks that they exist.
   */
  protected String tableIdentifier;
  protected String columnName;
  protected String subtotalIdentifier;
  /**
   * Chooses whether rows on the current page are included in the subtotal or only those from
   * earlier pages.
   */
  protected boolean inclusiveCurrentPage;

  public SubtotalElement() {
  }

  /**
   * The given number is passed as the starting value; the default constructor leaves the value
   * unset.
   */
  public SubtotalElement(Number num) {
    super(num);
  }

  /**
   * @return  Die Bezeichnung für den Container der Tabelle, auf welches bezeichnet
   * wird.
   */
  public String getTableIdentifier() {
    return tableIdentifier;
  }

  public void setTableIdentifier(String tableIdentifier) {
    this.tableIdentifier = tableIdentifier;
  }

  /**
   * @return  Die Bezeichnung der betreffenden Spalte.
   */
  public String getColumnName() {
    return columnName;
  }

  public void setColumnName(String columnName) {
    this.columnName = columnName;
  }

  /**
   * @return  Die Bezeichnung des Subtotals innerhalb der Spalte, deren
   * Wert für den Nachdruck verwendet werden soll.
   */
  public String getSubtotalIdentifier() {
    return subtotalIdentifier;
  }

  public void setSubtotalIdentifier(String subtotalIdentifier) {
    this.subtotalIdentifier = subtotalIdentifier;
  }

  /**
   *
   * @return    Berechnung inkl. der Zeilen der Tabelle auf der aktuellen Seite
   * zurückerechnen
   */
  public boolean isInclusiveCurrentPage() {
    return inclusiveCurrentPage;
  }

  /**
   *
   * @param inclusiveCurrentPage  Berechnung inkl. der Zeilen der Tabelle auf der
   * aktuellen Seite zurückerechnen
   */
  public void setInclusiveCurrentPage(boolean inclusiveCurrentPage) {
    this.inclusiveCurrentPage = inclusiveCurrentPage;
  }

  public FormConstants.ElementType getType() {
    return FormConstants.ElementType.SUBTOTAL_ELEMENT;
  }

}
