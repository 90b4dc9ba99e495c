/*
 * Stand-in for the UC Gism ad-analytics SDK's event builders (com.gism.sdk.GismEventBuilder); not the
 * real SDK. onRegisterEvent()/onPayEvent() give builders whose build() makes the Event for GismSDK.onEvent.
 */
package com.gism.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {

	public static RegisterEventBuilder onRegisterEvent() {
		return new RegisterEventBuilder();
	}

	public static PayEventBuilder onPayEvent() {
		return new PayEventBuilder();
	}

	/** One event: its name ("register", "pay") and its values in the order they were set. */
	public static class Event {
		private final String name;
		private final Map<String, Object> values;

		Event(String name, Map<String, Object> values) {
			this.name = name;
			this.values = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(values));
		}

		public String getName() {
			return name;
		}

		public Map<String, Object> getValues() {
			return values;
		}

		@Override
		public String toString() {
			return name + " " + values;
		}
	}

	public static class RegisterEventBuilder {
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		public RegisterEventBuilder isRegisterSuccess(boolean success) {
			values.put("success", success);
			return this;
		}

		public RegisterEventBuilder registerType(String type) {
			values.put("type", type);
			return this;
		}

		public Event build() {
			return new Event("register", values);
		}
	}

	public static class PayEventBuilder {
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		public PayEventBuilder isPaySuccess(boolean success) {
			values.put("success", success);
			return this;
		}

		/** @param amount the amount, in yuan */
		public PayEventBuilder payAmount(int amount) {
			values.put("amount", amount);
			return this;
		}

		public Event build() {
			return new Event("pay", values);
		}
	}
}
