/*
 * Collects device identifiers and properties for request fields, each getter reading one source (a
 * system service, a Build constant, a network interface or the package manager) and returning ""
 * instead of throwing when a permission, service or value is missing. Getters that need a runtime
 * permission check it first through hasPermission, which asks the stored context about this
 * process's own pid and uid. The only state is that context, and every call reads its source
 * afresh, so a permission granted later shows up on the next call. The getters have no required
 * call order.
 */
package com.callevo.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.callevo.common.FyApplication;
import com.callevo.config.Dataconfig;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息（初始化、登录等请求携带的设备字段）。
 * 读不到的值（没有权限、系统不再提供、设备没有）返回 ""，不抛异常。
 */
public class DeviceInfo {
	/**
	 * The application context when one exists, so keeping this object does not hold an Activity
	 * alive; otherwise the passed context as is. If null was passed, hasPermission catches the
	 * failure, so the permission-gated getters return "".
	 */
	private Context mContext;

	public DeviceInfo(Context context) {
		Context app = context == null ? null : context.getApplicationContext();
		this.mContext = app != null ? app : context;
	}

	/** 设备唯一标识（udid），见 DeviceIdUtil.getDeviceId */
	public String getUuid() {
		return DeviceIdUtil.getDeviceId(mContext);
	}

	/** IMEI，需要 READ_PHONE_STATE；Android 10 起普通应用拿不到，返回 "" */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String getImei() {
		if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "";
			}
			String imei;
			// getImei exists from Android 8 (API 26); earlier releases only offer getDeviceId.
			// Both paths turn a null result into "".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				imei = tm.getImei();
			} else {
				imei = tm.getDeviceId();
			}
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** IMSI，需要 READ_PHONE_STATE */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String getImsi() {
		if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/** 本机号码，需要 READ_PHONE_STATE（Android 8 起也可以是 READ_PHONE_NUMBERS） */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String getNativePhoneNumber() {
		if (!hasPermission(Manifest.permission.READ_PHONE_STATE)
				&& !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasPermission(Manifest.permission.READ_PHONE_NUMBERS))) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	/** WLAN 网卡 MAC：先读网卡 wlan0，再问 WifiManager（需要 ACCESS_WIFI_STATE） */
	@SuppressLint("HardwareIds")
	public String getMac() {
		try {
			// First source: the interface named wlan0 (case-insensitive), read straight from the
			// interface list. A null list, or any exception during enumeration, falls through to
			// the WifiManager path below.
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac != null && mac.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						// The & 0xFF turns the signed byte into 0..255, so a byte of -1 prints
						// "FF" and not a sign-extended value; bytes {0x0A, 0x1B} give "0A:1B:"
						// before the trim.
						sb.append(String.format("%02X:", b & 0xFF));
					}
					// Drops the trailing colon; the length check above guarantees that at least
					// one "XX:" was appended.
					sb.setLength(sb.length() - 1);
					return sb.toString();
				}
			}
		} catch (Exception e) {
		}
		// Reached when there is no wlan0 interface, it has no address, or enumeration threw.
		if (!hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
			return "";
		}
		try {
			WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** 机型 */
	public String getModel() {
		return Build.MODEL;
	}

	/** 系统版本号，如 "15" */
	public String getSystemVer() {
		return Build.VERSION.RELEASE;
	}

	/** 系统信息：厂商|品牌|系统版本号（Build.DISPLAY） */
	public String getSystemInfo() {
		// Three Build fields joined by "|", e.g. "Maker|brand|BUILD.1"; a null field appears as
		// the text "null".
		return Build.MANUFACTURER + "|" + Build.BRAND + "|" + Build.DISPLAY;
	}

	/** 本 SDK 的版本（hnsb_config.json 的 sdk.version） */
	public String getSdkVersion() {
		return Dataconfig.version;
	}

	/** 游戏包的版本名 */
	public String getAppVersion() {
		try {
			// Flag 0 asks only for basic package data; a package without a versionName yields "".
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 屏幕分辨率（像素），如 "1080*2400" */
	public String getDeviceScreen() {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			// getRealMetrics covers the whole physical display, system bars included, so the
			// result can be larger than the app's window.
			wm.getDefaultDisplay().getRealMetrics(dm);
			return dm.widthPixels + "*" + dm.heightPixels;
		} catch (Exception e) {
			// Used if the window service is missing or throws; these resource metrics can leave
			// out decor areas.
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			return dm.widthPixels + "*" + dm.heightPixels;
		}
	}

	/** 硬件序列号：Android 8 起需要 READ_PHONE_STATE，Android 10 起普通应用拿不到，返回 "" */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String getSerialId() {
		try {
			String serial;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
					return "";
				}
				serial = Build.getSerial();
			} else {
				serial = Build.SERIAL;
			}
			// The platform reports Build.UNKNOWN when it has no serial, so that value is treated
			// like null.
			if (serial == null || Build.UNKNOWN.equals(serial)) {
				return "";
			}
			return serial;
		} catch (Exception e) {
			return "";
		}
	}

	/** ANDROID_ID */
	@SuppressLint("HardwareIds")
	public String getSystemId() {
		try {
			String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** OAID：本次启动取到的（FyApplication.oaid），否则之前保存的 */
	public String getOaid() {
		// The value held for this launch wins; only when it is empty is Utils.getOaid asked, and
		// any exception there gives "".
		String oaid = FyApplication.getOaid();
		if (TextUtils.isEmpty(oaid)) {
			try {
				oaid = Utils.getOaid(mContext);
			} catch (Exception e) {
				oaid = "";
			}
		}
		return oaid == null ? "" : oaid;
	}

	/** WebView 的默认 User-Agent */
	public String getUa(Context context) {
		try {
			// An explicit context wins over the stored one. An empty result or a WebView failure
			// falls through to the JVM "http.agent" property, and to "" if that is also unset.
			String ua = WebSettings.getDefaultUserAgent(context != null ? context : mContext);
			if (!TextUtils.isEmpty(ua)) {
				return ua;
			}
		} catch (Exception e) {
		}
		String agent = System.getProperty("http.agent");
		return agent == null ? "" : agent;
	}

	private boolean hasPermission(String permission) {
		try {
			// Any exception, such as a null context, counts as not granted, so callers take their
			// "" path.
			return mContext.checkPermission(permission, Process.myPid(), Process.myUid())
					== PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			return false;
		}
	}
}
