/*
 * Mutable order description, filled through setters and read back through getters. Fourteen string
 * fields start empty; appid, the only int, starts at 0. Nothing here validates or converts values,
 * so amount, rolelevel and istest are whatever text was set. A setter also accepts null, which the
 * matching getter then returns.
 */
package com.callevo.model;

/**
 * 游戏传入的订单信息（CALLEVO.payment）；appid 和 agent 由 SDK 填写
 */
public class PaymentInfo {

	/**
	 * Starts at 0 until set. As an int it cannot take the empty-string default that the other
	 * fields use.
	 */
	private int appid;
	private String agent = "";
	/**
	 * amount is text, not a number, so no rounding or normalising happens here: "6.00" and "6"
	 * stay different strings.
	 */
	private String amount = "";
	/**
	 * billno is stored as given. This class does not check for duplicate or empty order numbers.
	 */
	private String billno = "";
	private String currency = "";
	private String extrainfo = "";
	private String istest = "";
	private String roleid = "";
	private String rolelevel = "";
	private String rolename = "";
	private String serverid = "";
	private String servername = "";
	private String subject = "";
	private String subjectid = "";
	private String uid = "";

	public int getAppid() {
		return appid;
	}

	public String getAgent() {
		return agent;
	}

	public String getAmount() {
		return amount;
	}

	public String getBillno() {
		return billno;
	}

	public String getCurrency() {
		return currency;
	}

	public String getExtrainfo() {
		return extrainfo;
	}

	public String getIstest() {
		return istest;
	}

	public String getRoleid() {
		return roleid;
	}

	public String getRolelevel() {
		return rolelevel;
	}

	public String getRolename() {
		return rolename;
	}

	public String getServerid() {
		return serverid;
	}

	public String getServername() {
		return servername;
	}

	public String getSubject() {
		return subject;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public String getUid() {
		return uid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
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

	public void setServername(String servername) {
		this.servername = servername;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
