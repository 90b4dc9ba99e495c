/*
 * Order-creation reply kept as four public strings that default to empty, so a missing notice
 * reads as "" and matches neither "1" nor any other value.
 */
package com.callevo.model;

/**
 * 下单接口结果（JSONParse.parsePay）；notice "1" 时 notice_content 为编码后的支付页地址（SecurityUtils.decodeToString）
 */
public class Pay {

	public String code = "";
	public String msg = "";
	public String notice = "";
	public String notice_content = "";

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getNotice() {
		return notice;
	}

	public String getNotice_content() {
		return notice_content;
	}
}
