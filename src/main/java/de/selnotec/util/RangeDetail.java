package de.selnotec.util;

/**
 * One entry for RangeType.isAllowed; when several entries match, the last one decides.
 */
public interface RangeDetail {


    //--------------------------------------------------------
    // Methoden

    /**
     * Bestimmt den Typ des Ranges
     */
    RangeType getRangeType();

    /**
     * Anfang Range/Value
     */
    Integer getFrom();

    /**
     * Ende Range
     */
    Integer getTo();

    /**
     * Bestimmt ob das Object eingeschlossen ist
     */
    boolean isIncluded();
}
