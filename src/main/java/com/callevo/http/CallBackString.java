package com.callevo.http;

/**
 * 接口请求回调（WebApi.startThreadRequest），在主线程调用
 */
public interface CallBackString {

	/** HTTP 200 时的响应体 */
	void onResponse(String response);

	/** 其它状态码，或连接失败时 code 为 -1 */
	void onFailure(int code, String errorMsg);
}
