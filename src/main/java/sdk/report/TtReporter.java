/*
 * Uses AppLog for the tt channel. initTtSdk builds an InitConfig with the agent string as channel
 * and auto start on, and GameReportHelper sends register and purchase events. onResumeTt and
 * onPauseTt bracket each activity's visible period through ChannelRouter.
 */
package sdk.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.callevo.config.Dataconfig;
import com.callevo.utils.Utils;

public class TtReporter {


    static void initTtSdk(Context context) {
        final InitConfig config = new InitConfig(Dataconfig.appid, Utils.getAgent(context));
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
    }


    static void reportTtRegister(String userId) {
        // The registration is always reported as successful, with userId passed as the first
        // argument.
        GameReportHelper.onEventRegister(userId, true);
    }


    static void reportTtPurchase(String userId, String productName, String orderId, int number, String unit, String mExtra, boolean mPaidOrder, int mTotalPrice) {
        // All eight purchase fields are forwarded unchanged, including mPaidOrder and an unscaled
        // mTotalPrice, so this is the only reporter that sends the full order detail.
        GameReportHelper.onEventPurchase(userId, productName, orderId, number, unit, mExtra, mPaidOrder, mTotalPrice);
        Log.i("fy", "-----tt--shangbao---------" + userId + "---------" + orderId + "----------" + mExtra + "---------" + mTotalPrice);
    }


    static void onResumeTt(Activity activity) {
        AppLog.onResume(activity);
    }


    static void onPauseTt(Activity activity) {
        AppLog.onPause(activity);
    }


}
