/*
 * Bean filled by JsonUtil from the merInit reply. StartActivity stores it in AppHolder, and its
 * VersionInfo is passed to UpdateUtil's version checks.
 */
package com.ixvitra.zdshsh.entity;

public class InitInfo {

	private String phone;

	private String url;

	private VersionInfo versionInfo;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

}
