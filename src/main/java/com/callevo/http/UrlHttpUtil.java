/*
 * Downloads an image over HTTP on a new background thread and reports the outcome on the main
 * thread. The worker records a status code, a decoded bitmap or an error text, then posts one
 * Runnable to the main looper, which calls exactly one of the callback's two methods. Any
 * exception during connecting, reading or decoding ends as status -1, with the exception text as
 * the message.
 */
package com.callevo.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlHttpUtil {

	/**
	 * 在后台线程下载图片，回到主线程交给 callback
	 */
	public static void getBitmap(Context context, final String url, final CallBackUtil.CallBackBitmap callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				Bitmap bitmap = null;
				String error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					code = conn.getResponseCode();
					// Only 200 counts as success. Any other status, e.g. 404, goes to onFailure
					// with the server's reason phrase.
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						// decodeStream returns null for data it cannot decode, so onResponse can
						// receive null even with status 200.
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} else {
						error = conn.getResponseMessage();
					}
					conn.disconnect();
				} catch (Exception e) {
					code = -1;
					error = e.toString();
				}
				// These are copied into finals because the anonymous Runnable below can only
				// capture effectively final locals.
				final int status = code;
				final Bitmap result = bitmap;
				final String message = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (status == HttpURLConnection.HTTP_OK) {
							callback.onResponse(result);
						} else {
							callback.onFailure(status, message);
						}
					}
				});
			}
		}).start();
	}
}
