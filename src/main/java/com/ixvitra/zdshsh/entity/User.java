/*
 * Merchant account kept in AppHolder. Screens read getId() from it to build their requests, and
 * logout clears it by setting it to null. Unlike the other fields, type is an int; LoginActivity
 * sends 1 or 2 as the login type.
 */
package com.ixvitra.zdshsh.entity;

public class User {

	private String id;

	private String title;

	private String username;

	private String mobile;

	private String address;

	private int type;

	private String SPrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSPrice() {
		return SPrice;
	}

	public void setSPrice(String SPrice) {
		this.SPrice = SPrice;
	}

}
