package de.selnotec.util.token;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * With the class <code>TokenGroupHandler</code> it is possible, to get
 * multiple tokens with a locale. The Tokens were all defined in a xml file or
 * in a xml stream.
 */
public class TokenGroupHandler {

	//unlocalized tokens. map key is the identifier of token
	public Map<String, String> tokens = new HashMap<String, String>();

	//the description identifiers of tokens. map key is the identifier of token, map value is the
	//description identifier
	public Map<String, String> tokenDescriptions = new HashMap<String, String>();

	// The descriptions per locale. map key is the locale -> key of the description
	// value is the description
	public Map<String, Map<String, String>> descriptions = new HashMap<String, Map<String, String>>();

	// a map with the token values, by them we replace the values if they were found,
	// map key is the identifier of token, map value is the token value
	private Map<String, String> tokenValues = new HashMap<String, String>();

	/// should every occurrence of a token be replaced instead of just the first one
	private final boolean replaceAll;

	/**
	 * the description tag of  a tokengroup <code>String</code>
	 */
	private String tokenGroupDescriptionKey;

	/**
	 * By default every occurrence of a token is replaced.
	 */
	public TokenGroupHandler() {
		this(true);
	}
	/**
	 * Defines a TokenGroupHandler.
	 *
	 * @param replaceAll  should every occurrence of a token be replaced instead of just the first one
	 */
	public TokenGroupHandler(boolean replaceAll) {
		this.replaceAll = replaceAll;
	}

	/**
	 * Reads in a xml data in a <code>InputStream</code>.
	 *
	 * @param in  the <code>InputStream</code> on specified xml data
	 *
	 * @exception IOException  the exception that is thrown while an IO failure
	 */
	public void read(InputStream in) throws IOException {
		this.read(new InputSource(in));
	}

	/**
	 * Reads in a xml data in a <code>Reader</code>.
	 *
	 * @param in  the <code>Reader</code> on specified xml data
	 *
	 * @exception IOException  the exception, that is thrown while an IO failure
	 */
	public void read(Reader in) throws IOException {
		this.read(new InputSource(in));
	}

	/**
	 * Reads in a xml data through the <code>InputSource</code>.
	 *
	 * @param in  the <code>InputSource</code> on specified xml data
	 *
	 * @exception IOException  the exception, that is thrown while an IO failure
	 */
	protected void read(InputSource in) throws IOException {
		// Every parse error is turned into an IOException; entries read before the error stay in
		// the maps.
		try {
			// Instantiate Factory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Set the UseNamespaces parameter
			spf.setNamespaceAware(true);
			// Do not resolve external entities or load external DTDs
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Create a SAX Parser
			SAXParser sp = spf.newSAXParser();
			// Parse the Document
			sp.parse(in, new XMLTokenGroupDocumentHandler());
		} catch ( SAXParseException err ) {
			err.printStackTrace();
			throw new IOException("the xml form is corrupt: " + err.toString());
		} catch ( SAXException e ) {
			e.printStackTrace();
			throw new IOException("the xml form is corrupt: " + e.toString());
		} catch ( ParserConfigurationException pce ) {
			pce.printStackTrace();
			throw new IOException("the xml form is corrupt: " + pce.toString());
		}
	}

	/**
	 * Returns the localized description of the tokengroup.
	 *
	 * @param locale  the Locale of the description
	 *
	 * @return the localized description of the tokengroup
	 */
	public String getTokenGroupDescription(Locale locale) {
		// Only the language part of the locale is used, so a German and an Austrian locale both
		// map to the same descriptions.
		Map<String, String> localDescriptions = descriptions.get(locale.getLanguage());
		if ( localDescriptions == null ) {
			// if the desired locale description is not found try to found the default locale description
			localDescriptions = descriptions.get(Locale.getDefault().getLanguage());
		}
		if ( localDescriptions != null ) {
			return localDescriptions.get(tokenGroupDescriptionKey);
		} else {
			return null;
		}
	}

	/**
	 * Returns the localized tokens in the default locale with the token and
	 * its description. The map key is the token, the map value is the
	 * description of the token.
	 *
	 * @return the localized tokens in the default locale
	 */
	public Map<String, String> getTokens() {
		return getTokens(Locale.getDefault());
	}

	/**
	 * Returns the localized tokens with the token and its description. The map
	 * key is the token, the map value is the description of the token.
	 *
	 * @param locale  the desired locale
	 *
	 * @return the localized tokens
	 */
	public Map<String, String> getTokens(Locale locale) {
		Map<String, String> localTokens = new HashMap<String, String>();
		// A null locale falls back to the default; getTokenGroupDescription has no such guard and
		// fails on null.
		if ( locale == null ) {
			locale = Locale.getDefault();
		}
		Map<String, String> localDescriptions = descriptions.get(locale.getLanguage());
		if ( localDescriptions == null ) {
			// if the desired locale description is not found try to found the default locale description
			localDescriptions = descriptions.get(Locale.getDefault().getLanguage());
		}

		if ( localDescriptions != null ) {
			// Builds a map from the token text to its localized description; tokens without a
			// description key, or whose key is absent in the chosen language, are left out. Two
			// tokens with the same text collapse to one entry.
			for ( Map.Entry<String, String> token : tokens.entrySet() ) {
				String tokenIdentifier = token.getKey();
				String value = token.getValue();
				String description = tokenDescriptions.get(tokenIdentifier);
				for ( Map.Entry<String, String> desc : localDescriptions.entrySet() ) {
					String tokenIdentifier2 = desc.getKey();
					String desc2 = desc.getValue();
					if ( tokenIdentifier2.equals(description) ) {
						localTokens.put(value, desc2);
					}
				}
			}
		}
		return localTokens;
	}

	/**
	 * This function replaces a sample text with their specified tokens and
	 * values.
	 *
	 * @param text  the text, that should be filled
	 * @param defaultValue default value to use for tokens whose value is null
	 *
	 * @return the filled text
	 */
	public String getFilledText(String text, String defaultValue) {
		// The handler stores replaceAll while TokenReplacer takes the inverse flag, hence the
		// negation.
		return TokenReplacer.getFilledText(text, !replaceAll, tokens, tokenValues, defaultValue );
	}

	/**
	 * Sets the tokens values to replace.
	 *
	 * @param tokenValues
	 */
	public void setTokens(Map<String, String> tokenValues) {
		// The map is kept as given, not copied, so later changes by the caller affect the next
		// getFilledText call.
		this.tokenValues = tokenValues;
	}


	/**
	 * localized XML token group document handler
	 */
	private class XMLTokenGroupDocumentHandler extends DefaultHandler {

		private static final String TOKEN_TAG              = "token";
		private static final String TOKENDEFINITION_TAG    = "tokengroup-definition";
		private static final String RESOURCES_TAG          = "resources";
		private static final String RESOURCE_TAG           = "resource";

		private static final String IDENTIFIER_ATTR        = "identifier";
		private static final String DESCRIPTION_ATTR       = "description";
		private static final String LOCALE_ATTR            = "locale";
		private static final String KEY_ATTR               = "key";

		private String tag;
		private String value;
		private String tokenIdentifier;
		private String descriptionKey;
		private String locale;
		
		/**
		 * Localized XML token group document handler
		 */
		public XMLTokenGroupDocumentHandler() {
			super();
		}

		/**
		 * Called when the beginning of an element is encountered
		 */
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// localName is only filled because the factory is namespace aware; without it this
			// would be empty and no tag would match.
			tag = localName;
			if ( tag.equals(TOKENDEFINITION_TAG) ) {
				// A missing description leaves the key null, so getTokenGroupDescription then
				// returns null.
				tokenGroupDescriptionKey = attributes.getValue(DESCRIPTION_ATTR);
				if ( tokenGroupDescriptionKey != null ) {
					tokenGroupDescriptionKey = tokenGroupDescriptionKey.trim();
				}
			} else if ( tag.equals(TOKEN_TAG) ) {
				// A token without an identifier aborts the whole parse, which read reports as an
				// IOException.
				tokenIdentifier = attributes.getValue(IDENTIFIER_ATTR);
				if ( tokenIdentifier == null ) {
					throw new SAXException("The attribute \"" + IDENTIFIER_ATTR + "\" must be set in the tag \"" + TOKEN_TAG + "\" !");
				}
				tokenIdentifier = tokenIdentifier.trim();
				descriptionKey = attributes.getValue(DESCRIPTION_ATTR);
				if ( descriptionKey != null ) {
					descriptionKey = descriptionKey.trim();
					tokenDescriptions.put(tokenIdentifier, descriptionKey);
				}
			} else if ( tag.equals(RESOURCES_TAG) ) {
				locale = attributes.getValue(LOCALE_ATTR);
				if ( locale != null ) {
					locale = locale.trim();
					// A resources element without a locale counts as the default language, so it
					// also clashes with an explicit one of that language.
					if ( descriptions.containsKey(locale) ) {
						throw new SAXException("The value of the attribute \"" + LOCALE_ATTR + "\" in \"" + RESOURCES_TAG + "\" tags must be unique!");
					} else {
						descriptions.put(locale, new HashMap<String, String>());
					}
				} else {
					// Keys are language codes only, matching the lookups in getTokens and
					// getTokenGroupDescription that use Locale.getLanguage().
					locale = Locale.getDefault().getLanguage();
					if ( descriptions.containsKey(locale) ) {
						throw new SAXException("The value of the attribute \"" + LOCALE_ATTR + "\" in \"" + RESOURCES_TAG + "\" tags must be unique!");
					} else {
						descriptions.put(locale, new HashMap<String, String>());
					}
				}
			} else if ( tag.equals(RESOURCE_TAG) ) {
				descriptionKey = attributes.getValue(KEY_ATTR);
				if ( descriptionKey == null ) {
					throw new SAXException("The attribute \"" + KEY_ATTR + "\" must be set in the tag \"" + RESOURCE_TAG + "\" !");
				}
				descriptionKey = descriptionKey.trim();
			}
		}

		/**
		 * Called when the end of an element is encountered
		 */
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if ( tag.equals(TOKEN_TAG) ) {
				// When a token identifier appears twice, the first definition wins and later ones
				// are ignored.
				if ( !tokens.containsKey(tokenIdentifier) ) {
					if ( value != null ) {
						value = value.trim();
					}
					tokens.put(tokenIdentifier, value);
				}
			} else if ( tag.equals(RESOURCE_TAG) ) {
				// The locale field still holds the last resources element, so resource tags are
				// expected to sit inside one.
				Map<String, String> localDescriptions = descriptions.get(locale);
				// Same rule per locale: the first resource with a given key is kept.
				if ( !localDescriptions.containsKey(descriptionKey) ) {
					if ( value != null ) {
						value = value.trim();
					}
					localDescriptions.put(descriptionKey, value);
				}
			}
			// Cleared after every end tag so the text of one token or resource never leaks into
			// the next.
			value = null;
		}

		/**
		 * Receive notification of character data inside an element
		 */
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// SAX may deliver one element's text in several chunks, so the pieces are joined until
			// endElement.
			if ( tag.equals(TOKEN_TAG) || tag.equals(RESOURCE_TAG) ) {
				if ( value != null ) {
					value = value + new String(ch, start, length);
				} else {
					value = new String(ch, start, length);
				}
			}
		}
	}
}
