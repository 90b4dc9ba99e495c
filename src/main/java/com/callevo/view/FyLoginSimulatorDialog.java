/*
 * Shows a web page in a dialog for the login flow. The constructor stores the URL and inflates the
 * simulator layout by name, and onCreate installs it and runs initWebView. initWebView sets up the
 * FyFilletWebView once, with a client that cancels on certificate errors, keeps http and https
 * links in the view and opens other schemes through the system. It then loads the URL.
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

/**
 * 登录界面模拟器弹窗
 */

public class FyLoginSimulatorDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	private View mView;
	private FyFilletWebView mWebview;
	private String murl;
	
	public FyLoginSimulatorDialog(Context context, int theme, String url) {
		super(context, theme);
		mContext =  context;
		murl = url;
		mView = LayoutInflater.from(mContext).inflate(AppConfig.resourceId(context, "callevo_loginsimulatordialog", "layout"), null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		initWebView(murl);
	}

	private void initWebView(String signUrl) {
		if(null == mWebview) { 
			mWebview = (FyFilletWebView)findViewById(AppConfig.resourceId(mContext, "fy_web_dialog_loginsimulator", "id"));
			Utils.initWebView(mContext, mWebview, true, false);
			// 设置Web视图
			mWebview.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// 证书校验失败时停止加载
					handler.cancel();
				}
				
				
				// Returning super's result for http and https lets the WebView load them itself.
				// For a link like mailto:x with no app to handle it, startActivity throws and the
				// catch still returns true, so nothing is loaded.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
						try {
							//http(s)链接由WebView加载，其它协议交给系统处理
							if(url.startsWith("http://") || url.startsWith("https://")) return super.shouldOverrideUrlLoading(view, url);
							
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							mContext.startActivity(intent);
							return true;
						} catch (Exception e) {
						 	//防止crash
							return true; 
						}
				}
			});
		}
		
		// The cast needs an Activity context. When the check is true, the toast is shown and the
		// method returns before loading.
		if(Utils.checkMemory((Activity)mContext))
		{
			new ToastUtil(mContext).showToast("运行内存不足，无法打开页面", false);
			return;
		}
		// 加载需要显示的网页
		if(!TextUtils.isEmpty(signUrl)){
			mWebview.loadUrl(signUrl);
			mWebview.reload();
		}
	}


	@Override
	public void onClick(View v) {
		
	}
}
