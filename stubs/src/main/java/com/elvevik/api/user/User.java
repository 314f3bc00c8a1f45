// Stand-in for the host's API.
package com.elvevik.api.user;

import java.util.List;

public abstract class User {

	private String uuid;
	private String username;
	private String name;
	private String email;
	private String mobilePhone;
	private List<String> otherTelephone;

	public abstract String getResourceKey();

	public abstract String getEventGroup();

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public List<String> getOtherTelephone() {
		return otherTelephone;
	}

	public void setOtherTelephone(List<String> otherTelephone) {
		this.otherTelephone = otherTelephone;
	}
}
