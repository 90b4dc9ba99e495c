/*
 * Stand-in for the UC (九游) channel SDK's screen orientation (cn.gundam.sdk.shell.open.UCOrientation); not
 * the real SDK.
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
	PORTRAIT, LANDSCAPE
}
