/*
 * Forwards ad-attribution calls to one SDK helper picked by Dataconfig.advertisingtype, which is
 * read again on every call. Each method is a string switch whose matching case passes its
 * arguments on unchanged. A value that a method has no case for does nothing, and a null value
 * makes the switch throw NullPointerException.
 */
package com.callevo.statistics;

import android.app.Activity;
import android.content.Context;

import com.callevo.config.Dataconfig;

public class AdvertisementSdkUtils {

    /**
     * Sets up the SDK for tt, gdt, ks or bd; for uc nothing runs here.
     */
    public static void Init(Context application) {
        switch (Dataconfig.advertisingtype) {
            case "tt":
                TtSdkUtils.Init(application);
                break;
            case "gdt":
                GdtSdkUtils.Init(application);
                break;
            case "ks":
                KsSdkUtils.Init(application);
                break;
            case "bd":
                BdSdkUtils.Init(application);
                break;

        }

    }

    /**
     * Only tt, gdt and ks take per-activity resume, and the same three handle onPause.
     */
    public static void onResume(Activity mActivity) {
        switch (Dataconfig.advertisingtype) {
            case "tt":
                TtSdkUtils.onResume(mActivity);
                break;
            case "gdt":
                GdtSdkUtils.onResume(mActivity);
                break;
            case "ks":
                KsSdkUtils.onResume(mActivity);
                break;

        }
    }

    public static void onPause(Activity mActivity) {
        switch (Dataconfig.advertisingtype) {
            case "tt":
                TtSdkUtils.onPause(mActivity);
                break;
            case "gdt":
                GdtSdkUtils.onPause(mActivity);
                break;
            case "ks":
                KsSdkUtils.onPause(mActivity);
                break;

        }
    }

    /**
     * Only uc gets an exit report; other types ignore this call.
     */
    public static void onExitApp(Activity mActivity) {
        switch (Dataconfig.advertisingtype) {
            case "uc":
                UcSdkUtils.onExitApp(mActivity);
                break;

        }
    }


    /**
     * All five types report registration. tt and uc send type as the registration method, while
     * bd, gdt and ks do not send it.
     */
    public static void Register(String type) {
        switch (Dataconfig.advertisingtype) {
            case "tt":
                TtSdkUtils.Register(type);
                break;
            case "gdt":
                GdtSdkUtils.Register(type);
                break;
            case "ks":
                KsSdkUtils.Register(type);
                break;
            case "bd":
                BdSdkUtils.Register(type);
                break;
            case "uc":
                UcSdkUtils.Register(type);
                break;

        }
    }

    /**
     * All five types take the same eight arguments, and each helper chooses what to send: for
     * amount 6, bd and gdt send 600, while tt, ks and uc send 6.
     */
    public static void Purchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        switch (Dataconfig.advertisingtype) {
            case "tt":
                TtSdkUtils.Purchase(type, name, id, num, channel, currency, isSuccess, amount);
                break;
            case "gdt":
                GdtSdkUtils.Purchase(type, name, id, num, channel, currency, isSuccess, amount);
                break;
            case "ks":
                KsSdkUtils.Purchase(type, name, id, num, channel, currency, isSuccess, amount);
                break;
            case "bd":
                BdSdkUtils.Purchase(type, name, id, num, channel, currency, isSuccess, amount);
                break;
            case "uc":
                UcSdkUtils.Purchase(type, name, id, num, channel, currency, isSuccess, amount);
                break;

        }
    }

}
