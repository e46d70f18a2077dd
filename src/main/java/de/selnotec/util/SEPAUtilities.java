package de.selnotec.util;

/**
 * IBAN text helpers.
 */
public class SEPAUtilities
{
	private SEPAUtilities()
	{
	}

	/**
	 * Strips spaces and separators and turns the IBAN to upper case.
	 */
	public static String normalize(String iban)
	{
		return iban.replaceAll("[\\s\\-./]", "").toUpperCase();
	}

	/** The normalized IBAN in blocks of four. */
	public static String formatIBAN(String iban)
	{
		String str = normalize(iban);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i += 4)
		{
			if (i > 0)
				sb.append(' ');
			sb.append(str, i, Math.min(i + 4, str.length()));
		}
		return sb.toString();
	}
}
