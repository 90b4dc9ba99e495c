/*
 * Static helpers shared across the SDK: network and permission checks, UTF-8 conversion, request
 * signing, channel lookup, time and date comparisons, WebView setup, and the post-login flow.
 * After login, setInitLogin copies the LoginMessage into static AppConfig fields and preferences,
 * posts a success LoginMessageinfo to CALLEVO.handler, and 500 ms later getAllH5url requests the
 * page links whose ids depend on AppConfig switches. When that response arrives and wrapaLoginInfo
 * has set AppConfig.isShow, showAnnouncement chooses between starting TimeUtils2 timing, a
 * real-name dialog or the activity page, and then schedules the floating window. Most state lives
 * in static AppConfig and CALLEVO fields, so the order of these calls matters.
 */
package com.callevo.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;

import com.callevo.common.ApiListenerInfo;
import com.callevo.common.ExitListener;
import com.callevo.common.CALLEVO;
import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.config.WebApi;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.LoginMessage;
import com.callevo.model.LoginMessageinfo;
import com.callevo.model.SdkurlInfo;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.sdk.Loginout;
import com.callevo.view.FyFilletWebView;
import com.callevo.view.FyLoginRealnameDialog;
import com.callevo.view.FyLoginTipDialog;
import com.callevo.view.FyTouristInstructionsDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;

public class Utils {
	private static final String LOGTAG = "Utils";

	// 判断当前网络是否可用
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connect.getActiveNetworkInfo();
		// A missing active network gives false. Otherwise the result is the network's availability
		// flag, which is not the same as being connected.
		if (info != null) {
			return info.isAvailable();
		} else {
			return false;
		}
	}

	// 当前网络是何种类型，需要加权限："android.permission.ACCESS_NETWORK_STATE"
	// 通常为 WIFI，MOBILE
	public static String NetWork_Type(Context context) {
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connect.getActiveNetworkInfo();
		// Returns the type name of the active network, or an empty string when none is active, so
		// callers never receive null.
		return info != null ? info.getTypeName() : "";
	}

	/**
	 * @描述: 判断移动网络是否已连接
	 */
	public static boolean isMobileDataEnable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		NetworkInfo mobileInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 获取网络连接管理的对象
		// A mobile connection that is still being set up already counts as enabled. A null
		// NetworkInfo, returned when the device does not support that network type, gives false.
		return mobileInfo != null && mobileInfo.isConnectedOrConnecting();
	}

	/**
	 * @描述: Wifi连接下的判断
	 */
	public static boolean isWifiDataEnable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mwifiInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Uses the same connected-or-connecting rule as the mobile check, applied to the Wi-Fi
		// network type.
		boolean isWifiDataEnable = mwifiInfo != null && mwifiInfo.isConnectedOrConnecting();
		return isWifiDataEnable;
	}

	/**
	 * Charset name shared by the encode and decode helpers below.
	 */
	private static final String ENCODING_UTF8 = "UTF-8";

	/**
	 * UTF8 string encoding method.
	 */
	static byte[] getUTF8Bytes(String str) {

		// Null input maps to an empty array rather than null, so callers can use the result
		// directly.
		if (str == null) {
			return new byte[0];
		}

		try {
			return str.getBytes(ENCODING_UTF8);
		} catch (UnsupportedEncodingException e) {
			// Fallback used only if the named charset is refused. writeUTF emits modified UTF-8
			// preceded by a two-byte length, and that prefix is cut off below: for "ab" it writes
			// 4 bytes and the last 2 are kept. Modified UTF-8 differs from standard UTF-8 for the
			// NUL character and for characters outside the Basic Multilingual Plane.
			try {
				// This should never fail.
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(outStream);
				out.writeUTF(str);
				byte[] result = outStream.toByteArray();
				outStream.close();
				out.close();
				// the byte length is appended at the beginning.
				int byteLen = result.length - 2;
				byte[] ret = new byte[byteLen];
				System.arraycopy(result, 2, ret, 0, byteLen);
				return ret;
			} catch (IOException ex) {
			}
			// Reached only when writeUTF fails, for example when a string's encoded form exceeds
			// 65535 bytes.
			return new byte[0];
		}
	}

	/**
	 * UTF8 string decoding method.
	 * 
	 * @param bytes
	 * @return
	 */
	static String getUTF8String(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		// Decodes the whole array. A null array gives an empty string.
		return getUTF8String(bytes, 0, bytes.length);
	}

	private static String getUTF8String(byte[] bytes, int offset, int length) {
		if (bytes == null) {
			return "";
		}
		try {
			// The decoder replaces malformed bytes instead of throwing, so only an unknown charset
			// name leads to the empty string below.
			return new String(bytes, offset, length, ENCODING_UTF8);
		} catch (UnsupportedEncodingException ex) {
			return "";
		}
	}

	/**
	 * Returns its argument unchanged so it can be used inline. It throws NullPointerException,
	 * with no message, when the argument is null.
	 */
	public static <T> T checkNotNull(T paramT) {
		if (paramT == null)
			throw new NullPointerException();
		return paramT;
	}

	/**
	 * 从代码里获取代理ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAgent(Context context) {
		// Resolves ver_id by trying sources in a fixed order and caching each hit in
		// AppConfig.ver_id. A cached value is reused only when context is null; with a context,
		// every source is asked again in turn: the tt channel, the MCPTool channel id, the channel
		// parsed from the APK entries, and finally Dataconfig.ver. When all of them are empty, an
		// empty string is stored and returned.
		if (context == null && !TextUtils.isEmpty(AppConfig.ver_id)) {
			return AppConfig.ver_id;
		}

		// Applies only when Dataconfig.advertisingtype is "tt" and FyApplication reports a
		// non-empty channel. The value is stored before it is returned.
		if (TextUtils.equals(Dataconfig.advertisingtype, "tt")
				&& !TextUtils.isEmpty(FyApplication.getTt_channel())) {
			AppConfig.ver_id = FyApplication.getTt_channel();
			Log.i("fy", "tt_channel---" + FyApplication.getTt_channel());
			if (!TextUtils.isEmpty(AppConfig.ver_id)) {
				return AppConfig.ver_id;
			}
		}

		// Any exception from MCPTool is swallowed so that the next source is still tried.
		try {
			String agent = MCPTool.getChannelId(context, "", "");
			if (!TextUtils.isEmpty(agent)) {
				AppConfig.ver_id = agent;
				Log.i("fy", "sdk_channel---" + AppConfig.ver_id);
				return agent;
			}
		} catch (Exception e) {
		}

		// With a null context getChannel returns an empty string, so this step falls through to
		// Dataconfig.ver.
		String channel = getChannel(context);
		if (!TextUtils.isEmpty(channel)) {
			AppConfig.ver_id = channel;
			return channel;
		}

		try {
			if (!TextUtils.isEmpty(Dataconfig.ver)) {
				AppConfig.ver_id = Dataconfig.ver;
				Log.i("fy", "sdk_channel---" + AppConfig.ver_id);
				return Dataconfig.ver;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		AppConfig.ver_id = "";
		return AppConfig.ver_id;
	}

	/**
	 * 获取APK渠道号
	 * 
	 * @param mContext
	 * @return
	 */
	private static String getChannel(Context mContext) {
		// Scans the installed APK file, which is a zip archive, for the first entry whose name
		// contains "Yytxchannel", and returns the part of that name after its first underscore.
		String channel = "";
		if (mContext == null)
			return channel;

		ApplicationInfo appinfo = mContext.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		Log.e("kk", sourceDir);
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				// indexOf > 0 rejects names that begin with the marker. Only a match at index 1 or
				// later counts.
				if (entryName.indexOf("Yytxchannel") > 0) {
					channel = entryName;
					Log.e("kk", "==>" + channel);
					break;
				}
			}
		} catch (IOException e) {
			Log.e("kk", e.getMessage());
			e.printStackTrace();
		} finally {
			// Closing in finally releases the zip handle whether or not a match was found or an
			// IOException occurred.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Keeps the text after the first underscore. For an entry "x/Yytxchannel_abc_1", strs[0]
		// is "x/Yytxchannel", so the result is "abc_1". A name without an underscore, or no match
		// at all (the empty string splits into one element), yields an empty string.
		String strs[] = channel.split("_");
		if (strs.length >= 2) {
			channel = channel.substring(strs[0].length() + 1);
		} else {
			channel = "";
		}
		return channel;
	}

	public static void saveSeferencegameuser(Context context, LoginMessage lm) {

		try {
			// Both URLs are stored under the "gameuser" preference group. Any exception, including
			// one from a null LoginMessage, is ignored.
			Seference seference = new Seference(context);
			seference.savePreferenceData("gameuser", "userurl",
					lm.getUserurl());
			seference
					.savePreferenceData("gameuser", "gameurl", lm.getGameurl());
		} catch (Exception e) {
		}
	}

	public static String getGameurlSeference(Context context) {
		// Reads back the gameurl value written by saveSeferencegameuser.
		Seference seference = new Seference(context);
		return seference.getPreferenceData("gameuser", "gameurl");
	}

	/**
	 * 从AndroidManifest的meta-data里读取整数值，读取不到时返回1
	 * 
	 * @param key
	 */
	public static int getMetaGcidValueint(Context context, String key) {
		// Returns 1 in several cases: a null context or key, a failed package lookup, no meta-data
		// bundle, or a missing key. A stored value that is not an int also falls back to 1 through
		// Bundle.getInt.
		if (context == null || key == null)
			return 1;
		int i = 1;
		try {
			ApplicationInfo ai = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (ai != null) {
				bundle = ai.metaData;
			}
			if (bundle != null) {
				i = bundle.getInt(key, 1);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return i;
	}

	/**
	 * 对map的key进行排序，按顺序拼接值后添加密匙，最后生成MD5
	 */
	public static String getmap(HashMap<String, String> data) {
		// Builds a request signature. Values are concatenated in ascending key order, and the keys
		// themselves only set the order and are not included. WebApi.SDKKEY is then appended and
		// the MD5 of the result is returned. For {b:"2", a:"1"} the hashed input is "12" followed
		// by the key. A null value is appended as the text "null".
		Object[] keys = data.keySet().toArray();
		Arrays.sort(keys);
		StringBuilder sb = new StringBuilder();
		if (null != keys) {
			for (Object object : keys) {
                sb.append(data.get(object));
			}
		}

		String paramStr = sb.toString();
		paramStr += WebApi.SDKKEY;

		String serverSign = SecurityUtils.getMD5Str(paramStr);
		return serverSign;
	}

	// 获取app的targetsdk
	private static int GetTargetSdkVersion(Context context) {
		// Returns 0 when the package lookup fails, and hasPermission then treats that as a target
		// below M.
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int targetSdkVersion = 0;
		if (packageInfo != null) {
			targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
		}
		return targetSdkVersion;
	}

	// 检测是否有写入文件的权限
	public static boolean hasPermission(Context context) {
		// Checks only WRITE_EXTERNAL_STORAGE. For targets below M it uses PermissionChecker,
		// otherwise ContextCompat. Each branch returns true only when the permission is reported
		// as granted.
		Log.i("fy", "check hasPermission：" + context);
		if (context == null) {
			Log.i("fy", "check hasPermission：context is null");
			return false;
		}
		int targetSdkVersion = GetTargetSdkVersion(context);
		if (targetSdkVersion < Build.VERSION_CODES.M) {
			Log.i("fy",
					"check hasPermission < M：" + PermissionChecker.checkSelfPermission(
							context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
			Log.i(
							"fy",
							"check hasPermission < M："
									+ (PermissionChecker
											.checkSelfPermission(
													context,
													Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
			if (PermissionChecker
					.checkSelfPermission(context,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		} else {
			// targetSdkVersion >= 23 时用ContextCompat.checkSelfPermission()判断
			Log.i(
					"fy",
					"check hasPermission > M："
							+ ContextCompat.checkSelfPermission(context,
									Manifest.permission.WRITE_EXTERNAL_STORAGE));
			Log.i(
					"fy",
					"check hasPermission > M："
							+ (ContextCompat.checkSelfPermission(context,
									Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Time of the last accepted click. It is static, so every isFastClick caller in the process
	 * shares it.
	 */
	private static long mLastClickTime = 0;

	// 判断是否为快速点击
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeD = time - mLastClickTime;
		// A click is fast when it comes less than 1000 ms after the last accepted one, and a
		// rejected click does not move the timestamp. With clicks at 0, 600 and 1200 ms, 600 is
		// rejected (difference 600) and 1200 is accepted (difference 1200). A zero or negative
		// difference, such as when the clock moves back, counts as not fast and resets the
		// timestamp.
		if (0 < timeD && timeD < 1000) { // 1秒内的重复点击视为快速点击
			return true;
		}
		mLastClickTime = time;
		return false;
	}

	/**
	 * 判断内存
	 * 
	 * @param mActivity
	 */
	public static boolean checkMemory(Activity mActivity) {
		// Returns the system-wide low-memory flag, which reflects the device as a whole and not
		// this app's own usage.
		ActivityManager activityManager = (ActivityManager) mActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);

		return info.lowMemory;
	}

	/**
	 * 判断手机是否安装微信
	 * 
	 * @param context
	 * @return
	 */
	static boolean isWeixinAvilible(Context context) {
		// Walks every installed package visible to the app and looks for one exact package name.
		// Newer Android versions may hide packages from this list through package visibility
		// rules.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Appends each entry as key=value joined by '&', with only the value URI-encoded, and uses '?'
	 * or '&' depending on whether the base already has a query. For base "a?x=1" and {k:"v w"} the
	 * result is "a?x=1&k=v%20w". Entries follow the map's iteration order. An empty map returns
	 * the base unchanged. A null value throws from toString.
	 */
	public static String appendUrl(String baseUrl, Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			sb.append(key + "=" + Uri.encode(params.get(key).toString()) + "&");
		}
		String a = sb.toString();
		if (a.isEmpty())
			return baseUrl;
		a = a.substring(0, a.length() - 1);
		if (baseUrl.contains("?"))
			baseUrl = baseUrl + "&" + a;
		else
			baseUrl = baseUrl + "?" + a;
		return baseUrl;
	}


	/**
	 * 调用这个方法，返回值为包名
	 */
	public synchronized static String getPackageName(Context context) {
		// Returns the package name reported by PackageManager, or an empty string if the lookup
		// fails or the context is null. It is synchronized static, so it shares the class lock
		// with isFastClick.
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0); // throws exception
			return info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取10位时间 不足10位补0
	 * @return
	 */
	public static String getTimefor10() {
		// Current time in whole seconds since the epoch, left-padded with zeros to at least ten
		// digits. Longer values are never truncated.
		Long timestamp = System.currentTimeMillis() / 1000;
		String time = String.format("%010d", timestamp);
		return time;
	}

	/** 给handler发送消息 **/
	public static void sendData(int what, Object obj, Handler handler) {
		// obtainMessage takes a pooled message already targeted at handler, and sendToTarget
		// queues it there.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	/**
	 * 包装回调信息
	 */
	public static void wrapaLoginInfo(String result, String msg, String uid,
									  String time, String gametoken, String auth) {
		// Only a result of exactly "success" sets AppConfig.isShow. getAllH5url checks that flag
		// before showing the announcement and login tip, and nothing here resets it. The info goes
		// to CALLEVO.handler with what = 1. result must not be null.
		if (result.equals("success")) {
			AppConfig.isShow = true;
		}
		LoginMessageinfo info = new LoginMessageinfo();
		info.setMsg(msg);
		info.setResult(result);
		info.setTime(time);
		info.setGametoken(gametoken);
		info.setAuth(auth);
		info.setUid(uid);
		Message message = new Message();
		message.obj = info;
		message.what = 1;
		CALLEVO.handler.sendMessage(message);
	}

	/**
	 * The order of steps matters. TimeUtils2.time is loaded from the stored online time before
	 * saveAccount writes it back. wrapaLoginInfo sets AppConfig.isShow before the delayed
	 * getAllH5url reads it.
	 */
	public static void setInitLogin(final Context mContext, final LoginMessage lm,
									Seference seference) {
		AppConfig.BIRTHDAY = lm.getBirthday();
		// Integer.parseInt throws if Seference returns a value that is not numeric.
		TimeUtils2.time = Integer.parseInt(seference.GetOnlinetime(
				lm.getUname(), lm.getTime()));
		AppConfig.uid = lm.getUid();
		AppConfig.is_play = lm.getIs_play();
		AppConfig.sinterval = lm.getSinterval();
		AppConfig.einterval = lm.getEinterval();
		AppConfig.limitonlinetime = lm.getOnlinetime();
		AppConfig.mode = lm.getMode();

		seference.saveAccount(lm.getUname(), lm.getPwd(), lm.getUid(), lm.getTime(), "" + TimeUtils2.time);
		AppConfig.saveMap(mContext, lm.getUname(), lm.getPwd(), lm.getUid(), lm.getTime());
		wrapaLoginInfo("success", lm.getMsg(), lm.getUid(), lm.getTime(), lm.getGametoken(), lm.getAuth());
		saveSeferencegameuser(mContext, lm);
		// The real-name callback fires only when a birthday came back and a listener is
		// registered.
		if (!TextUtils.isEmpty(lm.getBirthday()) && CALLEVO.userlistenerinfo != null) {
			CALLEVO.userlistenerinfo.onRealName(lm.getBirthday());//内部实名认证
		}

		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one. The link request is deferred by 500 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getAllH5url(mContext);
			}
		}, 500);
	}

	/**
	 * 获取单个h5链接
	 *
	 * @param type
	 */
	private static void getSingleH5url(final Context mContext, int type, final ApiListenerInfo apiListenerInfo) {
		// Requests a single link by its numeric type id. apiListenerInfo receives the parsed
		// SdkurlInfo only when code is "0"; otherwise the server message or a failure text is
		// shown as a toast. A JSON parse error is only printed, and the listener is then not
		// called.
		CalleVoRequest.get().startGetSdkurl(mContext, type + "", new CallBackString() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						SdkurlInfo data = JSONParse.parseSdkurl(response);
						if (TextUtils.equals(data.getCode(), "0")) {
							apiListenerInfo.onSuccess(data);
						} else {
							showMsg(mContext, data.getMsg(), false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showMsg(mContext, "获取h5链接失败，response为null!", false);
				}
			}

			@Override
			public void onFailure(int status, String error) {
				showMsg(mContext, "获取h5链接失败，onFailure!" + status, false);
			}
		});
	}

	/**
	 * 获取h5链接
	 *
	 * @param mContext
	 */
	private static void getAllH5url(final Context mContext) {

		// Builds a comma-separated list of link ids. Ids 1 to 5 follow their own float switches.
		// Id 20 is added only when auth_swhich is "1" and no birthday is known. Ids 21 and 50 are
		// always added, and 30 follows logoutfloat. With only userfloat on and a birthday known,
		// the request carries "1,21,50".
		StringBuilder stringBuilder = new StringBuilder();

		if (TextUtils.equals(AppConfig.userfloat, "1")) {
			stringBuilder.append("1,");
		}

		if (TextUtils.equals(AppConfig.libaofloat, "1")) {
			stringBuilder.append("2,");
		}

		if (TextUtils.equals(AppConfig.servicefloat, "1")) {
			stringBuilder.append("3,");
		}

		if (TextUtils.equals(AppConfig.announcementfloat, "1")) {
			stringBuilder.append("4,");
		}

		if (TextUtils.equals(AppConfig.tuijianfloat, "1")) {
			stringBuilder.append("5,");
		}

		if (TextUtils.equals(AppConfig.auth_swhich, "1") &&
				TextUtils.isEmpty(AppConfig.BIRTHDAY)) {
			stringBuilder.append("20,");
		}

		stringBuilder.append("21,");

		if (TextUtils.equals(AppConfig.logoutfloat, "1")) {
			stringBuilder.append("30,");
		}

		stringBuilder.append("50,");

		if (TextUtils.isEmpty(stringBuilder.toString())) {
			return;
		}

		// The trailing comma is removed before the ids are sent.
		CalleVoRequest.get().startGetSdkurl(mContext, stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1), new CallBackString() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						SdkurlInfo data = JSONParse.parseSdkurl(response);
						if (TextUtils.equals(data.getCode(), "0")) {
							// Every link field in AppConfig is overwritten, including those whose
							// id was not requested this time.
							AppConfig.USERURL = data.getUrl1();
							AppConfig.LIBAOURL = data.getUrl2();
							AppConfig.SERVICEURL = data.getUrl3();
							AppConfig.ANNOUNCEMENTURL = data.getUrl4();
							AppConfig.TUIJIANURL = data.getUrl5();
							AppConfig.AUTHENTICATION = data.getUrl20();
							AppConfig.AUTHTIP_URL = data.getUrl21();
							AppConfig.LOGOUTURL_URL = data.getUrl30();
							AppConfig.ACTIVITYURL = data.getUrl50();

							// When AppConfig.ISACCOUNT is true the announcement flow is skipped,
							// but the login tip for the "user" entry of AppConfig.loginMap still
							// appears.
							if (AppConfig.isShow) {
								if(!AppConfig.ISACCOUNT){
									showAnnouncement(mContext);
								}
								Callevo_DialogUtils.showLoginTip(AppConfig.loginMap.get("user"),
										new FyLoginTipDialog.Closedialoglistener() {
											@Override
											public void Close(Context context) {
											}
										});
							}

						} else {
							showMsg(mContext, data.getMsg(), false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showMsg(mContext, "获取h5链接失败，response为null!", false);
				}
			}

			@Override
			public void onFailure(int status, String error) {
				showMsg(mContext, "获取h5链接失败，onFailure!" + status, false);
			}
		});
	}

	/**
	 * 显示公告 先判断防沉迷认证 如果未通过 弹认证框 通过后开启计时 不做实名则跳登录公告
	 *
	 * @param mContext
	 */
	private static void showAnnouncement(final Context mContext) {
		// A "0" in sinterval, einterval or limitonlinetime disables that rule. In mode "1", timing
		// starts at once and the method returns without the dialog or the float in three cases: a
		// time window is set with no online limit and now is outside it; no window is set but
		// TimeUtils2.time has reached the limit; or both are set and either condition holds.
		if (TextUtils.equals(AppConfig.auth_swhich, "1")) { //如果开启实名，显示实名弹框
			// No authentication link came back, so timing starts without a dialog and the float is
			// still scheduled below.
			if (TextUtils.isEmpty(AppConfig.AUTHENTICATION)) {
				TimeUtils2.StartTiming();
			} else {
				if (TextUtils.equals(AppConfig.mode, "1")) {
					if (!TextUtils.equals(AppConfig.sinterval, "0")
							&& !TextUtils.equals(AppConfig.einterval, "0")
							&& TextUtils.equals(AppConfig.limitonlinetime, "0")
							&& !TimeUtils2.atTheCurrentTime(AppConfig.sinterval,
							AppConfig.einterval)) {
						TimeUtils2.StartTiming();
						return;
					} else if (TextUtils.equals(AppConfig.sinterval, "0")
							&& TextUtils.equals(AppConfig.einterval, "0")
							&& !TextUtils.equals(AppConfig.limitonlinetime, "0")
							&& TimeUtils2.time >= Integer
							.parseInt(AppConfig.limitonlinetime)) {
						TimeUtils2.StartTiming();
						return;
					} else if (!TextUtils.equals(AppConfig.sinterval, "0")
							&& !TextUtils.equals(AppConfig.einterval, "0")
							&& !TextUtils.equals(AppConfig.limitonlinetime, "0")
							&& (!TimeUtils2.atTheCurrentTime(AppConfig.sinterval,
							AppConfig.einterval) || (TimeUtils2.time >= Integer
							.parseInt(AppConfig.limitonlinetime)))) {
						TimeUtils2.StartTiming();
						return;
					}
				}

				// The dialog URL carries the current mode. Choosing Realname starts timing at
				// once. Choosing Next in mode "1" shows the tourist instructions with txtType=4
				// and starts timing when they close; in any other mode it starts timing directly.
				Callevo_DialogUtils.showRealname(AppConfig.AUTHENTICATION + "&mode="
						+ AppConfig.mode, new FyLoginRealnameDialog.Realnamedialoglistener() {
					@Override
					public void Realname(String Realname) {
						//选择防沉迷一律开计时
						TimeUtils2.StartTiming();
					}

					@Override
					public void Next(String Realname) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (TextUtils.equals(AppConfig.mode, "1")) {
									Callevo_DialogUtils.showTouristInstructions(
											AppConfig.AUTHTIP_URL + "&txtType=4",
											false,
											new FyTouristInstructionsDialog.Closedialoglistener() {
												@Override
												public void Close(Context context) {
													TimeUtils2.StartTiming();
												}
											});
								} else {
									TimeUtils2.StartTiming();
								}
							}
						});

					}
				});
			}
		} else {
			// With real-name checks off, the activity page at ACTIVITYURL is shown instead.
			Callevo_DialogUtils.showLoginActivity(AppConfig.ACTIVITYURL);
		}

		// Every path that did not return early reaches this point, and the float is shown 1 s
		// later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mContext != null) {
					FloatManager.showFloat();
				}
			}
		}, 1000);
	}

	public static void showSimulatorTip(final Context mContext, final String txtType) {
		// Fetches link 21 on its own and stores it. If both the link and txtType are non-empty, it
		// finishes the calling Activity before showing the instructions, and closing them calls
		// ExitGame. mContext must be an Activity for the cast.
		getSingleH5url(mContext, 21, new ApiListenerInfo() {
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				AppConfig.AUTHTIP_URL = ((SdkurlInfo) data).getUrl21();
				if (!TextUtils.isEmpty(AppConfig.AUTHTIP_URL) &&
						!TextUtils.isEmpty(txtType)) {

					((Activity) mContext).finish();

					Callevo_DialogUtils.showTouristInstructions(
							AppConfig.AUTHTIP_URL + "&txtType=" + txtType,
							false,
							new FyTouristInstructionsDialog.Closedialoglistener() {
								@Override
								public void Close(Context context) {
									ExitGame(context);
								}
							});
				}
			}
		});

	}

	public static void initWebView(Context context, FyFilletWebView webView,
								   boolean isTransparent, boolean istopRound) {
		// Transparent mode clears both the background colour and the alpha of the background
		// drawable.
		if (isTransparent) {
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.getBackground().setAlpha(0);
		}

		if (istopRound) {
			webView.setIsTopRound(true);
		}

		// 自适应屏幕
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		// 设置WebView属性
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		// 设置支持javascript脚本
		webView.getSettings().setBuiltInZoomControls(false);
		// JavaScript must stay enabled for page scripts to reach the AndroidWebView bridge added
		// below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);

		// 本地DOM storage
		webView.getSettings().setDomStorageEnabled(true);

		// 设置可以访问文件
		webView.getSettings().setAllowFileAccess(true);

		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// 不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Mixed content mode exists only from Lollipop on. Compatibility mode lets an HTTPS page
		// load some HTTP subresources.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		webView.getSettings().setBlockNetworkImage(false);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int mDensity = metrics.densityDpi;
		WebSettings.ZoomDensity zoomDensity;
		// Maps screen density to a default zoom: low density gets CLOSE, medium gets MEDIUM, and
		// every other density gets FAR, so a 480 dpi screen gets FAR.
		switch (mDensity) {
			case DisplayMetrics.DENSITY_LOW:
				zoomDensity = WebSettings.ZoomDensity.CLOSE;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				zoomDensity = WebSettings.ZoomDensity.MEDIUM;
				break;
			default:
				zoomDensity = WebSettings.ZoomDensity.FAR;
		}
		webView.getSettings().setDefaultZoom(zoomDensity);
		// 设置webview的默认字体比例
		webView.getSettings().setTextZoom(100);

		// Every initWebView call registers a fresh JsInterface bound to the given context under
		// the name AndroidWebView.
		webView.addJavascriptInterface(new JsInterface(context), "AndroidWebView");


		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// webview获取焦点
		webView.requestFocus(View.FOCUS_DOWN);
		// Requests focus on touch down and up whenever the view has lost it. Returning false
		// leaves the event to the WebView's own handling.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN
						|| action == MotionEvent.ACTION_UP) {
					if (!view.hasFocus()) {
						view.requestFocus();
					}
				}
				return false;
			}
		});

	}

	public static void showMsg(Context mContext, String msg, boolean isShort) {
		// A new ToastUtil is created for each call, and isShort chooses the toast length.
		new ToastUtil(mContext).showToast(msg, isShort);
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Pixel width of the default display as reported by the deprecated Display.getWidth.
		return wm.getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}



	public static boolean isScreenOriatationPortrait(Context context) {
		// Only portrait counts: landscape, square and undefined orientations all return false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/** 判断用户是否成年 **/
	static boolean checkAdult(String birthday) {
		// Parses the birthday as yyyyMMdd and compares year, then month, then day. A person whose
		// eighteenth birthday is today counts as adult; the day before, the year difference is 18
		// and the day difference is negative, so the result is false. An empty string gives false.
		if (TextUtils.isEmpty(birthday)) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

		Date date = null;
		try {
			date = format.parse(birthday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(date);
		if (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR) > 18)
			return true;
		else if (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR) < 18)
			return false;
		else {
			if (now.get(Calendar.MONTH) - birth.get(Calendar.MONTH) > 0)
				return true;
			else if (now.get(Calendar.MONTH) - birth.get(Calendar.MONTH) < 0)
				return false;
			else {
				if (now.get(Calendar.DATE) - birth.get(Calendar.DATE) >= 0)
					return true;
				else
					return false;
			}
		}
	}

	/**
	 * 使用java正则表达式去掉多余的.与0
	 *
	 * @param s
	 * @return
	 */
	public static String subZeroAndDot(String s) {
		// Only strings with a '.' after the first character are trimmed: trailing zeros are
		// removed first, then a trailing dot. "1.500" becomes "1.5", "2.00" becomes "2", and "100"
		// stays "100" because it has no dot. Null or empty input returns "0".
		if (!TextUtils.isEmpty(s)) {
			if (s.indexOf(".") > 0) {
				s = s.replaceAll("0+?$", "");// 去掉多余的0
				s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
			}
			return s;
		} else {
			return "0";
		}

	}

	/**
	 * 清理支付参数 在初始化的时候调用
	 */
	public static void cleanCheckPayData(String gorderId) {
		// The bill number is cleared only when an order id is passed. The check counters, the
		// check flag and the 10000 ms interval are reset on every call.
		if (!TextUtils.isEmpty(gorderId)) {
			AppConfig.billno = "";
		}
		CALLEVO.checkPay_num = 0;
		CALLEVO.RoleinfocheckPay_num = 0;
		CALLEVO.ischeckPay = false;
		CALLEVO.RoleinfocheckPay_time = 10 * 1000;

	}

	/**
	 * 是否在当前时间范围内
	 */
	static boolean atTheCurrentTime(int startHour, int startMin,
									int endHour, int endMin) {
		// 获取当前时间
		long now = System.currentTimeMillis();
		// Builds today's start and end times from the given hours and minutes; seconds keep their
		// current value. If start is before end, the check is start <= now <= end inclusive.
		// Otherwise the window crosses midnight, and now matches if it lies between yesterday's
		// start and today's end, or at or after today's start. For 22:00-06:00, 23:30 and 05:00
		// match and 12:00 does not. Equal start and end take the second branch, which covers the
		// whole day.
		Time nowTime = new Time();
		nowTime.set(now);

		// 获取开始时间
		Time startTime = new Time();
		startTime.set(now);
		startTime.hour = startHour;
		startTime.minute = startMin;

		// 获取结束时间
		Time endTime = new Time();
		endTime.set(now);
		endTime.hour = endHour;
		endTime.minute = endMin;

		if (startTime.before(endTime)) {
			// 当前时间在开始时间与结束时间之间
			if (!nowTime.before(startTime) && !nowTime.after(endTime)) {
				return true;
			}
		} else {
			// 结束时间在开始时间第二天
			// 判断当前时间是否在前一天的开始时间与结束时间之间
			startTime.set(startTime.toMillis(true) - 1 * 24 * 60 * 60 * 1000);
			if (!nowTime.before(startTime) && !nowTime.after(endTime)) {
				return true;
			}
			// 判断当前时间是否在当天的开始时间之后
			startTime.set(startTime.toMillis(true) + 1 * 24 * 60 * 60 * 1000);
			if (!nowTime.before(startTime)) {
				return true;
			}
		}
		return false;
	}


	/**
	 *
	 * 时间戳是否为同一天
	 */
	static boolean isSameData(String A_timestamp, String B_timestamp) {
		// A 10-character timestamp is read as seconds and multiplied by 1000; any other length is
		// read as milliseconds. Both values are formatted, parsed back in the default time zone,
		// and compared by era, year and day of year. A parse failure or null input returns false.
		try {
			Calendar A_calendar = Calendar.getInstance();
			Calendar B_calendar = Calendar.getInstance();
			SimpleDateFormat formatA = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			SimpleDateFormat formatB = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			Long Along;
			Long Blong;
			if (A_timestamp.length() == 10)
				Along = Long.parseLong(A_timestamp) * 1000;
			else
				Along = Long.valueOf(A_timestamp);

			if (B_timestamp.length() == 10)
				Blong = Long.parseLong(B_timestamp) * 1000;
			else
				Blong = Long.valueOf(B_timestamp);

			String A_s = formatA.format(Along);
			String B_s = formatB.format(Blong);
			Date A_date = formatA.parse(A_s);
			Date B_date = formatB.parse(B_s);
			A_calendar.setTime(A_date);
			B_calendar.setTime(B_date);
			boolean isSameDay = isSameDay(A_calendar, B_calendar);
			return isSameDay;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 获取小时
	static String getHour(String timestamp) {
		// Reads the timestamp as seconds and returns the two-digit hour of day in the default time
		// zone. The 1000L makes the product a long so it cannot overflow an int. A non-numeric
		// string, or one outside int range, throws NumberFormatException.
		SimpleDateFormat format = new SimpleDateFormat("HH");
		int time = Integer.parseInt(timestamp);
		String hour = format.format(new Date(time * 1000L));
		return hour;
	}

	// 获取分钟
	static String getMin(String timestamp) {
		// Same conversion as getHour, returning the two-digit minute instead.
		SimpleDateFormat format = new SimpleDateFormat("mm");
		int time = Integer.parseInt(timestamp);
		String min = format.format(new Date(time * 1000L));
		return min;
	}

	/**
	 *
	 * Calendar扩展,判断是否是同一天
	 */
	private static boolean isSameDay(Calendar one, Calendar two) {
		// Null on either side gives false. ERA is compared as well so that equal year numbers in
		// different eras do not match.
		return one != null && two != null
				&& one.get(Calendar.ERA) == two.get(Calendar.ERA)
				&& one.get(Calendar.YEAR) == two.get(Calendar.YEAR)
				&& one.get(Calendar.DAY_OF_YEAR) == two
				.get(Calendar.DAY_OF_YEAR);
	}

	public static SpannableString getTextSpan(String str) {
		SpannableString span = new SpannableString(str);
		UnderlineSpan underlineSpan = new UnderlineSpan();
		// INCLUSIVE_EXCLUSIVE means text inserted at the start joins the underline, but text
		// appended at the end does not.
		span.setSpan(underlineSpan, 0, span.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static void saveUserGuide(Context context, String status) {

		try {
			Seference seference = new Seference(context);
			// Exceptions from Seference are swallowed, so a failed save is silent.
			seference.savePreferenceData("UserGuide", "userguide",status);
		} catch (Exception e) {
		}
	}

	public static String getUserGuide(Context context) {
		Seference seference = new Seference(context);
		return seference.getPreferenceData("UserGuide", "userguide");
	}

	public static void saveOaid(Context context, String status) {

		try {
			Seference seference = new Seference(context);
			seference.savePreferenceData("Oaid", "oaid",status);
		} catch (Exception e) {
		}
	}

	public static String getOaid(Context context) {
		Seference seference = new Seference(context);
		return seference.getPreferenceData("Oaid", "oaid");
	}

    /**
     * 退出游戏
     */
	static void ExitGame(Context mContext){
		// A default listener that ends the process with System.exit(0) on success is installed
		// only if no listener is registered. ExitLoginout is then started with CALLEVO.handler.
		if(CALLEVO.mExitListener == null){
			CALLEVO.mExitListener = new ExitListener() {
				@Override
				public void ExitSuccess(String msg) {
					System.exit(0);
				}

				@Override
				public void fail(String msg) {

				}
			};
		}
		Loginout.ExitLoginout(mContext, CALLEVO.handler);
	}

	/**
	 * 获取协议地址
	 * @param type 1用户协议 2隐私协议 3儿童协议
	 * @return
	 */
	public static String getProtocolUrl(int type){
		// The page name depends on which marker WebApi.HOST contains and on type 1, 2 or 3. Hosts
		// not matched by an earlier check use the unprefixed names. Any other type yields an empty
		// name, so the returned URL ends at the directory. The directory part is fixed and never
		// taken from HOST.
		String htmlName = "children.html";
		if(WebApi.HOST.contains("hnshengben")){
			if(type == 1){
				htmlName = "agreement.html";
			}else if(type == 2){
				htmlName = "privacy.html";
			}else if(type == 3){
				htmlName = "children.html";
			}else{
				htmlName = "";
			}
		}else if(WebApi.HOST.contains("hainanhuaman")){
			if(type == 1){
				htmlName = "hmagreement.html";
			}else if(type == 2){
				htmlName = "hmprivacy.html";
			}else if(type == 3){
				htmlName = "hmchildren.html";
			}else{
				htmlName = "";
			}
		}else if(WebApi.HOST.contains("xyxywan")){
			if(type == 1){
				htmlName = "xyagreement.html";
			}else if(type == 2){
				htmlName = "xyprivacy.html";
			}else if(type == 3){
				htmlName = "xychildren.html";
			}else{
				htmlName = "";
			}
		}
		else if(WebApi.HOST.contains("hegsshengben")){
			if(type == 1){
				htmlName = "hegsagreement.html";
			}else if(type == 2){
				htmlName = "hegsprivacy.html";
			}else if(type == 3){
				htmlName = "hegschildren.html";
			}else{
				htmlName = "";
			}
		}
		else{
			if(type == 1){
				htmlName = "agreement.html";
			}else if(type == 2){
				htmlName = "privacy.html";
			}else if(type == 3){
				htmlName = "children.html";
			}else{
				htmlName = "";
			}
		}
		return "https://h5game.protocol.example/Html/"+"xy"+"/"+htmlName;
	}
	/**
	 * Dataconfig.isrhsdk 是否为"1"
	 */
	public static boolean IsDalsaBex(){
		// TextUtils.equals treats a null isrhsdk as unequal, so the method returns false then.
		if(TextUtils.equals( Dataconfig.isrhsdk,"1")){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 关闭Android P上的非SDK接口警告弹框
	 */
	public static void closeAndroidPDialog(){
		try {
			Class cls = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This block runs independently of the one above, and each block only prints its own
		// failure. It fetches the current ActivityThread by reflection and sets its
		// mHiddenApiWarningShown field to true.
		try {
			Class<?> aClass = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			Object activityThread =  currentActivityThread.invoke(null);
			Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示密码和影藏密码的切换
	 * @param mContext
	 * @param editText
	 * @param isshowimageview
	 */
	public static void isShowPwd(final Context mContext, EditText editText, ImageView isshowimageview) {
		// Does nothing when the text is empty. The input type must equal the bare VISIBLE_PASSWORD
		// variation that this method sets, so a field that also carries class bits, such as
		// TYPE_CLASS_TEXT plus a variation, starts in the else branch and is switched to visible
		// first.
		if (TextUtils.isEmpty(editText.getText())) {
			return;
		}
		if (editText.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {//当前为明文显示，切换为隐藏
			isshowimageview.setImageResource(AppConfig.resourceId(mContext, "callevo_pwdeye", "drawable"));
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			//将明文显示改为隐藏（*）显示
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			isshowimageview.setImageResource(AppConfig.resourceId(mContext, "callevo_pwdeye2", "drawable"));
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			//将隐藏（*）显示改为明文显示
			editText.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		}
		// Puts the cursor back after the last character once the mode has changed.
		editText.setSelection(editText.getText().toString().length());
	}

	/**
	 * 全面屏隐藏导航栏和状态栏
	 *
	 * @param activity
	 * @param visible  true-隐藏导航栏和状态栏
	 */
	public static void setNavigationBarVisible(Activity activity, boolean visible) {
		// Despite the parameter name, true hides both bars in sticky immersive mode, so bars
		// revealed by a swipe hide again by themselves. false clears all of these flags.
		if (visible) {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	public static boolean isUseable(Activity activity) {
		// An activity is unusable when it is null, finishing, restricted, or, from API 17 on,
		// destroyed. An Exception or Error from isDestroyed is printed, and the activity is then
		// treated as usable.
		if (activity == null || activity.isFinishing() || activity.isRestricted())
			return false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				if (activity.isDestroyed())
					return false;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public static void Log(String value){
		// Logs under the tag "sdklog" only when Dataconfig.isdebug is exactly "1".
		if(TextUtils.equals(Dataconfig.isdebug,"1")){
			Log.i("sdklog",value);
		}
	}
}
