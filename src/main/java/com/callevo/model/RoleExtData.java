/*
 * Holds the game's role details as twelve private strings set through setters, and serialises them
 * to a JSON object whose keys match the field names. toString is the only place the fields are
 * combined. It builds a fresh JSONObject on each call, so changes made through the setters appear
 * in the next string.
 */
package com.callevo.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏传入的角色信息（CALLEVO.setExtData）；toString 为上报的 ext（JSON）
 */
public class RoleExtData {

	private String dataType = "";
	private String serverId = "";
	private String serverName = "";
	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "";
	private String vip = "";
	private String roleCTime = "";
	private String roleLevelMTime = "";
	private String charge = "";
	private String partyName = "";
	private String balance = "";

	public String getDataType() {
		return dataType;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getVip() {
		return vip;
	}

	public String getRoleCTime() {
		return roleCTime;
	}

	public String getRoleLevelMTime() {
		return roleLevelMTime;
	}

	public String getCharge() {
		return charge;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getBalance() {
		return balance;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setRoleCTime(String roleCTime) {
		this.roleCTime = roleCTime;
	}

	public void setRoleLevelMTime(String roleLevelMTime) {
		this.roleLevelMTime = roleLevelMTime;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	@Override
	public String toString() {
		// A new object per call means nothing is shared between calls or cached from an earlier
		// toString.
		JSONObject json = new JSONObject();
		try {
			// put with a null value removes the key instead of storing null, so a field set to
			// null is missing from the JSON rather than written as null.
			json.put("dataType", dataType);
			json.put("serverId", serverId);
			json.put("serverName", serverName);
			json.put("roleId", roleId);
			json.put("roleName", roleName);
			json.put("roleLevel", roleLevel);
			json.put("vip", vip);
			json.put("roleCTime", roleCTime);
			json.put("roleLevelMTime", roleLevelMTime);
			json.put("charge", charge);
			json.put("partyName", partyName);
			json.put("balance", balance);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Values entered as text stay quoted, e.g. setRoleLevel("30") gives "roleLevel":"30", not
		// 30.
		return json.toString();
	}
}
