/*
 * Shows a dialog listing saved accounts and logs in with the one tapped, or hands off to the login
 * screen for a different account. The constructor inflates the layout and loads the saved account
 * data, and onCreate then binds the list and the other-login button. A tap calls login, which
 * shows a loading indicator and starts the request. Its callback turns the outcome into message 5
 * for success or 24 with error text, and the main-looper handler closes the loader and then either
 * dismisses the dialog or shows the message.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callevo.activity.FyLoginActivity;
import com.callevo.adapter.FyAccountListAdapter;
import com.callevo.config.AppConfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.LoginMessage;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.utils.AccountListUtils;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.Utils;

import org.json.JSONException;

public class FyAccountListDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private View mView;
	public FyAccountListDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		mView = LayoutInflater.from(mContext).inflate(AppConfig.resourceId(mContext, "callevo_accountlist", "layout"), null);
		// onCreate reads AccountListUtils' static lists both for the adapter and for item clicks,
		// so the account data is loaded here, before the dialog is shown.
		AccountListUtils.getAccountData(mContext);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		ListView listView =(ListView) findViewById(AppConfig.resourceId(mContext, "fy_lv_accountlist", "id"));
		findViewById(AppConfig.resourceId(mContext, "fy_tv_otherlogin", "id")).setOnClickListener(this);
		FyAccountListAdapter adapter = new FyAccountListAdapter(mContext, AccountListUtils.moreCountList, AccountListUtils.moreTimeList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps that Utils.isFastClick flags are ignored, so a quick double tap does not
				// start two logins.
				if (Utils.isFastClick()) {
					return;
				}
				// The position indexes both moreCountList and morePwdList, so the two lists must
				// keep the same order and length as the list the adapter shows: the name at
				// position 2 is logged in with the password at position 2.
				login(AccountListUtils.moreCountList.get(position), AccountListUtils.morePwdList.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AppConfig.resourceId(mContext, "fy_tv_otherlogin", "id")) {
			// The dialog is dismissed before the login screen starts, and the extra carries type 3
			// to that screen.
			dismiss();
			Intent intent = new Intent(mContext, FyLoginActivity.class);
			intent.putExtra("type", 3);
			mContext.startActivity(intent);
		}
	}

	private void login(final String accountName,final String password){
		Callevo_DialogUtils.showLoad(mContext);
		SdkReportUtils.Report(mContext, "login");
		CalleVoRequest.get().startLogon(mContext, "user",accountName, password, "", "", new CallBackString() {

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						LoginMessage loginMessage = JSONParse.parseRegister(response);
						// Code "0" marks success: the login is stored with the saved preferences
						// and message 5 closes the dialog. Any other code sends the server's
						// message text with 24.
						if (TextUtils.equals(loginMessage.getCode(), "0")){
							SdkReportUtils.Report(mContext, "loginsuc");
							Utils.setInitLogin(mContext, loginMessage,AccountListUtils.mSeference);
							Utils.sendData(5, loginMessage, handler);
						}else {
							Utils.sendData(24, loginMessage.getMsg(), handler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.sendData(24, "登录失败，response解析失败!", handler);
					}
				}else {
					// A null response is recorded as a failed login before the error message is
					// sent.
					Utils.wrapaLoginInfo("fail", "", "", "", "", "");
					Utils.sendData(24, "登录失败，response为null!",handler);
				}
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				Utils.sendData(24, "登录失败，onFailure!"+code,handler);
			}
		});
	}


	/**
	 * Runs on the main looper, so dismiss and the toast run on the UI thread whichever thread
	 * delivers the request callback. Code 5 carries no text because the dialog just closes, while
	 * 24 expects msg.obj to be the error string.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 5: 	
				dismiss();
				Callevo_DialogUtils.closeLoad();
				break;
			case 24:
				Callevo_DialogUtils.closeLoad();
				Utils.showMsg(mContext, (String)msg.obj, false);
				break;
			}
		}
	};
}
