package de.selnotec.form;

import java.io.Serializable;

/**
 * Containerelement aus der vorgelagerten Tabelle als Subtotal ein boolesches Element anzeigt.
 */
public class SubtotalBooleanContainerElement extends BooleanContainerElement implements Serializable {

  /**
   * These four settings are plain carried values that this class never uses itself, and reset does
   * not clear them.
   */
  protected String tableIdentifier;
  protected String columnName;
  protected String subtotalIdentifier;
  /**
   * When true the subtotal also counts table rows on the current page; when false only rows from
   * earlier pages are included.
   */
  protected boolean inclusiveCurrentPage;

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
    return FormConstants.ElementType.SUBTOTAL_BOOLEAN_CONTAINER_ELEMENT;
  }

}
