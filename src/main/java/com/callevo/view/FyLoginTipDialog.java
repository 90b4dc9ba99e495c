/*
 * Shows a short welcome message with the user's name, optionally with a switch-account link, and
 * closes itself after two seconds. The constructor sets window flags so touches outside the dialog
 * reach the windows behind it. onCreate fills the text, shows the link only when the config flag
 * is "1", schedules the timed dismiss and registers a dismiss listener. Each dismissal after
 * onCreate, by the timer, by the link or otherwise, ends in the listener's Close call.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.callevo.common.CALLEVO;
import com.callevo.config.AppConfig;

/**
 * 欢迎提示界面
 */

public class FyLoginTipDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private Closedialoglistener mCloselistener;
    private String username;

    public interface Closedialoglistener {
        public void Close(Context context);
    }

    public FyLoginTipDialog(Context context, String name, Closedialoglistener listener) {
        super(context, AppConfig.resourceId(context, "callevo_MyDialog", "style"));
        //窗口外的触摸事件不拦截，交给下层窗口，同时接收窗口外触摸通知
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        mContext = context;
        username = name;
        mCloselistener = listener;
        mView = LayoutInflater.from(mContext).inflate(
                AppConfig.resourceId(context, "callevo_logintip", "layout"), null);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        TextView tv_userwmessage = (TextView)findViewById(AppConfig.resourceId(mContext, "fy_tv_userwmessage", "id"));
        // String concatenation turns a null name into the literal text null in front of the
        // greeting.
        tv_userwmessage.setText(username + "欢迎进入游戏");

        TextView tv_switchaccount = (TextView) findViewById(AppConfig.resourceId(mContext, "fy_tv_switchaccount", "id"));
        if (TextUtils.equals(AppConfig.sdk_switchaccount,"1")) {
            tv_switchaccount.setVisibility(View.VISIBLE);
        } else {
            tv_switchaccount.setVisibility(View.GONE);
        }
        tv_switchaccount.setOnClickListener(this);
        //2秒后关闭
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mContext != null){
                    dismiss();
                }
            }
        }, 2000);


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCloselistener.Close(mContext);
            }
            });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppConfig.resourceId(mContext, "fy_tv_switchaccount", "id")) {
            // The account switch runs first, and then dismiss triggers the dismiss listener, so
            // Close is called after switchAccount.
            CALLEVO.switchAccount(mContext);
            dismiss();
        }
    }
}
