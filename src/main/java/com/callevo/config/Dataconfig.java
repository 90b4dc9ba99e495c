package com.callevo.config;

/**
 * assets/hnsb_config.json 的内容（ConfigUtils.initConfigData 填写）。
 * 读取配置之前也可能被使用，所以字符串都有非空默认值。
 */
public class Dataconfig {

	/* "channel" */
	public static String isdebug = "0";
	public static String istest = "0";
	public static String gameChannelID = "";
	/** "1" = 融合（渠道）模式 */
	public static String isrhsdk = "0";
	public static String simulator = "";
	/** "0" = 不显示隐私协议引导页 */
	public static String isopenguide = "0";
	/** tt / gdt / ks / bd / uc */
	public static String advertisingtype = "";
	public static String appid = "";
	public static String appname = "";
	public static int jiuyou_gameId;

	/* "sdk" */
	public static String agreement = "";
	public static String privacy = "";
	public static String children = "";
	public static String ver = "";
	public static String version = "";
}
