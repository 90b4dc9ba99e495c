/*
 * Stand-in for the UC (九游) channel SDK entry point (cn.uc.gamesdk.UCGameSdk); not the real SDK. It keeps
 * every call with its parameters (calls, payRequests, roleData, orders, events) so a run or a test can see
 * them, and answers through the @Subscribe(event = N) methods of the registered SDKEventReceiver, on the main
 * thread, like the channel SDK does:
 *   initSdk  -> 1 (init succeeded) or 2 (no "gameParams")
 *   login    -> 4 with a sid made from the channel account this stand-in keeps for the app
 *   pay      -> 8 (pay page closed, not paid) unless a test called setPaid(true), then 7 (paid)
 *   logout   -> 13 when a channel user is logged in, else 14
 *   exit     -> 15
 * Billing is a stand-in: nothing is ever paid unless a test marks it so with setPaid(true).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
	private static final String TAG = "UCGameSdk(stub)";
	private static final String PREFS = "uc_gamesdk_stub";

	/** every call, oldest first, e.g. "initSdk {gameParams=..., ...}", "login", "pay {amount=6.00, ...}" */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	/** every event delivered to the receivers, oldest first, as "N" or "N payload" */
	public static final List<String> events = new CopyOnWriteArrayList<String>();
	/** the SDKParams of every pay call */
	public static final List<SDKParams> payRequests = new CopyOnWriteArrayList<SDKParams>();
	/** the order built for every accepted pay call (delivered with event 7 or 8) */
	public static final List<OrderInfo> orders = new CopyOnWriteArrayList<OrderInfo>();
	/** the SDKParams of every submitRoleData call */
	public static final List<SDKParams> roleData = new CopyOnWriteArrayList<SDKParams>();

	private static UCGameSdk sdk;
	private static volatile boolean paid = false;

	private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean inited = false;
	private volatile int gameId;
	private volatile String sid = null;
	private int orderSeq = 0;

	public static synchronized UCGameSdk defaultSdk() {
		if (sdk == null) {
			sdk = new UCGameSdk();
		}
		return sdk;
	}

	/**
	 * For tests only: true makes the stand-in's billing answer the next pay calls as paid (event 7);
	 * false (the start) answers them as closed without payment (event 8).
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** For tests: forgets receivers, login, init, the paid mark and all recorded calls. */
	public static synchronized void reset() {
		sdk = null;
		paid = false;
		calls.clear();
		events.clear();
		payRequests.clear();
		orders.clear();
		roleData.clear();
	}

	/** the sid of the logged-in channel user, or null */
	public String getSid() {
		return sid;
	}

	public boolean isInited() {
		return inited;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		calls.add("registerSDKEventReceiver");
		if (receiver != null && !receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		calls.add("unregisterSDKEventReceiver");
		receivers.remove(receiver);
	}

	/**
	 * Needs "gameParams" (a ParamInfo). The result arrives as event 1, or 2 with the reason, after the call
	 * returns, so a receiver registered right after this call gets it.
	 */
	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		calls.add("initSdk " + params);
		if (activity == null) {
			throw new AliLackActivityException();
		}
		Object gameParams = params == null ? null : params.get("gameParams");
		if (!(gameParams instanceof ParamInfo)) {
			inited = false;
			deliver(SDKEventReceiver.ON_INIT_FAILED, "gameParams missing");
			return;
		}
		gameId = ((ParamInfo) gameParams).getGameId();
		inited = true;
		deliver(SDKEventReceiver.ON_INIT_SUCC, null);
	}

	/**
	 * Logs in the channel user this stand-in keeps for the app (made once and stored in the app's
	 * preferences) and delivers event 4 with its sid.
	 */
	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		calls.add("login" + (params == null ? "" : " " + params));
		if (activity == null) {
			throw new AliLackActivityException();
		}
		if (!inited) {
			throw new AliNotInitException();
		}
		String account = channelAccount(activity);
		sid = "sid" + sha1(gameId + "|" + account).substring(0, 24);
		deliver(SDKEventReceiver.ON_LOGIN_SUCC, sid);
	}

	/**
	 * Needs "amount" (a number above 0), "cpOrderId", "accountId", "signType" and "sign"; a missing or bad
	 * one throws IllegalArgumentException. The order is answered by the stand-in's billing: event 8 (the
	 * pay page closed without payment) unless a test called setPaid(true), then event 7. Without a
	 * logged-in channel user nothing can be paid either (event 8).
	 */
	public void pay(Activity activity, SDKParams params)
			throws IllegalArgumentException, AliLackActivityException, AliNotInitException {
		calls.add("pay " + params);
		if (activity == null) {
			throw new AliLackActivityException();
		}
		if (!inited) {
			throw new AliNotInitException();
		}
		if (params == null) {
			throw new IllegalArgumentException("params is null");
		}
		for (String key : new String[]{"amount", "cpOrderId", "accountId", "signType", "sign"}) {
			if (params.getString(key).length() == 0) {
				throw new IllegalArgumentException(key + " is empty");
			}
		}
		float amount;
		try {
			amount = Float.parseFloat(params.getString("amount"));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("amount is not a number: " + params.getString("amount"));
		}
		if (!(amount > 0)) {
			throw new IllegalArgumentException("amount must be above 0: " + params.getString("amount"));
		}
		payRequests.add(params);
		OrderInfo order = new OrderInfo();
		synchronized (this) {
			orderSeq++;
			order.setOrderId(String.format(Locale.US, "UC%d%04d", System.currentTimeMillis(), orderSeq));
		}
		order.setCpOrderId(params.getString("cpOrderId"));
		order.setOrderAmount(amount);
		// The channel SDK opens its pay page and reports what the user did there. Here no page
		// opens, and the outcome comes only from the paid flag and whether a sid is set.
		boolean isPaid = paid && sid != null;
		order.setPayWay(isPaid ? OrderInfo.PAY_WAY_STUB : OrderInfo.PAY_WAY_NONE);
		orders.add(order);
		deliver(isPaid ? SDKEventReceiver.ON_CREATE_ORDER_SUCC : SDKEventReceiver.ON_PAY_USER_EXIT, order);
	}

	/** Keeps the role data (roleId, roleName, roleLevel, roleCTime, zoneId, zoneName); no event. */
	public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		calls.add("submitRoleData " + params);
		if (activity == null) {
			throw new AliLackActivityException();
		}
		if (!inited) {
			throw new AliNotInitException();
		}
		roleData.add(params == null ? new SDKParams() : params);
	}

	/** Event 13 when a channel user was logged in (who then is not), else 14. */
	public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		calls.add("logout" + (params == null ? "" : " " + params));
		if (activity == null) {
			throw new AliLackActivityException();
		}
		if (!inited) {
			throw new AliNotInitException();
		}
		if (sid != null) {
			sid = null;
			deliver(SDKEventReceiver.ON_LOGOUT_SUCC, null);
		} else {
			deliver(SDKEventReceiver.ON_LOGOUT_FAILED, null);
		}
	}

	/** The game asked to quit: event 15; the channel user's session ends. */
	public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
		calls.add("exit" + (params == null ? "" : " " + params));
		if (activity == null) {
			throw new AliLackActivityException();
		}
		sid = null;
		deliver(SDKEventReceiver.ON_EXIT_SUCC, "exit");
	}

	/** The channel account of this app, made on the first login and kept in the app's preferences. */
	private static String channelAccount(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String account = prefs.getString("account", "");
		if (account.length() == 0) {
			byte[] b = new byte[8];
			new SecureRandom().nextBytes(b);
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02x", x & 0xff));
			}
			account = sb.toString();
			prefs.edit().putString("account", account).commit();
		}
		return account;
	}

	private static String sha1(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] out = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : out) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts the event to the main thread; it reaches the receivers registered at that time. */
	private void deliver(final int event, final Object payload) {
		main.post(new Runnable() {
			@Override
			public void run() {
				events.add(payload == null ? String.valueOf(event) : event + " " + payload);
				for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(receivers)) {
					dispatch(receiver, event, payload);
				}
			}
		});
	}

	/** Calls every method of the receiver (and its superclasses) marked @Subscribe(event = event). */
	private static void dispatch(SDKEventReceiver receiver, int event, Object payload) {
		for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Subscribe subscribe = m.getAnnotation(Subscribe.class);
				if (subscribe == null || subscribe.event() != event) {
					continue;
				}
				Class<?>[] types = m.getParameterTypes();
				Object[] args;
				if (types.length == 0) {
					args = new Object[0];
				} else if (types.length == 1 && (payload == null ? !types[0].isPrimitive() : types[0].isInstance(payload))) {
					args = new Object[]{payload};
				} else {
					Log.w(TAG, "event " + event + ": " + m + " does not take " + payload);
					continue;
				}
				try {
					m.setAccessible(true);
					m.invoke(receiver, args);
				} catch (InvocationTargetException e) {
					Log.e(TAG, "event " + event + " handler " + m.getName() + " threw", e.getCause());
				} catch (IllegalAccessException e) {
					Log.e(TAG, "event " + event + " handler " + m.getName() + " not callable", e);
				}
			}
		}
	}
}
