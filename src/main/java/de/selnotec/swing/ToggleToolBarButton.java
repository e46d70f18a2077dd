package de.selnotec.swing;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A toggle button for tool bars: not focusable and with narrow margins.
 */
public class ToggleToolBarButton extends JToggleButton {

    public ToggleToolBarButton() {
        this(null);
    }

    public ToggleToolBarButton(Icon icon) {
        super(icon);
        setFocusable(false);
        setMargin(new Insets(1, 1, 1, 1));
    }
}
