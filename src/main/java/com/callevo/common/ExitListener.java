package com.callevo.common;

/**
 * 退出游戏回调（CALLEVO.exit）
 */
public interface ExitListener {

	/** 确认退出，参数为 "exit" */
	void ExitSuccess(String msg);

	void fail(String msg);
}
