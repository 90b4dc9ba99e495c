/*
 * Application subclass that, only when SDKHelper.isBackground reports true, loads config data,
 * keeps the application context for getContext, and reads the channel from HumeSDK when the
 * advertising type is "tt", copying it into AppConfig.ver_id. In any other case getContext returns
 * null. oaid is never assigned here, and isSupportOaid changes only through its setter.
 */
package com.callevo.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.SDKHelper;

import com.bytedance.hume.readapk.HumeSDK;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.utils.ConfigUtils;

public class FyApplication extends Application {
    private static Context context;
    public static String tt_channel;
    public static String oaid;
    private static boolean isSupportOaid;

    public void onCreate() {
        // When isBackground is false, the base setup still runs but context, config and channel
        // stay unset.
        if (!SDKHelper.isBackground(this)) {
            super.onCreate();
            return;
        }
        super.onCreate();
        context = getApplicationContext();
        ConfigUtils.initConfigData(getApplicationContext());
        if (TextUtils.equals(Dataconfig.advertisingtype, "tt")) {
            tt_channel = HumeSDK.getChannel(getContext());
            AppConfig.ver_id = tt_channel;
            Log.i("fy", "tt_channel---" + tt_channel);
        }
    }

    public static Context getContext() {
        return context;
    }


    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static String getTt_channel() {
        return tt_channel;

    }

    public static String getOaid() {
        return oaid;

    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        FyApplication.isSupportOaid = isSupportOaid;
    }

}
