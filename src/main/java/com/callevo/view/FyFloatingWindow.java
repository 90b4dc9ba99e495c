/*
 * A dialog that shows the page at a given URL in a web view from an inflated layout. The layout is
 * inflated in the constructor and set as content in onCreate, which then configures the web view
 * and loads the URL. http and https links open inside the web view, other schemes are handed to
 * the system as a view intent, and pages with certificate errors are not loaded.
 */
package com.callevo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callevo.config.AppConfig;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

public class FyFloatingWindow extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private FyFilletWebView mWebview;
    private String murl;

    public FyFloatingWindow(Context context, int themeResId, String url) {
        super(context, themeResId);
        mContext = context;
        murl = url;
        // The view is inflated with no parent and becomes the dialog's content in onCreate.
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_loginactivitydialog", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(mView);
        initWebView(murl);
    }

    private void initWebView(String url) {
        // The web view is looked up and configured only on the first call.
        if (mWebview == null) {
            mWebview = (FyFilletWebView) findViewById(AppConfig.resourceId(mContext, "fy_web_dialog_loginactivity", "id"));
            Utils.initWebView(mContext, mWebview, true, false);

            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                    try {
                        if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
                            // The default handling lets the web view load http(s) links itself.
                            return super.shouldOverrideUrlLoading(view, urlStr);

                        } else {
                            // 非http链接交给系统处理
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                            // Other schemes, e.g. tel:, go to whatever app handles the intent.
                            // Returning true stops the web view from loading them, and if starting
                            // the activity throws, the link is dropped.
                            mContext.startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        return true;
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();  // 证书无效时拒绝加载
                }
            });
        }
        // checkMemory needs the context to be an Activity. When it reports low memory, a toast is
        // shown and no page is loaded.
        if (Utils.checkMemory((Activity) mContext)) {
            ToastUtil toastUtil = new ToastUtil(mContext);
            toastUtil.showToast("运行内存不足，无法打开页面", false);
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // A null or empty URL loads nothing.
            mWebview.loadUrl(url);
            mWebview.reload();
        }
    }
    public WebView getFloatingWindowWebView() {
        return this.mWebview;
    }

    @Override
    public void onClick(View v) {

    }
}
