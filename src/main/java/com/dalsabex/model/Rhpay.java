/*
 * Holds the fused order result as public string fields that default to "". The fields can be set
 * directly and read through the getters.
 */
package com.dalsabex.model;

/**
 * 融合下单接口结果（JSONParse.parseFusionpay）；notice "0" 走渠道支付，其它打开 notice_content 的支付页
 */
public class Rhpay {

	/**
	 * The fields are public, so parsing code can assign them directly, and any field that is not
	 * assigned keeps "".
	 */
	public String code = "";
	public String msg = "";
	public String uid = "";
	public String orderid = "";
	public String notice = "";
	public String notice_content = "";
	public String amount = "";
	public String accountId = "";
	public String signType = "";
	public String sign = "";

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getUid() {
		return uid;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getNotice() {
		return notice;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public String getAmount() {
		return amount;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getSignType() {
		return signType;
	}

	public String getSign() {
		return sign;
	}
}
