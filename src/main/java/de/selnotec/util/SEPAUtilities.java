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
	 * @throws IllegalArgumentException when characters other than letters and digits remain
	 */
	public static String normalize(String iban)
	{
		String str = iban.replaceAll("[\\s\\-./]", "").toUpperCase();
		if (!str.matches("[A-Z0-9]*"))
			throw new IllegalArgumentException("Invalid IBAN: " + iban);
		return str;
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
