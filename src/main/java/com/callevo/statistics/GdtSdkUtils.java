/*
 * Reports app start, registration and purchases to the Tencent GDTAction SDK. Init sets it up with
 * the app id and name and with the channel from Utils.getAgent. Resume logs START_APP each time an
 * activity resumes; pause does nothing.
 */
package com.callevo.statistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.callevo.config.Dataconfig;
import com.callevo.utils.Utils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

class GdtSdkUtils {

    static void Init(Context application) {
        GDTAction.init(application, Dataconfig.appid, Dataconfig.appname, Utils.getAgent(application));
    }

    /**
     * 启动事件
     */
    static void onResume(Activity mActivity) {
        GDTAction.logAction("START_APP");
    }

    static void onPause(Activity mActivity) {

    }

    /**
     * 注册
     */
    static void Register(String registerType) {
        GDTAction.logAction("REGISTER");
    }

    /**
     * 上报支付数据
     */
    static void Purchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        try {
            // 加购事件
            GDTAction.logAction("ADD_TO_CART");
            // 支付事件
            JSONObject paramMap = new JSONObject();
            // Each purchase logs ADD_TO_CART, then PURCHASE. value is amount times 100, e.g. 6
            // gives 600, and the item name is attached.
            paramMap.put("value", amount*100);
            paramMap.put("name", name);
            GDTAction.logAction("PURCHASE", paramMap);
            Log.i("fy", "-----gdt--shangbao---------"+type+"---------"+id+"----------"+channel+"---------"+amount);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
