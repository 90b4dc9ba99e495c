/*
 * Wraps GDTAction for the gdt channel. initGdtSdk passes the app id, the app name and the agent
 * string from Utils, and ChannelRouter then forwards register, purchase and resume events as named
 * actions. Only purchase attaches a JSON payload.
 */
package sdk.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.callevo.config.Dataconfig;
import com.callevo.utils.Utils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

class GdtReporter {


    static void initGdtSdk(Context context) {
        GDTAction.init(context, Dataconfig.appid, Dataconfig.appname, Utils.getAgent(context));
    }



    static void reportGdtRegister(String userId) {
        GDTAction.logAction("REGISTER");
    }


    static void reportGdtPurchase(String userId, String productName, String orderId, int number, String unit, String mExtra, boolean mPaidOrder, int mTotalPrice) {
        try {
            // A purchase sends two actions in order, ADD_TO_CART without params and then PURCHASE;
            // the first is already sent even if building params later fails.
            GDTAction.logAction("ADD_TO_CART");
            JSONObject params = new JSONObject();
            // value is the price times 100, so a total of 12 becomes 1200, and name carries the
            // product name.
            params.put("value", mTotalPrice * 100);
            params.put("name", productName);
            GDTAction.logAction("PURCHASE", params);
            Log.i("fy", "-----gdt--shangbao---------" + userId + "---------" + orderId + "----------" + mExtra + "---------" + mTotalPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }






    /**
     * ChannelRouter calls this from onResume, so START_APP is logged on each activity resume.
     */
    static void reportStartApp(Activity activity) {
        GDTAction.logAction("START_APP");
    }

    static void onPauseNoop(Activity activity) {
        // No-op functionality
    }
}
