/*
 * Sends counting events through StatService. initStat starts the service and marks it authorized,
 * and each report method then sends one event ID with a label and a count of 1. Where a success
 * flag is taken, it becomes the string "true" or "false" in a one-entry attribute map.
 */
package sdk.report;

import android.content.Context;

import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;

public class BaiduStatReporter {

    public static void initStat(Context context) {
        StatService.start(context);
        //百度移动统计
        StatService.setAuthorizedState(context, true);
    }

    /**
     * The success-flag reporters all use this same map key, so their results share one attribute
     * name and are told apart only by event ID.
     */
    public static void reportLogin(Context context, boolean success) {
        Map<String, String> map = new HashMap<>();
        map.put("是否成功", "" + success);
        StatService.onEvent(context, "PhoneLogin", "手机登录", 1, map);
    }

    public static void reportFloatIcon(Context context) {
        StatService.onEvent(context, "SDKicon", "界面悬浮图标", 1);
    }

    public static void reportPhoneRegister(Context context, boolean success) {
        Map<String, String> map = new HashMap<>();
        map.put("是否成功", "" + success);
        StatService.onEvent(context, "PhoneRegister", "手机注册", 1, map);
    }

    public static void reportUserLogin(Context context, boolean success) {
        Map<String, String> map = new HashMap<>();
        map.put("是否成功", "" + success);
        StatService.onEvent(context, "UserLogin", "用户登录", 1, map);
    }

    public static void reportForgetPassword(Context context, boolean success) {
        Map<String, String> map = new HashMap<>();
        map.put("是否成功", "" + success);
        StatService.onEvent(context, "forgetpwd", "忘记密码", 1, map);
    }
}
