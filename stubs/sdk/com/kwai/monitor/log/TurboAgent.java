/*
 * Stand-in for the Kuaishou ad-monitor SDK (com.kwai.monitor.log.TurboAgent); not the real SDK and sends
 * nothing. It keeps the TurboConfig it was given, every call in `calls`, the conversion events reported after
 * init in `events`, and which activity page is in front.
 */
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {

	/** every call, oldest first: "init TurboConfig{...}", "onAppActive", "onRegister", "onPay 6", "onPageResume <class>" */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	/** conversions reported after init, oldest first: "active", "register", "pay 6" */
	public static final List<String> events = new CopyOnWriteArrayList<String>();

	/** the config of the last init, or null */
	public static TurboConfig config;
	/** the page resumed last and not paused since, or null */
	public static String resumedPage;

	public static void init(TurboConfig turboConfig) {
		calls.add("init " + turboConfig);
		config = turboConfig;
	}

	public static void onAppActive() {
		calls.add("onAppActive");
		event("active");
	}

	public static void onRegister() {
		calls.add("onRegister");
		event("register");
	}

	/** @param amount the amount paid, in yuan */
	public static void onPay(int amount) {
		calls.add("onPay " + amount);
		event("pay " + amount);
	}

	public static void onPageResume(Activity activity) {
		String name = activity == null ? "null" : activity.getClass().getName();
		calls.add("onPageResume " + name);
		resumedPage = name;
	}

	public static void onPagePause(Activity activity) {
		String name = activity == null ? "null" : activity.getClass().getName();
		calls.add("onPagePause " + name);
		if (name.equals(resumedPage)) {
			resumedPage = null;
		}
	}

	private static void event(String event) {
		if (config != null) {
			events.add(event);
		}
	}

	/** For tests: forgets everything it was given. */
	public static void reset() {
		calls.clear();
		events.clear();
		config = null;
		resumedPage = null;
	}
}
