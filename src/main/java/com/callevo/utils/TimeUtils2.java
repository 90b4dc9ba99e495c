/*
 * Runs the online timer and play limits as static state driven by one main-thread Handler with
 * three runnables: tick every minute, check for short retries while the tip page address is
 * unknown, and heartbeat for the server keep-alive. Public entry points move to the main looper
 * through runOnMain, so this class touches its static fields there. startTiming arms tick and at
 * once calls newDay and enforce. blocked turns AUTHTIP-independent AppConfig values plus time into
 * a restriction, enforce shows the dialog with rate limiting, and save and newDay persist time
 * only for the account in the first stored slot.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.http.CallBackString;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.view.FyTouristInstructionsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 在线计时与防沉迷（可玩时段、每日在线时长）。所有计时都在主线程的 Handler 上进行。
 * <p>
 * time：当前账号的在线时长（分钟），随账号保存在 Seference（fyonlinetime_1），登录时由
 * Seference.GetOnlinetime 取回：已实名的账号换一天从 0 开始，未实名（游客）一直累计。
 * <p>
 * StartTiming：每分钟 time 加 1 并保存。未成年或未实名的账号（按 BIRTHDAY 判断）受限：
 * is_play 为 "0"、不在可玩时段 sinterval~einterval 内、或 time 达到每日时长 limitonlinetime
 * （"0" 为不限）时，弹出提示页（AUTHTIP_URL，txtType 2 为时段、3 为时长），关闭提示页即退出游戏
 * （Utils.ExitGame）。受限期间不再累计时长，每 3 分钟检查一次仍受限就再弹出。
 * <p>
 * Online：游戏运行期间定时发送在线心跳（CalleVoRequest.startOnline），间隔为 interval_anti 秒
 * （未配置时 60 秒，最少 10 秒），同时保证计时在进行。StopOnLineRunnable 停止心跳和计时（切换账号），
 * 之后第一次 setExtData 重新开始。
 */
public class TimeUtils2 {
	private static final String TAG = "fy";

	/** 当前账号的在线时长（分钟） */
	public static int time = 0;

	/** 计时间隔：1 分钟 */
	static final long MINUTE = 60 * 1000L;
	/** 受限时提示页再次弹出的间隔 */
	static final long TIP_AGAIN = 3 * MINUTE;
	/** 提示页的 txtType：不在可玩时段（或不允许游戏） */
	static final String TIP_HOURS = "2";
	/** 提示页的 txtType：在线时长已用完 */
	static final String TIP_LIMIT = "3";

	private static final long ONLINE_INTERVAL = 60 * 1000L;
	private static final long ONLINE_INTERVAL_MIN = 10 * 1000L;
	/** 还没有提示页地址时等待它的时长，之后弹空白提示框 */
	private static final long TIP_URL_WAIT = 30 * 1000L;
	private static final long TIP_URL_RETRY = 5 * 1000L;

	/**
	 * Bound to the main looper, so every runnable and the statics it touches run on one thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * True from the first startTiming until StopOnLineRunnable; decides whether startTiming starts
	 * a fresh minute beat or keeps the current one.
	 */
	private static boolean timing = false;
	/**
	 * Uptime of the last tick or of the timing start, used to keep the minute cadence when
	 * startTiming is called again.
	 */
	private static long lastTick = 0;
	/**
	 * Uptime of the last tip shown, -1 when none has been shown since the account was last
	 * unrestricted.
	 */
	private static long lastTip = -1;
	/**
	 * Uptime at which waiting for AUTHTIP_URL began, -1 when not waiting.
	 */
	private static long noTipUrlSince = -1;
	/** 计时所在的日期（yyyyMMdd） */
	private static String day = "";

	/**
	 * 当前时间是否在可玩时段内
	 *
	 * @param sinterval 开始时间，10 位（秒）或 13 位（毫秒）时间戳，取其时分；也可以是 "HH:mm"（"24:00" 按 23:59）
	 * @param einterval 结束时间，同上；早于开始时间表示跨过午夜
	 * @return 读不出时间时为 false
	 */
	public static boolean atTheCurrentTime(String sinterval, String einterval) {
		// "08:00" to "22:00" gives {8,0} and {22,0}; one unreadable bound makes the answer false,
		// which blocked treats as outside the play window.
		int[] start = hourMin(sinterval);
		int[] end = hourMin(einterval);
		if (start == null || end == null) {
			return false;
		}
		return Utils.atTheCurrentTime(start[0], start[1], end[0], end[1]);
	}

	/**
	 * 开始计时并立即检查一次限制；已在计时则只重新检查（保持原来的分钟节拍）
	 */
	public static void StartTiming() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				startTiming();
			}
		});
	}

	/**
	 * 开始发送在线心跳（立即发一次），并保证计时在进行
	 */
	public static void Online() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(heartbeat);
				handler.post(heartbeat);
				startTiming();
			}
		});
	}

	/**
	 * 停止在线心跳和计时，保存当前时长；下一次 setExtData 重新开始
	 */
	public static void StopOnLineRunnable() {
		// Removed on the calling thread at once so a pending run cannot fire before the
		// main-thread block runs, and removed again there in case one was posted in between.
		handler.removeCallbacks(heartbeat);
		handler.removeCallbacks(tick);
		handler.removeCallbacks(check);
		runOnMain(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(heartbeat);
				handler.removeCallbacks(tick);
				handler.removeCallbacks(check);
				// Saves only if a timer was running, so a stop without a start never writes time
				// over the stored minutes.
				if (timing) {
					save(context());
				}
				timing = false;
				lastTip = -1;
				noTipUrlSince = -1;
				day = "";
				AppConfig.isfirst_setExtData = true;
			}
		});
	}

	private static void startTiming() {
		long now = SystemClock.uptimeMillis();
		long delay = MINUTE;
		// On a first start the beat begins now, and day comes from the login time, so a login
		// recorded on an earlier day makes newDay below reset a verified account at once.
		if (!timing) {
			timing = true;
			lastTick = now;
			day = loginDay();
		} else if (now >= lastTick) {
			// Already timing: the next tick gets the rest of the current minute, e.g. a tick 40 s
			// ago gives 20 s, so repeated calls neither lose nor double a minute. If now is before
			// lastTick, the full minute stays.
			delay = Math.max(0, Math.min(MINUTE, lastTick + MINUTE - now));
		}
		// Removing before posting keeps exactly one tick pending.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, delay);
		Context context = context();
		newDay(context);
		enforce(context, true);
	}

	/** 每分钟：换天处理，未受限时累计 1 分钟并保存，再检查限制 */
	private static final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Reschedules before the work, so the next beat is a minute after this one starts.
			lastTick = SystemClock.uptimeMillis();
			handler.postDelayed(this, MINUTE);
			Context context = context();
			newDay(context);
			// No minutes are counted while restricted, so a blocked account's time stops growing.
			if (blocked() == null) {
				time++;
				save(context);
			}
			// With force false the tip comes back at most every TIP_AGAIN while the block lasts.
			enforce(context, false);
		}
	};

	/** 等提示页地址时的再次检查 */
	private static final Runnable check = new Runnable() {
		@Override
		public void run() {
			enforce(context(), true);
		}
	};

	/** 在线心跳 */
	private static final Runnable heartbeat = new Runnable() {
		@Override
		public void run() {
			Context context = context();
			// Sends only with a token and uid, but reschedules itself either way, so sending
			// starts once login fills them.
			if (context != null && !TextUtils.isEmpty(AppConfig.token) && !TextUtils.isEmpty(AppConfig.uid)) {
				CalleVoRequest.get().startOnline(context, new CallBackString() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "online：" + response);
					}

					@Override
					public void onFailure(int code, String errorMsg) {
						Log.i(TAG, "online onFailure：" + code + " " + errorMsg);
					}
				});
			}
			// The interval is read again each time, so a changed interval_anti applies from the
			// next beat.
			handler.postDelayed(this, onlineInterval());
		}
	};

	/**
	 * 当前账号受哪条限制
	 *
	 * @return 提示页的 txtType（TIP_HOURS、TIP_LIMIT），不受限为 null
	 */
	static String blocked() {
		// Checks run in order: an adult is never restricted, and is_play "0" wins over the window
		// and the daily cap. limitonlinetime "90" with time 90 gives TIP_LIMIT; "", "0" or a blank
		// value means no cap, because isSet rejects them.
		if (isAdult(AppConfig.BIRTHDAY)) {
			return null;
		}
		if (TextUtils.equals(AppConfig.is_play, "0")) {
			return TIP_HOURS;
		}
		if (isSet(AppConfig.sinterval) && isSet(AppConfig.einterval)
				&& !atTheCurrentTime(AppConfig.sinterval, AppConfig.einterval)) {
			return TIP_HOURS;
		}
		if (isSet(AppConfig.limitonlinetime)) {
			try {
				if (time >= Integer.parseInt(AppConfig.limitonlinetime.trim())) {
					return TIP_LIMIT;
				}
			} catch (NumberFormatException e) {
				// A non-integer limit is logged and treated as no cap.
				Log.i(TAG, "limitonlinetime 不是整数：" + AppConfig.limitonlinetime);
			}
		}
		return null;
	}

	/**
	 * 受限时弹出提示页，关闭即退出游戏
	 *
	 * @param force false 时距上次弹出不足 TIP_AGAIN 不再弹
	 */
	private static void enforce(final Context context, boolean force) {
		// Drops any pending retry, so only the latest call decides what happens.
		handler.removeCallbacks(check);
		String tip = blocked();
		if (tip == null) {
			// Once unrestricted, the rate limit and the wait are reset, so a later block shows its
			// tip at once.
			lastTip = -1;
			noTipUrlSince = -1;
			return;
		}
		long now = SystemClock.uptimeMillis();
		String url;
		boolean cancelable;
		if (TextUtils.isEmpty(AppConfig.AUTHTIP_URL)) {
			// 提示页地址登录后才取到，稍等；等不到也要执行限制：空白提示框，返回键关闭即退出
			if (noTipUrlSince < 0 || now < noTipUrlSince) {
				noTipUrlSince = now;
			}
			// Retries every TIP_URL_RETRY for up to TIP_URL_WAIT from the first blocked check:
			// blocked at 0 s, it checks again at 5, 10 … 30 s, then shows a blank dialog that the
			// back key can close.
			if (now - noTipUrlSince < TIP_URL_WAIT) {
				handler.postDelayed(check, TIP_URL_RETRY);
				return;
			}
			url = "";
			cancelable = true;
		} else {
			noTipUrlSince = -1;
			// txtType is appended with "&", so AUTHTIP_URL must already contain a query string.
			url = AppConfig.AUTHTIP_URL + "&txtType=" + tip;
			cancelable = false;
		}
		// Only the per-minute tick is rate limited; startTiming and check pass force true and
		// always show. A lastTip after now never suppresses.
		if (!force && lastTip >= 0 && now >= lastTip && now - lastTip < TIP_AGAIN) {
			return;
		}
		// Set before the dialog opens, so ticks during it cannot stack another tip within
		// TIP_AGAIN.
		lastTip = now;
		Log.i(TAG, "防沉迷限制（txtType " + tip + "），在线时长：" + time);
		if (TextUtils.isEmpty(url) && context != null) {
			Utils.showMsg(context, TIP_LIMIT.equals(tip) ? "今日游戏时间已用完" : "当前时段不能进行游戏", true);
		}
		// 提示框的 Context 是游戏的 Activity，退出（Utils.ExitGame）要用它
		Callevo_DialogUtils.showTouristInstructions(url, cancelable,
				new FyTouristInstructionsDialog.Closedialoglistener() {
					@Override
					public void Close(Context mcontext) {
						// Exits with the dialog's context, or the application context if the
						// dialog passed none.
						Utils.ExitGame(mcontext != null ? mcontext : context());
					}
				});
	}

	/** 换了一天：已实名的账号从 0 开始计（游客累计），登录时间记为现在，下次登录按同一天取回时长 */
	private static void newDay(Context context) {
		// Calendar day in the default time zone, compared with day on every tick.
		String today = format(System.currentTimeMillis());
		// The first call only records the day and resets nothing.
		if (TextUtils.isEmpty(day)) {
			day = today;
			return;
		}
		if (today.equals(day)) {
			return;
		}
		day = today;
		// A non-empty BIRTHDAY marks a verified account: time restarts at 0 and a new login time
		// is stored in loginMap, and in prefs for the current account, so a later loginDay gives
		// today. A guest's time keeps accumulating across days.
		if (!TextUtils.isEmpty(AppConfig.BIRTHDAY)) {
			time = 0;
			String now = Utils.getTimefor10();
			if (isCurrentAccount(context)) {
				new Seference(context).savePreferenceData(Seference.ACCOUNT_FILE_NAME, "fytime_1", now);
			}
			AppConfig.loginMap.put("time", now);
			save(context);
		}
	}

	/** 保存到当前账号（Seference 第 1 个账号位就是最近登录的账号） */
	private static void save(Context context) {
		try {
			// Writes only when loginMap's "user" equals the account in slot 1, so minutes never
			// land on another account.
			if (isCurrentAccount(context)) {
				new Seference(context).savePreferenceData(Seference.ACCOUNT_FILE_NAME, Seference.ONLINETIME_1, "" + time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isCurrentAccount(Context context) {
		if (context == null) {
			return false;
		}
		String user = AppConfig.loginMap.get("user");
		if (TextUtils.isEmpty(user)) {
			return false;
		}
		Seference seference = new Seference(context);
		return user.equals(seference.getPreferenceData(Seference.ACCOUNT_FILE_NAME, "fyaccount_1"));
	}

	/** 登录时间（loginMap 的 "time"）所在的日期，没有时为今天 */
	private static String loginDay() {
		String login = AppConfig.loginMap.get("time");
		if (!TextUtils.isEmpty(login)) {
			try {
				long t = Long.parseLong(login.trim());
				// Up to 10 digits is read as seconds and multiplied by 1000; longer values are
				// already milliseconds. An unparsable value falls back to today.
				return format(login.trim().length() <= 10 ? t * 1000L : t);
			} catch (NumberFormatException e) {
			}
		}
		return format(System.currentTimeMillis());
	}

	private static String format(long millis) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
	}

	/** 生日（yyyyMMdd，可带分隔符）已满 18 周岁 */
	private static boolean isAdult(String birthday) {
		if (TextUtils.isEmpty(birthday)) {
			return false;
		}
		// Separators are stripped, so a birthday written with dashes or slashes becomes 8 plain
		// digits; any other digit count counts as not adult, which means restricted.
		String digits = birthday.replaceAll("[^0-9]", "");
		if (digits.length() != 8) {
			return false;
		}
		try {
			return Utils.checkAdult(digits);
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean isSet(String value) {
		// An empty value and "0" both mean not configured.
		return !TextUtils.isEmpty(value) && !TextUtils.equals(value.trim(), "0");
	}

	/** {时, 分}，读不出为 null */
	private static int[] hourMin(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		String v = value.trim();
		try {
			if (v.contains(":")) {
				String[] parts = v.split(":");
				int hour = Integer.parseInt(parts[0].trim());
				int min = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
				// Hour 24 is allowed only to be mapped to 23:59, with any valid minute, so "24:30"
				// also gives {23, 59}. "8:" splits to one part and reads as 8:00.
				if (hour < 0 || hour > 24 || min < 0 || min > 59) {
					return null;
				}
				if (hour == 24) {
					return new int[]{23, 59};
				}
				return new int[]{hour, min};
			}
			// More than 10 digits is read as milliseconds and divided down to seconds before
			// Utils.getHour and Utils.getMin take the time of day.
			if (v.length() > 10) {
				v = String.valueOf(Long.parseLong(v) / 1000L);
			}
			return new int[]{Integer.parseInt(Utils.getHour(v)), Integer.parseInt(Utils.getMin(v))};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static long onlineInterval() {
		try {
			// Seconds times 1000 with a 10 s floor: "5" gives 10000 ms and "120" gives 120000 ms.
			// Zero, a negative, a null or an unparsable value falls back to 60 s.
			long seconds = Long.parseLong(AppConfig.interval_anti.trim());
			if (seconds > 0) {
				return Math.max(ONLINE_INTERVAL_MIN, seconds * 1000L);
			}
		} catch (Exception e) {
		}
		return ONLINE_INTERVAL;
	}

	private static void runOnMain(Runnable runnable) {
		// Already on the main thread it runs inline, keeping its order relative to the caller;
		// otherwise it is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}

	/** 应用的 Context（FyApplication） */
	private static Context context() {
		return FyApplication.getContext();
	}
}
