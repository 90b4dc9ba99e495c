package com.callevo.http;

import android.graphics.Bitmap;

public class CallBackUtil {

	/**
	 * 图片下载回调（UrlHttpUtil.getBitmap），在主线程调用
	 */
	public interface CallBackBitmap {

		/** 下载到的图片，无法解码时为 null */
		void onResponse(Bitmap bitmap);

		void onFailure(int code, String errorMsg);
	}
}
