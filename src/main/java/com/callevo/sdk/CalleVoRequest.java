/*
 * Builds and sends the SDK's server requests. Each method fills a string-to-string parameter map
 * from AppConfig values, its own arguments and a lazily created DeviceInfo. It then adds a sign
 * value computed from that map and passes the map, an action path and the caller's callback to
 * WebApi.startThreadRequest. One shared instance, reached through get(), keeps the DeviceInfo, so
 * device data comes from the first context handed in. Except startInit, startFusionInit,
 * startReport and startFusionVerBack, every method needs a non-empty AppConfig.token and otherwise
 * shows a toast and returns without a request.
 */
package com.callevo.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.http.CallBackString;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.model.SdkReportData;
import com.callevo.utils.DeviceInfo;
import com.callevo.utils.InspectSimulator;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

import java.util.HashMap;

public class CalleVoRequest {

	/**
	 * Created on the first get() call and then reused for the life of the process, so every
	 * request shares the same DeviceInfo.
	 */
	private static CalleVoRequest instance;
	/**
	 * Built from the context of whichever request method runs first; later calls reuse it and do
	 * not rebuild it from their own context.
	 */
	private DeviceInfo deviceInfo;

	/**
	 * Sent as the "device" parameter, as the string "1", by every request except
	 * startFusionVerBack.
	 */
	private static int DEVICE = 1;

	/**
	 * Returns the single shared instance, creating it only when none exists yet.
	 */
	public static CalleVoRequest get() {
		if (instance == null) {
			instance = new CalleVoRequest();
		}
		return instance;
	}

	/**
	 * Sends the full device profile with no token check, so it can run while AppConfig.token is
	 * still empty; ver is appended to "", so a null ver is sent as the text "null".
	 */
	void startInit(final Context context, String ver, final CallBackString callback) {
		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("ver", ver + "");
		map.put("device", DEVICE + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("imei", deviceInfo.getImei() + "");
		map.put("screen", deviceInfo.getDeviceScreen() + "");
		map.put("serial", deviceInfo.getSerialId() + "");
		map.put("mobile", deviceInfo.getNativePhoneNumber() + "");
		map.put("systeminfo", deviceInfo.getSystemInfo() + "");
		// The current time in milliseconds serves as the request id, so two requests built in the
		// same millisecond carry the same id.
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("sysversion", deviceInfo.getSystemVer() + "");
		map.put("sdkversion", deviceInfo.getSdkVersion() + "");
		map.put("pkversion", deviceInfo.getAppVersion() + "");
		map.put("model", deviceInfo.getModel() + "");
		map.put("imsi", deviceInfo.getImsi() + "");
		map.put("mac", deviceInfo.getMac() + "");
		map.put("idfa", "");
		map.put("idfv", "");
		map.put("caid", "");
		// Sent as the fixed string "1" whatever the device reports.
		map.put("iscrack", "1");
		map.put("ua", deviceInfo.getUa(context) + "");
		// These three values are put without the + "" conversion used above, so a null from
		// DeviceInfo or Utils goes into the map as null rather than as the text "null".
		map.put("oaid", deviceInfo.getOaid());
		map.put("android_id", deviceInfo.getSystemId());
		map.put("packagename", Utils.getPackageName(context));
		map.put("simulator",InspectSimulator.isSimulator(context) + "");
		// Every parameter is already in the map when getmap is called, so the sign value is
		// computed from the complete set; any key added after this line would not be part of it.
		map.put("sign", Utils.getmap(map));

		// The request is handed off here, and its result reaches the caller only through callback.
		WebApi.startThreadRequest(context, WebApi.ACTION_INIT, callback, map);
	}


	public void startUpdateApp(final Context context, String ver, final CallBackString callback) {
		// Without a token the method shows a toast asking for SDK initialization and returns at
		// once; the callback is never invoked, so a caller waiting on it gets no answer.
		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}

		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		// The version comes from the caller here, while most later requests take it from
		// AppConfig.ver_id or Utils.getAgent(context).
		map.put("ver", ver + "");
		map.put("device", DEVICE + "");
		map.put("sdkversion", deviceInfo.getSdkVersion() + "");
		map.put("pkversion", deviceInfo.getAppVersion() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("token", AppConfig.token);
		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, WebApi.ACTION_UPDATE, callback, map);
	}


	/**
	 * Sends the given mobile number with the basic identity fields; a null mobile is sent as
	 * "null".
	 */
	public void startSMSSEND(final Context context, String mobile, final CallBackString callback) {
		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}

		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("ver", AppConfig.ver_id + "");
		map.put("device", DEVICE + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("sdkversion", deviceInfo.getSdkVersion() + "");
		map.put("pkversion", deviceInfo.getAppVersion() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("token", AppConfig.token + "");
		map.put("mobile", mobile + "");
		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, WebApi.ACTION_SMSSEND, callback, map);
	}

	/**
	 * Passes the account fields through as strings, so any null argument reaches the server as
	 * "null"; the simulator flag is recomputed on every call.
	 */
	public void startRegister(final Context context, String ltype, String uname, String password, String mobile, String verify_code, final CallBackString callback) {
		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}

		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("ver", AppConfig.ver_id + "");
		map.put("device", DEVICE + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("sdkversion", deviceInfo.getSdkVersion() + "");
		map.put("pkversion", deviceInfo.getAppVersion() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("token", AppConfig.token + "");
		map.put("uname", uname + "");
		map.put("password", password + "");
		map.put("mobile", mobile + "");
		map.put("verify_code", verify_code + "");
		map.put("ltype", ltype + "");
		map.put("simulator",InspectSimulator.isSimulator(context) + "");
		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, WebApi.ACTION_REGISTER, callback, map);
	}


	public void startLogon(final Context context, String ltype, String uname, String password, String mobile, String verify_code, final CallBackString callback) {

		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}

		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("ver", AppConfig.ver_id + "");
		map.put("device", DEVICE + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("sdkversion", deviceInfo.getSdkVersion() + "");
		map.put("pkversion", deviceInfo.getAppVersion() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("token", AppConfig.token + "");
		map.put("ltype", ltype + "");
		map.put("uname", uname + "");
		map.put("password", password + "");
		map.put("mobile", mobile + "");
		// Unlike the other fields, and unlike startRegister, verify_code has no + "" conversion,
		// so a null code stays null in the map.
		map.put("verify_code", verify_code);
		map.put("simulator",InspectSimulator.isSimulator(context) + "");
		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, WebApi.ACTION_LOGON, callback, map);
	}


	/**
	 * Sends only the identity fields and the token, with no account data.
	 */
	void startLoginout(final Context context, final CallBackString callback) {
		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}

		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("ver", AppConfig.ver_id + "");
		map.put("device", DEVICE + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("sdkversion", deviceInfo.getSdkVersion() + "");
		map.put("pkversion", deviceInfo.getAppVersion() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("token", AppConfig.token + "");
		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, WebApi.ACTION_LOGINOUT, callback, map);
	}


	/**
	 * roleinfo is dereferenced directly, so it must not be null; its getters' values are put
	 * unconverted, so a null field stays null in the map.
	 */
	public void startRoleinfo(final Context context, RoleExtData roleinfo, final CallBackString callback) {
		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}

		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("ver", AppConfig.ver_id + "");
		map.put("device", DEVICE + "");
		map.put("udid", deviceInfo.getUuid() + "");
		// The role's data type is sent under the key "scene".
		map.put("scene", roleinfo.getDataType() + "");
		map.put("serverid", roleinfo.getServerId());
		map.put("servername", roleinfo.getServerName());
		map.put("roleid", roleinfo.getRoleId());
		map.put("token", AppConfig.token + "");
		map.put("uid", AppConfig.uid + "");
		map.put("rolename", roleinfo.getRoleName());
		map.put("rolelevel", roleinfo.getRoleLevel());
		map.put("viplevel", roleinfo.getVip());
		map.put("roleCTime", roleinfo.getRoleCTime());
		map.put("roleLevelMTime", roleinfo.getRoleLevelMTime());
		map.put("charge", roleinfo.getCharge());
		// Always sent as an empty string.
		map.put("power", "");
		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, WebApi.ACTION_ROLEINFO, callback, map);
	}


	/**
	 * 检测是否需要进行实名认证
	 * @param context
	 * @param ver
	 * @param amount
	 * @param callback
	 */
	void startCheckRealName(final Context context, String ver, String amount, final CallBackString callback) {
		// Requires a token like the other session calls; amount is passed through as given, with
		// null becoming "null".
		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}

		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("device", DEVICE + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("sdkversion", deviceInfo.getSdkVersion() + "");
		map.put("pkversion", deviceInfo.getAppVersion() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("token", AppConfig.token + "");
		map.put("uid", AppConfig.uid + "");
		map.put("ver", ver + "");
		map.put("amount", amount+"");
		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, WebApi.ACTION_CHECKANTI, callback, map);
	}


	/**
	 * appid and ver come from the PaymentInfo, not from AppConfig as in most other requests.
	 */
	void startPay(final Context context, PaymentInfo paymentInfo, final CallBackString callback) {
		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}

		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", paymentInfo.getAppid() + "");
		map.put("ver", paymentInfo.getAgent() + "");
		map.put("device", DEVICE + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("sdkversion", deviceInfo.getSdkVersion() + "");
		map.put("pkversion", deviceInfo.getAppVersion() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("token", AppConfig.token + "");
		// An empty uid is filled from AppConfig.uid and written back into the caller's
		// PaymentInfo, so the change persists; for example, with uid "" and AppConfig.uid "1001",
		// both the map and paymentInfo.getUid() afterwards hold "1001".
		if (TextUtils.isEmpty(paymentInfo.getUid())) {
			paymentInfo.setUid(AppConfig.uid);
		}
		map.put("uid", paymentInfo.getUid()+ "");
		map.put("currency", paymentInfo.getCurrency()+ "");
		map.put("amount", paymentInfo.getAmount() + "");
		map.put("billno", paymentInfo.getBillno() + "");
		map.put("extrainfo", paymentInfo.getExtrainfo() + "");
		map.put("subject", paymentInfo.getSubject() + "");
		map.put("good_id", paymentInfo.getSubjectid() + "");
		map.put("serverid", paymentInfo.getServerid()+ "");
		map.put("servername", paymentInfo.getServername()+ "");
		map.put("istest", paymentInfo.getIstest()+ "");
		map.put("rolename", paymentInfo.getRolename()+ "");
		map.put("rolelevel", paymentInfo.getRolelevel()+ "");
		map.put("roleid", paymentInfo.getRoleid()+ "");

		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, WebApi.ACTION_PAY, callback, map);
	}

	/**
	 * Sends an order id for the ACTION_VERINFOWX action, with the version taken from
	 * Utils.getAgent(context).
	 */
	public void checkPay(final Context context, String order_id, String infotext, final CallBackString callback) {
		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}

		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("ver", Utils.getAgent(context) + "");
		map.put("device", DEVICE + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("order_id", order_id + "");
		map.put("uid", AppConfig.uid + "");
		// infotext is added only when non-empty, so an empty or null value leaves the key out of
		// the map and out of the sign computation.
		if (!TextUtils.isEmpty(infotext)) {
			map.put("infotext", infotext);
		}
		map.put("token", AppConfig.token);
		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, WebApi.ACTION_VERINFOWX, callback, map);
	}


	/**
	 * Sends a minimal request with only the identity fields, token and request id.
	 */
	public void startOnline(final Context context, final CallBackString callback) {
		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}
		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("device", DEVICE + "");
		map.put("ver", Utils.getAgent(context) + "");
		map.put("uid", AppConfig.uid + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("token", AppConfig.token);
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("sign", Utils.getmap(map));
		WebApi.startThreadRequest(context, WebApi.ACTION_ONLINE, callback, map);
	}

	/**
	 * No token check runs here, so the request is sent even before a token exists, and token and
	 * all report fields are put as they are, possibly null or empty.
	 */
	public void startReport(final Context context, SdkReportData reportData, final CallBackString callBackString) {
		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("device", DEVICE + "");
		map.put("ver", Utils.getAgent(context) + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("token", AppConfig.token);
		map.put("event", reportData.getEvent());
		map.put("serverid", reportData.getServerid());
		map.put("ext", reportData.getExt());
		map.put("amount", reportData.getAmount());
		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, WebApi.ACTION_REPORT, callBackString, map);
	}

	/**
	 * Requires a token; ftype is put unconverted, so a null ftype stays null.
	 */
	public void startGetSdkurl(final Context context, String ftype, final CallBackString callBackString) {
		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}
		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("ver", Utils.getAgent(context) + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("device", DEVICE + "");
		map.put("sdkversion", deviceInfo.getSdkVersion() + "");
		map.put("pkversion", deviceInfo.getAppVersion() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("token", AppConfig.token);
		map.put("ftype", ftype);
		map.put("sign", Utils.getmap(map));
		WebApi.startThreadRequest(context, WebApi.ACTION_GETSDKURL, callBackString, map);
	}

	/**
	 * Collects nearly the same device profile as startInit, without mobile and packagename, and
	 * posts to a literal path instead of a WebApi constant; it also skips the token check.
	 */
	public void startFusionInit(final Context context, final String ver, final CallBackString callback) {

		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("ver", ver + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("device", DEVICE + "");
		map.put("sdkversion", deviceInfo.getSdkVersion() + "");
		map.put("pkversion", deviceInfo.getAppVersion() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("imei", deviceInfo.getImei() + "");
		map.put("idfa", "");
		map.put("idfv", "");
		map.put("mac", deviceInfo.getMac() + "");
		map.put("imsi", deviceInfo.getImsi() + "");
		map.put("android_id", deviceInfo.getSystemId());
		map.put("oaid", deviceInfo.getOaid());
		map.put("caid", "");
		map.put("simulator",InspectSimulator.isSimulator(context) + "");
		map.put("iscrack", "1");
		map.put("model", deviceInfo.getModel() + "");
		map.put("systeminfo", deviceInfo.getSystemInfo() + "");
		map.put("sysversion", deviceInfo.getSystemVer() + "");
		map.put("serial", deviceInfo.getSerialId() + "");
		map.put("screen", deviceInfo.getDeviceScreen() + "");
		map.put("ua", deviceInfo.getUa(context) + "");
		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, "/api/game/fusionInit", callback, map);
	}

	/**
	 * The caller's fusion_data is sent under the key "verinfo"; the "" + prefix turns a null into
	 * "null", the same as the + "" suffix used elsewhere.
	 */
	public void startFusionLogin(final Context context, String ver, String fusion_data,final CallBackString callback) {
		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}

		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", AppConfig.appid + "");
		map.put("ver", ver + "");
		map.put("device", DEVICE + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("sdkversion", deviceInfo.getSdkVersion() + "");
		map.put("pkversion", deviceInfo.getAppVersion() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("token", "" + AppConfig.token);
		map.put("verinfo", "" + fusion_data);
		map.put("sign", Utils.getmap(map));
		WebApi.startThreadRequest(context, "/api/member/fusionlogin", callback, map);
	}

	/**
	 * Builds the same payment fields as startPay, plus fusion_data as "verinfo", and posts to a
	 * literal path.
	 */
	public void startFusionPay(final Context context, String fusion_data, PaymentInfo paymentInfo, final CallBackString callback) {
		if (TextUtils.isEmpty(AppConfig.token)) {
			new ToastUtil(context).showToast("请先初始化SDK！", true);
			return;
		}

		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", paymentInfo.getAppid() + "");
		map.put("ver", paymentInfo.getAgent() + "");
		map.put("device", DEVICE + "");
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("sdkversion", deviceInfo.getSdkVersion() + "");
		map.put("pkversion", deviceInfo.getAppVersion() + "");
		map.put("requestid", System.currentTimeMillis() + "");
		map.put("token", AppConfig.token + "");
		map.put("verinfo", fusion_data + "");
		map.put("billno", paymentInfo.getBillno() + "");
		map.put("amount", paymentInfo.getAmount() + "");
		map.put("extrainfo", paymentInfo.getExtrainfo() + "");
		map.put("serverid", paymentInfo.getServerid()+ "");
		map.put("servername", paymentInfo.getServername()+ "");
		map.put("istest", paymentInfo.getIstest()+ "");
		map.put("rolename", paymentInfo.getRolename()+ "");
		map.put("rolelevel", paymentInfo.getRolelevel()+ "");
		map.put("roleid", paymentInfo.getRoleid()+ "");
		// As in startPay, an empty uid is replaced by AppConfig.uid in the caller's PaymentInfo
		// before it is read into the map.
		if (TextUtils.isEmpty(paymentInfo.getUid())) {
			paymentInfo.setUid(AppConfig.uid);
		}
		map.put("uid", paymentInfo.getUid()+ "");
		map.put("subject", paymentInfo.getSubject() + "");
		map.put("good_id", paymentInfo.getSubjectid() + "");
		map.put("currency", paymentInfo.getCurrency() + "");
		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, "/api/pay/fusionorder", callback, map);
	}

	/**
	 * Sends no token, appid, device or udid and runs no token check. Only the nine keys below go
	 * into the map, each filled from the parameter shown beside it, with null arguments sent as
	 * "null".
	 */
	public void startFusionVerBack(final Context context, String order_id, String orderSubject, String description, String billno, String payMoney, String currency, String productPrice, String account, String signature, String token, String productName, String productId, final CallBackString callback) {
		if (deviceInfo == null) {
			this.deviceInfo = new DeviceInfo(context);
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("code", order_id + "");
		map.put("openid", orderSubject + "");
		map.put("platform", "" + account);
		map.put("pf", "" + productPrice);
		map.put("access_token", "" + billno);
		map.put("paytoken", "" + payMoney);
		map.put("pfkey", "" + currency);
		map.put("order_id", "" + productName);
		map.put("amount", "" + productId);
		// The sign value covers only the nine callback keys above.
		map.put("sign", Utils.getmap(map));

		WebApi.startThreadRequest(context, "/api/PayBack/recharge", callback, map);
	}

}
