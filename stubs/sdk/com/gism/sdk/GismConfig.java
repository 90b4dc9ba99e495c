/*
 * Stand-in for the UC Gism ad-analytics SDK's settings (com.gism.sdk.GismConfig); not the real SDK.
 * Built with GismConfig.newBuilder(application)...build(); it keeps what it is given.
 */
package com.gism.sdk;

import android.app.Application;

public class GismConfig {
	private final Application application;
	private final String appID;
	private final String appName;
	private final String appChannel;

	private GismConfig(Builder builder) {
		this.application = builder.application;
		this.appID = builder.appID;
		this.appName = builder.appName;
		this.appChannel = builder.appChannel;
	}

	public static Builder newBuilder(Application application) {
		return new Builder(application);
	}

	public Application getApplication() {
		return application;
	}

	public String getAppID() {
		return appID;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppChannel() {
		return appChannel;
	}

	@Override
	public String toString() {
		return "GismConfig{appID=" + appID + ", appName=" + appName + ", appChannel=" + appChannel + "}";
	}

	public static class Builder {
		private final Application application;
		private String appID;
		private String appName;
		private String appChannel;

		private Builder(Application application) {
			this.application = application;
		}

		public Builder appID(String appID) {
			this.appID = appID;
			return this;
		}

		public Builder appName(String appName) {
			this.appName = appName;
			return this;
		}

		public Builder appChannel(String appChannel) {
			this.appChannel = appChannel;
			return this;
		}

		public GismConfig build() {
			return new GismConfig(this);
		}
	}
}
