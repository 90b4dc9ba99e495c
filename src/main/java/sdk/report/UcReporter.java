package sdk.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.callevo.config.Dataconfig;
import com.callevo.utils.Utils;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

public class UcReporter {


    public static void initUcSdk(Context context) {
        // The context is cast to Application. Any other Context type throws ClassCastException.
        GismSDK.init(GismConfig.newBuilder((Application) context)
                .appID(Dataconfig.appid)
                .appName(Dataconfig.appname)
                .appChannel(Utils.getAgent(context))
                .build());

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. GismSDK.onLaunchApp runs 1500 ms after init.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finishInit();
            }
        }, 1500);

    }


    static void reportUcRegister(String userId) {
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true) //register is successful
                .registerType(userId)
                .build()); //report the register event
    }

    static void reportUcPurchase(String userId, String productName, String orderId, int number, String unit, String mExtra, boolean mPaidOrder, int mTotalPrice) {
        // The pay event is always marked successful, and the amount is not scaled.
        GismSDK.onEvent(GismEventBuilder.onPayEvent()
                .isPaySuccess(true) // place the order successfully
                .payAmount(mTotalPrice) // in yuan
                .build()); //report the payed event
        Log.i("fy", "-----us--shangbao---------" + userId + "---------" + orderId + "----------" + mExtra + "---------" + mTotalPrice);
    }


    private static void finishInit() {
        GismSDK.onLaunchApp();
    }


    /**
     * The activity is not used, and stop applies to the whole analytics session. Only
     * ChannelRouter.stopPageTracking calls this.
     */
    static void onPauseUc(Activity activity) {
        GismSDK.onExitApp();
    }
}
