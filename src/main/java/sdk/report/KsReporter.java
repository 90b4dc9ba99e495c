/*
 * Drives TurboAgent for the ks channel. initKsSdk builds a TurboConfig with debug enabled and at
 * once reports app activation. ChannelRouter then passes register, pay and page resume/pause
 * events straight through, and no state is kept here.
 */
package sdk.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.callevo.config.Dataconfig;
import com.callevo.utils.Utils;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

class KsReporter {


    static void initKsSdk(Context context) {
        TurboConfig.TurboConfigBuilder builder = TurboConfig.TurboConfigBuilder.create(context);
        TurboAgent.init(builder
                .setAppId(Dataconfig.appid)
                .setAppName(Dataconfig.appname)
                .setAppChannel(Utils.getAgent(context))
                .setEnableDebug(true)
                .build()
        );
        // Activation is sent right after init, so each call to initKsSdk reports one activation.
        TurboAgent.onAppActive();
    }

    static void reportKsRegister(String userId) {
        TurboAgent.onRegister();
    }

    static void reportKsPurchase(String userId, String productName, String orderId, int number, String unit, String mExtra, boolean mPaidOrder, int mTotalPrice) {
        // Only the amount is sent, and it is unscaled: a total of 12 goes out as 12, while the
        // Baidu and GDT reporters would send 1200.
        TurboAgent.onPay(mTotalPrice);
        Log.i("fy", "-----ks--shangbao---------" + userId + "---------" + orderId + "----------" + mExtra + "---------" + mTotalPrice);
    }

    static void onPageResume(Activity activity) {
        TurboAgent.onPageResume(activity);
    }

    static void onPagePause(Activity activity) {
        TurboAgent.onPagePause(activity);
    }
}
