/*
 * Process-wide singleton that holds the logged-in User and the InitInfo fetched at startup, plus
 * two static fields that screens share. Each value stays until a setter replaces it; logout clears
 * the user by setting it to null.
 */
package com.ixvitra.zdshsh.common;

import com.ixvitra.zdshsh.entity.InitInfo;
import com.ixvitra.zdshsh.entity.User;

/**
 * 全局数据：登录用户和启动信息
 */
public class AppHolder {

	private static final AppHolder instance = new AppHolder();

	/** 登录商家的配送设置 */
	public static String isReceive;
	/** 订单总数，用于订单序号 */
	public static int count;

	private User user;
	private InitInfo initInfo;

	public static AppHolder getInstance() {
		return instance;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public InitInfo getInitInfo() {
		return initInfo;
	}

	public void setInitInfo(InitInfo initInfo) {
		this.initInfo = initInfo;
	}
}
