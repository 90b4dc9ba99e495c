/*
 * Reads the asset file hnsb_config.json and copies its settings into static fields of Dataconfig
 * and WebApi, so it must run before code that reads those fields. The "channel" object supplies
 * flags and app identifiers. The "sdk" object chooses the server host, the SDK key and three
 * protocol URLs. The channel section is applied first because the host choice reads
 * Dataconfig.istest. A missing file, a read error or invalid JSON makes getConfigData return null,
 * which leaves every field unchanged.
 */
package com.callevo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.callevo.config.Dataconfig;
import com.callevo.config.WebApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {

    private static final String TAG = ConfigUtils.class.getSimpleName();

    /**
     * 使用getAssets()读取asset文件夹下的配置文件
     *
     * @param context
     */
    public static void initConfigData(final Context context) {
        JSONObject jsonObject = getConfigData(context);
        if (jsonObject != null) {
            //获取配置数据
            JSONObject jsonConfig = jsonObject.optJSONObject("channel");
            if (jsonConfig != null) {
                // optString returns "" for a missing key, so absent flags overwrite earlier values
                // with empty strings. optInt gives 0 when jiuyou_gameId is absent.
                Dataconfig.isdebug = jsonConfig.optString("isdebug");
                Dataconfig.istest = jsonConfig.optString("istest");
                Dataconfig.gameChannelID = jsonConfig.optString("gameChannelID");
                Dataconfig.isrhsdk = jsonConfig.optString("isrhsdk");
                Dataconfig.simulator = jsonConfig.optString("simulator");
                // Unlike the other flags, isopenguide defaults to "0" when it is missing or empty.
                if (TextUtils.isEmpty(jsonConfig.optString("isopenguide"))) {
                    Dataconfig.isopenguide = "0";
                } else {
                    Dataconfig.isopenguide = jsonConfig.optString("isopenguide");
                }
                Dataconfig.advertisingtype = jsonConfig.optString("advertisingtype");
                Dataconfig.appid = jsonConfig.optString("appid");
                Dataconfig.appname = jsonConfig.optString("appname");
                Dataconfig.jiuyou_gameId = jsonConfig.optInt("jiuyou_gameId");
            }

            JSONObject jsonSdk = jsonObject.optJSONObject("sdk");
            if (jsonSdk != null) {
                // A non-empty "host" sets both HOST and ROLEINFOHOST to it. Without one, istest
                // "1" switches both to the test hosts, and any other value keeps WebApi's current
                // hosts.
                if (TextUtils.isEmpty(jsonSdk.optString("host"))) {
                    //未配置域名，判断是否是测试包
                    if (TextUtils.equals(Dataconfig.istest, "1")) {
                        WebApi.HOST = WebApi.TESTHOST;
                        WebApi.ROLEINFOHOST = WebApi.TESTROLEINFOHOST;
                    }
                } else {
                    //配置了域名则使用配置的地址
                    WebApi.HOST = jsonSdk.optString("host");
                    WebApi.ROLEINFOHOST = WebApi.HOST;
                }

                // This runs after the host is settled, so a configured host whose text contains
                // "test" (case-sensitive) also selects the test SDK key.
                if (WebApi.HOST.contains("test")) {
                    WebApi.SDKKEY = WebApi.TESTSDKKEY;
                }

                // Each protocol URL falls back to Utils.getProtocolUrl with its own number (1
                // agreement, 2 privacy, 3 children) when the config leaves it empty.
                if (TextUtils.isEmpty(jsonSdk.optString("agreement"))) {
                    Dataconfig.agreement = Utils.getProtocolUrl(1);
                } else {
                    Dataconfig.agreement = jsonSdk.optString("agreement");
                }
                if (TextUtils.isEmpty(jsonSdk.optString("privacy"))) {
                    Dataconfig.privacy = Utils.getProtocolUrl(2);
                } else {
                    Dataconfig.privacy = jsonSdk.optString("privacy");
                }
                if (TextUtils.isEmpty(jsonSdk.optString("children"))) {
                    Dataconfig.children = Utils.getProtocolUrl(3);
                } else {
                    Dataconfig.children = jsonSdk.optString("children");
                }

                // ver and version are copied unchanged and become empty strings when absent.
                Dataconfig.ver = jsonSdk.optString("ver");
                Dataconfig.version = jsonSdk.optString("version");
            }
        }
    }

    private static JSONObject getConfigData(Context context) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            InputStream inputStream = context.getAssets().open("hnsb_config.json");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine strips line breaks, so lines are joined with no separator between them.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
            return null;
        } finally {
            // Closing the reader also closes the asset stream it wraps. A failed close is only
            // logged, and the text already read is still parsed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }
        try {
            // An empty file gives an empty string, which JSONObject rejects, so null is returned.
            return new JSONObject(sb.toString());
        } catch (JSONException e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
    }
}
