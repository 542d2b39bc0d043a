/*
 * Bean for one order in full. It holds the customer and delivery fields also found on Order, plus
 * price, remark and status text, and the ordered lines as a list of OrderMenu. Every scalar value
 * is a string, so amounts and status codes stay text until a caller parses them.
 */
package com.ixvitra.zdshsh.entity;

import java.util.List;

public class OrderDetail {

	private String status;

	private String ordernum;

	private String address;

	private String time;

	private String name;

	private String mobile;

	private String dPrice;

	private String zPrice;

	private String way;

	private String remark;

	private String receiveStatus;

	private String button;

	/**
	 * Stays null when the reply carries no list, so code that iterates it must check for null
	 * first.
	 */
	private List<OrderMenu> menu;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * JSON mapping goes through these accessors. Renaming getdPrice and setdPrice to the usual
	 * getDPrice style can change which reply key fills this field.
	 */
	public String getdPrice() {
		return dPrice;
	}

	public void setdPrice(String dPrice) {
		this.dPrice = dPrice;
	}

	/**
	 * The same accessor-naming rule applies to zPrice.
	 */
	public String getzPrice() {
		return zPrice;
	}

	public void setzPrice(String zPrice) {
		this.zPrice = zPrice;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getReceiveStatus() {
		return receiveStatus;
	}

	public void setReceiveStatus(String receiveStatus) {
		this.receiveStatus = receiveStatus;
	}

	public String getButton() {
		return button;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public List<OrderMenu> getMenu() {
		return menu;
	}

	public void setMenu(List<OrderMenu> menu) {
		this.menu = menu;
	}

}
