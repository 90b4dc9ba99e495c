/*
 * Stand-in for the UC Gism ad-analytics SDK (com.gism.sdk.GismSDK); not the real SDK and sends
 * nothing. It keeps the GismConfig it was given, every call in `calls`, the events reported while a session
 * runs (after init) in `events`, and whether the app was reported launched.
 */
package com.gism.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GismSDK {

	/** every call, oldest first: "init GismConfig{...}", "onLaunchApp", "onEvent register {success=true, type=...}", "onExitApp" */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	/** events reported after init, oldest first */
	public static final List<GismEventBuilder.Event> events = new CopyOnWriteArrayList<GismEventBuilder.Event>();

	/** the config of the last init, or null */
	public static GismConfig config;
	/** true between onLaunchApp and onExitApp */
	public static boolean launched;

	public static void init(GismConfig gismConfig) {
		calls.add("init " + gismConfig);
		config = gismConfig;
	}

	public static void onLaunchApp() {
		calls.add("onLaunchApp");
		launched = config != null;
	}

	public static void onExitApp() {
		calls.add("onExitApp");
		launched = false;
	}

	public static void onEvent(GismEventBuilder.Event event) {
		calls.add("onEvent " + event);
		if (config != null && event != null) {
			events.add(event);
		}
	}

	/** For tests: forgets everything it was given. */
	public static void reset() {
		calls.clear();
		events.clear();
		config = null;
		launched = false;
	}
}
