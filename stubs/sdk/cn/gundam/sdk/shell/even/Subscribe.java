/*
 * Stand-in for the UC (九游) channel SDK's event annotation (cn.gundam.sdk.shell.even.Subscribe); not the
 * real SDK. UCGameSdk (stand-in) finds the methods of a registered SDKEventReceiver that carry it and calls
 * them, private ones too, when the event with this number happens.
 */
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {

	/** the event number, see SDKEventReceiver */
	int event();
}
