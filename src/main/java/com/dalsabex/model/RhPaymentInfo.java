/*
 * Holds one fused payment as string fields filled through setters. Only notice, notice_content,
 * amount, billno, accountId, signType and sign can be read back.
 */
package com.dalsabex.model;

/**
 * 融合支付信息（Dalsabex.RhPay 组装）
 */
public class RhPaymentInfo {

	/**
	 * Every field starts as "", so a getter returns "" and not null until a setter is called. A
	 * setter stores whatever it receives, null included.
	 */
	private String notice = "";
	private String notice_content = "";
	private String uid = "";
	private String billno = "";
	private String agent = "";
	private String extrainfo = "";
	private String istest = "";
	private String roleid = "";
	private String rolelevel = "";
	private String rolename = "";
	private String serverid = "";
	private String subject = "";
	private String subjectid = "";
	/**
	 * The amount is kept as text; this class checks neither format nor range.
	 */
	private String amount = "";
	private String accountId = "";
	/**
	 * signType and sign are only stored and returned; no signing or checking happens in this
	 * class.
	 */
	private String signType = "";
	private String sign = "";

	public String getNotice() {
		return notice;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public String getAmount() {
		return amount;
	}

	public String getBillno() {
		return billno;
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

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public void setExtrainfo(String extrainfo) {
		this.extrainfo = extrainfo;
	}

	public void setIstest(String istest) {
		this.istest = istest;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setRolelevel(String rolelevel) {
		this.rolelevel = rolelevel;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
