/*
 * Sends conversion events through BaiduAction for the "bd" channel. initBaiduSdk sets the library
 * up once from Dataconfig; after that, ChannelRouter calls the two package-private report methods.
 * A registration goes out as a bare action, and a purchase carries only an amount in a JSON
 * object.
 */
package sdk.report;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;

import org.json.JSONException;
import org.json.JSONObject;

import com.callevo.config.Dataconfig;

public class BaiduReporter {


    public static void initBaiduSdk(Context context) {
        BaiduAction.setPrintLog(true);
        // Integer.parseInt throws NumberFormatException when Dataconfig.appid is not a decimal int,
        // and the steps below it are then skipped.
        BaiduAction.init(context, Integer.parseInt(Dataconfig.appid), Dataconfig.appname);
        BaiduAction.setActivateInterval(context, 7);
        int privacyStatus = 1;
        BaiduAction.setPrivacyStatus(privacyStatus);
        BaiduAction.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
    }


    /**
     * userId is accepted but not sent; only the REGISTER action name reaches the library.
     */
    static void reportBaiduRegister(String userId) {
        BaiduAction.logAction("REGISTER");
        Log.i("yy", "-----bd--REGISTER---------");
    }


    static void reportBaiduPurchase(String userId, String productName, String orderId, int number, String unit, String mExtra, boolean mPaidOrder, int mTotalPrice) {
        try {
            JSONObject params = new JSONObject();
            // The price is scaled by 100 before sending, so a total of 6 goes out as 600; the int
            // product wraps for totals above 21474836.
            params.put("purchase_money", mTotalPrice * 100);
            BaiduAction.logAction("PURCHASE", params);
            Log.i("yy", "-----bd--shangbao---------" + userId + "---------" + orderId + "----------" + mExtra + "---------" + mTotalPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
