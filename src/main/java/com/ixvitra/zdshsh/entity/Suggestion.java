/*
 * Bean for one feedback entry: an id, a user and a state, plus two content-and-time pairs prefixed
 * s and r. All seven fields are strings, so the times stay as unparsed text and nothing here
 * checks their order.
 */
package com.ixvitra.zdshsh.entity;

public class Suggestion {

	private String id;

	private String user;

	private String state;

	private String stime;

	private String scontent;

	private String rcontent;

	private String rtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getScontent() {
		return scontent;
	}

	public void setScontent(String scontent) {
		this.scontent = scontent;
	}

	public String getRcontent() {
		return rcontent;
	}

	public void setRcontent(String rcontent) {
		this.rcontent = rcontent;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

}
