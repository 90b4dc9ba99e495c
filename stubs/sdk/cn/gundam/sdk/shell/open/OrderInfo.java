/*
 * Stand-in for the UC (九游) channel SDK's order result (cn.gundam.sdk.shell.open.OrderInfo); not the real
 * SDK. UCGameSdk (stand-in) builds one for each pay call and delivers it with event 7 (paid) or 8 (closed
 * unpaid).
 */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
	/** payWay when nothing was paid */
	public static final int PAY_WAY_NONE = 0;
	/** payWay of the stand-in's billing when a test marked the payment paid */
	public static final int PAY_WAY_STUB = 1;

	private String orderId = "";
	private String cpOrderId = "";
	private float orderAmount;
	private int payWay = PAY_WAY_NONE;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/** the game's order number (SDKParams "cpOrderId") */
	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(float orderAmount) {
		this.orderAmount = orderAmount;
	}

	public int getPayWay() {
		return payWay;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	@Override
	public String toString() {
		return "OrderInfo{orderId=" + orderId + ", cpOrderId=" + cpOrderId + ", orderAmount=" + orderAmount
				+ ", payWay=" + payWay + "}";
	}
}
