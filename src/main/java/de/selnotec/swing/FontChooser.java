/*
 * A modal Swing dialog that lets the user pick an installed font family, one of four styles and a
 * size, and shows a bordered sample rendered in that font. Each list writes its choice into a text
 * field above it through valueChanged. The size field also takes typed integers and syncs back to
 * the size list when it loses focus. Every change rebuilds selectedFont in setPreview. Callers
 * construct the dialog, optionally call setSelectedFont, then call doModal, which blocks until OK
 * or Cancel hides the dialog and reports whether OK was pressed. getSelectedFont then returns the
 * last previewed font.
 */
package de.selnotec.swing;

import de.selnotec.swing.text.NumberDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog to select a font
 */
public class FontChooser
    extends JDialog
    implements ActionListener, ListSelectionListener, FocusListener
{
    /**
     * Set only by the OK action, and doModal returns it, so Cancel or closing the window leaves it
     * false.
     */
    private boolean ok = false;
    /**
     * Installed family names in the same order as the fontList rows; setSelectedFont searches this
     * array to find the row index.
     */
    String[] fonts;
    /**
     * Style constants parallel to styleNames, so the selected styleList row index picks the Font
     * style value from here.
     */
    int[] styles;
    String[] styleNames;
    /**
     * Preset sizes in ascending order; focusLost relies on that order to stop at the first entry
     * not smaller than the typed size.
     */
    Integer[] sizes;
    /**
     * Stays null until setPreview first has a name, style and size; the constructor normally fills
     * it via setSelectedFont.
     */
    private Font selectedFont;
    private final JButton okButton;
    private final JButton cancelButton;
    /**
     * Cleared after the first paint, so paint scrolls the lists to their selections only once.
     */
    private boolean firstDraw = true;
    private final JTextField fontField;
    private final JTextField styleField;
    /**
     * Holds the size actually used for the font; the size list only offers shortcuts that write
     * into it, so sizes outside the list are possible.
     */
    private final FormattedTextField sizeField;
    private final JList fontList;
    private final JList styleList;
    private final JList sizeList;
    private final ExtendedLabel fontLabel  = new ExtendedLabel();
    private final ExtendedLabel styleLabel = new ExtendedLabel();
    private final ExtendedLabel sizeLabel  = new ExtendedLabel();
    private final ExtendedLabel sampleText = new ExtendedLabel();
    /**
     * Replaced by getStrings before the first preview is built.
     */
    private String sampleString = "";
    private final TitledBorder titledBorder;

    /**
     * Show a modal dialog to select a font.
     *
     * @param parent the parent component of the dialog
     */
    public FontChooser(Component parent)
    {
        // The owner is the frame of parent and the dialog is modal; the title starts empty and
        // getStrings sets it.
        super(JOptionPane.getFrameForComponent(parent),"",true);
        setResizable(false);

        okButton = new JButton();
        cancelButton = new JButton();

        GraphicsEnvironment env =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        fonts = env.getAvailableFontFamilyNames();
        fontField = new JTextField();
        fontField.setEditable(false);
        fontList = new JList<String>(fonts);
        fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        styles = new int[]
        {
            Font.PLAIN,
            Font.ITALIC,
            Font.BOLD,
            Font.BOLD | Font.ITALIC
        };

        styleNames = new String[]
        {
            UIManager.getString("FontChooser.plain"),
            UIManager.getString("FontChooser.italic"),
            UIManager.getString("FontChooser.bold"),
            UIManager.getString("FontChooser.boldItalic")
        };

        // UIManager returns null for a missing key, so each style name falls back to an English
        // default.
        if (styleNames[0] == null)
            styleNames[0] = "plain";

        if (styleNames[1] == null)
            styleNames[1] = "italic";

        if (styleNames[2] == null)
            styleNames[2] = "bold";

        if (styleNames[3] == null)
            styleNames[3] = "bold italic";

        styleField = new JTextField();
        styleField.setEditable(false);
        styleList = new JList<String>(styleNames);
        styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sizes = new Integer[]
        {
            new Integer(6),
            new Integer(7),
            new Integer(8),
            new Integer(9),
            new Integer(10),
            new Integer(11),
            new Integer(12),
            new Integer(14),
            new Integer(16),
            new Integer(18),
            new Integer(20),
            new Integer(22),
            new Integer(24),
            new Integer(26),
            new Integer(28),
            new Integer(36),
            new Integer(48)};
        // The size field's document is given Integer bounds 1 and 210, wider than the preset list,
        // which tops out at 48.
        sizeField = new FormattedTextField(
            new NumberDocument(Integer.class, new Integer(1), new Integer(210)));
        sizeList = new JList<Integer>(sizes);
        sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Initial selections are the first family, plain, and index 6, which is size 12. They are
        // made before any listener is attached, so no preview runs yet.
        styleList.setSelectedIndex(0);
        fontList.setSelectedIndex(0);
        sizeList.setSelectedIndex(6);
        sizeList.ensureIndexIsVisible(6);

        // Because the listeners are not attached yet, the text fields are filled by hand here from
        // the initial selections.
        String str = (String) fontList.getSelectedValue();
        if (str != null)
            fontField.setText(str);

        str = (String) styleList.getSelectedValue();
        if (str != null)
            styleField.setText(str);

        Object val = sizeList.getSelectedValue();
        if (val != null)
            sizeField.setValue(val);

        styleList.addListSelectionListener(this);
        fontList.addListSelectionListener(this);
        sizeList.addListSelectionListener(this);
        // Only focus loss syncs a typed size back to the list and preview; no document listener is
        // attached.
        sizeField.addFocusListener(this);

        int topgap = 7;
        int leftgap = 10;
        int bottomgap = 7;
        int rightgap = 10;
        int buttongap = 20;
        int orientation = FlowLayout.CENTER;

        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());

        JPanel main = new JPanel();
        main.setBorder(BorderFactory.createEmptyBorder(
            topgap, leftgap, 0, rightgap));
        cont.add(main,BorderLayout.CENTER);
        GridBagLayout gridbag = new GridBagLayout();
        main.setLayout(gridbag);

        // One constraints object is reused for every cell, and each later cell overwrites only the
        // fields that differ. For example, fill HORIZONTAL and weightx 1.0 carry through rows 0 to
        // 2, so the order of assignments matters.
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.weighty = 0;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        // A right inset of 30 separates the columns; the third column of each row resets it to 0.
        constraints.insets = new Insets(0, 0, 2, 30);
        gridbag.setConstraints(fontLabel, constraints);
        main.add(fontLabel);

        constraints.gridx = 1;
        gridbag.setConstraints(styleLabel, constraints);
        main.add(styleLabel);

        constraints.gridx = 2;
        constraints.insets = new Insets(0, 0, 2, 0);
        gridbag.setConstraints(sizeLabel, constraints);
        main.add(sizeLabel);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 0, 4, 30);
        gridbag.setConstraints(fontField, constraints);
        main.add(fontField);

        constraints.gridx = 1;
        gridbag.setConstraints(styleField, constraints);
        main.add(styleField);

        constraints.gridx = 2;
        constraints.insets = new Insets(0, 0, 4, 0);
        gridbag.setConstraints(sizeField, constraints);
        main.add(sizeField);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets = new Insets(0, 0, 12, 30);
        JScrollPane scroll = new JScrollPane(fontList);
        // Each list's viewport is fixed at 102 pixels high while keeping its preferred width, so
        // the three lists line up.
        scroll.setPreferredSize(new Dimension(
            scroll.getPreferredSize().width, 102));
        gridbag.setConstraints(scroll, constraints);
        main.add(scroll);

        constraints.gridx = 1;
        scroll = new JScrollPane(styleList);
        scroll.setPreferredSize(new Dimension(
            scroll.getPreferredSize().width, 102));
        gridbag.setConstraints(scroll, constraints);
        main.add(scroll);

        constraints.gridx = 2;
        constraints.insets = new Insets(0, 0, 12, 0);
        scroll = new JScrollPane(sizeList);
        scroll.setPreferredSize(new Dimension(
            scroll.getPreferredSize().width, 102));
        gridbag.setConstraints(scroll, constraints);
        main.add(scroll);

        titledBorder = BorderFactory.createTitledBorder("");
        sampleText.setBorder(titledBorder);
        sampleText.setHorizontalAlignment(SwingConstants.CENTER);
        sampleText.setVerticalAlignment(SwingConstants.CENTER);
        sampleText.setPreferredSize(new Dimension(100, 70));
        // The sample row spans all three columns and fills both ways; weighty 1.0 gives it any
        // extra vertical space.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0;
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        constraints.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(sampleText, constraints);
        main.add(sampleText);

        JPanel buttons = new JPanel();
        buttons.setLayout(new FlowLayout(orientation, buttongap, 0));
        buttons.setBorder(BorderFactory.createEmptyBorder(
            20, 0, bottomgap, 0));
        buttons.add(okButton);
        buttons.add(cancelButton);
        cont.add(buttons, BorderLayout.SOUTH);

        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(okButton);
        okButton.setActionCommand("ok");
        cancelButton.setActionCommand("cancel");
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Must run before setSelectedFont, whose setPreview uses sampleString, and before pack, so
        // the label and button texts count toward the dialog size.
        getStrings();

        // Starts from the sample label's default font. Its name, style and size are selected where
        // they match the lists, and the preview is built.
        setSelectedFont(sampleText.getFont());

        // Packing after the preview lets the dialog size take the sample font into account.
        pack();

        Frame frame = JOptionPane.getFrameForComponent(parent);
        // Uses the owner frame only when it is showing on screen, since getLocationOnScreen needs a
        // visible component; otherwise the dialog is centered on the screen.
        Point p = frame.isShowing() ? frame.getLocationOnScreen() : new Point(0, 0);
        // Example with no visible owner: screen 1920x1080 and dialog 400x300 give x = (1920-400)/2
        // + 0 = 760 and y = (1080-300)/2 + 0 = 390.
        Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension fsize = frame.isShowing() ? frame.getSize() : ssize;
        Dimension dsize = this.getSize();
        int x = (fsize.width - dsize.width)/2 + p.x;
        int y = (fsize.height - dsize.height)/2 + p.y;
        // Clamps the position so the top-left is not off-screen and the bottom-right does not pass
        // the screen's width or height.
        if (x < 0)
            x = 0;
        else if ((x + dsize.width) > ssize.width)
            x = ssize.width - dsize.width;
        if (y < 0)
            y = 0;
        else if ((y + dsize.height) > ssize.height)
            y = ssize.height - dsize.height;

        setLocation(x, y);
    }

    /**
     * Reads every visible text from UIManager under FontChooser.* keys and falls back to English
     * when a key is absent.
     */
    private void getStrings()
    {
        String str;

        str = UIManager.getString("FontChooser.fontName");
        if (str != null)
            fontLabel.setText(str);
        else
            fontLabel.setText("Name");

        str = UIManager.getString("FontChooser.fontStyle");
        if (str != null)
            styleLabel.setText(str);
        else
            styleLabel.setText("Font style");

        str = UIManager.getString("FontChooser.fontSize");
        if (str != null)
            sizeLabel.setText(str);
        else
            sizeLabel.setText("Font size");

        // The sample text is only stored here; setPreview puts it into the label.
        str = UIManager.getString("FontChooser.sample");
        if (str != null)
            sampleString = str;
        else
            sampleString = "This is a sample text";

        str = UIManager.getString("FontChooser.sampleText");
        if (str != null)
            titledBorder.setTitle(str);
        else
            titledBorder.setTitle("Sample text");

        str = UIManager.getString("FontChooser.title");
        if (str != null)
            this.setTitle(str);
        else
            this.setTitle("Font chooser");

        str = UIManager.getString("FontChooser.ok");
        if (str != null)
            okButton.setText(str);
        else
            okButton.setText("OK");

        str = UIManager.getString("FontChooser.cancel");
        if (str != null)
            cancelButton.setText(str);
        else
            cancelButton.setText("Cancel");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Both commands hide the dialog, which ends the blocking setVisible in doModal; only "ok"
        // records success first.
        String cmd = e.getActionCommand();

        if (cmd.equals("ok"))
        {
            ok = true;
            setVisible(false);
        }
        else if (cmd.equals("cancel"))
        {
            setVisible(false);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Copies the new selection of whichever list fired into its text field, then rebuilds the
        // preview. A cleared selection gives null and leaves the field unchanged.
        Object source = e.getSource();

        if (source == fontList)
        {
            String str = (String) fontList.getSelectedValue();
            if (str != null)
                fontField.setText(str);
        }
        else if (source == styleList)
        {
            String str = (String) styleList.getSelectedValue();
            if (str != null)
                styleField.setText(str);
        }
        else if (source == sizeList)
        {
            // Writing the list's Integer into the field makes the preview use that size, since
            // setPreview reads the field rather than the list.
            Object val = sizeList.getSelectedValue();
            if (val != null)
                sizeField.setValue(val);
        }

        setPreview();
    }

    @Override
    public void focusGained(FocusEvent e)
    {
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        // Scans for the first preset not smaller than the typed size. Typing 13 stops at index 7
        // (14), which does not match, so the list is cleared. Typing 14 selects index 7. Typing 60
        // runs off the end at index 17 and also clears the list.
        Integer size = (Integer) sizeField.getValue();
        int i;
        for (i = 0; i < sizes.length; i++)
        {
            if (size > sizes[i])
                continue;
            else
                break;
        }
        if ((i < sizes.length) && (size.intValue() == sizes[i].intValue()))
        {
            // Selecting the row fires valueChanged, which writes the same value back into the
            // field and refreshes the preview.
            sizeList.setSelectedIndex(i);
            sizeList.ensureIndexIsVisible(i);
        }
        else
            sizeList.clearSelection();

        // An explicit preview is needed because clearing the selection fires no value for the
        // field, yet a typed size must still reach the font.
        setPreview();
    }

    private void setPreview()
    {
        // Builds the font from the selected family, the style constant at the style row index, and
        // the field's size. If any of the three is missing, nothing changes and selectedFont keeps
        // its earlier value.
        String name = (String) fontList.getSelectedValue();
        int style = styleList.getSelectedIndex();
        Integer size = (Integer) sizeField.getValue();

        if ((name != null) && (style >= 0) && (size != null))
        {
            selectedFont = new Font(name, styles[style], size.intValue());
            sampleText.setFont(selectedFont);

            String str = sampleString;
            if (!selectedFont.canDisplay('a'))
            {
                // symbol fonts: map sample characters into the 0xF000 range
                str = "abcdefgh";
                // Each character is shifted by 0xF000; for example, 'a' (0x61) becomes U+F061.
                StringBuffer buf = new StringBuffer();
                for (int i=0; i < str.length(); i++)
                {
                    buf.append((char)(str.charAt(i)+0xf000));
                }
                str = buf.toString();
            }

            sampleText.setText(str);
        }
    }

    /**
     * Show dialog to select a font
     *
     * @return true if user pressed ok button
     */
    public boolean doModal()
    {
        // For a modal dialog, setVisible blocks until actionPerformed hides it. dispose then
        // releases the native window before the flag is returned.
        setVisible(true);
        dispose();
        return ok;
    }

    /**
     * Get the selected font
     *
     * @return the selected font
     */
    public Font getSelectedFont()
    {
        // Returns the last font built by setPreview even after Cancel, so callers should check the
        // result of doModal first.
        return selectedFont;
    }

    /**
     * Set properties of the selected font
     *
     * @param font the properties to set
     */
    public void setSelectedFont(Font font)
    {
        if (font != null)
        {
            // The name is compared case-insensitively with the installed family names; with no
            // match, the current family selection stays as it is.
            String name = font.getName();
            int i;
            for (i = 0; i < fonts.length; i++)
            {
                if (!name.equalsIgnoreCase(fonts[i]))
                    continue;
                else
                    break;
            }
            if (i < fonts.length)
            {
                fontList.setSelectedIndex(i);
                fontList.ensureIndexIsVisible(i);
            }

            // The style must equal one of the four constants exactly; any other value leaves the
            // style selection unchanged.
            int style = font.getStyle();
            for (i = 0; i < styles.length; i++)
            {
                if (style != styles[i])
                    continue;
                else
                    break;
            }
            if (i < styles.length)
            {
                styleList.setSelectedIndex(i);
                styleList.ensureIndexIsVisible(i);
            }

            int size = font.getSize();
            // Selects the list size only when it matches exactly; any other size clears the list
            // and goes into the field as it is.
            for (i = 0; i < sizes.length; i++)
            {
                if (size != sizes[i])
                    continue;
                else
                    break;
            }
            if (i < sizes.length)
            {
                // Selecting the row fires valueChanged, which copies the size into the field; only
                // the else branch sets the field directly.
                sizeList.setSelectedIndex(i);
                sizeList.ensureIndexIsVisible(i);
            }
            else
            {
                sizeList.clearSelection();
                sizeField.setValue(new Integer(size));
            }

            // Needed because a branch without a match fires no list event, so the preview would
            // otherwise miss that change.
            setPreview();
        }
    }

    @Override
    public void paint(Graphics g)
    {
        // Repeats the scrolling done in the constructor once, on the first paint, when the lists
        // have been laid out at their real sizes.
        if (firstDraw)
        {
            fontList.ensureIndexIsVisible(
                fontList.getSelectedIndex());
            styleList.ensureIndexIsVisible(
                styleList.getSelectedIndex());
            sizeList.ensureIndexIsVisible(
                sizeList.getSelectedIndex());
            firstDraw = false;
        }

        super.paint(g);
    }
}
