/*
 * Update-check reply with a primitive result defaulting to false and a boxed newversion defaulting
 * to Boolean.FALSE. getNewversion returns the boxed value, so unboxing it throws if the field was
 * set to null.
 */
package com.callevo.model;

/**
 * 版本更新接口结果（JSONParse.parseUpdateApp）；updatetype "2" 为可选更新，其它为强制更新
 */
public class UpdateApp {

	public boolean result;
	public String msg = "";
	public Boolean newversion = false;
	public String updatetype = "";
	public String versionurl = "";
	public String updatecontent = "";

	public String getMsg() {
		return msg;
	}

	public Boolean getNewversion() {
		return newversion;
	}

	public String getUpdatetype() {
		return updatetype;
	}

	public String getVersionurl() {
		return versionurl;
	}

	public String getUpdatecontent() {
		return updatecontent;
	}

	public boolean getResult() {
		return result;
	}
}
