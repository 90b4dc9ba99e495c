/*
 * Reads a channel id from the zip comment of the installed APK: readApkComment opens the file at
 * sourceDir and returns its comment, and getChannelId trims it, checks and strips an optional
 * "password:" prefix, and returns defValue whenever the comment is missing, mismatched or blank.
 */
package com.callevo.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 多渠道打包（MCP）工具：渠道号由打包工具写在 APK（zip）文件的注释里，不用重新签名。
 * 注释内容就是渠道号；设置了口令时写成 "口令:渠道号"，只认口令相同的注释。
 */
public class MCPTool {

	/**
	 * 读取 APK 注释里的渠道号
	 *
	 * @param mcptoolPassword 打包时的口令，"" 为不带口令
	 * @param defValue        读不到时的返回值
	 */
	public static String getChannelId(Context context, String mcptoolPassword, String defValue) {
		String comment = readApkComment(context);
		if (TextUtils.isEmpty(comment)) {
			return defValue;
		}
		String channel = comment.trim();
		// With password "pw", the comment " pw:1001 " gives "1001", while "1001" or "xx:1001" give
		// defValue. With no password the whole trimmed comment is the channel, any colon included.
		if (!TextUtils.isEmpty(mcptoolPassword)) {
			String prefix = mcptoolPassword + ":";
			if (!channel.startsWith(prefix)) {
				return defValue;
			}
			channel = channel.substring(prefix.length()).trim();
		}
		// A comment of just "pw:" leaves an empty remainder, which also falls back to defValue.
		return TextUtils.isEmpty(channel) ? defValue : channel;
	}

	/** APK 文件的 zip 注释，没有或读不到时返回 null */
	private static String readApkComment(Context context) {
		if (context == null) {
			return null;
		}
		// sourceDir is the path of the installed base APK; no application info or no path means no
		// comment.
		String apk = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
		if (TextUtils.isEmpty(apk)) {
			return null;
		}
		ZipFile zipfile = null;
		try {
			// The finally block closes the ZipFile on every path, including after the comment has
			// been returned.
			zipfile = new ZipFile(apk);
			return zipfile.getComment();
		} catch (IOException e) {
			return null;
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
