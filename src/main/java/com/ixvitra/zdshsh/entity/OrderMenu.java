/*
 * One entry of OrderDetail's menu list, holding name, num, price and sum as strings. The sum is
 * stored as received and is not computed here from num and price.
 */
package com.ixvitra.zdshsh.entity;

public class OrderMenu {

	private String name;

	private String num;

	private String price;

	private String sum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

}
