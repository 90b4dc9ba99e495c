/*
 * Stand-in for the Baidu ad-conversion SDK (com.baidu.mobads.action.BaiduAction); not the real SDK and
 * sends nothing. It keeps what it is given so a run or a test can see it: the init values, the settings,
 * and every call in `calls`; the actions logged after init (with their params) in `actions`.
 */
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduAction {

	/** every call, oldest first, e.g. "init 1001 CalleVo Demo", "logAction PURCHASE {"purchase_money":600}" */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	/** actions logged after init, oldest first: "REGISTER", "PURCHASE {"purchase_money":600}" */
	public static final List<String> actions = new CopyOnWriteArrayList<String>();

	public static boolean printLog;
	public static boolean initialized;
	public static long userActionSetId;
	public static String appSecretKey;
	public static int activateIntervalDays;
	public static int privacyStatus;
	/** permission -> result given to onRequestPermissionsResult */
	public static final Map<String, Integer> permissionResults = new ConcurrentHashMap<String, Integer>();

	public static void setPrintLog(boolean print) {
		calls.add("setPrintLog " + print);
		printLog = print;
	}

	public static void init(Context context, int actionSetId, String secretKey) {
		calls.add("init " + actionSetId + " " + secretKey);
		userActionSetId = actionSetId;
		appSecretKey = secretKey;
		initialized = context != null;
	}

	public static void setActivateInterval(Context context, int days) {
		calls.add("setActivateInterval " + days);
		activateIntervalDays = days;
	}

	public static void setPrivacyStatus(int status) {
		calls.add("setPrivacyStatus " + status);
		privacyStatus = status;
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		calls.add("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
				+ Arrays.toString(grantResults));
		if (permissions != null && grantResults != null) {
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				permissionResults.put(permissions[i], grantResults[i]);
			}
		}
	}

	public static void logAction(String action) {
		calls.add("logAction " + action);
		if (initialized) {
			actions.add(action);
		}
	}

	public static void logAction(String action, JSONObject params) {
		calls.add("logAction " + action + " " + params);
		if (initialized) {
			actions.add(action + " " + params);
		}
	}

	/** For tests: forgets everything it was given. */
	public static void reset() {
		calls.clear();
		actions.clear();
		permissionResults.clear();
		printLog = false;
		initialized = false;
		userActionSetId = 0;
		appSecretKey = null;
		activateIntervalDays = 0;
		privacyStatus = 0;
	}
}
