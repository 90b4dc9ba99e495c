package com.callevo.common;

/**
 * 账号事件回调（CALLEVO.setUserListener）
 */
public interface UserApiListenerInfo {

	/** 注销/切换账号 */
	void onLogout(Object obj);

	/** 完成实名认证，参数为生日 */
	void onRealName(String birthday);
}
