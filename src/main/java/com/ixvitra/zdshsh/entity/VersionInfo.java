/*
 * Plain bean with apk url, name, size, version and remark stored as strings and apknum stored as
 * an int. Each field has a getter and setter, and unset fields stay null or zero.
 */
package com.ixvitra.zdshsh.entity;

public class VersionInfo {
	
	private String apkurl;
	
	private String apkname;
	
	/**
	 * The size is a String, so any numeric use has to parse it first.
	 */
	private String apksize;
	
	private String apkversion;
	
	private String apkremark;
	
	private int apknum;

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

	public String getApkname() {
		return apkname;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	public String getApksize() {
		return apksize;
	}

	public void setApksize(String apksize) {
		this.apksize = apksize;
	}

	public String getApkversion() {
		return apkversion;
	}

	public void setApkversion(String apkversion) {
		this.apkversion = apkversion;
	}

	public String getApkremark() {
		return apkremark;
	}

	public void setApkremark(String apkremark) {
		this.apkremark = apkremark;
	}

	public int getApknum() {
		return apknum;
	}

	public void setApknum(int apknum) {
		this.apknum = apknum;
	}
	

}
