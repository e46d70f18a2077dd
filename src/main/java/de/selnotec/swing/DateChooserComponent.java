/*
 * Pairs a date text field with a calendar button. Each click builds a fresh DateChooser in a
 * popup, set to the field's current date. The picked day is written back to the field, which then
 * takes focus. The enabled state is kept on the button, and isEnabled reports it.
 */
package de.selnotec.swing;

import de.selnotec.smartlaf.SmartLookAndFeel;
import de.selnotec.util.NormalizedDate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class DateChooserComponent extends FormattedTextComponent {
    private static final String CALENDAR_ICON_PATH = "de/selnotec/swing/icons/calendar.png";
    private static final String CALENDAR_ICON_INV_PATH = "de/selnotec/swing/icons/calendar_inv.png";

    private final JButton chooserButton;

    public DateChooserComponent() {
        this(false);
    }

    public DateChooserComponent(boolean displayDayOfWeek) {
        super(new DateTextField(displayDayOfWeek));

        // Uses the inverted icon while SmartLookAndFeel is active and the plain one otherwise.
        chooserButton =
                new JButton(
                        SmartLookAndFeel.isActive()
                                ? ImageCache.getImageIcon(CALENDAR_ICON_INV_PATH)
                                : ImageCache.getImageIcon(CALENDAR_ICON_PATH));
        chooserButton.setFocusable(false);

        chooserButton.putClientProperty("SMART_LAF_BUTTON_ROUND_CORNERS", "93");

        add(chooserButton, BorderLayout.EAST);

        if (!SmartLookAndFeel.isActive()) {
            chooserButton.setMargin(new Insets(1, 1, 1, 1));
        } else {
            // In slim or condensed mode the button is made 2 pixels narrower, but only if it is
            // wider than 2.
            if (SmartLookAndFeel.isSlim() || SmartLookAndFeel.isCondensed()) {
                Dimension d = chooserButton.getPreferredSize();
                if (d != null && d.width > 2) {
                    chooserButton.setPreferredSize(new Dimension(d.width - 2, d.height));
                }
            }
        }

        textField.putClientProperty("SMART_LAF_FIELD_RIGHT_OPENED", Boolean.TRUE);

        chooserButton.addActionListener(
                e -> {
                    DateChooser chooser = new DateChooser();
                    // Show requests always pass. Hide requests pass only once a date has been
                    // picked or while the client property JPopupMenu.firePopupMenuCanceled is
                    // TRUE.
                    JPopupMenu popup =
                            new JPopupMenu() {
                                @Override
                                public void setVisible(boolean b) {
                                    Boolean isCanceled =
                                            (Boolean)
                                                    getClientProperty(
                                                            "JPopupMenu.firePopupMenuCanceled"); //$NON-NLS-1$
                                    if (b
                                            || !b && chooser.isDateSelected()
                                            || isCanceled != null && !b && isCanceled) {
                                        super.setVisible(b);
                                    }
                                }
                            };
                    popup.add(chooser);
                    popup.pack();
                    // Hides the popup first. setVisible(false) is let through because
                    // isDateSelected is already true by then.
                    chooser.addChangeListener(
                            e1 -> {
                                popup.setVisible(false);
                                textField.setValue(chooser.getSelectedNormalizedDate());
                                textField.requestFocus();
                            });
                    // A null field value is ignored, so the chooser stays on the month it was
                    // built with, which is today's.
                    chooser.setNormalizedDate((NormalizedDate) textField.getValue());
                    SwingUtils.showPopup(popup, chooserButton);
                });
    }

    @Override
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        chooserButton.setEnabled(flag);
    }

    @Override
    public boolean isEnabled() {
        // chooserButton is still null while the superclass constructor runs, so until the button
        // exists the component reports itself enabled.
        return chooserButton == null || chooserButton.isEnabled();
    }
}
