package sdk.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.callevo.utils.ChannelUtils;
import com.qq.gdt.action.a_2;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.config.AppConfig;

class GdtReporter {


    static void initGdtSdk(Context context) {
        a_2.a(context, AppConfig.appId, AppConfig.appName, ChannelUtils.getChannel(context));
    }



    /**
     * userId is ignored; only the event name is sent.
     */
    static void reportGdtRegister(String userId) {
        a_2.a("REGISTER");
    }


    static void reportGdtPurchase(String userId, String productName, String orderId, int number, String unit, String mExtra, boolean mPaidOrder, int mTotalPrice) {
        try {
            // ADD_TO_CART is sent first, so every purchase logs both events. It is still sent if
            // building the PURCHASE params throws.
            a_2.a("ADD_TO_CART");
            JSONObject params = new JSONObject();
            // The value is the total times 100, e.g. 6 becomes 600. Int overflow wraps above
            // 21474836.
            params.put("value", mTotalPrice * 100);
            params.put("name", productName);
            a_2.a("PURCHASE", params);
            Log.i("fy", "-----gdt--shangbao---------" + userId + "---------" + orderId + "----------" + mExtra + "---------" + mTotalPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }






    static void reportStartApp(Activity activity) {
        a_2.a("START_APP");
    }

    static void onPauseNoop(Activity activity) {
        // No-op functionality
    }
}
