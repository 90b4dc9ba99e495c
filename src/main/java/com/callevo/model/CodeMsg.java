/*
 * Holds the SMS-code reply as three public strings that start empty, so a missing key reads as ""
 * and never as null.
 */
package com.callevo.model;

/**
 * 短信验证码接口结果（JSONParse.parseRequestSMS）；login_type "1" 手机号未注册，"2" 已注册
 */
public class CodeMsg {

	public String code = "";
	public String msg = "";
	public String login_type = "";

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getLogin_type() {
		return login_type;
	}
}
