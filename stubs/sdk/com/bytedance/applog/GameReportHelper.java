/*
 * Stand-in for the Bytedance (巨量引擎) AppLog game events (com.bytedance.applog.GameReportHelper); not the
 * real SDK and sends nothing. Events reported after AppLog.init are kept in `events` with their values.
 */
package com.bytedance.applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameReportHelper {

	/**
	 * events reported after AppLog.init, oldest first:
	 * "register <method> <success>", "purchase <type> <name> <id> <num> <channel> <currency> <success> <amount>"
	 */
	public static final List<String> events = new CopyOnWriteArrayList<String>();
	/** every call, including those before init, in the same form */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	public static void onEventRegister(String method, boolean isSuccess) {
		record("register " + method + " " + isSuccess);
	}

	public static void onEventPurchase(String type, String name, String id, int num, String channel,
			String currency, boolean isSuccess, int amount) {
		record("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency + " "
				+ isSuccess + " " + amount);
	}

	private static void record(String event) {
		calls.add(event);
		if (AppLog.hasStarted()) {
			events.add(event);
		}
	}

	/** For tests: forgets everything it was given. */
	public static void reset() {
		calls.clear();
		events.clear();
	}
}
