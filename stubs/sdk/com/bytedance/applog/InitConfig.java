/*
 * Stand-in for the Bytedance (巨量引擎) AppLog SDK's init settings (com.bytedance.applog.InitConfig); not
 * the real SDK. It keeps what it is given.
 */
package com.bytedance.applog;

public class InitConfig {
	private final String aid;
	private final String channel;
	private int uriConfig;
	private boolean enablePlay;
	private boolean abEnable;
	private boolean autoStart;

	/** @param aid the app id, @param channel the channel */
	public InitConfig(String aid, String channel) {
		this.aid = aid;
		this.channel = channel;
	}

	public String getAid() {
		return aid;
	}

	public String getChannel() {
		return channel;
	}

	public void setUriConfig(int uriConfig) {
		this.uriConfig = uriConfig;
	}

	public int getUriConfig() {
		return uriConfig;
	}

	public void setEnablePlay(boolean enablePlay) {
		this.enablePlay = enablePlay;
	}

	public boolean isPlayEnable() {
		return enablePlay;
	}

	public void setAbEnable(boolean abEnable) {
		this.abEnable = abEnable;
	}

	public boolean isAbEnable() {
		return abEnable;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	@Override
	public String toString() {
		return "InitConfig{aid=" + aid + ", channel=" + channel + ", uriConfig=" + uriConfig + ", enablePlay="
				+ enablePlay + ", abEnable=" + abEnable + ", autoStart=" + autoStart + "}";
	}
}
