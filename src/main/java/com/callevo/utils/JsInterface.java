/*
 * Connects JavaScript in the SDK's web pages to native code. Page script calls the
 * @JavascriptInterface methods with string arguments. Each method then starts activities or VIEW
 * intents, opens or closes SDK dialogs through Callevo_DialogUtils, writes static fields on
 * AppConfig, CALLEVO and view classes, or fires listeners that were registered before the page
 * loaded. Every method uses the one Context given to the constructor, and many cast it to Activity
 * to finish it or reach the UI thread. Bridge calls come in on a background thread, so methods
 * that touch views post that work through runOnUiThread.
 */
package com.callevo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.callevo.activity.FyCustomerServiceActivity;
import com.callevo.activity.FyGameActivity;
import com.callevo.activity.FyLoginActivity;
import com.callevo.activity.FyPayActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.ExitListener;
import com.callevo.common.CALLEVO;
import com.callevo.config.AppConfig;
import com.callevo.sdk.Loginout;
import com.callevo.statistics.BdUtils;
import com.callevo.view.FyFloatView;
import com.callevo.view.FyLoginRealnameDialog;
import com.callevo.view.FyPopWindowView;
import com.callevo.view.FyTouristInstructionsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {

    /**
     * Shared by every bridge method. Any method that casts it to Activity throws
     * ClassCastException if the WebView was built with a non-Activity context.
     */
    private Context mContext;
    /**
     * Account storage helper used to save password changes. JavascriptShare recreates it if it is
     * null.
     */
    private Seference mSeference;

    public JsInterface(Context context) {
        this.mContext = context;
        mSeference = new Seference(context);
    }

    //保存修改后的密码并切换账号
    @JavascriptInterface
    public void JavaScriptSavepassword(String oldName, String oldPwd, String newPwd) {
        // All three values are required. If any one is empty, the method shows a toast and stops,
        // so nothing is changed.
        if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            new ToastUtil(mContext).showToast("参数错误！", false);
            return;
        }
        // The new password is stored twice, through Seference and through AppConfig.saveMap, with
        // the saved login time from AppConfig.loginMap. Both saves happen before switchAccount, so
        // the switch runs only after the new credentials are stored.
        mSeference.ChangeAccountPWD(oldName, oldPwd, newPwd, AppConfig.loginMap.get("time"), "" + TimeUtils2.time);
        AppConfig.saveMap(mContext, oldName, oldPwd, newPwd, AppConfig.loginMap.get("time"));
        CALLEVO.switchAccount(mContext);


    }

    @JavascriptInterface
    public void JavascriptToDown(String url) {
        // URLs containing "qidian" open inside FyCustomerServiceActivity. Every other URL goes to
        // the system as a VIEW intent.
        if (!TextUtils.isEmpty(url) && url.contains("qidian")) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.setClass(mContext, FyCustomerServiceActivity.class);
            mContext.startActivity(intent);
        } else {
            // If no app claims the implicit VIEW intent, the method tries the stock browser
            // activity by explicit class name. If that also fails, it shows a toast saying no app
            // can open the link.
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

                intent.addCategory("android.intent.category.DEFAULT");
                mContext.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    new ToastUtil(mContext).showToast("没有可以打开该链接的应用", false);
                }
            }
        }
    }

    @JavascriptInterface
    public void JavascriptSwitchUser() {
        // Switching accounts needs the user listener registered on CALLEVO. Without it, the call
        // only shows a toast asking for it.
        if (CALLEVO.userlistenerinfo == null) {
            new ToastUtil(mContext).showToast("请实现切换账号接口", false);
            return;
        }
        CALLEVO.switchAccount(mContext);
    }


    @JavascriptInterface
    public void JavascriptGoToout(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void JavascriptShare(String string) {
        if (mSeference == null) {
            mSeference = new Seference(mContext);
        }
    }

    @JavascriptInterface
    public void JavascriptActivityDetails(String url) {
        if (TextUtils.isEmpty(url))
            return;
        // The current dialog is closed before the url is shown again through showLoginActivity.
        Callevo_DialogUtils.closeLoginActivity();
        Callevo_DialogUtils.showLoginActivity(url);

    }

    @JavascriptInterface
    public void CopyToClipboard(String str) {
        // The framework ClipboardManager's setText stores the string as plain text, and the toast
        // repeats the copied value to the user.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(str);
        new ToastUtil(mContext).showToast("公众号" + str + "已复制剪切板", false);
    }

    @JavascriptInterface
    public void GoToWX(String string) {
        // The messaging app is opened by its URL scheme only when Utils reports it installed.
        // Otherwise the user is asked to install it.
        if (Utils.isWeixinAvilible(mContext)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")); // 启动微信
            mContext.startActivity(intent);
        } else {
            new ToastUtil(mContext).showToast("请安装微信", false);
        }
    }

    @JavascriptInterface
    public void JavascriptTakeQRPicture(String string) {
        if (Utils.hasPermission(mContext)) { //检查用户是否已经授权
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The sdkversion prefix picks the web view to capture. "df" captures the float
                    // view's user-info web view, and "hf" captures the floating window's web view.
                    // Any other prefix, or a missing view, leaves bitmap null, so nothing is
                    // saved.
                    Bitmap bitmap = null;
                    if (AppConfig.sdkversion.startsWith("df")) {
                        if (FyFloatView.popWindowView != null && FyFloatView.popWindowView.getUserInfoWebView() != null) {
                            bitmap = SaveScreenshotUtils.captureWebView((Activity) mContext, FyFloatView.popWindowView.getUserInfoWebView());
                        }
                    } else if (AppConfig.sdkversion.startsWith("hf")) {
                        if (Callevo_DialogUtils.fyFloatingWindow != null && Callevo_DialogUtils.fyFloatingWindow.getFloatingWindowWebView() != null) {
                            bitmap = SaveScreenshotUtils.captureWebView((Activity) mContext, Callevo_DialogUtils.fyFloatingWindow.getFloatingWindowWebView());
                        }
                    }
                    if (bitmap != null) {
                        SaveScreenshotUtils.saveImageToGallery((Activity) mContext, bitmap, 1, new ApiListenerInfo() {
                            @Override
                            public void onSuccess(Object o) {

                            }
                        });
                    }

                }
            });

        } else {
            new ToastUtil(mContext).showToast("请授权“读写手机存储”权限后使用该截图功能", false);
        }
    }


    @JavascriptInterface
    public void JavascriptSubmitQuestionnaire(boolean isSubmit, String result) {
        if (isSubmit){
            // The questionnaire listener on CALLEVO is used without a null check, so it must be
            // set before the page can submit.
            CALLEVO.questionnaireCallbackListener.Success(result);
        }else {
            new ToastUtil(mContext).showToast("问卷提交失败",false);
            CALLEVO.questionnaireCallbackListener.fail("问卷提交失败");
        }
        // The host activity is finished after both success and failure.
        if (mContext != null) {
            ((Activity)mContext).finish();
        }
    }


    @JavascriptInterface
    public void JavascriptReturnGame() {
        // The logout pop window is closed only when the float view's pop window exists. The exit
        // dialog is closed in every case.
        if (FyFloatView.popWindowView != null)
            FyPopWindowView.closeLogoutPopWindow();
        Callevo_DialogUtils.closeExit();
    }

    @JavascriptInterface
    public void JavascriptExitGame(String url) {
        // A non-empty url shows the exit page on the UI thread. An empty url logs out and exits
        // directly through Loginout.
        if (!TextUtils.isEmpty(url)) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (FyFloatView.popWindowView != null)
                        FyPopWindowView.closeLogoutPopWindow();
                    Callevo_DialogUtils.showExit(url);
                }
            });
        } else {

            // If the game registered no exit listener, a default one is installed whose
            // ExitSuccess calls System.exit(0). A reported successful exit therefore ends the
            // process.
            if (CALLEVO.mExitListener == null) {
                CALLEVO.mExitListener = new ExitListener() {
                    @Override
                    public void ExitSuccess(String msg) {
                        System.exit(0);
                    }

                    @Override
                    public void fail(String msg) {

                    }
                };
            }
            // The logout result is posted through CALLEVO.handler.
            Loginout.ExitLoginout(mContext, CALLEVO.handler);
        }
    }

    @JavascriptInterface
    public void JavascriptCloseRealname2(String json) {
        // The realname dialog is closed first, whatever the argument is.
        Callevo_DialogUtils.closeRealname();
        try {
            // Non-empty JSON means verification finished. Its fields are copied into AppConfig
            // (optString gives "" for missing keys), and the Realname callback fires. Empty input
            // means the user chose next, which calls Next and reports click_nextanth.
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                AppConfig.BIRTHDAY = jsonObject.optString("birthday");
                AppConfig.is_play = jsonObject.optString("is_play");
                AppConfig.sinterval = jsonObject.optString("sinterval");
                AppConfig.einterval = jsonObject.optString("einterval");
                AppConfig.limitonlinetime = jsonObject.optString("onlinetime");
                AppConfig.mode = jsonObject.optString("mode");
                FyLoginRealnameDialog.mRealnamedialoglistener.Realname("realname");
                if (CALLEVO.userlistenerinfo != null) {
                    CALLEVO.userlistenerinfo.onRealName(AppConfig.BIRTHDAY);
                }
            } else {
                FyLoginRealnameDialog.mRealnamedialoglistener.Next("next");
                SdkReportUtils.Report(mContext,"click_nextanth");
            }

        } catch (JSONException e) {
            // Malformed JSON fails in the JSONObject constructor before any assignment. No
            // AppConfig field changes and no listener fires, and the error is only printed.
            e.printStackTrace();
        }

    }

    /**
     * 游客须知关闭接口
     *
     * @param index 2 返回实名认证页面，其他值关闭游客须知
     */
    @JavascriptInterface
    public void JavascriptCloseTouristInstructions(String index) {
        if (TextUtils.equals(index, "2")) {
            //返回实名认证界面
            Callevo_DialogUtils.closeTouristInstructions();
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The realname page is reopened by appending the current mode and close=0 to
                    // AppConfig.AUTHENTICATION. When that verification completes,
                    // TimeUtils2.StartTiming starts.
                    Callevo_DialogUtils.showRealname(AppConfig.AUTHENTICATION + "&mode=" + AppConfig.mode + "&close=0", new FyLoginRealnameDialog.Realnamedialoglistener() {
                        @Override
                        public void Realname(String msg) {
                            TimeUtils2.StartTiming();
                        }

                        @Override
                        public void Next(String msg) {

                        }
                    });
                }
            });
        } else {
            // Any other value, including null, goes to the close listener set on
            // FyTouristInstructionsDialog. That listener must already be set.
            FyTouristInstructionsDialog.mCloselistener.Close(mContext);
        }
    }


    @JavascriptInterface
    public void JavascriptCloseTipDialog() {
        // Always closes the tourist dialog and also notifies the close listener, whatever state
        // the page is in.
        Callevo_DialogUtils.closeTouristInstructions();
        FyTouristInstructionsDialog.mCloselistener.Close(mContext);

    }

    @JavascriptInterface
    public void JavascriptUserRealname(String birthday) {
        // The birthday is stored globally before the user listener is notified, so the listener
        // and later readers of AppConfig see the same value.
        AppConfig.BIRTHDAY = birthday;
        if (CALLEVO.userlistenerinfo != null) {
            CALLEVO.userlistenerinfo.onRealName(AppConfig.BIRTHDAY);
        }
    }

    @JavascriptInterface
    public void JavascriptCloseFpwd() {
        // Records the forgot-password event, dismisses the find-password dialog if it is showing,
        // and then makes the login view visible again on the UI thread.
        BdUtils.forgetpwd(mContext, true);
        if (FyLoginActivity.fyFindpwdDialog != null && FyLoginActivity.fyFindpwdDialog.isShowing()) {
            FyLoginActivity.fyFindpwdDialog.dismiss();
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FyLoginActivity.fy_rl_loginview.setVisibility(View.VISIBLE);
            }
        });


    }

    @JavascriptInterface
    public void JavascriptDownload(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void JavascriptClickBanner(String url, String type) {
        // Type "1" opens the url in an external VIEW intent. Any other type, including null, loads
        // it in FyGameActivity with is_portrait set to "1".
        if (TextUtils.equals(type, "1")) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("is_portrait", "1");
            intent.setClass(mContext, FyGameActivity.class);
            mContext.startActivity(intent);
        }

    }

    @JavascriptInterface
    public void JavascriptStartGame(String url, String isPortrait) {     //打开游戏页面
        // An empty url means the feature is not open yet and is reported with a toast.
        if (TextUtils.isEmpty(url)) {
            new ToastUtil(mContext).showToast("此功能暂未开通", false);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("is_portrait", isPortrait);
        intent.setClass(mContext, FyGameActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 两个参数都为空时走取消支付并关闭页面
     *
     * @param type   2 关闭支付页面
     * @param billno 非空时记录为当前订单号
     */
    @JavascriptInterface
    public void JavascriptClosePay(String type, String billno) {
        if (TextUtils.isEmpty(type) && TextUtils.isEmpty(billno)) {
            // Sends a message with what 201 and the cancel-payment text to CALLEVO.handler, then
            // finishes the pay activity.
            Message message = new Message();
            message.obj = "取消支付";
            message.what = 201;
            CALLEVO.handler.sendMessage(message);
            ((Activity) mContext).finish();
            return;
        }
        // With at least one argument present, cleanCheckPayData runs first. A non-empty billno
        // becomes the current order in both AppConfig and FyPayActivity, and only type "2"
        // finishes the page.
        Utils.cleanCheckPayData("");
        if (!TextUtils.isEmpty(billno)) {
            AppConfig.billno = billno;
            FyPayActivity.billno = billno;
        }
        if (TextUtils.equals(type, "2")) {
            ((Activity) mContext).finish();
        }

    }

    /**
     * is_check 为 1 时开始查询第三方支付订单
     *
     * @param billno 订单号
     */
    @JavascriptInterface
    public void JavaScriptGetBillno(String billno) {
        // Both conditions must hold. When is_check is not "1", the billno is ignored and no check
        // starts.
        if (TextUtils.equals(AppConfig.is_check, "1") && !TextUtils.isEmpty(billno)) {
            CheckThirdPayUtils.StartCheckThirdPay(mContext, billno);
        }

    }

    @JavascriptInterface
    public void JavascriptCloseAnnouncement() {
        Callevo_DialogUtils.closeLoginActivity();

    }

    /**
     * @param type 0 站内跳转  其他 站外跳转
     * @param url  跳转地址
     */
    @JavascriptInterface
    public void JavascriptAnnouncementDetails(String type, String url) {
        // Type "0" shows the url in the SDK's details view. Any other value, including null, opens
        // it externally.
        if (TextUtils.equals(type, "0")) {
            Callevo_DialogUtils.showLoginActivityDetails(url);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            mContext.startActivity(intent);
        }
    }


    @JavascriptInterface
    public void JavascriptFloatingWindow() {
        Callevo_DialogUtils.closeFloatingWindow();
    }

    @JavascriptInterface
    public void JavascriptCloseForum() {
        ((Activity) mContext).finish();
    }

    @JavascriptInterface
    public void JavascriptWXSceneSession(String url) {
    }

    @JavascriptInterface
    public void JavascriptWXSceneTimeline(String url) {
    }

}
