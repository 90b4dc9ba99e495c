/*
 * Plain holder for the sid that a channel login event returns.
 */
package com.dalsabex.model;

public class Rhuser {

	public String sid;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

}
