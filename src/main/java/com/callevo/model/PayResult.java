/*
 * Order-query reply held as five public strings defaulting to empty. amount stays text, so a reply
 * without it yields "", and a caller must parse it before any arithmetic.
 */
package com.callevo.model;

/**
 * 订单查询结果（JSONParse.parsePayResult）；code "0" = 已支付
 */
public class PayResult {

	public String code = "";
	public String msg = "";
	public String amount = "";
	public String subject = "";
	public String pay_classic = "";

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getAmount() {
		return amount;
	}

	public String getSubject() {
		return subject;
	}

	public String getPay_classic() {
		return pay_classic;
	}
}
