/*
 * Polls the server for one bill's payment result. A Runnable on a Handler bound to the calling
 * thread's Looper calls CalleVoRequest.checkPay after one second, then every 30 seconds, at most
 * six times. When a response carries code "0", it writes two journal entries, reports the purchase
 * through AdvertisementSdkUtils and stops polling. The handler, runnable and counter are static,
 * so only one bill is polled at a time, and starting a new poll cancels the previous one.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.callevo.activity.FyPayActivity;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.PayResult;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.statistics.AdvertisementSdkUtils;

import org.json.JSONException;

public class CheckThirdPayUtils {

    /**
     * Counts the checkPay calls made for the current bill; it is reset to zero on each start.
     */
    private static int checkPay_num = 0;
    private static Runnable runnable;
    private static Handler handler;

    /**
     * 轮询调用支付查询
     */
    public static void StartCheckThirdPay(final Context context, final String billno) {
        // Pending posts from an earlier bill must be removed before the static fields are
        // replaced, since afterwards the old runnable could no longer be cancelled.
        StopCheckThirdPayRunnable();
        checkPay_num = 0;
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Checks run at about 1 s, 31 s, 61 s, 91 s, 121 s and 151 s. The seventh run
                // posts nothing, so polling ends after that even without a success.
                if (checkPay_num < 6) {
                    CalleVoRequest.get().checkPay(context, billno, "", new CallBackString() {
                        @Override
                        public void onFailure(int code, String msg) {
                        }

                        @Override
                        public void onResponse(String reponse) {
                            try {
                                if (reponse != null) {
                                    PayResult payResult = JSONParse.parsePayResult(reponse);
                                    // Only code "0" counts as paid. Any other code, a null
                                    // response or a failure callback leaves the next scheduled
                                    // check in place.
                                    if (TextUtils.equals(payResult.getCode(), "0")) {
                                        String payType = "";
                                        // The label is chosen by substring and "alipay" is tested
                                        // first, so a value containing both words is labelled
                                        // Alipay. An empty or unmatched value gives an empty
                                        // label.
                                        if (!TextUtils.isEmpty(payResult.getPay_classic())) {
                                            if (payResult.getPay_classic().contains("alipay")) {
                                                payType = "支付宝支付";
                                            } else if (payResult.getPay_classic().contains("wechat")) {
                                                payType = "微信支付";
                                            } else {
                                                payType = "";
                                            }
                                        }
                                        FyPayActivity.Journal("CheckThirdPayUtils_1:" + reponse, 8000L, billno);
                                        // The amount is passed twice: as the string from
                                        // Utils.subZeroAndDot, and as that string parsed to a
                                        // double and cast to int, which drops any fraction (6.5
                                        // becomes 6).
                                        AdvertisementSdkUtils.Purchase(payResult.getSubject(),
                                                payResult.getSubject(),
                                                Utils.subZeroAndDot(payResult.getAmount()) + "",
                                                1,
                                                payType,
                                                "RMB",
                                                true,
                                                (int) Double.parseDouble(Utils.subZeroAndDot(payResult.getAmount())));
                                        FyPayActivity.Journal("CheckThirdPayUtils_2:" + reponse, 16000L, billno);
                                        // The next check was already posted when the request went
                                        // out, so this call removes that pending run.
                                        StopCheckThirdPayRunnable();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The count rises and the next run is posted right after sending, without
                    // waiting for the response.
                    checkPay_num++;
                    handler.postDelayed(runnable, 30000L);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }


    /**
     * 结束轮询调用支付查询
     */
    public static void StopCheckThirdPayRunnable() {
        // This only removes pending posts; a checkPay request already sent still delivers its
        // response.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
