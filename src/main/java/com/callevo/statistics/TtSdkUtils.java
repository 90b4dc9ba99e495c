/*
 * Reports page lifecycle, registration and purchases to the ByteDance AppLog SDK. Init builds an
 * InitConfig from the app id and channel and enables play, A/B tests and auto start before
 * AppLog.init. Resume and pause forward the activity to AppLog, and the event methods go through
 * GameReportHelper.
 */
package com.callevo.statistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.callevo.config.Dataconfig;
import com.callevo.utils.Utils;

public class TtSdkUtils {

    static void Init(Context application) {
        final InitConfig config = new InitConfig(Dataconfig.appid, Utils.getAgent(application)); // 参数：AppId，渠道
        config.setUriConfig(0); // 域名类型
        config.setEnablePlay(true);
        config.setAbEnable(true); // 开启ab测试
        config.setAutoStart(true); // 自动启动采集模块
        AppLog.init(application, config);
    }

    /**
     * 页面恢复
     */
    static void onResume(Activity mActivity) {
        AppLog.onResume(mActivity);
    }

    /**
     * 页面暂停
     */
    static void onPause(Activity mActivity) {
        AppLog.onPause(mActivity);
    }

    /**
     * 注册
     */
    static void Register(String registerType) {
        // Registration is always reported as successful, with registerType as the method.
        GameReportHelper.onEventRegister(registerType, true);
    }

    /**
     * 上报支付数据
     */
    static void Purchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        // All eight purchase arguments pass through unchanged, so amount is sent as given, not
        // scaled.
        GameReportHelper.onEventPurchase(type,name,id,num,channel,currency,isSuccess,amount);
        Log.i("fy", "-----tt--shangbao---------"+type+"---------"+id+"----------"+channel+"---------"+amount);
    }


}
