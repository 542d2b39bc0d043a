/*
 * One entry of a category's minList. Five fields are strings, while state is a primitive int, so a
 * reply without state leaves 0 rather than null. A missing state therefore cannot be told apart
 * from a state of zero.
 */
package com.ixvitra.zdshsh.entity;

public class OrderCategoryItem {

	private String id;

	private String title;

	private String price;

	private String unit;

	private String total;

	private int state;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
