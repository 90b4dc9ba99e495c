package com.callevo.http;

import com.callevo.model.CheckRealName;
import com.callevo.model.CodeMsg;
import com.callevo.model.InitMsg;
import com.callevo.model.LoginMessage;
import com.callevo.model.Msg;
import com.callevo.model.Pay;
import com.callevo.model.PayResult;
import com.callevo.model.SdkurlInfo;
import com.callevo.model.UpdateApp;
import com.dalsabex.model.Rhpay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析平台接口的响应。每个响应都是
 * {"code":"0","msg":"...","data":{...}}：code "0" 为成功，其余字段在 data 对象里
 * （实名检查的 data 是一个地址字符串）。缺少的字段解析为 ""。
 */
public class JSONParse {

	private static JSONObject data(JSONObject root) {
		JSONObject d = root.optJSONObject("data");
		return d != null ? d : new JSONObject();
	}

	/** 初始化（init、fusionInit） */
	public static InitMsg parseInitMsg(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONObject d = data(root);
		InitMsg m = new InitMsg();
		m.code = root.optString("code");
		m.msg = root.optString("msg");
		m.token = d.optString("token");
		m.sdkversion = d.optString("sdkversion");
		m.userfloat = d.optString("userfloat");
		m.announcementfloat = d.optString("announcementfloat");
		m.libaofloat = d.optString("libaofloat");
		m.servicefloat = d.optString("servicefloat");
		m.tuijianfloat = d.optString("tuijianfloat");
		m.logoutfloat = d.optString("logoutfloat");
		m.auth_swhich = d.optString("auth_swhich");
		m.is_anti = d.optString("is_anti");
		m.interval_anti = d.optString("interval_anti");
		m.holiday = d.optString("holiday");
		m.sdk_accountreg = d.optString("sdk_accountreg");
		m.sdk_visitorreg = d.optString("sdk_visitorreg");
		m.sdk_switchaccount = d.optString("sdk_switchaccount");
		m.reg_invited = d.optString("reg_invited");
		m.protocol_switch = d.optString("protocol_switch");
		m.agree_url = d.optString("agree_url");
		m.privacy_url = d.optString("privacy_url");
		m.child_url = d.optString("child_url");
		m.fpwd_url = d.optString("fpwd_url");
		m.floatimg = d.optString("floatimg");
		m.invitedurl = d.optString("invitedurl");
		m.is_install = d.optString("is_install");
		m.is_check = d.optString("is_check");
		m.iscut = d.optString("iscut");
		return m;
	}

	/** 注册、登录、融合登录 */
	public static LoginMessage parseRegister(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONObject d = data(root);
		LoginMessage m = new LoginMessage();
		m.code = root.optString("code");
		m.msg = root.optString("msg");
		m.uid = d.optString("uid");
		m.uname = d.optString("uname");
		m.pwd = d.optString("pwd");
		m.time = d.optString("time");
		m.gametoken = d.optString("gametoken");
		m.auth = d.optString("auth");
		m.birthday = d.optString("birthday");
		m.is_play = d.optString("is_play");
		m.sinterval = d.optString("sinterval");
		m.einterval = d.optString("einterval");
		m.onlinetime = d.optString("onlinetime");
		m.mode = d.optString("mode");
		m.userurl = d.optString("userurl");
		m.gameurl = d.optString("gameurl");
		m.simulator = d.optString("simulator");
		return m;
	}

	/** 短信验证码 */
	public static CodeMsg parseRequestSMS(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONObject d = data(root);
		CodeMsg m = new CodeMsg();
		m.code = root.optString("code");
		m.msg = root.optString("msg");
		m.login_type = d.optString("login_type");
		return m;
	}

	/** H5 链接：请求的每个 ftype N 对应 data.urlN */
	public static SdkurlInfo parseSdkurl(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONObject d = data(root);
		SdkurlInfo m = new SdkurlInfo();
		m.code = root.optString("code");
		m.msg = root.optString("msg");
		m.url1 = d.optString("url1");
		m.url2 = d.optString("url2");
		m.url3 = d.optString("url3");
		m.url4 = d.optString("url4");
		m.url5 = d.optString("url5");
		m.url20 = d.optString("url20");
		m.url21 = d.optString("url21");
		m.url30 = d.optString("url30");
		m.url50 = d.optString("url50");
		return m;
	}

	/** 支付前实名检查：data 为字符串 */
	public static CheckRealName parseCheckRealName(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		CheckRealName m = new CheckRealName();
		m.code = root.optString("code");
		m.msg = root.optString("msg");
		m.data = root.optString("data");
		return m;
	}

	/** 下单 */
	public static Pay parsePay(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONObject d = data(root);
		Pay m = new Pay();
		m.code = root.optString("code");
		m.msg = root.optString("msg");
		m.notice = d.optString("notice");
		m.notice_content = d.optString("notice_content");
		return m;
	}

	/** 订单查询：code "0" 已支付 */
	public static PayResult parsePayResult(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONObject d = data(root);
		PayResult m = new PayResult();
		m.code = root.optString("code");
		m.msg = root.optString("msg");
		m.amount = d.optString("amount");
		m.subject = d.optString("subject");
		m.pay_classic = d.optString("pay_classic");
		return m;
	}

	/** 融合下单 */
	public static Rhpay parseFusionpay(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONObject d = data(root);
		Rhpay m = new Rhpay();
		m.code = root.optString("code");
		m.msg = root.optString("msg");
		m.uid = d.optString("uid");
		m.orderid = d.optString("orderid");
		m.notice = d.optString("notice");
		m.notice_content = d.optString("notice_content");
		m.amount = d.optString("amount");
		m.accountId = d.optString("accountId");
		m.signType = d.optString("signType");
		m.sign = d.optString("sign");
		return m;
	}

	/** 注销：code "0" 时 result 为 true */
	public static Msg parseLoginout(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		Msg m = new Msg();
		m.result = "0".equals(root.optString("code"));
		m.msg = root.optString("msg");
		return m;
	}

	/** 版本更新：code "0" 时 result 为 true */
	public static UpdateApp parseUpdateApp(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONObject d = data(root);
		UpdateApp m = new UpdateApp();
		m.result = "0".equals(root.optString("code"));
		m.msg = root.optString("msg");
		m.newversion = d.optBoolean("newversion", false);
		m.updatetype = d.optString("updatetype");
		m.versionurl = d.optString("versionurl");
		m.updatecontent = d.optString("updatecontent");
		return m;
	}
}
