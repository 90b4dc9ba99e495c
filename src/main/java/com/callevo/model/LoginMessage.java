/*
 * Holds the register/login reply as seventeen public string fields that all start empty, so a key
 * the reply lacks reads as "" rather than null. The getters only return them, and the fields can
 * also be written directly.
 */
package com.callevo.model;

/**
 * 注册/登录接口结果（JSONParse.parseRegister）；code "0" 成功，"-2" 模拟器（simulator 为提示类型）
 */
public class LoginMessage {

	public String code = "";
	public String msg = "";
	public String uid = "";
	public String uname = "";
	public String pwd = "";
	/**
	 * time, birthday, sinterval, einterval and onlinetime are strings as well, so any arithmetic
	 * on them needs parsing first, with "" handled.
	 */
	public String time = "";
	public String gametoken = "";
	public String auth = "";
	public String birthday = "";
	public String is_play = "";
	public String sinterval = "";
	public String einterval = "";
	public String onlinetime = "";
	public String mode = "";
	public String userurl = "";
	public String gameurl = "";
	public String simulator = "";

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}

	public String getTime() {
		return time;
	}

	public String getGametoken() {
		return gametoken;
	}

	public String getAuth() {
		return auth;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getIs_play() {
		return is_play;
	}

	public String getSinterval() {
		return sinterval;
	}

	public String getEinterval() {
		return einterval;
	}

	public String getOnlinetime() {
		return onlinetime;
	}

	public String getMode() {
		return mode;
	}

	public String getUserurl() {
		return userurl;
	}

	public String getGameurl() {
		return gameurl;
	}

	public String getSimulator() {
		return simulator;
	}
}
