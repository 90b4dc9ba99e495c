/*
 * Carries the init reply as twenty-eight public string fields, from code, msg, token and
 * sdkversion through the float, registration, protocol and page-address settings. Every field
 * starts as an empty string, so a key the reply lacks reads as "" and never as null. The getters
 * only return the fields, which can also be written directly because they are public.
 */
package com.callevo.model;

/**
 * 初始化接口结果（JSONParse.parseInitMsg），由 InitData.setInit 复制到 AppConfig
 */
public class InitMsg {

	/**
	 * Codes are kept as text like every other field, so callers compare them as strings, not
	 * numbers.
	 */
	public String code = "";
	public String msg = "";
	public String token = "";
	public String sdkversion = "";
	/**
	 * The float fields and flag-like fields such as is_anti hold raw strings, so a check must
	 * compare text rather than read a boolean.
	 */
	public String userfloat = "";
	public String announcementfloat = "";
	public String libaofloat = "";
	public String servicefloat = "";
	public String tuijianfloat = "";
	public String logoutfloat = "";
	public String auth_swhich = "";
	public String is_anti = "";
	/**
	 * interval_anti is a string too. A caller that needs a number must parse it and handle "" when
	 * the key was absent.
	 */
	public String interval_anti = "";
	public String holiday = "";
	public String sdk_accountreg = "";
	public String sdk_visitorreg = "";
	public String sdk_switchaccount = "";
	public String reg_invited = "";
	public String protocol_switch = "";
	/**
	 * Each address field stays "" when the reply gives none, so check for empty before loading
	 * one.
	 */
	public String agree_url = "";
	public String privacy_url = "";
	public String child_url = "";
	public String fpwd_url = "";
	public String floatimg = "";
	public String invitedurl = "";
	public String is_install = "";
	public String is_check = "";
	public String iscut = "";

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getToken() {
		return token;
	}

	public String getSdkversion() {
		return sdkversion;
	}

	public String getUserfloat() {
		return userfloat;
	}

	public String getAnnouncementfloat() {
		return announcementfloat;
	}

	public String getLibaofloat() {
		return libaofloat;
	}

	public String getServicefloat() {
		return servicefloat;
	}

	public String getTuijianfloat() {
		return tuijianfloat;
	}

	public String getLogoutfloat() {
		return logoutfloat;
	}

	public String getAuth_swhich() {
		return auth_swhich;
	}

	public String getIs_anti() {
		return is_anti;
	}

	public String getInterval_anti() {
		return interval_anti;
	}

	public String getHoliday() {
		return holiday;
	}

	public String getSdk_accountreg() {
		return sdk_accountreg;
	}

	public String getSdk_visitorreg() {
		return sdk_visitorreg;
	}

	public String getSdk_switchaccount() {
		return sdk_switchaccount;
	}

	public String getReg_invited() {
		return reg_invited;
	}

	public String getProtocol_switch() {
		return protocol_switch;
	}

	public String getAgree_url() {
		return agree_url;
	}

	public String getPrivacy_url() {
		return privacy_url;
	}

	public String getChild_url() {
		return child_url;
	}

	public String getFpwd_url() {
		return fpwd_url;
	}

	public String getFloatimg() {
		return floatimg;
	}

	public String getInvitedurl() {
		return invitedurl;
	}

	public String getIs_install() {
		return is_install;
	}

	public String getIs_check() {
		return is_check;
	}

	public String getIscut() {
		return iscut;
	}
}
