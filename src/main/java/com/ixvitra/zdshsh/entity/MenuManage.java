/*
 * Bean with four string fields: id, name, price and state. Price and state are kept as text, so a
 * caller that computes with or compares them must parse them first.
 */
package com.ixvitra.zdshsh.entity;

public class MenuManage {

	private String id;

	private String name;

	private String price;

	private String state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
