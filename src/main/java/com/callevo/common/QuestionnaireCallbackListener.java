package com.callevo.common;

/**
 * 问卷提交回调（CALLEVO.Questionnaire）
 */
public interface QuestionnaireCallbackListener {

	/** 问卷页提交的结果 */
	void Success(String result);

	void fail(String msg);
}
