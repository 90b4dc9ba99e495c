/*
 * Keeps one floating view per process in static fields and picks FyFloatView or FyFloatView2
 * according to whether AppConfig.sdkversion starts with "df" or "hf". Construct the manager first
 * so the context is stored, then call intview to build the view. After that, showFloat, hideFloat
 * and destroyFloat act on the view matching the current prefix. Any other prefix makes every call
 * do nothing.
 */
package com.callevo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.callevo.config.AppConfig;
import com.callevo.view.FyFloatView;
import com.callevo.view.FyFloatView2;

public class FloatManager {
    private static Context mContext;
    private static FyFloatView mFloatView;
    private static FyFloatView2 mFloatView2;

    /**
     * The context is static, so a new instance replaces it for all later view creation.
     */
    public FloatManager(Context context) {
        mContext = context;
    }

    public static void intview(){
        Log.i("fy","--HANDLER_TYPE_HIDE_LOGO--FloatManager intview");
        // Only intview defaults a null or empty version to "df". The other methods call startsWith
        // directly, so sdkversion must already be set.
        if(TextUtils.isEmpty(AppConfig.sdkversion)){
            AppConfig.sdkversion = "df";
        }
        if(AppConfig.sdkversion.startsWith("df")){
            // A view is built only when none exists and a context is stored; repeated calls reuse
            // it.
            if(mFloatView == null){
                if(mContext != null){
                    mFloatView = new FyFloatView(mContext);
                }
            }
        }else if(AppConfig.sdkversion.startsWith("hf")) {
            if(mFloatView2 == null){
                if(mContext != null){
                    mFloatView2 = new FyFloatView2(mContext);
                }
            }
        }
    }

    public static void showFloat(){
        // Showing requires userfloat to be exactly "1"; it must not be null.
        if(!AppConfig.userfloat.equals("1")){
            return;
        }
        if(AppConfig.sdkversion.startsWith("df")){
            if(mFloatView != null){
                mFloatView.show();
            }
        }else if(AppConfig.sdkversion.startsWith("hf")){
            if(mFloatView2 != null){
                mFloatView2.show();
            }
        }


    }

    public static void hideFloat(){
        if(AppConfig.sdkversion.startsWith("df")){
            if(mFloatView != null){
                mFloatView.hide();
            }
        }else if(AppConfig.sdkversion.startsWith("hf")){
            if(mFloatView2 != null){
                mFloatView2.hide();
            }
        }
    }

    public static void destroyFloat(){
        if(AppConfig.sdkversion.startsWith("df")){
            if(mFloatView != null){
                mFloatView.destroy();
            }
            // Clearing the reference lets the next intview create a fresh view.
            mFloatView = null;
        }else if(AppConfig.sdkversion.startsWith("hf")){
            if(mFloatView2 != null){
                mFloatView2.destroy();
            }
            mFloatView2 = null;
        }


    }
}
