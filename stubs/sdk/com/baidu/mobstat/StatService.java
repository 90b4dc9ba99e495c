/*
 * Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat.StatService); not the real SDK and sends
 * nothing. It keeps every call in `calls`; events are collected (`events`) only after start while the
 * authorized state is true, as the statistics SDK only collects with the user's consent.
 */
package com.baidu.mobstat;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatService {

	/** every call, oldest first, e.g. "start", "setAuthorizedState true", "onEvent PhoneLogin 手机登录 1 {是否成功=true}" */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	/** events collected (started and authorized), oldest first: "eventId label count {attributes}" */
	public static final List<String> events = new CopyOnWriteArrayList<String>();

	public static boolean started;
	public static boolean authorized;

	public static void start(Context context) {
		calls.add("start");
		started = context != null;
	}

	/** true: the user agreed, the SDK may collect; false: collection stops */
	public static void setAuthorizedState(Context context, boolean state) {
		calls.add("setAuthorizedState " + state);
		authorized = state;
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
		calls.add("onEvent " + eventId + " " + label + " " + acc);
		if (started && authorized) {
			events.add(eventId + " " + label + " " + acc);
		}
	}

	public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
		String attrs = attributes == null ? "{}" : new TreeMap<String, String>(attributes).toString();
		calls.add("onEvent " + eventId + " " + label + " " + acc + " " + attrs);
		if (started && authorized) {
			events.add(eventId + " " + label + " " + acc + " " + attrs);
		}
	}

	/** For tests: forgets everything it was given. */
	public static void reset() {
		calls.clear();
		events.clear();
		started = false;
		authorized = false;
	}
}
