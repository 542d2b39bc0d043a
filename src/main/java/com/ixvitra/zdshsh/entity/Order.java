/*
 * One row of the takeaway order list. WaiMaiOrderManageActivity turns each element of the reply's
 * dataList into this bean through JsonUtil. Every field is a string, including time and status, so
 * nothing is parsed or checked at this point.
 */
package com.ixvitra.zdshsh.entity;

public class Order {

	private String id;

	private String ordernum;

	private String address;

	private String time;

	private String name;

	private String mobile;

	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
