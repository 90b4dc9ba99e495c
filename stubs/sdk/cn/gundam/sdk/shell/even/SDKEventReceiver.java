/*
 * Stand-in for the UC (九游) channel SDK's event receiver base (cn.gundam.sdk.shell.even.SDKEventReceiver);
 * not the real SDK. A game subclasses it and marks its handlers with @Subscribe(event = N).
 */
package cn.gundam.sdk.shell.even;

/**
 * Events UCGameSdk (stand-in) delivers, with the payload passed to a one-parameter handler:
 * <ul>
 * <li>{@link #ON_INIT_SUCC} 1, none; {@link #ON_INIT_FAILED} 2, String message</li>
 * <li>{@link #ON_LOGIN_SUCC} 4, String sid; {@link #ON_LOGIN_FAILED} 5, String message</li>
 * <li>{@link #ON_CREATE_ORDER_SUCC} 7, OrderInfo (the order was paid); {@link #ON_PAY_USER_EXIT} 8,
 * OrderInfo (the pay page closed without payment)</li>
 * <li>{@link #ON_LOGOUT_SUCC} 13, none; {@link #ON_LOGOUT_FAILED} 14, none</li>
 * <li>{@link #ON_EXIT_SUCC} 15, String; {@link #ON_EXIT_CANCELED} 16, String</li>
 * </ul>
 * Handlers are called on the main thread.
 */
public abstract class SDKEventReceiver {
	public static final int ON_INIT_SUCC = 1;
	public static final int ON_INIT_FAILED = 2;
	public static final int ON_LOGIN_SUCC = 4;
	public static final int ON_LOGIN_FAILED = 5;
	public static final int ON_CREATE_ORDER_SUCC = 7;
	public static final int ON_PAY_USER_EXIT = 8;
	public static final int ON_LOGOUT_SUCC = 13;
	public static final int ON_LOGOUT_FAILED = 14;
	public static final int ON_EXIT_SUCC = 15;
	public static final int ON_EXIT_CANCELED = 16;
}
