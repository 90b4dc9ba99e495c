/*
 * Static facade that a game calls for SDK setup, login, payment, role reporting, exit, surveys and
 * activity lifecycle forwarding. initInterface must run first: it stores the context, app id, key
 * and init listener that later calls reuse, and it decides between the Dalsabex path and the local
 * path. Listeners handed to login, payment, setUserListener and exit are kept in static fields so
 * that handler and asynchronous callbacks can reach them later. Pending orders (AppConfig.billno)
 * are re-checked from three places: payment, setExtData and an onResume polling loop, all through
 * checkPay.
 */
package com.callevo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.callevo.activity.FyLoginActivity;
import com.callevo.activity.FyPayActivity;
import com.callevo.activity.FyQuestionnaireActivity;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.PayResult;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.sdk.InitData;
import com.callevo.sdk.Loginout;
import com.callevo.sdk.PayDataRequest;
import com.callevo.statistics.AdvertisementSdkUtils;
import com.callevo.utils.FloatManager;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.TimeUtils2;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;
import com.dalsabex.sdk.Dalsabex;

import java.util.Map;

import org.json.JSONException;

/**
 * Static entry point for the game. All state lives in static fields, so there is one shared
 * session per process. Most calls either hand off to Dalsabex when Utils.IsDalsaBex() is true or run the
 * local flow.
 */
public class CALLEVO {
    /**
     * True while the onResume polling loop is running or waiting to start. This stops each later
     * onResume from starting a second loop.
     */
    public static boolean ischeckPay = false;
    /**
     * Number of non-null checkPay responses from the onResume loop; the loop stops once it reaches
     * 3.
     */
    public static int checkPay_num = 0;
    /**
     * Number of non-null checkPay responses that came from setExtData; scheduling stops once it
     * reaches 4.
     */
    public static int RoleinfocheckPay_num = 0;
    /**
     * Delay in ms before the next setExtData-driven check; it grows by 10 s per scheduled check
     * and goes back to 10 s once the limit is hit.
     */
    public static long RoleinfocheckPay_time = 10000;
    /**
     * Set only by initInterface; init, checkPay and switchAccount read it, so they need
     * initInterface to have run first.
     */
    private static Context mContext;
    /**
     * Built when the class loads, so it is bound to the looper of whichever thread first touches
     * CALLEVO.
     */
    private static Handler checkPayHandler = new Handler();
    private static ApiListenerInfo apiListenerInfo;
    private static InitListener initlistener;
    public static UserApiListenerInfo userlistenerinfo;
    public static Map<String, Object> map;
    private static long exitTime;
    public static ExitListener mExitListener;
    /**
     * Runs on the main looper and sends message codes to the stored listeners: 1 and 2 go to the
     * pay/login listener's onSuccess, 3 goes to onLogout, 11 and 20 go to the exit listener, and
     * 201 goes to onFail with msg.obj as text. Any exception, such as one from a listener that was
     * never set, is caught and dropped.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        apiListenerInfo.onSuccess(msg.obj);
                        break;
                    case 2:
                        apiListenerInfo.onSuccess(msg.obj);
                        break;
                    case 3:
                        userlistenerinfo.onLogout(msg.obj);
                        break;
                    case 11:
                    case 20:
                        mExitListener.ExitSuccess("exit");
                        break;
                    case 201:
                        apiListenerInfo.onFail(msg.obj.toString());
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Creating FloatManager and Callevo_DialogUtils here gives both helpers the context before
     * login or exit needs their static methods. The id and key go into AppConfig for later
     * requests, and an "open" event is reported before initialization goes to Dalsabex or to the
     * local InitData.
     */
    public static void initInterface(final Context context, int id, String key, final InitListener initlistener) {
        try {
            new FloatManager(context);
            new Callevo_DialogUtils(context);
            mContext = context;
            CALLEVO.initlistener = initlistener;
            AppConfig.appid = id;
            AppConfig.appkey = key;
            SdkReportUtils.Report(context, "open");
            if (Utils.IsDalsaBex()) {
                Dalsabex.getInstatnce(context).RhInit(context, initlistener);
            } else {
                new InitData(context, Utils.getAgent(context), initlistener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs local initialization again with the stored context and listener, using the local
     * InitData even when Dalsabex is active.
     */
    public static void init() {
        try {
            new InitData(mContext, Utils.getAgent(mContext), CALLEVO.initlistener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity argument is not used; the value comes from Dataconfig.
     */
    public static String getGameChannelID(Activity context) {
        return Dataconfig.gameChannelID;
    }

    /**
     * Refuses to proceed while AppConfig.token is empty. Otherwise it waits 500 ms on the calling
     * thread's looper before storing the listener and starting login. On the local path, after
     * switchAccount has set ISACCOUNT, one login shows the account list and clears the flag; any
     * other login opens FyLoginActivity with type 1.
     */
    public static void login(final Activity context, final ApiListenerInfo listener) {
        if (TextUtils.isEmpty(AppConfig.token)) {
            new ToastUtil(context).showToast("请先初始化SDK！", true);
            return;
        }
        // new Handler() with no argument uses the caller's looper, so this method has to be called
        // from a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    apiListenerInfo = listener;
                    if (Utils.IsDalsaBex()) {
                        Dalsabex.getInstatnce(context).RhLogin(context, listener);
                    } else {
                        if (!AppConfig.ISACCOUNT) {
                            Intent it = new Intent(context, FyLoginActivity.class);
                            it.putExtra("type", 1);
                            context.startActivity(it);

                        } else {
                            AppConfig.ISACCOUNT = false;
                            Callevo_DialogUtils.showAccountList();
                        }
                    }

                } catch (Exception e) {
                }
            }
        }, 500);

    }


    /**
     * Records the server id and role text for later reports, uploads the role, and then hands off
     * to Dalsabex or runs the local pending-order and online-timer steps.
     */
    public static void setExtData(final Context context, final RoleExtData roleExtData) {
        SdkReportUtils.serverid = roleExtData.getServerId();
        SdkReportUtils.ext = roleExtData.toString();
        CALLEVO.getRoleinfo(context, roleExtData);
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(context).RhsetExtData(context, roleExtData);
        } else {
            if (TextUtils.equals(AppConfig.is_check, "1")) {
                if (!TextUtils.isEmpty(AppConfig.billno)) {
                    // Each call schedules one more check, with a growing delay. For example, the
                    // first call waits 10 s and the second waits 20 s. The counter only rises when
                    // a response arrives, so calls made before responses come back keep scheduling
                    // checks.
                    if (RoleinfocheckPay_num < 4) {
                        Handler Role_handler = new Handler();
                        Role_handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CALLEVO.checkPay("setExtData");
                            }
                        }, CALLEVO.RoleinfocheckPay_time);
                        CALLEVO.RoleinfocheckPay_time += 10000;
                    } else {
                        CALLEVO.RoleinfocheckPay_time = 10000;
                    }
                }
            }

            // The online timer starts on the first local setExtData only, because the flag is
            // cleared at once.
            if (AppConfig.isfirst_setExtData) {
                TimeUtils2.Online();
                AppConfig.isfirst_setExtData = false;
            }


        }
    }

    /**
     * A fast repeated click is ignored. appid and agent are written into paymentInfo before it is
     * sent on, and the listener is stored so that handler messages 1, 2 and 201 reach it.
     */
    public static void payment(Activity activity, PaymentInfo paymentInfo, ApiListenerInfo apiListenerInfo) {
        if (Utils.isFastClick()) return;
        try {
            paymentInfo.setAppid(AppConfig.appid);
            paymentInfo.setAgent(Utils.getAgent(activity));
            CALLEVO.apiListenerInfo = apiListenerInfo;
            if (Utils.IsDalsaBex()) {
                Dalsabex.getInstatnce(activity).RhPay(activity, paymentInfo, apiListenerInfo);
            } else {
                // When is_check is "1", a pending order from an earlier payment is checked before
                // the new request is made.
                if (TextUtils.equals(AppConfig.is_check, "1")) {
                    if (!TextUtils.isEmpty(AppConfig.billno)) {
                        CALLEVO.checkPay("payment");
                    }
                }
                PayDataRequest.getInstatnce(activity, paymentInfo, apiListenerInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lifecycle forwarders below only do work on the Dalsabex path; the local path reacts only
     * in onResume and onPause, for advertising statistics and order polling.
     */
    public static void onCreate(final Activity context) {
        Log.i("fy", "onCreate");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(context).onCreate(context);
        }
    }

    public static void onStart(Activity context) {
        Log.i("fy", "onStart");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(context).onStart(context);
        }
    }

    public static void onResume(Activity context) {
        Log.i("fy", "onResume");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(context).onResume(context);
        } else {
            AdvertisementSdkUtils.onResume(context);
            // Polling starts 6.5 s after resume, only when no loop is already running or about to
            // start, is_check is "1" and an order is pending.
            if (!ischeckPay) {
                if (TextUtils.equals(AppConfig.is_check, "1")) {
                    if (!TextUtils.isEmpty(AppConfig.billno)) {
                        ischeckPay = true;
                        checkPayHandler.postDelayed(runnable, 6500);
                    }
                }
            }
        }
    }

    public static void onPause(Activity context) {
        Log.i("fy", "onPause    ");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(context).onPause(context);
        } else {
            AdvertisementSdkUtils.onPause(context);
        }
    }

    public static void onStop(Activity context) {
        Log.i("fy", "onStop");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(context).onStop(context);
        }
    }

    public static void onDestroy(Activity context) {
        Log.i("fy", "onDestroy");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(context).onDestroy(context);
        }
    }

    public static void onRestart(Activity context) {
        Log.i("fy", "onRestart");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(context).onRestart(context);
        }
    }

    public static void onNewIntent(Intent intent) {
        Log.i("kk", "onNewIntent");
        if (Utils.IsDalsaBex()) {
            Dalsabex.onNewIntent(intent);
        }
    }

    public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Log.i("fy", "onActivityResult");
        if (Utils.IsDalsaBex()) {
            Dalsabex.getInstatnce(context).onActivityResult(context, requestCode, resultCode, data);
        }
    }

    /**
     * switchAccount does nothing until a listener has been set here, and handler message 3 is sent
     * to it.
     */
    public static void setUserListener(UserApiListenerInfo listener) {
        userlistenerinfo = listener;
    }

    /**
     * On the local path the order order is: clear pending pay data, mark the next login to show
     * the account list, tell the game it has logged out, then hide the float view and the logout
     * dialog, stop the online timer and report "switchuser".
     */
    public static void switchAccount(Context context) {
        if (Utils.isFastClick()) return;
        Log.i("fy", "触发切换账号");
        if (userlistenerinfo == null) {
            return;
        }
        if (Utils.IsDalsaBex()) {
            Dalsabex.switchAccount();
        } else {
            Utils.cleanCheckPayData("");
            AppConfig.ISACCOUNT = true;
            userlistenerinfo.onLogout("logout");
            AppConfig.isShow = false;
            FloatManager.hideFloat();
            Callevo_DialogUtils.closeLogoutDialog();
            TimeUtils2.StopOnLineRunnable();
            SdkReportUtils.Report(mContext, "switchuser");
        }
    }

    public static void applicationInit(Context context) {
        Log.i("fy", "applicationInit");
    }


    /**
     * Needs two calls within 2000 ms. The first call only records the time; a later call within 2
     * s shows the exit dialog when LOGOUTURL_URL is set, or else calls Loginout with handler,
     * whose codes 11 and 20 reach the exit listener. exitTime is not updated on the second call,
     * so any call up to 2 s after the first one also exits.
     */
    public static void exit(final Activity activity, ExitListener listener) {
        long exit = System.currentTimeMillis() - exitTime;
        if (exit > 2000) {
            exitTime = System.currentTimeMillis();
        } else {
            Log.i("fy", "---exit--" );
            mExitListener=listener;
            if (Utils.IsDalsaBex()) {
                Dalsabex.getInstatnce(activity).Rhexit(activity, mExitListener);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(AppConfig.LOGOUTURL_URL)) {
                            Callevo_DialogUtils.showExit(AppConfig.LOGOUTURL_URL);
                        } else {
                            Loginout.ExitLoginout(activity,handler);
                        }
                    }
                });
            }
        }
    }

    /**
     * While fewer than three responses have been counted, it checks the order and runs again 30 s
     * later. Clearing billno does not stop the loop, because checkPay simply does nothing when
     * billno is empty. After the third response ischeckPay goes back to false, so a later onResume
     * can start a new loop.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (checkPay_num < 3) {
                ischeckPay = true;
                CALLEVO.checkPay("onResume");
                checkPayHandler.postDelayed(this, 30000);
            } else {
                ischeckPay = false;
            }
        }
    };


    /**
     * 上传角色信息
     */
    private static void getRoleinfo(Context context, RoleExtData extRole) {
        try {
            // The result is ignored; success and failure both do nothing.
            CalleVoRequest.get().startRoleinfo(context, extRole, new CallBackString() {
                @Override
                public void onResponse(String response) {
                }

                @Override
                public void onFailure(int errorId, String message) {
                }
            });
        } catch (Exception e) {
        }
    }

    public static String getGameurl(Activity ac) {
        return Utils.getGameurlSeference(ac);
    }

    /**
     * Set by Questionnaire and kept statically so that code outside this method can reach the
     * survey listener.
     */
    public static QuestionnaireCallbackListener questionnaireCallbackListener;


    public static void Questionnaire(Context context, String surveyUrl, QuestionnaireCallbackListener listener
    ) {
        CALLEVO.questionnaireCallbackListener = listener;
        Intent mIntent = new Intent();
        // An empty or null surveyUrl falls back to AppConfig.SURVEY_URL.
        if (TextUtils.isEmpty(surveyUrl)) {
            mIntent.putExtra("url", AppConfig.SURVEY_URL);
        } else {
            mIntent.putExtra("url", surveyUrl);
        }
        mIntent.setClass(context, FyQuestionnaireActivity.class);
        context.startActivity(mIntent);
    }


    public static String getBirthday() {
        return AppConfig.BIRTHDAY;
    }

    /**
     * Asks the server about AppConfig.billno; fromtype chooses which counter goes up. Any non-null
     * response adds to that counter, even if parsing fails or the code is not "0".
     */
    private static void checkPay(final String fromtype) {
        if (!TextUtils.isEmpty(AppConfig.billno)) {
            CalleVoRequest.get().checkPay(mContext, AppConfig.billno, "", new CallBackString() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        if (fromtype.equals("onResume")) {
                            checkPay_num++;
                        }
                        if (fromtype.equals("setExtData")) {
                            RoleinfocheckPay_num++;
                        }
                        try {
                            PayResult payResult = (PayResult) JSONParse.parsePayResult(response);
                            // Code "0" means the order is settled. The purchase is logged,
                            // reported to advertising statistics with a pay-type label picked by
                            // the substrings "alipay" or "wechat" (empty when neither matches),
                            // and then the pending order data is cleared so later checks stop
                            // querying it.
                            if (TextUtils.equals(payResult.getCode(), "0")) {
                                String payType = "";
                                if (!TextUtils.isEmpty(payResult.getPay_classic())) {
                                    if (payResult.getPay_classic().contains("alipay")) {
                                        payType = "支付宝支付";
                                    } else if (payResult.getPay_classic().contains("wechat")) {
                                        payType = "微信支付";
                                    }
                                }
                                FyPayActivity.Journal("CALLEVO_1:" + response, 8000, AppConfig.billno);
                                // The whole-number amount comes from a cast that drops any
                                // fraction, so a cleaned amount of 6.5 is reported as 6.
                                AdvertisementSdkUtils.Purchase(payResult.getSubject(), payResult.getSubject(), Utils.subZeroAndDot(payResult.getAmount()) + "", 1,
                                        payType, "RMB", true, (int) Double.parseDouble(Utils.subZeroAndDot(payResult.getAmount())));
                                FyPayActivity.Journal("CALLEVO_2:" + response, 16000, AppConfig.billno);
                                Utils.cleanCheckPayData(AppConfig.billno);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int errorId, String message) {
                }
            });
        }

    }


    /**
     * The Event_ methods each send one fixed event name for a game stage to SdkReportUtils.
     */
    public static void Event_Loading(Context context) {
        SdkReportUtils.Report(context, "loading");
    }

    public static void Event_Server(Context context) {
        SdkReportUtils.Report(context, "server");
    }

    public static void Event_Cgame(Context context) {
        SdkReportUtils.Report(context, "cgame");
    }

    public static void Event_Crole(Context context) {
        SdkReportUtils.Report(context, "crole");
    }

    public static void Event_Lgame(Context context) {
        SdkReportUtils.Report(context, "lgame");
    }


}
