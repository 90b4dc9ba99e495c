/*
 * Logs out through a server request and reports the outcome to the caller's Handler. On success it
 * clears the stored sessid and token, notifies AdvertisementSdkUtils and posts message 11 with the
 * Msg. Every failure posts message 20 with a String. The thread the result is handled on is the
 * caller's Handler's looper.
 */
package com.callevo.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.Msg;
import com.callevo.statistics.AdvertisementSdkUtils;
import com.callevo.utils.Seference;

public class Loginout {
	/**
	 *退出
	 */
	public static void ExitLoginout(final Context context, final Handler handler){
		final Seference seference=new Seference(context);
		CalleVoRequest.get().startLoginout(context, new CallBackString() {
			@Override
			public void onResponse(String response) {
				if(response!=null){
					try {
						Msg loginoutMsg = JSONParse.parseLoginout(response);
						if(loginoutMsg.getResult()){
							//清空sessid和token
							seference.savePreferenceData("game", "sessid", "");
							seference.savePreferenceData("game", "token", "");
							// context must be an Activity. Otherwise the cast throws and the catch
							// below sends message 20 instead of 11.
							AdvertisementSdkUtils.onExitApp((Activity) context);
							sendData(11, loginoutMsg, handler);
						}else{
							sendData(20, loginoutMsg.getMsg(), handler);
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendData(20, "登出失败，" + e.getMessage(), handler);
					}
				}else{
					sendData(20, "登出失败，response为null!", handler);
				}
			}
			@Override
			public void onFailure(int statusCode, String error_msg) {
				sendData(20, "登出失败，onFailure!"+statusCode, handler);
			}
		});
	}
	
	/**
	 * The message is obtained from the caller's Handler, so it is delivered on that Handler's
	 * looper.
	 */
	private static void sendData(int what, Object obj, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}
}
