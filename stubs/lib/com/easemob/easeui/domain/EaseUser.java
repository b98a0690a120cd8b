// Stand-in for the chat UI kit's EaseUser: a contact, by user name.
package com.easemob.easeui.domain;

public class EaseUser {
	private final String username;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
