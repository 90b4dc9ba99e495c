/*
 * Turns a map of string keys and values into the text of a JSON object, using org.json's
 * JSONObject.
 */
package com.dalsabex.util;

import org.json.JSONObject;

import java.util.HashMap;

public class HashmapToJson {

	/** 融合登录的 verinfo，例如 {"sid":"..."} */
	public String toJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}
}
