/*
 * Stand-in for the Bytedance (巨量引擎) AppLog SDK (com.bytedance.applog.AppLog); not the real SDK and
 * sends nothing. It keeps the InitConfig it was given, every call in `calls`, and which activity is in front.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

	/** every call, oldest first: "init InitConfig{...}", "onResume <activity class>", "onPause <activity class>" */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	/** the config of the last init, or null */
	public static InitConfig config;
	/** the activity resumed last and not paused since, or null */
	public static String resumedActivity;

	public static void init(Context context, InitConfig initConfig) {
		calls.add("init " + initConfig);
		config = initConfig;
	}

	public static void onResume(Activity activity) {
		String name = activity == null ? "null" : activity.getClass().getName();
		calls.add("onResume " + name);
		resumedActivity = name;
	}

	public static void onPause(Activity activity) {
		String name = activity == null ? "null" : activity.getClass().getName();
		calls.add("onPause " + name);
		if (name.equals(resumedActivity)) {
			resumedActivity = null;
		}
	}

	/** true once init was given a config */
	public static boolean hasStarted() {
		return config != null;
	}

	/** For tests: forgets everything it was given. */
	public static void reset() {
		calls.clear();
		config = null;
		resumedActivity = null;
	}
}
