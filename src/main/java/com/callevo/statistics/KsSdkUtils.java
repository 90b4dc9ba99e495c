/*
 * Forwards lifecycle, registration and payment to the Kuaishou TurboAgent SDK. Init builds the
 * config with the app id, name and channel and with debug on. It then reports app activation right
 * away, so each Init call reports one activation.
 */
package com.callevo.statistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.callevo.config.Dataconfig;
import com.callevo.utils.Utils;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

class KsSdkUtils {

    static void Init(Context application) {
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(application)
                .setAppId(Dataconfig.appid) //app唯一标识
                .setAppName(Dataconfig.appname) //app名字
                .setAppChannel(Utils.getAgent(application))  //渠道唯一标识
                .setEnableDebug(true)
                .build());
        TurboAgent.onAppActive();
    }

    /**
     * 页面恢复
     */
    static void onResume(Activity mActivity) {
        TurboAgent.onPageResume(mActivity);
    }

    /**
     * 页面暂停
     */
    static void onPause(Activity mActivity) {
        TurboAgent.onPagePause(mActivity);
    }

    /**
     * 注册
     */
    static void Register(String registerType) {
        TurboAgent.onRegister();
    }

    /**
     * 上报支付数据
     */
    static void Purchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        // The raw amount is passed, with no scaling by 100 as in the bd and gdt helpers; the other
        // arguments appear only in the log line.
        TurboAgent.onPay(amount);
        Log.i("fy", "-----ks--shangbao---------"+type+"---------"+id+"----------"+channel+"---------"+amount);
    }

}
