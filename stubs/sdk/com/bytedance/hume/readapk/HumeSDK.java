/*
 * Stand-in for the Bytedance Hume channel reader (com.bytedance.hume.readapk.HumeSDK); not the real SDK.
 * The packaging tool of the ad channel marks an APK with its channel; this stand-in reads that mark from the
 * app's manifest meta-data "HUME_CHANNEL" (string or number) and answers null when the app has none.
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HumeSDK {

	/** the manifest meta-data key holding the channel */
	public static final String META_CHANNEL = "HUME_CHANNEL";

	/** every getChannel answer, oldest first */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	/** the channel marked in the app, or null */
	public static String getChannel(Context context) {
		String channel = null;
		if (context != null) {
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				Bundle meta = ai == null ? null : ai.metaData;
				if (meta != null && meta.containsKey(META_CHANNEL)) {
					Object value = meta.get(META_CHANNEL);
					channel = value == null ? null : String.valueOf(value).trim();
					if (channel != null && channel.length() == 0) {
						channel = null;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		calls.add("getChannel -> " + channel);
		return channel;
	}
}
