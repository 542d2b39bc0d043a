/*
 * Menu category with an id, a title and a list of OrderCategoryItem entries. SortSelectActivity
 * reads the maxList array into these and shows only each title.
 */
package com.ixvitra.zdshsh.entity;

import java.util.List;

public class OrderCategoryDetail {

	private String id;

	private String title;

	private List<OrderCategoryItem> minList;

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

	public List<OrderCategoryItem> getMinList() {
		return minList;
	}

	public void setMinList(List<OrderCategoryItem> minList) {
		this.minList = minList;
	}

}
