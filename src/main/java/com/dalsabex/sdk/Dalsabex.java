/*
 * Connects a game to the UCGameSdk channel through a fusion server reached by CalleVoRequest.
 * RhInit fetches config from the server, and RhLogin opens either the fusion login screen or the
 * channel login; a channel login's sid goes back to the server, and its answer becomes a login
 * result on CALLEVO.handler. RhPay gets an order from the server, then opens either the channel
 * pay page or a web pay screen. Network callbacks and channel events post to fusionHandler, so
 * toasts, dialogs and most listener calls run on the main thread, and all state lives in static
 * fields shared by every call. getInstatnce must run first, since it sets mContext and ver_id, and
 * onCreate then starts the channel and registers the event receiver.
 */
package com.dalsabex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.callevo.activity.FyLoginActivity;
import com.callevo.activity.FyPayActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.ExitListener;
import com.callevo.common.CALLEVO;
import com.callevo.common.InitListener;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.InitMsg;
import com.callevo.model.LoginMessage;
import com.callevo.model.LoginMessageinfo;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.model.UpdateApp;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.SecurityUtils;
import com.callevo.utils.Utils;
import com.callevo.view.UpdataDialog;
import com.dalsabex.model.RhPaymentInfo;
import com.dalsabex.model.Rhpay;
import com.dalsabex.model.Rhuser;
import com.dalsabex.util.HashmapToJson;
import com.callevo.utils.Seference;

import java.util.HashMap;

import org.json.JSONException;

public class Dalsabex {

	/**
	 * Created lazily by getInstatnce; only that first call captures the context and agent.
	 */
	private static Dalsabex mRhysdk;

	private static final String TAG = "alisdk";

	/**
	 * Context from the first getInstatnce call, used for toasts, dialogs and starting activities,
	 * and cast to Activity for channel init and pay.
	 */
	public static Context mContext;
	/**
	 * Stored only once an init response parses; handleControl and initsdk call it on the main
	 * thread when the init code is known.
	 */
	private static InitListener mInitlistener;
	/**
	 * Bound to the main looper, so work posted from network callbacks and channel events runs on
	 * the UI thread; any exception thrown inside a case is caught and dropped, so that case just
	 * ends.
	 */
	private static Handler fusionHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				/* 融合失败提示 */
				case FUSIONFLAG_FAIL:
					// msg.obj is either text built by the caller or the msg field from a server
					// reply.
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				/* 融合初始化成功 */
				case FUSIONINIT_SUCCESS:
					// msg.obj is the parsed InitMsg, and handleControl decides success from its
					// code.
					handleControl(msg.obj);
					break;
				/* 融合登陆成功 */
				case FUSIONLOGIN_SUCCESS:
					// msg.obj is the Rhuser built by the event 4 handler, holding the channel sid.
					SendYsdkMessage(mContext, (Rhuser) msg.obj);
					break;
				/* 融合更新 */
				case FUSION_UPDATE:
					// Runs the version check, whose result comes back here as FUSIONUPDATE_SUCCESS
					// or FUSIONFLAG_FAIL.
					updateVersion();
					break;
				/* 融合更新请求成功 */
				case FUSIONUPDATE_SUCCESS:
					// contrastUpdate shows a dialog only when getNewversion is true; update type
					// "2" gives the optional dialog and any other type the forced one.
					final UpdateApp data = (UpdateApp) msg.obj;
					contrastUpdate(data.getNewversion(), data.getUpdatetype(), data.getVersionurl(),
							data.getUpdatecontent());
					break;
				/* 融合支付发起 */
				case FUSIONPAY_SUCCESS:
					// msg.obj is an RhPaymentInfo built in RhPay, and handleControl picks channel
					// pay or web pay from its notice.
					handleControl(msg.obj);
					break;
				/* 融合登出成功 */
				case FUSIONLOGINOUT_SUCCESS:
					// mexitlistener was set by Rhexit; both exit cases report the same "exit"
					// text.
					mexitlistener.ExitSuccess("exit");
					break;
				case FUSIONLOGINOUT_FAIL:
					mexitlistener.ExitSuccess("exit");
					break;
				}

			} catch (Exception e) {
			}

		}
	};

	/**
	 * These what codes only need to be distinct within fusionHandler. CALLEVO.handler is a separate
	 * handler that receives what 1 (login result) and 2 (bill callback).
	 */
	private static final int FUSIONINIT_SUCCESS = 31;
	private static final int FUSIONLOGIN_SUCCESS = 32;
	private static final int FUSIONPAY_SUCCESS = 35;
	private static final int FUSIONLOGINOUT_SUCCESS = 36;
	private static final int FUSIONLOGINOUT_FAIL = 37;
	private static final int FUSION_UPDATE = 33;
	private static final int FUSIONUPDATE_SUCCESS = 34;
	private static final int FUSIONFLAG_FAIL = 30;
	private static ExitListener mexitlistener;

	private SDKEventReceiver receiver = new SDKEventReceiver() {
		@Subscribe(event = 2)
		private void onInitFailed(String data) {
			// Each init failure starts init again right away.
			ucSdkInit();
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			// 调用授权sid登录游戏服务器的逻辑
			Rhuser data = new Rhuser();
			data.setSid(sid);
			// Posts to the main thread, where SendYsdkMessage trades the sid for a fusion login.
			sendData(FUSIONLOGIN_SUCCESS, data, fusionHandler);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String data) {
			Log.i(TAG, "渠道登录失败，onLoginFailed：" + data);
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			// 转调注销通知处理逻辑
			CALLEVO.userlistenerinfo.onLogout("Logout");
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {

		}

		// The exit confirmation reaches mexitlistener through fusionHandler as
		// FUSIONLOGINOUT_SUCCESS; a cancelled exit (event 16) does nothing.
		@Subscribe(event = 15)
		private void onExit(String data) {
			// 转调退出SDK通知处理逻辑
			sendData(FUSIONLOGINOUT_SUCCESS, "exit", fusionHandler);
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String data) {

		}

		@Subscribe(event = 1)
		private void onInitSucc() {
		}

		// A pay page the user closes and a created order (event 7) both send "close" to
		// paylistener, so the text alone does not tell the game which one happened.
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo data) {
			// 用户支付退出逻辑
			Log.i(TAG, "页面关闭："
					+ (null != data ? (data.getOrderAmount() + "," + data.getOrderId() + "," + data.getPayWay()) : ""));
			paylistener.onSuccess("close");
		}

		// Logs the amount, order id and pay way when the channel passes order data; with null data
		// it logs only the prefix.
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo data) {
			// 支付完成发货通知逻辑
			Log.i(TAG, "pay succ：" + (null != data ? (data.getOrderAmount() + "," + data.getOrderId() + ","
					+ data.getPayWay()) : ""));
			paylistener.onSuccess("close");
		}
	};

	/**
	 * Built only on the first optional update, then reused, so later calls show the first call's
	 * content and download URL.
	 */
	private static UpdataDialog selectDialog;
	/**
	 * Forced update dialog, rebuilt on each call with that call's content and URL.
	 */
	private static UpdataDialog coerce;
	/**
	 * Role and server fields copied by RhsetExtData; they stay empty until its first call.
	 */
	private static String mviplevel = "";
	private static String mzoneName = "";
	private static String mzoneId = "";
	private static String mbalance = "";
	private static String mpartyName = "";
	private static String mroleCTime = "";
	private static String mroleLevel = "";
	private static String mroleName = "";
	private static String mroleId = "";
	/**
	 * Replaced by each RhPay call, so if a second payment starts before the first ends, "close"
	 * goes to the newer listener.
	 */
	private static ApiListenerInfo paylistener;
	/**
	 * Written from the init response in handleControl; until init succeeds it stays "0", so
	 * RhLogin uses channel login.
	 */
	public static String iscut = "0";
	/**
	 * Agent read once in getInstatnce; it stays empty if Utils.getAgent throws there.
	 */
	private static String ver_id = "";

	/**
	 * A later call with another context changes nothing. That first context must be an Activity,
	 * since ucSdkInit, ucSdkCharge and switchAccount cast mContext to Activity.
	 */
	public static Dalsabex getInstatnce(Context context) {
		if (mRhysdk == null) {
			mRhysdk = new Dalsabex();
			mContext = context;
			try {
				ver_id = Utils.getAgent(context);
			} catch (Exception e) {
			}
		}
		return mRhysdk;
	}

	/**
	 * Channel init uses mContext, not the activity passed here, and receiver is then registered so
	 * channel events reach the handlers above.
	 */
	public void onCreate(Activity activity) {

		ucSdkInit();
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
	}

	public static void onNewIntent(Intent intent) {

	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {

	}

	public void onPause(Activity activity) {

	}

	public void onStop(Activity activity) {

	}

	/**
	 * After this, channel login, pay and exit events no longer reach this class.
	 */
	public void onDestroy(Activity activity) {
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
	}

	public void onRestart(Activity activity) {

	}

	/**
	 * obtainMessage ties the message to mhandler, so sendToTarget delivers it on that handler's
	 * looper.
	 */
	private static void sendData(int flag, Object data, Handler mhandler) {
		Message msg = mhandler.obtainMessage();
		msg.what = flag;
		msg.obj = data;
		msg.sendToTarget();
	}

	/**
	 * The listener is stored only after the response parses. Before that, a failure shows its
	 * message and calls the listener's fail here.
	 */
	public void RhInit(Context context, final InitListener initlistener) {
		CalleVoRequest.get().startFusionInit(context, ver_id, new CallBackString() {

			public void onFailure(int code, String errorMsg) {
				sendData(FUSIONFLAG_FAIL, "融合初始化失败，onFailure!" + code, fusionHandler);
				initlistener.fail("fail");
			}

			public void onResponse(String response) {
				if (response != null) {
					try {
						// A reply whose code is not "0" still parses here; handleControl then
						// shows its msg and calls fail.
						InitMsg msg = JSONParse.parseInitMsg(response);
						// Stored before posting, so handleControl can reach it later on the main
						// thread.
						mInitlistener = initlistener;
						sendData(FUSIONINIT_SUCCESS, msg, fusionHandler);
					} catch (JSONException e) {
						e.printStackTrace();
						sendData(FUSIONFLAG_FAIL, "融合初始化失败，response解析失败!", fusionHandler);
						initlistener.fail("fail");
					}
				} else {
					sendData(FUSIONFLAG_FAIL, "融合初始化失败，response null!", fusionHandler);
					initlistener.fail("fail");

				}

			}
		});
	}

	/**
	 * listener is not kept. On the channel path the result reaches the game as what 1 on
	 * CALLEVO.handler, sent by wrapaLoginInfo.
	 */
	public void RhLogin(Activity activity, ApiListenerInfo listener) {

		// iscut holds the value from the init response. "1" switches to the fusion login
		// screen; any other value uses channel login.
		if (iscut.equals("1")) {
			Intent intent = new Intent(activity, FyLoginActivity.class);
			intent.putExtra("type", 1);
			activity.startActivity(intent);

		} else {
			sdkDoLogin(activity);
		}
	}

	public void RhPay(final Activity activity, final PaymentInfo paymentinfo, ApiListenerInfo listener) {
		// Set before the request, so every callback below reports to this call's listener unless
		// another RhPay replaces it.
		paylistener = listener;
		CalleVoRequest.get().startFusionPay(activity, "", paymentinfo, new CallBackString() {

			@Override
			public void onFailure(int code, String errorMsg) {
				sendData(FUSIONFLAG_FAIL, "融合支付失败，onFailure!" + code, fusionHandler);
				paylistener.onSuccess("close");
			}

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						Rhpay fydata = JSONParse.parseFusionpay(response);
						// Only code "0" builds a payment; any other code shows the server's msg,
						// and on that path paylistener is not called.
						if (TextUtils.equals(fydata.getCode(), "0")) {
							// Merges the server's order fields with the game's PaymentInfo;
							// handleControl later reads notice to choose the pay path.
							RhPaymentInfo paymsg = new RhPaymentInfo();
							/* 配置URL支付 */
							paymsg.setNotice(fydata.getNotice());
							paymsg.setUid(fydata.getUid());
							paymsg.setBillno(fydata.getOrderid());
							paymsg.setAgent(paymentinfo.getAgent());
							paymsg.setExtrainfo(paymentinfo.getExtrainfo());
							paymsg.setIstest(paymentinfo.getIstest());
							paymsg.setRoleid(paymentinfo.getRoleid());
							paymsg.setRolelevel(paymentinfo.getRolelevel());
							paymsg.setRolename(paymentinfo.getRolename());
							paymsg.setServerid(paymentinfo.getServerid());
							paymsg.setSubject(paymentinfo.getSubject());
							paymsg.setSubjectid(paymentinfo.getSubjectid());
							/* 配置URL支付 */
							/* 融合支付 */
							paymsg.setNotice_content(fydata.getNotice_content());
							// Amount, account id, sign type and sign are the values ucSdkCharge
							// hands to the channel pay call.
							paymsg.setAmount(fydata.getAmount());
							paymsg.setAccountId(fydata.getAccountId());
							paymsg.setSignType(fydata.getSignType());
							paymsg.setSign(fydata.getSign());
							/* 融合支付 */

							sendData(FUSIONPAY_SUCCESS, paymsg, fusionHandler);
						} else {
							sendData(FUSIONFLAG_FAIL, fydata.getMsg(), fusionHandler);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						sendData(FUSIONFLAG_FAIL, "融合支付失败，response解析失败!", fusionHandler);
						paylistener.onSuccess("close");
					}
				} else {
					sendData(FUSIONFLAG_FAIL, "融合支付失败，response null!", fusionHandler);
					paylistener.onSuccess("close");

				}
			}

		});
	}

	/**
	 * The listener is called only after the channel confirms exit through event 15.
	 */
	public void Rhexit(Activity activity, ExitListener exitlistener) {
		mexitlistener = exitlistener;
		ucSdkExit(activity);
	}

	/**
	 * Uses mContext from getInstatnce, which ucSdkLogout casts to Activity.
	 */
	public static void switchAccount() {
		ucSdkLogout(mContext);
	}

	/**
	 * Sends what 2 with the given text to CALLEVO.handler.
	 */
	public static void callBack(String data) {
		Intent i = new Intent();
		i.putExtra("billno", data);
		Message msg = new Message();
		msg.obj = data;
		msg.what = 2;
		CALLEVO.handler.sendMessage(msg);
	}

	/**
	 * Reads seven saved values from the "tencentinfo" preferences and sends them to the server
	 * with the currency and zone. Success and failure both send "close" through callBack, and the
	 * reply body is not read.
	 */
	public static void FusionVerBack(String currencyName, String currencyicon, String zoneid, String cts) {

		String openId = (String) new Seference(mContext).getPreferenceData("tencentinfo", "openId");
		String refreshTokenValue = (String) new Seference(mContext).getPreferenceData("tencentinfo", "RefreshToken");
		String accessTokenValue = (String) new Seference(mContext).getPreferenceData("tencentinfo", "AccessToken");
		String acctype = (String) new Seference(mContext).getPreferenceData("tencentinfo", "paytoken");
		String pf = (String) new Seference(mContext).getPreferenceData("tencentinfo", "pf");
		String pfKey = (String) new Seference(mContext).getPreferenceData("tencentinfo", "pfKey");
		String platform = (String) new Seference(mContext).getPreferenceData("tencentinfo", "platform");

		CalleVoRequest.get().startFusionVerBack(mContext, ver_id, openId, refreshTokenValue, accessTokenValue,
				acctype, pfKey, pf, platform, currencyName, "ysdk", currencyicon, zoneid, new CallBackString() {
					@Override
					public void onFailure(int code, String errorMsg) {
						callBack("close");
					}

					@Override
					public void onResponse(String data) {
						callBack("close");
					}

				});
	}

	/**
	 * getAgent is called before the check, so if it throws, no update request is made even when
	 * ver_id is set. Otherwise ver_id is used, and the fresh agent only when ver_id is empty.
	 */
	private static void updateVersion() {
		try {
			/* 融合版本 */
			String mver_id = Utils.getAgent(mContext);
			if ("".equals(ver_id)) {
				updateHttp(mver_id);
			} else {
				updateHttp(ver_id);
			}
			/* 融合版本 */
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private static void updateHttp(String ver_id) {
		// A true result posts the UpdateApp on to contrastUpdate; a false result, a failed call or
		// a bad reply only shows a toast.
		CalleVoRequest.get().startUpdateApp(mContext, ver_id, new CallBackString() {
			public void onFailure(int code, String errorMsg) {
				sendData(FUSIONFLAG_FAIL, "融合更新，onFailure!" + code, fusionHandler);
			}

			public void onResponse(String data) {
				if (data != null) {
					try {
						UpdateApp result = JSONParse.parseUpdateApp(data);
						if (result.getResult()) {
							sendData(FUSIONUPDATE_SUCCESS, result, fusionHandler);
						} else {
							sendData(FUSIONFLAG_FAIL, result.getMsg(), fusionHandler);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						sendData(FUSIONFLAG_FAIL, "融合更新，response解析失败!", fusionHandler);
					}
				} else {
					sendData(FUSIONFLAG_FAIL, "融合更新，response null!", fusionHandler);
				}

			}
		});
	}

	/**
	 * newversion is unboxed here, so a null value throws, and fusionHandler's catch drops it
	 * without showing a dialog.
	 */
	private static void contrastUpdate(Boolean newversion, String updatetype, String versionurl, String updatecontent) {
		if (newversion) {// 判断是否有新版本
			if (updatetype.equals("2")) {
				SelectUpdata(updatecontent, versionurl);
			} else {
				CoerceUpdata(updatecontent, versionurl);
			}
		}
	}

	/**
	 * 加载下载内容
	 * 
	 * @param updataUrl:下载地址
	 */
	private static void Downloadwebview(String updataUrl) {
		// Hands the URL to whichever app handles ACTION_VIEW; the update dialog stays open
		// afterward.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updataUrl));
		mContext.startActivity(intent);
	}

	/**
	 * 选择更新
	 */
	private static void SelectUpdata(String content, final String app_url) {
		if (selectDialog == null) {
			selectDialog = new UpdataDialog(mContext, AppConfig.resourceId(mContext, "yysdk_MyDialog", "style"), content, false,
					new UpdataDialog.UpdataListener() {

						public void onClick(View v) {

							// Button ids are resolved by name through AppConfig.resourceId on each
							// click; the download button leaves the dialog showing.
							if (v.getId() == AppConfig.resourceId(mContext, "button_updata", "id")) {
								Downloadwebview(app_url);
							} else if (v.getId() == AppConfig.resourceId(mContext, "next_button_updata", "id")) {
								selectDialog.dismiss();
							}

						}
					});
		}
		selectDialog.show();

	}

	/**
	 * 强制更新
	 */
	private static void CoerceUpdata(String content, final String app_url) {
		coerce = new UpdataDialog(mContext, AppConfig.resourceId(mContext, "yysdk_MyDialog", "style"), content, true,
				new UpdataDialog.UpdataListener() {

					public void onClick(View v) {
						if (v.getId() == AppConfig.resourceId(mContext, "button_updata", "id")) {
							Downloadwebview(app_url);
						} else if (v.getId() == AppConfig.resourceId(mContext, "next_button_updata", "id")) {
							coerce.dismiss();
						}
					}
				});
		// The back key and outside taps cannot close the forced dialog; only a next_button_updata
		// click dismisses it.
		coerce.setCancelable(false);
		coerce.show();
	}

	/**
	 * Holds the value stored by the last successful fusion login, or AppConfig's initial value
	 * before one.
	 */
	public static String getBirthday() {

		return AppConfig.BIRTHDAY;
	}

	/**
	 * Copies the role fields into statics, then submits them at once; context must be an Activity,
	 * since ucSdksubmitRoleData casts it.
	 */
	public void RhsetExtData(Context context, RoleExtData roleExtData) {
		mroleId = roleExtData.getRoleId();
		mroleLevel = roleExtData.getRoleLevel();
		mroleName = roleExtData.getRoleName();
		mroleCTime = roleExtData.getRoleCTime();
		mpartyName = roleExtData.getPartyName();
		mbalance = roleExtData.getBalance();
		mzoneId = roleExtData.getServerId();
		mzoneName = roleExtData.getServerName();
		mviplevel = roleExtData.getVip();
		roleExtData.getDataType();
		ucSdksubmitRoleData(context);
	}

	/**
	 * Branches on the runtime type of data: an InitMsg finishes init, and an RhPaymentInfo starts
	 * payment. Any other type is ignored, and exceptions are caught and dropped.
	 */
	private static void handleControl(Object data) {
		if (data == null) {
			return;
		}
		try {
			if (data instanceof InitMsg) {
				InitMsg fydata = (InitMsg) data;
				// On code "0", token, fpwd_url and iscut are stored before the listener hears
				// Success, so the game's handler already sees them.
				if (TextUtils.equals(fydata.getCode(), "0")) {
					AppConfig.token = fydata.getToken();
					AppConfig.fpwd_url = fydata.getFpwd_url();
					Dalsabex.iscut = fydata.getIscut();
					initsdk();
				} else {
					Toast.makeText(mContext, fydata.getMsg(), Toast.LENGTH_SHORT).show();
					mInitlistener.fail("fail");
				}
			} else if (data instanceof RhPaymentInfo) {
				RhPaymentInfo paymsg = (RhPaymentInfo) data;
				/* 融合平台支付 */
				if (paymsg.getNotice().equals("0")) {
					ucSdkCharge(paymsg);
				} else {
					Intent webView = new Intent(mContext, FyPayActivity.class);
					String url = SecurityUtils.decodeToString(paymsg.getNotice_content());
					webView.putExtra("url", url);
					mContext.startActivity(webView);
					SdkReportUtils.Report(mContext, "opuppay");
				}

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Wraps the sid in a one-key JSON object for the fusion login. Because sid is joined with "",
	 * a null sid goes out as the text "null".
	 */
	private static void SendYsdkMessage(Context context, final Rhuser ysdkinfo) {
		// The loading dialog is closed in both callbacks, and every outcome sends a login result.
		Callevo_DialogUtils.showLoad(context);
		HashMap<String, String> message = new HashMap<String, String>();
		message.put("sid", ysdkinfo.getSid() + "");

		HashmapToJson mhashmaptojson = new HashmapToJson();
		String jsonstring = mhashmaptojson.toJson(message);
		CalleVoRequest.get().startFusionLogin(mContext, ver_id, jsonstring, new CallBackString() {
			public void onFailure(int code, String errorMsg) {
				if (Callevo_DialogUtils.isShowLoad()) {
					Callevo_DialogUtils.closeLoad();
				}
				Toast.makeText(mContext, "融合登录失败，onFailure" + code, Toast.LENGTH_SHORT).show();
				wrapaLoginInfo("fail", "", "", "", "", "");
			}

			public void onResponse(String data) {
				if (Callevo_DialogUtils.isShowLoad()) {
					Callevo_DialogUtils.closeLoad();
				}
				if (data != null) {
					try {
						LoginMessage gameuser = JSONParse.parseRegister(data);
						if (TextUtils.equals(gameuser.getCode(), "0")) {

							// On success, uid, user URL and birthday go into AppConfig and the
							// user is saved before the result is sent, so getBirthday and later
							// calls see them.
							AppConfig.uid = gameuser.getUid();
							AppConfig.USERURL = gameuser.getUserurl();
							AppConfig.BIRTHDAY = gameuser.getBirthday();

							Utils.saveSeferencegameuser(mContext, gameuser);
							wrapaLoginInfo("success", gameuser.getMsg(), gameuser.getUid(), gameuser.getTime(),
									gameuser.getGametoken(), gameuser.getAuth());
						} else {
							Toast.makeText(mContext, "融合登录失败," + gameuser.getMsg(), Toast.LENGTH_SHORT).show();
							wrapaLoginInfo("fail", gameuser.getMsg(), "", "", "", "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "融合登录失败，response解析失败!", Toast.LENGTH_SHORT).show();
						wrapaLoginInfo("fail", "", "", "", "", "");
					}
				} else {
					Toast.makeText(mContext, "融合登录失败，response null!", Toast.LENGTH_SHORT).show();
					wrapaLoginInfo("fail", "", "", "", "", "");
				}

			}

		});
	}

	/**
	 * Failures pass "" rather than null for the missing fields. The info is sent as what 1 to
	 * CALLEVO.handler.
	 */
	private static void wrapaLoginInfo(String result, String msg, String uid, String time, String gametoken,
			String auth) {
		LoginMessageinfo info = new LoginMessageinfo();
		info.setMsg(msg);
		info.setResult(result);
		info.setTime(time);
		info.setGametoken(gametoken);
		info.setAuth(auth);
		info.setUid(uid);
		Message msg2 = new Message();
		msg2.obj = info;
		msg2.what = 1;
		CALLEVO.handler.sendMessage(msg2);
	}

	/**
	 * Reached only from a code "0" init response, after mInitlistener was stored in RhInit.
	 */
	private static void initsdk() {
		mInitlistener.Success("success");
	}

	private void sdkDoLogin(Activity activity) {

		ucSdkLogin(activity);
	}

	/**
	 * Sets the game id from Dataconfig, landscape orientation and game_had_request_permission
	 * false. Only AliLackActivityException is caught, so a non-Activity mContext throws
	 * ClassCastException to the caller.
	 */
	private void ucSdkInit() {
		ParamInfo gameInfo = new ParamInfo();
		gameInfo.setGameId(Dataconfig.jiuyou_gameId);
		gameInfo.setOrientation(UCOrientation.LANDSCAPE);
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameInfo);
		sdkParams.put("game_had_request_permission", false);
		try {
			UCGameSdk.defaultSdk().initSdk((Activity) mContext, sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result arrives as event 4 with the sid or event 5 on failure; both caught exceptions
	 * only log, so the game gets no login result on those paths.
	 */
	private void ucSdkLogin(Activity activity) {
		try {

			UCGameSdk.defaultSdk().login(activity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			Log.i(TAG, "渠道登录失败，未初始化或正在初始化时，异常处理");
		} catch (AliNotInitException e) {
			e.printStackTrace();
			Log.i(TAG, "渠道登录失败，activity为空，异常处理");
		}
	}

	/**
	 * Passes the fusion order id as cpOrderId, along with the server's amount, account id, sign
	 * type and sign; the outcome arrives as event 7 or 8.
	 */
	private static void ucSdkCharge(RhPaymentInfo infoPayment) {
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("amount", infoPayment.getAmount());
		sdkParams.put("cpOrderId", infoPayment.getBillno());
		sdkParams.put("accountId", infoPayment.getAccountId());
		sdkParams.put("signType", infoPayment.getSignType());
		sdkParams.put("sign", infoPayment.getSign());
		try {
			// If any of these exceptions occurs, the channel pay page never opens: a message
			// shows and paylistener gets "close", as when the page closes.
			UCGameSdk.defaultSdk().pay((Activity) mContext, sdkParams);
		} catch (IllegalArgumentException e) {
			sendData(FUSIONFLAG_FAIL, "融合支付失败，" + e.getMessage(), fusionHandler);
			paylistener.onSuccess("close");
		} catch (AliNotInitException e) {
			sendData(FUSIONFLAG_FAIL, "融合支付失败，渠道SDK未初始化", fusionHandler);
			paylistener.onSuccess("close");
		} catch (AliLackActivityException e) {
			sendData(FUSIONFLAG_FAIL, "融合支付失败，activity为空", fusionHandler);
			paylistener.onSuccess("close");
		}

	}

	/**
	 * Sends role id, name, level, creation time and zone id and name; the context is cast to
	 * Activity, and channel exceptions are only logged.
	 */
	private void ucSdksubmitRoleData(Context activity) {

		SDKParams sdkParams = new SDKParams();
		sdkParams.put("roleId", mroleId);
		sdkParams.put("roleName", mroleName);
		sdkParams.put("roleLevel", mroleLevel);
		sdkParams.put("roleCTime", mroleCTime);
		sdkParams.put("zoneId", mzoneId);
		sdkParams.put("zoneName", mzoneName);
		try {
			UCGameSdk.defaultSdk().submitRoleData((Activity) activity, sdkParams);

		} catch (AliNotInitException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	private static void ucSdkLogout(Context activity) {
		try {
			// A successful logout arrives as event 13, which forwards onLogout to
			// CALLEVO.userlistenerinfo.
			UCGameSdk.defaultSdk().logout((Activity) activity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every exception is caught and only printed, so a failed exit never calls mexitlistener.
	 */
	private static void ucSdkExit(Context activity) {
		try {
			UCGameSdk.defaultSdk().exit((Activity) activity, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
