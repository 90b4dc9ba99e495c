package com.callevo.statistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.callevo.config.Dataconfig;
import com.callevo.utils.Utils;

/**
 * The class is public, but its methods are package-private, so callers outside the package still
 * go through AdvertisementSdkUtils.
 */
public class TtSdkUtils {

    static void Init(Context Application) {
        final InitConfig config = new InitConfig(Dataconfig.appid, Utils.getAgent(Application)); // 参数：AppId，渠道
        config.setUriConfig(0); // 域名类型
        config.setEnablePlay(true);
        config.setAbEnable(true); // 开启ab测试
        config.setAutoStart(true); // 自动启动采集模块
        AppLog.init(Application, config);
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
        // Registration is always reported as successful, with registerType passed as given.
        GameReportHelper.onEventRegister(registerType, true);
    }

    /**
     * 上报支付数据
     */
    static void Purchase(String orderId, String name, String product, int currencyAmount, String currencyType, String virtualCurrencyAmount, boolean paymentType, int amount) {
        // The only backend that forwards all eight purchase arguments unchanged. amount is not
        // scaled.
        GameReportHelper.onEventPurchase(orderId,name,product,currencyAmount,currencyType,virtualCurrencyAmount,paymentType,amount);
        Log.i("fy", "-----tt--shangbao---------"+orderId+"---------"+product+"----------"+currencyType+"---------"+amount);
    }


}
