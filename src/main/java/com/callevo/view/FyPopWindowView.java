/*
 * Shows a web page in a left-anchored popup over an Activity and manages that popup through static
 * state. userInfoPopWindow builds a new PopupWindow on each call, sizes it by orientation, and
 * shows it. It then sets up the popup's WebView and loads the url. The popup and its context are
 * static, so closeLogoutPopWindow and Isshowuserinfo act on whichever popup was built last.
 * Dismissing the popup, by any path, schedules the floating widget to reappear.
 */
package com.callevo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.callevo.config.AppConfig;
import com.callevo.utils.FloatManager;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

public class FyPopWindowView {

    /**
     * Holds the WebView of the popup most recently built by this instance; getUserInfoWebView
     * returns it, and it stays null until userInfoPopWindow has run.
     */
    private FyFilletWebView mWebview;

    /**
     * Shared by all instances: each userInfoPopWindow call replaces it, so the static close and
     * query methods only ever see the newest popup.
     */
    private static PopupWindow userInfoPopWindow;
    /**
     * Kept so closeLogoutPopWindow can post to the activity's UI thread; it must be an Activity,
     * since it is cast to one there and when showing the popup.
     */
    private static Context userInfoPopWindowContext;
    void userInfoPopWindow(final Context context, final String url) {
        userInfoPopWindowContext=context;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mView = mLayoutInflater.inflate(AppConfig.resourceId(context,"callevo_userinfodialog", "layout"), null);
        userInfoPopWindow=new PopupWindow(mView);

        // 根据是横屏还是竖屏显示不同的宽度
        if (Utils.isScreenOriatationPortrait(context)) {
            userInfoPopWindow.setWidth(Utils.getScreenWidth(context));
        } else {
            // In landscape the popup takes half the screen width less 200 pixels, e.g. a 1920-wide
            // screen gives 1920/2-200 = 760.
            userInfoPopWindow.setWidth(Utils.getScreenWidth(context)/2-200);
        }
        userInfoPopWindow.setHeight(LayoutParams.MATCH_PARENT);
        userInfoPopWindow.setAnimationStyle(AppConfig.resourceId(context,"callevo_popwindowAnimation", "style"));
        userInfoPopWindow.setOutsideTouchable(false);
        userInfoPopWindow.setFocusable(true);
        userInfoPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        userInfoPopWindow.setTouchable(true);
        // Anchored at the left edge of the activity's decor view, so a context that is not an
        // Activity makes this cast throw ClassCastException.
        userInfoPopWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.LEFT, 0, 0);
        userInfoPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The floating widget returns 500 ms after dismissal and only while
                // AppConfig.isShow is set; the Handler posts to the looper of the thread running
                // onDismiss.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (AppConfig.isShow) {
                            FloatManager.showFloat();
                        }
                    }
                }, 500);

            }
        });
        if (mView != null) {
            // Each call inflates a new popup view, so its WebView is looked up and set up each time.
            mWebview = (FyFilletWebView) mView.findViewById(AppConfig.resourceId(context,"fy_wb_userinfo", "id"));
            Utils.initWebView(context, mWebview, true, false);
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Links with these two schemes go to an external app instead of the WebView.
                    // When no activity resolves the intent, a message is shown instead. Either way
                    // true is returned, so the WebView never loads them.
                    if ((url.startsWith("mqqwpa://"))||(url.startsWith("mqqapi://"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            Utils.showMsg(context, "请安装QQ", false);
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                    // Pages with an SSL error are not loaded: cancel stops the request instead of
                    // proceeding.
                    handler.cancel();
                }
            });
            // When Utils.checkMemory returns true a low-memory toast is shown and nothing is
            // loaded; a null or empty url also leaves the page blank.
            if (Utils.checkMemory((Activity)context)) {
                new ToastUtil(context).showToast("运行内存不足，无法打开页面", false);
            } else {
                if (!TextUtils.isEmpty(url)) {
                    mWebview.loadUrl(url);
                    mWebview.reload();
                }
            }
        }
    }

    /**
     * 关闭悬浮窗Popwindow
     */
    public static void closeLogoutPopWindow() {
        // Does nothing when no popup exists or it is already hidden. The dismiss is posted to the
        // stored activity's UI thread, so this may be called from any thread. The dismiss listener
        // then brings back the floating widget.
        if (userInfoPopWindow != null && userInfoPopWindow.isShowing()) {
            ((Activity)userInfoPopWindowContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userInfoPopWindow.dismiss();
                }
            });

        }
    }

    public static boolean Isshowuserinfo() {
        // Returns false before any popup has been built, otherwise whether the last one built is
        // on screen.
        if (userInfoPopWindow == null) {
            return false;
        }

        return userInfoPopWindow.isShowing();
    }

    public WebView getUserInfoWebView() {
        return mWebview;
    }

}
