package de.selnotec.swing;

/**
 * Represents an component supporting user input.
 * @param <E> type of the value of the component
 */
public interface InputComponent<E>
{

    /**
     * Gets the value of the component
     *
     * @return (Object) The value of the InputComponent. This could be wrapped in receiver's component
     */
    E getValue();

    /**
     * Sets the value of the component
     *
     * @param value (Object) The value for the InputComponent
     */
    void setValue(E value);

    /**
     * Sets the defaultvalue of the component
     *
     * @param value (Object) The value for the InputComponent
     */
    void setDefaultValue(E value);

    /**
     * Reset the component
     */
    void reset();

    /**
     * Set an accessible name for the component
     * @param name The new name for the Component
     */
    void setAccessableName(String name);

    /**
     * Get the accessible name for the component
     * @return The accessible name of the component
     */
    Object getAccessableName();
}
