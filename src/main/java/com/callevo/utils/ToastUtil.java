/*
 * Wraps Toast so any thread can show a message: showToast shows it at once on the main thread or
 * posts it to the main looper.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示工具：new ToastUtil(context).showToast(msg, isShort)
 */
public class ToastUtil {

    /**
     * Kept exactly as passed; it is not turned into the application context.
     */
    private Context mContext;

    public ToastUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Shows a plain system toast. Short notices ("初始化成功", "请先初始化SDK！") pass true and stay
     * briefly; errors and instructions pass false and stay longer. Callable from any thread: off
     * the main thread the toast is posted to the main looper. A null context or empty text shows
     * nothing.
     *
     * @param msg     提示内容
     * @param isShort true 短时间显示，false 长时间显示
     */
    public void showToast(final String msg, final boolean isShort) {
        if (mContext == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from building or showing the toast is printed and swallowed,
                    // so a failed toast never reaches the caller.
                    Toast.makeText(mContext, msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // A posted toast runs later, and a failure at that point is caught inside run.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
