/*
 * Reports activation, registration and purchase events to the Baidu BaiduAction SDK for the bd ad
 * type. Init configures the SDK with the app id and name from Dataconfig; Register and Purchase
 * then log named actions.
 */
package com.callevo.statistics;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.callevo.config.Dataconfig;

import org.json.JSONException;
import org.json.JSONObject;

class BdSdkUtils {

    static void Init(Context application) {
        BaiduAction.setPrintLog(true);
        // appid must be a decimal integer string, or parseInt throws NumberFormatException before
        // any other setup runs.
        BaiduAction.init(application, Integer.parseInt(Dataconfig.appid),
                Dataconfig.appname);
        // 设置渠道激活间隔(天)
        BaiduAction.setActivateInterval(application, 7);
        // 设置隐私保护策略开关(1开，0关闭)
        BaiduAction.setPrivacyStatus(1);

        // The arrays are built here, not taken from a permission callback, so the SDK is told
        // READ_PHONE_STATE was granted under request code 0.
        int[] grantResults = {PackageManager.PERMISSION_GRANTED};//上报读取手机状态权限已授予
        String[] basePermissions = {Manifest.permission.READ_PHONE_STATE};
        BaiduAction.onRequestPermissionsResult(0, basePermissions, grantResults);

    }


    /**
     * 注册
     */
    static void Register(String registerType) {
        BaiduAction.logAction("REGISTER");
        Log.i("yy", "-----bd--REGISTER---------");
    }

    /**
     * 上报支付数据
     */
    static void Purchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        try {
            // 支付事件
            JSONObject paramMap = new JSONObject();
            // The amount is multiplied by 100 before sending, e.g. amount 6 gives purchase_money
            // 600; only this field goes into the event.
            paramMap.put("purchase_money", amount * 100);
            BaiduAction.logAction("PURCHASE", paramMap);
            Log.i("yy", "-----bd--shangbao---------" + type + "---------" + id + "----------" + channel + "---------" + amount);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
