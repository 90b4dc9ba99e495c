package com.callevo.activity;

import android.app.Activity;
import android.os.Handler;

import com.callevo.utils.Utils;

/**
 * SDK 页面的基类：提示和给 handler 发消息的便捷方法。
 */
public class FyBaseActivity extends Activity {

    /**
     * 显示提示，同 Utils.showMsg
     */
    public void showMsg(String msg, boolean isShort) {
        Utils.showMsg(this, msg, isShort);
    }

    /**
     * 给handler发送消息，同 Utils.sendData
     */
    public void sendData(int what, Object obj, Handler handler) {
        Utils.sendData(what, obj, handler);
    }
}
