package com.callevo.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.callevo.http.CallBackString;
import com.callevo.model.SdkReportData;
import com.callevo.sdk.CalleVoRequest;

/**
 * 上报事件
 */
public class SdkReportUtils {

    /**
     * These static values are read each time Report runs, so set them beforehand.
     */
    public static String serverid = "";
    public static String ext = "";
    public static String amount = "";

    public static void Report(Context context, String evenType) {

        if (context == null) {
            Log.i("fy", "Report context is null");
            return;
        }

        SdkReportData data = new SdkReportData();
        data.setEvent(evenType);
        data.setServerid(serverid);
        data.setExt(ext);

        int i = -1;

        // evenType must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (evenType) {
            case "order": i = 0; break;
            case "opuppay": i = 1; break;
            case "paytype": i = 2; break;
            case "jumppay": i = 3; break;
            case "paysuc": i = 4; break;
            case "recharge": i = 5; break;
        }

        // The amount is attached only for the six payment events above.
        if (i == 0 || i == 1 || i == 2 || i == 3 || i == 4 || i == 5){
            data.setAmount(amount);
        }

        // new Handler() needs a Looper on the calling thread. Request errors and responses are
        // ignored.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    CalleVoRequest.get().startReport(context, data, new CallBackString() {
                        public void onFailure(int i, String res) {
                        }
                        public void onResponse(String ret) {
                        }
                    });
                } catch (Exception e) {
                }
            }
        }, 0);
    }
}
