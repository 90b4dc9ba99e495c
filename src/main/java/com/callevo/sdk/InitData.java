/*
 * Runs SDK start-up as a chain of messages on a main-looper Handler. The constructor posts INIT,
 * which removes any float and sends the init request. The request callbacks post INIT_SUCCESS with
 * the parsed InitMsg, or message 20 with an error text. INIT_SUCCESS copies the server settings
 * into static AppConfig fields, starts AdvertisementSdkUtils and posts FLAG_PUSH, which shows the
 * float and calls listener.Success. A separate UPDATE message runs the version check, which ends
 * in an optional or forced update dialog, or in the same success callback.
 */
package com.callevo.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.callevo.common.InitListener;
import com.callevo.config.AppConfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.InitMsg;
import com.callevo.model.UpdateApp;
import com.callevo.statistics.AdvertisementSdkUtils;
import com.callevo.utils.FloatManager;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;
import com.callevo.view.UpdataDialog;

import org.json.JSONException;

/**
 * <p>接口 初始化</p>
 */
public class InitData {
	private Context context;
	private InitListener listener;
	/**
	 * Kept as fields so each dialog's own click listener can dismiss it.
	 */
	private UpdataDialog selectDialog, coerce;
	/**
	 * An empty value makes updateVersion send Utils.getAgent(context) in its place.
	 */
	private String ver_id;
	/**
	 * Message codes for handler; init failure uses the literal 20 instead of a named constant.
	 */
	private static final int UPDATE_SUCCESS = 32;
	private static final int UPDATE_FAILED = 33;
	private static final int INIT = 34;
	private static final int UPDATE = 35;
	private static final int INIT_SUCCESS = 38;
	private static final int FLAG_PUSH = 103;
	/**
	 * Field initializers run before this body, so handler already exists here. The constructor
	 * only queues INIT, so all the work and every listener callback happen on the main thread
	 * after it returns.
	 */
	public InitData(Context context, String ver_id, InitListener listener) {
		this.context = context;
		this.ver_id = ver_id;
		this.listener = listener;
		handler.sendEmptyMessage(INIT);
	}
	//初始化
	private void Init()
	{
		// Any existing float is torn down first; FLAG_PUSH rebuilds it with FloatManager.intview
		// only after a successful init.
		FloatManager.destroyFloat();
		initHttp();
	}
	private void initHttp() {
		// The callbacks never touch UI or the listener directly; every result goes through
		// sendData, so the handling runs on the main looper.
		CalleVoRequest.get().startInit(context,ver_id, new CallBackString() {
			@Override
			public void onResponse(String response) {
				if(response!=null){
					try {
						InitMsg initMsg = JSONParse.parseInitMsg(response);
						// Only code "0" counts as success; any other code forwards the server's
						// msg text to the message-20 failure path.
						if(TextUtils.equals(initMsg.getCode(), "0")){
							sendData(INIT_SUCCESS,initMsg, handler);
						}else{
							sendData(20, initMsg.getMsg(), handler);
						}
					} catch (JSONException e) {
						// A body that does not parse fails init like any other bad response.
						e.printStackTrace();
						sendData(20, "初始化失败，response解析失败!", handler);
					}
				}else{
					sendData(20, "初始化失败，response为null!", handler);
				}
			}
			@Override
			public void onFailure(int statusCode, String error_msg) {
				sendData(20, "初始化失败，onFailure!"+statusCode, handler);
				
			}
		});
		
	}
	//接口 更新版本
	private void updateVersion()
	{
		try {
			// Only an empty string falls back to the agent; a null ver_id takes the else branch
			// and is passed on as null.
			if("".equals(ver_id)) {
				updateHttp(Utils.getAgent(context));
			} else {
				updateHttp(ver_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//接口 更新
	private void updateHttp(String ver_id) {
		CalleVoRequest.get().startUpdateApp(context,ver_id, new CallBackString() {
			@Override
			public void onResponse(String response) {
				if(response!=null){
					try {
						UpdateApp updateApp = JSONParse.parseUpdateApp(response);
						// A false result posts UPDATE_FAILED, which only shows a toast; the
						// listener hears neither Success nor fail.
						if(updateApp.getResult()){
							sendData(UPDATE_SUCCESS,updateApp, handler);
						}else{
							sendData(UPDATE_FAILED, updateApp.getMsg(), handler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendData(UPDATE_FAILED, "sdk更新失败，response解析失败!", handler);
					}
				}else{
					sendData(UPDATE_FAILED, "sdk更新失败，response为null!", handler);
				}
			}
			@Override
			public void onFailure(int statusCode, String error_msg) {
				sendData(UPDATE_FAILED, "sdk更新失败，onFailure!"+statusCode, handler);
			}
		});
	}
	
	/**
	 * Obtaining the Message from the handler sets it as the target, so sendToTarget queues it on
	 * the main looper.
	 */
	private void sendData(int what, Object obj, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}
	/**
	 * 接口 初始化接口
	 */
	public void setInit(InitMsg initMsg) {
		// FLAG_PUSH is posted only after every field has been copied; if any getter throws, the
		// catch swallows it and neither listener callback runs.
		try {
			AppConfig.token=initMsg.getToken();
			AppConfig.sdkversion=initMsg.getSdkversion();
			AppConfig.userfloat=initMsg.getUserfloat();
			AppConfig.announcementfloat=initMsg.getAnnouncementfloat();
			AppConfig.libaofloat=initMsg.getLibaofloat();
			AppConfig.servicefloat=initMsg.getServicefloat();
			AppConfig.tuijianfloat=initMsg.getTuijianfloat();
			AppConfig.logoutfloat=initMsg.getLogoutfloat();
			AppConfig.auth_swhich=initMsg.getAuth_swhich();
			AppConfig.is_anti=initMsg.getIs_anti();
			AppConfig.interval_anti=initMsg.getInterval_anti();
			AppConfig.holiday=initMsg.getHoliday();
			AppConfig.sdk_accountreg=initMsg.getSdk_accountreg();
			AppConfig.sdk_visitorreg=initMsg.getSdk_visitorreg();
			AppConfig.sdk_switchaccount=initMsg.getSdk_switchaccount();
			AppConfig.reg_invited=initMsg.getReg_invited();
			AppConfig.protocol_switch=initMsg.getProtocol_switch();
			AppConfig.agree_url=initMsg.getAgree_url();
			AppConfig.privacy_url =initMsg.getPrivacy_url();
			AppConfig.children_url =initMsg.getChild_url();
			AppConfig.fpwd_url=initMsg.getFpwd_url();
			AppConfig.floatimg=initMsg.getFloatimg();
			AppConfig.invitedurl=initMsg.getInvitedurl();
			AppConfig.is_install=initMsg.getIs_install();
			AppConfig.is_check=initMsg.getIs_check();
			handler.sendEmptyMessage(FLAG_PUSH);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 接口 更新判断
	 */
	private void contrastUpdate(Boolean newversion,String updatetype,String versionurl,String content) {
		// An updatetype of "2" gives the optional dialog; any other value, such as "1", gives the
		// forced one.
		if(newversion) {
			if(updatetype.equals("2")) {
				SelectUpdata(content,versionurl);
			}else {
				CoerceUpdata(content,versionurl);
			}
		}else {
			listener.Success("success");
			ToastUtil toastUtil = new ToastUtil(context);
			toastUtil.showToast("初始化成功", true);
		}
	}
	/**
	 * 用浏览器打开下载地址
	 */
	private void Downloadwebview(String value) {
		// Opens the download URL with a plain ACTION_VIEW intent, leaving the choice of app to the
		// system.
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(value));
		context.startActivity(intent);
	}
	/**
	 * 选择更新
	 */
	private void SelectUpdata(String content,final String app_url) {
		selectDialog = new UpdataDialog(context, AppConfig.resourceId(context, "callevo_MyDialog", "style"), content, false, new UpdataDialog.UpdataListener() {
			@Override
			public void onClick(View view) {
				int button = AppConfig.resourceId(context, "button_updata", "id");
				int next_button = AppConfig.resourceId(context, "next_button_updata", "id");
				// Button ids are looked up by resource name on each click. The next button
				// finishes init exactly like the no-update branch.
				if(view.getId()==button) {
					Downloadwebview(app_url);
				}else if(view.getId()==next_button) {
					selectDialog.dismiss();
					listener.Success("success");
					ToastUtil toastUtil = new ToastUtil(context);
					toastUtil.showToast("初始化成功", true);
				}
			}
		});
		selectDialog.setCancelable(false);
		selectDialog.show();
		
	}
	/**
	 * 强制更新
	 */
	private void CoerceUpdata(String content,final String app_url) {
		coerce = new UpdataDialog(context, AppConfig.resourceId(context, "callevo_MyDialog", "style"), content, true, new UpdataDialog.UpdataListener() {
			@Override
			public void onClick(View view) {
				int button = AppConfig.resourceId(context, "button_updata", "id");
				int next_button = AppConfig.resourceId(context, "next_button_updata", "id");
				// In the forced dialog the next button only dismisses it. Success is never
				// reported, and setCancelable(false) stops back from closing it.
				if(view.getId()==button) {
					Downloadwebview(app_url);
				}else if(view.getId()==next_button) {
					coerce.dismiss();
				}
			}
		});
		coerce.setCancelable(false);
		coerce.show();
		
	}

	/**
	 * Handler
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				UpdateApp updateapp = (UpdateApp) msg.obj;
				contrastUpdate(updateapp.getNewversion(), updateapp.getUpdatetype(), updateapp.getVersionurl(),updateapp.getUpdatecontent());
				break;
			case UPDATE:
				updateVersion();
				break;
			case INIT_SUCCESS:
				InitMsg initMsg = (InitMsg) msg.obj;
				setInit(initMsg);
				// Runs right after setInit returns, before the queued FLAG_PUSH is handled.
				AdvertisementSdkUtils.Init(context);
				break;
			case INIT:
				Init();
				break;
			case FLAG_PUSH:
				FloatManager.intview();
				listener.Success("success");
				ToastUtil toastUtil = new ToastUtil(context);
				toastUtil.showToast("初始化成功", true);
				break;
			// Every sender in this class puts a String in obj. The listener gets only "fail"; the
			// detail appears only in the toast.
			case 20:
				// 初始化失败
				String exception = (String) msg.obj;
				ToastUtil ExceptionToastUtil = new ToastUtil(context);
				ExceptionToastUtil.showToast(exception, false);
				listener.fail("fail");
				break;
			case UPDATE_FAILED:
				String updateerror = (String) msg.obj;
				ToastUtil update_failed = new ToastUtil(context);
				update_failed.showToast(updateerror, false);
				break;
			}
		}
	};
	
	
}
