package com.callevo.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callevo.config.Dataconfig;
import com.callevo.utils.Utils;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

public class UcSdkUtils {

    /**
     * context must be an Application, or the cast throws ClassCastException. The launch event is
     * posted to the main Looper, so this may run on a thread without one (FyGuideActivity's
     * set-up thread).
     */
    public static void Init(Context context) {
        // 初始化 SDK
        GismSDK.init(GismConfig
                // 初始化 Builder 设置 app 相关信息 app 名称及渠道
                .newBuilder((Application) context)
                .appID(Dataconfig.appid)
                .appName(Dataconfig.appname)
                .appChannel(Utils.getAgent(context))
                .build());

        // 延迟上报启动事件
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once per Init, 1500 ms after the SDK is set up, on the main thread.
                onLaunchApp();
            }
        }, 1500);

    }

    /**
     * 启动事件
     */
    private static void onLaunchApp() {
        // 上报应用启动事件
        GismSDK.onLaunchApp();
    }

    /**
     * 退出事件
     */
    static void onExitApp(Activity mActivity) {
        // mActivity is unused, and only the SDK-wide exit event is sent.
        GismSDK.onExitApp();
    }

    /**
     * 上报用户注册事件
     */
    static void Register(final String type) {
        // 上传事件
        GismSDK.onEvent(GismEventBuilder
                // 初始化注册事件 Builder
                .onRegisterEvent()
                // 注册是否成功
                .isRegisterSuccess(true)
                // 注册方式
                .registerType(type)
                .build());
    }

    /**
     * 上报支付事件
     */
    static void Purchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        // 上传应用内支付事件
        GismSDK.onEvent(GismEventBuilder
                // 初始化支付事件 Builder
                .onPayEvent()
                // 是否支付成功
                .isPaySuccess(true)
                // 支付金额
                .payAmount(amount)
                .build());
        // Payment is always reported as successful with only the amount. type, id and
        // channel appear only in this log line.
        Log.i("fy", "-----us--shangbao---------"+type+"---------"+id+"----------"+channel+"---------"+amount);

    }
}
