/*
 * Sends Baidu Mobile Stat custom events for account screens. Each login, password-recovery and
 * registration method puts its success flag into a one-entry map and fires one event with a fixed
 * id and label and count 1. Bdint starts the service and authorizes it to collect; Bdstart only
 * starts it.
 */
package com.callevo.statistics;

import android.content.Context;

import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;

public class BdUtils {

    public static void Bdint(Context mContext) {
        StatService.start(mContext);
        StatService.setAuthorizedState(mContext, true);//设置合规开关，true为允许sdk进行统计,false为停止sdk进行统计
    }

    public static void Bdstart(Context mContext) {
        StatService.start(mContext);
    }

    // 手机号码登录
    public static void PhoneLogin(Context mContext, boolean success) {
        Map<String, String> map = new HashMap<String, String>();
        // success + "" turns the boolean into "true" or "false", because the attribute map holds
        // strings.
        map.put("是否成功", success + "");
        StatService.onEvent(mContext, "PhoneLogin", "手机登录", 1, map);
    }

    // 用户登录
    public static void UserLogin(Context mContext, boolean success) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("是否成功", success + "");
        StatService.onEvent(mContext, "UserLogin", "用户登录", 1, map);
    }

    // 找回密码
    public static void forgetpwd(Context mContext, boolean success) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("是否成功", success + "");
        StatService.onEvent(mContext, "forgetpwd", "忘记密码", 1, map);
    }

    // 手机号码注册
    public static void PhoneRegister(Context mContext, boolean success) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("是否成功", success + "");
        StatService.onEvent(mContext, "PhoneRegister", "手机注册", 1, map);
    }

    /**
     * Unlike the account events, this carries no attribute map.
     */
    public static void SDKicon(Context mContext) {
        StatService.onEvent(mContext, "SDKicon", "界面悬浮图标", 1);
    }

}
