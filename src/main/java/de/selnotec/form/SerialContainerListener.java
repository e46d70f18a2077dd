package de.selnotec.form;

/**
 * Listener für Erweiterung Serial Container.
 */
public interface SerialContainerListener {
    /**
     * @param i   int
     * @return Gibt an, ob der Serialcontainer vorhanden ist.
     */
    boolean containerExists(int i);
    /**
     * @param i   int
     * druckt die Nummer des Serialcontainer.
     */
    void printContainer(int i);
}
