/*
 * Shows the update notes and passes every button click to the caller's listener. A forced update
 * hides the "next time" button and blocks the back key.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callevo.config.AppConfig;

/**
 * 版本更新弹窗：显示更新内容，"立即更新"(button_updata) 和 "下次再说"(next_button_updata) 的点击都交给
 * UpdataListener，由调用方按 id 处理。强制更新时不显示 "下次再说"，也不能用返回键关闭。
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {

    public interface UpdataListener {
        void onClick(View v);
    }

    /**
     * These are captured in the constructor and read in onCreate, which runs when the dialog is
     * first shown.
     */
    private Context mContext;
    private String mContent;
    private boolean mIsForced;
    private UpdataListener mListener;

    /**
     * @param theme    对话框主题(callevo_MyDialog / yysdk_MyDialog)
     * @param content  更新说明
     * @param isForced true 强制更新
     * @param listener 两个按钮的点击回调
     */
    public UpdataDialog(Context context, int theme, String content, boolean isForced, UpdataListener listener) {
        super(context, theme);
        mContext = context;
        mContent = content;
        mIsForced = isForced;
        mListener = listener;
        // setCancelable(false) blocks the back key; touches outside are blocked in onCreate for
        // every dialog, forced or not.
        if (isForced) {
            setCancelable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(mContext, "callevo_updatadialog", "layout"));
        setCanceledOnTouchOutside(false);
        TextView tvContent = (TextView) findViewById(AppConfig.resourceId(mContext, "tv_updata_content", "id"));
        // Null notes are shown as empty text.
        tvContent.setText(mContent == null ? "" : mContent);
        // 内容较长时在限定高度内滚动
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button btUpdata = (Button) findViewById(AppConfig.resourceId(mContext, "button_updata", "id"));
        Button btNext = (Button) findViewById(AppConfig.resourceId(mContext, "next_button_updata", "id"));
        btUpdata.setOnClickListener(this);
        btNext.setOnClickListener(this);
        btNext.setVisibility(mIsForced ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The dialog never dismisses itself here, so the listener must do that. With a null
        // listener, the buttons do nothing.
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
