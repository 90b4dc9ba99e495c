/*
 * Mutable holder for the login result handed to the game. It has six private strings, each set
 * through its setter and starting empty, and a toString that prints all six.
 */
package com.callevo.model;

/**
 * 交给游戏的登录结果（ApiListenerInfo.onSuccess）
 */
public class LoginMessageinfo {

	private String result = "";
	private String msg = "";
	private String uid = "";
	private String time = "";
	private String gametoken = "";
	private String auth = "";

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getUid() {
		return uid;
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

	public void setResult(String result) {
		this.result = result;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setGametoken(String gametoken) {
		this.gametoken = gametoken;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	@Override
	public String toString() {
		// Prints the fields unquoted in declaration order, e.g. LoginMessageinfo{result=...,
		// msg=..., uid=42, ...}. A null passed to a setter prints as the word null.
		return "LoginMessageinfo{result=" + result + ", msg=" + msg + ", uid=" + uid + ", time=" + time
				+ ", gametoken=" + gametoken + ", auth=" + auth + "}";
	}
}
