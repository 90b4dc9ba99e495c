/*
 * Stand-in for the MSA OAID SDK's result listener (com.bun.miitmdid.interfaces.IIdentifierListener); not the
 * real SDK. MdidSdkHelper.InitSdk (stand-in) calls it once with the result.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

	void OnSupport(boolean isSupport, IdSupplier supplier);
}
