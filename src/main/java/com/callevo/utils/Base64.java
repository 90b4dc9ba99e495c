/*
 * Thin wrappers over java.util.Base64: encode turns bytes into standard Base64 text, and decode
 * turns that text back into a UTF-8 string.
 */
package com.callevo.utils;

import java.nio.charset.StandardCharsets;

/**
 * 保存密码用的 Base64（UTF-8 文本）
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** 无法解码时返回 "" */
	public static String decode(String text) {
		try {
			return new String(java.util.Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
