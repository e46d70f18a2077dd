package de.selnotec.form;

/**
 * Listener für Erweiterung Serial.
 */
public interface SerialListener {
    /**
     * @return            Gibt es ein weiteres Kind zu diesem Element?
     */
    boolean next();
}
