/*
 * Lists the document kinds, with NONE for no particular kind.
 */
package de.selnotec.form;

public enum DocumentType {
	
	NONE,
	ORDER_CONFIRMATION,
	PRIVACY_STATEMENT,
	REPLACEMENT_CAR_CONTRACT,
	TYRE_STORAGE_RECEIPT,
	VEHICLE_ORDERING

}
