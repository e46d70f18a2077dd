/*
 * Strips a formatted phone number down to digits, turning a leading plus into a 00 prefix.
 */
package de.selnotec.util;

public class PhoneNumberUtilities {

    /**
     * Null or blank input is returned unchanged. "+49 (0) 123 - 456789" becomes "0049123456789".
     */
    public static String createRAWPhoneNumber(String formatedPhoneNumber) {
        String rawPhoneNumber = formatedPhoneNumber;
        if (rawPhoneNumber != null && rawPhoneNumber.trim().length() > 0) {
            //format: +49 (0) 123 - 456789
            if (rawPhoneNumber.startsWith("+") && rawPhoneNumber.length() > 1) {
                // After startsWith("+"), indexOf returns 0, so only the plus is cut. A lone "+"
                // skips this branch and becomes an empty string below.
                rawPhoneNumber = rawPhoneNumber.substring(rawPhoneNumber.indexOf("+") + 1);
                rawPhoneNumber = "00" + rawPhoneNumber;
            }
            // The "(0)" is removed before other non-digits, or its zero would survive as a digit.
            rawPhoneNumber = rawPhoneNumber.replace("(0)", "").replaceAll("\\D+", "");
        }
        return rawPhoneNumber;
    }
}
