/*
 * Two static string helpers: an MD5 hex digest for request signing and Base64-to-UTF-8 decoding of
 * a server field, each returning a fallback value instead of throwing.
 */
package com.callevo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SecurityUtils {

	/** 32 位小写十六进制 MD5（请求签名） */
	public static String getMD5Str(String str) {
		try {
			// Hashes the UTF-8 bytes of the text; a null str throws inside the try and gives "".
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two lower-case hex digits, so the 16-byte digest gives exactly
				// 32 characters; & 0xff keeps bytes of 0x80 and above from printing as negative.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 解码服务器下发的支付地址（notice_content）：UTF-8 文本的 Base64。无法解码时原样返回
	 */
	public static String decodeToString(String str) {
		if (str == null) {
			return "";
		}
		try {
			// Only the text trimmed at both ends is decoded, but on invalid Base64 the untrimmed
			// original comes back. The basic decoder rejects line breaks inside the text, so
			// wrapped Base64 also ends up returned unchanged.
			return new String(java.util.Base64.getDecoder().decode(str.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return str;
		}
	}
}
