/*
 * Shows a dialog holding a rounded web view that loads a given URL, with a close button. The
 * constructor only inflates the layout and keeps the URL. onCreate sets the background, wires the
 * close button, sets up and loads the web view, and arranges for CALLEVO.mExitListener to be
 * cleared on any dismissal. Links using http or https stay in the web view, while other schemes
 * are handed to the system as a view intent.
 */
package com.callevo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;

import com.callevo.common.CALLEVO;
import com.callevo.config.AppConfig;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

public class FyExitDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String murl;
    private View mView;
    private FyFilletWebView mWebview;


    public FyExitDialog(Context context, int theme, String url) {
        super(context, theme);
        this.mContext = context;
        this.murl = url;
        mView = LayoutInflater.from(mContext).inflate(AppConfig.resourceId(mContext, "callevo_exitdialog", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        RelativeLayout rlBgview = (RelativeLayout) findViewById(AppConfig.resourceId(mContext, "rl_bgview", "id"));
        rlBgview.setBackgroundResource(AppConfig.resourceId(mContext,"callevo_frame_fillet","drawable"));
        findViewById(AppConfig.resourceId(mContext, "fy_iv_dialogclose", "id")).setOnClickListener(this);
        // This call needs the content view set above, since initWebView finds the web view by id.
        initWebView(murl);
        // Dismissing in any way clears the static CALLEVO.mExitListener, so it does not outlive this
        // dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CALLEVO.mExitListener = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppConfig.resourceId(mContext, "fy_iv_dialogclose", "id")) {
            dismiss();
        }
    }

    /**
     * 加载webView
     */
    private void initWebView(String url) {
        // The web view and its client are set up only once; later calls go straight to the memory
        // check and the load.
        if (mWebview == null) {
            mWebview = (FyFilletWebView) findViewById(AppConfig.resourceId(mContext, "fy_web_exitdialog", "id"));
            Utils.initWebView(mContext, mWebview, false, false);
            mWebview.setWebViewClient(new WebViewClient(){
                //开始加载网页
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    mWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                //用户点击链接后
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // For http and https the base method returns false, so the web view loads
                        // the link itself. Any other scheme, such as tel:, is opened through an
                        // ACTION_VIEW intent.
                        if (url.startsWith("http://")||url.startsWith("https://")) {
                            return super.shouldOverrideUrlLoading(view, url);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mContext.startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        // If starting the intent fails, for example when no app handles the
                        // scheme, returning true still keeps the web view from trying the URL
                        // itself.
                        return true;
                    }
                }

                //发生错误
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The base implementation cancels the request, so pages with certificate
                    // errors do not load; the log only notes the event.
                    super.onReceivedSslError(view, handler, error);
                    Log.d("onReceivedSslError","onReceivedSslError: ");
                }
            });
        }
        // The context must be an Activity for this cast. When Utils.checkMemory reports true, a
        // toast is shown and nothing is loaded, which leaves the web view blank.
        if (Utils.checkMemory((Activity)mContext)){
            new ToastUtil(mContext).showToast("运行内存不足，无法打开页面",false);
            return;
        }
        // A null or empty URL leaves the web view without a page. Otherwise the URL is loaded and
        // then reloaded.
        if (!TextUtils.isEmpty(url)) {
            mWebview.loadUrl(url);
            mWebview.reload();
        }
    }
}
