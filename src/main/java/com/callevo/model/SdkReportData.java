/*
 * Mutable holder for one report: an event name, a server id, an ext text and an amount. All four
 * are strings that start empty, so an unset part reads as "", not null, unless a setter passed
 * null.
 */
package com.callevo.model;

/**
 * 事件上报内容（SdkReportUtils → CalleVoRequest.startReport）
 */
public class SdkReportData {

	private String event = "";
	private String serverid = "";
	private String ext = "";
	private String amount = "";

	public String getEvent() {
		return event;
	}

	public String getServerid() {
		return serverid;
	}

	public String getExt() {
		return ext;
	}

	public String getAmount() {
		return amount;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
