/*
 * Stand-in for the UC (九游) channel SDK's exception (cn.gundam.sdk.shell.exception.AliLackActivityException);
 * not the real SDK. UCGameSdk (stand-in) throws it when a call gets no Activity.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {

	public AliLackActivityException() {
		super("activity is null");
	}
}
