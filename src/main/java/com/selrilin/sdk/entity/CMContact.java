/*
 * Plain mutable holder for a user name, display name and phone number; each field stays null until
 * its setter runs, and each getter returns whatever was last set.
 */
package com.selrilin.sdk.entity;

/**
 * A contact or the logged-in account: user name without the app key, display name and phone.
 */
public class CMContact {

	private String userName;
	private String name;
	private String phoneNumber;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
