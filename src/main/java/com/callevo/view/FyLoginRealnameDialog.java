/*
 * Shows a real-name verification page in a WebView dialog and reports back through a listener when
 * the user cancels it. The constructor stores the URL and the listener, the listener in a static
 * field. onCreate installs the layout, loads the page through initWebView and registers a cancel
 * listener. Cancelling the dialog sends a report event and then calls Next with "next".
 */
package com.callevo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callevo.config.AppConfig;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

/**
 * 实名认证界面的弹窗
 */

public class FyLoginRealnameDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private String murl;
    private FyFilletWebView mWebview;
    /**
     * Static, so every instance shares it. Each constructor call replaces it, and a cancel in any
     * instance notifies whichever listener was passed last.
     */
    public static Realnamedialoglistener mRealnamedialoglistener;



    public interface Realnamedialoglistener {
        public void Realname(String message);
        public void Next(String message);
    }


    public FyLoginRealnameDialog(Context context, int theme, String url, Realnamedialoglistener listener) {
        super(context, theme);
        mContext = context;
        murl = url;
        FyLoginRealnameDialog.mRealnamedialoglistener = listener;
        mView = LayoutInflater.from(mContext).inflate(AppConfig.resourceId(context, "callevo_loginrealnamedialog", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        initWebView(murl);
        // Cancel fires on a back press, on an outside tap when that is allowed, or on cancel(),
        // but not on a plain dismiss(). Only those paths report and call Next, and a null listener
        // makes this throw.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                SdkReportUtils.Report(mContext, "click_nextanth");
                mRealnamedialoglistener.Next("next");
            }
        });
    }

    private void initWebView(String signUrl) {
        if (null == mWebview) {
            mWebview = (FyFilletWebView) findViewById(AppConfig.resourceId(mContext, "fy_web_dialogrealname", "id"));
            Utils.initWebView(mContext, mWebview, false, false);
            // 设置Web视图
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A scheme other than http or https goes to the system as a view intent. A
                    // failing startActivity or a null URL ends in the catch, and returning true
                    // keeps the WebView from loading the link itself.
                    try {
                        // http(s)链接由WebView加载，其它协议交给系统处理
                        if (url.startsWith("http://") || url.startsWith("https://"))
                            return super.shouldOverrideUrlLoading(view, url);

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // 防止crash
                        return true;
                    }
                }

                // 证书校验失败时交给默认处理，停止加载
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    Log.d("onReceivedSslError", "onReceivedSslError: ");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
        }

        // Requires mContext to be an Activity. When the check returns true, the toast replaces
        // loading and the page stays blank.
        if (Utils.checkMemory((Activity) mContext)) {
            new ToastUtil(mContext).showToast("运行内存不足，无法打开页面", false);
            return;
        }
        // 加载需要显示的网页
        if (!TextUtils.isEmpty(signUrl)) {
            mWebview.loadUrl(signUrl);
            Log.i("fy", "---FyLoginRealnameDialog---AUTHENTICATION------->"+signUrl);
            mWebview.reload();
        }
    }

    @Override
    public void onClick(View v) {

    }

}
