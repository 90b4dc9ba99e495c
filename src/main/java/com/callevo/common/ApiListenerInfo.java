package com.callevo.common;

/**
 * 登录、支付结果回调（CALLEVO.login / CALLEVO.payment），在主线程调用。
 * 游戏按需覆写：登录成功得到 LoginMessageinfo，支付页关闭得到 "close"，取消支付走 onFail("取消支付")。
 */
public class ApiListenerInfo {

	public void onSuccess(Object obj) {
	}

	public void onFail(String msg) {
	}
}
