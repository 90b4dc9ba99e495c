/*
 * Stand-in for the MSA OAID SDK's id supplier (com.bun.miitmdid.interfaces.IdSupplier); not the real SDK.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

	/** whether this device gives an OAID */
	boolean isSupported();

	/** the OAID, "" when not supported */
	String getOAID();
}
