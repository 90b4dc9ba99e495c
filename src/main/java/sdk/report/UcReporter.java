package sdk.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.callevo.utils.ChannelUtils;

import sdk.config.AppConfig;
import sdk.uc.analytics.UcAnalytics;
import sdk.uc.analytics.UcAnalyticsConfig;
import sdk.uc.analytics.UcAnalyticsEvent;

public class UcReporter {


    public static void initUcSdk(Context context) {
        // The context is cast to Application. Any other Context type throws ClassCastException.
        UcAnalytics.init(UcAnalyticsConfig.newBuilder((Application) context)
                .setAppId(AppConfig.appId)
                .setAppName(AppConfig.appName)
                .setAppChannel(ChannelUtils.getChannel(context))
                .build());

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. UcAnalytics.start runs 1500 ms after init.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finishInit();
            }
        }, 1500);

    }


    static void reportUcRegister(String userId) {
        UcAnalytics.onEvent(UcAnalyticsEvent.registerEvent()
                .setSuccess(true) //register is successful
                .setUserId(userId)
                .build()); //report the register event
    }

    static void reportUcPurchase(String userId, String productName, String orderId, int number, String unit, String mExtra, boolean mPaidOrder, int mTotalPrice) {
        // The pay event is always marked successful, and the amount is not scaled.
        UcAnalytics.onEvent(UcAnalyticsEvent.payEvent()
                .setSuccess(true) // place the order successfully
                .setAmount(mTotalPrice) // in yuan
                .build()); //report the payed event
        Log.i("fy", "-----us--shangbao---------" + userId + "---------" + orderId + "----------" + mExtra + "---------" + mTotalPrice);
    }


    private static void finishInit() {
        UcAnalytics.start();
    }


    /**
     * The activity is not used, and stop applies to the whole analytics session. Only
     * ChannelRouter.stopPageTracking calls this.
     */
    static void onPauseUc(Activity activity) {
        UcAnalytics.stop();
    }
}
