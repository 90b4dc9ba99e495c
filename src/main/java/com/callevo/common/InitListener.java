package com.callevo.common;

/**
 * 初始化回调（CALLEVO.initInterface）
 */
public interface InitListener {

	/** 初始化成功，参数为 "success" */
	void Success(String msg);

	/** 初始化失败，参数为 "fail" */
	void fail(String msg);
}
