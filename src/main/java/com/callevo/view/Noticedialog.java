/*
 * Shows a web page in a dialog with a back image and leaves closing to the caller. The layout is
 * inflated in the constructor and wired in onCreate. There the WebView is set up through
 * Utils.initWebView and loads the url given at construction, with no custom client.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.callevo.config.AppConfig;
import com.callevo.utils.Utils;

public class Noticedialog extends Dialog implements View.OnClickListener {

    private NoticeListener mNoticeListener;
    private String mUrl;
    public Context mContext;
    public View mView;

    public Noticedialog(Context context, int theme, String url, NoticeListener noticeListener) {
        super(context, theme);
        this.mContext = context;
        mUrl = url;
        mNoticeListener = noticeListener;
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        mView = mLayoutInflater.inflate(AppConfig.resourceId(mContext,"yysdkuserinfo", "layout"), null);

    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself here. The listener receives the string back and
        // decides whether to close it.
        mNoticeListener.onClick("back");

    }

    public interface NoticeListener {
        void onClick(String args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(mView);
        ImageView iphoneback = (ImageView) this.findViewById(AppConfig.resourceId(mContext,"iphoneback", "id"));
        // Views are found by names resolved at runtime, so the inflated layout must contain both
        // the iphoneback and webview ids or the calls below fail.
        FyFilletWebView wv_user = (FyFilletWebView) this.findViewById(AppConfig.resourceId(mContext,"webview", "id"));
        Utils.initWebView(mContext, wv_user, false, false);
        wv_user.loadUrl(mUrl);
        iphoneback.setOnClickListener(this);
    }

}
