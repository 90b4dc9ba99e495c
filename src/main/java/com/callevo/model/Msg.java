/*
 * Logout reply: a primitive result flag defaulting to false and a message defaulting to empty.
 */
package com.callevo.model;

/**
 * 注销接口结果（JSONParse.parseLoginout）
 */
public class Msg {

	public boolean result;
	public String msg = "";

	public String getMsg() {
		return msg;
	}

	public boolean getResult() {
		return result;
	}
}
