/*
 * Supplies a Metal look-and-feel theme with three fonts and seven colors. Each starts as a fixed
 * default and can be replaced when the class is loaded, using values from a properties file in the
 * user's home directory. The static initializer reads that file and runs each entry through
 * parseColor or parseFont; an entry that is missing or does not parse keeps its default. The
 * getters and addCustomEntriesToTable only hand out these shared static values. All instances
 * therefore see the same settings, and the file is read just once per class load.
 */
package de.selnotec.swing.theme;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

/**
 * This class defines a Theme (ComponentUI Settings) which changes the
 * Color and font Attributes of all Components so that they seems to be one.
 * The default colors and fonts can be overridden by a properties file
 * in the home directory of the user.
 */
public class SelnotecMetalTheme extends MetalTheme {

	/**
	 * The file name is resolved against the user.home system property, so each user can have their
	 * own overrides.
	 */
	private static final String PROP_FILE = ".procarmetaltheme";
	/**
	 * Property keys looked up in the file; each key overrides the static field of the same name.
	 */
	private static final String PRIMARY1 = "primary1";
	private static final String PRIMARY2 = "primary2";
	private static final String PRIMARY3 = "primary3";
	private static final String SECONDARY1 = "secondary1";
	private static final String SECONDARY2 = "secondary2";
	private static final String SECONDARY3 = "secondary3";
	private static final String SELECTION = "selection";
	private static final String SMALLFONT = "smallfont";
	private static final String DEFAULTFONT = "defaultfont";
	private static final String BIGFONT = "bigfont";
	/**
	 * Style names are compared ignoring case, so "Bold" and "BOLD" both select Font.BOLD.
	 */
	private static final String PLAIN = "plain";
	private static final String ITALIC = "italic";
	private static final String BOLD = "bold";
	private static final String BOLD_ITALIC = "bold_italic";

	/**
	 * Defaults used when the file, a key or its value is missing or invalid.
	 */
	private static FontUIResource bigFont = new FontUIResource("Dialog", Font.PLAIN, 12);
	private static FontUIResource defaultFont = new FontUIResource("Dialog", Font.PLAIN, 11);
	private static FontUIResource smallFont = new FontUIResource("Dialog", Font.PLAIN, 10);
	private static ColorUIResource primary1 = new ColorUIResource(57, 79, 122);
	private static ColorUIResource primary2 = new ColorUIResource(82, 113, 173);
	private static ColorUIResource primary3 = new ColorUIResource(173, 211, 255);
	private static ColorUIResource secondary1 = new ColorUIResource(102, 102, 102);
	private static ColorUIResource secondary2 = new ColorUIResource(153, 153, 153);
	private static ColorUIResource secondary3 = new ColorUIResource(204, 204, 204);
	private static ColorUIResource selection = new ColorUIResource(173, 211, 255);
	private static ColorUIResource white = new ColorUIResource(255, 255, 255);

	static {

		// If user.home is not set, no file is read and every default stays.
		String file = System.getProperty("user.home");
		if(file != null) {
			// A separator is added only when the path lacks one, so "/home/x" and "/home/x/" both
			// lead to "/home/x/.procarmetaltheme".
			if(file.charAt(file.length() - 1) != File.separatorChar) file += File.separator;
			file += PROP_FILE;
			// A missing or unreadable file throws before any value is applied, and the exception
			// is swallowed, so all defaults stay.
			try {
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
				Properties props = new Properties();
				props.load(in);
				in.close();
				// parseColor and parseFont return null for an absent or malformed value, and the
				// current default is then kept.
				ColorUIResource col = parseColor(props.getProperty(PRIMARY1));
				if(col != null) primary1 = col;
				col = parseColor(props.getProperty(PRIMARY2));
				if(col != null) primary2 = col;
				col = parseColor(props.getProperty(PRIMARY3));
				if(col != null) primary3 = col;
				col = parseColor(props.getProperty(SECONDARY1));
				if(col != null) secondary1 = col;
				col = parseColor(props.getProperty(SECONDARY2));
				if(col != null) secondary2 = col;
				col = parseColor(props.getProperty(SECONDARY3));
				if(col != null) secondary3 = col;
				col = parseColor(props.getProperty(SELECTION));
				if(col != null) selection = col;
				FontUIResource font = parseFont(props.getProperty(SMALLFONT));
				if(font != null) smallFont = font;
				font = parseFont(props.getProperty(DEFAULTFONT));
				if(font != null) defaultFont = font;
				font = parseFont(props.getProperty(BIGFONT));
				if(font != null) bigFont = font;
			} catch(Exception e) {
			}
		}
	}

	/**
	 * Expects exactly three tokens (name, style, size), split on any of ; : , . or /, for example
	 * "Dialog;bold;12" gives Dialog, bold, 12 pt. Spaces are not delimiters, so font names with
	 * spaces survive and are trimmed. A wrong token count or a non-numeric size prints the stack
	 * trace and returns null.
	 */
	private static FontUIResource parseFont(String font) {
		if(font == null) return null;
		FontUIResource res = null;
		try {
			String name = null;
			String style = null;
			String size = null;
			StringTokenizer tokenizer = new StringTokenizer(font, ";:,./");
			if(tokenizer.hasMoreTokens()) name = tokenizer.nextToken();
			if(tokenizer.hasMoreTokens()) style = tokenizer.nextToken();
			if(tokenizer.hasMoreTokens()) size = tokenizer.nextToken();
			if(tokenizer.hasMoreTokens() || (name == null) || (style == null) || (size == null))
				throw new IllegalArgumentException("error in font tokens");
			name = name.trim();
			style = style.trim();
			size = size.trim();
			int istyle = Font.PLAIN;
			// An unrecognized style falls through all branches and stays PLAIN instead of failing.
			if(style.equalsIgnoreCase(PLAIN)) istyle = Font.PLAIN;
			else if(style.equalsIgnoreCase(ITALIC)) istyle = Font.ITALIC;
			else if(style.equalsIgnoreCase(BOLD)) istyle = Font.BOLD;
			else if(style.equalsIgnoreCase(BOLD_ITALIC)) istyle = Font.BOLD | Font.ITALIC;
			res = new FontUIResource(name, istyle, Integer.parseInt(size));
		} catch(Exception nfe) {
			nfe.printStackTrace();
		}
		return res;
	}

	/**
	 * Unlike parseFont, a space also separates tokens, so "57 79 122" and "57,79,122" both give
	 * red 57, green 79, blue 122. A component outside 0 to 255 makes the Color constructor throw,
	 * which is caught and yields null.
	 */
	private static ColorUIResource parseColor(String col) {
		if(col == null) return null;
		ColorUIResource res = null;
		try {
			String sr = null;
			String sg = null;
			String sb = null;
			StringTokenizer tokenizer = new StringTokenizer(col, " ;:,./");
			if(tokenizer.hasMoreTokens()) sr = tokenizer.nextToken();
			if(tokenizer.hasMoreTokens()) sg = tokenizer.nextToken();
			if(tokenizer.hasMoreTokens()) sb = tokenizer.nextToken();
			if(tokenizer.hasMoreTokens() || (sr == null) || (sg == null) || (sb == null))
				throw new IllegalArgumentException("error in color tokens");
			int r = Integer.parseInt(sr);
			int g = Integer.parseInt(sg);
			int b = Integer.parseInt(sb);
			res = new ColorUIResource(r, g, b);
		} catch(Exception nfe) {
			nfe.printStackTrace();
		}
		return res;
	}

	@Override
	public String getName() {
		return "selnotec";
	}

	/**
	 * Menu, control and system text use defaultFont, sub text uses smallFont, and user text and
	 * window titles use bigFont.
	 */
	@Override
	public FontUIResource getMenuTextFont() {
		return defaultFont;
	}

	@Override
	public FontUIResource getControlTextFont() {
		return defaultFont;
	}

	@Override
	public FontUIResource getSubTextFont() {
		return smallFont;
	}

	@Override
	public FontUIResource getSystemTextFont() {
		return defaultFont;
	}

	@Override
	public FontUIResource getUserTextFont() {
		return bigFont;
	}

	@Override
	public FontUIResource getWindowTitleFont() {
		return bigFont;
	}

	/**
	 * Metal derives many of its component colors from these primary and secondary values, so
	 * overriding one changes several controls.
	 */
	@Override
	protected ColorUIResource getPrimary1() {
		return primary1;
	}

	@Override
	protected ColorUIResource getPrimary2() {
		return primary2;
	}

	@Override
	protected ColorUIResource getPrimary3() {
		return primary3;
	}

	@Override
	protected ColorUIResource getSecondary1() {
		return secondary1;
	}

	@Override
	protected ColorUIResource getSecondary2() {
		return secondary2;
	}

	@Override
	protected ColorUIResource getSecondary3() {
		return secondary3;
	}

	@Override
	public void addCustomEntriesToTable(UIDefaults def) {
		// The TextField values are read from def at call time, so the combo box matches whatever
		// the text field has in this table. UIDefaults.put with a null value removes the key.
		def.put("ComboBox.background", def.get("TextField.background"));
		def.put("ComboBox.margin", def.get("TextField.margin"));
		// One selection color is shared by tables and text components.
		def.put("Table.selectionBackground", selection);
		def.put("TextField.selectionBackground", selection);
		def.put("TextArea.selectionBackground", selection);
		def.put("TextPane.selectionBackground", selection);

		def.put("ProgressBar.foreground", primary2);
		def.put("HighlightBorder.color", primary2);
		// White selection text is meant to stay readable on the primary-colored menu and combo box
		// highlight.
		def.put("Menu.selectionForeground", white);
		def.put("MenuItem.selectionForeground", white);
		def.put("CheckBoxMenuItem.selectionForeground", white);
		def.put("RadioButtonMenuItem.selectionForeground", white);
		def.put("ComboBox.selectionForeground", white);

	}

}
