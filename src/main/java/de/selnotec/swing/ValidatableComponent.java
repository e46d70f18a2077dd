package de.selnotec.swing;

import java.awt.Color;

/**
 * A component or document whose content can be checked: mandatory marking, value and length limits
 * and an error state (0 valid, 1 mandatory but empty, other values name the failed limit).
 */
public interface ValidatableComponent {

    /**
     * Background of an invalid component when the UIManager sets no
     * "ValidateableComponent.invalidColor".
     */
    Color DEFAULT_INVALID_COLOUR = new Color(255, 200, 200);

    void setMandatory(boolean flag);

    boolean isMandatory();

    boolean isComponentValid();

    int getErrorState();

    String getFieldIdentifier();

    void setFieldIdentifier(String identifier);

    String getFieldDescription();

    void setFieldDescription(String description);

    Object getMaxValue();

    Object getMinValue();

    int getMinCharacters();

    int getMaxCharacters();

    int getPreDecimals();

    int getPostDecimals();
}
