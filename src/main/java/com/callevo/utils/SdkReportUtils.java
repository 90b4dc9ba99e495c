/*
 * Sends one analytics event carrying the current server id, extra data and, for payment events,
 * the amount. The three public static fields are shared state that callers set before calling
 * Report. Their values are read into the data object when Report runs, not when the request goes
 * out. The request is posted to a Handler, and its responses and any exceptions are ignored.
 */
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

    public static String serverid = "";
    public static String ext = "";
    public static String amount = "";

    public static void Report(Context context, String eventType) {

        // A null context ends the call after a log line, so no event is sent.
        if (context == null) {
            Log.i("fy", "Report context is null");
            return;
        }

        SdkReportData data = new SdkReportData();
        data.setEvent(eventType);
        data.setServerid(serverid);
        data.setExt(ext);

        // eventType must be non-null, because a switch on a null String throws
        // NullPointerException. The amount is attached only for the six payment events.
        switch (eventType) {
            case "order":
            case "opuppay":
            case "paytype":
            case "jumppay":
            case "paysuc":
            case "recharge":
                data.setAmount(amount);
                break;
        }

        // new Handler() binds to the calling thread's looper, so Report must run on a thread that
        // has one; a zero delay still defers the request until the current message finishes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    CalleVoRequest.get().startReport(context, data, new CallBackString() {
                        public void onFailure(int code, String res) {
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
