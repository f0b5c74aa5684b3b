package com.zaldetra.sas.domain.user;

/**
 * Stand-in for the product's user, on whose behalf the cell service is asked.
 */
public class User {

	private String userName;

	public User() {
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
