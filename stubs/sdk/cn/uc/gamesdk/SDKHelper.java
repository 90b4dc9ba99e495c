/*
 * Stand-in for the UC (九游) channel SDK helper (cn.uc.gamesdk.SDKHelper); not the real SDK.
 * isBackground tells an Application whether it runs in the app's main process (the one named after the
 * package), where the channel SDK and the game start; other processes (":remote" services ...) should not.
 */
package cn.uc.gamesdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SDKHelper {

	/** every isBackground answer, oldest first, as "processName -> true|false" */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	/**
	 * True when the running process is the app's main process: its name equals context.getPackageName().
	 * A process whose name cannot be found is taken as the main one.
	 */
	public static boolean isBackground(Context context) {
		String process = processName(context);
		boolean main = TextUtils.isEmpty(process) || TextUtils.equals(process, context.getPackageName());
		calls.add(process + " -> " + main);
		return main;
	}

	private static String processName(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			String name = Application.getProcessName();
			if (!TextUtils.isEmpty(name)) {
				return name;
			}
		}
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
			if (list != null) {
				int pid = Process.myPid();
				for (ActivityManager.RunningAppProcessInfo info : list) {
					if (info.pid == pid) {
						return info.processName;
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
