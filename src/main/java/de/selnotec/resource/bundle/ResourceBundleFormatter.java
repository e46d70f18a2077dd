/*
 * Looks up strings for one basename and locale and formats dates, numbers and currency in that
 * locale. Custom descriptions added per key take precedence over the ResourceBundle in every
 * lookup. Only getString(key) rewrites values: it expands "@key@" references recursively and hands
 * values containing the dynamic marker to the handler, while the MessageFormat, int and boolean
 * getters read the raw value. The constructor loads the bundle through setLocale, and later
 * setLocale calls reload it. Failed lookups are rethrown with the key appended to the message.
 */
package de.selnotec.resource.bundle;

import de.selnotec.util.NormalizedDate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * This class uses a <code>java.util.ResourceBundle</code> to format common
 * elements.
 */
public class ResourceBundleFormatter {
    
    public static final String REFERNCE_LABEL_IDENTIFIER = "@";
    /**
     * Any value containing this marker skips reference expansion entirely.
     */
    public static final String DYNAMIC_LABEL_IDENTIFIER = "$DYNAMIC_LABEL$";

    private final String basename;
    private ResourceBundle bundle;
    /**
     * Not cleared by setLocale, so entries stay in effect after a locale change.
     */
    private final Map<String, String> customDescriptions;
    /**
     * Null until the constructor's setLocale call, which makes the first equals check fail and so
     * loads the bundle.
     */
    private Locale locale;
    private DynamicLabelHandler dynamicLabelHandler = null;

    /**
     * Creates a new resource bundle formatter for the default locale.<br>
     * <br>
     * This formatter instance uses a <code>java.util.ResourceBundle</code>
     * to format common elements.
     *
     * @param basename The basename for the <code>ResourceBundle</code>.<br> Use
     * the postfixes <code>_YY.properties or
     * language_country.properties</code> to switch to a different language.
     * @throws MissingResourceException ResourceBundle not found
     */
    public ResourceBundleFormatter(String basename) throws MissingResourceException {
        this(basename, null);
    }

    /**
     * Creates a new resource bundle formatter for the given locale.<br>
     * <br>
     * This formatter instance uses a <code>java.util.ResourceBundle</code>
     * to format common elements.
     *
     * @param basename The basename for the <code>ResourceBundle</code>.
     * @param loc The locale to use. Specify null if you want to use the
     * system default locale.
     * @throws MissingResourceException ResourceBundle not found
     */
    public ResourceBundleFormatter(String basename, Locale loc) throws MissingResourceException {
        customDescriptions = new HashMap<String, String>();
        if (basename == null) {
            throw new NullPointerException();
        }
        this.basename = basename;
        // A MissingResourceException from loading the bundle propagates out of the constructor.
        setLocale((loc == null) ? Locale.getDefault() : loc);
    }

    /**
     * A key present both in the bundle and in the custom descriptions appears only once, because
     * the result is a Set.
     */
    public Set<String> getKeys() {
        Set<String> keys = new HashSet<String>();
        Enumeration<String> e = bundle.getKeys();
        while (e.hasMoreElements()) {
            keys.add(e.nextElement());
        }
        keys.addAll(customDescriptions.keySet());
        return keys;
    }

    public void addCustomDescription(String key, String desc) {
        customDescriptions.put(key, desc);
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Sets the current locale to the given locale.
     *
     * @param loc The new locale; null or the current locale is ignored.
     * @throws MissingResourceException no such ResourceBundle found for the
     * given locale
     */
    public void setLocale(Locale loc) throws MissingResourceException {
        // Passing the current locale again skips the reload.
        if (loc != null && !loc.equals(locale)) {
            locale = loc;
            bundle = ResourceBundle.getBundle(basename, locale);
        }
    }

    public void setDynamicLabelHandler(DynamicLabelHandler handler) {
    	dynamicLabelHandler = handler;
    }

    /**
     * Custom descriptions are checked first, then the bundle, which throws
     * MissingResourceException for an unknown key.
     */
    private String getStringPrivate(String key) {
    	if (customDescriptions.containsKey(key)) {
            return customDescriptions.get(key);
        } else {
            return bundle.getString(key);
        }
    }
    
    /**
     * Dynamic values go to the handler if one is set, otherwise they are returned unchanged; all
     * other values get reference expansion.
     */
    public String getString(String key) throws MissingResourceException {
        try {
        	String value = getStringPrivate(key);

        	if (value.contains(DYNAMIC_LABEL_IDENTIFIER)) {
        		if (dynamicLabelHandler != null) {
        			return dynamicLabelHandler.handleDynamicLabel(key, value);
        		} else {
        			return value;
        		}	
        	} else {
	            int first = value.indexOf(REFERNCE_LABEL_IDENTIFIER);
	            // Fewer than two "@" cannot form a reference or an escape, so "a@b" is returned as
	            // it is.
	            if (first < 0 || first == value.lastIndexOf(REFERNCE_LABEL_IDENTIFIER)) {
	            	// No more than one occurrence
	                return value;
	            } 
	            StringBuilder str = new StringBuilder();
	            String part = null;
	            boolean open = false;
	            boolean escape = false;
	            // Delimiters are returned as tokens, so each "@" arrives alone; escape means one
	            // unpaired "@" was just seen, and open means the last text token is a reference
	            // name.
	            StringTokenizer st = new StringTokenizer(value, REFERNCE_LABEL_IDENTIFIER, true);
	            while (st.hasMoreTokens()) {
	                String token = st.nextToken();
	                if (token.equals(REFERNCE_LABEL_IDENTIFIER)) {
	                    if (escape) {
	                        str.append(REFERNCE_LABEL_IDENTIFIER);
	                        escape = false;
	                    } else if (open) {
	                        open = false;
	                        str.append(getString(part));
	                    } else {
	                        // First "@" of a pair; if it is the last token it is kept literally,
	                        // so "x@" stays "x@".
	                        escape = true;
	                        if (!st.hasMoreTokens()) {
	                            str.append(REFERNCE_LABEL_IDENTIFIER);
	                        }
	                    }
	                } else {
	                    // Text after an unpaired "@" becomes a reference name and is held back
	                    // until the closing "@".
	                    part = token;
	                    if (escape) {
	                        open = true;
	                    }
	                    if (!open) {
	                        str.append(part);
	                    }
	                    escape = false;
	                }
	                // An unclosed reference is restored as text, e.g. "a@@b@c" gives "a", "@",
	                // "b", then "@c", i.e. "a@b@c".
	                if (!st.hasMoreTokens() && open) {
	                    // disable missing close tag
	                    str.append(REFERNCE_LABEL_IDENTIFIER).append(part);
	                }
	            }
	            return str.toString();
        	}			
        } catch (MissingResourceException mre) {
            // The new exception keeps class name and key and only extends the message.
            throw new MissingResourceException(mre.getMessage() + " (" + mre.getKey() + ")", mre.getClassName(), mre.getKey());
        }
    }

    public String getBasename() {
        return basename;
    }

    public String getString(String key, Object param) throws MissingResourceException {
        // The single parameter becomes {0} in the pattern.
        return getString(key, new Object[]{param});
    }

    public MessageFormat getMessageFormat(String key) throws MissingResourceException {
        try {
            // Like getString(key, params), this MessageFormat uses the formatter's locale and skips
            // reference and dynamic expansion.
            return new MessageFormat(getStringPrivate(key), locale);
        } catch (MissingResourceException mre) {
            throw new MissingResourceException(mre.getMessage() + " (" + mre.getKey() + ")", mre.getClassName(), mre.getKey());
        }
    }

    /**
     * The raw value is used as a MessageFormat pattern in the formatter's locale, so "@"
     * references are not expanded here.
     */
    public String getString(String key, Object[] params) throws MissingResourceException {
        try {
            MessageFormat mf = new MessageFormat(getStringPrivate(key), locale);
            return mf.format(params);
        } catch (MissingResourceException mre) {
            throw new MissingResourceException(mre.getMessage() + " (" + mre.getKey() + ")", mre.getClassName(), mre.getKey());
        }
    }

    public int getInt(String key) throws MissingResourceException {
        try {
            return Integer.parseInt(getStringPrivate(key));
        } catch (NumberFormatException nfex) {
            // A non-numeric value is reported as missing, with the class name built from basename
            // and locale, e.g. "msgs" and de_DE give "msgsde_DE".
            throw new MissingResourceException("not a numeric value (" + key + ")", basename + getLocale().toString(), key);
        } catch (MissingResourceException mre) {
            throw new MissingResourceException(mre.getMessage() + " (" + mre.getKey() + ")", mre.getClassName(), mre.getKey());
        }
    }

    public boolean getBoolean(String key) throws MissingResourceException {
        try {
            // Any value other than "true" in any case yields false, e.g. "yes" gives false.
            return getStringPrivate(key).equalsIgnoreCase("TRUE");
        } catch (MissingResourceException mre) {
            throw new MissingResourceException(mre.getMessage() + " (" + mre.getKey() + ")", mre.getClassName(), mre.getKey());
        }
    }

    public String formatDate(NormalizedDate date) {
        if (date == null) {
            return "";
        }
        // MEDIUM style in the formatter's locale.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        df.setTimeZone(date.getCalendar().getTimeZone()); // the date's own zone, so no day shifts
        return df.format(date.getDate()); // yields e.g: 01.01.2006
    }

    public String formatDateTime(Calendar datetime) throws DatatypeConfigurationException {
        if (datetime == null) {
            return "";
        }
        // datetime must be a GregorianCalendar, otherwise this cast throws ClassCastException.
        GregorianCalendar gcal = (GregorianCalendar) datetime;
        DatatypeFactory df = DatatypeFactory.newInstance();
        XMLGregorianCalendar xcal = df.newXMLGregorianCalendar(gcal);
        // Yields the XML Schema lexical form, including the time zone offset when the calendar has
        // one.
        return xcal.toString();
    }

    public String formatCurrency(BigDecimal bd) {
        if (bd == null) {
            return "";
        }
        DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);
        // Symbols are taken from the same locale as the pattern.
        df.setDecimalFormatSymbols(dfs);
        return df.format(bd);
    }

    public String formatNumber(BigDecimal bd) {
        if (bd == null) {
            return "";
        }
        return NumberFormat.getInstance(locale).format(bd);
    }

    public String formatNumber(BigDecimal bd, int digits, RoundingMode mode) {
        if (bd == null) {
            return "";
        }
        NumberFormat nf = NumberFormat.getInstance(locale);
        // Setting minimum and maximum alike fixes the digits, e.g. 2 digits with HALF_UP in
        // Locale.US turns 1.005 into "1.01" and 1234.5 into "1,234.50".
        nf.setMaximumFractionDigits(digits);
        nf.setMinimumFractionDigits(digits);
        nf.setRoundingMode(mode);
        return nf.format(bd);
    }
}
