/*
 * Holds the link reply as public strings: one per page number, plus code and msg. Each starts
 * empty, so a number that was not requested or not returned reads as "". Only the nine numbers
 * that have a field can be carried.
 */
package com.callevo.model;

/**
 * H5 链接接口结果（JSONParse.parseSdkurl）；urlN 对应请求的 ftype N：1 用户中心，2 礼包，3 客服，4 公告，5 推荐，20 实名认证，21 认证提示，30 退出，50 活动
 */
public class SdkurlInfo {

	public String code = "";
	public String msg = "";
	public String url1 = "";
	public String url2 = "";
	public String url3 = "";
	public String url4 = "";
	public String url5 = "";
	public String url20 = "";
	public String url21 = "";
	public String url30 = "";
	public String url50 = "";

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getUrl1() {
		return url1;
	}

	public String getUrl2() {
		return url2;
	}

	public String getUrl3() {
		return url3;
	}

	public String getUrl4() {
		return url4;
	}

	public String getUrl5() {
		return url5;
	}

	public String getUrl20() {
		return url20;
	}

	public String getUrl21() {
		return url21;
	}

	public String getUrl30() {
		return url30;
	}

	public String getUrl50() {
		return url50;
	}
}
