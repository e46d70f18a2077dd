/*
 * Holds one attendee's common name, mail address, invitation status and invitation type as plain
 * mutable fields with getters and setters. Nothing is validated.
 */
package de.selnotec.util;

/**
 * Simple Attendee Class, which stores the InvitationType, the InvitationStatus,
 * the Common Name and Email of the Attendee
 */
public class Attendee {

	private String commonName;
	private String mailaddress;
	/**
	 * Status and type are boxed Integers, so null can mean unset and callers must check before
	 * unboxing.
	 */
	private Integer invitationStatus;
	private Integer invitationType;

	public Integer getInvitationType() {
		return invitationType;
	}

	public void setInvitationType(Integer invitationType) {
		this.invitationType = invitationType;
	}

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

	public Integer getInvitationStatus() {
		return invitationStatus;
	}

	public void setInvitationStatus(Integer invitationStatus) {
		this.invitationStatus = invitationStatus;
	}

}
