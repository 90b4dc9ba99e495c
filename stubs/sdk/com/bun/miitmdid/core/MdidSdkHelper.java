/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper); not the real SDK. The OAID it gives
 * is computed from the device's ANDROID_ID (a name-based UUID of it), so the same device always gets the
 * same OAID and a device without an ANDROID_ID is reported as not supported. It keeps every call and result.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MdidSdkHelper {

	/** InitSdk results */
	public static final int RESULT_OK = 0;
	/** the device has no id to build an OAID from; the listener got isSupport false */
	public static final int RESULT_DEVICE_NOT_SUPPORTED = 1;
	/** no context: nothing was done and the listener was not called */
	public static final int RESULT_NO_CONTEXT = 2;
	/** no listener: the result had nowhere to go */
	public static final int RESULT_NO_LISTENER = 3;

	/** ANDROID_ID some old devices share; it does not identify a device */
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	/** every InitSdk call, oldest first: "InitSdk <result code> <supported> <oaid>" */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	/**
	 * Computes the OAID and gives it to the listener before returning.
	 *
	 * @return RESULT_OK, RESULT_DEVICE_NOT_SUPPORTED, RESULT_NO_CONTEXT or RESULT_NO_LISTENER
	 */
	public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
		if (context == null) {
			calls.add("InitSdk " + RESULT_NO_CONTEXT);
			return RESULT_NO_CONTEXT;
		}
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		final boolean supported = !TextUtils.isEmpty(androidId) && !SHARED_ANDROID_ID.equalsIgnoreCase(androidId);
		final String oaid = supported
				? UUID.nameUUIDFromBytes(("oaid|" + androidId.toLowerCase()).getBytes()).toString()
				: "";
		int result = supported ? RESULT_OK : RESULT_DEVICE_NOT_SUPPORTED;
		if (listener == null) {
			result = RESULT_NO_LISTENER;
		}
		calls.add("InitSdk " + result + " " + supported + " " + oaid);
		if (listener != null) {
			listener.OnSupport(supported, new IdSupplier() {
				@Override
				public boolean isSupported() {
					return supported;
				}

				@Override
				public String getOAID() {
					return oaid;
				}
			});
		}
		return result;
	}
}
