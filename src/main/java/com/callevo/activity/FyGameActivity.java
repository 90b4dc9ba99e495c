package com.callevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callevo.config.AppConfig;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;
import com.callevo.view.FyFilletWebView;

/**
 * H5 页面：协议、横幅、小游戏等。显示 intent 的 "url"；"is_portrait" 为 "1" 时竖屏，"0" 时横屏，
 * 没有时跟随系统。没有链接或内存不足时提示后关闭。页面通过 JsInterface (AndroidWebView) 回调 SDK。返回键先在网页历史里后退，没有历史再关闭。
 * FyCustomerServiceActivity、FyQuestionnaireActivity 用同一个页面。
 */
public class FyGameActivity extends Activity {

    protected FyFilletWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String isPortrait = intent.getStringExtra("is_portrait");
        if (TextUtils.equals(isPortrait, "1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (TextUtils.equals(isPortrait, "0")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(AppConfig.resourceId(this, "callevo_webactivity", "layout"));
        mWebView = (FyFilletWebView) findViewById(AppConfig.resourceId(this, "fy_web_activity", "id"));
        // Adds the JsInterface as "AndroidWebView" with this Activity as its context, so the page
        // can finish it (JavascriptCloseForum, JavascriptSubmitQuestionnaire).
        Utils.initWebView(this, mWebView, false, false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s)链接由WebView加载，其它协议交给系统处理；没有应用能打开时忽略
                try {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } catch (Exception e) {
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时拒绝加载
                handler.cancel();
            }
        });
        if (Utils.checkMemory(this)) {
            new ToastUtil(this).showToast("运行内存不足，无法打开页面", false);
            finish();
            return;
        }
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            new ToastUtil(this).showToast("链接为空", false);
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
