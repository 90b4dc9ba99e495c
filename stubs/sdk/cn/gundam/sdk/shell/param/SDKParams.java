/*
 * Stand-in for the UC (九游) channel SDK's call parameters (cn.gundam.sdk.shell.param.SDKParams); not the
 * real SDK. A map from parameter name to value; UCGameSdk (stand-in) keeps each one it is given.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {

	/** the value as text, "" when absent */
	public String getString(String key) {
		Object value = get(key);
		return value == null ? "" : String.valueOf(value);
	}
}
