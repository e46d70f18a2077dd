package de.selnotec.swing;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A small button for tool bars: not focusable, narrow margins and a border only on rollover.
 * With the style NORMAL the button keeps its normal border.
 */
public class ToolBarButton extends JButton {

    private static final int TOOLBAR = 0;
    public static final int NORMAL = 1;

    public ToolBarButton() {
        this(null, TOOLBAR);
    }

    public ToolBarButton(Icon icon) {
        this(icon, TOOLBAR);
    }

    public ToolBarButton(String text) {
        super(text);
        init(TOOLBAR);
    }

    public ToolBarButton(Icon icon, int style) {
        super(icon);
        init(style);
    }

    private void init(int style) {
        setFocusable(false);
        setMargin(new Insets(1, 1, 1, 1));
        if (style != NORMAL) {
            setRolloverEnabled(true);
            setBorderPainted(false);
            getModel().addChangeListener(e -> setBorderPainted(getModel().isRollover() || getModel().isPressed()));
        }
    }
}
