/*
 * Holds the pre-payment real-name check reply as three public strings, each defaulting to empty
 * rather than null.
 */
package com.callevo.model;

/**
 * 支付前的实名检查结果（JSONParse.parseCheckRealName）；code 非 "0" 时 data 为实名/提示页地址
 */
public class CheckRealName {

	public String code = "";
	public String msg = "";
	public String data = "";

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}
}
