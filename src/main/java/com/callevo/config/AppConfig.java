package com.callevo.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行时配置：初始化接口（InitData.setInit）、登录（Utils.setInitLogin）和 H5 链接（Utils.getAllH5url）
 * 写入的静态字段，以及按名称查找资源的方法。
 * 在赋值之前就会被解引用的字段（sdkversion、各悬浮菜单开关）带非空默认值。
 */
public class AppConfig {

	/* CALLEVO.initInterface 传入 */
	public static int appid;
	public static String appkey = "";

	/* 初始化接口返回 */
	public static String token = "";
	/** "df" → FyFloatView，"hf" → FyFloatView2 */
	public static String sdkversion = "df";
	public static String userfloat = "0";
	public static String announcementfloat = "0";
	public static String libaofloat = "0";
	public static String servicefloat = "0";
	public static String tuijianfloat = "0";
	/** 初始化接口没有论坛开关，保持关闭 */
	public static String forumfloat = "0";
	public static String logoutfloat = "0";
	public static String auth_swhich = "0";
	public static String is_anti = "0";
	public static String interval_anti = "0";
	public static String holiday = "0";
	public static String sdk_accountreg = "";
	public static String sdk_visitorreg = "";
	public static String sdk_switchaccount = "";
	public static String reg_invited = "";
	public static String protocol_switch = "";
	public static String agree_url = "";
	public static String privacy_url = "";
	public static String children_url = "";
	public static String fpwd_url = "";
	public static String floatimg = "";
	public static String invitedurl = "";
	public static String is_install = "";
	public static String is_check = "0";

	/* 登录返回 */
	public static String uid = "";
	/** 空 = 未实名 */
	public static String BIRTHDAY = "";
	public static String is_play = "";
	public static String sinterval = "0";
	public static String einterval = "0";
	public static String limitonlinetime = "0";
	public static String mode = "";
	/** 最近一次登录的账号信息："user"、"pwd"、"uid"、"time" */
	public static Map<String, String> loginMap = new HashMap<String, String>();

	/* 渠道号（Utils.getAgent 缓存） */
	public static String ver_id = "";
	/** 待查询的订单号，"" = 无 */
	public static String billno = "";

	public static boolean ISACCOUNT = false;
	public static boolean isShow = false;
	public static boolean isfirst_setExtData = true;

	/* H5 链接（getSdkurl 接口返回） */
	public static String USERURL = "";
	public static String LIBAOURL = "";
	public static String SERVICEURL = "";
	public static String ANNOUNCEMENTURL = "";
	public static String TUIJIANURL = "";
	public static String AUTHENTICATION = "";
	public static String AUTHTIP_URL = "";
	public static String LOGOUTURL_URL = "";
	public static String ACTIVITYURL = "";
	/** CALLEVO.Questionnaire 未传地址时使用的问卷页 */
	public static String SURVEY_URL = "https://h5game.protocol.example/Html/xy/questionnaire.html";

	/**
	 * 按名称和类型（"layout"、"id"、"style"、"drawable"、"color"）取应用包内的资源 id，找不到返回 0
	 */
	public static int resourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getColor(Context context, String name) {
		return context.getResources().getColor(resourceId(context, name, "color"), context.getTheme());
	}

	/**
	 * 记下当前登录账号，供登录提示（"user"）和修改密码（"time"）使用
	 */
	public static void saveMap(Context context, String user, String pwd, String uid, String time) {
		loginMap.put("user", user);
		loginMap.put("pwd", pwd);
		loginMap.put("uid", uid);
		loginMap.put("time", time);
	}
}
