/*
 * Starts a payment as a chain of messages on a static main-looper Handler. getInstatnce stores the
 * context, listener and PaymentInfo in static fields and posts INIT. When AppConfig.auth_swhich is
 * "1", a real-name check runs first: code "0" leads to pay, and any other code leads to real-name
 * or instruction dialogs. pay needs AppConfig.token from a completed init; it reports an order and
 * opens FyPayActivity when the server's notice is "1". Error texts show as toasts, and missing or
 * unparsable responses or transport failures also send "close" to CALLEVO.handler.
 */
package com.callevo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.callevo.activity.FyPayActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.config.AppConfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.CheckRealName;
import com.callevo.model.Pay;
import com.callevo.model.PaymentInfo;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.SecurityUtils;
import com.callevo.utils.ToastUtil;
import com.callevo.view.FyLoginRealnameDialog;
import com.callevo.view.FyTouristInstructionsDialog;
import com.callevo.view.Noticedialog;

import org.json.JSONException;

/**
 * <p>接口 支付</p>
 */
public class PayDataRequest {
	
	/**
	 * All state is static and shared. Each getInstatnce call overwrites it, so the most recent
	 * call's context and payment are the ones used.
	 */
	private static Context mContext;
	private static PayDataRequest mPayData;
	private static ApiListenerInfo mListener;
	private static Noticedialog mNoticedialog;
	public static PaymentInfo mPayInfo;
	private static final int INIT = 1001;
	private static final int NOCANPAY = 1002;
	private static final int PAY = 1003;
	private static final int CANPAY = 1004;
	
	/**
	 * The instance is created once and reused. The request work happens later on the main looper
	 * after INIT is handled.
	 */
	public static PayDataRequest getInstatnce(Context mcontext, PaymentInfo payinfo, ApiListenerInfo listener) {
		if(mPayData==null) {
			mPayData = new PayDataRequest();
		}
		mContext = mcontext;
		mListener = listener;
		mPayInfo = payinfo;
		handler.sendEmptyMessage(INIT);
		
		return mPayData;
	}
	
	/**
	 * 支付
	 */
	private static void Init()
	{
		initHttp();
	}
	
	private static void initHttp() {
		// Only the exact string "1" triggers the check; any other value, including null, goes
		// straight to pay.
		if(TextUtils.equals(AppConfig.auth_swhich, "1"))
		{
			CheckRealName();
		}
		else
		{
			pay();
		}
	}
	
	private static void sendData(int what, Object obj, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}
	
	public static void showNoticedialog(String text) {
		// Empty or null text shows nothing.
		if(TextUtils.isEmpty(text))
		{
			return;
		}
		// The dialog is built once, from the first non-empty text and the context current then;
		// later calls reshow that same instance. Its click posts PAY, which runs pay.
		if(mNoticedialog==null)
		{
			mNoticedialog=new Noticedialog(mContext, AppConfig.resourceId(mContext, "callevo_MyDialog", "style"), text,new Noticedialog.NoticeListener() {
				@Override
				public void onClick(String text) {
					handler.sendEmptyMessage(PAY);
					mNoticedialog.dismiss();
				}
			});
		}
		mNoticedialog.show();
	}
	
	
	/**
	 * 接口 请求是否实名制
	 */
	private static void CheckRealName() {
		CalleVoRequest.get().startCheckRealName(mContext,mPayInfo.getAgent(),mPayInfo.getAmount(), new CallBackString() {
			@Override
			public void onResponse(String response) {
				if(response!=null){
					try {
						CheckRealName payMsg = JSONParse.parseCheckRealName(response);
						// CANPAY carries only the message text; NOCANPAY carries the whole
						// CheckRealName for the dialog logic in handler.
						if(TextUtils.equals(payMsg.getCode(), "0")){
							sendData(CANPAY, payMsg.getMsg(), handler);
						}else{
							sendData(NOCANPAY, payMsg, handler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendData(20, "查询实名失败，response解析失败!", handler);
					}
				}else{
					sendData(20, "查询实名失败，response为null!", handler);
				}
			}
			@Override
			public void onFailure(int statusCode, String error_msg) {
				sendData(20, "查询实名失败，onFailure!"+statusCode, handler);
			}
		});
	}
	
	/**
	 * 接口 下单支付
	 */
	private static void pay() {
		// An empty token ends here with a toast, and no "close" callback is sent.
		if(TextUtils.isEmpty(AppConfig.token))
		{
			ToastUtil toastUtil=new ToastUtil(mContext);
			toastUtil.showToast("请先初始化SDK！", true);
			return;
		}
		// The amount is set before the "order" report so the report can include it.
		SdkReportUtils.amount=mPayInfo.getAmount();
		SdkReportUtils.Report(mContext,"order");
		CalleVoRequest.get().startPay(mContext,mPayInfo, new CallBackString() {
			@Override
			public void onResponse(String response) {
				if(response!=null){
					try {
						Pay payMsg = JSONParse.parsePay(response);
						if(TextUtils.equals(payMsg.getCode(), "0")){
							// A notice of "1" opens FyPayActivity with the URL decoded from
							// notice_content; any other notice only shows msg as a toast.
							if(payMsg.getNotice().equals("1")) {
								Intent intent = new Intent();
								intent.putExtra("url", SecurityUtils.decodeToString(payMsg.getNotice_content()));
								intent.setClass(mContext, FyPayActivity.class);
								mContext.startActivity(intent);
								SdkReportUtils.Report(mContext,"opuppay");
							}else {
								sendData(20, payMsg.getMsg(), handler);
							}
						}else{
							sendData(20, payMsg.getMsg(), handler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendData(20, "充值失败，response解析失败!", handler);
						callBack("close");
					}
				}else{
					sendData(20, "充值失败，response为null!", handler);
					// Only a response that is missing or does not parse, and onFailure, report
					// "close" through callBack. A rejected order shows a toast only.
					callBack("close");
				}
			}
			@Override
			public void onFailure(int statusCode, String error_msg) {
				sendData(20, "充值失败，onFailure!"+statusCode, handler);
				callBack("close");
			}
		});
	}	
	
	/**
	 * 接口 支付回调
	 */
	public static void callBack( String pay_status) {
		Intent intent = new Intent();

		intent.putExtra("billno", pay_status);
		// The status goes to CALLEVO.handler as message 2, with the status string as obj.
		Message msg=new Message();
		msg.obj=pay_status;
		msg.what= 2;
		CALLEVO.handler.sendMessage(msg);
		
	}
	
	
	/**
	 * Handler
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				Init();
				break;
			// A successful real-name check and a click in the notice dialog both lead to the order
			// request.
			case PAY:
			case CANPAY:
				pay();
				break;
			case 20:
				// 请求失败提示
				String exception = (String) msg.obj;
				ToastUtil ExceptionToastUtil = new ToastUtil(mContext);
				ExceptionToastUtil.showToast(exception, false);
				break;
			case NOCANPAY:
				CheckRealName checkrealname=(CheckRealName) msg.obj;
				// Empty data ends the flow with no dialog, no order and no callback.
				if(!TextUtils.isEmpty(checkrealname.getData())) {
					// A msg containing "实名" opens the real-name dialog on the data URL with
					// "&mode=" plus AppConfig.mode appended. Its Realname callback re-runs Init,
					// so the check is repeated before any order.
					if(checkrealname.getMsg().contains("实名"))
					{

						Callevo_DialogUtils.showRealname(checkrealname.getData()+"&"+"mode="+AppConfig.mode,new FyLoginRealnameDialog.Realnamedialoglistener() {
							@Override
							public void Realname(String txt) {
								Init();
							}

							@Override
							public void Next(String txt) {
								((Activity)mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(TextUtils.equals(AppConfig.mode, "1")) {
											Callevo_DialogUtils.showTouristInstructions(AppConfig.AUTHTIP_URL + "&txtType=4", true, new FyTouristInstructionsDialog.Closedialoglistener() {
												@Override
												public void Close(Context context) {

												}
											});
										}
									}
								});
							}
						});
					}
					else
					{
						// For any other msg the data is shown as an instructions dialog whose
						// close callback does nothing.
						Callevo_DialogUtils.showTouristInstructions(checkrealname.getData(), true, new FyTouristInstructionsDialog.Closedialoglistener() {
							@Override
							public void Close(Context context) {

							}
						});
					}

				}

				break;
			}
		}
	};
}
