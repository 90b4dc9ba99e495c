/*
 * Picks a reporter by reading Dataconfig.advertisingtype afresh on every call rather than caching
 * it, so changing that field redirects all later events. Routing uses the keys tt, gdt, ks, uc and
 * bd. initChannelSdk has no uc or bd case, so those reporters are not initialized through it;
 * their public init methods stand apart. onResume and onPause pair up per activity, while
 * stopPageTracking is a separate hook that only uc uses.
 */
package sdk.report;

import android.app.Activity;
import android.content.Context;

import com.callevo.config.Dataconfig;

/**
 * Routes init, lifecycle and conversion events to one reporter, chosen by Dataconfig.advertisingtype. A
 * channel with no matching case reaches default, and nothing is sent.
 */
public class ChannelRouter {

    /**
     * Run this before the report methods for tt, gdt and ks, since those reporters send through
     * libraries that this call initializes.
     */
    public static void initChannelSdk(Context context) {
        // A string switch throws NullPointerException when Dataconfig.advertisingtype is null.
        switch (Dataconfig.advertisingtype) {
            case "tt":
                TtReporter.initTtSdk(context);
                break;
            case "gdt":
                GdtReporter.initGdtSdk(context);
                break;
            case "ks":
                KsReporter.initKsSdk(context);
                break;
            default:
                break;
        }
    }

    /**
     * Covers all five keys; each reporter decides what, if anything, of userId it sends, and the
     * Baidu and GDT reporters drop it entirely.
     */
    public static void reportRegister(String userId) {
        switch (Dataconfig.advertisingtype) {
            case "tt":
                TtReporter.reportTtRegister(userId);
                break;
            case "gdt":
                GdtReporter.reportGdtRegister(userId);
                break;
            case "ks":
                KsReporter.reportKsRegister(userId);
                break;
            case "uc":
                UcReporter.reportUcRegister(userId);
                break;
            case "bd":
                BaiduReporter.reportBaiduRegister(userId);
                break;
            default:
                break;
        }
    }

    /**
     * All eight arguments are passed unchanged, and each reporter chooses what it sends: for a
     * total of 12, Baidu and GDT send 1200, Kuaishou sends 12, and TtReporter forwards every
     * field.
     */
    public static void reportPurchase(String userId, String productName, String orderId, int number, String unit, String mExtra, boolean mPaidOrder, int mTotalPrice) {
        switch (Dataconfig.advertisingtype) {
            case "tt":
                TtReporter.reportTtPurchase(userId, productName, orderId, number, unit, mExtra, mPaidOrder, mTotalPrice);
                break;
            case "gdt":
                GdtReporter.reportGdtPurchase(userId, productName, orderId, number, unit, mExtra, mPaidOrder, mTotalPrice);
                break;
            case "ks":
                KsReporter.reportKsPurchase(userId, productName, orderId, number, unit, mExtra, mPaidOrder, mTotalPrice);
                break;
            case "uc":
                UcReporter.reportUcPurchase(userId, productName, orderId, number, unit, mExtra, mPaidOrder, mTotalPrice);
                break;
            case "bd":
                BaiduReporter.reportBaiduPurchase(userId, productName, orderId, number, unit, mExtra, mPaidOrder, mTotalPrice);
                break;
            default:
                break;
        }
    }

    /**
     * For gdt this logs a START_APP action, so every activity resume counts, not only the first
     * launch; uc and bd send nothing here.
     */
    public static void onResume(Activity activity) {
        switch (Dataconfig.advertisingtype) {
            case "tt":
                TtReporter.onResumeTt(activity);
                break;
            case "gdt":
                GdtReporter.reportStartApp(activity);
                break;
            case "ks":
                KsReporter.onPageResume(activity);
                break;
            case "uc":
            case "bd":
                break;
            default:
                break;
        }
    }

    /**
     * The gdt case reaches an empty method, and uc does nothing here because its exit is reported
     * only through stopPageTracking.
     */
    public static void onPause(Activity activity) {
        switch (Dataconfig.advertisingtype) {
            case "tt":
                TtReporter.onPauseTt(activity);
                break;
            case "gdt":
                GdtReporter.onPauseNoop(activity);
                break;
            case "ks":
                KsReporter.onPagePause(activity);
                break;
            case "uc":
            case "bd":
                break;
            default:
                break;
        }
    }

    /**
     * Only uc reacts: UcReporter.onPauseUc reports an app exit to GismSDK, so each call ends that
     * channel's session.
     */
    public static void stopPageTracking(Activity activity){
        switch (Dataconfig.advertisingtype) {
            case "uc":
                UcReporter.onPauseUc(activity);
                break;
            default:
                break;
        }
    }
}
