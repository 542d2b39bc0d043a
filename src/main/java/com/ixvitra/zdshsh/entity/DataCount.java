/*
 * Holds an int znum, a double zsum and a list of OrderMenu items, read and written through plain
 * accessors that do no checks.
 */
package com.ixvitra.zdshsh.entity;

import java.util.List;

public class DataCount {
	private int znum;

	public int getZnum() {
		return znum;
	}

	public void setZnum(int znum) {
		this.znum = znum;
	}

	public double getZsum() {
		return zsum;
	}

	public void setZsum(double zsum) {
		this.zsum = zsum;
	}

	public List<OrderMenu> getDataList() {
		return dataList;
	}

	public void setDataList(List<OrderMenu> dataList) {
		this.dataList = dataList;
	}

	private double zsum;

	List<OrderMenu> dataList;
}
