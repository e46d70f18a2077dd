package de.selnotec.util;

public class PhoneNumberUtilities {

    /**
     * Null or blank input is returned unchanged. "+49 (0) 123 - 456789" becomes "00490123456789",
     * so the "(0)" stays in.
     */
    public static String createRAWPhoneNumber(String formatedPhoneNumber) {
        String rawPhoneNumber = formatedPhoneNumber;
        if (rawPhoneNumber != null && rawPhoneNumber.trim().length() > 0) {
            //format: +49 (0) 123 - 456789
            if (rawPhoneNumber.startsWith("+") && rawPhoneNumber.length() > 1) {
                rawPhoneNumber = rawPhoneNumber.substring(rawPhoneNumber.indexOf("+") + 1);
                rawPhoneNumber = "00" + rawPhoneNumber;
            }
            rawPhoneNumber = rawPhoneNumber.replaceAll("\\D+", "");
        }
        return rawPhoneNumber;
    }
}
