/*
 * Builds one device identifier from the available hardware and platform IDs plus app metadata, and
 * caches it in a static field for the rest of the process. It joins the values with "|", hashes
 * the text with SHA-1, then turns the uppercase hex digest into a name-based UUID. The DeviceInfo
 * used for the IMEI, system ID and serial is also created once and then reused. If hashing yields
 * nothing, no ID is stored and the method returns null on a first call.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdUtil {
	private static DeviceInfo deviceInfo;
	private static String deviceId;

	public static String getDeviceId(Context context) {

		// An empty cached value counts as unset, so the whole derivation runs again.
		if (!TextUtils.isEmpty(DeviceIdUtil.deviceId)) {
			return DeviceIdUtil.deviceId;
		}

		// Only the first context that reaches here builds DeviceInfo. Later contexts are used just
		// for the package name and agent.
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context);
		}

		StringBuilder sbDeviceId = new StringBuilder();

		String sysImei = deviceInfo.getImei();
		String androidId = deviceInfo.getSystemId();
		String serialno = deviceInfo.getSerialId();
		String uuid = getDeviceUUID();

		Log.i("fy","oaid：" + FyApplication.getOaid());
		Log.i("fy","imei：" + sysImei);
		Log.i("fy","androidId：" + androidId);
		Log.i("fy","serial：" + serialno);
		Log.i("fy","uuid：" + uuid);
		Log.i("fy","PackageName：" + Utils.getPackageName(context));
		Log.i("fy","appId：" + AppConfig.appid);
		Log.i("fy","ver：" + Utils.getAgent(context));

		// Each optional ID is appended with a trailing "|" only when it is non-empty, so missing
		// IDs leave no empty fields. For example, if only androidId "abc" and uuid "u1" exist, the
		// prefix is "abc|u1|".
		if(!TextUtils.isEmpty(FyApplication.getOaid())){
			sbDeviceId.append(FyApplication.getOaid());
			sbDeviceId.append("|");
		}
		if (sysImei != null && sysImei.length() > 0) {
			sbDeviceId.append(sysImei);
			sbDeviceId.append("|");
		}
		if (androidId != null && androidId.length() > 0) {
			sbDeviceId.append(androidId);
			sbDeviceId.append("|");
		}
		if (serialno != null && serialno.length() > 0) {
			sbDeviceId.append(serialno);
			sbDeviceId.append("|");
		}
		if (uuid != null && uuid.length() > 0) {
			sbDeviceId.append(uuid);
			sbDeviceId.append("|");
		}

		sbDeviceId.append(Utils.getPackageName(context));
		sbDeviceId.append("|");
		sbDeviceId.append(AppConfig.appid);
		sbDeviceId.append("|");
		sbDeviceId.append(Utils.getAgent(context));

		Log.i("fy","sbDeviceId：" + sbDeviceId.toString());
		// Hash the joined identifiers and derive a name-based UUID from the hex digest
		if (sbDeviceId.length() > 0) {
			try {
				String sha1Hex = bytesToHex(getHashByString(sbDeviceId.toString()));
				if (sha1Hex != null && sha1Hex.length() > 0) {
					// nameUUIDFromBytes takes the MD5 of the hex text's UTF-8 bytes and returns a
					// version-3 UUID, so the same joined string always gives the same ID.
					UUID deviceUuid = UUID.nameUUIDFromBytes(sha1Hex.getBytes("utf8"));
					DeviceIdUtil.deviceId =  deviceUuid.toString();
					Log.i("fy","udid：" + DeviceIdUtil.deviceId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return DeviceIdUtil.deviceId;
	}

	/**
	 * Each byte is masked with 0xFF to drop sign extension, then padded to two digits. For
	 * example, -1 becomes "ff" and 10 becomes "0a". The result is uppercased with a fixed locale.
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				sb.append("0");
			}
			sb.append(hex);
		}
		return sb.toString().toUpperCase(Locale.CHINA);
	}

	private static byte[] getHashByString(String info) {
		try {
			MessageDigest digester = MessageDigest.getInstance("SHA1");
			digester.reset();
			digester.update(info.getBytes("UTF-8"));
			return digester.digest();
		} catch (Exception e) {
			// On failure this returns an empty array, so bytesToHex yields "" and getDeviceId
			// stores nothing.
			return "".getBytes();
		}
	}

	private static String getDeviceUUID() {
		String m_szDevIDShort = "9527" + Build.ID + Build.DEVICE + Build.BOARD + Build.BRAND + Build.HARDWARE
				+ Build.PRODUCT + Build.MODEL + Build.SERIAL;
		// The hashCode of the concatenated build fields fills the high 64 bits and the serial's
		// hashCode fills the low 64; each int is sign-extended to a long. Removing the dashes
		// leaves 32 hex characters.
		UUID uuid = new UUID(m_szDevIDShort.hashCode(), Build.SERIAL.hashCode());
		return uuid.toString().replace("-", "");
	}

	private static String getAndroidId(Context context) {
		try {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returns an empty string when the lookup throws.
		return "";
	}

	private static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returns an empty string when the service lookup or getDeviceId throws.
		return "";
	}
}
