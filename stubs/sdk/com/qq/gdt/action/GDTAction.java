/*
 * Stand-in for the Tencent GDT (广点通) conversion SDK (com.qq.gdt.action.GDTAction); not the real SDK and
 * sends nothing. It keeps the init values, every call in `calls`, and the actions logged after init (with
 * their params) in `actions`.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {

	/** every call, oldest first: "init <id> <key> <channel>", "logAction START_APP", "logAction PURCHASE {...}" */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	/** actions logged after init, oldest first: "REGISTER", "PURCHASE {"value":600,"name":"..."}" */
	public static final List<String> actions = new CopyOnWriteArrayList<String>();

	public static boolean initialized;
	public static String userActionSetId;
	public static String appSecretKey;
	public static String channel;

	public static void init(Context context, String actionSetId, String secretKey, String channelId) {
		calls.add("init " + actionSetId + " " + secretKey + " " + channelId);
		userActionSetId = actionSetId;
		appSecretKey = secretKey;
		channel = channelId;
		initialized = context != null;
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
		initialized = false;
		userActionSetId = null;
		appSecretKey = null;
		channel = null;
	}
}
