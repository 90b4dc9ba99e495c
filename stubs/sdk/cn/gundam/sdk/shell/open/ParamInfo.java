/*
 * Stand-in for the UC (九游) channel SDK's game parameters (cn.gundam.sdk.shell.open.ParamInfo); not the
 * real SDK. Passed to UCGameSdk.initSdk under the key "gameParams"; it keeps what it is given.
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {
	private int gameId;
	private UCOrientation orientation = UCOrientation.PORTRAIT;

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getGameId() {
		return gameId;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public UCOrientation getOrientation() {
		return orientation;
	}

	@Override
	public String toString() {
		return "ParamInfo{gameId=" + gameId + ", orientation=" + orientation + "}";
	}
}
