package com.callevo.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.callevo.http.CallBackString;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台服务器地址、接口路径，以及发请求的入口。
 * HOST 由 hnsb_config.json 的 sdk.host 设置（ConfigUtils），接口路径相对于 HOST。
 */
public class WebApi {

	public static String HOST = "https://sdk.platform.example";
	public static String ROLEINFOHOST = HOST;
	/** 签名密钥，Utils.getmap 拼在参数值之后取 MD5 */
	public static String SDKKEY = "callevo_sdk_key";

	public static final String TESTHOST = "https://testsdk.platform.example";
	public static final String TESTROLEINFOHOST = TESTHOST;
	public static final String TESTSDKKEY = "callevo_test_sdk_key";

	public static final String ACTION_INIT = "/api/game/init";
	public static final String ACTION_UPDATE = "/api/game/update";
	public static final String ACTION_REPORT = "/api/game/report";
	public static final String ACTION_GETSDKURL = "/api/game/getSdkurl";
	public static final String ACTION_SMSSEND = "/api/member/smssend";
	public static final String ACTION_REGISTER = "/api/member/register";
	public static final String ACTION_LOGON = "/api/member/login";
	public static final String ACTION_LOGINOUT = "/api/member/logout";
	public static final String ACTION_ROLEINFO = "/api/member/roleinfo";
	public static final String ACTION_ONLINE = "/api/member/online";
	public static final String ACTION_CHECKANTI = "/api/member/checkanti";
	public static final String ACTION_PAY = "/api/pay/order";
	/** 查询订单是否已支付 */
	public static final String ACTION_VERINFOWX = "/api/pay/verinfowx";

	/**
	 * 在后台线程把 params 以表单（UTF-8）POST 到 HOST + action（action 已是完整地址时直接使用），
	 * 回到主线程后调用 callback.onResponse(响应体) 或 callback.onFailure(状态码, 信息)；
	 * 连接失败时状态码为 -1。值为 null 的参数以空串发送。
	 */
	public static void startThreadRequest(Context context, final String action, final CallBackString callback,
			final HashMap<String, String> params) {
		final String url = action.startsWith("http://") || action.startsWith("https://") ? action : HOST + action;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String body;
				HttpURLConnection conn = null;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> e : params.entrySet()) {
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					}
					byte[] out = form.toString().getBytes("UTF-8");
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					conn.setFixedLengthStreamingMode(out.length);
					OutputStream os = conn.getOutputStream();
					os.write(out);
					os.close();
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null) {
						byte[] b = new byte[4096];
						int n;
						while ((n = in.read(b)) != -1) {
							buf.write(b, 0, n);
						}
						in.close();
					}
					body = buf.toString("UTF-8");
				} catch (Exception e) {
					body = e.toString();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final int status = code;
				final String text = body;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (status == HttpURLConnection.HTTP_OK) {
							callback.onResponse(text);
						} else {
							callback.onFailure(status, text);
						}
					}
				});
			}
		}).start();
	}
}
