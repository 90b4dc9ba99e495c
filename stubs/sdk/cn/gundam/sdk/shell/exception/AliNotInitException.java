/*
 * Stand-in for the UC (九游) channel SDK's exception (cn.gundam.sdk.shell.exception.AliNotInitException);
 * not the real SDK. UCGameSdk (stand-in) throws it when login, pay, role data or logout come before initSdk.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {

	public AliNotInitException() {
		super("sdk not initialized");
	}
}
