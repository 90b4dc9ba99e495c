/*
 * Decides whether the app runs on an emulator by lower-casing several Build fields and testing
 * each against fixed emulator markers, returning true at the first match and false if none
 * matches. Every test compares against lower-case text, so a marker added here must be written in
 * lower case to ever match.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * 模拟器检测：按系统的 Build 信息判断是否运行在模拟器（Android 官方模拟器、Genymotion、
 * 夜神、逍遥、MuMu、BlueStacks 等）上。结果随请求以 "simulator" 发给服务端。
 */
public class InspectSimulator {

	/**
	 * @return true 为模拟器
	 */
	public static boolean isSimulator(Context context) {
		// lower maps a null field to "", which matches none of the non-empty markers, so a missing
		// field alone never reports an emulator.
		String fingerprint = lower(Build.FINGERPRINT);
		String model = lower(Build.MODEL);
		String manufacturer = lower(Build.MANUFACTURER);
		String brand = lower(Build.BRAND);
		String device = lower(Build.DEVICE);
		String product = lower(Build.PRODUCT);
		String hardware = lower(Build.HARDWARE);
		String board = lower(Build.BOARD);

		if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
				|| fingerprint.contains("emulator") || fingerprint.contains("vbox")
				|| fingerprint.contains("sdk_gphone")) {
			return true;
		}
		if (model.contains("google_sdk") || model.contains("emulator")
				|| model.contains("android sdk built for") || model.contains("sdk_gphone")) {
			return true;
		}
		if (manufacturer.contains("genymotion")) {
			return true;
		}
		// Both brand and device must start with "generic"; either one alone is not enough.
		if (brand.startsWith("generic") && device.startsWith("generic")) {
			return true;
		}
		// "sdk" and "google_sdk" must match exactly, while the rest are substring or prefix tests,
		// so "sdk_phone_x86" matches through startsWith("sdk_") but "mysdk" does not.
		if (product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
				|| product.contains("_sdk_") || product.contains("vbox86p") || product.contains("emulator")
				|| product.contains("simulator") || product.contains("nox") || product.contains("ttvm")) {
			return true;
		}
		if (hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86")
				|| hardware.contains("nox") || hardware.contains("ttvm")) {
			return true;
		}
		if (board.contains("nox") || board.contains("ttvm")) {
			return true;
		}
		return false;
	}

	private static String lower(String value) {
		// Locale.US keeps the result independent of the device language; under a Turkish locale
		// "GENYMOTION" would lower-case to a dotless "genymotıon" and miss its marker.
		return value == null ? "" : value.toLowerCase(Locale.US);
	}
}
