/*
 * Plain holder for a common name and a mail address, read and written only through its getters and
 * setters, with no checks on either value.
 */
package de.selnotec.util;

public class Organizer {

    private String commonName;
    private String mailaddress;

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getMailaddress() {
        return mailaddress;
    }

    public void setMailaddress(String mailaddress) {
        this.mailaddress = mailaddress;
    }
}
