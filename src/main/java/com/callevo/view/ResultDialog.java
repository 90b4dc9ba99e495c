/*
 * Shows a result message in a dialog and, three seconds after construction, tells the listener to
 * close it. The countdown starts in the constructor, whether or not show() is ever called, and
 * only its finish does anything. The message text and title colour are applied in onCreate.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callevo.config.AppConfig;

public class ResultDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mView;

    private ResultListener mListener;
    private String mText;

    public ResultDialog(Context context, int theme, String text, ResultListener listener) {
        super(context, theme);
        this.mContext = context;
        mText = text;
        mListener = listener;
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        mView = mLayoutInflater.inflate(AppConfig.resourceId(mContext,"callevo_recharge_result", "layout"), null);
        // 3000 ms in total with a tick every 1000 ms. onTick is empty, so the only effect is one
        // onFinish about three seconds later, which sends close to the listener.
        TimeCount time = new TimeCount(3000, 1000);// 构造CountDownTimer对象
        time.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(mView);
        TextView tv_top = (TextView) this.findViewById(AppConfig.resourceId(mContext,"tv_title", "id"));
        tv_top.setTextColor(AppConfig.getColor(mContext,"callevo_colors"));
        Button button = (Button) this.findViewById(AppConfig.resourceId(mContext,"resultbutton", "id"));
        TextView result = (TextView) this.findViewById(AppConfig.resourceId(mContext,"result", "id"));
        result.setText(mText);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    public interface ResultListener {
        void onClick(String args);
    }

    /**
     * Inner class so onFinish can reach the dialog's listener. That listener must be non-null when
     * the timer ends, even if the dialog was never shown or was already dismissed.
     */
    class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mListener.onClick("close");
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

}
