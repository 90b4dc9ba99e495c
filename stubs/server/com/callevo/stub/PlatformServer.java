/*
 * Stand-in for the platform's sign-in and billing server (the service behind WebApi.HOST), used by the
 * tests and the example run; it is not the real service. A small com.sun.net.httpserver server on the
 * loopback address (127.0.0.1) that answers every action path the SDK posts, in the JSON that
 * com.callevo.http.JSONParse reads ({"code":"0","msg":"...","data":{...}}), computed from the form
 * fields of each request. Accounts, SMS codes and orders live in memory. Billing: an order stays
 * unpaid unless a test calls markPaid(billno). The "sign" field is recorded but not checked.
 */
package com.callevo.stub;

import com.callevo.config.WebApi;
import com.callevo.utils.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformServer {

	public static final int DEFAULT_PORT = 18931;
	public static final String FUSION_INIT = "/api/game/fusionInit";
	public static final String FUSION_LOGIN = "/api/member/fusionlogin";
	public static final String FUSION_ORDER = "/api/pay/fusionorder";
	public static final String RECHARGE = "/api/PayBack/recharge";

	/** One request received: its action path and form fields. */
	public static final class Request {
		public final String action;
		public final Map<String, String> fields;

		Request(String action, Map<String, String> fields) {
			this.action = action;
			this.fields = Collections.unmodifiableMap(fields);
		}

		@Override
		public String toString() {
			return action + " " + fields;
		}
	}

	public static final class Account {
		public final String uid;
		public final String uname;
		public final String mobile;
		public volatile String pwd;
		/** "" = not real-name verified */
		public volatile String birthday = "";

		Account(String uid, String uname, String pwd, String mobile) {
			this.uid = uid;
			this.uname = uname;
			this.pwd = pwd;
			this.mobile = mobile;
		}
	}

	public static final class Order {
		public final String billno;
		/** the fields of the order request (uid, amount, subject, billno of the game, ...) */
		public final Map<String, String> fields;
		public volatile boolean paid;
		public volatile String payClassic = "";

		Order(String billno, Map<String, String> fields) {
			this.billno = billno;
			this.fields = fields;
		}
	}

	/** appids that init accepts; any other is refused */
	public final Set<String> appids = ConcurrentHashMap.newKeySet();
	/**
	 * Settings init answers (the InitMsg fields besides token). A value starting with "/" is
	 * answered as a url on this server.
	 */
	public final Map<String, String> init = new ConcurrentHashMap<>();
	/** Anti-addiction values every login answers: mode, sinterval, einterval, onlinetime, is_play. */
	public final Map<String, String> login = new ConcurrentHashMap<>();
	/** getSdkurl: ftype -> url (a value starting with "/" is a url on this server). */
	public final Map<String, String> urls = new ConcurrentHashMap<>();
	/** notice of an order: "1" opens the pay page (notice_content) */
	public volatile String payNotice = "1";
	/** notice of a fusion order: "0" pays through the channel SDK */
	public volatile String fusionNotice = "0";
	/** refuse register/login from a device reporting simulator=true (code "-2") */
	public volatile boolean refuseSimulator;
	/** unames the platform has banned: their login and fusion login are refused */
	public final Set<String> banned = ConcurrentHashMap.newKeySet();
	/** action paths answered with a body that is not JSON, as a proxy's error page would be */
	public final Set<String> garbled = ConcurrentHashMap.newKeySet();

	private final HttpServer http;
	private final List<Request> requests = new CopyOnWriteArrayList<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int seq;

	public PlatformServer() throws IOException {
		this(DEFAULT_PORT);
	}

	/** port 0 takes a free port (see port()) */
	public PlatformServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		appids.add("1001");
		String[][] settings = {{"sdkversion", "df"}, {"userfloat", "1"}, {"announcementfloat", "1"},
				{"libaofloat", "1"}, {"servicefloat", "1"}, {"tuijianfloat", "1"}, {"logoutfloat", "1"},
				{"auth_swhich", "0"}, {"is_anti", "0"}, {"interval_anti", "0"}, {"holiday", "0"},
				{"sdk_accountreg", "1"}, {"sdk_visitorreg", "1"}, {"sdk_switchaccount", "1"}, {"reg_invited", "0"},
				{"protocol_switch", "1"}, {"agree_url", "/h5/agreement"}, {"privacy_url", "/h5/privacy"},
				{"child_url", "/h5/children"}, {"fpwd_url", "/h5/findpwd"}, {"floatimg", ""}, {"invitedurl", ""},
				{"is_install", "0"}, {"is_check", "1"}, {"iscut", "0"}};
		for (String[] s : settings) {
			init.put(s[0], s[1]);
		}
		login.put("mode", "0");
		login.put("sinterval", "0");
		login.put("einterval", "0");
		login.put("onlinetime", "0");
		login.put("is_play", "1");
		for (String ftype : new String[]{"1", "2", "3", "4", "5", "20", "21", "30", "50"}) {
			urls.put(ftype, "/h5/page?ftype=" + ftype);
		}
	}

	public PlatformServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** every request received, oldest first */
	public List<Request> requests() {
		return new ArrayList<>(requests);
	}

	/** the form fields of every request to this action path, oldest first */
	public List<Map<String, String>> requests(String action) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Request r : requests) {
			if (r.action.equals(action)) {
				list.add(r.fields);
			}
		}
		return list;
	}

	/** the last SMS code sent to this phone and not used yet, or null */
	public String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized Account account(String uname) {
		return accounts.get(uname);
	}

	/** an account that exists before the test signs in */
	public synchronized Account addAccount(String uname, String pwd) {
		return newAccount(uname, pwd, "");
	}

	public synchronized Order order(String billno) {
		return orders.get(billno);
	}

	public synchronized List<Order> orders() {
		return new ArrayList<>(orders.values());
	}

	public void markPaid(String billno) {
		markPaid(billno, "alipay");
	}

	/** payClassic names the pay channel checkPay answers, e.g. "alipay" or "wechat" */
	public synchronized void markPaid(String billno, String payClassic) {
		Order order = orders.get(billno);
		if (order == null) {
			throw new IllegalArgumentException("no order " + billno);
		}
		order.payClassic = payClassic;
		order.paid = true;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = HttpURLConnection.HTTP_OK;
		String body;
		try {
			String action = exchange.getRequestURI().getPath();
			Map<String, String> f = parseForm(exchange.getRequestURI().getRawQuery());
			f.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			requests.add(new Request(action, f));
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
			JSONObject answer;
			synchronized (this) {
				answer = answer(action, f, base);
			}
			if (answer == null) {
				status = HttpURLConnection.HTTP_NOT_FOUND;
				answer = fail("404", "unknown action " + action);
			}
			body = garbled.contains(action) ? "<html><body>502 Bad Gateway</body></html>" : answer.toString();
		} catch (Exception e) {
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			body = "{\"code\":\"500\",\"msg\":\"" + e.toString().replace("\"", "'") + "\"}";
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private JSONObject answer(String action, Map<String, String> f, String base) throws JSONException {
		switch (action) {
			case WebApi.ACTION_INIT:
			case FUSION_INIT:
				return init(f, base);
			case WebApi.ACTION_UPDATE:
				return ok("", new JSONObject().put("newversion", false).put("updatetype", "1")
						.put("versionurl", "").put("updatecontent", ""));
			case WebApi.ACTION_SMSSEND:
				return sms(f);
			case WebApi.ACTION_REGISTER:
				return register(f, base);
			case WebApi.ACTION_LOGON:
				return login(f, base);
			case FUSION_LOGIN:
				return fusionLogin(f, base);
			case WebApi.ACTION_LOGINOUT:
				return ok("注销成功", new JSONObject().put("udid", get(f, "udid")));
			case WebApi.ACTION_ROLEINFO:
				return ok("角色信息已上报", new JSONObject().put("uid", get(f, "uid"))
						.put("serverid", get(f, "serverid")).put("roleid", get(f, "roleid")));
			case WebApi.ACTION_ONLINE:
				return ok("", new JSONObject().put("uid", get(f, "uid")).put("time", now()));
			case WebApi.ACTION_REPORT:
				return ok("", new JSONObject().put("event", get(f, "event")));
			case WebApi.ACTION_GETSDKURL:
				return sdkurl(f, base);
			case WebApi.ACTION_CHECKANTI:
				return checkAnti(f, base);
			case WebApi.ACTION_PAY:
			case FUSION_ORDER:
				return order(action, f, base);
			case WebApi.ACTION_VERINFOWX:
				return checkPay(f);
			case RECHARGE:
				return ok("", new JSONObject().put("order_id", get(f, "order_id")).put("amount", get(f, "amount")));
			default:
				return null;
		}
	}

	private JSONObject init(Map<String, String> f, String base) throws JSONException {
		if (!appids.contains(get(f, "appid"))) {
			return fail("1", "游戏不存在（appid " + get(f, "appid") + "）");
		}
		JSONObject data = new JSONObject();
		for (Map.Entry<String, String> e : init.entrySet()) {
			data.put(e.getKey(), url(e.getValue(), base));
		}
		data.put("token", hex(16));
		return ok("初始化成功", data);
	}

	private JSONObject sms(Map<String, String> f) throws JSONException {
		String mobile = get(f, "mobile");
		if (!mobile.matches("1\\d{10}")) {
			return fail("1", "手机号格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		return ok("验证码已发送", new JSONObject().put("login_type", byMobile(mobile) != null ? "2" : "1"));
	}

	private JSONObject register(Map<String, String> f, String base) throws JSONException {
		if (refuseSimulator && "true".equals(get(f, "simulator"))) {
			return simulator();
		}
		String ltype = get(f, "ltype");
		String uname = get(f, "uname");
		String pwd = get(f, "password");
		String mobile = "";
		if ("visitor".equals(ltype)) {
			do {
				uname = "yk" + (100000 + random.nextInt(900000));
			} while (accounts.containsKey(uname));
			pwd = hex(4);
		} else if ("user".equals(ltype)) {
			if (uname.isEmpty() || pwd.isEmpty()) {
				return fail("1", "账号和密码不能为空");
			}
		} else if ("phone".equals(ltype)) {
			mobile = get(f, "mobile");
			if (!useSmsCode(mobile, get(f, "verify_code"))) {
				return fail("1", "验证码错误");
			}
			if (byMobile(mobile) != null) {
				return fail("1", "该手机号已注册");
			}
			if (uname.isEmpty()) {
				uname = mobile;
			}
			if (pwd.isEmpty()) {
				pwd = hex(4);
			}
		} else {
			return fail("1", "不支持的注册方式 " + ltype);
		}
		if (accounts.containsKey(uname)) {
			return fail("1", "账号已存在");
		}
		return loginAnswer(newAccount(uname, pwd, mobile), "注册成功", base);
	}

	private JSONObject login(Map<String, String> f, String base) throws JSONException {
		if (refuseSimulator && "true".equals(get(f, "simulator"))) {
			return simulator();
		}
		String ltype = get(f, "ltype");
		Account account;
		if ("user".equals(ltype)) {
			account = accounts.get(get(f, "uname"));
			if (account == null || !account.pwd.equals(get(f, "password"))) {
				return fail("1", "账号或密码错误");
			}
		} else if ("phone".equals(ltype)) {
			String mobile = get(f, "mobile");
			account = byMobile(mobile);
			if (account == null) {
				return fail("1", "该手机号未注册");
			}
			if (!useSmsCode(mobile, get(f, "verify_code"))) {
				return fail("1", "验证码错误");
			}
		} else {
			return fail("1", "不支持的登录方式 " + ltype);
		}
		if (banned.contains(account.uname)) {
			return fail("1", "该账号已被封禁");
		}
		return loginAnswer(account, "登录成功", base);
	}

	/** verinfo is the channel's {"sid": ...}; the channel user becomes the account "uc_" + sid */
	private JSONObject fusionLogin(Map<String, String> f, String base) throws JSONException {
		String sid = new JSONObject(get(f, "verinfo").isEmpty() ? "{}" : get(f, "verinfo")).optString("sid");
		if (sid.isEmpty() || "null".equals(sid)) {
			return fail("1", "渠道登录信息无效");
		}
		if (banned.contains("uc_" + sid)) {
			return fail("1", "该账号已被封禁");
		}
		Account account = accounts.get("uc_" + sid);
		if (account == null) {
			account = newAccount("uc_" + sid, hex(4), "");
		}
		return loginAnswer(account, "登录成功", base);
	}

	private JSONObject sdkurl(Map<String, String> f, String base) throws JSONException {
		JSONObject data = new JSONObject();
		for (String ftype : get(f, "ftype").split(",")) {
			String url = urls.get(ftype.trim());
			if (url != null) {
				data.put("url" + ftype.trim(), url(url, base));
			}
		}
		return ok("", data);
	}

	/**
	 * real-name check before paying: refused, with the real-name page as data, until the account has a
	 * birthday; a minor (under 18 by that birthday, yyyyMMdd digits) is refused more than 50 per payment,
	 * with the tip page (getSdkurl 21) as data
	 */
	private JSONObject checkAnti(Map<String, String> f, String base) throws JSONException {
		Account account = byUid(get(f, "uid"));
		if (account != null && !account.birthday.isEmpty()) {
			String born = account.birthday.replaceAll("[^0-9]", "");
			String adultFrom = String.valueOf(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())) - 180000);
			double amount;
			try {
				amount = Double.parseDouble(get(f, "amount"));
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (born.compareTo(adultFrom) > 0 && amount > 50) {
				String tip = urls.get("21");
				return fail("1", "未成年人单笔充值不得超过50元").put("data", tip == null ? "" : url(tip, base));
			}
			return ok("已实名", new JSONObject()).put("data", "");
		}
		String page = urls.get("20");
		return fail("1", "根据国家规定，请先完成实名认证后再充值").put("data", page == null ? "" : url(page, base));
	}

	private JSONObject order(String action, Map<String, String> f, String base) throws JSONException {
		String uid = get(f, "uid");
		String amount = get(f, "amount");
		if (byUid(uid) == null) {
			return fail("1", "用户不存在，请重新登录");
		}
		try {
			if (Double.parseDouble(amount) <= 0) {
				return fail("1", "金额不正确");
			}
		} catch (NumberFormatException e) {
			return fail("1", "金额不正确");
		}
		String billno = "CV" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
		orders.put(billno, new Order(billno, new LinkedHashMap<>(f)));
		String page = base + "/pay/cashier?billno=" + billno + "&amount=" + amount + "&uid=" + uid;
		String content = Base64.getEncoder().encodeToString(page.getBytes(StandardCharsets.UTF_8));
		if (FUSION_ORDER.equals(action)) {
			return ok("下单成功", new JSONObject().put("orderid", billno).put("uid", uid).put("notice", fusionNotice)
					.put("notice_content", content).put("amount", amount).put("accountId", uid).put("signType", "MD5")
					.put("sign", SecurityUtils.getMD5Str("accountId=" + uid + "amount=" + amount + "cpOrderId=" + billno)));
		}
		return ok("下单成功", new JSONObject().put("billno", billno).put("notice", payNotice).put("notice_content", content));
	}

	private JSONObject checkPay(Map<String, String> f) throws JSONException {
		Order order = orders.get(get(f, "order_id"));
		if (order == null) {
			return fail("1", "订单不存在");
		}
		JSONObject data = new JSONObject().put("billno", order.billno).put("amount", get(order.fields, "amount"))
				.put("subject", get(order.fields, "subject")).put("pay_classic", order.paid ? order.payClassic : "");
		return order.paid ? ok("支付成功", data) : fail("1", "订单未支付").put("data", data);
	}

	private JSONObject loginAnswer(Account a, String msg, String base) throws JSONException {
		JSONObject data = new JSONObject().put("uid", a.uid).put("uname", a.uname).put("pwd", a.pwd)
				.put("time", now()).put("gametoken", hex(16)).put("auth", a.birthday.isEmpty() ? "0" : "1")
				.put("birthday", a.birthday).put("userurl", base + "/h5/user?uid=" + a.uid)
				.put("gameurl", base + "/h5/game?uid=" + a.uid);
		for (Map.Entry<String, String> e : login.entrySet()) {
			data.put(e.getKey(), e.getValue());
		}
		return ok(msg, data);
	}

	private JSONObject simulator() throws JSONException {
		return new JSONObject().put("code", "-2").put("msg", "禁止在模拟器上登录").put("data", new JSONObject().put("simulator", "1"));
	}

	private Account newAccount(String uname, String pwd, String mobile) {
		Account account = new Account(String.valueOf(10001 + accounts.size()), uname, pwd, mobile);
		accounts.put(uname, account);
		return account;
	}

	private Account byMobile(String mobile) {
		for (Account a : accounts.values()) {
			if (!mobile.isEmpty() && a.mobile.equals(mobile)) {
				return a;
			}
		}
		return null;
	}

	private Account byUid(String uid) {
		for (Account a : accounts.values()) {
			if (a.uid.equals(uid)) {
				return a;
			}
		}
		return null;
	}

	private boolean useSmsCode(String mobile, String code) {
		return !code.isEmpty() && smsCodes.remove(mobile, code);
	}

	private static JSONObject ok(String msg, JSONObject data) throws JSONException {
		return new JSONObject().put("code", "0").put("msg", msg).put("data", data);
	}

	private static JSONObject fail(String code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg).put("data", new JSONObject());
	}

	private static String url(String value, String base) {
		return value.startsWith("/") ? base + value : value;
	}

	private static String get(Map<String, String> f, String key) {
		String v = f.get(key);
		return v == null ? "" : v;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		if (form == null || form.isEmpty()) {
			return map;
		}
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			String key = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
