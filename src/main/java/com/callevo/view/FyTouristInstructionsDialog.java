/*
 * Shows a web page in a dialog with rounded top corners and notifies a listener when the user
 * cancels it. The constructor stores the url and listener and inflates the layout. onCreate sets
 * the content and styles the frame, then sets up the WebView once and loads the url with an
 * onlinetime parameter appended. Links to schemes other than http and https inside the page are
 * handed to other apps. Cancelling reports a shut_auth event before calling the listener.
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
import android.widget.RelativeLayout;

import com.callevo.config.AppConfig;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.TimeUtils2;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

public class FyTouristInstructionsDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private FyFilletWebView mWebview;

    private String murl;
    /**
     * Static, so all instances share one listener and each new dialog replaces the previous one's;
     * it must be non-null when a cancel occurs.
     */
    public static Closedialoglistener mCloselistener;


    public FyTouristInstructionsDialog(Context context, int theme, String url, Closedialoglistener closelistener) {
        super(context, theme);
        this.mContext = context;
        this.murl = url;
        mCloselistener = closelistener;
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        mView = mLayoutInflater.inflate(AppConfig.resourceId(context,"callevo_touristinstructionsdialog", "layout"), null);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(mView);
        RelativeLayout rl_frameview= (RelativeLayout) this.findViewById(AppConfig.resourceId(mContext,"rl_frameview", "id"));
        rl_frameview.setBackgroundResource(AppConfig.resourceId(mContext,"callevo_frame_topfillet", "drawable"));

        initWebView(murl);

        // Fires when the dialog is cancelled, such as by the back key, but not on a plain
        // dismiss(). The shut_auth report is sent before the listener runs.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SdkReportUtils.Report(mContext,"shut_auth");
                mCloselistener.Close(mContext);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public interface Closedialoglistener {
        void Close(Context context);
    }

    private void initWebView(String url) {
        // The WebView is looked up and configured only on the first call; later calls reuse the
        // same client and settings.
        if (mWebview == null) {
            mWebview = (FyFilletWebView)findViewById(AppConfig.resourceId(mContext,"fy_web_dialogtouristinstructions", "id"));
            Utils.initWebView(mContext, mWebview, false, false);
            mWebview.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            mContext.startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                    // The base behaviour is kept, which cancels the load, and the error is only
                    // logged.
                    super.onReceivedSslError(webView, handler, error);
                    Log.d("onReceivedSslError", "onReceivedSslError: ");
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                }
            });

        }
        // The memory check needs an Activity context; when it reports true a low-memory toast
        // replaces the page load.
        if (Utils.checkMemory((Activity)mContext)) {
            new ToastUtil(mContext).showToast("运行内存不足，无法打开页面", false);
        } else {
            if (!TextUtils.isEmpty(url)) {
                final String authtip_url=url+"&onlinetime="+TimeUtils2.time;
                mWebview.loadUrl(authtip_url);
                mWebview.reload();
                Log.i("fy", "---FyTouristInstructionsDialog---authtip_url------->" + authtip_url);
            }
        }
    }



}
